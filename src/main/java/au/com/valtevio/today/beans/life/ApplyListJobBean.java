/*
 * Flat text record for one job listing that was applied to. It carries the application's id and
 * creation time next to the job's company, contact, pay and requirement details. It extends
 * BaseWithAds, which supplies the ad and jump fields, and answers the LifeItem feed accessors from
 * its own fields. The aliased accessors get_iid and get_iChanged forward to get_id and getChanged.
 * Photo and show type are fixed values rather than stored ones, so a feed can handle this record
 * like other life items.
 */
package au.com.valtevio.today.beans.life;

import java.util.List;

/**
 * 申请的工作清单。
 */
public class ApplyListJobBean extends BaseWithAds {
    /**
     * Item id, read by get_id and, through it, by get_iid.
     */
    private String _id;
    /**
     * When the application was made, kept as text; nothing here parses it.
     */
    private String apply_created;
    private String apply_id;// 申请信息_id
    private String changed;
    private String comm_nums;
    private String companyname;
    private String contact;
    private String email;
    private String experience;
    private String global_placa;
    private String industry;
    private String investor;
    private String mobile;
    private String nature;
    private String salary;
    private String sex;
    private String source_name;
    private String telephone;
    private String title;
    private String url;
    private String wedu;
    /**
     * Starts at "0", so getDoctype returns null only if setDoctype is given null.
     */
    private String doctype = "0";

    private void setUrl(String url) {
        this.url = url;
    }

    public String getApply_created() {
        return apply_created;
    }

    public String getApply_id() {
        return apply_id;
    }

    /**
     * Answers LifeItem's accessor from this record's own changed field; get_iChanged also reads
     * through here.
     */
    @Override
    public String getChanged() {
        return changed;
    }

    @Override
    public String getComm_nums() {
        return comm_nums;
    }

    public String getCompanyname() {
        return companyname;
    }

    public String getContact() {
        return contact;
    }

    @Override
    public String getDoctype() {
        return doctype;
    }

    public String getEmail() {
        return email;
    }

    public String getExperience() {
        return experience;
    }

    public String getGlobal_placa() {
        return global_placa;
    }

    public String getIndustry() {
        return industry;
    }

    @Override
    public String getInvestor() {
        return investor;
    }

    public String getMobile() {
        return mobile;
    }

    public String getNature() {
        return nature;
    }

    public String getSalary() {
        return salary;
    }

    public String getSex() {
        return sex;
    }

    @Override
    public String getSource_name() {
        return source_name;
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

    public String getWedu() {
        return wedu;
    }

    /**
     * Forwards to getChanged, so a subclass that overrides getChanged changes this value too.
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
     * Same forwarding for the id, so get_iid and get_id agree unless a subclass overrides get_iid
     * itself.
     */
    @Override
    public String get_iid() {
        return get_id();
    }

    public void setApply_created(String apply_created) {
        this.apply_created = apply_created;
    }

    public void setApply_id(String apply_id) {
        this.apply_id = apply_id;
    }

    public void setChanged(String changed) {
        this.changed = changed;
    }

    public void setComm_nums(String comm_nums) {
        this.comm_nums = comm_nums;
    }

    public void setCompanyname(String companyname) {
        this.companyname = companyname;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }

    public void setDoctype(String doctype) {
        this.doctype = doctype;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setExperience(String experience) {
        this.experience = experience;
    }

    public void setGlobal_placa(String global_placa) {
        this.global_placa = global_placa;
    }

    public void setIndustry(String industry) {
        this.industry = industry;
    }

    public void setInvestor(String investor) {
        this.investor = investor;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setNature(String nature) {
        this.nature = nature;
    }

    public void setSalary(String salary) {
        this.salary = salary;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public void setSource_name(String source_name) {
        this.source_name = source_name;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setWedu(String wedu) {
        this.wedu = wedu;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    /**
     * Always null, since this record keeps no photo list; code reading LifeItem photos gets null
     * here rather than an empty list.
     */
    @Override
    public List<String> getPhoto() {
        return null;
    }

    /**
     * Fixed at "0" whatever the data; unlike doctype it has no field or setter behind it.
     */
    @Override
    public String getShowtype() {
        return "0";
    }
}
