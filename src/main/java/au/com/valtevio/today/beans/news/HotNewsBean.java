/*
 * Holds one news item of a hot list: title, counts, a photo list, source, keywords,
 * classification, video fields and a redirect link. Like the header of GuideSectionBean, it
 * exposes posttime through getChanged and get_iChanged and an id through get_id and get_iid.
 * Unlike that class, its id comes from the stored field. Only redicurl and doctype have defaults
 * (the empty string); every other field reads null until set.
 */
package au.com.valtevio.today.beans.news;

import au.com.valtevio.today.beans.life.BaseWithAds;

import au.com.valtevio.today.beans.IdentifiableNews;

import java.util.List;

public class HotNewsBean extends BaseWithAds implements IdentifiableNews {

    private String posttime;
    private String keywords;
    private String title;
    private String comm_nums;
    private String _id;
    private String showtype;
    private String url;
    private List<String> photo;
    private String totalcount;
    private String investor;
    private String annotation;
    private String source_name;
    private String created;
    private String classify;

    private String video_type;
    private String video_id;
    /**
     * Defaults to "", so getRedicurl never returns null unless setRedicurl was given null.
     */
    private String redicurl = "";

    private String doctype = "";

    public String getVideourl() {
        return videourl;
    }

    public void setVideourl(String videourl) {
        this.videourl = videourl;
    }

    /**
     * videourl is declared after its accessors; field declaration order does not affect behaviour
     * in Java.
     */
    private String videourl;

    public String getVideo_type() {
        return video_type;
    }

    public void setVideo_type(String video_type) {
        this.video_type = video_type;
    }

    public String getVideo_id() {
        return video_id;
    }

    public void setVideo_id(String video_id) {
        this.video_id = video_id;
    }

    public String getRedicurl() {
        return redicurl;
    }

    public void setRedicurl(String redicurl) {
        this.redicurl = redicurl;
    }





    public String getAnnotation() {
        return annotation;
    }

    /**
     * Returns posttime rather than a separate field, so change time and post time always match.
     * get_iChanged does the same.
     */
    public String getChanged() {
        return getPosttime();
    }

    public String getClassify() {
        return classify;
    }

    public String getComm_nums() {
        return comm_nums;
    }

    public String getKeywords() {
        return keywords;
    }

    public void setKeywords(String keywords) {
        this.keywords = keywords;
    }



    public String getCreated() {
        return created;
    }

    public String getDoctype() {
        return doctype;
    }

    public String getInvestor() {
        return investor;
    }

    /**
     * Returns the stored list reference, and setPhoto likewise keeps the caller's list, so changes
     * made through either side are seen by both.
     */
    public List<String> getPhoto() {
        return photo;
    }

    public String getPosttime() {
        return posttime;
    }

    public String getShowtype() {
        return showtype;
    }

    public String getSource_name() {
        return source_name;
    }

    public String getTitle() {
        return title;
    }

    public String getTotalcount() {
        return totalcount;
    }

    public String getUrl() {
        return url;
    }

    private void setUrl(String url) {
        this.url = url;
    }

    public String get_iChanged() {
        return getPosttime();
    }

    /**
     * Returns the stored _id, which is null if set_id was never called; get_iid returns the same
     * value.
     */
    public String get_id() {
        return _id;
    }

    public String get_iid() {
        return get_id();
    }

    public void setAnnotation(String annotation) {
        this.annotation = annotation;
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

    public void setPhoto(List<String> photo) {
        this.photo = photo;
    }

    public void setPosttime(String posttime) {
        this.posttime = posttime;
    }

    public void setShowtype(String showtype) {
        this.showtype = showtype;
    }

    public void setSource_name(String source_name) {
        this.source_name = source_name;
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
}
