/*
 * Carries the data for one news detail page and also for one comment row, since an instance can be
 * built from a CommentBean. There are three ways to fill it: the no-arg constructor plus setters,
 * the ten-argument constructor for the values named by the KEY_ constants, and the CommentBean
 * constructor, which maps comment fields and chooses a state. Several fields are public and also
 * have accessors, so they can be changed either way. getDate and setDate both turn null or the
 * text "null" into an empty string.
 */
package au.com.valtevio.today.beans.news;

import au.com.valtevio.today.beans.comment.CommentBean;

import java.util.ArrayList;
import java.util.Map;

/**
 * 内页的新闻数据
 */

public class NewsDetailBean{
    /**
     * KEY_NID and the KEY_ constants below name the same ten values that the ten-argument
     * constructor takes.
     */
    public static final String KEY_NID = "nid";

    private String cid;
    public String nid;
    private String name;
    private String content;
    public String created;
    /**
     * depth, pid and likeCount are ints, so unset values read 0, while replyCount and commentCount
     * stay strings.
     */
    private int depth;
    private String pic;
    private String date="";
    private String replyCount;
    private int type;
    private int likeCount;
    private int pid;
    private int state;
    /**
     * Starts as "0" until setUID or a constructor replaces it; the CommentBean constructor copies
     * the comment's uid.
     */
    public String uid = "0";
    private String pcname;
    /**
     * Starts as the text "2", produced by Integer.toString(2).
     */
    public String version = Integer.toString(2);
    public String title;
    public String source;
    public String commentCount;
    public String imgLink;
    public long collectTime;
    public String summary;
    /**
     * commentParent, nameParent, commentChild, nameChild and avatarChild start as empty strings,
     * but avatarParent starts null.
     */
    public String commentParent = "";
    public String nameParent = "";
    public String commentChild = "";
    public String nameChild = "";
    public String avatarParent;
    public String avatarChild = "";
    /**
     * isHref and href are separate: setHref(boolean) sets this flag and setHref(String) sets href,
     * with the overload chosen by argument type.
     */
    private boolean isHref = false;
    private String videoLink;
    private boolean center = false;
    private String href;
    private String link;
    private static String TAG = "NewsDetailBean";
    /**
     * Package-private list of comment maps, read through getList and written through setlist.
     */
    ArrayList<Map<String,Object>> comentlist;
    private String source_url;
    public static final String KEY_COLLECT_TIME = "collectTime";
    public static final String KEY_TITLE = "title";
    public static final String KEY_IMAGELINK = "imageLink";
    public static final String KEY_SOURCE = "source";
    public static final String KEY_TIME = "time";
    public static final String KEY_COMMENTCOUNT = "commentCount";
    public static final String KEY_SUMMARY = "summary";
    public static final String KEY_UID = "uid";
    public static final String KEY_VERSION = "version";
    /**
     * Leaves every field at its declared default; callers fill it through setters.
     */
    public NewsDetailBean() {
    }

    /**
     * Stores time in created and imageLink in imgLink, and sends every other argument to the field
     * of the same name. Fields it doesn't set, such as content and date, keep their defaults.
     */
    public NewsDetailBean(String nid, String title, String source, String time,String commentCount, String imageLink,long collectTime, String summary, String uid,String version) {
        super();
        this.nid = nid;
        this.title = title;
        this.source = source;
        this.created = time;
        this.commentCount = commentCount;
        this.imgLink = imageLink;
        this.collectTime = collectTime;
        this.summary = summary;
        this.uid = uid;
        this.version = version;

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

    public long getCollectTime() {
        return collectTime;
    }

    public String getCommentChild() {
        return commentChild;
    }

    public String getCommentCount() {
        return commentCount;
    }

    public String getCommentParent() {
        return commentParent;
    }

    public String getContent() {
        return content;
    }

    public String getCreated() {
        return created;
    }

    public String getDate() {
        // Normalises the stored value as well as the result, so after this call date is never
        // null, and a stored "null" text also becomes "".
        if (date==null||date.equals("null")){
            date="";
        }
        return date;
    }

    public int getDepth() {
        return depth;
    }

    public String getHref() {
        return href;
    }

    public String getImgLink() {
        return imgLink;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public String getLink() {
        return link;
    }

    public ArrayList<Map<String,Object>> getList() {
        return comentlist;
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

    public String getNid() {
        return nid;
    }

    public String getPcname() {
        return pcname;
    }

    public String getPic() {
        return pic;
    }

    public int getPid() {
        return pid;
    }

    public String getReplyCount() {
        return replyCount;
    }

    public String getSource() {
        return source;
    }

    public String getSourceUrl() {
        return source_url;
    }

    public int getState() {
        return state;
    }

    public String getSummary() {
        return summary;
    }

    public String getTitle() {
        return title;
    }

    public String getUID() {
        return uid;
    }


    public String getVersion() {
        return version;
    }

    public String getVideolink() {
        return videoLink;
    }

    public boolean isCenter() {
        return center;
    }

    public boolean isHref() {
        return isHref;
    }

    public void print() {
        // the built text is not used
        new StringBuilder().append("name:").append(name).append(" Date:").append(date).append(" Depth:").append(depth);
    }

    /**
     * Builds a debug string of the comment-side fields, with cid labelled as id.
     */
    public String printCommentBean() {
        return "CommentBean [id=" + cid + ", depth=" + depth + ", name="
                + name + ", date=" + date + ", content=" + content
                + ", pic=" + pic + ", replyCount=" + replyCount + ", type="
                + type + ", likeCount=" + likeCount + ", pid=" + pid
                + ", pcname=" + pcname+" uid: "+uid+"]";
    }

    /**
     * Debug text of the parent and child reply fields, plus pcname, content, depth and pid.
     */
    public String printTest() {
        return "nameParent: " + nameParent + " commentParent: "
                + commentParent + " nameChild: " + nameChild
                + " commentChild: " + commentChild+" pcname "+pcname+" content: "+content+" depth: "+depth+" pid: "+pid;
    }

    public void setAvatarChild(String avatarChild) {
        this.avatarChild = avatarChild;
    }

    public void setAvatarParent(String avatarParent) {
        this.avatarParent = avatarParent;
    }

    public void setCenter(boolean center) {
        this.center = center;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public void setCollectTime(long collectTime) {
        this.collectTime = collectTime;
    }

    public void setCommentChild(String commentChild) {
        this.commentChild = commentChild;
    }


    public void setCommentCount(String commentCount) {
        this.commentCount = commentCount;
    }

    public void setCommentParent(String commentParent) {
        this.commentParent = commentParent;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCreated(String created) {
        this.created = created;
    }

    public void setDate(String date) {
        // Applies the getDate rule at write time, so setDate("null") leaves date equal to "".
        if (date==null||date.equals("null")){
            date="";
        }
        this.date = date;
    }

    public void setDepth(int depth) {
        this.depth = depth;
    }

    public void setHref(boolean isHref) {
        this.isHref = isHref;
    }

    public void setHref(String href) {
        this.href = href;
    }

    public void setImgLink(String imgLink) {
        this.imgLink = imgLink;
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    public void setLink(String link) {
        this.link = link;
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

    public void setNid(String nid) {
        this.nid = nid;
    }

    public void setPcname(String pcname) {
        this.pcname = pcname;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public void setPid(int pid) {
        this.pid = pid;
    }

    public void setReplyCount(String replyCount) {
        this.replyCount = replyCount;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setSourceUrl(String src){
        this.source_url = src;
    }


    public void setState(int state) {
        this.state = state;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUID(String uid) {
        this.uid = uid;
    }


    public void setVersion(String version) {
        this.version = version;
    }

    public void setVideolink(String link) {
        this.videoLink = link;

    }

    /**
     * Stores the list reference as given, and getList returns the same object.
     */
    public void setlist(ArrayList<Map<String,Object>> comentlist) {
        this.comentlist = comentlist;
    }

    @Override
    public String toString() {
        // Covers only the news-side fields; comment fields such as name, depth and pid appear in
        // printCommentBean instead.
        return "NewsDetailBean [nid=" + nid + ", title=" + title
                + ", content=" + content + ", summary=" + summary
                + ", imgLink=" + imgLink + ", link=" + link + ", state="
                + state + ", commentCount=" + commentCount + ", created="
                + created + ", source=" + source + ", center=" + center
                + ", uid=" + uid + ", version=" + version
                + "]";
    }

    /**
     * Maps a comment. Both cid (as text) and pid (as int) come from the comment's pid, and both
     * name and pcname come from its name. parseInt throws NumberFormatException unless commlike
     * and pid are decimal integers; for example, commlike "12" gives likeCount 12. date goes
     * through setDate, so a "null" changed value becomes "".
     */
    public NewsDetailBean(CommentBean comment) {
        setCid(comment.getPid());
        setName(comment.getName());
        setContent(comment.getSubject());
        setDate(comment.getChanged());
        setPic(comment.getAvatar());
        setReplyCount(comment.getRpnums());
        setLikeCount(Integer.parseInt(comment.getCommlike()));
        setPid(Integer.parseInt(comment.getPid()));
        setPcname(comment.getName());
        setUID(comment.getUid());
        // A showtype of "1" selects state 7 and any other value selects 8. A null showtype throws
        // NullPointerException here because equals is called on it.
        if (comment.getShowtype().equals("1")) {
            setState(7);
        } else {
            setState(8);
        }
    }

}
