/*
 * Adapts a guide ad to the BaseWithAds contract while keeping its own set of fields, and is marked
 * Serializable. Several base accessors are stubbed: getPhoto, getSource_name, getChanged and
 * get_iChanged always return null, and get_iid forwards to get_id. The photo field is a single
 * String reached through getPhotoUrl and setPhoto(String), not the List form the base getPhoto
 * returns. Most String fields start as "", so their getters return "" rather than null until set.
 */
package au.com.valtevio.today.beans.news;

import au.com.valtevio.today.beans.life.BaseWithAds;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class GuideAdBean extends BaseWithAds implements Serializable {

    /**
     * comm_nums, docType, htmltitle and investor have no initialiser, so unlike the fields further
     * down they read null until set.
     */
    private String comm_nums;
    private String docType;
    private String htmltitle;
    /**
     * Reads the showtype field declared further down; field initialisers run at construction
     * whatever their position in the source, so this returns "" rather than null for a new
     * instance.
     */
    @Override
    public String getShowtype() {
        return showtype;
    }

    @Override
    public String getChanged() {
        return null;
    }

    private int in_point;
    private String investor;

    /**
     * Always null, so code that reads photos through the base List accessor gets nothing from this
     * class; the stored photo string comes from getPhotoUrl.
     */
    @Override
    public List<String> getPhoto() {
        return null;
    }

    @Override
    public String getSource_name() {
        return null;
    }

    private int[] newstype;
    /**
     * Public and initialised to an empty ArrayList, so it is never null on a fresh instance and
     * any code holding a reference can add to it directly.
     */
    public List<String> group_photo = new ArrayList<>();
    private String _id = "";
    private String title = "";
    private String description = "";
    private String photo = "";
    private String url = "";
    private String enddate = "";
    private String butn = "";
    private String times = "";
    private String poptype = "";
    private String bgcolor = "";
    private String btcolor = "";
    private String showtype = "";

    public String getBgcolor() {
        return bgcolor;
    }

    public String getBtcolor() {
        return btcolor;
    }

    public String getButn() {
        return butn;
    }

    @Override
    public String getComm_nums() {
        return comm_nums;
    }

    public String getDescription() {
        return description;
    }

    @Override
    public String getDoctype() {
        return docType;
    }

    public String getEnddate() {
        return enddate;
    }

    public String getHtmltitle() {
        return htmltitle;
    }

    public int getIn_point() {
        return in_point;
    }

    @Override
    public String getInvestor() {
        return investor;
    }

    /**
     * Returns the stored array itself, so writing into the result changes this bean's newstype; it
     * is null until setNewstype is called.
     */
    public int[] getNewstype() {
        return newstype;
    }

    public String getPhotoUrl() {
        return photo;
    }

    public String getPoptype() {
        return poptype;
    }

    public String getTimes() {
        return times;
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

    public void setBgcolor(String bgcolor) {
        this.bgcolor = bgcolor;
    }

    public void setBtcolor(String btcolor) {
        this.btcolor = btcolor;
    }

    public void setButn(String butn) {
        this.butn = butn;
    }

    public void setComm_nums(String comm_nums) {
        this.comm_nums = comm_nums;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setEnddate(String enddate) {
        this.enddate = enddate;
    }

    public void setHtmltitle(String htmltitle) {
        this.htmltitle = htmltitle;
    }

    public void setIn_point(int in_point) {
        this.in_point = in_point;
    }

    public void setInvestor(String investor) {
        this.investor = investor;
    }

    public void setNewstype(int[] newstype) {
        this.newstype = newstype;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public void setPoptype(String poptype) {
        this.poptype = poptype;
    }

    public void setShowtype(String showtype) {
        this.showtype = showtype;
    }

    public void setTimes(String times) {
        this.times = times;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    @Override
    public String get_iChanged() {
        return null;
    }

    @Override
    public String get_iid() {
        return get_id();
    }
}
