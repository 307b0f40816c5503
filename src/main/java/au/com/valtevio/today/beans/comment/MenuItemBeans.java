/*
 * Serializable description of one menu or navigation entry: display text, link, image, colour,
 * several int type and flag codes, badge counts and three wechat_ strings. Every member is a
 * direct field read or write with no validation or derived value, so what each code means is
 * decided by whoever fills and reads the bean.
 */
package au.com.valtevio.today.beans.comment;

import java.io.Serializable;

public class MenuItemBeans implements Serializable
{

	/**
	 * _id is a long here, unlike the String ids of the other beans in this package.
	 */
	private long _id;
	private String title, url, pic, textcolor;
	/**
	 * These ints carry no range checks; any left unset read as 0.
	 */
	private int bottom_type, jump_type, isred, resId, resIdXsn, isouter,iswarn,navtype;
	private int version;
	/**
	 * red_nums is a float while warn_nums is a String, so the two counts are read and set through
	 * different types.
	 */
	private float red_nums;
	private String warn_sion,warn_nums;
	private String wechat_appid,wechat_id,wechat_path;

	/**
	 * @return the bottom_type
	 */
	public int getBottom_type()
	{
		return bottom_type;
	}

	/**
	 * @return the isouter
	 */
	public int getIsouter() {
		return isouter;
	}
	
	public int getIsred()
	{
		return isred;
	}

	/**
	 * @return the iswarn
	 */
	public int getIswarn() {
		return iswarn;
	}
	
	public int getJump_type()
	{
		return jump_type;
	}

	/**
	 * @return the navtype
	 */
	public int getNavtype() {
		return navtype;
	}

	public String getPic()
	{
		return pic;
	}

	public float getRed_nums()
	{
		return red_nums;
	}

	public int getResId()
	{
		return resId;
	}

	public int getResIdXsn()
	{
		return resIdXsn;
	}

	public String getTextcolor()
	{
		return textcolor;
	}

	public String getTitle()
	{
		return title;
	}

	public String getUrl()
	{
		return url;
	}

	/**
	 * @return the version
	 */
	public int getVersion()
	{
		return version;
	}

	/**
	 * @return the warn_nums
	 */
	public String getWarn_nums() {
		return warn_nums;
	}

	/**
	 * @return the warn_sion
	 */
	public String getWarn_sion()
	{
		return warn_sion;
	}

	/**
	 * @return the wechat_appid
	 */
	public String getWechat_appid()
	{
		return wechat_appid;
	}

	/**
	 * @return the wechat_id
	 */
	public String getWechat_id()
	{
		return wechat_id;
	}

	/**
	 * @return the wechat_path
	 */
	public String getWechat_path()
	{
		return wechat_path;
	}

	public long get_id()
	{
		return _id;
	}

	/**
	 * @param bottom_type
	 *            the bottom_type to set
	 */
	public void setBottom_type(int bottom_type)
	{
		this.bottom_type = bottom_type;
	}

	/**
	 * @param isouter the isouter to set
	 */
	public void setIsouter(int isouter) {
		this.isouter = isouter;
	}

	public void setIsred(int isred)
	{
		this.isred = isred;
	}

	/**
	 * @param iswarn the iswarn to set
	 */
	public void setIswarn(int iswarn) {
		this.iswarn = iswarn;
	}
	
	public void setJump_type(int jump_type)
	{
		this.jump_type = jump_type;
	}

	/**
	 * @param navtype the navtype to set
	 */
	public void setNavtype(int navtype) {
		this.navtype = navtype;
	}

	/**
	 * The parameter is named icon but is stored into pic, so getPic returns it.
	 */
	public void setPic(String icon)
	{
		this.pic = icon;
	}

	/**
	 * Stored as given; a fractional or negative value is kept unchanged.
	 */
	public void setRed_nums(float red_nums)
	{
		this.red_nums = red_nums;
	}

	public void setResId(int resId)
	{
		this.resId = resId;
	}

	/**
	 * @param resIdXsn the resIdXsn to set
	 */
	public void setResIdXsn(int resIdXsn) {
		this.resIdXsn = resIdXsn;
	}

	/**
	 * @param textcolor
	 *            the textcolor to set
	 */
	public void setTextcolor(String textcolor)
	{
		this.textcolor = textcolor;
	}

	public void setTitle(String title)
	{
		this.title = title;
	}

	public void setUrl(String url)
	{
		this.url = url;
	}

	/**
	 * @param version
	 *            the version to set
	 */
	public void setVersion(int version)
	{
		// version is a plain int with no ordering or comparison done here.
		this.version = version;
	}

	/**
	 * @param warn_nums the warn_nums to set
	 */
	public void setWarn_nums(String warn_nums) {
		// Kept as text, so a non-numeric string is accepted as is.
		this.warn_nums = warn_nums;
	}

	/**
	 * @param warn_sion
	 *            the warn_sion to set
	 */
	public void setWarn_sion(String warn_sion)
	{
		this.warn_sion = warn_sion;
	}

	/**
	 * @param wechat_appid
	 *            the wechat_appid to set
	 */
	public void setWechat_appid(String wechat_appid)
	{
		// The three wechat_ values are independent; setting one leaves the others untouched, and
		// none is checked for emptiness.
		this.wechat_appid = wechat_appid;
	}

	/**
	 * @param wechat_id
	 *            the wechat_id to set
	 */
	public void setWechat_id(String wechat_id)
	{
		this.wechat_id = wechat_id;
	}

	/**
	 * @param wechat_path
	 *            the wechat_path to set
	 */
	public void setWechat_path(String wechat_path)
	{
		this.wechat_path = wechat_path;
	}

	public void set_id(long _id)
	{
		// Any long is accepted, including 0 and negatives.
		this._id = _id;
	}

}
