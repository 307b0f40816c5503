/*
 * Carries two lists of Item entries, lifeItems and publishItem. Each starts empty, is returned by
 * reference, and is replaced whole by its setter. Item is a non-static inner class, so every Item
 * holds a reference to an enclosing PublishBean and must be created through an instance, as in
 * bean.new Item(). Items can nest through child, and each one may hold an android.graphics.Bitmap
 * next to its string fields.
 */
package au.com.valtevio.today.beans.life;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

public class PublishBean {
    private List<Item> lifeItems = new ArrayList<Item>();
    private List<Item> publishItem = new ArrayList<Item>();

    /**
     * Returns the live list. Edits made by the caller land in this bean, and a setter call passing
     * null makes this return null.
     */
    public List<Item> getLifeItems() {
        return lifeItems;
    }

    public List<Item> getPublishItem() {
        return publishItem;
    }

    public void setLifeItems(List<Item> lifeItems) {
        this.lifeItems = lifeItems;
    }

    public void setPublishItem(List<Item> publishItem) {
        this.publishItem = publishItem;
    }

    /**
     * Non-static, so constructing one needs an outer PublishBean, and each Item keeps that outer
     * instance reachable for as long as the Item is.
     */
    public class Item{
        private String _id;
        private String cateid;
        private String pid;
        private String title;
        private String photo;
        private String iconpic;
        /**
         * Kept as text, so any ordering by it must parse it first. Plain string comparison puts
         * "10" before "9".
         */
        private String sortnums;
        private String url;
        /**
         * Starts empty rather than null, so getChild can be iterated unless setChild stored null.
         * Children are further Items, which form a tree with no depth limit.
         */
        private List<Item> child = new ArrayList<Item>();
        /**
         * Holds a Bitmap per item in memory. Nothing in this class releases or recycles it.
         */
        private Bitmap bitmap;

        public Bitmap getBitmap() {
            return bitmap;
        }

        public String getCateid() {
            return cateid;
        }

        public List<Item> getChild() {
            return child;
        }

        public String getIconpic() {
            return iconpic;
        }

        public String getPhoto() {
            return photo;
        }

        public String getPid() {
            return pid;
        }

        public String getSortnums() {
            return sortnums;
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

        public void setBitmap(Bitmap bitmap) {
            this.bitmap = bitmap;
        }

        public void setCateid(String cateid) {
            this.cateid = cateid;
        }

        public void setChild(List<Item> child) {
            this.child = child;
        }

        public void setIconpic(String iconpic) {
            this.iconpic = iconpic;
        }

        public void setPhoto(String photo) {
            this.photo = photo;
        }

        public void setPid(String pid) {
            this.pid = pid;
        }

        public void setSortnums(String sortnums) {
            this.sortnums = sortnums;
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
}
