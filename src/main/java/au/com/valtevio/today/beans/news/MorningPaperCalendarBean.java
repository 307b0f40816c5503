/*
 * Mirrors the field set of the morning paper item as private properties with getters and setters,
 * plus its own nested ChildrenBean and HistoryBean types. It has no parsing code, so the values
 * arrive only through the setters. Nothing is given a default: strings and lists read null and
 * ints read 0 until set.
 */
package au.com.valtevio.today.beans.news;

import java.util.List;

public class MorningPaperCalendarBean {

    private String brief;
    private List<ChildrenBean> children;
    /**
     * height and width are ints with no unit or range checks, and a missing value reads as 0.
     */
    private int height;
    private List<HistoryBean> history;
    private String is_hot;
    private String is_recom;
    private String is_today;
    /**
     * Declared int here, whereas MorningPaperBean keeps iskeep as a string, so the two classes
     * cannot be copied field for field without converting it.
     */
    private int iskeep;
    private String itemtype;
    private String name;
    private String nids;
    private String path;
    /**
     * Stored by reference: setPic keeps the caller's list object, so later changes to that list
     * show through getPic.
     */
    private List<String> pic;
    private String pictitle;
    private String posttime;
    private String status;
    private String tag;
    private String title;
    /**
     * today_date and posttime are plain strings; no date parsing or format check happens in this
     * class.
     */
    private String today_date;
    private String uid;
    private int width;
    /**
     * Kept as a string, unlike the int _id in the nested ChildrenBean.
     */
    private String _id;


    public String getBrief() {
        return brief;
    }

    public List<ChildrenBean> getChildren() {
        return children;
    }

    public int getHeight() {
        return height;
    }

    public List<HistoryBean> getHistory() {
        return history;
    }

    public String getIs_hot() {
        return is_hot;
    }

    public String getIs_recom() {
        return is_recom;
    }

    public String getIs_today() {
        return is_today;
    }

    public int getIskeep() {
        return iskeep;
    }

    public String getItemtype() {
        return itemtype;
    }

    public String getName() {
        return name;
    }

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

    public String getStatus() {
        return status;
    }

    public String getTag() {
        return tag;
    }

    public String getTitle() {
        return title;
    }

    public String getToday_date() {
        return today_date;
    }

    public String getUid() {
        return uid;
    }

    public int getWidth() {
        return width;
    }

    public String get_id() {
        return _id;
    }

    public void setBrief(String brief) {
        this.brief = brief;
    }

    public void setChildren(List<ChildrenBean> children) {
        this.children = children;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setHistory(List<HistoryBean> history) {
        this.history = history;
    }

    public void setIs_hot(String is_hot) {
        this.is_hot = is_hot;
    }

    public void setIs_recom(String is_recom) {
        this.is_recom = is_recom;
    }

    public void setIs_today(String is_today) {
        this.is_today = is_today;
    }

    public void setIskeep(int iskeep) {
        this.iskeep = iskeep;
    }

    public void setItemtype(String itemtype) {
        this.itemtype = itemtype;
    }

    public void setName(String name) {
        this.name = name;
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

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setToday_date(String today_date) {
        this.today_date = today_date;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    /**
     * A separate type from MorningPaperBean.ChildrenBean with the same two fields, so a list of
     * one cannot be assigned to a field typed with the other.
     */
    public static class ChildrenBean {

        private String title;
        private int _id;

        public String getTitle() {
            return title;
        }

        public int get_id() {
            return _id;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void set_id(int _id) {
            this._id = _id;
        }
    }

    /**
     * Likewise distinct from MorningPaperBean.HistoryBean, and both fields start null here rather
     * than empty.
     */
    public static class HistoryBean {

        private String htitle;
        private String htoday;

        public String getHtitle() {
            return htitle;
        }

        public String getHtoday() {
            return htoday;
        }

        public void setHtitle(String htitle) {
            this.htitle = htitle;
        }

        public void setHtoday(String htoday) {
            this.htoday = htoday;
        }
    }
}
