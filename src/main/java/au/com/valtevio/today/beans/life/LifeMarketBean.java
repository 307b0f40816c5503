/*
 * The trade-market list reply: a page of market listings (rows, guide, topTopic, is_page) plus the
 * hot groups shown above them and the count of new listings (marketCount).
 */
package au.com.valtevio.today.beans.life;

import au.com.valtevio.today.beans.BaseLifeList;

import java.io.Serializable;
import java.util.List;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class LifeMarketBean extends BaseLifeList<LifeListMarketBean> {
    private List<HotGroupBean> hotGroup;
    private int marketCount;

    /** A market group: its id and name. */
    @Getter
    @Setter
    public static class HotGroupBean implements Serializable {
        private String id;
        private String name;
    }
}
