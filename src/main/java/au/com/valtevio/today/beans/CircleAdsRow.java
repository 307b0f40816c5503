/*
 * Plain record for one row inside CircleAdsBean. Ids and category ids are longs and the counts are
 * ints, so missing values read as 0, while the text fields and the cover list stay null until set.
 */
package au.com.valtevio.today.beans;

import java.util.List;

public class CircleAdsRow {

    private String min_category_title;
    private int question;
    private String mediaType;
    private String title;
    private String categoryTitle;
    private long category;
    /**
     * min_category and its title sit beside category and categoryTitle; no link between an id and
     * its title is enforced.
     */
    private long min_category;
    private int comm_num;
    private long _id;
    /**
     * cover holds a list of strings, unlike the single photo string that CircleRecRow uses.
     */
    private List<String> cover;

    public long getCategory() {
        return category;
    }

    public String getCategoryTitle() {
        return categoryTitle;
    }

    public int getComm_num() {
        return comm_num;
    }

    public List<String> getCover() {
        return cover;
    }

    public String getMediaType() {
        return mediaType;
    }

    public long getMin_category() {
        return min_category;
    }

    public String getMin_category_title() {
        return min_category_title;
    }

    public int getQuestion() {
        return question;
    }

    public String getTitle() {
        return title;
    }

    public long get_id() {
        return _id;
    }

    public void setCategory(long category) {
        this.category = category;
    }

    public void setCategoryTitle(String categoryTitle) {
        this.categoryTitle = categoryTitle;
    }

    public void setComm_num(int comm_num) {
        this.comm_num = comm_num;
    }

    public void setCover(List<String> cover) {
        this.cover = cover;
    }

    /**
     * The parameter is named media_type, but it fills mediaType, which getMediaType returns.
     */
    public void setMediaType(String media_type) {
        this.mediaType = media_type;
    }

    public void setMin_category(long min_category) {
        this.min_category = min_category;
    }

    public void setMin_category_title(String min_category_title) {
        this.min_category_title = min_category_title;
    }

    public void setQuestion(int question) {
        this.question = question;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void set_id(long _id) {
        this._id = _id;
    }
}
