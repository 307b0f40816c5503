/*
 * Holds one row of author, content, change value and photos keyed by a numeric id, with getters
 * and setters and no logic between them.
 */
package au.com.valtevio.today.beans.news;

import java.util.List;

public class RowsBean {
    private long         _id;
    private String       author;
    private String       content;
    /**
     * Stored as a primitive long, so an unset value reads as 0, unlike the String values that
     * RelatedNewsBean returns from getChanged.
     */
    private long         changed;

    private List<String> photo;

    public String getAuthor() {
        return author;
    }

    public long getChanged() {
        return changed;
    }

    public String getContent() {
        return content;
    }

    public List<String> getPhoto() {
        return photo;
    }

    public long get_id() {
        return _id;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public void setChanged(long changed) {
        this.changed = changed;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setPhoto(List<String> photo) {
        this.photo = photo;
    }

    public void set_id(long _id) {
        this._id = _id;
    }
}
