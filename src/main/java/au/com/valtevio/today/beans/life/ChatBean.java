/*
 * Serializable chat contact entry holding member uid, name and photo as text plus an unread count.
 * Fields start as "" and 0, so a new entry has no nulls. The text fields are public and can be
 * written directly, bypassing the setters.
 */
package au.com.valtevio.today.beans.life;

import java.io.Serializable;

public class ChatBean implements Serializable {
    public String memberUid = "";
    public String memberName = "";
    public String memberPhoto = "";
    private int unReadNum = 0;

    public ChatBean() {
    }

    public String getMemberName() {
        return memberName;
    }

    public String getMemberPhoto() {
        return memberPhoto;
    }

    public String getMemberUid() {
        return memberUid;
    }

    public int getUnReadNum() {
        return unReadNum;
    }

    public void setMemberName(String memberName) {
        this.memberName = memberName;
    }

    public void setMemberPhoto(String memberPhoto) {
        this.memberPhoto = memberPhoto;
    }

    public void setMemberUid(String memberUid) {
        this.memberUid = memberUid;
    }

    public void setUnReadNum(int unReadNum) {
        this.unReadNum = unReadNum;
    }
}
