/*
 * Holds one rental listing as String properties plus a photo list, and serves them through the
 * LifeDetailInfo getters like the other listing beans. Unlike those beans, source and
 * manage_password are real fields with setters, so their interface getters return whatever was
 * stored, null included. getJiage has no field behind it. Every other value stays null until its
 * setter runs, and nothing is parsed or validated.
 */
package au.com.valtevio.today.beans.content;

import au.com.valtevio.today.beans.LifeDetailInfo;

import java.io.Serializable;
import java.util.List;

public class LifeForRentInfoBean implements Serializable, LifeDetailInfo {
    private String address;

    private String aboutme;

    private String changed;

    private String classify;

    private String comment;

    private String contact;


    private String created;

    private String domain_id;

    private String email;

    /**
     * fangshi and huxing appear only in this bean among the four. Like the rest, they are plain
     * text with a getter and setter and no interpretation.
     */
    private String fangshi;

    private String global_placa;

    private String  highlight;

    private String huxing;

    private String iskeep;

    /**
     * Backs the interface getter directly. The dating bean returns "" for the same method, so code
     * reading it from this bean must allow for null when it was never set.
     */
    private String manage_password;

    private String mobile;

    private String path;

    /**
     * Only non-String field. The setter and getter pass the same list reference through without
     * copying.
     */
    private List<String> photo;

    private String promote;

    private String qq;

    private String recommend;

    /**
     * A stored value rather than the fixed "all" the other three beans return. If setSource is
     * never called, getSource yields null.
     */
    private String source;

    private String status;

    private String sticky;

    private String telephone;

    private String title;

    private String totalcount;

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

    public String getComment() {
        return comment;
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

    /**
     * There is no jiage field, so this interface getter always returns the empty string, and no
     * setter can change that.
     */
    @Override
    public String getJiage() {
        return "";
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

    public List<String> getPhoto() {
        return photo;
    }

    public String getPromote() {
        return promote;
    }

    @Override
    public String getQq() {
        return qq;
    }

    public String getRecommend() {
        return recommend;
    }

    /**
     * Returns exactly what setSource stored, for example "all" only if a caller set it so.
     */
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
     * Setters below only assign. Null and empty strings are both accepted and are not told apart.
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

    public void setComment(String comment) {
        this.comment = comment;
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
     * Keeps the caller's list itself, so later edits to that list are seen by getPhoto.
     */
    public void setPhoto(List<String> photo) {
        this.photo = photo;
    }

    public void setPromote(String promote) {
        this.promote = promote;
    }

    public void setQq(String qq) {
        this.qq = qq;
    }

    public void setRecommend(String recommend) {
        this.recommend = recommend;
    }

    /**
     * The only way to give getSource a non-null value on this bean.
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

    /**
     * Overwrites the identifier that get_id reports, with no check for null or duplicates.
     */
    public void set_id(String _id) {
        this._id = _id;
    }
}
