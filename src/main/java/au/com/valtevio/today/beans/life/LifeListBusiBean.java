/*
 * Carries one list entry's values in private fields, each with a getter and setter, on a
 * BaseWithAds base. Overridden getters supply the superclass's accessors from this entry's fields.
 * get_iChanged and get_iid route through getChanged and get_id, so each pair of names returns one
 * shared value. Values pass through unchanged: no parsing, defaulting beyond the field
 * initialisers, or validation happens here.
 */
package au.com.valtevio.today.beans.life;

import java.util.List;

public class LifeListBusiBean extends BaseWithAds {


    private String _id;
    private String title;
    private String url;
    private String telephone;
    private List<String> photo;
    private String changed;
    private String mobile;
    private String jiage;
    private String status;
    private String global_placa;
    /**
     * A primitive int, so it reads 0 when no value was ever set.
     */
    private int isTop;

    /**
     * postor, hangye and open_year are stored and returned as plain Strings. Nothing in this class
     * reads or combines them.
     */
    private String postor;
    private String source_name;
    private String contact;
    private String hangye;
    private String investor;
    private String showtype;
    private String comm_nums;
    private String vitem;
    private String open_year;
    /**
     * doctype and videopic start as "", so getDoctype and getVideopic return "" rather than null
     * until a setter replaces them, possibly with null.
     */
    private String doctype = "";
    private String videopic = "";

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

    public String getHangye() {
        return hangye;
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

    public String getOpen_year() {
        return open_year;
    }

    @Override
    public List<String> getPhoto() {
        return photo;
    }

    public String getPostor() {
        return postor;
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

    /**
     * telephone and mobile are separate fields with separate accessors. Neither falls back to the
     * other when empty.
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

    public String getVideopic() {
        return videopic;
    }

    public String getVitem() {
        return vitem;
    }

    /**
     * Calls getChanged instead of reading the field, so an override of getChanged in a subclass
     * also decides this value.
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
     * Returns whatever get_id returns, keeping the two id names in step.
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

    public void setGlobal_placa(String global_placa) {
        this.global_placa = global_placa;
    }

    public void setHangye(String hangye) {
        this.hangye = hangye;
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

    public void setOpen_year(String open_year) {
        this.open_year = open_year;
    }

    /**
     * Keeps a reference to the given list, not a copy. Changes the caller makes to that list
     * afterwards are visible through getPhoto, and null makes getPhoto return null.
     */
    public void setPhoto(List<String> photo) {
        this.photo = photo;
    }

    public void setPostor(String postor) {
        this.postor = postor;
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

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    private void setUrl(String url) {
        this.url = url;
    }

    public void setVideopic(String videopic) {
        this.videopic = videopic;
    }

    public void setVitem(String vitem) {
        this.vitem = vitem;
    }

    /**
     * _id is filled only here. Until then get_id and get_iid both give null.
     */
    public void set_id(String _id) {
        this._id = _id;
    }
}
