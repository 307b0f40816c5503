/*
 * Holds one saved news entry and presents it through the BaseWithAds accessors it overrides, so
 * code written against BaseWithAds can read it. Most overrides return a field directly.
 * getShowtype returns a constant, and get_iChanged and get_iid delegate to getChanged and get_id.
 * Fields are set through public setters, except url, whose setter is private.
 */
package au.com.valtevio.today.beans.news;

import au.com.valtevio.today.beans.life.BaseWithAds;

import java.util.List;

/**
 * 保存新闻的bean
 */

public class NewsKeepBean extends BaseWithAds {


    private String _id;
    private String changed;
    private String classify;
    /**
     * comm_nums and totalcount are strings, so any numeric use needs parsing by the caller.
     */
    private String comm_nums;
    private String created;
    private String investor;
    private String kid;
    private String path;
    private String posttime;
    private String promote;
    private String source_name;
    private String status;
    private String title;
    private String totalcount;
    private String type;
    /**
     * Kept by reference: setPhoto stores the caller's list and getPhoto returns it unchanged.
     */
    private List<String> photo;
    /**
     * pushtype and doctype start as empty strings, while every other field starts null until its
     * setter runs.
     */
    private String pushtype = "";
    private String doctype = "";
    private String url;

    /**
     * Private, so only code inside this class can call it; otherwise url keeps its null default.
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

    public String getPosttime() {
        return posttime;
    }

    public String getPromote() {
        return promote;
    }

    public String getPushtype() {
        return pushtype;
    }

    /**
     * Always returns "0" and ignores every field.
     */
    @Override
    public String getShowtype() {
        return "0";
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

    public String getType() {
        return type;
    }

    @Override
    public String getUrl() {
        return url;
    }

    /**
     * Goes through getChanged rather than reading changed directly, so a subclass override of
     * getChanged also changes this result.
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
     * Same pattern for the id: get_iid returns get_id, which returns _id.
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

    public void setPosttime(String posttime) {
        this.posttime = posttime;
    }

    public void setPromote(String promote) {
        this.promote = promote;
    }

    public void setPushtype(String pushtype) {
        this.pushtype = pushtype;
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

    public void setType(String type) {
        this.type = type;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

}
