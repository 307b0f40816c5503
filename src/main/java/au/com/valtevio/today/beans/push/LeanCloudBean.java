/*
 * Serializable holder for the values of one push message, stored as strings with getters and
 * setters. Every field except pushcatetype starts as an empty string, so getters return "" rather
 * than null until a setter explicitly stores null. Only getCatid changes its value on the way out;
 * all other accessors pass the field through unchanged.
 */
package au.com.valtevio.today.beans.push;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * 云推送bean
 */
public class LeanCloudBean implements Serializable{
    private String targeturl = "";//url
    private String pushtype = "";//推送类型
    private String notificationId = "";//推送唯一标识
    private String alert = "";//推送内容
    private String header = "";//标题
    private String title = "";
    /**
     * Has no initializer, so it is null until setPushcatetype is called, unlike every other field
     * here.
     */
    private String pushcatetype;//分类类型
    private String catid = "";//文档分类id
    private String action = "";
    private String badge = "";//badge标识
    private String auto = "";//自动刷新列表页
    private String doctype = "";

    public String getAction() {
        return action;
    }

    public String getAlert() {
        return alert;
    }

    public String getAuto() {
        return auto;
    }

    public String getBadge() {
        return badge;
    }

    /**
     * TextUtils.isEmpty is true for both null and "", so an unset or cleared catid reads as "0":
     * after setCatid("") getCatid() gives "0", while after setCatid("12") it gives "12". A value
     * of " " is not empty and is returned as is.
     */
    public String getCatid() {
        return TextUtils.isEmpty(catid) ? "0" : catid;
    }

    public String getDoctype() {
        return doctype;
    }

    public String getHeader() {
        return header;
    }

    public String getNotificationId() {
        return notificationId;
    }

    public String getPushcatetype() {
        return pushcatetype;
    }

    public String getPushtype() {
        return pushtype;
    }

    public String getTargeturl() {
        return targeturl;
    }

    public String getTitle() {
        return title;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setAlert(String alert) {
        this.alert = alert;
    }

    public void setAuto(String auto) {
        this.auto = auto;
    }

    public void setBadge(String badge) {
        this.badge = badge;
    }

    /**
     * Stores the value raw, null or "" included, and getCatid later maps either of those to "0".
     */
    public void setCatid(String catid) {
        this.catid = catid;
    }

    public void setDoctype(String doctype) {
        this.doctype = doctype;
    }

    public void setHeader(String header) {
        this.header = header;
    }

    public void setNotificationId(String notificationId) {
        this.notificationId = notificationId;
    }

    public void setPushcatetype(String pushcatetype) {
        this.pushcatetype = pushcatetype;
    }

    public void setPushtype(String pushtype) {
        this.pushtype = pushtype;
    }

    public void setTargeturl(String targeturl) {
        this.targeturl = targeturl;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
