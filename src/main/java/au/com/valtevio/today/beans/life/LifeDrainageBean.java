/*
 * A guide tile shown above a life list ("guide" in the list envelope): a title and photo, and the
 * category (cateid) a tap opens.
 */
package au.com.valtevio.today.beans.life;

import java.io.Serializable;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class LifeDrainageBean implements Serializable {
    private String cateid;
    private String title;
    private String photo;
}
