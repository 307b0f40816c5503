/*
 * Holds one rent listing as plain text fields plus a list of photo strings, filled through setters
 * and read back through getters with no checks or conversion. Getters marked @Override make up the
 * LifeDetailInfo view, so code that holds only that interface can read the same values it also
 * reads from YellowInfoBean. The other getters are reachable only through this concrete type.
 * Because it is Serializable with no declared serialVersionUID, the JVM derives one from the class
 * shape, so adding, removing or retyping a field changes it and breaks reading of previously
 * serialized objects.
 */
package au.com.valtevio.today.beans.content;

import au.com.valtevio.today.beans.LifeDetailInfo;

import java.io.Serializable;
import java.util.List;

public class LifeRentInfoBean implements Serializable, LifeDetailInfo {

    /**
     * No field has an initializer, so each getter returns null until its setter has run, and
     * callers must handle null for any field the source data left out.
     */
    private String aboutme;
    private String address;
    private String changed;
    private String classify;
    /**
     * comm_nums and totalcount are kept as text like every other field; nothing in this class
     * parses them, so any numeric handling and its failure on malformed text happens in the
     * caller.
     */
    private String comm_nums;
    private String comment;
    private String config;
    private String contact;
    private String created;
    private String domain_id;
    private String email;
    private String fangshi;
    private String global_placa;
    private String highlight;
    private String huxing;
    private String iskeep;
    private String jiage;
    private String manage_password;
    private String mobile;
    private String path;
    /**
     * The only non-String field; it is null until setPhoto runs, not an empty list, so callers
     * that iterate it need a null check.
     */
    private List<String> photo;
    private String promote;
    private String put_avatar;
    private String put_name;
    private String qq;
    private String recommend;
    private String sheshi;
    private String source;
    private String status;
    private String sticky;
    private String telephone;
    private String title;
    private String totalcount;
    private String train_station;
    private String type_name;
    private String uid;
    private String vitem;
    private String weixin;
    private String _id;

    @Override
    public String getAboutme() {
        return aboutme;
    }

    @Override
    public String getAddress() {
        return address;
    }

    @Override
    public String getChanged() {
        return changed;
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

    public String getConfig() {
        return config;
    }

    @Override
    public String getContact() {
        return contact;
    }

    public String getCreated() {
        return created;
    }

    public String getDomain_id() {
        return domain_id;
    }

    @Override
    public String getEmail() {
        return email;
    }

    public String getFangshi() {
        return fangshi;
    }

    public String getGlobal_placa() {
        return global_placa;
    }

    public String getHighlight() {
        return highlight;
    }

    public String getHuxing() {
        return huxing;
    }

    @Override
    public String getIskeep() {
        return iskeep;
    }

    @Override
    public String getJiage() {
        return jiage;
    }

    @Override
    public String getManage_password() {
        return manage_password;
    }

    @Override
    public String getMobile() {
        return mobile;
    }

    public String getPath() {
        return path;
    }

    /**
     * Returns the stored list itself, so changes made through the returned list show up in this
     * bean and in any other holder of that list.
     */
    public List<String> getPhoto() {
        return photo;
    }

    public String getPromote() {
        return promote;
    }

    public String getPut_avatar() {
        return put_avatar;
    }

    public String getPut_name() {
        return put_name;
    }

    @Override
    public String getQq() {
        return qq;
    }

    public String getRecommend() {
        return recommend;
    }

    public String getSheshi() {
        return sheshi;
    }

    @Override
    public String getSource() {
        return source;
    }

    @Override
    public String getStatus() {
        return status;
    }

    public String getSticky() {
        return sticky;
    }

    @Override
    public String getTelephone() {
        return telephone;
    }

    @Override
    public String getTitle() {
        return title;
    }

    public String getTotalcount() {
        return totalcount;
    }

    public String getTrain_station() {
        return train_station;
    }

    public String getType_name() {
        return type_name;
    }

    @Override
    public String getUid() {
        return uid;
    }

    public String getVitem() {
        return vitem;
    }

    @Override
    public String getWeixin() {
        return weixin;
    }

    @Override
    public String get_id() {
        return _id;
    }

    /**
     * Setters assign without validation, so null or empty strings are stored as given and come
     * back unchanged from the matching getter.
     */
    public void setAboutme(String aboutme) {
        this.aboutme = aboutme;
    }

    public void setAddress(String address) {
        this.address = address;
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

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setConfig(String config) {
        this.config = config;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }

    public void setCreated(String created) {
        this.created = created;
    }

    public void setDomain_id(String domain_id) {
        this.domain_id = domain_id;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setFangshi(String fangshi) {
        this.fangshi = fangshi;
    }

    public void setGlobal_placa(String global_placa) {
        this.global_placa = global_placa;
    }

    public void setHighlight(String highlight) {
        this.highlight = highlight;
    }

    public void setHuxing(String huxing) {
        this.huxing = huxing;
    }

    public void setIskeep(String iskeep) {
        this.iskeep = iskeep;
    }

    public void setJiage(String jiage) {
        this.jiage = jiage;
    }

    public void setManage_password(String manage_password) {
        this.manage_password = manage_password;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setPath(String path) {
        this.path = path;
    }

    /**
     * Keeps the caller's list object rather than a copy, so later changes the caller makes to that
     * list are visible through getPhoto.
     */
    public void setPhoto(List<String> photo) {
        this.photo = photo;
    }

    public void setPromote(String promote) {
        this.promote = promote;
    }

    public void setPut_avatar(String put_avatar) {
        this.put_avatar = put_avatar;
    }

    public void setPut_name(String put_name) {
        this.put_name = put_name;
    }

    public void setQq(String qq) {
        this.qq = qq;
    }

    public void setRecommend(String recommend) {
        this.recommend = recommend;
    }

    public void setSheshi(String sheshi) {
        this.sheshi = sheshi;
    }

    /**
     * Unlike YellowInfoBean, whose getSource always returns "all", the source seen through
     * LifeDetailInfo here is whatever was last set, or null.
     */
    public void setSource(String source) {
        this.source = source;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setSticky(String sticky) {
        this.sticky = sticky;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTotalcount(String totalcount) {
        this.totalcount = totalcount;
    }

    public void setTrain_station(String train_station) {
        this.train_station = train_station;
    }

    public void setType_name(String type_name) {
        this.type_name = type_name;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setVitem(String vitem) {
        this.vitem = vitem;
    }

    public void setWeixin(String weixin) {
        this.weixin = weixin;
    }

    public void set_id(String _id) {
        this._id = _id;
    }
}
