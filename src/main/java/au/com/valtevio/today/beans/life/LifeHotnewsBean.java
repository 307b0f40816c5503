/*
 * Models one response of the life section's feed: a status code and message, followed by separate
 * lists of listing rows, menu entries, tools, tags, ads, hot news and slide ads, plus a flag that
 * says whether to hide the section. Each list element is either a nested static class here or
 * another type from the package, and every nested class is a plain holder of private fields with
 * getters and setters. Only the ads list is guarded against null on read; every other list getter
 * returns null when no value was set. getData returns the object itself, so code that expects a
 * data wrapper can read this same instance.
 */
package au.com.valtevio.today.beans.life;

import au.com.valtevio.today.beans.OneAdsBean;

import au.com.valtevio.today.beans.AdItem;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Not Serializable itself, although the nested AdsListBean is, so of the shown types only the ads
 * can be serialized apart from the response.
 */
public class LifeHotnewsBean {

    /**
     * With no value set, status reads 0 and msg reads null.
     */
    private int status;
    private String msg;

    /**
     * Each row is a LifeKeepBean.
     */
    private List<LifeKeepBean> rows;
    /**
     * Uses the LifeBean nested in LifeMenuBean, which is a different type from the top-level
     * LifeBean in this package despite the shared name.
     */
    private List<LifeMenuBean.LifeBean> life_rows;
    private List<LifeMenuBean.ToolBean> life_tools;
    private List<TagsRowsBean> tags_rows;
    /**
     * Read through getAdsList, which never returns null.
     */
    private List<AdsListBean> adsList;
    private List<HotNewsBean> hot_news;
    /**
     * Slide ads use OneAdsBean, while the inline ads list uses AdsListBean.
     */
    private List<OneAdsBean> slide_ads;
    /**
     * Stays 0 unless setIspage is called, so a response that never sets it is treated as one to
     * show.
     */
    private int ispage=0;//0表示正常展示，1表示需要隐藏


    /**
     * An ad record with a single photo string and an int comment count, unlike AdsListBean, which
     * holds photo lists and keeps its comment count as a string.
     */
    public static class IndexAdsBean{
        private String _id;
        private String  title;
        private String  photo;
        private int  doctype;
        private String  url;
        private String  jump_title;
        private String  jump_type;
        private int  comm_nums;
        private String  investor;
        private String  showtype;
        private String  enddate;
        /**
         * height and width are held as text, so callers must parse them before using them as
         * sizes.
         */
        private String  height;
        private String  width;

        public int getComm_nums() {
            return comm_nums;
        }

        public int getDoctype() {
            return doctype;
        }

        public String getEnddate() {
            return enddate;
        }

        public String getHeight() {
            return height;
        }

        public String getInvestor() {
            return investor;
        }

        public String getJump_title() {
            return jump_title;
        }

        public String getJump_type() {
            return jump_type;
        }

        public String getPhoto() {
            return photo;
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

        public String getWidth() {
            return width;
        }

        public String get_id() {
            return _id;
        }

        public void setComm_nums(int comm_nums) {
            this.comm_nums = comm_nums;
        }

        public void setDoctype(int doctype) {
            this.doctype = doctype;
        }

        public void setEnddate(String enddate) {
            this.enddate = enddate;
        }

        public void setHeight(String height) {
            this.height = height;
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

        public void setPhoto(String photo) {
            this.photo = photo;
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

        public void setWidth(String width) {
            this.width = width;
        }

        public void set_id(String _id) {
            this._id = _id;
        }
    }

    /**
     * A tag entry. jump_type and jump_title are public fields with no accessors, unlike the other
     * private fields, which go through getters and setters.
     */
    public static class TagsRowsBean{
        /**
         * Starts at 0, so a tag whose ishot is never set counts as standard.
         */
        private int ishot=0;// 0：标准 1：最热  2：推荐 3：最新
        private String url;
        private long _id;
        private String photo;
        /**
         * Starts as the string "0" rather than null, so reading it before any assignment gives
         * "0".
         */
        public String jump_type ="0";
        public String jump_title;
        private int sortnums;
        /**
         * Starts empty rather than null, so getKd returns "" until setKd is called.
         */
        private String kd="";

        public int getIshot() {
            return ishot;
        }

        public String getKd() {
            return kd;
        }

        public String getPhoto() {
            return photo;
        }

        public int getSortnums() {
            return sortnums;
        }

        public String getUrl() {
            return url;
        }

        public long get_id() {
            return _id;
        }

        public void setIshot(int ishot) {
            this.ishot = ishot;
        }

        public void setKd(String kd) {
            this.kd = kd;
        }

        public void setPhoto(String photo) {
            this.photo = photo;
        }

        public void setSortnums(int sortnums) {
            this.sortnums = sortnums;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void set_id(long _id) {
            this._id = _id;
        }
    }

    public static class AdsListBean implements AdItem, Serializable {
        private String  _id;
        private int  doctype;
        private String  title;
        private String  url;
        private String  jump_type;
        private String  jump_title;
        private String  enddate;
        private String  investor;
        private String  showtype;
        private String  width;
        private String  height;
        private String  az_htimg;
        private String  ad_cover;//封面图
        private String  comm_nums;//评论数
        private String  contactway;//联系方式
        private String  exp_games;
        private String  click_nums;//点击数
        private String  az_apk;
        private String  az_url;
        private String  ad_logo;
        private String  az_page;
        /**
         * group_photo and photo are lists of strings, returned as stored, which may be null.
         */
        private List<String> group_photo;
        private List<String> photo;
        private String wechat_id;
        private String wechat_path;
        private String wechat_appid;
        /**
         * Read through both getHeight_show and getHeightShow.
         */
        private String height_show;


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
        public String getComm_nums() {
            return comm_nums;
        }

        @Override
        public String getContactway() {
            return contactway;
        }

        public int getDoctype() {
            return doctype;
        }

        public String getEnddate() {
            return enddate;
        }

        @Override
        public String getExp_games() {
            return exp_games;
        }

        public List<String> getGroup_photo() {
            return group_photo;
        }

        @Override
        public String getHeight() {
            return height;
        }

        /**
         * Delegates to getHeight_show, so the AdItem method and the plain getter always return the
         * same value.
         */
        @Override
        public String getHeightShow() {
            return getHeight_show();
        }

        public String getHeight_show() {
            return height_show;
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

        /**
         * Returns the stored list itself rather than a copy, so a caller that changes it changes
         * this bean.
         */
        @Override
        public List<String> getPhoto() {
            return photo;
        }

        @Override
        public String getShowtype() {
            return showtype;
        }

        @Override
        public String getTitle() {
            return title;
        }

        @Override
        public String getUrl() {
            return url;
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

        public void setClick_nums(String click_nums) {
            this.click_nums = click_nums;
        }

        public void setComm_nums(String comm_nums) {
            this.comm_nums = comm_nums;
        }

        public void setContactway(String contactway) {
            this.contactway = contactway;
        }

        public void setDoctype(int doctype) {
            this.doctype = doctype;
        }

        public void setEnddate(String enddate) {
            this.enddate = enddate;
        }

        public void setExp_games(String exp_games) {
            this.exp_games = exp_games;
        }

        public void setGroup_photo(List<String> group_photo) {
            this.group_photo = group_photo;
        }

        public void setHeight(String height) {
            this.height = height;
        }

        public void setHeight_show(String height_show) {
            this.height_show = height_show;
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

        public void setShowtype(String showtype) {
            this.showtype = showtype;
        }

        public void setTitle(String title) {
            this.title = title;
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

    /**
     * A hot news headline whose _id is a long, whereas the ad beans keep _id as a string.
     */
    public static class HotNewsBean{
        private String title;
        private long _id;
        private int doctype;

        public int getDoctype() {
            return doctype;
        }

        public String getTitle() {
            return title;
        }

        public long get_id() {
            return _id;
        }

        public void setDoctype(int doctype) {
            this.doctype = doctype;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void set_id(long _id) {
            this._id = _id;
        }
    }

    /**
     * Substitutes a new empty list when adsList is null, so callers can iterate without a null
     * check. The substitute is not stored, so each call made while the field is null returns a
     * fresh list, and anything added to it is lost. For example, getAdsList().add(ad) on a fresh
     * instance still leaves adsList null.
     */
    public List<AdsListBean> getAdsList() {
        return adsList==null?new ArrayList<>():adsList;
    }

    /**
     * Returns null when no hot news were set, unlike getAdsList.
     */
    public List<HotNewsBean> getHot_news() {
        return hot_news;
    }

    /**
     * Returns the raw flag; values other than 0 and 1 are passed through unchanged.
     */
    public int getIspage() {
        return ispage;
    }

    public List<LifeMenuBean.LifeBean> getLife_rows() {
        return life_rows;
    }

    public List<LifeMenuBean.ToolBean> getLife_tools() {
        return life_tools;
    }

    public String getMsg() {
        return msg;
    }

    public List<LifeKeepBean> getRows() {
        return rows;
    }

    public List<OneAdsBean> getSlide_ads() {
        return slide_ads;
    }

    public int getStatus() {
        return status;
    }

    public List<TagsRowsBean> getTags_rows() {
        return tags_rows;
    }

    /**
     * Storing null here makes getAdsList fall back to an empty list again.
     */
    public void setAdsList(List<AdsListBean> adsList) {
        this.adsList = adsList;
    }

    public void setHot_news(List<HotNewsBean> hot_news) {
        this.hot_news = hot_news;
    }

    public void setIspage(int ispage) {
        this.ispage = ispage;
    }

    public void setLife_rows(List<LifeMenuBean.LifeBean> life_rows) {
        this.life_rows = life_rows;
    }

    public void setLife_tools(List<LifeMenuBean.ToolBean> life_tools) {
        this.life_tools = life_tools;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setRows(List<LifeKeepBean> rows) {
        this.rows = rows;
    }

    public void setSlide_ads(List<OneAdsBean> slide_ads) {
        this.slide_ads = slide_ads;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTags_rows(List<TagsRowsBean> tags_rows) {
        this.tags_rows = tags_rows;
    }

    /**
     * Returns this same instance rather than a copy, so changes made through the result change
     * this object.
     */
    public LifeHotnewsBean getData() {
        return this;
    }
}
