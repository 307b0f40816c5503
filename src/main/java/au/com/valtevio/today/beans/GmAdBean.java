/*
 * A naming ad from the inner-ads config: a life ad that also names the news type (tab) it belongs
 * to, so a news page can pick the ads for its own type.
 */
package au.com.valtevio.today.beans;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class GmAdBean extends LifeAdBean {
    private int newstype;
}
