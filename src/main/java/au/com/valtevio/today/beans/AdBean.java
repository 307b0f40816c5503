/*
 * Serializable record for one feed ad that also implements AdItem2, so ads can go through the same
 * interface as other feed items. Each field is filled by its setter and read back unchanged,
 * except that getUrl turns a null or empty url into "" and stores that. The last accessors fit the
 * record to the interface. get_iid and the camel-case trace and height getters forward to their
 * underscore-named counterparts, getChanged is the constant "0", and the total count, post time
 * and annotation getters return null because the class has no fields for them.
 */
package au.com.valtevio.today.beans;

import au.com.valtevio.today.utils.BaseUtils;

import au.com.valtevio.today.beans.AdItem2;

import java.io.Serializable;
import java.util.List;

/**
 * Java serialization covers every field, so at runtime the photo list must be a serializable List
 * implementation, or writing the object fails with NotSerializableException.
 */
public class AdBean implements Serializable, AdItem2 {
    private int     tid;
    private String  _id;
    private String  title;
    private String  comm_nums;          //评论数量
    /**
     * Share, click and comment counts are held as strings, so nothing is parsed here; any numeric
     * use must convert them and handle bad text itself.
     */
    private String  share_nums;
    private String  click_nums;
    private String  source_name;  // 来源
    private String  status;
    private String  gid;
    private String  showtype;
    private String  weights;
    private String  showtimes;
    /**
     * Starts as "" so a bean whose setter is never called still has a url; getUrl also replaces
     * any value that BaseUtils.isEmptyOrNull flags with "".
     */
    private String url = "";
    private List<String> photo;

    /**
     * Starts as "0", so an ad that never gets a doctype reads as "0" rather than null.
     */
    private String doctype = "0";

    /**
     * The size strings start as "" rather than null, so string calls on them need no null check
     * unless a setter stores null.
     */
    private String width="";
    private String height="";
    private String height_show="";

    /**
     * biglike also starts as "", unlike most other strings here, which start null.
     */
    private String  biglike="";

    /**
     * The three wechat values are stored and returned as given; this class never combines or
     * checks them.
     */
    private String wechat_path;
    private String wechat_appid;
    private String wechat_id;

    private String  trace_info;                 //埋点
    private String  trace_id;                   //埋点


    /**
     * jump_type and jump_title have no default, so they stay null unless set.
     */
    private String jump_type;
    private String jump_title;
    private String exp_games;

    private String investor;
    private String contactway;

    /**
     * The az_ and ad_ strings pass straight through with null defaults and are exposed through
     * AdItem2 overrides.
     */
    private String az_apk;
    private String az_url;
    private String az_htimg;
    private String az_page;
    private String ad_cover;
    private String ad_logo;

    @Override
    public String getAd_cover() {
        return ad_cover;
    }

    @Override
    public String getAd_logo() {
        return ad_logo;
    }

    @Override
    public String getAz_apk() {
        return az_apk;
    }

    @Override
    public String getAz_htimg() {
        return az_htimg;
    }

    @Override
    public String getAz_page() {
        return az_page;
    }

    @Override
    public String getAz_url() {
        return az_url;
    }

    @Override
    public String getBiglike() {
        return biglike;
    }

    @Override
    public String getClick_nums() {
        return click_nums;
    }

    @Override
    public String getComm_nums() {
        return comm_nums;
    }

    @Override
    public String getContactway() {
        return contactway;
    }

    @Override
    public String getDoctype() {
        return doctype;
    }

    @Override
    public String getExp_games() {
        return exp_games;
    }

    public String getGid() {
        return gid;
    }

    @Override
    public String getHeight() {
        return height;
    }

    public String getHeight_show() {
        return height_show;
    }

    public int getTid() {
        return tid;
    }

    @Override
    public String getInvestor() {
        return investor;
    }

    @Override
    public String getJump_title() {
        return jump_title;
    }

    @Override
    public String getJump_type() {
        return jump_type;
    }

    @Override
    public List<String> getPhoto() {
        return photo;
    }

    @Override
    public String getShare_nums() {
        return share_nums;
    }

    public String getShowtimes() {
        return showtimes;
    }

    @Override
    public String getShowtype() {
        return showtype;
    }

    @Override
    public String getSource_name() {
        return source_name;
    }

    public String getStatus() {
        return status;
    }

    @Override
    public String getTitle() {
        return title;
    }

    public String getTrace_id() {
        return trace_id;
    }

    public String getTrace_info() {
        return trace_info;
    }

    @Override
    public String getWechat_appid() {
        return wechat_appid;
    }

    @Override
    public String getWechat_id() {
        return wechat_id;
    }

    @Override
    public String getWechat_path() {
        return wechat_path;
    }

    public String getWeights() {
        return weights;
    }

    @Override
    public String getWidth() {
        return width;
    }

    @Override
    public String get_id() {
        return _id;
    }

    public void setAd_cover(String ad_cover) {
        this.ad_cover = ad_cover;
    }

    public void setAd_logo(String ad_logo) {
        this.ad_logo = ad_logo;
    }

    public void setAz_apk(String az_apk) {
        this.az_apk = az_apk;
    }

    public void setAz_htimg(String az_htimg) {
        this.az_htimg = az_htimg;
    }

    public void setAz_page(String az_page) {
        this.az_page = az_page;
    }

    public void setAz_url(String az_url) {
        this.az_url = az_url;
    }

    public void setBiglike(String biglike) {
        this.biglike = biglike;
    }

    public void setClick_nums(String click_nums) {
        this.click_nums = click_nums;
    }

    public void setComm_nums(String comm_nums) {
        this.comm_nums = comm_nums;
    }

    public void setContactway(String contactway) {
        this.contactway = contactway;
    }

    public void setDoctype(String doctype) {
        this.doctype = doctype;
    }

    public void setExp_games(String exp_games) {
        this.exp_games = exp_games;
    }

    public void setGid(String gid) {
        this.gid = gid;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public void setHeight_show(String height_show) {
        this.height_show = height_show;
    }

    public void setTid(int tid) {
        this.tid = tid;
    }

    public void setInvestor(String investor) {
        this.investor = investor;
    }

    public void setJump_title(String jump_title) {
        this.jump_title = jump_title;
    }

    public void setJump_type(String jump_type) {
        this.jump_type = jump_type;
    }

    public void setPhoto(List<String> photo) {
        this.photo = photo;
    }

    public void setShare_nums(String share_nums) {
        this.share_nums = share_nums;
    }

    public void setShowtimes(String showtimes) {
        this.showtimes = showtimes;
    }

    public void setShowtype(String showtype) {
        this.showtype = showtype;
    }

    public void setSource_name(String source_name) {
        this.source_name = source_name;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    @Override
    public void setTitle(String title) {
        this.title = title;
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

    @Override
    public String getUrl() {
        // The normalised value is written back into the field, so the first call permanently turns
        // a null url into "" and later calls return that same string.
        if (BaseUtils.isEmptyOrNull(url))
            url = "";
        return url;
    }

    public void setWechat_appid(String wechat_appid) {
        this.wechat_appid = wechat_appid;
    }

    public void setWechat_id(String wechat_id) {
        this.wechat_id = wechat_id;
    }

    public void setWechat_path(String wechat_path) {
        this.wechat_path = wechat_path;
    }

    public void setWeights(String weights) {
        this.weights = weights;
    }

    public void setWidth(String width) {
        this.width = width;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    /**
     * Forwards to getChanged, so it gives "0" unless a subclass overrides getChanged.
     */
    public String get_iChanged() {
        return getChanged();
    }

    public String get_iid() {
        return get_id();
    }

    /**
     * The camel-case getters that AdItem2 requires forward to the underscore getters, so both
     * names give the same value.
     */
    @Override
    public String getHeightShow() {
        return getHeight_show();
    }

    @Override
    public String getTraceId() {
        return getTrace_id();
    }

    @Override
    public String getTraceInfo() {
        return getTrace_info();
    }

    /**
     * Ads have no total count, post time or annotation fields, so these interface methods return
     * null and callers must allow for that.
     */
    @Override
    public String getTotalcount() {
        return null;
    }

    public String getChanged() {
        return "0";
    }

    @Override
    public String getPosttime() {
        return null;
    }

    @Override
    public String getAnnotation() {
        return null;
    }

    @Override
    public String getAnnotation_name() {
        return null;
    }
}
