/*
 * Describes a list of special topics: a container with a title and an id whose list field holds
 * ListEntity items, one per topic entry. The outer bean and the nested entity are both plain
 * mutable holders. Their getters and setters store and return string values unchanged, with no
 * defaults, checks or derived values. The accessors are declared before the fields, which Java
 * allows in a class body.
 */
package au.com.valtevio.today.beans.news;

import java.io.Serializable;
import java.util.List;

public class SpecialTopicListBean implements Serializable {

    /**
     * Getter for property 'list'.
     *
     * @return Value for property 'list'.
     */
    public List<ListEntity> getList() {
        return list;
    }

    /**
     * Getter for property 'title'.
     *
     * @return Value for property 'title'.
     */
    public String getTitle() {
        return title;
    }

    /**
     * Getter for property '_id'.
     *
     * @return Value for property '_id'.
     */
    public String get_id() {
        return _id;
    }

    /**
     * Setter for property 'list'.
     *
     * @param list Value to set for property 'list'.
     */
    public void setList(List<ListEntity> list) {
        this.list = list;
    }

    /**
     * Setter for property 'title'.
     *
     * @param title Value to set for property 'title'.
     */
    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Setter for property '_id'.
     *
     * @param _id Value to set for property '_id'.
     */
    public void set_id(String _id) {
        this._id = _id;
    }

    private String title;
    private String _id;
    /**
     * Held by reference: getList returns exactly the list passed to setList. That list is null
     * when it was never set and may be empty.
     */
    private List<ListEntity> list;

    /**
     * A static nested class, so an entry can be built on its own without an enclosing
     * SpecialTopicListBean.
     */
    public static class ListEntity implements Serializable {

        /**
         * Getter for property 'classify'.
         *
         * @return Value for property 'classify'.
         */
        public String getClassify() {
            return classify;
        }

        /**
         * Getter for property 'comm_nums'.
         *
         * @return Value for property 'comm_nums'.
         */
        public String getComm_nums() {
            return comm_nums;
        }

        /**
         * Getter for property 'doctype'.
         *
         * @return Value for property 'doctype'.
         */
        public String getDoctype() {
            return doctype;
        }

        /**
         * Getter for property 'photo'.
         *
         * @return Value for property 'photo'.
         */
        public String getPhoto() {
            return photo;
        }

        /**
         * Getter for property 'posttime'.
         *
         * @return Value for property 'posttime'.
         */
        public String getPosttime() {
            return posttime;
        }

        /**
         * Getter for property 'source_name'.
         *
         * @return Value for property 'source_name'.
         */
        public String getSource_name() {
            return source_name;
        }

        /**
         * Getter for property 'title'.
         *
         * @return Value for property 'title'.
         */
        public String getTitle() {
            return title;
        }

        /**
         * Getter for property 'totalcount'.
         *
         * @return Value for property 'totalcount'.
         */
        public String getTotalcount() {
            return totalcount;
        }

        /**
         * Getter for property '_id'.
         *
         * @return Value for property '_id'.
         */
        public String get_id() {
            return _id;
        }

        /**
         * Setter for property 'classify'.
         *
         * @param classify Value to set for property 'classify'.
         */
        public void setClassify(String classify) {
            this.classify = classify;
        }

        /**
         * Setter for property 'comm_nums'.
         *
         * @param comm_nums Value to set for property 'comm_nums'.
         */
        public void setComm_nums(String comm_nums) {
            this.comm_nums = comm_nums;
        }

        /**
         * Setter for property 'doctype'.
         *
         * @param doctype Value to set for property 'doctype'.
         */
        public void setDoctype(String doctype) {
            this.doctype = doctype;
        }

        /**
         * Setter for property 'photo'.
         *
         * @param photo Value to set for property 'photo'.
         */
        public void setPhoto(String photo) {
            this.photo = photo;
        }

        /**
         * Setter for property 'posttime'.
         *
         * @param posttime Value to set for property 'posttime'.
         */
        public void setPosttime(String posttime) {
            this.posttime = posttime;
        }

        /**
         * Setter for property 'source_name'.
         *
         * @param source_name Value to set for property 'source_name'.
         */
        public void setSource_name(String source_name) {
            this.source_name = source_name;
        }

        /**
         * Setter for property 'title'.
         *
         * @param title Value to set for property 'title'.
         */
        public void setTitle(String title) {
            this.title = title;
        }

        /**
         * Setter for property 'totalcount'.
         *
         * @param totalcount Value to set for property 'totalcount'.
         */
        public void setTotalcount(String totalcount) {
            this.totalcount = totalcount;
        }

        /**
         * Setter for property '_id'.
         *
         * @param _id Value to set for property '_id'.
         */
        public void set_id(String _id) {
            this._id = _id;
        }


        /**
         * All entry fields, counts included, are strings and are null until set. Any numeric use
         * of comm_nums or totalcount needs parsing and a null check.
         */
        private String classify;
        private String comm_nums;
        private String doctype;
        /**
         * A single string photo, unlike the List<String> photo in SpecialTopicBean.RowsEntity, so
         * converting between the two needs an explicit wrap or pick.
         */
        private String photo;
        private String posttime;
        private String source_name;
        private String title;
        private String totalcount;

        /**
         * The entry id is a string like the outer _id, and nothing enforces any link between the
         * two.
         */
        private String _id;

    }
}
