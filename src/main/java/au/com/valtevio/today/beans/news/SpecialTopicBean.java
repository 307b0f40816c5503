/*
 * Models a special topic page that extends BaseWithAds and holds a list of RowsEntity rows, each
 * row carrying its own id, title, counts, photos and sharing fields. Several overridden accessors
 * return fixed values instead of fields: getChanged, getPhoto and getSource_name return null, and
 * get_iChanged returns "0". get_id and get_iid both return _id. RowsBeanFromTopic wraps a single
 * RowsEntity to expose it as a NewsItem.
 */
package au.com.valtevio.today.beans.news;

import au.com.valtevio.today.beans.life.BaseWithAds;

import java.util.List;

/**
 * 专题页实体
 */
public class SpecialTopicBean extends BaseWithAds {

    private String showtype;
    private String comm_nums;
    private String url;
    /**
     * Defaults to the empty string, so getDoctype returns null only if setDoctype has stored null.
     */
    private String doctype = "";
    private String investor;
    /**
     * A primitive int, so an unset tid reads as 0. It is the only numeric field here and is not
     * used by any overridden accessor.
     */
    private int tid;

    @Override
    public String getComm_nums() {
        return comm_nums;
    }

    @Override
    public String getDoctype() {
        return doctype;
    }

    @Override
    public String getInvestor() {
        return investor;
    }

    public String getIs_today() {
        return is_today;
    }

    public String getPictitle() {
        return pictitle;
    }

    public List<RowsEntity> getRows() {
        return rows;
    }

    @Override
    public String getShowtype() {
        return showtype;
    }

    public int getTid() {
        return tid;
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
    public String get_id() {
        return _id;
    }

    /**
     * Returns the same _id field as get_id, so the two ids always agree and are null until set_id
     * runs.
     */
    @Override
    public String get_iid() {
        return _id;
    }

    public void setComm_nums(String comm_nums) {
        this.comm_nums = comm_nums;
    }

    private void setUrl(String url) {
        this.url = url;
    }

    public void setDoctype(String doctype) {
        this.doctype = doctype;
    }

    public void setInvestor(String investor) {
        this.investor = investor;
    }

    public void setIs_today(String is_today) {
        this.is_today = is_today;
    }

    public void setPictitle(String pictitle) {
        this.pictitle = pictitle;
    }

    public void setRows(List<RowsEntity> rows) {
        this.rows = rows;
    }

    public void setShowtype(String showtype) {
        this.showtype = showtype;
    }

    public void setTid(int tid) {
        this.tid = tid;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void set_id(String _id) {
        this._id = _id;
    }


    @Override
    public String getChanged() {
        return null;
    }

    @Override
    public List<String> getPhoto() {
        return null;
    }

    @Override
    public String getSource_name() {
        return null;
    }

    /**
     * Returns the constant "0" rather than null, so on every instance it differs from getChanged
     * above, which returns null.
     */
    @Override
    public String get_iChanged() {
        return "0";
    }

    /**
     * These fields are declared after the methods that use them, which Java permits, and they are
     * null until set.
     */
    private String is_today;
    private String pictitle;
    private String _id;
    private String title;
    /**
     * The list given to setRows is kept by reference and returned as is by getRows. It may be null
     * or empty, and changes the caller makes to it show through.
     */
    private List<RowsEntity> rows;

    /**
     * A static nested class, so rows can be created without an enclosing SpecialTopicBean.
     * annotation and biglike default to empty strings, while every other field starts as null.
     */
    public static class RowsEntity {

        private String classify;
        private String comm_nums;
        private String _id;
        private String doctype;
        private String posttime;
        private String source_name;
        private String totalcount;
        private String title;
        private String topic;

        /**
         * 分享次数
         */
        private String share_nums;

        private String wechat_id;
        private String wechat_path;

        /**
         * The three wechat accessors are read by RowsBeanFromTopic through its NewsItem getters of
         * the same names.
         */
        public String getWechat_appid() {
            return wechat_appid;
        }

        public void setWechat_appid(String wechat_appid) {
            this.wechat_appid = wechat_appid;
        }

        private String wechat_appid;

        public String getWechat_id() {
            return wechat_id;
        }

        public void setWechat_id(String wechat_id) {
            this.wechat_id = wechat_id;
        }

        public String getWechat_path() {
            return wechat_path;
        }

        public void setWechat_path(String wechat_path) {
            this.wechat_path = wechat_path;
        }


        public String getShare_nums() {
            return share_nums;
        }

        public void setShare_nums(String share_nums) {
            this.share_nums = share_nums;
        }

        private List<String> photo;

        /**
         * Because of these empty-string defaults, RowsBeanFromTopic's getAnnotation,
         * getAnnotation_name and getBiglike return "" rather than null for rows where these values
         * were never set.
         */
        private String annotation = "";
        private String biglike = "";

        public String getAnnotation() {
            return annotation;
        }

        public String getBiglike() {
            return biglike;
        }

        public void setAnnotation(String annotation) {
            this.annotation = annotation;
        }

        public void setBiglike(String biglike) {
            this.biglike = biglike;
        }

        public String getClassify() {
            return classify;
        }

        public String getComm_nums() {
            return comm_nums;
        }

        public String getDoctype() {
            return doctype;
        }

        public List<String> getPhoto() {
            return photo;
        }

        public String getPosttime() {
            return posttime;
        }

        public String getSource_name() {
            return source_name;
        }

        public String getTitle() {
            return title;
        }

        public String getTopic() {
            return topic;
        }

        public String getTotalcount() {
            return totalcount;
        }

        public String get_id() {
            return _id;
        }

        public void setClassify(String classify) {
            this.classify = classify;
        }

        public void setComm_nums(String comm_nums) {
            this.comm_nums = comm_nums;
        }

        public void setDoctype(String doctype) {
            this.doctype = doctype;
        }

        public void setPhoto(List<String> photo) {
            this.photo = photo;
        }

        public void setPosttime(String posttime) {
            this.posttime = posttime;
        }

        public void setSource_name(String source_name) {
            this.source_name = source_name;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setTopic(String topic) {
            this.topic = topic;
        }

        public void setTotalcount(String totalcount) {
            this.totalcount = totalcount;
        }

        public void set_id(String _id) {
            this._id = _id;
        }

    }
}
