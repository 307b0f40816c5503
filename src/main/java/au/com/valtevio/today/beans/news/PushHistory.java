/*
 * Records one entry of push-notification history as a mutable bean, with a getter and a setter per
 * field and no logic between them.
 */
package au.com.valtevio.today.beans.news;

import java.util.List;

public class PushHistory {


    /**
     * Numeric ids are held as long, unlike the string ids of most news beans here. An id that was
     * never set reads as 0.
     */
    private long   _id;
    private String title;
    /**
     * Held as an int, so any value stored here must fit in a signed 32-bit int; a caller with a
     * value above 2147483647 would have to narrow it first.
     */
    private int    created;
    private int    doctype;
    private long   nid;
    /**
     * Unlike the numeric ids above, the notification id is kept as a string and is null until it
     * is set.
     */
    private String notificationId;
    private String pushtype;

    private List<String> photo;

    public int getCreated() {
        return created;
    }

    public int getDoctype() {
        return doctype;
    }

    public long getNid() {
        return nid;
    }

    public String getNotificationId() {
        return notificationId;
    }

    public List<String> getPhoto() {
        return photo;
    }

    public String getPushtype() {
        return pushtype;
    }

    public String getTitle() {
        return title;
    }

    public long get_id() {
        return _id;
    }

    public void setCreated(int created) {
        this.created = created;
    }

    public void setDoctype(int doctype) {
        this.doctype = doctype;
    }

    public void setNid(long nid) {
        this.nid = nid;
    }

    public void setNotificationId(String notificationId) {
        this.notificationId = notificationId;
    }

    public void setPhoto(List<String> photo) {
        this.photo = photo;
    }

    public void setPushtype(String pushtype) {
        this.pushtype = pushtype;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void set_id(long _id) {
        this._id = _id;
    }

}
