/*
 * Pairs a vote, as info, with a list of HotNewsBean entries. Both fields start null and are stored
 * and returned as given.
 */
package au.com.valtevio.today.beans.news;

import java.util.List;

public class VoteDetail {

    private VoteBean info;
    private List<HotNewsBean> hotnews;


    public List<HotNewsBean> getHotnews() {
        return hotnews;
    }

    public VoteBean getInfo() {
        return info;
    }

    public void setHotnews(List<HotNewsBean> hotnews) {
        this.hotnews = hotnews;
    }

    public void setInfo(VoteBean info) {
        this.info = info;
    }


}
