/*
 * Holds one column entry as a Serializable bean of string fields, each with a getter and a setter
 * that store and return the value unchanged. The accessors come before the field declarations,
 * which Java allows because instance fields are visible throughout the class body. No field has an
 * initializer, so every getter returns null until its setter has run, and nothing checks or
 * converts the values. Unlike the list-based news beans in this package, photo here is a single
 * string rather than a list of strings.
 */
package au.com.valtevio.today.beans.news;

import java.io.Serializable;

/**
 * 专栏实体
 */
public class SpecialColumnBean implements Serializable {

    /**
     * Getter for property 'brief'.
     *
     * @return Value for property 'brief'.
     */
    public String getBrief() {
        return brief;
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
    public String getComm_nums() {
        return comm_nums;
    }

    /**
     * Getter for property 'doctype'.
     *
     * @return Value for property 'doctype'.
     */
    public String getDoctype() {
        return doctype;
    }

    /**
     * Getter for property 'is_hot'.
     *
     * @return Value for property 'is_hot'.
     */
    public String getIs_hot() {
        return is_hot;
    }

    /**
     * Getter for property 'is_today'.
     *
     * @return Value for property 'is_today'.
     */
    public String getIs_today() {
        return is_today;
    }

    /**
     * Getter for property 'name'.
     *
     * @return Value for property 'name'.
     */
    public String getName() {
        return name;
    }

    /**
     * Getter for property 'photo'.
     *
     * @return Value for property 'photo'.
     */
    public String getPhoto() {
        return photo;
    }

    /**
     * Getter for property 'pictitle'.
     *
     * @return Value for property 'pictitle'.
     */
    public String getPictitle() {
        return pictitle;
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
     * Getter for property 'source_name'.
     *
     * @return Value for property 'source_name'.
     */
    public String getSource_name() {
        return source_name;
    }

    /**
     * Getter for property 'title'.
     *
     * @return Value for property 'title'.
     */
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

    /**
     * Getter for property '_id'.
     *
     * @return Value for property '_id'.
     */
    public String get_id() {
        return _id;
    }

    /**
     * Setter for property 'brief'.
     *
     * @param brief Value to set for property 'brief'.
     */
    public void setBrief(String brief) {
        this.brief = brief;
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

    /**
     * Setter for property 'is_hot'.
     *
     * @param is_hot Value to set for property 'is_hot'.
     */
    public void setIs_hot(String is_hot) {
        this.is_hot = is_hot;
    }

    /**
     * Setter for property 'is_today'.
     *
     * @param is_today Value to set for property 'is_today'.
     */
    public void setIs_today(String is_today) {
        this.is_today = is_today;
    }

    /**
     * Setter for property 'name'.
     *
     * @param name Value to set for property 'name'.
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * Setter for property 'photo'.
     *
     * @param photo Value to set for property 'photo'.
     */
    public void setPhoto(String photo) {
        this.photo = photo;
    }

    /**
     * Setter for property 'pictitle'.
     *
     * @param pictitle Value to set for property 'pictitle'.
     */
    public void setPictitle(String pictitle) {
        this.pictitle = pictitle;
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

    /**
     * 类别
     */
    private String classify;

    private String doctype;

    /**
     * Counts and flags such as comm_nums, totalcount, is_hot and is_today are all strings. Any
     * numeric or yes/no reading of them is left to the caller, who must also handle null.
     */
    private String comm_nums;

    /**
     * A single string, unlike the List<String> photo of RelatedNewsBean and RowsBean, so moving a
     * value between these beans needs an explicit conversion.
     */
    private String photo;

    private String posttime;

    private String brief;

    private String source_name;
    private String is_hot;
    private String is_today;
    /**
     * The id is a string, as in the other topic beans, and nothing here checks it for null or for
     * duplicates.
     */
    private String _id;

    private String title;
    private String name;
    private String totalcount;

    /**
     * Like every field here it is null until set. No setter fills it from another field such as
     * title.
     */
    private String pictitle;

}
