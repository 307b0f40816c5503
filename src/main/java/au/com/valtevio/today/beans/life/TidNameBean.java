/*
 * A tid and the name it stands for, e.g. one pet breed.
 */
package au.com.valtevio.today.beans.life;

import java.io.Serializable;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class TidNameBean implements Serializable {
    private String tid;
    private String name;
}
