/*
 * Mutable holder for one icon entry, with a plain getter and setter for each field: four strings
 * for iconpic, photo, title and url, an int sortnums and a long _id. It is not Serializable. The
 * strings start as null, while sortnums and _id default to 0.
 */
package au.com.valtevio.today.beans.user;

/**
 * 首页推荐 -- 我的结构
 */

public class IconRowsBean {
    private String iconpic;
    private String photo;
    private String title;
    private String url;
    /**
     * Stored as given; nothing here sorts entries by it or checks its range.
     */
    private int sortnums;
    private long _id;


    public String getIconpic() {
        return iconpic;
    }

    public String getPhoto() {
        return photo;
    }

    public int getSortnums() {
        return sortnums;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public long get_id() {
        return _id;
    }

    public void setIconpic(String iconpic) {
        this.iconpic = iconpic;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public void setSortnums(int sortnums) {
        this.sortnums = sortnums;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void set_id(long _id) {
        this._id = _id;
    }
}
