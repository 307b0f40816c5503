/*
 * Models a newer column entry that extends BaseWithAds, storing its fields as strings and exposing
 * them partly through overridden accessors. Several overrides return null instead of a field:
 * getChanged, get_iChanged, getInvestor, getPhoto and getUrl. get_id and get_iid both return _id.
 * The picture is held as one string in photo and is reached through getPic and setPhoto rather
 * than through the list-returning getPhoto.
 */
package au.com.valtevio.today.beans.news;

import au.com.valtevio.today.beans.life.BaseWithAds;

import java.util.List;

/**
 * 新专栏实体
 */
public class SpecialTopicNewBean extends BaseWithAds {

    /**
     * Returns null, as get_iChanged below also does, even though posttime is stored; neither
     * change accessor reads it.
     */
    @Override
    public String getChanged() {
        return null;
    }

    /**
     * Getter for property 'classify'.
     *
     * @return Value for property 'classify'.
     */
    public String getClassify() {
        return classify;
    }

    /**
     * Getter for property 'comm_nums'.
     *
     * @return Value for property 'comm_nums'.
     */
    @Override
    public String getComm_nums() {
        return comm_nums;
    }

    /**
     * Getter for property 'doctype'.
     *
     * @return Value for property 'doctype'.
     */
    @Override
    public String getDoctype() {
        return doctype;
    }

    @Override
    public String getInvestor() {
        return null;
    }

    /**
     * Returns null even after setPhoto, because the stored picture is a single string, not a list.
     * Read it through getPic instead.
     */
    @Override
    public List<String> getPhoto() {
        return null;
    }

    /**
     * Returns the photo field that setPhoto writes, so this pair is how the picture is stored and
     * read back.
     */
    public String getPic() {
        return photo;
    }

    /**
     * Getter for property 'posttime'.
     *
     * @return Value for property 'posttime'.
     */
    public String getPosttime() {
        return posttime;
    }

    /**
     * Getter for property 'showtype'.
     *
     * @return Value for property 'showtype'.
     */
    @Override
    public String getShowtype() {
        return showtype;
    }

    /**
     * Getter for property 'source_name'.
     *
     * @return Value for property 'source_name'.
     */
    @Override
    public String getSource_name() {
        return source_name;
    }

    /**
     * Getter for property 'title'.
     *
     * @return Value for property 'title'.
     */
    @Override
    public String getTitle() {
        return title;
    }

    /**
     * Getter for property 'totalcount'.
     *
     * @return Value for property 'totalcount'.
     */
    public String getTotalcount() {
        return totalcount;
    }

    @Override
    public String getUrl() {
        return null;
    }

    /**
     * Getter for property '_id'.
     *
     * @return Value for property '_id'.
     */
    @Override
    public String get_id() {
        return _id;
    }

    @Override
    public String get_iChanged() {
        return null;
    }

    /**
     * Reads the same field as get_id, so the two ids always agree.
     */
    @Override
    public String get_iid() {
        return _id;
    }

    /**
     * Setter for property 'classify'.
     *
     * @param classify Value to set for property 'classify'.
     */
    public void setClassify(String classify) {
        this.classify = classify;
    }

    /**
     * Setter for property 'comm_nums'.
     *
     * @param comm_nums Value to set for property 'comm_nums'.
     */
    public void setComm_nums(String comm_nums) {
        this.comm_nums = comm_nums;
    }

    /**
     * Setter for property 'doctype'.
     *
     * @param doctype Value to set for property 'doctype'.
     */
    public void setDoctype(String doctype) {
        this.doctype = doctype;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    /**
     * Setter for property 'posttime'.
     *
     * @param posttime Value to set for property 'posttime'.
     */
    public void setPosttime(String posttime) {
        this.posttime = posttime;
    }

    /**
     * Setter for property 'source_name'.
     *
     * @param source_name Value to set for property 'source_name'.
     */
    public void setSource_name(String source_name) {
        this.source_name = source_name;
    }

    /**
     * Setter for property 'title'.
     *
     * @param title Value to set for property 'title'.
     */
    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Setter for property 'totalcount'.
     *
     * @param totalcount Value to set for property 'totalcount'.
     */
    public void setTotalcount(String totalcount) {
        this.totalcount = totalcount;
    }

    /**
     * Setter for property '_id'.
     *
     * @param _id Value to set for property '_id'.
     */
    public void set_id(String _id) {
        this._id = _id;
    }

    private String classify;
    private String doctype;
    private String comm_nums;
    private String photo;
    private String posttime;
    private String source_name;
    private String title;
    private String totalcount;
    private String showtype;

    private String _id;
}
