/*
 * Holds one job listing as String properties plus a photo list, and exposes it through the
 * LifeDetailInfo getters. Most interface getters read their own field. getJiage is routed through
 * getSalary, so salary is the single source for both names, and getSource is fixed at "all".
 * manage_password is stored and returned as set. Every field is null until its setter runs, and no
 * value is parsed, trimmed or validated.
 */
package au.com.valtevio.today.beans.content;

import au.com.valtevio.today.beans.LifeDetailInfo;

import java.io.Serializable;
import java.util.List;

public class LifeJobInfoBean implements Serializable, LifeDetailInfo {
    private String address;

    private String aboutme;

    private String changed;

    private String classify;

    private String comm_nums;

    private String comment;

    /**
     * companyname and companyprofile, like the other job-specific fields below, are reached only
     * through their own accessors and play no part in any interface getter.
     */
    private String companyname;

    private String companyprofile;

    private String contact;

    private String created;

    private String domain_id;

    private String email;

    private String experience;

    private String global_placa;

    private String  highlight;

    private String homepage;

    private String industry;

    private String iskeep;

    /**
     * Stored and returned as given, so it is null until set, unlike the dating bean's fixed empty
     * string.
     */
    private String manage_password;

    private String mobile;

    private String nature;

    private String number;

    private String path;

    /**
     * Only non-String field. The list reference passes in and out without being copied.
     */
    private List<String> photo;

    private String position;

    private String promote;

    private String put_avatar;

    private String put_name;

    private String qq;

    private String recommend;

    /**
     * Backs both getSalary and the interface getJiage. There is no jiage field, so setSalary is
     * the only way to change what getJiage returns.
     */
    private String salary;

    private String sex;

    private String status;

    private String sticky;

    private String telephone;

    private String title;

    private String totalcount;

    private String type_name;

    private String uid;

    private String visa;

    private String vitem;

    private String wedu;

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

    public String getExperience() {
        return experience;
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

    public String getIndustry() {
        return industry;
    }

    @Override
    public String getIskeep() {
        return iskeep;
    }

    /**
     * Delegates to getSalary instead of holding a value of its own. With salary set to "5000",
     * both getters return "5000". With salary unset, both return null.
     */
    @Override
    public String getJiage() {
        return getSalary();
    }

    @Override
    public String getManage_password() {
        return manage_password;
    }

    @Override
    public String getMobile() {
        return mobile;
    }

    public String getNature() {
        return nature;
    }

    public String getNumber() {
        return number;
    }

    public String getPath() {
        return path;
    }

    public List<String> getPhoto() {
        return photo;
    }

    public String getPosition() {
        return position;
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

    /**
     * Also the source for getJiage, so changing how this getter works changes the interface value
     * as well.
     */
    public String getSalary() {
        return salary;
    }

    public String getSex() {
        return sex;
    }


    /**
     * Fixed for every job instance. There is no source field or setter, so stored data never
     * changes it.
     */
    @Override
    public String getSource() {
        return "all";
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

    public String getVisa() {
        return visa;
    }

    public String getVitem() {
        return vitem;
    }

    public String getWedu() {
        return wedu;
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
     * Setters below only assign their field. None copies, trims or checks for null.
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

    public void setExperience(String experience) {
        this.experience = experience;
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

    public void setIndustry(String industry) {
        this.industry = industry;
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

    public void setNature(String nature) {
        this.nature = nature;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public void setPath(String path) {
        this.path = path;
    }

    /**
     * The list passed in is kept by reference, so the caller's later edits appear through
     * getPhoto.
     */
    public void setPhoto(List<String> photo) {
        this.photo = photo;
    }

    public void setPosition(String position) {
        this.position = position;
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

    /**
     * Also changes the result of getJiage, because that getter reads salary through getSalary.
     */
    public void setSalary(String salary) {
        this.salary = salary;
    }

    public void setSex(String sex) {
        this.sex = sex;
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

    public void setVisa(String visa) {
        this.visa = visa;
    }

    public void setVitem(String vitem) {
        this.vitem = vitem;
    }

    public void setWedu(String wedu) {
        this.wedu = wedu;
    }

    public void setWeixin(String weixin) {
        this.weixin = weixin;
    }

    /**
     * Replaces the value get_id reports, with no uniqueness or null check.
     */
    public void set_id(String _id) {
        this._id = _id;
    }
}
