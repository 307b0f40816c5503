/*
 * Models one related-news entry that extends BaseWithAds and implements IdentifiableNews, so it
 * can be passed to code that expects either type. Most members just store or return a field, but
 * the interface-facing accessors derive some values. getChanged and get_iChanged both report
 * posttime, and get_iid reports _id, so each pair always agrees and changes together. Only doctype
 * has an initializer; every other field is null until its setter runs.
 */
package au.com.valtevio.today.beans.news;

import au.com.valtevio.today.beans.life.BaseWithAds;

import au.com.valtevio.today.beans.IdentifiableNews;

import java.util.List;

public class RelatedNewsBean extends BaseWithAds implements IdentifiableNews {
    /**
     * All fields are strings, counts such as comm_nums and totalcount included. Any numeric use
     * needs parsing, and a null or non-numeric value has to be handled by the reader.
     */
    private String       _id;
    private String       title;
    private String       annotation;
    /**
     * posttime is the one field that feeds three accessors: getPosttime, getChanged and
     * get_iChanged.
     */
    private String       posttime;
    private String       created;
    private String       url;
    /**
     * The list passed to setPhoto is stored and returned by reference, so changes the caller later
     * makes to that list show through getPhoto.
     */
    private List<String> photo;
    private String       video_id;
    private String       videourl;
    private String       video_type;
    /**
     * Defaults to the empty string rather than null, so getDoctype returns "" on a bean whose
     * doctype was never set. setDoctype can still store null.
     */
    private String       doctype     = "";
    private String       totalcount;
    private String       source_name;
    private String       comm_nums;
    private String       investor;
    private String       keywords;
    private String       showtype;

    /**
     * Getter for property 'annotation'.
     *
     * @return Value for property 'annotation'.
     */
    @Override
    public String getAnnotation() {
        return annotation;
    }

    /**
     * Delegates to getPosttime rather than reading a separate field. It therefore returns null
     * while posttime is unset and follows every setPosttime call.
     */
    @Override
    public String getChanged() {
        return getPosttime();
    }

    /**
     * Getter for property 'comm_nums'.
     *
     * @return Value for property 'comm_nums'.
     */
    @Override
    public String getComm_nums() {
        return comm_nums;
    }

    /**
     * Getter for property 'created'.
     *
     * @return Value for property 'created'.
     */
    public String getCreated() {
        return created;
    }

    /**
     * Getter for property 'doctype'.
     *
     * @return Value for property 'doctype'.
     */
    @Override
    public String getDoctype() {
        return doctype;
    }

    /**
     * Getter for property 'investor'.
     *
     * @return Value for property 'investor'.
     */
    @Override
    public String getInvestor() {
        return investor;
    }

    /**
     * Getter for property 'keywords'.
     *
     * @return Value for property 'keywords'.
     */
    public String getKeywords() {
        return keywords;
    }

    /**
     * Getter for property 'photo'.
     *
     * @return Value for property 'photo'.
     */
    @Override
    public List<String> getPhoto() {
        return photo;
    }

    /**
     * Getter for property 'posttime'.
     *
     * @return Value for property 'posttime'.
     */
    @Override
    public String getPosttime() {
        return posttime;
    }

    /**
     * Getter for property 'showtype'.
     *
     * @return Value for property 'showtype'.
     */
    @Override
    public String getShowtype() {
        return showtype;
    }

    /**
     * Getter for property 'source_name'.
     *
     * @return Value for property 'source_name'.
     */
    @Override
    public String getSource_name() {
        return source_name;
    }

    /**
     * Getter for property 'title'.
     *
     * @return Value for property 'title'.
     */
    @Override
    public String getTitle() {
        return title;
    }

    /**
     * Getter for property 'totalcount'.
     *
     * @return Value for property 'totalcount'.
     */
    @Override
    public String getTotalcount() {
        return totalcount;
    }

    /**
     * Getter for property 'url'.
     *
     * @return Value for property 'url'.
     */
    @Override
    public String getUrl() {
        return url;
    }

    /**
     * Getter for property 'video_id'.
     *
     * @return Value for property 'video_id'.
     */
    public String getVideo_id() {
        return video_id;
    }

    /**
     * Getter for property 'video_type'.
     *
     * @return Value for property 'video_type'.
     */
    public String getVideo_type() {
        return video_type;
    }

    /**
     * Getter for property 'videourl'.
     *
     * @return Value for property 'videourl'.
     */
    public String getVideourl() {
        return videourl;
    }

    /**
     * Uses the same source as getChanged: both go through getPosttime, so the two always return
     * the same string.
     */
    @Override
    public String get_iChanged() {
        return getPosttime();
    }

    /**
     * Getter for property '_id'.
     *
     * @return Value for property '_id'.
     */
    @Override
    public String get_id() {
        return _id;
    }

    /**
     * Delegates to get_id, so the interface-level id and the bean's own _id are always the same
     * value, and both are null until set_id runs.
     */
    @Override
    public String get_iid() {
        return get_id();
    }

    /**
     * Setter for property 'annotation'.
     *
     * @param annotation Value to set for property 'annotation'.
     */
    public void setAnnotation(String annotation) {
        this.annotation = annotation;
    }

    /**
     * Setter for property 'comm_nums'.
     *
     * @param comm_nums Value to set for property 'comm_nums'.
     */
    public void setComm_nums(String comm_nums) {
        this.comm_nums = comm_nums;
    }

    /**
     * Setter for property 'created'.
     *
     * @param created Value to set for property 'created'.
     */
    public void setCreated(String created) {
        this.created = created;
    }

    /**
     * Setter for property 'doctype'.
     *
     * @param doctype Value to set for property 'doctype'.
     */
    public void setDoctype(String doctype) {
        this.doctype = doctype;
    }

    /**
     * Setter for property 'investor'.
     *
     * @param investor Value to set for property 'investor'.
     */
    public void setInvestor(String investor) {
        this.investor = investor;
    }

    /**
     * Setter for property 'keywords'.
     *
     * @param keywords Value to set for property 'keywords'.
     */
    public void setKeywords(String keywords) {
        this.keywords = keywords;
    }

    /**
     * Setter for property 'photo'.
     *
     * @param photo Value to set for property 'photo'.
     */
    public void setPhoto(List<String> photo) {
        this.photo = photo;
    }

    /**
     * Setter for property 'posttime'.
     *
     * @param posttime Value to set for property 'posttime'.
     */
    public void setPosttime(String posttime) {
        this.posttime = posttime;
    }

    /**
     * Setter for property 'showtype'.
     *
     * @param showtype Value to set for property 'showtype'.
     */
    public void setShowtype(String showtype) {
        this.showtype = showtype;
    }

    /**
     * Setter for property 'source_name'.
     *
     * @param source_name Value to set for property 'source_name'.
     */
    public void setSource_name(String source_name) {
        this.source_name = source_name;
    }

    /**
     * Setter for property 'title'.
     *
     * @param title Value to set for property 'title'.
     */
    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Setter for property 'totalcount'.
     *
     * @param totalcount Value to set for property 'totalcount'.
     */
    public void setTotalcount(String totalcount) {
        this.totalcount = totalcount;
    }

    private void setUrl(String url) {
        this.url = url;
    }

    /**
     * Setter for property 'video_id'.
     *
     * @param video_id Value to set for property 'video_id'.
     */
    public void setVideo_id(String video_id) {
        this.video_id = video_id;
    }

    /**
     * Setter for property 'video_type'.
     *
     * @param video_type Value to set for property 'video_type'.
     */
    public void setVideo_type(String video_type) {
        this.video_type = video_type;
    }

    /**
     * Setter for property 'videourl'.
     *
     * @param videourl Value to set for property 'videourl'.
     */
    public void setVideourl(String videourl) {
        this.videourl = videourl;
    }

    /**
     * Setter for property '_id'.
     *
     * @param _id Value to set for property '_id'.
     */
    public void set_id(String _id) {
        this._id = _id;
    }
}
