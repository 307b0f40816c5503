/*
 * Holds a search result made of two lists. The tag rows each carry a keyword, status, photo, link,
 * and width and height as strings; the news rows are HotNewsBean entries. Both lists start empty,
 * so the getters return an empty list rather than null until a setter replaces the reference.
 */
package au.com.valtevio.today.beans.news;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class HistorySearchBean implements Serializable {

    private List<Tags_rows> tags_rows = new ArrayList<>();

    private List<HotNewsBean> rows = new ArrayList<>();


    public List<HotNewsBean> getRows() {
        return rows;
    }

    public List<Tags_rows> getTags_rows() {
        return tags_rows;
    }

    public void setRows(List<HotNewsBean> rows) {
        this.rows = rows;
    }

    public void setTags_rows(List<Tags_rows> tags_rows) {
        this.tags_rows = tags_rows;
    }

    /**
     * Non-static inner class, so serializing a Tags_rows also serializes the enclosing
     * HistorySearchBean it refers to. Every field defaults to "", so no getter returns null unless
     * a setter stored null.
     */
    public class Tags_rows implements Serializable{

        private String kd = "";
        private String status = "";
        private String photo = "";
        private String _id = "";
        private String url = "";
        /**
         * width and height are kept as text, so any numeric use must parse them first.
         */
        private String width = "";
        private String height = "";

        public String getHeight() {
            return height;
        }

        public String getKd() {
            return kd;
        }

        public String getPhoto() {
            return photo;
        }

        public String getStatus() {
            return status;
        }

        public String getUrl() {
            return url;
        }

        public String getWidth() {
            return width;
        }

        public String get_id() {
            return _id;
        }

        public void setHeight(String height) {
            this.height = height;
        }

        public void setKd(String kd) {
            this.kd = kd;
        }

        public void setPhoto(String photo) {
            this.photo = photo;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setWidth(String width) {
            this.width = width;
        }

        public void set_id(String _id) {
            this._id = _id;
        }
    }
}
