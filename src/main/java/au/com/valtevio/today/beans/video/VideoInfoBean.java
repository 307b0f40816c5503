/*
 * Carries one video item's details as a holder of plain string fields: identifiers, text, counts,
 * timestamps, media locations and author info. Every field has a getter and setter that perform no
 * conversion, defaulting or validation. Any getter may therefore return null, except
 * getAuthorImage, which starts as an empty string.
 */
package au.com.valtevio.today.beans.video;

import java.io.Serializable;

/**
 * Implements Serializable without a serialVersionUID, so the runtime computes one from the class
 * shape. Changing the fields alters that value and makes previously serialized copies unreadable.
 */
public class VideoInfoBean implements Serializable {
    private String _id;
    /**
     * Stored as text even though it holds a number; callers parse it themselves. The top of the
     * stated range, 100000000, still fits in a Java int, whose maximum is 2147483647.
     */
    private String biglike;//0-100000000
    private String changed;
    /**
     * Counts and the timestamp are strings here, so an unset value is null rather than 0 and must
     * be checked before parsing.
     */
    private String comm_nums;//评论数量
    private String content;
    private String created;//时间戳
    private String doctype;
    /**
     * Compared as text, so a check written as "1".equals(getIskeep()) stays false when the field
     * is null.
     */
    private String iskeep;//1收藏 0未收藏
    private String keywords;
    private String path;//视频地址，同videourl
    private String photo;//视频标题图片
    private String playtime;
    private String source_name;//来源站点
    private String title;
    private String totalcount;
    private String uid;
    /**
     * videoid and _id are independent fields, and neither accessor falls back to the other.
     */
    private String videoid;
    private String videourl;
    private String authorName;//作者name
    /**
     * Initialised to "" so getAuthorImage returns an empty string rather than null on a new bean.
     */
    private String authorImage = "";//作者头像

    public String getAuthorImage() {
        return authorImage;
    }

    public String getAuthorName() {
        return authorName;
    }

    public String getBiglike() {
        return biglike;
    }

    public String getChanged() {
        return changed;
    }

    public String getComm_nums() {
        return comm_nums;
    }

    public String getContent() {
        return content;
    }

    public String getCreated() {
        return created;
    }

    public String getDoctype() {
        return doctype;
    }

    public String getIskeep() {
        return iskeep;
    }

    public String getKeywords() {
        return keywords;
    }

    public String getPath() {
        return path;
    }

    public String getPhoto() {
        return photo;
    }

    public String getPlaytime() {
        return playtime;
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

    public String getUid() {
        return uid;
    }

    public String getVideoid() {
        return videoid;
    }

    public String getVideourl() {
        return videourl;
    }

    public String get_id() {
        return _id;
    }

    /**
     * Overwrites the "" default; passing null here makes getAuthorImage return null.
     */
    public void setAuthorImage(String authorImage) {
        this.authorImage = authorImage;
    }

    public void setAuthorName(String authorName) {
        this.authorName = authorName;
    }

    public void setBiglike(String biglike) {
        this.biglike = biglike;
    }

    public void setChanged(String changed) {
        this.changed = changed;
    }

    public void setComm_nums(String comm_nums) {
        this.comm_nums = comm_nums;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCreated(String created) {
        this.created = created;
    }

    public void setDoctype(String doctype) {
        this.doctype = doctype;
    }

    public void setIskeep(String iskeep) {
        this.iskeep = iskeep;
    }

    public void setKeywords(String keywords) {
        this.keywords = keywords;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public void setPlaytime(String playtime) {
        this.playtime = playtime;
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

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setVideoid(String videoid) {
        this.videoid = videoid;
    }

    public void setVideourl(String videourl) {
        this.videourl = videourl;
    }

    public void set_id(String _id) {
        this._id = _id;
    }
}
