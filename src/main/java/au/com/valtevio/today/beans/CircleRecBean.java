/*
 * Feed item built on OneAdsBean that carries a list of CircleRecRow entries, each with a photo, a
 * title, a hot value and an id. Like the other circle beans, it returns null from its share, like,
 * trace, count, time and annotation getters, so consumers must treat those values as absent.
 */
package au.com.valtevio.today.beans;

import au.com.valtevio.today.beans.NewsItem;

import java.util.List;

public class CircleRecBean extends OneAdsBean implements NewsItem {
    private List<CircleRecRow> rows;


    public List<CircleRecRow> getRows() {
        return rows;
    }

    public void setRows(List<CircleRecRow> rows) {
        this.rows = rows;
    }

    @Override
    public String getShare_nums() {
        return null;
    }

    @Override
    public String getBiglike() {
        return null;
    }

    @Override
    public String getTraceId() {
        return null;
    }

    @Override
    public String getTraceInfo() {
        return null;
    }

    @Override
    public String getTotalcount() {
        return null;
    }

    @Override
    public String getPosttime() {
        return null;
    }

    @Override
    public String getAnnotation() {
        return null;
    }

    @Override
    public String getAnnotation_name() {
        return null;
    }

    /**
     * Static nested class, so rows can be made without an enclosing CircleRecBean instance; hot
     * and _id read 0 when unset, while photo and title stay null.
     */
    public static class CircleRecRow {
        private String photo;
        private String title;
        private int hot;
        private long _id;

        public int getHot() {
            return hot;
        }

        public String getPhoto() {
            return photo;
        }

        public String getTitle() {
            return title;
        }

        public long get_id() {
            return _id;
        }

        public void setHot(int hot) {
            this.hot = hot;
        }

        public void setPhoto(String photo) {
            this.photo = photo;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void set_id(long _id) {
            this._id = _id;
        }
    }
}
