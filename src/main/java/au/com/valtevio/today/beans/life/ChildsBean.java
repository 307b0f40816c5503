/*
 * Child entry under a parent item. It holds a long id and parent pid, title, subtitle, photo and
 * url as text, and int cateid, isnew and sortnums. It is not Serializable, unlike most beans here,
 * and sets no defaults, so numbers start at 0 and text at null.
 */
package au.com.valtevio.today.beans.life;

public class ChildsBean {

	private long _id;
	private long  pid;
	private String title;
	private String subtitle;
	private String photo;
	private String url;
	private int cateid;
	private int isnew;
	/**
	 * Sort key stored as given; nothing here orders entries by it.
	 */
	private int sortnums;

	public int getCateid() {
		return cateid;
	}

	public int getIsnew() {
		return isnew;
	}

	public String getPhoto() {
		return photo;
	}

	public long getPid() {
		return pid;
	}

	public int getSortnums() {
		return sortnums;
	}

	public String getSubtitle() {
		return subtitle;
	}

	public String getTitle() {
		return title;
	}

	public String getUrl() {
		return url;
	}

	public long get_id() {
		return _id;
	}

	public void setCateid(int cateid) {
		this.cateid = cateid;
	}

	public void setIsnew(int isnew) {
		this.isnew = isnew;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}

	public void setPid(long pid) {
		this.pid = pid;
	}

	public void setSortnums(int sortnums) {
		this.sortnums = sortnums;
	}

	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void set_id(long _id) {
		this._id = _id;
	}
}
