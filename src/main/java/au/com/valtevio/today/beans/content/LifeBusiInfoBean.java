/*
 * Holds one listing record that adds companyname, hangye and a separate address to the common
 * listing fields, as a Serializable bean exposed through LifeDetailInfo. The interface getters
 * read straight from fields, except getSource, which returns a constant. The other getters and
 * setters are plain accessors with no validation or conversion.
 */
package au.com.valtevio.today.beans.content;

import au.com.valtevio.today.beans.LifeDetailInfo;

import java.io.Serializable;
import java.util.List;

/**
 * No field is initialised, so every getter returns null until its setter runs.
 */
public class LifeBusiInfoBean implements Serializable,LifeDetailInfo {

	private String _id;
	// 标签和tag
	private String classify;
	private String comment;
	private String created;
	private String domain_id;
	private String manage_password;
	private String put_avatar;
	private String put_name;
	private String uid;
	private String promote;
	private String recommend;
	private String sticky;
	private String changed;
	private String type_name;
	/**
	 * global_placa and address are independent here, because getAddress reads address. Setting one
	 * never changes the other, unlike the book and car beans, where getAddress returns
	 * global_placa.
	 */
	private String global_placa;
	private String status;
	private String path;
	private String jiage;
	private String title;
	private String highlight;
	// 说明
	private String aboutme;
	private String mobile;
	private String telephone;
	
	// 邮箱
	private String email;

	private String companyname;
	private String iskeep;
	private String totalcount;
	private String qq;
	private String hangye;
	// 微信
	private String weixin;
	// 联系人
	private String contact;
	// 联系地址
	private String address;
	/**
	 * The list reference is stored and returned as is, with no copy, so edits through getPhoto
	 * change this bean; it is null until setPhoto runs.
	 */
	private List<String> photo;
	private String vitem;

	/**
	 * Returns null until set_id runs; nothing here checks for an empty value.
	 */
	@Override
	public String get_id() {
		return _id;
	}

	public String getClassify() {
		return classify;
	}

	public String getComment() {
		return comment;
	}

	public String getCreated() {
		return created;
	}

	public String getDomain_id() {
		return domain_id;
	}

	@Override
	public String getManage_password() {
		return manage_password;
	}

	public String getPut_avatar() {
		return put_avatar;
	}

	public String getPut_name() {
		return put_name;
	}

	@Override
	public String getUid() {
		return uid;
	}

	public String getPromote() {
		return promote;
	}

	public String getRecommend() {
		return recommend;
	}

	public String getSticky() {
		return sticky;
	}

	@Override
	public String getChanged() {
		return changed;
	}

	public String getType_name() {
		return type_name;
	}

	public String getGlobal_placa() {
		return global_placa;
	}

	@Override
	public String getStatus() {
		return status;
	}

	public String getPath() {
		return path;
	}

	/**
	 * jiage is held and returned as text, so any comparison or arithmetic on it needs parsing by
	 * the caller, who must also allow for null.
	 */
	@Override
	public String getJiage() {
		return jiage;
	}

	@Override
	public String getTitle() {
		return title;
	}

	public String getHighlight() {
		return highlight;
	}

	@Override
	public String getAboutme() {
		return aboutme;
	}

	@Override
	public String getMobile() {
		return mobile;
	}

	@Override
	public String getTelephone() {
		return telephone;
	}



	@Override
	public String getEmail() {
		return email;
	}

	@Override
	public String getQq() {
		return qq;
	}

	@Override
	public String getWeixin() {
		return weixin;
	}

	@Override
	public String getContact() {
		return contact;
	}

	public void set_id(String _id) {
		this._id = _id;
	}

	public void setClassify(String classify) {
		this.classify = classify;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public void setCreated(String created) {
		this.created = created;
	}

	public void setDomain_id(String domain_id) {
		this.domain_id = domain_id;
	}

	public void setManage_password(String manage_password) {
		this.manage_password = manage_password;
	}

	public void setPut_avatar(String put_avatar) {
		this.put_avatar = put_avatar;
	}

	public void setPut_name(String put_name) {
		this.put_name = put_name;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public void setPromote(String promote) {
		this.promote = promote;
	}

	public void setRecommend(String recommend) {
		this.recommend = recommend;
	}

	public void setSticky(String sticky) {
		this.sticky = sticky;
	}

	public void setChanged(String changed) {
		this.changed = changed;
	}

	public void setType_name(String type_name) {
		this.type_name = type_name;
	}

	public void setGlobal_placa(String global_placa) {
		this.global_placa = global_placa;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public void setJiage(String jiage) {
		this.jiage = jiage;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setHighlight(String highlight) {
		this.highlight = highlight;
	}

	public void setAboutme(String aboutme) {
		this.aboutme = aboutme;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}



	public void setEmail(String email) {
		this.email = email;
	}

	public void setQq(String qq) {
		this.qq = qq;
	}

	public void setWeixin(String weixin) {
		this.weixin = weixin;
	}

	public void setContact(String contact) {
		this.contact = contact;
	}

	public List<String> getPhoto() {
		return photo;
	}

	public void setPhoto(List<String> photo) {
		this.photo = photo;
	}

	public String getVitem() {
		return vitem;
	}

	public void setVitem(String vitem) {
		this.vitem = vitem;
	}

	public String getHangye() {
		return hangye;
	}

	public void setHangye(String hangye) {
		this.hangye = hangye;
	}

	/**
	 * Returns only the address field set by setAddress. It stays null even when global_placa is
	 * set, because nothing here falls back to global_placa.
	 */
	@Override
	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getCompanyname() {
		return companyname;
	}

	public void setCompanyname(String companyname) {
		this.companyname = companyname;
	}

	/**
	 * iskeep is stored as a string and returned unchanged; this class attaches no meaning to its
	 * values.
	 */
	@Override
	public String getIskeep() {
		return iskeep;
	}

	public void setIskeep(String iskeep) {
		this.iskeep = iskeep;
	}

	public String getTotalcount() {
		return totalcount;
	}

	/**
	 * totalcount is text and nothing here parses it, so numeric use must convert it and allow for
	 * null.
	 */
	public void setTotalcount(String totalcount) {
		this.totalcount = totalcount;
	}

	/**
	 * Always returns "all" whatever the record holds; there is no source field, so no setter can
	 * change the result.
	 */
	@Override
	public String getSource() {
		return "all";
	}
}
