/*
 * Abstract base for life-section items that can also carry an ad. It stores the ad and jump fields
 * and answers the matching LifeItem getters from them: install links, mini-program ids, jump type
 * and title, contact, logo, cover, click count and display sizes. Subclasses such as
 * ApplyListJobBean supply the remaining content accessors, like title, id and url. Setters are
 * plain assignments with no validation, and every value is text.
 */
package au.com.valtevio.today.beans.life;

import au.com.valtevio.today.beans.LifeItem;

import java.io.Serializable;

/**
 * 兼容广告能力的生活板块基类
 */
public abstract class BaseWithAds implements Serializable, LifeItem {

    /**
     * These ad and jump fields start as null, so their getters return null for an item that
     * carries no ad data.
     */
    private String az_url;
    private String az_apk;
    private String wechat_path;
    private String wechat_appid;
    private String wechat_id;
    private String jump_type;
    private String jump_title;
    private String contactway;
    private String ad_logo;
    private String ad_cover;
    private String az_page;
    private String az_htimg;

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
    public String getClick_nums() {
        return click_nums;
    }

    @Override
    public String getContactway() {
        return contactway;
    }

    @Override
    public String getExp_games() {
        return exp_games;
    }

    @Override
    public String getHeight() {
        return height;
    }

    /**
     * LifeItem's getHeightShow reads through getHeight_show, so both names return the same
     * height_show value.
     */
    @Override
    public String getHeightShow(){
        return getHeight_show();
    }

    public String getHeight_show() {
        return height_show;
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

    /**
     * click_nums and exp_games start as null, while width, height and height_show start as empty
     * strings. On an item with no ad data, size getters therefore return "" rather than null.
     */
    private String click_nums;
    private String exp_games;
    private String width = "";
    private String height = "";
    private String height_show = "";

    /**
     * Width is kept as text like height; turning it into a number is left to callers, who see ""
     * by default.
     */
    @Override
    public String getWidth() {
        return width;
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

    public void setContactway(String contactway) {
        this.contactway = contactway;
    }

    public void setExp_games(String exp_games) {
        this.exp_games = exp_games;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public void setHeight_show(String height_show) {
        this.height_show = height_show;
    }

    public void setJump_title(String jump_title) {
        this.jump_title = jump_title;
    }

    public void setJump_type(String jump_type) {
        this.jump_type = jump_type;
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

    /**
     * Accepts any text, including null, which replaces the empty default.
     */
    public void setWidth(String width) {
        this.width = width;
    }
}
