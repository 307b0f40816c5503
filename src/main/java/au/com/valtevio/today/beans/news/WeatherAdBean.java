/*
 * Serializable holder for a weather entry. _id, title and url start as "" and photo as an empty
 * list. htmltitle and h5box start null and doctype starts at 0.
 */
package au.com.valtevio.today.beans.news;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 用来获取天气的bean
 */

public class WeatherAdBean   implements Serializable {


    private String _id = "";
    /**
     * doctype is an int here, while the news beans keep doctype as a string.
     */
    private int doctype;
    private String htmltitle;
    private String title = "";
    private String url = "";
    /**
     * photo starts as an empty list, but setPhoto stores whatever it receives, including null.
     */
    private List<String> photo = new ArrayList<>();
    private String h5box;


    public int getDoctype() {
        return doctype;
    }

    public String getH5box() {
        return h5box;
    }

    public String getHtmltitle() {
        return htmltitle;
    }

    public List<String> getPhoto() {
        return photo;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public String get_id() {
        return _id;
    }

    public void setDoctype(int doctype) {
        this.doctype = doctype;
    }

    public void setH5box(String h5box) {
        this.h5box = h5box;
    }

    public void setHtmltitle(String htmltitle) {
        this.htmltitle = htmltitle;
    }

    public void setPhoto(List<String> photo) {
        this.photo = photo;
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
}
