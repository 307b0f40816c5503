/*
 * Holds the values of one list entry in private fields with getters and setters, on top of
 * BaseWithAds. The overridden getters answer the superclass's accessors with this entry's own
 * fields. get_iChanged and get_iid call getChanged and get_id, so each pair always returns the
 * same value. Nothing is checked or converted: every getter returns exactly what was last stored,
 * or the field's starting value.
 */
package au.com.valtevio.today.beans.life;

import java.util.List;

public class LifeListBookBean  extends BaseWithAds {
    /**
     * domain_id and cateidMap are public and are read and written directly, with no accessor.
     * cateidMap starts as "", while domain_id starts as null.
     */
    public String domain_id;


    private String _id;
    private String title;
    private String url;
    private String avatar;
    private String uid;
    private String source_name;
    /**
     * The photo list is the one getPhoto hands to the superclass's accessor. It stays null until
     * setPhoto is called.
     */
    private List<String> photo;
    private String changed;
    private String mobile;
    private String jiage;
    private String status;
    private String name;
    private String buysell;
    private String global_placa;
    /**
     * A primitive int, so an entry that never receives a value reads 0 rather than null.
     */
    private int isTop;
    public String cateidMap = "";
    /**
     * doctype, videopic and video start as "", so their getters return "" instead of null until a
     * setter stores another value. That value may itself be null.
     */
    private String doctype = "";
    private String university;
    private String contact;
    private String showtype;
    private String investor;
    private String comm_nums;
    private String vitem;
    private String videopic = "";
    private String video = "";

    public String getAvatar() {
        return avatar;
    }

    public String getBuysell() {
        return buysell;
    }

    @Override
    public String getChanged() {
        return changed;
    }

    @Override
    public String getComm_nums() {
        return comm_nums;
    }

    public String getContact() {
        return contact;
    }

    @Override
    public String getDoctype() {
        return doctype;
    }

    public String getGlobal_placa() {
        return global_placa;
    }

    @Override
    public String getInvestor() {
        return investor;
    }

    public int getIsTop() {
        return isTop;
    }

    public String getJiage() {
        return jiage;
    }

    public String getMobile() {
        return mobile;
    }

    public String getName() {
        return name;
    }

    @Override
    public List<String> getPhoto() {
        return photo;
    }

    @Override
    public String getShowtype() {
        return showtype;
    }

    @Override
    public String getSource_name() {
        return source_name;
    }

    public String getStatus() {
        return status;
    }

    @Override
    public String getTitle() {
        return title;
    }

    public String getUid() {
        return uid;
    }

    public String getUniversity() {
        return university;
    }

    @Override
    public String getUrl() {
        return url;
    }

    public String getVideo() {
        return video;
    }

    public String getVideopic() {
        return videopic;
    }

    public String getVitem() {
        return vitem;
    }

    /**
     * Goes through getChanged rather than the field, so a subclass that overrides getChanged also
     * changes this result.
     */
    @Override
    public String get_iChanged() {
        return getChanged();
    }

    @Override
    public String get_id() {
        return _id;
    }

    /**
     * Delegates to get_id, so both id accessors always agree, including when a subclass overrides
     * get_id.
     */
    @Override
    public String get_iid() {
        return get_id();
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setBuysell(String buysell) {
        this.buysell = buysell;
    }

    public void setChanged(String changed) {
        this.changed = changed;
    }

    public void setComm_nums(String comm_nums) {
        this.comm_nums = comm_nums;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }

    public void setDoctype(String doctype) {
        this.doctype = doctype;
    }

    public void setGlobal_placa(String global_placa) {
        this.global_placa = global_placa;
    }

    public void setInvestor(String investor) {
        this.investor = investor;
    }

    public void setIsTop(int isTop) {
        this.isTop = isTop;
    }

    public void setJiage(String jiage) {
        this.jiage = jiage;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Stores the caller's list object itself, not a copy. Later changes to that list therefore
     * show through getPhoto, and passing null makes getPhoto return null.
     */
    public void setPhoto(List<String> photo) {
        this.photo = photo;
    }

    public void setShowtype(String showtype) {
        this.showtype = showtype;
    }

    public void setSource_name(String source_name) {
        this.source_name = source_name;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    private void setUrl(String url) {
        this.url = url;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setUniversity(String university) {
        this.university = university;
    }

    public void setVideo(String video) {
        this.video = video;
    }

    public void setVideopic(String videopic) {
        this.videopic = videopic;
    }

    public void setVitem(String vitem) {
        this.vitem = vitem;
    }

    /**
     * The only way to fill _id in this class. get_id and get_iid both return null until it is
     * called.
     */
    public void set_id(String _id) {
        this._id = _id;
    }
}
