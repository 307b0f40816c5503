/*
 * Holds one listing record of about forty fields—strings, ints, a photo list and an untyped
 * keyword list—each exposed through a plain getter and setter with no checks or copying. Getters
 * marked as overrides answer BaseWithAds methods, so code that works through that supertype reads
 * title, url, photo, doctype, investor and the other shared fields from here. Unlike the job and
 * pet beans, setUrl is public, so callers can assign url directly. The doctype field and its
 * accessors sit at the end of the class; their position has no effect on behaviour. get_iChanged
 * and get_iid delegate to getChanged and get_id.
 */
package au.com.valtevio.today.beans.life;

import java.util.List;

public class LifeListMarketBean extends BaseWithAds {
    /**
     * biglike and the other int fields default to 0, so a value that was never set and an explicit
     * 0 read the same.
     */
    private int biglike;
    /**
     * Kept as a 32-bit int; no conversion or range check happens in this class.
     */
    private int posttime;
    private String softuid;
    private String tags;
    private String delivery;
    private String mobile;
    private String product_tag;
    private String url;
    private String avatar;
    /**
     * The wildcard element type means getKeywords yields elements only as Object and setKeywords
     * accepts a list of any element type, so callers must check or cast each element themselves.
     */
    private List<?> keywords;
    private String group_name;
    private String videopic;
    private String global_placa;
    private String buysell;
    private int topic;
    private String video_type;
    private String jiage;
    private String _id;
    private int isTop;
    private String vitem;
    private int totalcount;
    private String name;
    private String changed;
    private String author;
    private String status;
    private String domain_id;
    private String title;
    private String category;
    private int pos;
    private int group;
    private String showtype;
    private String description;
    private String source_name;
    private String contact;
    private String videourl;
    private int video_id;
    private int classify;
    private String comm_nums;
    private String telephone;
    /**
     * setPhoto keeps the caller's list itself, so changes to that list on either side show through
     * getPhoto.
     */
    private List<String> photo;
    private String uid;
    private int annotation;
    private String jy_xingzhi;
    /**
     * Starts as an empty string, so getInvestor returns "" on a fresh bean; setInvestor can still
     * store null.
     */
    private String investor = "";

    public LifeListMarketBean() {
    }

    public int getBiglike() {
        return biglike;
    }

    public int getPosttime() {
        return posttime;
    }

    public String getSoftuid() {
        return softuid;
    }

    public String getTags() {
        return tags;
    }

    public String getDelivery() {
        return delivery;
    }

    public String getMobile() {
        return mobile;
    }

    public String getProduct_tag() {
        return product_tag;
    }

    @Override
    public String getUrl() {
        return url;
    }

    public String getAvatar() {
        return avatar;
    }

    /**
     * Hands back the stored list itself, with the same unknown element type as the field.
     */
    public List<?> getKeywords() {
        return keywords;
    }

    public String getGroup_name() {
        return group_name;
    }

    public String getVideopic() {
        return videopic;
    }

    public String getGlobal_placa() {
        return global_placa;
    }

    public String getBuysell() {
        return buysell;
    }

    public int getTopic() {
        return topic;
    }

    public String getVideo_type() {
        return video_type;
    }

    public String getJiage() {
        return jiage;
    }

    @Override
    public String get_id() {
        return _id;
    }

    public int getIsTop() {
        return isTop;
    }

    public String getVitem() {
        return vitem;
    }

    public int getTotalcount() {
        return totalcount;
    }

    public String getName() {
        return name;
    }

    @Override
    public String getChanged() {
        return changed;
    }

    public String getAuthor() {
        return author;
    }

    public String getStatus() {
        return status;
    }

    public String getDomain_id() {
        return domain_id;
    }

    @Override
    public String getTitle() {
        return title;
    }

    public String getCategory() {
        return category;
    }

    public int getPos() {
        return pos;
    }

    public int getGroup() {
        return group;
    }

    @Override
    public String getShowtype() {
        return showtype;
    }

    public String getDescription() {
        return description;
    }

    @Override
    public String getSource_name() {
        return source_name;
    }

    public String getContact() {
        return contact;
    }

    public String getVideourl() {
        return videourl;
    }

    public int getVideo_id() {
        return video_id;
    }

    public int getClassify() {
        return classify;
    }

    @Override
    public String getComm_nums() {
        return comm_nums;
    }

    public String getTelephone() {
        return telephone;
    }

    @Override
    public List<String> getPhoto() {
        return photo;
    }

    public String getUid() {
        return uid;
    }

    public int getAnnotation() {
        return annotation;
    }

    public String getJy_xingzhi() {
        return jy_xingzhi;
    }

    /**
     * Public here, so any caller can set url; the value is stored as given, null included.
     */
    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Overrides the BaseWithAds method, returning the empty-string default until setInvestor is
     * called.
     */
    @Override
    public String getInvestor() {
        return investor;
    }

    public void setInvestor(String investor) {
        this.investor = investor;
    }


    public void setBiglike(int biglike) {
        this.biglike = biglike;
    }

    public void setPosttime(int posttime) {
        this.posttime = posttime;
    }

    public void setSoftuid(String softuid) {
        this.softuid = softuid;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public void setDelivery(String delivery) {
        this.delivery = delivery;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setProduct_tag(String product_tag) {
        this.product_tag = product_tag;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    /**
     * Keeps the caller's list rather than a copy, whatever its element type.
     */
    public void setKeywords(List<?> keywords) {
        this.keywords = keywords;
    }

    public void setGroup_name(String group_name) {
        this.group_name = group_name;
    }

    public void setVideopic(String videopic) {
        this.videopic = videopic;
    }

    public void setGlobal_placa(String global_placa) {
        this.global_placa = global_placa;
    }

    public void setBuysell(String buysell) {
        this.buysell = buysell;
    }

    /**
     * The final modifier only stops the parameter being reassigned inside this method; callers see
     * no difference.
     */
    public void setTopic(final int topic) {
        this.topic = topic;
    }

    public void setVideo_type(String video_type) {
        this.video_type = video_type;
    }

    public void setJiage(String jiage) {
        this.jiage = jiage;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public void setIsTop(int isTop) {
        this.isTop = isTop;
    }

    public void setVitem(String vitem) {
        this.vitem = vitem;
    }

    public void setTotalcount(int totalcount) {
        this.totalcount = totalcount;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setChanged(String changed) {
        this.changed = changed;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setDomain_id(String domain_id) {
        this.domain_id = domain_id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setPos(int pos) {
        this.pos = pos;
    }

    public void setGroup(int group) {
        this.group = group;
    }

    public void setShowtype(String showtype) {
        this.showtype = showtype;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setSource_name(String source_name) {
        this.source_name = source_name;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }

    public void setVideourl(String videourl) {
        this.videourl = videourl;
    }

    public void setVideo_id(int video_id) {
        this.video_id = video_id;
    }

    public void setClassify(int classify) {
        this.classify = classify;
    }

    public void setComm_nums(String comm_nums) {
        this.comm_nums = comm_nums;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public void setPhoto(List<String> photo) {
        this.photo = photo;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setAnnotation(int annotation) {
        this.annotation = annotation;
    }

    public void setJy_xingzhi(String jy_xingzhi) {
        this.jy_xingzhi = jy_xingzhi;
    }

    /**
     * Calls getChanged instead of reading the field, so a subclass override of getChanged changes
     * this result too.
     */
    @Override
    public String get_iChanged() {
        return getChanged();
    }

    /**
     * Returns whatever get_id returns, so both id accessors always agree.
     */
    @Override
    public String get_iid() {
        return get_id();
    }

    /**
     * Declared after the methods but has no initializer, so getDoctype returns null on a fresh
     * bean, unlike the empty-string default in the job beans.
     */
    private String doctype;

    public void setDoctype(String doctype) {
        this.doctype = doctype;
    }

    /**
     * Overrides the BaseWithAds method with this class's own field, which stays null until
     * setDoctype is called.
     */
    @Override
    public String getDoctype() {
        return doctype;
    }
}
