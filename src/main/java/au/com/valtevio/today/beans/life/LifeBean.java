/*
 * Holds one entry of the life section list as a Serializable record that can also carry comment,
 * contact, housing and job details. The core listing fields are public and are filled either by
 * the twelve-argument constructor or one field at a time. The remaining fields mix public and
 * private, and the private ones are reached only through getters and setters, several of which use
 * names that differ from their fields. A second constructor copies a CommentBean into the comment
 * fields. No serialVersionUID is declared, so the default one computed from the class structure
 * changes whenever fields are added or removed.
 */
package au.com.valtevio.today.beans.life;

import au.com.valtevio.today.beans.comment.CommentBean;

import java.io.Serializable;

/**
 * 生活板块中的列表数据
 */

public class LifeBean implements Serializable {

	/**
	 * Builds "2" from the int 2. Only instances made by the no-argument or CommentBean constructor
	 * keep this value; the twelve-argument constructor always replaces it with its version
	 * argument, even when that argument is null.
	 */
	public String version = Integer.toString(2);

	/**
	 * The twelve KEY_ strings give text names for the twelve constructor values, in the same
	 * order, and each one equals the name of the field it refers to.
	 */
	public static final String KEY_NID = "nid";
	public static final String KEY_TITLE = "title";
	public static final String KEY_THUMBNAIL = "thumbnail";
	public static final String KEY_CREATED = "created";
	public static final String KEY_SUBURB = "suburb";
	public static final String KEY_CITY_TID = "cityTid";
	public static final String KEY_TID = "tid";
	public static final String KEY_COLLECT_TIME = "collectTime";
	public static final String KEY_SUMMARY = "summary";
	public static final String KEY_PRICE = "price";
	public static final String KEY_UID = "uid";
	public static final String KEY_VERSION = "version";

	/**
	 * Assigns every argument straight to the field of the same name with no checks, so nulls are
	 * stored as given and also replace the defaults of version, price and uid.
	 */
	public LifeBean(int nid, String title, String thumbnail, String created, String suburb,
					int cityTid, int tid, long collectTime, String summary,
					String price, String uid, String version) {
		super();
		this.nid = nid;
		this.title = title;
		this.thumbnail = thumbnail;
		this.created = created;
		this.suburb = suburb;
		this.cityTid = cityTid;
		this.tid = tid;
		this.collectTime = collectTime;
		this.summary = summary;
		this.price = price;
		this.uid = uid;
		this.version = version;
	}

	/**
	 * 节点ID编号
	 */
	public int nid;

	/**
	 * 标题
	 */
	public String title;

	/**
	 * 缩略图片
	 */
	public String thumbnail;

	/**
	 * 发布时间
	 */
	public String created;

	/**
	 * 区域
	 */
	public String suburb;

	/**
	 * 城市ID
	 */
	public int cityTid;

	/**
	 * 主分类ID
	 */
	public int tid;

	/**
	 * 收藏时间
	 */
	public long collectTime;

	/**
	 * 摘要
	 */
	public String summary;

	/**
	 * 价格
	 */
	public String price = "";

	/**
	 * 唯一用户标识符
	 */
	public String uid = "0";

	@Override
	public String toString() {
		// Combines nid, cityTid and title into one line; the value printed after the "tid:" label
		// is cityTid.
		return "nid: " + nid + " tid: " + cityTid + " title: " + title;
	}

	// 留言
	private String pcname;		//父级留言昵称

	public String avatarParent;	//父级留言用户头像地址
	public String avatarChild;	//子级留言用户头像地址

	private String content;		//留言回复内容
	public String type;			//留言类型

	/**
	 * Read and written through getName and setName; the CommentBean constructor fills it and
	 * pcname with the same value.
	 */
	private String name;		//用户真实姓名
	/**
	 * Exposed as getEmail and setEmail, while com_name below is exposed as getComname and
	 * setComname.
	 */
	private String e_mail;		//用户邮箱
	private String com_name;	//用户商户名称
	/**
	 * Exposed as getPhone and setPhone.
	 */
	private String cellphone;	//用户手机号

	/**
	 * Exposed as getIntroduce and setIntroduce.
	 */
	private String introduce_img;

	private String xingzhi;					//房源属性
	private String huxing;					//房源户型地址

	private String exp;						//工作经验
	/**
	 * Exposed as getWorkExp and setWorkExp.
	 */
	private String workexperience;				//工作经验详情

	/**
	 * Kept as text and read and written through getCheckFlg and setCheckFlg, so compare it to
	 * strings such as "3" rather than to ints.
	 */
	private String checkflg;		// 1联系人  2已查看  3面试 4录用 5 淘汰

	/**
	 * The CommentBean constructor sets this from the first child comment and leaves it null when
	 * there are no children.
	 */
	private String cid;							//留言ID
	/**
	 * An int, unlike the string cid; the CommentBean constructor gets it by parsing a string.
	 */
	private int pid;							//父级ID

	private String externalLink;		//外部地址

	/**
	 * Exposed as getPublish and setPublish.
	 */
	private String publish_home_page;	//是否发布在主页上
	private String showType;			//列表展示方式
	private String sticky;				//是否置顶

	private int weight;				//后台排序
	private String updatedDate;			//更新时间

	public String nameParent;		//父级留言用户
	public String nameChild;		//子级留言用户

	public String commentParent;	//父级留言内容
	public String commentChild;		//子级留言内容

	public String pic1;		//用户头像
	public String pic2;

	public LifeBean() {

	}

    /**
     * Maps a CommentBean onto the comment fields. cid comes from the first child, content from the
     * subject, pid from the parsed pid string, and both pcname and name from the name. All other
     * fields keep their defaults: version "2", price "" and uid "0". Integer.parseInt throws
     * NumberFormatException when the pid string is null or not a whole number, such as "12a", and
     * no object is created.
     */
    public LifeBean(CommentBean commentBean) {
        // Testing for null before calling size() avoids a NullPointerException when the comment
        // has no child list; children after the first are ignored.
        if(commentBean.getChlids()!=null&&commentBean.getChlids().size()>0){
			setCid(commentBean.getChlids().get(0).getCid());
		}
		setContent(commentBean.getSubject());
		setPid(Integer.parseInt(commentBean.getPid()));
		setPcname(commentBean.getName());
		setName(commentBean.getName());
    }

    public String getAvatarChild() {
		return avatarChild;
	}

	public String getAvatarParent() {
		return avatarParent;
	}

	public String getCheckFlg() {
		return checkflg;
	}

	public String getCid() {
		return cid;
	}

	public int getCityTid() {
		return cityTid;
	}

	public long getCollectTime() {
		return collectTime;
	}

	public String getCommentChild() {
		return commentChild;
	}

	public String getCommentParent() {
		return commentParent;
	}

	public String getComname() {
		return com_name;
	}

	public String getContent() {
		return content;
	}

	public String getCreated() {
		return created;
	}

	public String getEmail() {
		return e_mail;
	}

	public String getExp() {
		return exp;
	}

	public String getExternalLink() {
		return externalLink;
	}

	public String getHuxing() {
		return huxing;
	}

	public String getIntroduce() {
		return introduce_img;
	}

	public String getName() {
		return name;
	}

	public String getNameChild() {
		return nameChild;
	}

	public String getNameParent() {
		return nameParent;
	}

	public int getNid() {
		return nid;
	}

	public String getPcname() {
		return pcname;
	}

	public String getPhone() {
		return cellphone;
	}

	public String getPic1() {
		return pic1;
	}

	public String getPic2() {
		return pic2;
	}

	public int getPid() {
		return pid;
	}

	public String getPrice() {
		return price;
	}

	public String getPublish() {
		return publish_home_page;
	}

	public String getShowType() {
		return showType;
	}

	public String getSticky() {
		return sticky;
	}

	public String getSuburb() {
		return suburb;
	}

	public String getSummary() {
		return summary;
	}

	public String getThumbnail() {
		return thumbnail;
	}

	public int getTid() {
		return tid;
	}

	public String getTitle() {
		return title;
	}

	public String getType() {
		return type;
	}

	/**
	 * Returns the uid field. It reads "0" until the twelve-argument constructor or setUID replaces
	 * it.
	 */
	public String getUID() {
		return uid;
	}

	public String getUpdatedDate() {
		return updatedDate;
	}

	public String getVersion() {
		return version;
	}

	public int getWeight() {
		return weight;
	}

	public String getWorkExp() {
		return workexperience;
	}

	public String getXingzhi() {
		return xingzhi;
	}
	/**
	 * 可用于测试
	 */
	public String printTest() {
		// Joins the comment-related fields, private ones included, into one string; string
		// concatenation prints null fields as the text "null".
		return "nameParent: "+nameParent+" commentParent: "+commentParent+" nameChild: "+nameChild+" commentChild: "+commentChild+
		" pcname "+pcname+" content: "+content+" cid: "+cid+" pid: "+pid+" name "+name;
	}

	public void setAvatarChild(String avatarChild) {
		this.avatarChild = avatarChild;
	}

	public void setAvatarParent(String avatarParent) {
		this.avatarParent = avatarParent;
	}

	public void setCheckFlg(String checkflg) {
		this.checkflg = checkflg;
	}

	public void setCid(String cid) {
		this.cid = cid;
	}

	public void setCityTid(int cityTid) {
		this.cityTid = cityTid;
	}

	public void setCollectTime(long collectTime) {
		this.collectTime = collectTime;
	}

	public void setCommentChild(String commentChild) {
		this.commentChild = commentChild;
	}

	public void setCommentParent(String commentParent) {
		this.commentParent = commentParent;
	}

	public void setComname(String com_name) {
		this.com_name = com_name;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setCreated(String created) {
		this.created = created;
	}

	public void setEmail(String e_mail) {
		this.e_mail = e_mail;
	}

	public void setExp(String exp) {
		this.exp = exp;
	}

	public void setExternalLink(String externalLink) {
		this.externalLink = externalLink;
	}

	public void setHuxing(String huxing) {
		this.huxing = huxing;
	}

	public void setIntroduce(String introduce_img) {
		this.introduce_img = introduce_img;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setNameChild(String nameChild) {
		this.nameChild = nameChild;
	}

	public void setNameParent(String nameParent) {
		this.nameParent = nameParent;
	}

	public void setNid(int nid) {
		this.nid = nid;
	}

	public void setPcname(String pcname) {
		this.pcname = pcname;
	}

	public void setPhone(String cellphone) {
		this.cellphone = cellphone;
	}

	public void setPic1(String pic1) {
		this.pic1 = pic1;
	}

	public void setPic2(String pic2) {
		this.pic2 = pic2;
	}

	public void setPid(int pid) {
		this.pid = pid;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public void setPublish(String publish_home_page) {
		this.publish_home_page = publish_home_page;
	}

	public void setShowType(String showType) {
		this.showType = showType;
	}

	public void setSticky(String sticky) {
		this.sticky = sticky;
	}

	public void setSuburb(String suburb) {
		this.suburb = suburb;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public void setThumbnail(String thumbnail) {
		this.thumbnail = thumbnail;
	}

	public void setTid(int tid) {
		this.tid = tid;
	}

	public void setTitle(String title) {
		this.title = title;
	}	

	public void setType(String type) {
		this.type = type;
	}	

	/**
	 * Stores the value as given, so null replaces the "0" default.
	 */
	public void setUID(String uid) {
		this.uid = uid;
	}

	public void setUpdatedDate(String updatedDate) {
		this.updatedDate = updatedDate;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public void setWeight(int weight) {
		this.weight = weight;
	}

	public void setWorkExp(String workexperience) {
		this.workexperience = workexperience;
	}

	public void setXingzhi(String xingzhi) {
		this.xingzhi = xingzhi;
	}
}
