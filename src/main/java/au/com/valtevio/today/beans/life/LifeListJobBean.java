/*
 * Holds one job listing as a mutable bean of string fields, an int isTop and a photo list, each
 * read and written through a plain getter and setter pair. The getters marked as overrides answer
 * methods declared in BaseWithAds, so code that works through that supertype reads title, url,
 * photo, doctype, comm_nums and the other shared fields from this object. get_iChanged and get_iid
 * answer by calling getChanged and get_id, so each pair always agrees. Nothing is checked or
 * copied: every setter stores exactly the reference or value it is given, null included.
 */
package au.com.valtevio.today.beans.life;

import java.util.List;

public class LifeListJobBean extends BaseWithAds {
    private String companyname;
    /**
     * Starts as an empty string, so getDoctype returns "" rather than null on a fresh bean;
     * setDoctype can still store null.
     */
    private String doctype = "";
    private String changed;
    private String email;
    private String global_placa;
    private String mobile;
    private String contact;
    private String url;
    private String status;
    private String vitem;
    private String title;
    /**
     * Primitive int, so a value that was never set reads as 0 and cannot be told apart from an
     * explicit 0; no range is enforced.
     */
    private int isTop;
    private String showtype;
    private String source_name;
    private String comm_nums;
    /**
     * setPhoto keeps the caller's list itself, so later changes to that list show through
     * getPhoto, and changes made through getPhoto reach the caller's list.
     */
    private List<String> photo;
    private String telephone;
    private String _id;
    private String salary;
    private String experience;
    private String industry;
    private String investor;
    private String nature;
    private String wedu;
    private String sex;

    public int getIsTop() {
        return isTop;
    }

    public void setIsTop(int isTop) {
        this.isTop = isTop;
    }

    public LifeListJobBean() {
    }

    public String getCompanyname() {
        return companyname;
    }

    /**
     * Returns this bean's own field, which carries the empty-string default, in place of the
     * BaseWithAds version.
     */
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

    public String getVitem() {
        return vitem;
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

    public String getExperience() {
        return experience;
    }

    public String getIndustry() {
        return industry;
    }

    @Override
    public String getInvestor() {
        return investor;
    }

    public String getNature() {
        return nature;
    }

    public String getWedu() {
        return wedu;
    }

    public String getSex() {
        return sex;
    }

    /**
     * Private, so code outside this class has no setter for url even though getUrl is public and
     * overrides the supertype method.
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

    public void setVitem(String vitem) {
        this.vitem = vitem;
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

    public void setExperience(String experience) {
        this.experience = experience;
    }

    public void setIndustry(String industry) {
        this.industry = industry;
    }

    public void setInvestor(String investor) {
        this.investor = investor;
    }

    public void setNature(String nature) {
        this.nature = nature;
    }

    public void setWedu(String wedu) {
        this.wedu = wedu;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    /**
     * Calls getChanged instead of reading the field, so a subclass that overrides getChanged
     * changes this result as well.
     */
    @Override
    public String get_iChanged() {
        return getChanged();
    }

    /**
     * Returns whatever get_id returns, so the two ways of reading the id stay the same value.
     */
    @Override
    public String get_iid() {
        return get_id();
    }

}
