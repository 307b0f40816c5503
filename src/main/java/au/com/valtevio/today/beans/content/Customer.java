/*
 * Serializable holder for one person's profile values (photo, nickname, email, phone numbers,
 * messaging handles, about-me text and uid), all kept as strings behind plain getters and setters.
 */
package au.com.valtevio.today.beans.content;

import java.io.Serializable;

/**
 * Every field starts as "", so a new instance returns "" from each getter rather than null. Null
 * can only appear after a setter is given null, because no setter checks or trims its input.
 */
public class Customer implements Serializable {

    // 头像
    private String photo = "";
    // 昵称
    private String nickyname = "";
    // 邮箱
    private String email = "";
    // 手机
    private String mobile = "";
    // 微信
    private String weixin = "";
    // 签名
    private String aboutme = "";
    // 固话
    private String telephone = "";
    // qq
    private String qq = "";
    // uid
    private String uid = "";

    public String getAboutme() {
        return aboutme;
    }

    public String getEmail() {
        return email;
    }

    public String getMobile() {
        return mobile;
    }

    public String getNickyname() {
        return nickyname;
    }

    public String getPhoto() {
        return photo;
    }

    public String getQq() {
        return qq;
    }

    public String getTelephone() {
        return telephone;
    }

    public String getUid() {
        return uid;
    }

    public String getWeixin() {
        return weixin;
    }

    /**
     * Setters overwrite the current value unconditionally, and the matching getter then returns
     * exactly that value.
     */
    public void setAboutme(String aboutme) {
        this.aboutme = aboutme;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setNickyname(String nickyname) {
        this.nickyname = nickyname;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public void setQq(String qq) {
        this.qq = qq;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setWeixin(String weixin) {
        this.weixin = weixin;
    }

}
