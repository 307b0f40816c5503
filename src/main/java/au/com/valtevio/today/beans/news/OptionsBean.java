/*
 * One option of a poll: its id, title and vote count.
 */
package au.com.valtevio.today.beans.news;

import java.io.Serializable;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class OptionsBean implements Serializable {
    private long id;
    private String title;
    private int votenums;
}
