/*
 * Holds one guide section of a news feed: a header record with counts, photos, timing and trace
 * fields, plus a list of Data entries that each carry their own title, category id, link and
 * single photo. Most members are plain getters and setters. Several getters are derived rather
 * than stored: they return posttime as the change time, expose the trace fields under a second
 * name, or return a fixed id. Field defaults make biglike and annotation read as empty strings,
 * showtype and doctype as "0", and guide as an empty list until replaced.
 */
package au.com.valtevio.today.beans.news;

import au.com.valtevio.today.beans.life.BaseWithAds;

import au.com.valtevio.today.beans.NewsItem;

import java.util.ArrayList;
import java.util.List;

public class GuideSectionBean extends BaseWithAds implements NewsItem {

    private String status;
    private String posttime;
    private String biglike="";
    private String title;
    private String comm_nums;
    private String _id;
    private String showtype = "0";
    private String url;
    private String doctype = "0";
    private String share_nums;
    private String totalcount;
    private String investor;
    private String annotation = "";
    private String source_name;
    private String created;
    private List<String> photo;
    private String trace_id;
    private String trace_info;
    /**
     * Starts as an empty list, so getGuide returns a list rather than null on a new bean. setGuide
     * replaces the reference without copying, so passing null makes getGuide return null.
     */
    private List<Data> guide = new ArrayList<>();


    public String getAnnotation() {
        return annotation;
    }

    /**
     * Never reads a field; it always returns the empty string.
     */
    public String getAnnotation_name() {
        return "";
    }

    public String getBiglike() {
        return biglike;
    }

    /**
     * Both this and get_iChanged report posttime, so an item with posttime "X" reports "X" as its
     * change time, and a null posttime yields null.
     */
    public String getChanged() {
        return getPosttime();
    }

    public String getComm_nums() {
        return comm_nums;
    }

    public String getCreated() {
        return created;
    }

    public String getDoctype() {
        return doctype;
    }

    public List<Data> getGuide() {
        return guide;
    }

    public String getInvestor() {
        return investor;
    }

    public List<String> getPhoto() {
        return photo;
    }

    public String getPosttime() {
        return posttime;
    }

    public String getShare_nums() {
        return share_nums;
    }

    public String getShowtype() {
        return showtype;
    }

    public String getSource_name() {
        return source_name;
    }

    public String getStatus() {
        return status;
    }

    public String getTitle() {
        return title;
    }

    public String getTotalcount() {
        return totalcount;
    }

    /**
     * getTraceId and getTraceInfo are aliases that delegate to getTrace_id and getTrace_info, so
     * both names always agree.
     */
    public String getTraceId() {
        return getTrace_id();
    }

    public String getTraceInfo() {
        return getTrace_info();
    }

    public String getTrace_id() {
        return trace_id;
    }

    public String getTrace_info() {
        return trace_info;
    }

    public String getUrl() {
        return url;
    }

    private void setUrl(String url) {
        this.url = url;
    }

    public String get_iChanged() {
        return getPosttime();
    }

    /**
     * Returns the constant "guide" and ignores the _id field, so every instance reports the same
     * id whatever set_id stored. get_iid follows the same value.
     */
    public String get_id() {
        return "guide";
    }

    public String get_iid() {
        return get_id();
    }

    public void setAnnotation(String annotation) {
        this.annotation = annotation;
    }

    public void setBiglike(String biglike) {
        this.biglike = biglike;
    }

    public void setComm_nums(String comm_nums) {
        this.comm_nums = comm_nums;
    }

    public void setCreated(String created) {
        this.created = created;
    }

    public void setDoctype(String doctype) {
        this.doctype = doctype;
    }

    public void setGuide(List<Data> guide) {
        this.guide = guide;
    }

    public void setInvestor(String investor) {
        this.investor = investor;
    }

    public void setPhoto(List<String> photo) {
        this.photo = photo;
    }

    public void setPosttime(String posttime) {
        this.posttime = posttime;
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

    public void setStatus(String status) {
        this.status = status;
    }

    public void setTitle(String title) {
        this.title = title;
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

    /**
     * Stores into _id, which no getter in this class reads.
     */
    public void set_id(String _id) {
        this._id = _id;
    }

    /**
     * Non-static inner class, so each Data instance holds a reference to an enclosing
     * GuideSectionBean and cannot be created without one.
     */
    public class Data extends BaseWithAds {

        /**
         * title, cateid, url and photo default to empty strings, so their getters return "" rather
         * than null when never set. _id and doctype start null.
         */
        private String title = "";
        private String cateid = "";
        private String url = "";
        private String photo = "";
        private String _id;
        private String doctype;

        /**
         * This and the other null-returning accessors below return null unconditionally and
         * consult no field.
         */
        public String getChanged() {
            return null;
        }

        public String getComm_nums() {
            return null;
        }

        public String getCateid() {
            return cateid;
        }

        public String getDoctype() {
            return doctype;
        }

        public String getInvestor() {
            return null;
        }

        /**
         * Exposes the single photo string, while getPhoto returns null rather than a list.
         */
        public String getPhotoUrl() {
            return photo;
        }

        public List<String> getPhoto() {
            return null;
        }

        public String getShowtype() {
            return null;
        }

        public String getSource_name() {
            return null;
        }

        public String getTitle() {
            return title;
        }

        public String getUrl() {
            return url;
        }

        public String get_iChanged() {
            return null;
        }

        /**
         * Maps a missing id to "", so get_id and get_iid never return null.
         */
        public String get_id() {
            return _id == null ? "" : _id;
        }

        public String get_iid() {
            return get_id();
        }

        public void setCateid(String cateid) {
            this.cateid = cateid;
        }

        public void setPhoto(String photo) {
            this.photo = photo;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
