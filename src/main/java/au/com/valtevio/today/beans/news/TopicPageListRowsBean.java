/*
 * Holds one row of a topic page list and exposes it to the feed through TopicBaseInterface and
 * BaseWithAds. Most members just read and store fields, but several interface getters are aliases
 * with no field of their own. getChanged and get_iChanged both return posttime, get_iid returns
 * _id, and getTraceId and getTraceInfo forward to trace_id and trace_info. Setting posttime, _id
 * or the trace fields therefore also changes what those aliases report. Lists are stored and
 * returned by reference, so a caller that edits a returned list edits this bean.
 */
package au.com.valtevio.today.beans.news;

import au.com.valtevio.today.beans.comment.CommentBean;
import au.com.valtevio.today.beans.life.BaseWithAds;
import au.com.valtevio.today.beans.video.VideoBean;

import java.util.ArrayList;
import java.util.List;

public class TopicPageListRowsBean extends BaseWithAds implements TopicBaseInterface {


    /**
     * These fields start as empty strings: annotation, biglike, path, pos, iskeep, the video
     * fields, the author, device, address, created and anonymousPhoto fields, and is_user, ishide
     * and doctype. Their getters return "" rather than null until a setter stores null.
     */
    private String annotation = "";
    /**
     * showtype starts at "0" and is returned unchanged; nothing here normalizes an empty or null
     * value passed to setShowtype.
     */
    private String showtype = "0";
    private String biglike  = "";
    /**
     * investor through annotation_name, along with photo, totalcount, topic and share_nums, have
     * no initializer. Their getters return null until the fields are set.
     */
    private String investor;
    private String source_name;
    private String description;
    private String url;
    private String _id;
    private String posttime;
    private String title;
    private String trace_info;
    private String trace_id;
    private String comm_nums;
    private String annotation_name;
    private List<String> photo;
    private String totalcount;
    private String topic;
    /**
     * isLike starts true, not false. It is read through isLike() and written through setLike().
     */
    private boolean isLike = true;
    private String share_nums;
    private String path = "";
    private String pos = "";
    private String iskeep = "";
    private String video_id = "";
    private String videourl = "";
    private String video_type  = "";
    private String distance = "";
    private String vitem = "";
    private String author = "";
    private String device = "";
    private String address = "";
    private String created = "";
    private String anonymousPhoto = "";
    private String is_user = "";
    private String ishide = "";
    private String doctype = "";

    /**
     * authorImage starts null, unlike comment_sms and rows, which start as empty lists.
     */
    private List<String> authorImage;

    /**
     * comment_sms and rows start empty, so callers can iterate them without a null check until a
     * setter replaces them. Their setters accept null.
     */
    private List<CommentBean> comment_sms = new ArrayList<>();
    private List<VideoBean> rows = new ArrayList<>();

    public String getAddress() {
        return address;
    }

    @Override
    public String getAnnotation() {
        return annotation;
    }

    @Override
    public String getAnnotation_name() {
        return annotation_name;
    }

    public String getAnonymousPhoto() {
        return anonymousPhoto;
    }

    public String getAuthor() {
        return author;
    }

    public List<String> getAuthorImage() {
        return authorImage;
    }

    @Override
    public String getBiglike() {
        return biglike;
    }

    /**
     * Returns posttime, so the changed time always equals posttime; no separate field or setter
     * exists for it.
     */
    @Override
    public String getChanged() {
        return getPosttime();
    }

    @Override
    public String getComm_nums() {
        return comm_nums;
    }

    public List<CommentBean> getComment_sms() {
        return comment_sms;
    }




    public String getCreated() {
        return created;
    }

    public String getDescription() {
        return description;
    }

    public String getDevice() {
        return device;
    }

    public String getDistance() {
        return distance;
    }

    @Override
    public String getDoctype() {
        return doctype;
    }

    @Override
    public String getInvestor() {
        return investor;
    }

    public String getIs_user() {
        return is_user;
    }

    public String getIshide() {
        return ishide;
    }

    /**
     * Implements TopicBaseInterface.getIskeep. The field starts as "", so an unset value reads as
     * empty rather than null.
     */
    @Override
    public String getIskeep() {
        return iskeep;
    }

    public String getPath() {
        return path;
    }



    @Override
    public List<String> getPhoto() {
        return photo;
    }

    public String getPos() {
        return pos;
    }

    @Override
    public String getPosttime() {
        return posttime;
    }

    public List<VideoBean> getRows() {
        return rows;
    }

    @Override
    public String getShare_nums() {
        return share_nums;
    }

    @Override
    public String getShowtype() {
        return showtype;
    }

    @Override
    public String getSource_name() {
        return source_name;
    }

    @Override
    public String getTitle() {
        return title;
    }

    public String getTopic() {
        return topic;
    }

    @Override
    public String getTotalcount() {
        return totalcount;
    }

    /**
     * Forwards to getTrace_id, so the interface name and the field-named getter always return the
     * same value.
     */
    @Override
    public String getTraceId() {
        return getTrace_id();
    }

    @Override
    public String getTraceInfo() {
        return getTrace_info();
    }

    public String getTrace_id() {
        return trace_id;
    }

    public String getTrace_info() {
        return trace_info;
    }

    @Override
    public String getUrl() {
        return url;
    }

    public String getVideo_id() {
        return video_id;
    }

    public String getVideo_type() {
        return video_type;
    }

    public String getVideourl() {
        return videourl;
    }

    public String getVitem() {
        return vitem;
    }

    @Override
    public String get_iChanged() {
        return getPosttime();
    }

    @Override
    public String get_id() {
        return _id;
    }

    /**
     * Returns get_id(), so the item id and _id are one value, and set_id changes both.
     */
    @Override
    public String get_iid() {
        return get_id();
    }

    public boolean isLike() {
        return isLike;
    }





    public void setAddress(String address) {
        this.address = address;
    }

    public void setAnnotation(String annotation) {
        this.annotation = annotation;
    }

    public void setAnnotation_name(String annotation_name) {
        this.annotation_name = annotation_name;
    }

    public void setAnonymousPhoto(String anonymousPhoto) {
        this.anonymousPhoto = anonymousPhoto;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public void setAuthorImage(List<String> authorImage) {
        this.authorImage = authorImage;
    }

    public void setBiglike(String biglike) {
        this.biglike = biglike;
    }



    public void setComm_nums(String comm_nums) {
        this.comm_nums = comm_nums;
    }

    public void setComment_sms(List<CommentBean> comment_sms) {
        this.comment_sms = comment_sms;
    }

    public void setCreated(String created) {
        this.created = created;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDevice(String device) {
        this.device = device;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public void setDoctype(String doctype) {
        this.doctype = doctype;
    }

    public void setInvestor(String investor) {
        this.investor = investor;
    }

    public void setIs_user(String is_user) {
        this.is_user = is_user;
    }

    public void setIshide(String ishide) {
        this.ishide = ishide;
    }


    public void setIskeep(String iskeep) {
        this.iskeep = iskeep;
    }

    public void setLike(boolean like) {
        isLike = like;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setPhoto(List<String> photo) {
        this.photo = photo;
    }

    public void setPos(String pos) {
        this.pos = pos;
    }

    public void setPosttime(String posttime) {
        this.posttime = posttime;
    }

    public void setRows(List<VideoBean> rows) {
        this.rows = rows;
    }

    public void setShare_nums(String share_nums) {
        this.share_nums = share_nums;
    }

    public void setShowtype(String showtype) {
        this.showtype = showtype;
    }

    public void setSource_name(String source_name) {
        this.source_name = source_name;
    }

    /**
     * Overrides an inherited setter, unlike the other setters here. Feed code that sets a title
     * through the interface therefore writes this field.
     */
    @Override
    public void setTitle(String title) {
        this.title = title;
    }

    public void setTopic(String topic) {
        this.topic = topic;
    }

    public void setTotalcount(String totalcount) {
        this.totalcount = totalcount;
    }

    public void setTrace_id(String trace_id) {
        this.trace_id = trace_id;
    }

    public void setTrace_info(String trace_info) {
        this.trace_info = trace_info;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setVideo_id(String video_id) {
        this.video_id = video_id;
    }

    public void setVideo_type(String video_type) {
        this.video_type = video_type;
    }

    public void setVideourl(String videourl) {
        this.videourl = videourl;
    }

    public void setVitem(String vitem) {
        this.vitem = vitem;
    }

    public void set_id(String _id) {
        this._id = _id;
    }
}
