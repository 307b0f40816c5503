/*
 * Adapts a news item to the BaseWithAds contract by storing its own fields and overriding the base
 * accessors to return them. The identity and change hooks are wired together: get_iid forwards to
 * get_id, and get_iChanged forwards to getChanged, which is fixed at "0".
 */
package au.com.valtevio.today.beans.news;

import au.com.valtevio.today.beans.life.BaseWithAds;

import java.util.List;

public class BigNewsBean extends BaseWithAds {

    /**
     * Returns whatever get_id returns, so set_id is the only way to change this value.
     */
    @Override
    public String get_iid() {
        return get_id();
    }

    /**
     * Passes through getChanged, so the result is always "0" regardless of any state in this
     * object.
     */
    @Override
    public String get_iChanged() {
        return getChanged();
    }

    @Override
    public String getChanged() {
        return "0";
    }

    private String comm_nums;
    /**
     * Starts as the empty string rather than null, so getDoctype returns "" for an item whose
     * doctype was never set; if null is set explicitly, that null is returned.
     */
    private String doctype = "";
    private String investor;
    private List<String> photo;
    private String showtype;
    private String source_name;
    private String status;
    private String title;
    private String url;
    private String _id;

    @Override
    public String getComm_nums() {
        return comm_nums;
    }

    @Override
    public String getDoctype() {
        return doctype;
    }

    @Override
    public String getInvestor() {
        return investor;
    }

    @Override
    public List<String> getPhoto() {
        return photo;
    }

    @Override
    public String getShowtype() {
        return showtype;
    }

    @Override
    public String getSource_name() {
        return source_name;
    }

    public String getStatus() {
        return status;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public String getUrl() {
        return url;
    }

    @Override
    public String get_id() {
        return _id;
    }

    public void setComm_nums(String comm_nums) {
        this.comm_nums = comm_nums;
    }

    public void setDoctype(String doctype) {
        this.doctype = doctype;
    }

    public void setInvestor(String investor) {
        this.investor = investor;
    }

    public void setPhoto(List<String> photo) {
        this.photo = photo;
    }

    public void setSource_name(String source_name) {
        this.source_name = source_name;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void set_id(String _id) {
        this._id = _id;
    }
}
