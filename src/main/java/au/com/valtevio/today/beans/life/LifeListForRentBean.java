/*
 * Stores one list entry's values in private fields with getters and setters, on a BaseWithAds
 * base. Getters marked as overrides supply the superclass's accessors from these fields.
 * get_iChanged and get_iid call getChanged and get_id, so each pair of names always returns one
 * value. Every getter returns the stored value unchanged, or the field's initial value if nothing
 * was set.
 */
package au.com.valtevio.today.beans.life;

import java.util.List;

public class LifeListForRentBean extends BaseWithAds {


    private String _id;
    private String title;
    private String url;
    private String telephone;
    private List<String> photo;
    private String changed;
    private String mobile;
    private String jiage;
    private String huxing;
    private String status;
    private String global_placa;
    /**
     * A primitive int, so it reads 0 when never set.
     */
    private int isTop;

    private String source_name;
    private String contact;
    /**
     * fangshi here is a single String. Nothing in this class parses or checks it.
     */
    private String fangshi;
    private String showtype;
    private String source;
    private String investor;
    private String comm_nums;
    private String vitem;
    /**
     * The only field with an initialiser: getDoctype returns "" rather than null until setDoctype
     * replaces it, possibly with null.
     */
    private String doctype = "";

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

    public String getFangshi() {
        return fangshi;
    }

    public String getGlobal_placa() {
        return global_placa;
    }

    public String getHuxing() {
        return huxing;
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

    @Override
    public List<String> getPhoto() {
        return photo;
    }

    @Override
    public String getShowtype() {
        return showtype;
    }

    public String getSource() {
        return source;
    }

    @Override
    public String getSource_name() {
        return source_name;
    }

    public String getStatus() {
        return status;
    }

    /**
     * telephone and mobile are kept apart. Neither getter falls back to the other field when its
     * own is empty.
     */
    public String getTelephone() {
        return telephone;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public String getUrl() {
        return url;
    }

    public String getVitem() {
        return vitem;
    }

    /**
     * Calls getChanged rather than the field, so an override of getChanged also decides this
     * value.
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
     * Returns get_id's result, keeping both id names equal.
     */
    @Override
    public String get_iid() {
        return get_id();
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

    public void setFangshi(String fangshi) {
        this.fangshi = fangshi;
    }

    public void setGlobal_placa(String global_placa) {
        this.global_placa = global_placa;
    }

    public void setHuxing(String huxing) {
        this.huxing = huxing;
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

    /**
     * Stores the caller's list object itself. Later edits to that list show through getPhoto, and
     * null makes getPhoto return null.
     */
    public void setPhoto(List<String> photo) {
        this.photo = photo;
    }

    public void setShowtype(String showtype) {
        this.showtype = showtype;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setSource_name(String source_name) {
        this.source_name = source_name;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    private void setUrl(String url) {
        this.url = url;
    }

    public void setVitem(String vitem) {
        this.vitem = vitem;
    }

    /**
     * _id is filled only through this setter. Until it is called, get_id and get_iid return null.
     */
    public void set_id(String _id) {
        this._id = _id;
    }
}
