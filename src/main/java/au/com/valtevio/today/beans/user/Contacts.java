/*
 * Mutable contact record with a full constructor and a no-arg one; it is not Serializable. The
 * flags isInvite and isFriend are strings that start as "0", and name, phoneNumber, tag and uid
 * start as "", while id and email start as null.
 */
package au.com.valtevio.today.beans.user;

public class Contacts {
    /**
     * A boxed Long, so it can be null, and two ids must be compared with equals rather than ==.
     */
    private Long id;//id
    private String name = "";//名称
    private String phoneNumber = "";//电话号码
    private String email;//邮箱
    private String isInvite = "0";//是否邀请
    private String tag = "";//标示
    private String isFriend = "0";//是否是好友
    private String uid = "";//好友对应的uid

    /**
     * Parameter order differs from field order, with isInvite coming before email. new
     * Contacts(1L, "A", "123", "0", "a@b", "", "0", "") sets isInvite to "0" and email to "a@b";
     * swapping those two arguments still compiles. Every argument is assigned directly, so a null
     * replaces the default.
     */
    public Contacts(Long id, String name, String phoneNumber, String isInvite,
            String email, String tag, String isFriend, String uid) {
        this.id = id;
        this.name = name;
        this.phoneNumber = phoneNumber;
        this.isInvite = isInvite;
        this.email = email;
        this.tag = tag;
        this.isFriend = isFriend;
        this.uid = uid;
    }

    /**
     * Keeps all field initializers, so isInvite and isFriend read "0".
     */
    public Contacts() {
    }

    public String getEmail() {
        return this.email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getIsFriend() {
        return this.isFriend;
    }

    public void setIsFriend(String isFriend) {
        this.isFriend = isFriend;
    }

    public String getIsInvite() {
        return this.isInvite;
    }

    public void setIsInvite(String isInvite) {
        this.isInvite = isInvite;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhoneNumber() {
        return this.phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getTag() {
        return this.tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getUid() {
        return this.uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }



}
