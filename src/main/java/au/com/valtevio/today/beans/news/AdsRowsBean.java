/*
 * Describes one ad row as a mutable bean with a getter and setter per field and no logic between
 * them. Beyond the fields it shares with AdsGroupBean, it nests a list of AdsGroupBean objects in
 * group, so a single row can carry several sub-entries, each with its own title, links and photo
 * list. AppAdsBean holds lists of these rows in several of its fields, making this the middle
 * level of a three-level structure: AppAdsBean, then rows, then group entries. Nothing is set at
 * construction, so object and String fields begin as null and int fields as 0.
 */
package au.com.valtevio.today.beans.news;

import java.util.List;

public class AdsRowsBean {
    private String ad_cover;
    private String ad_logo;
    private String ad_space;
    private String az_apk;
    private String az_htimg;
    private String az_page;
    private String az_url;
    private String campaigntoken;
    /**
     * comm_nums, doctype, height_show and showtimes are primitive ints, so an unset value reads as
     * 0 and a caller cannot distinguish absent from zero; the other scalars are Strings and read
     * as null when absent.
     */
    private int comm_nums;
    private String contactway;
    private String description;
    private int doctype;
    private String exp_games;
    /**
     * Each element is an AdsGroupBean; the list itself is null when no group was set, so check for
     * null before iterating. The setter and getter pass the same list reference through without
     * copying.
     */
    private List<AdsGroupBean> group;
    /**
     * group_photo and photo are independent lists; setting one never fills the other.
     */
    private List<String> group_photo;
    /**
     * groupnums is a String, not a count derived from group, so nothing here keeps it in step with
     * group.size(); for a group of three entries groupnums still reads null unless set separately.
     */
    private String groupnums;
    /**
     * height and width are Strings while height_show is an int, so only height_show can be read as
     * a number without parsing.
     */
    private String height;
    private int height_show;
    private String investor;
    private String ios_appid;
    private String jump_define;
    private String jump_title;
    private String jump_type;
    private List<String> photo;
    private String platform;
    private String providertoken;
    private int showtimes;
    private String showtype;
    private String space_type;
    private String status;
    private String title;
    private String type;
    private String url;
    private String wechat_appid;
    private String wechat_id;
    private String wechat_path;
    private String width;
    private String _id;

    public String getAd_cover() {
        return ad_cover;
    }

    public String getAd_logo() {
        return ad_logo;
    }

    public String getAd_space() {
        return ad_space;
    }

    public String getAz_apk() {
        return az_apk;
    }

    public String getAz_htimg() {
        return az_htimg;
    }

    public String getAz_page() {
        return az_page;
    }

    public String getAz_url() {
        return az_url;
    }

    public String getCampaigntoken() {
        return campaigntoken;
    }

    public int getComm_nums() {
        return comm_nums;
    }

    public String getContactway() {
        return contactway;
    }

    public String getDescription() {
        return description;
    }

    public int getDoctype() {
        return doctype;
    }

    public String getExp_games() {
        return exp_games;
    }

    /**
     * Returns the stored list itself, so adding or removing entries through the result changes
     * this row's group.
     */
    public List<AdsGroupBean> getGroup() {
        return group;
    }

    public List<String> getGroup_photo() {
        return group_photo;
    }

    public String getGroupnums() {
        return groupnums;
    }

    public String getHeight() {
        return height;
    }

    public int getHeight_show() {
        return height_show;
    }

    public String getInvestor() {
        return investor;
    }

    public String getIos_appid() {
        return ios_appid;
    }

    public String getJump_define() {
        return jump_define;
    }

    public String getJump_title() {
        return jump_title;
    }

    public String getJump_type() {
        return jump_type;
    }

    public List<String> getPhoto() {
        return photo;
    }

    public String getPlatform() {
        return platform;
    }

    public String getProvidertoken() {
        return providertoken;
    }

    public int getShowtimes() {
        return showtimes;
    }

    public String getShowtype() {
        return showtype;
    }

    public String getSpace_type() {
        return space_type;
    }

    public String getStatus() {
        return status;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public String getWechat_appid() {
        return wechat_appid;
    }

    public String getWechat_id() {
        return wechat_id;
    }

    public String getWechat_path() {
        return wechat_path;
    }

    public String getWidth() {
        return width;
    }

    /**
     * Keeps the underscore in the accessor names, so bean mapping sees the property as _id.
     */
    public String get_id() {
        return _id;
    }

    public void setAd_cover(String ad_cover) {
        this.ad_cover = ad_cover;
    }

    public void setAd_logo(String ad_logo) {
        this.ad_logo = ad_logo;
    }

    public void setAd_space(String ad_space) {
        this.ad_space = ad_space;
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

    public void setCampaigntoken(String campaigntoken) {
        this.campaigntoken = campaigntoken;
    }

    public void setComm_nums(int comm_nums) {
        this.comm_nums = comm_nums;
    }

    public void setContactway(String contactway) {
        this.contactway = contactway;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDoctype(int doctype) {
        this.doctype = doctype;
    }

    public void setExp_games(String exp_games) {
        this.exp_games = exp_games;
    }

    public void setGroup(List<AdsGroupBean> group) {
        this.group = group;
    }

    public void setGroup_photo(List<String> group_photo) {
        this.group_photo = group_photo;
    }

    public void setGroupnums(String groupnums) {
        this.groupnums = groupnums;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public void setHeight_show(int height_show) {
        this.height_show = height_show;
    }

    public void setInvestor(String investor) {
        this.investor = investor;
    }

    public void setIos_appid(String ios_appid) {
        this.ios_appid = ios_appid;
    }

    public void setJump_define(String jump_define) {
        this.jump_define = jump_define;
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

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setProvidertoken(String providertoken) {
        this.providertoken = providertoken;
    }

    public void setShowtimes(int showtimes) {
        this.showtimes = showtimes;
    }

    public void setShowtype(String showtype) {
        this.showtype = showtype;
    }

    public void setSpace_type(String space_type) {
        this.space_type = space_type;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUrl(String url) {
        this.url = url;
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

    public void setWidth(String width) {
        this.width = width;
    }

    public void set_id(String _id) {
        this._id = _id;
    }
}
