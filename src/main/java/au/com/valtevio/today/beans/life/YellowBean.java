/*
 * Collects data for one listing item in a single object that callers fill in different ways. The
 * twelve-argument constructor sets the nid-to-version group named by the KEY_ constants, the
 * CommentBean constructor copies comment data into cid, content, pid, pcname and name, and the
 * no-argument constructor leaves everything to setters or direct field writes. Many fields are
 * public and also have accessors, so both paths read and write the same storage. Several accessor
 * names differ from the fields they touch; for example, getPhone uses cellphone and getSticky uses
 * push_v. No method checks or converts values, apart from the pid parse in the CommentBean
 * constructor.
 */
package au.com.valtevio.today.beans.life;

import au.com.valtevio.today.beans.comment.CommentBean;

public class YellowBean{
    /**
     * Each constant equals the name of a public field and of a parameter of the twelve-argument
     * constructor, from nid through version; renaming a field without its constant breaks that
     * match.
     */
    public static final String KEY_NID="nid";
    public static final String KEY_TID="tid";
    public static final String KEY_CITY_TID="cityTid";
    public static final String KEY_TITLE="title";
    public static final String KEY_THUMBNAIL="thumbnail";
    public static final String KEY_CREATED="created";
    public static final String KEY_COLLECT_TIME="collectTime";
    public static final String KEY_SUBURB="suburb";
    public static final String KEY_SUMMARY="summary";
    public static final String KEY_PRICE="price";
    public static final String KEY_UID="uid";
    public static final String KEY_VERSION="version";

    private String cid;
    private String name;
    private String showType;
    private int pid;
    private String pcname;
    private String content;
    /**
     * Only these three fields have initial values: price starts as "", uid as "0" and version as
     * "2", built by Integer.toString(2). Every constructor except the twelve-argument one keeps
     * these values.
     */
    public String price="";
    public String uid = "0";
    public String version = Integer.toString(2);


    /**
     * Public fields with no initial value: the ints start at 0, collectTime at 0L and the strings
     * at null, so code reading them directly must handle null.
     */
    public int nid;
    public  String title;
    public String thumbnail;
    public String created;
    public String suburb;
    public int cityTid;
    public int tid;
    public long collectTime;
    public String summary;

    /**
     * Public parent and child fields; printTest reports the names and comments among them, while
     * the avatar fields and type are reached only through accessors or direct field access.
     */
    public String nameParent;
    public String commentParent;
    public String nameChild;
    public String commentChild;
    public String avatarChild;
    public String avatarParent;
    public String type;



    /**
     * Private fields reached through accessors with different names: com_name via getComname,
     * introduce_img via getIntroduce, landphone via getLandPhone, cellphone via getPhone,
     * updated_date via getUpdate, push_v via getSticky and publish_home_page via getPublish.
     */
    private String com_name;
    private String landphone;
    private String xingzhi;
    private String huxing;
    private String cellphone;
    private String introduce_img;
    private String updated_date;
    private int weight;
    private String push_v;
    private String publish_home_page;
    private String externalLink;


    /**
     * Leaves every field at its declared default; callers then fill the object through setters or
     * public fields.
     */
    public YellowBean(){

    }

    public String getAvatarChild() {
        return avatarChild;
    }

    public String getAvatarParent() {
        return avatarParent;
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

    public String getExternalLink() {
        return externalLink;
    }

    public String getHuxing() {
        return huxing;
    }

    public String getIntroduce() {
        return introduce_img;
    }

    public String getLandPhone() {
        return landphone;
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
        return push_v;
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
     * Returns the public uid field, which is "0" unless a constructor or setUID replaced it.
     */
    public String getUID() {
        return uid;
    }

    public String getUpdate() {
        return updated_date;
    }

    public String getVersion() {
        return version;
    }

    public int getWeight() {
        return weight;
    }

    public String getXingzhi() {
        return xingzhi;
    }

    /**
     * Joins nine fields into one labelled string by concatenation, and any null field prints as
     * the text null rather than throwing. For example, a bean built only from a CommentBean shows
     * nameParent: null.
     */
    public String printTest() {
        return "nameParent: " + nameParent +
                " commentParent: "+ commentParent +
                " nameChild: " + nameChild +
                " commentChild: " + commentChild +
                " pcname "+ pcname +
                " content: " + content +
                " cid: " + cid +
                " pid: " + pid +
                " name "+ name;
    }


    public void setAvatarChild(String avatarChild) {
        this.avatarChild = avatarChild;
    }

    public void setAvatarParent(String avatarParent) {
        this.avatarParent = avatarParent;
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

    public void setExternalLink(String externalLink) {
        this.externalLink = externalLink;
    }

    public void setHuxing(String huxing) {
        this.huxing = huxing;
    }

    public void setIntroduce(String introduce_img) {
        this.introduce_img = introduce_img;
    }

    public void setLandPhone(String landphone) {
        this.landphone = landphone;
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

    public void setSticky(String push_v) {
        this.push_v = push_v;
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

    public void setUID(String uid) {
        this.uid = uid;
    }

    public void setUpdate(String updated_date) {
        this.updated_date = updated_date;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    public void setXingzhi(String xingzhi) {
        this.xingzhi = xingzhi;
    }

    /**
     * Reports only nid, cityTid and title, in that order; all other fields are left out.
     */
    @Override
    public String toString() {
        return "nid: "+nid+" tid: "+cityTid+" title: "+title;
    }

    /**
     * Assigns all twelve arguments straight to the public fields with no checks, so null strings
     * are stored as given and replace the price, uid and version defaults.
     */
    public YellowBean(int nid, String title, String thumbnail, String created, String suburb, int cityTid, int tid, long collectTime, String summary, String price, String uid, String version) {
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
     * Copies a CommentBean into the comment-related fields; everything else keeps its declared
     * default.
     */
    public YellowBean(CommentBean bean) {
        setCid(bean.getPid());
        setContent(bean.getSubject());
        // pid is both stored as text in cid and parsed here. A pid of "42" yields cid "42" and pid
        // 42, while a non-numeric or null value makes Integer.parseInt throw NumberFormatException
        // and the constructor fails.
        setPid(Integer.parseInt(bean.getPid()));
        // pcname and name both receive the same getName value.
        setPcname(bean.getName());
        setName(bean.getName());
    }
}
