/*
 * Supplies one video entry to code that works with BaseWithAds, overriding accessors declared by
 * its supertypes so the entry can be handled through that shared type. Most overrides return a
 * field directly. getPhoto adapts the single photo string into a list, while get_iChanged and
 * get_iid delegate to getChanged and get_id. Fields are filled through the public setters, except
 * url, whose only setter is private.
 */
package au.com.valtevio.today.beans.video;

import android.text.TextUtils;

import au.com.valtevio.today.beans.life.BaseWithAds;

import java.util.ArrayList;
import java.util.List;

/***
 * 新果视频VideoInfoBean列表
 */
public class VideoXGBean extends BaseWithAds {
    private String _id;
    private String videoId;
    /**
     * Starts as "" so getDoctype returns an empty string, not null, until a setter passes null.
     */
    private String doctype = "";
    /**
     * Held as a primitive int, unlike the string field of the same name in VideoInfoBean, so it
     * reads as 0 when never set.
     */
    private int biglike;
    private String changed;
    private String comm_nums;
    private String created;
    private String investor;
    private String photo;
    private String playtime;
    private String source_name;
    private String title;
    private String totalcount;
    private String uid;
    private String url;
    private String videourl;
    private String showtype;
    private int share_nums;

    /**
     * Private, so code outside this class cannot assign url through a method call.
     */
    private void setUrl(String url) {
        this.url = url;
    }

    public int getBiglike() {
        return biglike;
    }

    @Override
    public String getChanged() {
        return changed;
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

    /**
     * Builds a new list on every call, so changing the returned list never alters this bean.
     */
    @Override
    public List<String> getPhoto() {
        // Starting from null means an empty or null photo yields null, never an empty list. For
        // example, photo "a.jpg" gives ["a.jpg"], while "" gives null, so callers must null-check
        // the result.
        List<String> lists = null;
        if (!TextUtils.isEmpty(photo)) {
            lists = new ArrayList<>();
            lists.add(photo);
        }
        return lists;
    }

    public String getPlaytime() {
        return playtime;
    }

    public int getShare_nums() {
        return share_nums;
    }

    @Override
    public String getShowtype() {
        return showtype;
    }

    @Override
    public String getSource_name() {
        return source_name;
    }

    @Override
    public String getTitle() {
        return title;
    }

    public String getTotalcount() {
        return totalcount;
    }

    public String getUid() {
        return uid;
    }

    @Override
    public String getUrl() {
        return url;
    }

    public String getVideoId() {
        return videoId;
    }

    public String getVideourl() {
        return videourl;
    }

    /**
     * Delegates rather than reading the field, so a subclass that overrides getChanged changes
     * this result too.
     */
    @Override
    public String get_iChanged() {
        return getChanged();
    }

    /**
     * Routes through get_id, so both identifiers always report the same _id value.
     */
    @Override
    public String get_iid() {
        return get_id();
    }

    @Override
    public String get_id() {
        return _id;
    }

    public void setBiglike(int biglike) {
        this.biglike = biglike;
    }

    public void setChanged(String changed) {
        this.changed = changed;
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

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public void setPlaytime(String playtime) {
        this.playtime = playtime;
    }

    public void setShare_nums(int share_nums) {
        this.share_nums = share_nums;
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

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public void setVideourl(String videourl) {
        this.videourl = videourl;
    }

    public void set_id(String _id) {
        this._id = _id;
    }
}
