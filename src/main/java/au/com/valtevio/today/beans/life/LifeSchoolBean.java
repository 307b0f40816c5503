/*
 * A named option with a tag value: a school (its tid as the tag and a logo drawable) on the
 * school-book screen, or a sort or filter choice on the takeaway screen.
 */
package au.com.valtevio.today.beans.life;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class LifeSchoolBean {
    private String name;
    private String tag;
    private int logoDrawable;

    public LifeSchoolBean() {
    }

    public LifeSchoolBean(String tag, int logoDrawable) {
        this.tag = tag;
        this.logoDrawable = logoDrawable;
    }
}
