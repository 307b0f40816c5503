/*
 * Holds one job listing with mostly string fields, where industry and classify are ints and nature
 * is a list of integers, unlike the string-typed versions in LifeListJobBean; it also has no vitem
 * or isTop. Getters marked as overrides answer BaseWithAds methods, and get_iChanged and get_iid
 * delegate to getChanged and get_id so each pair agrees. Setters store exactly what they receive
 * with no checks or copies.
 */
package au.com.valtevio.today.beans.life;

import java.util.ArrayList;
import java.util.List;

public class LifeListJobSearchBean extends BaseWithAds {
    private String companyname;
    /**
     * Empty-string default, so getDoctype returns "" until setDoctype stores another value, which
     * may be null.
     */
    private String doctype = "";
    private String changed;
    private String email;
    private String global_placa;
    private String mobile;
    private String contact;
    private String url;
    private String status;
    private String title;
    private String showtype;
    private String source_name;
    private String comm_nums;
    private List<String> photo;
    private String telephone;
    private String _id;
    private String salary;
    private String investor;
    private String wedu;
    private String sex;

    private String experience;

    /**
     * An int here, so an absent value reads as 0 and cannot be told apart from an explicit 0.
     */
    private int industry;

    /**
     * Also defaults to 0; nothing limits the values setClassify accepts.
     */
    private int classify;

    /**
     * Starts as an empty list, so getNature on a fresh bean returns a list rather than null;
     * setNature replaces the whole list and can put null back.
     */
    private List<Integer> nature = new ArrayList<>();

    public LifeListJobSearchBean() {
    }

    public String getCompanyname() {
        return companyname;
    }

    @Override
    public String getDoctype() {
        return doctype;
    }

    @Override
    public String getChanged() {
        return changed;
    }

    public String getEmail() {
        return email;
    }

    public String getGlobal_placa() {
        return global_placa;
    }

    public String getMobile() {
        return mobile;
    }

    public String getContact() {
        return contact;
    }

    @Override
    public String getUrl() {
        return url;
    }

    public String getStatus() {
        return status;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public String getShowtype() {
        return showtype;
    }

    @Override
    public String getSource_name() {
        return source_name;
    }

    @Override
    public String getComm_nums() {
        return comm_nums;
    }

    @Override
    public List<String> getPhoto() {
        return photo;
    }

    public String getTelephone() {
        return telephone;
    }

    @Override
    public String get_id() {
        return _id;
    }

    public String getSalary() {
        return salary;
    }

    @Override
    public String getInvestor() {
        return investor;
    }

    public String getWedu() {
        return wedu;
    }

    public String getSex() {
        return sex;
    }

    public String getExperience() {
        return experience;
    }

    public int getIndustry() {
        return industry;
    }

    /**
     * Returns the stored list itself, so a caller that adds to or clears it changes this bean's
     * state directly.
     */
    public List<Integer> getNature() {
        return nature;
    }

    public int getClassify() {
        return classify;
    }

    /**
     * Private, so code outside this class has no setter for url while getUrl stays public.
     */
    private void setUrl(String url) {
        this.url = url;
    }

    public void setCompanyname(String companyname) {
        this.companyname = companyname;
    }

    public void setDoctype(String doctype) {
        this.doctype = doctype;
    }

    public void setChanged(String changed) {
        this.changed = changed;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setGlobal_placa(String global_placa) {
        this.global_placa = global_placa;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }

    public void setStatus(String status) {
        this.status = status;
    }


    public void setTitle(String title) {
        this.title = title;
    }

    public void setShowtype(String showtype) {
        this.showtype = showtype;
    }

    public void setSource_name(String source_name) {
        this.source_name = source_name;
    }

    public void setComm_nums(String comm_nums) {
        this.comm_nums = comm_nums;
    }

    public void setPhoto(List<String> photo) {
        this.photo = photo;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public void setSalary(String salary) {
        this.salary = salary;
    }

    public void setInvestor(String investor) {
        this.investor = investor;
    }


    public void setWedu(String wedu) {
        this.wedu = wedu;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public void setExperience(String experience) {
        this.experience = experience;
    }

    public void setIndustry(int industry) {
        this.industry = industry;
    }

    /**
     * Keeps the caller's list rather than a copy, dropping the empty list that was held before.
     */
    public void setNature(List<Integer> nature) {
        this.nature = nature;
    }

    public void setClassify(int classify) {
        this.classify = classify;
    }

    /**
     * Goes through getChanged, so a subclass override of getChanged also changes this value.
     */
    @Override
    public String get_iChanged() {
        return getChanged();
    }

    /**
     * Delegates to get_id, so both id accessors always return the same string.
     */
    @Override
    public String get_iid() {
        return get_id();
    }

}
