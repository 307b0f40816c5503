/*
 * Holds one market listing as String properties plus a photo list, and serves it through
 * LifeDetailInfo. It has no address field, so getAddress returns getGlobal_placa, and there is no
 * setAddress. getSource is fixed at "all", while jiage and manage_password are stored and returned
 * as set. Most getters here lack @Override, but those matching interface methods annotated in the
 * other beans still implement the interface.
 */
package au.com.valtevio.today.beans.content;

import au.com.valtevio.today.beans.LifeDetailInfo;

import java.io.Serializable;
import java.util.List;

public class LifeMarketInfoBean implements Serializable, LifeDetailInfo {
    /**
     * Identifier returned by get_id. It is null until set_id runs.
     */
    private String _id;

    private String aboutme;

    private String buysell;

    private String category;

    private String changed;

    private String classify;

    private String comment;

    private String contact;

    private String created;

    private String delivery;

    private String domain_id;

    private String email;

    /**
     * Also answers getAddress, so this one value serves both the place and the address of the
     * listing.
     */
    private String global_placa;

    private String  highlight;

    private String iskeep;

    /**
     * Backs getJiage directly, as in the dating bean. The rent and job beans answer that method
     * differently.
     */
    private String jiage;

    private String manage_password;

    private String mobile;

    private String path;

    /**
     * Only non-String field. Its setter and getter share one list reference with the caller.
     */
    private List<String> photo;


    private String promote;

    private String put_avatar;

    private String put_name;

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

    public String getAboutme() {
        return aboutme;
    }

    /**
     * There is no address field, so the result tracks global_placa. After setGlobal_placa("X"),
     * both getAddress and getGlobal_placa return "X"; before any set, both return null.
     */
    public String getAddress() {
        return getGlobal_placa();
    }

    public String getBuysell() {
        return buysell;
    }

    public String getCategory() {
        return category;
    }

    public String getChanged() {
        return changed;
    }

    public String getClassify() {
        return classify;
    }

    public String getComment() {
        return comment;
    }

    public String getContact() {
        return contact;
    }

    public String getCreated() {
        return created;
    }

    public String getDelivery() {
        return delivery;
    }

    public String getDomain_id() {
        return domain_id;
    }

    public String getEmail() {
        return email;
    }

    public String getGlobal_placa() {
        return global_placa;
    }

    public String getHighlight() {
        return highlight;
    }

    public String getIskeep() {
        return iskeep;
    }

    /**
     * Returns the stored jiage, or null until setJiage runs.
     */
    public String getJiage() {
        return jiage;
    }

    @Override
    public String getManage_password() {
        return manage_password;
    }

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

    public String getQq() {
        return qq;
    }

    public String getRecommend() {
        return recommend;
    }

    /**
     * Every market instance reports "all". There is no source field or setter to change it.
     */
    @Override
    public String getSource() {
        return "all";
    }

    public String getStatus() {
        return status;
    }

    public String getSticky() {
        return sticky;
    }

    public String getTelephone() {
        return telephone;
    }

    public String getTitle() {
        return title;
    }

    public String getTotalcount() {
        return totalcount;
    }

    public String getType_name() {
        return type_name;
    }

    public String getUid() {
        return uid;
    }

    public String getVitem() {
        return vitem;
    }

    public String getWeixin() {
        return weixin;
    }

    public String get_id() {
        return _id;
    }

    /**
     * Setters below only assign. None validates or copies its argument, and null is stored as
     * given.
     */
    public void setAboutme(String aboutme) {
        this.aboutme = aboutme;
    }

    public void setBuysell(String buysell) {
        this.buysell = buysell;
    }

    public void setCategory(String category) {
        this.category = category;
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

    public void setDelivery(String delivery) {
        this.delivery = delivery;
    }

    public void setDomain_id(String domain_id) {
        this.domain_id = domain_id;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    /**
     * Also changes getAddress, which has no setter of its own and reads this field through
     * getGlobal_placa.
     */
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
     * The list is kept by reference, so edits to it after this call are visible through getPhoto.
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

    public void setVitem(String vitem) {
        this.vitem = vitem;
    }

    public void setWeixin(String weixin) {
        this.weixin = weixin;
    }

    /**
     * Last setter. It overwrites the identifier without any check.
     */
    public void set_id(String _id) {
        this._id = _id;
    }
}
