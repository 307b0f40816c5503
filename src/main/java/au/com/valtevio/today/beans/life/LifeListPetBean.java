/*
 * Holds one listing record of string fields, the ints isTop and classify, a photo list and a list
 * of TidNameBean rows, each with a plain getter and setter. Field initializers and the constructor
 * give vitem, doctype, abn and videopic empty-string values, so a fresh bean returns "" rather
 * than null for them; every other reference field starts null. Getters marked as overrides answer
 * BaseWithAds methods, and get_iChanged and get_iid delegate to getChanged and get_id. Setters
 * store what they receive unchecked, so any default can later be replaced with null.
 */
package au.com.valtevio.today.beans.life;

import java.util.List;

public class LifeListPetBean extends BaseWithAds {
    private String vitem;
    private String url;
    private String investor;
    private String jiage;
    private String companyname;
    private String avatar;
    private String source_name;
    private String changed;
    private int isTop;
    private String showtype;
    private String jy_xingzhi;
    private String title;
    private String mobile;
    private String uid;
    private String status;
    private String sticky;
    private List<String> photo;
    private String _id;
    private String doctype;
    private int classify;
    private String comm_nums;
    /**
     * Empty-string default, so getAbn returns "" until setAbn stores another value, which may be
     * null.
     */
    private String abn = "";
    private String telephone;
    private String contact;
    private String render_service;
    private String pet_trade;
    private String name;
    /**
     * Empty-string default, so getVideopic returns "" on a fresh bean.
     */
    private String videopic = "";
    private String companyprofile;
    /**
     * No initializer, so getRows returns null until setRows is called; the setter keeps the
     * caller's list rather than a copy.
     */
    private List<TidNameBean> rows;

    /**
     * Runs after the field initializers, so every new bean has classify 0 and empty-string vitem
     * and doctype; later setters can still store null or any int.
     */
    public LifeListPetBean() {
        classify = 0;
        vitem = "";
        doctype = "";
    }

    public String getAbn() {
        return abn;
    }

    public List<TidNameBean> getRows() {
        return rows;
    }

    public void setRows(List<TidNameBean> rows) {
        this.rows = rows;
    }

    public String getVitem() {
        return vitem;
    }

    @Override
    public String getUrl() {
        return url;
    }

    @Override
    public String getInvestor() {
        return investor;
    }

    public String getJiage() {
        return jiage;
    }

    public String getCompanyname() {
        return companyname;
    }

    public String getAvatar() {
        return avatar;
    }

    @Override
    public String getSource_name() {
        return source_name;
    }

    @Override
    public String getChanged() {
        return changed;
    }

    public int getIsTop() {
        return isTop;
    }

    @Override
    public String getShowtype() {
        return showtype;
    }

    public String getJy_xingzhi() {
        return jy_xingzhi;
    }

    @Override
    public String getTitle() {
        return title;
    }

    public String getMobile() {
        return mobile;
    }

    public String getUid() {
        return uid;
    }

    public String getStatus() {
        return status;
    }

    public String getSticky() {
        return sticky;
    }

    @Override
    public List<String> getPhoto() {
        return photo;
    }

    @Override
    public String get_id() {
        return _id;
    }

    @Override
    public String getDoctype() {
        return doctype;
    }

    public int getClassify() {
        return classify;
    }

    @Override
    public String getComm_nums() {
        return comm_nums;
    }

    public String getTelephone() {
        return telephone;
    }

    public String getContact() {
        return contact;
    }

    public String getRender_service() {
        return render_service;
    }

    public String getPet_trade() {
        return pet_trade;
    }

    public String getName() {
        return name;
    }

    public String getVideopic() {
        return videopic;
    }

    public String getCompanyprofile() {
        return companyprofile;
    }

    /**
     * Private, so code outside this class has no setter for url even though getUrl is public.
     */
    private void setUrl(String url) {
        this.url = url;
    }

    public void setAbn(String abn) {
        this.abn = abn;
    }

    public void setVitem(String vitem) {
        this.vitem = vitem;
    }

    public void setInvestor(String investor) {
        this.investor = investor;
    }

    public void setJiage(String jiage) {
        this.jiage = jiage;
    }

    public void setCompanyname(String companyname) {
        this.companyname = companyname;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setSource_name(String source_name) {
        this.source_name = source_name;
    }

    public void setChanged(String changed) {
        this.changed = changed;
    }

    public void setIsTop(int isTop) {
        this.isTop = isTop;
    }

    public void setShowtype(String showtype) {
        this.showtype = showtype;
    }

    public void setJy_xingzhi(String jy_xingzhi) {
        this.jy_xingzhi = jy_xingzhi;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setSticky(String sticky) {
        this.sticky = sticky;
    }

    public void setPhoto(List<String> photo) {
        this.photo = photo;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public void setDoctype(String doctype) {
        this.doctype = doctype;
    }

    public void setComm_nums(String comm_nums) {
        this.comm_nums = comm_nums;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }

    public void setRender_service(String render_service) {
        this.render_service = render_service;
    }

    public void setPet_trade(String pet_trade) {
        this.pet_trade = pet_trade;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setVideopic(String videopic) {
        this.videopic = videopic;
    }

    public void setCompanyprofile(String companyprofile) {
        this.companyprofile = companyprofile;
    }

    /**
     * Accepts any int; nothing here limits it to particular values, and a bean never set reads 0.
     */
    public void setClassify(int classify) {
        this.classify = classify;
    }

    /**
     * Delegates to getChanged, so a subclass override of getChanged also changes this value.
     */
    @Override
    public String get_iChanged() {
        return getChanged();
    }

    /**
     * Returns the result of get_id, so both id accessors always give the same string.
     */
    @Override
    public String get_iid() {
        return get_id();
    }
}
