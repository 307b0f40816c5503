/*
 * Holds one child comment as plain string fields and presents it through the BaseWithAds
 * accessors, so it can sit in the same lists as other items. Those overrides are derived from the
 * stored fields rather than kept separately: the title is the name, both change stamps are the
 * created value, both ids are _id, and the photo list and show type are fixed values.
 */
package au.com.valtevio.today.beans.comment;

import au.com.valtevio.today.beans.life.BaseWithAds;

import java.util.List;

public class ChildsBean extends BaseWithAds {

	private String cid, uid, name, subject, source_name, _id, investor;
	/**
	 * doctype starts as the empty string, so getDoctype returns "" rather than null when it is
	 * never set; every other field stays null until its setter runs.
	 */
	private String commlike, avatar, islike, created, pid, url, doctype ="" ,comm_nums;

	/**
	 * @param url
	 *            the url to set
	 */
	private void setUrl(String url)
	{
		// Private, so other classes can't assign url through this setter; getUrl returns whatever
		// this field holds, null if it was never assigned.
		this.url = url;
	}

	public String getAvatar()
	{
		return avatar;
	}

	@Override
	public String getChanged()
	{
		return getCreated();
	}

	public String getCid()
	{
		return cid;
	}

	public String getComm_nums()
	{
		return comm_nums;
	}

	public String getCommlike()
	{
		return commlike;
	}

	public String getCreated()
	{
		return created;
	}

	public String getDoctype()
	{
		return doctype;
	}

	public String getInvestor()
	{
		return investor;
	}

	public String getIslike()
	{
		return islike;
	}

	public String getName()
	{
		return name;
	}

	public String getPid()
	{
		return pid;
	}

	public String getSource_name()
	{
		return source_name;
	}

	public String getSubject()
	{
		return subject;
	}

	@Override
    public String getTitle()
    {
	    return getName();
    }

	public String getUid()
	{
		return uid;
	}

	@Override
	public String getUrl()
	{
		return url;
	}

	@Override
	public String get_iChanged()
	{
		// Goes through getChanged, so a subclass that overrides getChanged changes this value too;
		// here both end at created.
		return getChanged();
	}

	@Override
	public String get_id()
	{
		return _id;
	}

	@Override
	public String get_iid()
	{
		return get_id();
	}

	public void setAvatar(String avatar)
	{
		this.avatar = avatar;
	}

	public void setCid(String cid)
	{
		this.cid = cid;
	}

	public void setComm_nums(String comm_nums)
	{
		this.comm_nums = comm_nums;
	}

	public void setCommlike(String commlike)
	{
		this.commlike = commlike;
	}

	public void setCreated(String created)
	{
		this.created = created;
	}

	public void setDoctype(String doctype)
	{
		this.doctype = doctype;
	}

	public void setInvestor(String investor)
	{
		this.investor = investor;
	}

	public void setIslike(String islike)
	{
		this.islike = islike;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public void setPid(String pid)
	{
		this.pid = pid;
	}

	public void setSource_name(String source_name)
	{
		this.source_name = source_name;
	}

	public void setSubject(String subject)
	{
		this.subject = subject;
	}

	public void setUid(String uid)
	{
		this.uid = uid;
	}

	public void set_id(String _id)
	{
		this._id = _id;
	}

	@Override
	public List<String> getPhoto()
	{
		// Always null, so callers must check before iterating.
		return null;
	}

	@Override
	public String getShowtype()
	{
		return "0";
	}

}
