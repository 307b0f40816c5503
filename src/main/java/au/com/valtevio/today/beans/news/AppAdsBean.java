/*
 * Collects the ad data for the app in one bean: typed lists of AdsRowsBean in appin_rows,
 * dealmoon_ads, rows and space_rows, a list of AirwinAdBean, a single AdBean in topnews, an int
 * interval, and two fastjson JSONObject fields left untyped. The setters store each reference as
 * given and the getters hand the same reference back, so no list is copied, and every field is
 * null (interval 0) until set.
 */
package au.com.valtevio.today.beans.news;

import au.com.valtevio.today.beans.AdBean;

import com.alibaba.fastjson.JSONObject;

import java.util.List;

public class AppAdsBean {
    private List<AirwinAdBean> airwin_ads;
    private List<AdsRowsBean> appin_rows;
    private List<AdsRowsBean> dealmoon_ads;
    private int interval;
    /**
     * quanzi_1 and quanzi_2 stay as raw JSONObject values, so a caller reads their keys by name at
     * runtime with no compile-time checking of what is inside.
     */
    private JSONObject quanzi_1;
    private JSONObject quanzi_2;
    private List<AdsRowsBean> rows;
    private List<AdsRowsBean> space_rows;
    private AdBean topnews;

    public List<AirwinAdBean> getAirwin_ads() {
        return airwin_ads;
    }

    public List<AdsRowsBean> getAppin_rows() {
        return appin_rows;
    }

    public List<AdsRowsBean> getDealmoon_ads() {
        return dealmoon_ads;
    }

    public int getInterval() {
        return interval;
    }

    public JSONObject getQuanzi_1() {
        return quanzi_1;
    }

    public JSONObject getQuanzi_2() {
        return quanzi_2;
    }

    public List<AdsRowsBean> getRows() {
        return rows;
    }

    public List<AdsRowsBean> getSpace_rows() {
        return space_rows;
    }

    public AdBean getTopnews() {
        return topnews;
    }

    public void setAirwin_ads(List<AirwinAdBean> airwin_ads) {
        this.airwin_ads = airwin_ads;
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

    public void setQuanzi_1(JSONObject quanzi_1) {
        this.quanzi_1 = quanzi_1;
    }

    public void setQuanzi_2(JSONObject quanzi_2) {
        this.quanzi_2 = quanzi_2;
    }

    public void setRows(List<AdsRowsBean> rows) {
        this.rows = rows;
    }

    public void setSpace_rows(List<AdsRowsBean> space_rows) {
        this.space_rows = space_rows;
    }

    public void setTopnews(AdBean topnews) {
        this.topnews = topnews;
    }

}
