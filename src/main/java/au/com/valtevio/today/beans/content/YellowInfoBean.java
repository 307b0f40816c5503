/*
 * Holds one business-directory entry as text fields and a photo list, and exposes part of it
 * through LifeDetailInfo so it can be handled alongside LifeRentInfoBean. Getters marked @Override
 * form that shared view. Three of them, getAboutme, getJiage and getSource, have no backing field
 * and always return fixed text, so this type never reports null for them. The company name,
 * company profile and homepage have getters outside the interface and are reachable only through
 * this concrete type. No field has an initializer, so every other getter returns null until its
 * setter runs.
 */
package au.com.valtevio.today.beans.content;

import au.com.valtevio.today.beans.LifeDetailInfo;

import java.io.Serializable;
import java.util.List;

public class YellowInfoBean implements Serializable, LifeDetailInfo {
    private String address;
    private String changed;
    private String classify;
    private String comm_nums;
    private String comment;
    /**
     * companyname, companyprofile and homepage have no counterpart in LifeDetailInfo, so
     * interface-based callers never see them.
     */
    private String companyname;
    private String companyprofile;
    private String contact;
    private String created;
    private String domain_id;
    private String email;
    private String global_placa;
    private String highlight;
    private String homepage;
    private String iskeep;
    private String manage_password;
    private String mobile;
    private String path;
    /**
     * Null until setPhoto runs, not an empty list; getPhoto hands back the stored list itself.
     */
    private List<String> photo;
    private String promote;
    private String qq;
    private String recommend;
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

    /**
     * There is no aboutme field or setter here, so this always returns "", never null, whatever
     * was set on the bean.
     */
    @Override
    public String getAboutme() {
        return "";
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

    public String getCompanyname() {
        return companyname;
    }

    public String getCompanyprofile() {
        return companyprofile;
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

    public String getGlobal_placa() {
        return global_placa;
    }

    public String getHighlight() {
        return highlight;
    }

    public String getHomepage() {
        return homepage;
    }

    @Override
    public String getIskeep() {
        return iskeep;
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

    /**
     * Fixed at "" with no field or setter behind it, so an interface caller gets an empty string
     * rather than null for this entry.
     */
    @Override
    public String getJiage() {
        return "";
    }

    /**
     * Always "all", whereas LifeRentInfoBean returns whatever was set; code that branches on
     * getSource through the interface therefore sees every YellowInfoBean as "all".
     */
    @Override
    public String getSource() {
        return "all";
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
     * Setters assign without checks, so null or empty input is stored and returned unchanged by
     * the matching getter.
     */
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

    public void setCompanyname(String companyname) {
        this.companyname = companyname;
    }

    public void setCompanyprofile(String companyprofile) {
        this.companyprofile = companyprofile;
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

    public void setGlobal_placa(String global_placa) {
        this.global_placa = global_placa;
    }

    public void setHighlight(String highlight) {
        this.highlight = highlight;
    }

    public void setHomepage(String homepage) {
        this.homepage = homepage;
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
     * Keeps the caller's list object, not a copy, so later changes to that list show through
     * getPhoto.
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

    public void set_id(String _id) {
        this._id = _id;
    }
}
