/*
 * Serializable wrapper around a list of DataBean entries, each with a gender, nickyname, photo and
 * numeric _id. data has no initializer, so getData returns null until setData runs. The list is
 * stored and returned by reference, so changes made through it show in the bean.
 */
package au.com.valtevio.today.beans.user;

import java.io.Serializable;
import java.util.List;

/**
 * 客服bean
 */

public class Customer implements Serializable {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * Static and Serializable, so entries can be built without a Customer; gender and _id are
     * primitives that read 0 when unset.
     */
    public static class DataBean  implements Serializable {

        private int gender;
        private String nickyname;
        private String photo;
        private long _id;

        public int getGender() {
            return gender;
        }

        public void setGender(int gender) {
            this.gender = gender;
        }

        public String getNickyname() {
            return nickyname;
        }

        public void setNickyname(String nickyname) {
            this.nickyname = nickyname;
        }

        public String getPhoto() {
            return photo;
        }

        public void setPhoto(String photo) {
            this.photo = photo;
        }

        public long get_id() {
            return _id;
        }

        public void set_id(long _id) {
            this._id = _id;
        }
    }
}
