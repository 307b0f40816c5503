/*
 * Holds one list entry's values in private fields with getters and setters, on a BaseWithAds base.
 * Overridden getters answer the superclass's accessors from these fields. get_iChanged and get_iid
 * delegate to getChanged and get_id so both names in each pair agree. classify is a primitive int,
 * and fangshi is a list of Integers rather than a single String.
 */
package au.com.valtevio.today.beans.life;

import java.util.ArrayList;
import java.util.List;

public class LifeListForRentSearchBean extends BaseWithAds {


    private String _id;
    private String status;
    /**
     * A primitive int, so it reads 0 when no value was ever set.
     */
    private int classify;
    private String telephone;
    private String url;
    private String global_placa;
    private String huxing;
    private String changed;
    private String mobile;
    private String title;
    private String source_name;
    private String investor;
    private String jiage;
    private String contact;
    private String showtype;
    private String source;
    private String comm_nums;
    /**
     * Starts as "", so getDoctype gives "" instead of null until setDoctype stores something else.
     */
    private String doctype = "";
    private List<String> photo;
    /**
     * Starts as an empty ArrayList, so getFangshi returns an empty list, not null, until
     * setFangshi replaces it. Passing null to setFangshi makes getFangshi return null.
     */
    private List<Integer> fangshi = new ArrayList<>();


    @Override
    public String getChanged() {
        return changed;
    }

    public int getClassify() {
        return classify;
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

    /**
     * Returns the stored list itself. Elements a caller adds or removes change this object's
     * value.
     */
    public List<Integer> getFangshi() {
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

    /**
     * Reads through getChanged, so a subclass override of getChanged also changes this result.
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
     * Delegates to get_id, so both id accessors always return the same value.
     */
    @Override
    public String get_iid() {
        return get_id();
    }

    public void setChanged(String changed) {
        this.changed = changed;
    }

    public void setClassify(int classify) {
        this.classify = classify;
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

    /**
     * Replaces the starting empty list with the caller's list reference rather than copying its
     * elements.
     */
    public void setFangshi(List<Integer> fangshi) {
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

    public void setJiage(String jiage) {
        this.jiage = jiage;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    /**
     * Keeps the given list object itself. Null makes getPhoto return null.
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

    /**
     * _id is set only here. Until then get_id and get_iid both return null.
     */
    public void set_id(String _id) {
        this._id = _id;
    }
}
