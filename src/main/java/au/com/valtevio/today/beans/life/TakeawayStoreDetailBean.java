/*
 * Carries the details of one takeaway store as a serializable bean. It holds plain string fields
 * for contact, location, fee, timing and status data, string lists for dishes, sell_cycle, photo
 * and service, and a list of TakeawayMenuBean entries in rows. The type has no logic of its own:
 * callers fill it through the setters and read it back through the getters, which return the
 * stored references unchanged. Every string starts as "" and every list as an empty ArrayList, so
 * a new instance yields no nulls until a setter is given one.
 */
package au.com.valtevio.today.beans.life;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements Serializable, so Java serialization writes every field, including the elements of
 * rows; those elements must be Serializable themselves or writing the object throws
 * NotSerializableException.
 */
public class TakeawayStoreDetailBean implements Serializable {
	private String		ip				= "";
	private String		send_time		= "";
	private String		totalcount		= "";
	/**
	 * Coordinates are held as text, like the fee and count fields, so a caller that needs numbers
	 * must parse them. Double.parseDouble on the "" default throws NumberFormatException, so check
	 * for empty first.
	 */
	private String		lng				= "";
	private ArrayList<String>	dishes			= new ArrayList<String>();
	private String		weixin			= "";
	private String		comm_nums		= "";
	private String		status			= "";
	private String		lat				= "";
	/**
	 * send_fee and start_fee keep whatever text the setter received; nothing here checks or rounds
	 * it, so "5.50" comes back as exactly "5.50".
	 */
	private String		send_fee		= "";
	private String		loc				= "";
	private String		address			= "";
	private ArrayList<String>	sell_cycle		= new ArrayList<String>();
	private String		global_placa	= "";
	private String		title			= "";
	private String		start_fee		= "";
	private ArrayList<String>	photo			= new ArrayList<String>();
	private String		totaltimes		= "";
	private String		comment			= "";
	private String		telephone		= "";
	private String		uid				= "";
	private String		classify		= "";
	private String		contact			= "";
	private String		_id				= "";
	private String		changed			= "";
	private String		begin			= "";
	private String		domain_id		= "";
	private String		jiage			= "";
	private ArrayList<String>	service			= new ArrayList<String>();
	private String		highlight		= "";
	private String		created			= "";
	private String		end				= "";
	private String		aboutme			= "";
	private String		qq				= "";
	private String		email			= "";
	private String		mobile			= "";
	private String		path			= "";
	private String		put_name		= "";
	private String		put_avatar		= "";
	
	/**
	 * Declared as List rather than ArrayList, so setRows accepts any List implementation; the
	 * empty ArrayList default means getRows().size() is 0 on a new bean rather than a
	 * NullPointerException.
	 */
	private List<TakeawayMenuBean> rows = new ArrayList<TakeawayMenuBean>();
	
	public String getAboutme() {
		return aboutme;
	}
	public String getAddress() {
		return address;
	}
	public String getBegin() {
		return begin;
	}
	public String getChanged() {
		return changed;
	}
	public String getClassify() {
		return classify;
	}
	public String getComm_nums() {
		return comm_nums;
	}
	public String getComment() {
		return comment;
	}
	public String getContact() {
		return contact;
	}
	public String getCreated() {
		return created;
	}
	/**
	 * Returns the field itself, not a copy, so adding to the result changes this bean; the same
	 * holds for getPhoto, getSell_cycle, getService and getRows.
	 */
	public ArrayList<String> getDishes() {
		return dishes;
	}
	public String getDomain_id() {
		return domain_id;
	}
	public String getEmail() {
		return email;
	}
	public String getEnd() {
		return end;
	}
	public String getGlobal_placa() {
		return global_placa;
	}
	public String getHighlight() {
		return highlight;
	}
	public String getIp() {
		return ip;
	}
	public String getJiage() {
		return jiage;
	}
	public String getLat() {
		return lat;
	}
	public String getLng() {
		return lng;
	}
	public String getLoc() {
		return loc;
	}
	public String getMobile() {
		return mobile;
	}
	public String getPath() {
		return path;
	}
	public ArrayList<String> getPhoto() {
		return photo;
	}
	public String getPut_avatar() {
		return put_avatar;
	}
	public String getPut_name() {
		return put_name;
	}
	public String getQq() {
		return qq;
	}
	/**
	 * Callers iterating rows get the stored list directly, and a list passed to setRows that is
	 * later modified elsewhere shows those changes here too.
	 */
	public List<TakeawayMenuBean> getRows() {
		return rows;
	}
	public ArrayList<String> getSell_cycle() {
		return sell_cycle;
	}
	public String getSend_fee() {
		return send_fee;
	}
	public String getSend_time() {
		return send_time;
	}
	public ArrayList<String> getService() {
		return service;
	}
	public String getStart_fee() {
		return start_fee;
	}
	public String getStatus() {
		return status;
	}
	public String getTelephone() {
		return telephone;
	}
	public String getTitle() {
		return title;
	}
	public String getTotalcount() {
		return totalcount;
	}
	public String getTotaltimes() {
		return totaltimes;
	}
	public String getUid() {
		return uid;
	}
	public String getWeixin() {
		return weixin;
	}
	/**
	 * Accessor for _id; its name keeps the field's leading underscore, just as the other
	 * snake_case accessors such as getComm_nums mirror their fields.
	 */
	public String get_id() {
		return _id;
	}
	public void setAboutme(String aboutme) {
		this.aboutme = aboutme;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public void setBegin(String begin) {
		this.begin = begin;
	}
	public void setChanged(String changed) {
		this.changed = changed;
	}
	public void setClassify(String classify) {
		this.classify = classify;
	}
	public void setComm_nums(String comm_nums) {
		this.comm_nums = comm_nums;
	}
	public void setComment(String comment) {
		this.comment = comment;
	}
	public void setContact(String contact) {
		this.contact = contact;
	}
	public void setCreated(String created) {
		this.created = created;
	}
	/**
	 * Stores the given list by reference and accepts null, after which getDishes returns null
	 * instead of the empty default; the other list setters behave the same way.
	 */
	public void setDishes(ArrayList<String> dishes) {
		this.dishes = dishes;
	}
	public void setDomain_id(String domain_id) {
		this.domain_id = domain_id;
	}
	public void setEmail(String email) {
		this.email = email;
	}
	public void setEnd(String end) {
		this.end = end;
	}
	public void setGlobal_placa(String global_placa) {
		this.global_placa = global_placa;
	}
	public void setHighlight(String highlight) {
		this.highlight = highlight;
	}
	public void setIp(String ip) {
		this.ip = ip;
	}
	public void setJiage(String jiage) {
		this.jiage = jiage;
	}
	public void setLat(String lat) {
		this.lat = lat;
	}
	public void setLng(String lng) {
		this.lng = lng;
	}
	public void setLoc(String loc) {
		this.loc = loc;
	}
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
	public void setPath(String path) {
		this.path = path;
	}
	public void setPhoto(ArrayList<String> photo) {
		this.photo = photo;
	}
	public void setPut_avatar(String put_avatar) {
		this.put_avatar = put_avatar;
	}
	public void setPut_name(String put_name) {
		this.put_name = put_name;
	}
	public void setQq(String qq) {
		this.qq = qq;
	}
	public void setRows(List<TakeawayMenuBean> rows) {
		this.rows = rows;
	}
	public void setSell_cycle(ArrayList<String> sell_cycle) {
		this.sell_cycle = sell_cycle;
	}
	public void setSend_fee(String send_fee) {
		this.send_fee = send_fee;
	}
	public void setSend_time(String send_time) {
		this.send_time = send_time;
	}
	public void setService(ArrayList<String> service) {
		this.service = service;
	}
	public void setStart_fee(String start_fee) {
		this.start_fee = start_fee;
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
	public void setTotalcount(String totalcount) {
		this.totalcount = totalcount;
	}
	public void setTotaltimes(String totaltimes) {
		this.totaltimes = totaltimes;
	}
	public void setUid(String uid) {
		this.uid = uid;
	}
	public void setWeixin(String weixin) {
		this.weixin = weixin;
	}
	public void set_id(String _id) {
		this._id = _id;
	}
	
}
