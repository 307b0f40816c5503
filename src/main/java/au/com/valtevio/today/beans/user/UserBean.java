/*
 * Holds one user's profile and account data as a plain data holder, with a nested MerchInfoBean
 * for the merchant details attached to that user. Every field has a matching getter and setter,
 * and nothing is validated or converted when it is stored. Most values are kept as strings, flags
 * and counts included. Only noperfect, is_invite, topic_automate and news_merch_id are numeric.
 * Only getCreated and getRole change what they return, substituting a fallback when the stored
 * value is null or empty. Every other getter returns the field exactly as stored, null included.
 */
package au.com.valtevio.today.beans.user;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.List;

/**
 * No serialVersionUID is declared, so the Java runtime derives one from the class structure.
 * Adding, removing or retyping a field changes that value, and copies serialized before the change
 * can no longer be read back.
 */
public class UserBean implements Serializable {

    /**
     * Starts as "0" rather than null, so getUid on a freshly built bean returns "0" until setUid
     * runs.
     */
    private String uid = "0";
    private String name;
    private String pass;
    private String mail;
    private String homepage;
    private String code;
    private String gender;
    /**
     * mail and email are separate fields with their own accessors, and neither getter falls back
     * to the other when its own value is empty.
     */
    private String email;
    private String created;
    private String levels;
    private String level_id;
    private String growth_value;
    private String ispush = "1";//”1”:接收推送信息    ”0”:不接收推送信息
    private String penname;
    private String aboutme;
    /**
     * birthday and photo, like level_title and nickyname further down, start as empty strings, so
     * their getters return "" rather than null on a new bean. Passing null to their setters still
     * stores null.
     */
    private String birthday = "";//出生日期
    private String photo = "";//头像
    private String isold;
    private String role;
    private String weixin;
    /**
     * The default -1 is neither of the two values listed beside it. Until setNoperfect runs, the
     * field is therefore distinguishable from both a confirmed 0 and a confirmed 1.
     */
    private int noperfect = -1;//用户资料是否完善(0 未完善 1完善)
    private String isbinding;
    private String bindmobile;
    private String myavatar;
    private String groupid;

    private String isvip_a;
    private String status;
    private String contact_nums;
    private String mysubscribe;
    private String vitem;
    private String login;


    private String reportbynums;
    private String level_title = "";
    private String nickyname = "";

    private String telephone;// 座机
    private String qq;
    private String mobile;

    /**
     * Primitive long, so it can never be null and reads as 0 until setNews_merch_id is called.
     */
    private long news_merch_id;

    /**
     * Same pattern as noperfect: -1 lies outside the listed 0 and 1, so it marks a value that has
     * not been assigned yet.
     */
    private int is_invite = -1;// 0 不是会员 1 是会员


    /**
     * Null until setMerchInfo is called, so callers must check getMerchInfo before using it. The
     * getter returns the same instance that was stored, so edits made through it are visible in
     * this bean.
     */
    private MerchInfoBean merchInfo;

    private String access;
    private String iswaiter;

    private String ok;
    private String renew;
    /**
     * Kept apart from mobile, bindmobile and telephone, and no getter substitutes one of these for
     * another.
     */
    private String uc_mobile;//验证过的手机，即接收过短信验证码的手机
    private String lip;
    /**
     * Primitive int that reads as 0 until set, so an unset value cannot be told apart from an
     * explicit 0.
     */
    private int topic_automate;

    public String getAboutme() {
        return aboutme;
    }

    public String getAccess() {
        return access;
    }

    public String getBindmobile() {
        return bindmobile;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getCode() {
        return code;
    }

    public String getContact_nums() {
        return contact_nums;
    }

    /**
     * TextUtils.isEmpty is true for both null and "", so this never returns null. For example,
     * after setCreated(null) or setCreated("") it returns "0", while setCreated("1500") returns
     * "1500" unchanged. The stored field keeps whatever was passed in.
     */
    public String getCreated() {
        return TextUtils.isEmpty(created) ? "0" : created;
    }

    public String getEmail() {
        return email;
    }

    public String getGender() {
        return gender;
    }

    public String getGroupid() {
        return groupid;
    }

    public String getGrowth_value() {
        return growth_value;
    }

    public String getHomepage() {
        return homepage;
    }

    public int getIs_invite() {
        return is_invite;
    }

    public String getIsbinding() {
        return isbinding;
    }

    public String getIsold() {
        return isold;
    }

    public String getIspush() {
        return ispush;
    }

    public String getIsvip_a() {
        return isvip_a;
    }

    public String getIswaiter() {
        return iswaiter;
    }

    public String getLevel_id() {
        return level_id;
    }

    public String getLevel_title() {
        return level_title;
    }

    public String getLevels() {
        return levels;
    }

    public String getLip() {
        return lip;
    }

    public String getLogin() {
        return login;
    }

    public String getMail() {
        return mail;
    }

    public MerchInfoBean getMerchInfo() {
        return merchInfo;
    }

    public String getMobile() {
        return mobile;
    }

    public String getMyavatar() {
        return myavatar;
    }

    public String getMysubscribe() {
        return mysubscribe;
    }

    public String getName() {
        return name;
    }

    public long getNews_merch_id() {
        return news_merch_id;
    }

    public String getNickyname() {
        return nickyname;
    }

    public int getNoperfect() {
        return noperfect;
    }

    public String getOk() {
        return ok;
    }

    public String getPass() {
        return pass;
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

    public String getRenew() {
        return renew;
    }

    public String getReportbynums() {
        return reportbynums;
    }

    /**
     * Falls back to "10" whenever the stored role is null or empty. For example, setRole("")
     * followed by getRole() yields "10", and setRole("3") yields "3".
     */
    public String getRole() {
        return TextUtils.isEmpty(role) ? "10" : role;
    }

    public String getStatus() {
        return status;
    }

    public String getTelephone() {
        return telephone;
    }

    public int getTopic_automate() {
        return topic_automate;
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

    public void setBindmobile(String bindmobile) {
        this.bindmobile = bindmobile;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setContact_nums(String contact_nums) {
        this.contact_nums = contact_nums;
    }

    public void setCreated(String created) {
        this.created = created;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setGroupid(String groupid) {
        this.groupid = groupid;
    }

    public void setGrowth_value(String growth_value) {
        this.growth_value = growth_value;
    }

    public void setHomepage(String homepage) {
        this.homepage = homepage;
    }

    public void setIs_invite(int is_invite) {
        this.is_invite = is_invite;
    }

    public void setIsbinding(String isbinding) {
        this.isbinding = isbinding;
    }

    public void setIsold(String isold) {
        this.isold = isold;
    }

    public void setIspush(String ispush) {
        this.ispush = ispush;
    }

    public void setIsvip_a(String isvip_a) {
        this.isvip_a = isvip_a;
    }

    public void setIswaiter(String iswaiter) {
        this.iswaiter = iswaiter;
    }

    public void setLevel_id(String level_id) {
        this.level_id = level_id;
    }

    public void setLevel_title(String level_title) {
        this.level_title = level_title;
    }

    public void setLevels(String levels) {
        this.levels = levels;
    }

    public void setLip(String lip) {
        this.lip = lip;
    }

    public void setLogin(String login) {
        this.login = login;
    }

    public void setMail(String mail) {
        this.mail = mail;
    }

    public void setMerchInfo(MerchInfoBean merchInfo) {
        this.merchInfo = merchInfo;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setMyavatar(String myavatar) {
        this.myavatar = myavatar;
    }

    public void setMysubscribe(String mysubscribe) {
        this.mysubscribe = mysubscribe;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNews_merch_id(long news_merch_id) {
        this.news_merch_id = news_merch_id;
    }

    public void setNickyname(String nickyname) {
        this.nickyname = nickyname;
    }

    public void setNoperfect(int noperfect) {
        this.noperfect = noperfect;
    }

    public void setOk(String ok) {
        this.ok = ok;
    }

    public void setPass(String pass) {
        this.pass = pass;
    }

    public void setPenname(String penname) {
        this.penname = penname;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public void setQq(String qq) {
        this.qq = qq;
    }

    public void setRenew(String renew) {
        this.renew = renew;
    }

    public void setReportbynums(String reportbynums) {
        this.reportbynums = reportbynums;
    }

    /**
     * Stores the value as given, with no fallback, so the "10" default is applied only on read in
     * getRole.
     */
    public void setRole(String role) {
        this.role = role;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public void setTopic_automate(int topic_automate) {
        this.topic_automate = topic_automate;
    }

    public void setUc_mobile(String uc_mobile) {
        this.uc_mobile = uc_mobile;
    }

    /**
     * Replaces the "0" default; passing null here makes getUid return null.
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

    /**
     * Static nested class, so it can be created without an enclosing UserBean. It only holds
     * merchant fields behind plain accessors.
     */
    public static class MerchInfoBean implements Serializable {

        private String address;
        private String contact;
        private String email;
        private String logo;
        private String mobile;
        private String name;
        private String setup_year;
        /**
         * staff_nums, status and type are primitive ints that read as 0 until set, so an absent
         * value looks the same as an explicit 0.
         */
        private int staff_nums;
        private int status;
        private int type;
        private long _id;
        /**
         * Stored as given, with no check on its length or the order of its values. It is null
         * until setLoc is called.
         */
        private List<Double> loc;

        public String getAddress() {
            return address;
        }

        public String getContact() {
            return contact;
        }

        public String getEmail() {
            return email;
        }

        /**
         * Returns the stored list itself, not a copy, so a caller that modifies the result changes
         * this bean's data.
         */
        public List<Double> getLoc() {
            return loc;
        }

        public String getLogo() {
            return logo;
        }

        public String getMobile() {
            return mobile;
        }

        public String getName() {
            return name;
        }

        public String getSetup_year() {
            return setup_year;
        }

        public int getStaff_nums() {
            return staff_nums;
        }

        public int getStatus() {
            return status;
        }

        public int getType() {
            return type;
        }

        public long get_id() {
            return _id;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public void setContact(String contact) {
            this.contact = contact;
        }

        public void setEmail(String email) {
            this.email = email;
        }

        /**
         * Keeps the caller's list reference, so later changes the caller makes to that list show
         * up through getLoc.
         */
        public void setLoc(List<Double> loc) {
            this.loc = loc;
        }

        public void setLogo(String logo) {
            this.logo = logo;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setSetup_year(String setup_year) {
            this.setup_year = setup_year;
        }

        public void setStaff_nums(int staff_nums) {
            this.staff_nums = staff_nums;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public void setType(int type) {
            this.type = type;
        }

        public void set_id(long _id) {
            this._id = _id;
        }
    }


}
