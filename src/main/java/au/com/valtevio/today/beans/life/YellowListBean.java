/*
 * Holds one list entry for display, extending BaseWithAds. It overrides several base accessors so
 * the base type reads these fields: title, url, photo, showtype, source_name, comm_nums, changed,
 * investor, doctype and _id. get_iid and get_iChanged route through get_id and getChanged, so each
 * pair yields the same value. Every field has a public setter except url, whose setter is private.
 */
package au.com.valtevio.today.beans.life;

import java.util.List;

/**
 * 
 * @ClassName: YellowListBean 定制对象 用于列表
 */
public class YellowListBean extends BaseWithAds {

	/**
	 * id
	 */
	private String	_id;

	/**
	 * 名称
	 */
	private String	name;

	/**
	 * 公司名称
	 */
	private String	companyname;

	/**
	 * 联系人
	 */
	private String	contact;

	/**
	 * 联系电话手机
	 */
	private String	mobile;

	/**
	 * 联系电话固话
	 */
	private String	telephone;

	/**
	 * 地址
	 */
	private String	url;

	/**
	 * 公司简介
	 */
	private String	companyprofile;

	/**
	 * 图片地址
	 */
	private List<String>	photo;

	/**
	 * 价格
	 */
	private String	jiage;




	/**
	 * Uid
	 */
	private String	uid;

	/**
	 * status
	 */
	private String	status;

	/**
	 * Returned by the overriding getInvestor, so the base type sees this value; it is null until
	 * setInvestor runs.
	 */
	private String	investor;

	private String comm_nums;

	private String sticky;

	/**
	 * 标题
	 */
	private String	title;
	
	/**
	 * 头像
	 */
	private String  avatar;
	
	/**
	 * 类型
	 */
	private String showtype;
	
	/**
	 * 变化
	 */
	private String changed;

	/**
	 * 来源
	 */
	private String source_name;
	

	/**
	 * These five fields carry defaults, "" for the strings and 0 for classify, so their getters
	 * never return null on a new object; the other fields start as null.
	 */
	private String abn = "";
	  
	private int 	classify = 0;
	
	private String vitem = "";
	
	private String doctype = "";

	private String videopic = "";

	public String getAbn() {
		return abn;
	}

	public String getAvatar() {
		return avatar;
	}

	/**
	 * Overrides the base accessor so the base type reads this class's changed field; get_iChanged
	 * also routes through this method.
	 */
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

	public String getCompanyname() {
		return companyname;
	}

	public String getCompanyprofile() {
		return companyprofile;
	}

	public String getContact() {
		return contact;
	}



	@Override
	public String getDoctype() {
		return doctype;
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

	public String getName() {
		return name;
	}

	/**
	 * Returns the stored list itself, so changes made through the result are seen by this object;
	 * it is null until setPhoto runs.
	 */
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

	public String getSticky() {
		return sticky;
	}

	public String getTelephone() {
		return telephone;
	}

	@Override
	public String getTitle() {
		return title;
	}

	public String getUid() {
		return uid;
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
	 * Delegates to getChanged instead of reading the field, so an override of getChanged in a
	 * subclass also changes this result.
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
	 * Delegates to get_id, so both methods give the same value, which is null until set_id is
	 * called.
	 */
	@Override
	public String get_iid() {
		return get_id();
	}
	/**
	 * Private, so no caller outside this class can assign url through this method; every other
	 * field has a public setter.
	 */
	private void  setUrl(String url) {
		this.url = url;
	}

	/**以下设置部分*/
	
	public void setAbn(String abn) {
		this.abn = abn;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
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

	public void setCompanyname(String companyname) {
		this.companyname = companyname;
	}

	public void setCompanyprofile(String companyprofile) {
		this.companyprofile = companyprofile;
	}

	public void setContact(String contact) {
		this.contact = contact;
	}

	public void setDoctype(String doctype) {
		this.doctype = doctype;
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

	public void setName(String name) {
		this.name = name;
	}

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

	public void setSticky(String sticky) {
		this.sticky = sticky;
	}

	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public void setVideopic(String videopic) {
		this.videopic = videopic;
	}

	public void setVitem(String vitem) {
		this.vitem = vitem;
	}

	public void set_id(String _id) {
		this._id = _id;
	}
	
}
