/*
 * Holds one list record as private string fields plus a photo list, and extends BaseWithAds. Every
 * accessor reads or writes a single field except four derived getters. getChanged and get_iChanged
 * both return the created value, get_iid returns the _id value, and getShowtype always returns
 * "0". No method checks or converts its input, so each field holds exactly what the last setter
 * stored. Unset fields stay null, apart from doctype and is_report.
 */
package au.com.valtevio.today.beans.user;

import au.com.valtevio.today.beans.life.BaseWithAds;

import java.util.List;

public class MyCommBean extends BaseWithAds {
    private String _id;
    private String cid;
    private String avatar;
    private String classify;
    private String comm_nums;
    private String created;
    private String nid;
    private List<String> photo;
    private String source;
    private String source_name;
    private String subject;
    private String title;
    private String type;
    private String path;
    private String investor;
    private String table;
    private String vitem;
    /**
     * Starts as the empty string, so getDoctype returns "" rather than null until setDoctype is
     * called. Passing null to the setter brings null back.
     */
    private String doctype = "";
    private String nickName;
    private String topid;
    private String url;
    /**
     * A primitive int, so it reads 0 when never set. It is the only numeric field; other counts
     * such as comm_nums are kept as strings and may be null.
     */
    private int is_report;
    private String report_title;

    private void setUrl(String url) {
        this.url = url;
    }

    public String getAvatar() {
        return avatar;
    }


    /**
     * There is no changed field here, so the value comes from created. After setCreated("x"), both
     * getChanged and get_iChanged return "x".
     */
    public String getChanged() {
        return getCreated();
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

    public int getIs_report() {
        return is_report;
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
     * Returns the stored list itself, so changes a caller makes to it are seen by this bean and by
     * every other holder of the list.
     */
    public List<String> getPhoto() {
        return photo;
    }

    public String getReport_title() {
        return report_title;
    }

    public String getSource() {
        return source;
    }

    public String getSource_name() {
        return source_name;
    }

    public String getSubject() {
        return subject;
    }

    /**
     * Ignores all fields and always returns the constant "0".
     */
    public String getShowtype() {
        return "0";
    }

    public String getTable() {
        return table;
    }

    public String getTitle() {
        return title;
    }

    public String getTopid() {
        return topid;
    }

    public String getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public String getVitem() {
        return vitem;
    }

    public String get_iChanged() {
        return getCreated();
    }

    public String get_id() {
        return _id;
    }

    /**
     * Alias for get_id with no field of its own, so setting _id changes both results.
     */
    public String get_iid() {
        return get_id();
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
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

    public void setIs_report(int is_report) {
        this.is_report = is_report;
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
     * Keeps the given reference rather than a copy and accepts null, in which case getPhoto
     * returns null.
     */
    public void setPhoto(List<String> photo) {
        this.photo = photo;
    }

    public void setReport_title(String report_title) {
        this.report_title = report_title;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setSource_name(String source_name) {
        this.source_name = source_name;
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

    public void setTopid(String topid) {
        this.topid = topid;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setVitem(String vitem) {
        this.vitem = vitem;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

}
