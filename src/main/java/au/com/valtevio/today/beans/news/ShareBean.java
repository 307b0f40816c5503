/*
 * One target on a share board: the label, its icon and the tag the click handler switches on.
 */
package au.com.valtevio.today.beans.news;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class ShareBean {
    private String tag;
    private String title;
    private int drawable;
}
