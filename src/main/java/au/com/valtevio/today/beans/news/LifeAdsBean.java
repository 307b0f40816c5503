/*
 * Holds one parsed ad payload: an int interval, five lists of AdsRowsBean grouped by placement
 * key, and a single LifeAdBean under topnews. It only stores and returns values through plain
 * getters and setters, with no copying or checks. Every list and topnews stay null, and interval
 * stays 0, until a setter runs.
 */
package au.com.valtevio.today.beans.news;

import au.com.valtevio.today.beans.LifeAdBean;

import java.util.List;

public class LifeAdsBean {

    /**
     * Primitive, so it reads 0 rather than null when never set.
     */
    private int interval;

    private List<AdsRowsBean> rows;

    private List<AdsRowsBean> space_rows;

    private List<AdsRowsBean> appin_rows;

    private List<AdsRowsBean> dealmoon_ads;

    private LifeAdBean topnews;


    public List<AdsRowsBean> getAppin_rows() {
        return appin_rows;
    }

    public List<AdsRowsBean> getDealmoon_ads() {
        return dealmoon_ads;
    }

    public int getInterval() {
        return interval;
    }

    public List<AdsRowsBean> getRows() {
        return rows;
    }

    public List<AdsRowsBean> getSpace_rows() {
        return space_rows;
    }

    public LifeAdBean getTopnews() {
        return topnews;
    }

    public void setAppin_rows(List<AdsRowsBean> appin_rows) {
        this.appin_rows = appin_rows;
    }

    public void setDealmoon_ads(List<AdsRowsBean> dealmoon_ads) {
        this.dealmoon_ads = dealmoon_ads;
    }

    public void setInterval(int interval) {
        this.interval = interval;
    }

    public void setRows(List<AdsRowsBean> rows) {
        this.rows = rows;
    }

    public void setSpace_rows(List<AdsRowsBean> space_rows) {
        this.space_rows = space_rows;
    }

    public void setTopnews(LifeAdBean topnews) {
        this.topnews = topnews;
    }

}
