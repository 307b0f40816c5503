/*
 * Holds one entry of an ad group as a plain mutable bean: a no-argument object whose fields start
 * as null (or 0 for comm_nums) and are filled one property at a time through the setters, then
 * read back through the matching getters. No method validates or converts anything, so whatever a
 * caller or mapper stores is returned unchanged. AdsRowsBean keeps a list of these in its group
 * field, so an instance is normally reached through a parent row rather than on its own.
 */
package au.com.valtevio.today.beans.news;

import java.util.List;

public class AdsGroupBean {
    private String ad_cover;
    private String ad_logo;
    private String az_apk;
    private String az_htimg;
    private String az_page;
    private String az_url;
    /**
     * click_nums, share_nums, height and width are Strings while comm_nums is an int, so any
     * arithmetic on the Strings needs a parse by the caller, which must also cope with null when
     * the value was never set.
     */
    private String click_nums;
    /**
     * As a primitive, comm_nums reads 0 when never set, so a stored 0 cannot be told apart from a
     * missing value.
     */
    private int comm_nums;
    private String exp_games;
    private String height;
    private String is_wifiplay;
    private String jump_define;
    private String jump_title;
    private String jump_type;
    /**
     * The list is stored and returned as the same reference, so changes made through getPhoto()
     * show up in this bean, and a list passed to setPhoto stays shared with its caller; it is null
     * until set.
     */
    private List<String> photo;
    private String share_nums;
    private String showtype;
    private String title;
    private String url;
    private String videourl;
    private String width;
    private String _id;

    public String getAd_cover() {
        return ad_cover;
    }

    public String getAd_logo() {
        return ad_logo;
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

    public String getClick_nums() {
        return click_nums;
    }

    public int getComm_nums() {
        return comm_nums;
    }

    public String getExp_games() {
        return exp_games;
    }

    public String getHeight() {
        return height;
    }

    public String getIs_wifiplay() {
        return is_wifiplay;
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

    public String getShare_nums() {
        return share_nums;
    }

    public String getShowtype() {
        return showtype;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public String getVideourl() {
        return videourl;
    }

    public String getWidth() {
        return width;
    }

    /**
     * The accessor pair get_id/set_id keeps the leading underscore, so property-name-based bean
     * mapping sees this property as _id, matching the field name.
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

    public void setClick_nums(String click_nums) {
        this.click_nums = click_nums;
    }

    public void setComm_nums(int comm_nums) {
        this.comm_nums = comm_nums;
    }

    public void setExp_games(String exp_games) {
        this.exp_games = exp_games;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public void setIs_wifiplay(String is_wifiplay) {
        this.is_wifiplay = is_wifiplay;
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

    public void setShare_nums(String share_nums) {
        this.share_nums = share_nums;
    }

    public void setShowtype(String showtype) {
        this.showtype = showtype;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setVideourl(String videourl) {
        this.videourl = videourl;
    }

    public void setWidth(String width) {
        this.width = width;
    }

    public void set_id(String _id) {
        this._id = _id;
    }
}
