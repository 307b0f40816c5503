/*
 * Serializable holder for one resume's personal details: sixteen string fields, each exposed
 * through a plain getter and setter that store and return the reference without checks. No field
 * has an initializer, so every getter returns null until its setter has run. This differs from
 * ResumeEduBean, whose fields start as empty strings, so callers that print or compare these
 * values need a null check.
 */
package au.com.valtevio.today.beans.resume;

import java.io.Serializable;

/**
 * 我的简历信息bean
 */
public class ResumeInfoBean implements Serializable {
    /**
     * The leading underscore is part of the name, so the accessors are get_id and set_id rather
     * than getId and setId.
     */
    private String _id;//用户id
    /**
     * created and changed are plain strings; nothing here parses or orders them, so changed can
     * hold any text regardless of created.
     */
    private String created;//创建时间
    private String changed;//修改时间
    private String realname;//真实姓名
    private String gender;//性别
    /**
     * The field and its accessors are all spelled brithday, so getBrithday and setBrithday must be
     * renamed together with the field.
     */
    private String brithday;//出生日期
    private String cityid;//城市id
    /**
     * mobile and email are stored as given; this class does no format validation on them.
     */
    private String mobile;//联系电话
    private String email;//联系邮箱
    private String visa;//签证信息
    private String industry;//行业
    private String education;//最高学历
    private String status;//情况
    private String isold;//是否离开澳洲
    private String aboutme;//关于我
    private String photo;//用户头像

    public String getAboutme() {
        return aboutme;
    }

    public String getBrithday() {
        return brithday;
    }

    public String getChanged() {
        return changed;
    }

    public String getCityid() {
        return cityid;
    }

    public String getCreated() {
        return created;
    }

    public String getEducation() {
        return education;
    }

    public String getEmail() {
        return email;
    }

    public String getGender() {
        return gender;
    }

    public String getIndustry() {
        return industry;
    }

    public String getIsold() {
        return isold;
    }

    public String getMobile() {
        return mobile;
    }

    public String getPhoto() {
        return photo;
    }

    public String getRealname() {
        return realname;
    }

    public String getStatus() {
        return status;
    }

    public String getVisa() {
        return visa;
    }

    public String get_id() {
        return _id;
    }

    public void setAboutme(String aboutme) {
        this.aboutme = aboutme;
    }

    public void setBrithday(String brithday) {
        this.brithday = brithday;
    }

    public void setChanged(String changed) {
        this.changed = changed;
    }

    public void setCityid(String cityid) {
        this.cityid = cityid;
    }

    public void setCreated(String created) {
        this.created = created;
    }

    public void setEducation(String education) {
        this.education = education;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setIndustry(String industry) {
        this.industry = industry;
    }

    public void setIsold(String isold) {
        this.isold = isold;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public void setRealname(String realname) {
        this.realname = realname;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setVisa(String visa) {
        this.visa = visa;
    }

    public void set_id(String _id) {
        this._id = _id;
    }
}
