/*
 * Feed item built on OneAdsBean that carries a list of CircleAdsRow entries. Its share, like,
 * trace, count, time and annotation getters all return null, so consumers must treat those values
 * as absent.
 */
package au.com.valtevio.today.beans;

import au.com.valtevio.today.beans.NewsItem;

import java.util.List;

public class CircleAdsBean extends OneAdsBean implements NewsItem {
    /**
     * Stays null until setAdsRowList is called; nothing here creates an empty list.
     */
    private List<CircleAdsRow> adsRowList;

    public List<CircleAdsRow> getAdsRowList() {
        return adsRowList;
    }

    public void setAdsRowList(List<CircleAdsRow> adsRowList) {
        this.adsRowList = adsRowList;
    }

    @Override
    public String getShare_nums() {
        return null;
    }

    @Override
    public String getBiglike() {
        return null;
    }

    @Override
    public String getTraceId() {
        return null;
    }

    @Override
    public String getTraceInfo() {
        return null;
    }

    @Override
    public String getTotalcount() {
        return null;
    }

    @Override
    public String getPosttime() {
        return null;
    }

    @Override
    public String getAnnotation() {
        return null;
    }

    @Override
    public String getAnnotation_name() {
        return null;
    }
}
