/*
 * Holds one list entry's values in private fields with getters and setters, on a BaseWithAds base.
 * The overridden getters feed the superclass's accessors from these fields. get_iChanged and
 * get_iid delegate to getChanged and get_id, so each pair always returns the same value.
 */
package au.com.valtevio.today.beans.life;

import java.util.List;

public class LifeListDatingBean extends BaseWithAds {

    private String _id;
    private String status;
    private String title;
    private String url;
    private String source_name;
    private String investor;
    private String mobile;
    private String changed;
    private String comm_nums;
    /**
     * A primitive int, so an unset entry reads 0.
     */
    private int isTop;
    private List<String> photo;
    /**
     * Starts as "", so getDoctype returns "" rather than null until setDoctype stores another
     * value.
     */
    private String doctype = "";
    private String showtype;

    @Override
    public String getChanged() {
        return changed;
    }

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

    public int getIsTop() {
        return isTop;
    }

    public String getMobile() {
        return mobile;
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

    /**
     * Goes through getChanged, so a subclass override of getChanged also sets this result.
     */
    @Override
    public String get_iChanged() {
        return getChanged();
    }

    @Override
    public String get_id() {
        return _id;
    }

    @Override
    public String get_iid() {
        return get_id();
    }

    public void setChanged(String changed) {
        this.changed = changed;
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

    public void setIsTop(int isTop) {
        this.isTop = isTop;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    /**
     * Keeps the given list reference rather than a copy. Null makes getPhoto return null.
     */
    public void setPhoto(List<String> photo) {
        this.photo = photo;
    }

    public void setShowtype(String showtype) {
        this.showtype = showtype;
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

    private void setUrl(String url) {
        this.url = url;
    }

    /**
     * _id is set only here. Before that, get_id and get_iid both return null.
     */
    public void set_id(String _id) {
        this._id = _id;
    }
}
