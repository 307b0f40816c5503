/*
 * Holds a user's profile as string fields, each reached through a getter and setter that store and
 * return the value unchanged. Every field is a String, so no value is parsed or validated here and
 * an unset field reads null. The class is Serializable, and since every field is a String,
 * instances can be written with Java serialization as they stand.
 */
package au.com.valtevio.today.beans.user;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the JVM derives one from the class shape. Adding, removing
 * or retyping a field changes that value and makes previously serialized instances fail to load.
 */
public class UidUserBean implements Serializable{
    private String uid;
    private String mobile;
    private String name;
    private String mail;
    private String login;
    private String role;
    private String access;
    private String device;
    /**
     * Kept as a string, so any comparison of its value is up to the caller. It is null until set.
     */
    private String isvip_a;
    /**
     * Any string is accepted and no format is enforced here.
     */
    private String created;
    private String nickyname;
    private String aboutme;
    private String photo;
    private String vitem;
    private String homepage;//个人主页网址
    private String level_title;
    private String code;
    private String telephone;
    private String qq;
    private String penname;
    private String weixin;
    /**
     * A string whose format is whatever the source supplied; nothing here parses or checks it.
     */
    private String birthday;
    private String status;
    private String uc_mobile;
    /**
     * Free text as stored, with no set of allowed values enforced.
     */
    private String gender;

    public String getAboutme() {
        return aboutme;
    }

    public String getAccess() {
        return access;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getCode() {
        return code;
    }

    public String getCreated() {
        return created;
    }

    public String getDevice() {
        return device;
    }

    public String getGender() {
        return gender;
    }

    public String getHomepage() {
        return homepage;
    }

    public String getIsvip_a() {
        return isvip_a;
    }

    public String getLevel_title() {
        return level_title;
    }

    public String getLogin() {
        return login;
    }

    public String getMail() {
        return mail;
    }

    public String getMobile() {
        return mobile;
    }

    public String getName() {
        return name;
    }

    public String getNickyname() {
        return nickyname;
    }

    public String getPenname() {
        return penname;
    }

    public String getPhoto() {
        return photo;
    }

    public String getQq() {
        return qq;
    }

    public String getRole() {
        return role;
    }

    public String getStatus() {
        return status;
    }

    public String getTelephone() {
        return telephone;
    }

    public String getUc_mobile() {
        return uc_mobile;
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

    public void setAboutme(String aboutme) {
        this.aboutme = aboutme;
    }

    public void setAccess(String access) {
        this.access = access;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setCreated(String created) {
        this.created = created;
    }

    public void setDevice(String device) {
        this.device = device;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setHomepage(String homepage) {
        this.homepage = homepage;
    }

    public void setIsvip_a(String isvip_a) {
        this.isvip_a = isvip_a;
    }

    public void setLevel_title(String level_title) {
        this.level_title = level_title;
    }

    public void setLogin(String login) {
        this.login = login;
    }

    public void setMail(String mail) {
        this.mail = mail;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNickyname(String nickyname) {
        this.nickyname = nickyname;
    }

    public void setPenname(String penname) {
        this.penname = penname;
    }

    /**
     * Replaces the stored string as given. Passing null clears it, so getPhoto then returns null.
     */
    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public void setQq(String qq) {
        this.qq = qq;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public void setUc_mobile(String uc_mobile) {
        this.uc_mobile = uc_mobile;
    }

    /**
     * Doesn't check for empty or duplicate values; the setter simply overwrites the field.
     */
    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setVitem(String vitem) {
        this.vitem = vitem;
    }

    public void setWeixin(String weixin) {
        this.weixin = weixin;
    }

}
