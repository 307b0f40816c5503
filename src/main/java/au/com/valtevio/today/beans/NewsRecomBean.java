/*
 * Adapts a recommended news item to BaseWithAds. Lombok supplies accessors for doctype, title,
 * url, _id and the photo list, while getInvestor, getComm_nums, get_iChanged, getChanged,
 * getShowtype and getSource_name return null.
 */
package au.com.valtevio.today.beans;

import au.com.valtevio.today.beans.life.BaseWithAds;

import java.util.List;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class NewsRecomBean extends BaseWithAds {

    private String doctype;
    private String title;
    private String url;
    private String _id;
    private List<String> photo;

    @Override
    public String getInvestor() {
        return null;
    }

    @Override
    public String getComm_nums() {
        return null;
    }

    @Override
    public String get_iChanged() {
        return null;
    }

    @Override
    public String getChanged() {
        return null;
    }

    @Override
    public String getShowtype() {
        return null;
    }

    @Override
    public String getSource_name() {
        return null;
    }

    /**
     * Reuses _id, so callers asking for the base-class id get the same value as get_id.
     */
    @Override
    public String get_iid() {
        return get_id();
    }
}
