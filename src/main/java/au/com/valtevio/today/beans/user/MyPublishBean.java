/*
 * Holds one list record as private string fields plus a photo list, and extends BaseWithAds. Each
 * field is reached through a plain getter and setter. Unlike MyCommBean, it keeps its own changed
 * field with a setter, so getChanged and get_iChanged can return different values. get_iid mirrors
 * get_id and getShowtype always returns "0". No accessor checks or converts its input, so every
 * unset field reads null except doctype.
 */
package au.com.valtevio.today.beans.user;

import au.com.valtevio.today.beans.life.BaseWithAds;

import java.util.List;

public class MyPublishBean extends BaseWithAds {

    private String _id;
    private String nid;
    private String classify;
    private String cid;
    private String avatar;
    private String changed;
    private String created;
    private List<String> photo;
    private String type;
    private String table;
    private String source;
    private String vitem;
    private String subject;
    private String source_name;
    private String title;
    private String investor;
    private String type_name;
    private String path;
    /**
     * Starts as "", so getDoctype never returns null unless null is passed to setDoctype.
     */
    private String doctype = "";
    private String nickName;
    private String status;
    /**
     * Kept as a string, so any parsing or formatting of the count is left to the caller. It reads
     * null when unset.
     */
    private String comm_nums;
    private String url;

    private void setUrl(String url) {
        this.url = url;
    }

    public String getAvatar() {
        return avatar;
    }

    /**
     * Returns only the value stored through setChanged, and does not fall back to created when
     * that field is null.
     */
    public String getChanged() {
        return changed;
    }

    public String getCid() {
        return cid;
    }

    public String getClassify() {
        return classify;
    }

    public String getComm_nums() {
        return comm_nums;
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

    public String getNickName() {
        return nickName;
    }

    public String getNid() {
        return nid;
    }

    public String getPath() {
        return path;
    }

    /**
     * Returns the stored list itself rather than a copy, so edits made through it change this
     * bean.
     */
    public List<String> getPhoto() {
        return photo;
    }

    public String getSource() {
        return source;
    }

    public String getSource_name() {
        return source_name;
    }

    public String getStatus() {
        return status;
    }

    /**
     * Returns the constant "0" whatever the fields hold.
     */
    public String getShowtype() {
        return "0";
    }

    public String getSubject() {
        return subject;
    }

    public String getTable() {
        return table;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public String getType_name() {
        return type_name;
    }

    public String getUrl() {
        return url;
    }

    public String getVitem() {
        return vitem;
    }

    /**
     * Derived from created, not changed. After setCreated("a") and setChanged("b"), this returns
     * "a" while getChanged returns "b".
     */
    public String get_iChanged() {
        return getCreated();
    }

    public String get_id() {
        return _id;
    }

    /**
     * Returns the same value as get_id; there is no separate field behind it.
     */
    public String get_iid() {
        return get_id();
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setChanged(String changed) {
        this.changed = changed;
    }

    public void setCid(String cid) {
        this.cid = cid;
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

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setNid(String nid) {
        this.nid = nid;
    }

    public void setPath(String path) {
        this.path = path;
    }

    /**
     * Stores the given reference, null included, without copying it.
     */
    public void setPhoto(List<String> photo) {
        this.photo = photo;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setSource_name(String source_name) {
        this.source_name = source_name;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public void setTable(String table) {
        this.table = table;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setType_name(String type_name) {
        this.type_name = type_name;
    }

    public void setVitem(String vitem) {
        this.vitem = vitem;
    }

    public void set_id(String _id) {
        this._id = _id;
    }
}
