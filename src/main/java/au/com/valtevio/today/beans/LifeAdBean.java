/*
 * Ad entry for life lists built on BaseWithAds, holding a smaller set of fields than AdBean. Its
 * getters override the base type's abstract view of an item, and getUrl returns "" instead of a
 * null or empty url. get_iid forwards to get_id and get_iChanged to getChanged, which is the
 * constant "0". The total count, post time and annotation getters return null.
 */
package au.com.valtevio.today.beans;

import au.com.valtevio.today.beans.life.BaseWithAds;
import au.com.valtevio.today.utils.BaseUtils;

import java.util.List;

public class LifeAdBean extends BaseWithAds {

    private int     tid;
    private String  _id;
    private String  title;
    private String  comm_nums;          //评论数量
    private String  source_name;  // 来源
    private String  status;
    private String gid;
    private String showtype;
    private String weights;
    /**
     * Starts as "", so an entry with no url set still returns a string.
     */
    private String url = "";
    private List<String> photo;

    /**
     * Starts as "0", so an unset doctype never reads as null.
     */
    private String doctype = "0";

    private String  investor;

    @Override
    public String getComm_nums() {
        return comm_nums;
    }

    @Override
    public String getDoctype() {
        return doctype;
    }

    public String getGid() {
        return gid;
    }

    @Override
    public String getInvestor() {
        return investor;
    }

    @Override
    public List<String> getPhoto() {
        return photo;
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

    public int getTid() {
        return tid;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public String getUrl() {
        // The normalised "" is stored back into the field, so after the first call a null url
        // stays "".
        if (BaseUtils.isEmptyOrNull(url))
            url = "";
        return url;
    }

    public String getWeights() {
        return weights;
    }

    @Override
    public String get_id() {
        return _id;
    }

    public void setComm_nums(String comm_nums) {
        this.comm_nums = comm_nums;
    }

    public void setDoctype(String doctype) {
        this.doctype = doctype;
    }

    public void setGid(String gid) {
        this.gid = gid;
    }

    public void setInvestor(String investor) {
        this.investor = investor;
    }

    public void setPhoto(List<String> photo) {
        this.photo = photo;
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

    public void setTid(int tid) {
        this.tid = tid;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setWeights(String weights) {
        this.weights = weights;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    /**
     * Gives "0" through getChanged unless a subclass overrides getChanged.
     */
    @Override
    public String get_iChanged() {
        return getChanged();
    }

    @Override
    public String get_iid() {
        return get_id();
    }

    public String getTotalcount() {
        return null;
    }

    @Override
    public String getChanged() {
        return "0";
    }

    public String getPosttime() {
        return null;
    }

    public String getAnnotation() {
        return null;
    }

    public String getAnnotation_name() {
        return null;
    }
}
