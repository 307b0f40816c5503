/*
 * Pairs a tag keyword with a long id; _id reads 0 and kd reads null until set.
 */
package au.com.valtevio.today.beans.news;

public class HotTagsBean {

    private String kd;

    private long _id;

    public String getKd() {
        return kd;
    }

    public long get_id() {
        return _id;
    }

    public void setKd(String kd) {
        this.kd = kd;
    }

    public void set_id(long _id) {
        this._id = _id;
    }
}
