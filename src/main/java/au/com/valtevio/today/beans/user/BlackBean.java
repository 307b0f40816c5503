/*
 * Serializable holder for one blacklist entry: nickyname, photo and _id, each a string with a
 * plain getter and setter. None has an initializer, so all three are null until set.
 */
package au.com.valtevio.today.beans.user;

import java.io.Serializable;

/**
 * 黑名单bean
 */
public class BlackBean implements Serializable {
    private String nickyname;//名称
    private String photo;//头像
    private String _id;//用户id

    public String getNickyname() {
        return nickyname;
    }

    public String getPhoto() {
        return photo;
    }

    public String get_id() {
        return _id;
    }

    public void setNickyname(String nickyname) {
        this.nickyname = nickyname;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public void set_id(String _id) {
        this._id = _id;
    }
}
