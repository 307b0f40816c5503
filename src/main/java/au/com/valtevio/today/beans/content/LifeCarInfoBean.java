/*
 * Holds one listing record that carries the common listing fields plus brands, gearbox, mileage,
 * nianfen, qujian, comm_nums and buysell, as a Serializable bean exposed through LifeDetailInfo.
 * Unlike the other two listing beans, getSource reads a stored source field instead of returning a
 * constant. As in the book bean, getAddress is served from global_placa. All values are strings or
 * a string list, with no validation or conversion.
 */
package au.com.valtevio.today.beans.content;

import au.com.valtevio.today.beans.LifeDetailInfo;

import java.io.Serializable;
import java.util.List;

/**
 * No field is initialised, so each getter, getSource included, returns null until its setter runs.
 */
public class LifeCarInfoBean implements Serializable,LifeDetailInfo {

    private String _id;
    // 标签和tag
    private String classify;
    private String comment;

    private String created;
    private String domain_id;
    private String manage_password;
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
    private String comm_nums;
    private String qujian;
    private String nianfen;
    /**
     * mileage, nianfen, qujian and comm_nums are held as text and nothing here parses them, so
     * sorting or arithmetic must convert them and allow for null or non-numeric values.
     */
    private String mileage;
    private String title;
    private String highlight;
    // 说明
    private String aboutme;
    private String mobile;
    private String telephone;
    private String buysell;
    private String brands;
    /**
     * source backs the interface getSource directly, so setSource is the only way to change it,
     * and a missing value gives null rather than a default.
     */
    private String source;

    private String iskeep;
    private String gearbox;
    private String totalcount;
    // 邮箱
    private String email;
    // qq
    private String qq;
    // 微信
    private String weixin;
    // 联系人
    private String contact;
    /**
     * The list is kept and returned as the same reference, so edits through getPhoto, or to the
     * list passed to setPhoto, show in this bean.
     */
    private List<String> photo;
    private String vitem;

    @Override
    public String getAboutme() {
        return aboutme;
    }

    /**
     * There is no address field; the interface address comes from global_placa, so changing it
     * needs setGlobal_placa.
     */
    @Override
    public String getAddress() {
        return getGlobal_placa();
    }

    public String getBrands() {
        return brands;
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

    public String getComm_nums() {
        return comm_nums;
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

    public String getGearbox() {
        return gearbox;
    }

    public String getGlobal_placa() {
        return global_placa;
    }

    public String getHighlight() {
        return highlight;
    }

    /**
     * iskeep is a string returned exactly as set; this class gives it no meaning.
     */
    @Override
    public String getIskeep() {
        return iskeep;
    }

    /**
     * jiage is text that may be null, so comparisons or arithmetic on it need parsing by the
     * caller.
     */
    @Override
    public String getJiage() {
        return jiage;
    }

    @Override
    public String getManage_password() {
        return manage_password;
    }

    public String getMileage() {
        return mileage;
    }

    @Override
    public String getMobile() {
        return mobile;
    }

    public String getNianfen() {
        return nianfen;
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

    public String getQujian() {
        return qujian;
    }

    public String getRecommend() {
        return recommend;
    }

    /**
     * Returns the stored source unchanged, or null if it was never set, whereas the book and
     * business beans always return "all".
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

    public void setAboutme(String aboutme) {
        this.aboutme = aboutme;
    }

    public void setBrands(String brands) {
        this.brands = brands;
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

    public void setComm_nums(String comm_nums) {
        this.comm_nums = comm_nums;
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

    public void setGearbox(String gearbox) {
        this.gearbox = gearbox;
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

    public void setMileage(String mileage) {
        this.mileage = mileage;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setNianfen(String nianfen) {
        this.nianfen = nianfen;
    }

    public void setPath(String path) {
        this.path = path;
    }

    /**
     * The given list itself is stored, not a copy.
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

    public void setQujian(String qujian) {
        this.qujian = qujian;
    }

    public void setRecommend(String recommend) {
        this.recommend = recommend;
    }

    /**
     * Any value, null included, replaces the current source, and getSource then reports that
     * value.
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
     * Setters accept any value without checks, so get_id returns a null or empty _id as it is.
     */
    public void set_id(String _id) {
        this._id = _id;
    }
}
