/*
 * Holds a set of plain values, with ids kept as long and counters as int. Each value is reached
 * through a getter and setter that neither checks nor converts. The class has no base class and
 * isn't Serializable. SyspushRow holds one of these as its uinfo.
 */
package au.com.valtevio.today.beans.user;

public class SyspushBean {
    private long _id;
    private String body;
    private String created;
    /**
     * A long here, while SyspushRow keeps its own inform_id as a string, so comparing the two
     * needs a conversion.
     */
    private long inform_id;
    private String nickyname;
    private int nolooks;
    private String photo;
    private int vitem;



    public String getBody() {
        return body;
    }

    public String getCreated() {
        return created;
    }

    public long getInform_id() {
        return inform_id;
    }

    public String getNickyname() {
        return nickyname;
    }

    public int getNolooks() {
        return nolooks;
    }

    public String getPhoto() {
        return photo;
    }

    public int getVitem() {
        return vitem;
    }

    public long get_id() {
        return _id;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public void setCreated(String created) {
        this.created = created;
    }

    public void setInform_id(long inform_id) {
        this.inform_id = inform_id;
    }

    public void setNickyname(String nickyname) {
        this.nickyname = nickyname;
    }

    public void setNolooks(int nolooks) {
        this.nolooks = nolooks;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public void setVitem(int vitem) {
        this.vitem = vitem;
    }

    public void set_id(long _id) {
        this._id = _id;
    }
}
