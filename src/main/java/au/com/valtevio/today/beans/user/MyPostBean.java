/*
 * Holds one list record and extends BaseWithAds. Some fields are public and are read and written
 * directly; the rest are private and sit behind accessors. The numeric counters are primitive ints
 * that default to 0, and getComm_nums turns its counter into a string to match the string
 * accessors. getChanged reads its own changed field while get_iChanged reads created, so the two
 * can differ. get_iid aliases get_id, and getShowtype always gives "0".
 */
package au.com.valtevio.today.beans.user;

import au.com.valtevio.today.beans.life.BaseWithAds;

import java.util.List;

public class MyPostBean extends BaseWithAds {
    /**
     * Public with no setter, so callers assign it directly. As an int it can't be null and reads 0
     * until set.
     */
    public int comm_nums;
    public int totalcount;
    public int putaway;
    public String domain_id;
    /**
     * Only writable as a public field. getChanged returns it, and it stays null until assigned.
     */
    public String changed;
    public String global_placa;
    private String _id;
    private String classify;
    private String created;
    private List<String> photo;
    private String type_name;
    private String investor;
    private String avatar;
    private String myavatar;
    private String source_name;
    private String title;
    /**
     * Defaults to "0" rather than the empty string, so getDoctype gives "0" until set.
     */
    private String doctype = "0";
    private String status;
    private String path;
    private String url;
    private String versionlog;
    private String nickName;
    private String topStatus;

    public String getVersionlog() {
        return versionlog;
    }

    public void setVersionlog(String versionlog) {
        this.versionlog = versionlog;
    }

    private void setUrl(String url) {
        this.url = url;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getChanged() {
        return changed;
    }

    public String getClassify() {
        return classify;
    }

    public String getComm_nums() {
        // Concatenating with an empty string turns the int into its decimal text: 12 gives "12",
        // and an unset counter gives "0". This never returns null.
        return ""+comm_nums;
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

    public String getMyavatar() {
        return myavatar;
    }

    public String getNickName() {
        return nickName;
    }

    public String getPath() {
        return path;
    }

    public List<String> getPhoto() {
        return photo;
    }

    public String getSource_name() {
        return source_name;
    }

    public String getStatus() {
        return status;
    }

    public String getShowtype() {
        return "0";
    }

    public String getTitle() {
        return title;
    }

    public String getTopStatus() {
        return topStatus;
    }

    public String getType_name() {
        return type_name;
    }

    public String getUrl() {
        return url;
    }

    /**
     * Reads created, not the changed field. After setCreated("a") and changed = "b", this returns
     * "a" while getChanged returns "b".
     */
    public String get_iChanged() {
        return getCreated();
    }

    public String get_id() {
        return _id;
    }

    public String get_iid() {
        return get_id();
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setClassify(String classify) {
        this.classify = classify;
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

    public void setMyavatar(String myavatar) {
        this.myavatar = myavatar;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setPath(String path) {
        this.path = path;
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

    public void setTopStatus(String topStatus) {
        this.topStatus = topStatus;
    }

    public void setType_name(String type_name) {
        this.type_name = type_name;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

}
