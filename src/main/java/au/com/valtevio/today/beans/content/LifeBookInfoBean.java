/*
 * Holds one listing record as a Serializable bean of string fields plus a photo list, and presents
 * it through LifeDetailInfo so code written against that interface can read it alongside the other
 * listing beans. The @Override getters form that shared view. Fields such as classify, buysell,
 * version and totalcount are reachable only through this concrete type. Nothing is computed except
 * getAddress and getSource, and no setter validates or converts its input.
 */
package au.com.valtevio.today.beans.content;

import au.com.valtevio.today.beans.LifeDetailInfo;

import java.io.Serializable;
import java.util.List;

/**
 * Unlike Customer, no field here has an initial value, so every getter returns null for a value
 * that was never set, and interface callers must allow for null on each one.
 */
public class LifeBookInfoBean implements Serializable,LifeDetailInfo{

    private String _id;
    // 标签和tag
    private String classify;
    private String comment;
    private String created;
    private String domain_id;
    private String manage_password;
    private String put_avatar;
    private String put_name;
    private String uid;
    private String promote;
    private String recommend;
    private String sticky;
    private String changed;
    private String type_name;
    private String global_placa;
    private String status;
    private String path;
    private String jiage;
    private String title;
    private String highlight;
    // 说明
    private String aboutme;
    private String mobile;
    private String telephone;
    private String education;
    // 邮箱
    private String email;
    // 教育信息
    private String university;

    private String iskeep;
    private String qq;
    // 微信
    private String weixin;
    // 联系人
    private String contact;
    /**
     * Null until setPhoto runs. The same list reference is stored and returned, so edits made
     * through the list from getPhoto change this bean.
     */
    private List<String> photo;
    private String vitem;
    private String version;
    /**
     * totalcount and version are kept as text and nothing here parses them, so any numeric use
     * must convert them and handle null or non-digit values itself.
     */
    private String totalcount;
    private String buysell;

    @Override
    public String getAboutme() {
        return aboutme;
    }

    /**
     * There is no address field. The interface address is served from global_placa, so
     * setGlobal_placa is the only way to change what getAddress returns.
     */
    @Override
    public String getAddress() {
        return getGlobal_placa();
    }

    public String getBuysell() {
        return buysell;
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

    public String getEducation() {
        return education;
    }

    @Override
    public String getEmail() {
        return email;
    }

    public String getGlobal_placa() {
        return global_placa;
    }

    public String getHighlight() {
        return highlight;
    }
    /**
     * iskeep is a String, not a boolean; this class gives its values no meaning and returns
     * exactly what was set.
     */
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

    public String getUniversity() {
        return university;
    }

    public String getVersion() {
        return version;
    }

    public String getVitem() {
        return vitem;
    }

    @Override
    public String getWeixin() {
        return weixin;
    }

    /**
     * Returns the raw _id, which stays null until set_id runs; nothing here checks it for null or
     * empty.
     */
    @Override
    public String get_id() {
        return _id;
    }

    /**
     * Setters accept any value, null included, without checks, and the matching getter returns it
     * unchanged.
     */
    public void setAboutme(String aboutme) {
        this.aboutme = aboutme;
    }

    public void setBuysell(String buysell) {
        this.buysell = buysell;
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

    public void setEducation(String education) {
        this.education = education;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setGlobal_placa(String global_placa) {
        this.global_placa = global_placa;
    }

    public void setHighlight(String highlight) {
        this.highlight = highlight;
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
     * The caller's list itself is kept, not a copy, so later changes to that list show through
     * getPhoto.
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

    public void setUniversity(String university) {
        this.university = university;
    }

    public void setVersion(String version) {
        this.version = version;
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

    /**
     * Ignores all stored data and always returns "all". There is no source field to set, unlike
     * the car listing bean, whose getSource reads its own field.
     */
    @Override
    public String getSource() {
        return "all";
    }
}
