/*
 * Holds a user's profile as strings, including avatar URL, nickname, contact details, birthday,
 * gender and signature, with plain accessors and no logic. It implements Serializable, so the
 * whole object can pass through Java object serialization.
 */
package au.com.valtevio.today.receiver;

import java.io.Serializable;

public class UserProfile implements Serializable {

    /**
     * Apart from remark, fields stay null until their setters run.
     */
    private String avatarUrl;
    private String nickname;
    private String address;
    private String email;
    private String birthday;
    private String gender;
    private String signature;
    private String mobile;
    /**
     * remark starts as an empty string; no accessor returns it.
     */
    private String remark = "";

    public String getAddress() {
        return address;
    }

    public String getEmail() {
        return email;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public String getGender() {
        return gender;
    }

    public String getMobile() {
        return mobile;
    }

    public String getSignature() {
        return signature;
    }

    public String getMobileRemark() {
        return mobile;
    }

    /**
     * Setters store values unchanged, with no format check on email, birthday or mobile.
     */
    public void setAddress(String address) {
        this.address = address;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }
}
