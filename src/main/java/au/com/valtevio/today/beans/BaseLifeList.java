/*
 * Adds a guide list of LifeDrainageBean and a separate topTopic list to the paged list wrapper;
 * topTopic has the same element type T as the inherited rows.
 */
package au.com.valtevio.today.beans;

import au.com.valtevio.today.beans.life.LifeDrainageBean;

import java.util.List;

public class BaseLifeList<T> extends BaseListData<T> {

    private List<LifeDrainageBean> guide;

    private List<T> topTopic;

    public List<LifeDrainageBean> getGuide() {
        return guide;
    }

    public List<T> getTopTopic() {
        return topTopic;
    }

    public void setGuide(List<LifeDrainageBean> guide) {
        this.guide = guide;
    }

    public void setTopTopic(List<T> topTopic) {
        this.topTopic = topTopic;
    }
}
