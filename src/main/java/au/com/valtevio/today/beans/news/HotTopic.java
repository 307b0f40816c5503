/*
 * Serializable holder for one hot topic: classification, counts, document type, size, a keep flag,
 * jump title and type, keywords, photos, display type, ids, status, title and link, each exposed
 * by a plain getter and setter. Nothing is derived, so every getter returns exactly what its
 * setter stored.
 */
package au.com.valtevio.today.beans.news;

import java.io.Serializable;
import java.util.List;

public class HotTopic implements Serializable{

    private String classify;
    private String comm_nums;
    /**
     * doctype, jump_title and jump_type default to "", so their getters return "" when never set.
     * The other String fields and photo start null.
     */
    private String doctype = "";
    /**
     * height and width are stored as text, so callers must parse them before using them as
     * numbers.
     */
    private String height;
    /**
     * iskeep and showtype are int and read 0 when never set, while the count keep_nums is held as
     * a String.
     */
    private int iskeep;
    private String jump_title = "";
    private String jump_type = "";
    private String keep_nums;
    private String keywords;

    /**
     * The list is kept by reference in both directions, so the getter returns the same list the
     * setter received, and later changes to it show through.
     */
    private List<String> photo;

    private int showtype;
    private String softuid;
    private String status;
    private String title;
    private String url;
    private String width;
    private String _id;

    public String getClassify() {
        return classify;
    }

    public void setClassify(String classify) {
        this.classify = classify;
    }

    public String getComm_nums() {
        return comm_nums;
    }

    public void setComm_nums(String comm_nums) {
        this.comm_nums = comm_nums;
    }

    public String getDoctype() {
        return doctype;
    }

    public void setDoctype(String doctype) {
        this.doctype = doctype;
    }

    public String getHeight() {
        return height;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public int getIskeep() {
        return iskeep;
    }

    public void setIskeep(int iskeep) {
        this.iskeep = iskeep;
    }

    public String getJump_title() {
        return jump_title;
    }

    public void setJump_title(String jump_title) {
        this.jump_title = jump_title;
    }

    public String getJump_type() {
        return jump_type;
    }

    public void setJump_type(String jump_type) {
        this.jump_type = jump_type;
    }

    public String getKeep_nums() {
        return keep_nums;
    }

    public void setKeep_nums(String keep_nums) {
        this.keep_nums = keep_nums;
    }

    public String getKeywords() {
        return keywords;
    }

    public void setKeywords(String keywords) {
        this.keywords = keywords;
    }

    public List<String> getPhoto() {
        return photo;
    }

    public void setPhoto(List<String> photo) {
        this.photo = photo;
    }

    public int getShowtype() {
        return showtype;
    }

    public void setShowtype(int showtype) {
        this.showtype = showtype;
    }

    public String getSoftuid() {
        return softuid;
    }

    public void setSoftuid(String softuid) {
        this.softuid = softuid;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getWidth() {
        return width;
    }

    public void setWidth(String width) {
        this.width = width;
    }

    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }
}
