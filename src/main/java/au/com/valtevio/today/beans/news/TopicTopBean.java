/*
 * Serializable holder for a topic's header data. It holds string text and flag fields, a list of
 * picture strings, and a list of ChildrenEntity entries that each carry only a title and an _id.
 * Every field starts null and is reached only through plain getters and setters, so a field that
 * is never set stays null.
 */
package au.com.valtevio.today.beans.news;

import java.io.Serializable;
import java.util.List;

public class TopicTopBean implements Serializable {


    private String brief;
    private String is_hot;
    private String is_recom;
    private String iskeep;
    private String nids;
    private String posttime;
    private String status;
    private String _id;
    private String uid;
    private String path;
    private String pictitle;
    private String title;
    /**
     * pic and children are stored and returned by reference. Their getters return null until the
     * matching setter is called, so callers must check before iterating.
     */
    private List<String> pic;
    private List<ChildrenEntity> children;

    public String getBrief() {
        return brief;
    }

    public List<ChildrenEntity> getChildren() {
        return children;
    }

    public String getIs_hot() {
        return is_hot;
    }

    public String getIs_recom() {
        return is_recom;
    }

    public String getIskeep() {
        return iskeep;
    }

    /**
     * nids is kept as one string; nothing here splits or parses it.
     */
    public String getNids() {
        return nids;
    }

    public String getPath() {
        return path;
    }

    public List<String> getPic() {
        return pic;
    }

    public String getPictitle() {
        return pictitle;
    }

    public String getPosttime() {
        return posttime;
    }

    /**
     * status, like is_hot and is_recom, is a raw string with no default or validation.
     */
    public String getStatus() {
        return status;
    }

    public String getTitle() {
        return title;
    }

    public String getUid() {
        return uid;
    }

    public String get_id() {
        return _id;
    }

    public void setBrief(String brief) {
        this.brief = brief;
    }

    public void setChildren(List<ChildrenEntity> children) {
        this.children = children;
    }

    public void setIs_hot(String is_hot) {
        this.is_hot = is_hot;
    }

    public void setIs_recom(String is_recom) {
        this.is_recom = is_recom;
    }

    public void setIskeep(String iskeep) {
        this.iskeep = iskeep;
    }

    public void setNids(String nids) {
        this.nids = nids;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setPic(List<String> pic) {
        this.pic = pic;
    }

    public void setPictitle(String pictitle) {
        this.pictitle = pictitle;
    }

    public void setPosttime(String posttime) {
        this.posttime = posttime;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    /**
     * A static nested class, so entries can be created without an enclosing TopicTopBean. Both of
     * its fields start null.
     */
    public static class ChildrenEntity {

        private String title;
        private String _id;

        public String getTitle() {
            return title;
        }

        public String get_id() {
            return _id;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void set_id(String _id) {
            this._id = _id;
        }
    }
}
