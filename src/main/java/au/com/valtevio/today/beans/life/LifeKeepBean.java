/*
 * Describes one row of the life list, with its id, title, comment count, url, photos and
 * publishing details, mostly kept as strings. It extends BaseWithAds and hands out its values
 * through the overridden getters. get_iid and get_iChanged forward to get_id and getChanged, and
 * getShowtype ignores the stored showtype and always reports "0".
 */
package au.com.valtevio.today.beans.life;

import java.util.List;

public class LifeKeepBean extends BaseWithAds {

    private String _id;

    /**
     * Starts as "0", so getDoctype returns "0" when no doctype was set.
     */
    private String doctype = "0";
    private String title;
    private String comm_nums;

    private String url;
    private String path;
    private String totalcount;
    private String promote;
    private String changed;
    private String domain_id;
    private String status;
    private String created;
    private String classify;
    private String investor;

    public String type;

    private String kid;

    /**
     * A public int that getShowtype never reads.
     */
    public int showtype;

    private List<String> photo;

    private String source_name;

    /**
     * Private, so other classes cannot set url through this method.
     */
    private void setUrl(String url) {
        this.url = url;
    }

    @Override
    public String getChanged() {
        return changed;
    }

    public String getClassify() {
        return classify;
    }

    @Override
    public String getComm_nums() {
        return comm_nums;
    }

    public String getCreated() {
        return created;
    }

    @Override
    public String getDoctype() {
        return doctype;
    }

    public String getDomain_id() {
        return domain_id;
    }

    @Override
    public String getInvestor() {
        return investor;
    }

    public String getKid() {
        return kid;
    }

    public String getPath() {
        return path;
    }

    @Override
    public List<String> getPhoto() {
        return photo;
    }

    public String getPromote() {
        return promote;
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

    public String getTotalcount() {
        return totalcount;
    }

    @Override
    public String getUrl() {
        return url;
    }

    /**
     * Forwards to getChanged, so both names always return the same value.
     */
    @Override
    public String get_iChanged() {
        return getChanged();
    }

    @Override
    public String get_id() {
        return _id;
    }

    /**
     * Forwards to get_id, so both ids always match.
     */
    @Override
    public String get_iid() {
        return get_id();
    }

    public void setChanged(String changed) {
        this.changed = changed;
    }

    public void setClassify(String classify) {
        this.classify = classify;
    }

    public void setComm_nums(String comm_nums) {
        this.comm_nums = comm_nums;
    }

    public void setCreated(String created) {
        this.created = created;
    }

    public void setDoctype(String doctype) {
        this.doctype = doctype;
    }

    public void setDomain_id(String domain_id) {
        this.domain_id = domain_id;
    }

    public void setInvestor(String investor) {
        this.investor = investor;
    }

    public void setKid(String kid) {
        this.kid = kid;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setPhoto(List<String> photo) {
        this.photo = photo;
    }

    public void setPromote(String promote) {
        this.promote = promote;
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

    public void setTotalcount(String totalcount) {
        this.totalcount = totalcount;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    /**
     * Always returns "0", whatever the public showtype field holds, so every row reports the same
     * show type through this method.
     */
    @Override
    public String getShowtype() {
        return "0";
    }

}
