/*
 * Describes a news item listed with its comment count, mapped onto the BaseWithAds accessors.
 * Title, source, doctype, count and _id are returned as stored, while the change stamps, investor
 * and url always come back null, so callers reading those get nothing from this type.
 */
package au.com.valtevio.today.beans.comment;

import au.com.valtevio.today.beans.life.BaseWithAds;

import java.util.List;

public class HotCommetNews extends BaseWithAds {

	private String _id, source_name, doctype, comm_nums, title;
	private int showtype;
	private List<String> avatars, photo;

	@Override
	public String getChanged()
	{
		return null;
	}

	public List<String> getAvatars()
	{
		return avatars;
	}

	@Override
	public String getComm_nums()
	{
		return comm_nums;
	}

	@Override
	public String getDoctype()
	{
		return doctype;
	}

	@Override
	public String getInvestor()
	{
		return null;
	}

	public List<String> getPhoto()
	{
		return photo;
	}

	@Override
	public String getShowtype()
	{
		// Converts the stored int to text by concatenation, e.g. 2 becomes "2"; an unset value
		// gives "0".
		return showtype + "";
	}

	@Override
	public String getSource_name()
	{
		return source_name;
	}

	@Override
	public String getTitle()
	{
		return title;
	}

	@Override
	public String getUrl()
	{
		return null;
	}

	@Override
	public String get_iChanged()
	{
		return null;
	}

	@Override
	public String get_id()
	{
		return _id;
	}

	@Override
	public String get_iid()
	{
		// Returns the same _id as get_id, so both ids always match.
		return _id;
	}

	public void setAvatars(List<String> avatars)
	{
		this.avatars = avatars;
	}

	public void setComm_nums(String comm_nums)
	{
		this.comm_nums = comm_nums;
	}

	public void setDoctype(String doctype)
	{
		this.doctype = doctype;
	}

	public void setPhoto(List<String> photo)
	{
		this.photo = photo;
	}

	public void setShowtype(int showtype)
	{
		this.showtype = showtype;
	}

	public void setSource_name(String source_name)
	{
		this.source_name = source_name;
	}

	public void setTitle(String title)
	{
		this.title = title;
	}

	public void set_id(String _id)
	{
		this._id = _id;
	}
}
