/*
 * Carries the data of one video news item, with a getter and a setter per field and no logic
 * between them. No field has an initializer, so strings and the photo list start as null and the
 * counts start as 0 until the setters fill them in.
 */
package au.com.valtevio.today.beans.news;

import java.util.List;

public class NewsVideoBean {


    private String       _id;
    private String       title;
    private String       playtime;
    private String       authorName;
    private String       videourl;
    /**
     * No default, so getPhoto returns null until setPhoto is called. Afterwards getPhoto returns
     * the same list reference that was stored, not a copy.
     */
    private List<String> photo;
    /**
     * These are primitive ints, so an unset count or type reads as 0 and cannot be told apart from
     * a real zero.
     */
    private int          comm_nums;
    private String       status;
    private int          doctype;


    public String getAuthorName() {
        return authorName;
    }

    public int getComm_nums() {
        return comm_nums;
    }

    public int getDoctype() {
        return doctype;
    }

    public List<String> getPhoto() {
        return photo;
    }

    public String getPlaytime() {
        return playtime;
    }

    public String getStatus() {
        return status;
    }

    public String getTitle() {
        return title;
    }

    public String getVideourl() {
        return videourl;
    }

    public String get_id() {
        return _id;
    }

    public void setAuthorName(String authorName) {
        this.authorName = authorName;
    }

    public void setComm_nums(int comm_nums) {
        this.comm_nums = comm_nums;
    }

    public void setDoctype(int doctype) {
        this.doctype = doctype;
    }

    public void setPhoto(List<String> photo) {
        this.photo = photo;
    }

    public void setPlaytime(String playtime) {
        this.playtime = playtime;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setVideourl(String videourl) {
        this.videourl = videourl;
    }

    public void set_id(String _id) {
        this._id = _id;
    }
}
