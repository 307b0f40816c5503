/*
 * Holds a reply made of a status string, a message string and one Data object. Data carries the
 * record fields plus its own rows list of further Data objects, so entries can nest to any depth.
 * All string fields start as "" and both lists start empty. Reading a field of a freshly built
 * object therefore never gives null unless something later stores null.
 */
package au.com.valtevio.today.beans.user;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MyCommReplyBean implements Serializable {
    public String status="";
    public String msg="";
    public Data data = new Data();
    
    

    /**
     * A non-static inner class, so each Data keeps a reference to its enclosing MyCommReplyBean.
     * Code outside the class needs an outer instance to create one, as in outer.new Data().
     */
    public class Data implements Serializable {
        public String nid = "";
        public String cid = "";
        public String uid = "";
        public String table = "";
        public String source = "";
        public String created = "";
        public String mycom = "";
        public String pid = "";
        public String subject = "";
        public String name = "";
        public String avatar = "";
        public String title = "";
        public String classify = "";
        public List<String> photo = new ArrayList<>();
        /**
         * Holds child entries of the same Data type, and each child starts with its own empty rows
         * list.
         */
        public List<Data> rows = new ArrayList<>();
        /**
         * These four fields are private and only reachable through their getters and setters. The
         * public fields above can also be read and written directly, and most of them have getters
         * but no setters.
         */
        private String _id = "";
        private String ispage = "";
        private String vitem = "";
        private String type = "";

        public String getAvatar() {
            return avatar;
        }

        public String getCid() {
            return cid;
        }

        public String getClassify() {
            return classify;
        }

        public String getCreated() {
            return created;
        }

        public String getIspage() {
            return ispage;
        }

        public String getMycom() {
            return mycom;
        }

        public String getName() {
            return name;
        }

        public String getNid() {
            return nid;
        }

        public List<String> getPhoto() {
            return photo;
        }

        public String getPid() {
            return pid;
        }

        public String getSource() {
            return source;
        }

        public String getSubject() {
            return subject;
        }

        public String getTable() {
            return table;
        }

        public String getTitle() {
            return title;
        }

        public String getType() {
            return type;
        }

        public String getUid() {
            return uid;
        }

        public String getVitem() {
            return vitem;
        }

        public String get_id() {
            return _id;
        }

        public void setIspage(String ispage) {
            this.ispage = ispage;
        }

        public void setPhoto(List<String> photo) {
            this.photo = photo;
        }

        public void setType(String type) {
            this.type = type;
        }

        public void setVitem(String vitem) {
            this.vitem = vitem;
        }

        public void set_id(String _id) {
            this._id = _id;
        }

    }
}
