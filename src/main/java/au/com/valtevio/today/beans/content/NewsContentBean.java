/*
 * Holds one news item's text fields, counters and related lists, filled through setters and read
 * back through getters. Many fields start at "" or "0" and the list fields newslike, sp and
 * subjects start empty, so a bean whose setters never ran still yields non-null values for those.
 * Three getters, getBiglike, getDislike and getUid, go further: when the stored value fails
 * BaseUtils.isEmptyOrNull they write "0" back into the field before returning it, so reading
 * changes the object's state. Java serialization also writes city_title, customer and the elements
 * of the lists, so their classes must be serializable or writeObject fails.
 */
package au.com.valtevio.today.beans.content;

import au.com.valtevio.today.beans.comment.Commodity;
import au.com.valtevio.today.beans.comment.LikeUsersBean;
import au.com.valtevio.today.beans.news.NewsNaviBean;
import au.com.valtevio.today.utils.BaseUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class NewsContentBean implements Serializable {
    /**
     * Initialized to "" so the getter yields a non-null value until a setter runs; a setter call
     * with null still replaces it with null, because the setters do not guard.
     */
    private String address = "";
    private String author;
    /**
     * authorImage, keywords, photo and photocontent have no initializer, so unlike the other list
     * fields they are null until set.
     */
    private List<String> authorImage;

    /**
     * The "0" default is backed up by getBiglike, which restores "0" whenever the field has been
     * emptied or nulled through setBiglike.
     */
    private String biglike = "0";

    private String changed;
    private CityTitle city_title;
    private String classify;
    private String comm_nums = "";

    private String comment;
    private String content;
    private String copyright;
    private String created;
    private Customer customer;

    private String dealId;
    private String description;
    private String device = "";
    private String dislike = "0";
    private String distance = "";
    private String doctype;

    private String external_links;
    private String favorite = "";
    private String isframe = "";
    private String favoriteNum = "";
    private String isexclu;
    private String ishide = "";
    private String iskeep;
    /**
     * A primitive int, so it reads 0 until set and can never be null, unlike the String flags
     * around it.
     */
    private int islike;
    private String isvote;

    private String keep_nums = "";
    private List<String> keywords;
    /**
     * Starts as an empty ArrayList so callers can iterate or add without a null check, as long as
     * setNewslike has not been called with null.
     */
    private List<LikeUsersBean> newslike = new ArrayList<>();

    private String path;
    private List<String> photo;
    private List<String> photocontent;
    private String posttime;

    private String share_nums;
    private String softuid = "";
    private String source_name;
    private String source_url = "";
    private String sourcename;
    private List<Commodity> sp = new ArrayList<>();
    private String status;
    private List<NewsNaviBean> subjects = new ArrayList<>();
    private String title;
    private String totalcount;
    private String uid = "0";
    private String universalLink = "";
    private String videourl = "";
    private String vitem = "";
    private String _id;

    public String getAddress() {
        return address;
    }

    public String getAuthor() {
        return author;
    }

    public List<String> getAuthorImage() {
        return authorImage;
    }

    /**
     * Normalizes on read: when BaseUtils.isEmptyOrNull(biglike) is true the field is overwritten
     * with "0" and that is returned. For example, after setBiglike(null), getBiglike() returns "0"
     * and the field now holds "0" for every later read and for serialization.
     */
    public String getBiglike() {

        if (BaseUtils.isEmptyOrNull(biglike)) {
            biglike = "0";
        }
        return biglike;
    }

    public String getChanged() {
        return changed;
    }

    public CityTitle getCity_title() {
        return city_title;
    }

    public String getClassify() {
        return classify;
    }

    public String getComm_nums() {
        return comm_nums;
    }

    public String getComment() {
        return comment;
    }

    public String getContent() {
        return content;
    }

    public String getCopyright() {
        return copyright;
    }

    public String getCreated() {
        return created;
    }

    public Customer getCustomer() {
        return customer;
    }

    public String getDealId() {
        return dealId;
    }

    public String getDescription() {
        return description;
    }

    public String getDevice() {
        return device;
    }

    /**
     * Same rule as getBiglike: a value that BaseUtils.isEmptyOrNull flags is replaced by "0" in
     * the field, so setDislike("") followed by getDislike() yields "0".
     */
    public String getDislike() {
        if (BaseUtils.isEmptyOrNull(dislike)) {
            dislike = "0";
        }
        return dislike;
    }

    public String getDistance() {
        return distance;
    }

    public String getDoctype() {
        return doctype;
    }

    public String getExternal_links() {
        return external_links;
    }

    public String getFavorite() {
        return favorite;
    }

    public String getFavoriteNum() {
        return favoriteNum;
    }

    public String getIsexclu() {
        return isexclu;
    }

    public String getIsframe() {
        return isframe;
    }

    public String getIshide() {
        return ishide;
    }

    public String getIskeep() {
        return iskeep;
    }

    public int getIslike() {
        return islike;
    }

    /**
     * Maps null to "" only in the returned value and leaves the field untouched, unlike
     * getBiglike, getDislike and getUid, which write their fallback back into the field.
     */
    public String getIsvote() {
        return isvote == null ? "" : isvote;
    }

    public String getKeep_nums() {
        return keep_nums;
    }

    public List<String> getKeywords() {
        return keywords;
    }

    /**
     * Returns the live list, so adding to it changes this bean; it is null only if setNewslike was
     * passed null.
     */
    public List<LikeUsersBean> getNewslike() {
        return newslike;
    }

    public String getPath() {
        return path;
    }

    public List<String> getPhoto() {
        return photo;
    }

    public List<String> getPhotocontent() {
        return photocontent;
    }

    public String getPosttime() {
        return posttime;
    }

    public String getShare_nums() {
        return share_nums;
    }

    public String getSoftuid() {
        return softuid;
    }

    public String getSource_name() {
        return source_name;
    }

    public String getSource_url() {
        return source_url;
    }

    public String getSourcename() {
        return sourcename;
    }

    public List<Commodity> getSp() {
        return sp;
    }

    public String getStatus() {
        return status;
    }

    public List<NewsNaviBean> getSubjects() {
        return subjects;
    }

    public String getTitle() {
        return title;
    }

    public String getTotalcount() {
        return totalcount;
    }

    /**
     * Falls back to "0" like getBiglike and stores it: setUid(null) then getUid() returns "0", and
     * the field keeps "0" afterwards.
     */
    public String getUid() {
        if (BaseUtils.isEmptyOrNull(uid)) {
            uid = "0";
        }
        return uid;
    }

    public String getUniversalLink() {
        return universalLink;
    }

    public String getVideourl() {
        return videourl;
    }

    public String getVitem() {
        return vitem;
    }

    public String get_id() {
        return _id;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public void setAuthorImage(List<String> authorImage) {
        this.authorImage = authorImage;
    }

    /**
     * Stores the raw value with no normalization; an empty or null value stays in the field until
     * getBiglike next runs and replaces it.
     */
    public void setBiglike(String biglike) {
        this.biglike = biglike;
    }

    public void setChanged(String changed) {
        this.changed = changed;
    }

    public void setCity_title(CityTitle city_title) {
        this.city_title = city_title;
    }

    public void setClassify(String classify) {
        this.classify = classify;
    }

    public void setComm_nums(String comm_nums) {
        this.comm_nums = comm_nums;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCopyright(String copyright) {
        this.copyright = copyright;
    }

    public void setCreated(String created) {
        this.created = created;
    }

    public void setCustomer(Customer customer) {
        this.customer = customer;
    }

    public void setDealId(String dealId) {
        this.dealId = dealId;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDevice(String device) {
        this.device = device;
    }

    public void setDislike(String dislike) {
        this.dislike = dislike;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public void setDoctype(String doctype) {
        this.doctype = doctype;
    }

    public void setExternal_links(String external_links) {
        this.external_links = external_links;
    }

    public void setFavorite(String favorite) {
        this.favorite = favorite;
    }

    public void setFavoriteNum(String favoriteNum) {
        this.favoriteNum = favoriteNum;
    }

    public void setIsexclu(String isexclu) {
        this.isexclu = isexclu;
    }

    public void setIsframe(String isframe) {
        this.isframe = isframe;
    }

    public void setIshide(String ishide) {
        this.ishide = ishide;
    }

    public void setIskeep(String iskeep) {
        this.iskeep = iskeep;
    }

    public void setIslike(int islike) {
        this.islike = islike;
    }

    public void setIsvote(String isvote) {
        this.isvote = isvote;
    }

    public void setKeep_nums(String keep_nums) {
        this.keep_nums = keep_nums;
    }

    public void setKeywords(List<String> keywords) {
        this.keywords = keywords;
    }

    /**
     * Replaces the default empty list with the caller's list object, or with null, which removes
     * the empty-list guarantee that getNewslike otherwise gives.
     */
    public void setNewslike(List<LikeUsersBean> newslike) {
        this.newslike = newslike;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setPhoto(List<String> photo) {
        this.photo = photo;
    }

    public void setPhotocontent(List<String> photocontent) {
        this.photocontent = photocontent;
    }

    public void setPosttime(String posttime) {
        this.posttime = posttime;
    }

    public void setShare_nums(String share_nums) {
        this.share_nums = share_nums;
    }

    public void setSoftuid(String softuid) {
        this.softuid = softuid;
    }

    public void setSource_name(String source_name) {
        this.source_name = source_name;
    }

    public void setSource_url(String source_url) {
        this.source_url = source_url;
    }

    public void setSourcename(String sourcename) {
        this.sourcename = sourcename;
    }

    public void setSp(List<Commodity> sp) {
        this.sp = sp;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setSubjects(List<NewsNaviBean> subjects) {
        this.subjects = subjects;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTotalcount(String totalcount) {
        this.totalcount = totalcount;
    }

    /**
     * Empty or null values are stored as given; only a later getUid call turns them into "0".
     */
    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setUniversalLink(String universalLink) {
        this.universalLink = universalLink;
    }

    public void setVideourl(String videourl) {
        this.videourl = videourl;
    }

    public void setVitem(String vitem) {
        this.vitem = vitem;
    }

    public void set_id(String _id) {
        this._id = _id;
    }
}
