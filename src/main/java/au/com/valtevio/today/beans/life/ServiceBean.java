/*
 * Plain holder for one service category entry. It has numeric ids (cateid and pid as int, _id as
 * long), display strings, a sort number, an isnew flag stored as int, and an optional list of
 * ChildsBean children. No field has an initialiser, so strings and childs start null and numbers
 * start at 0 until a setter runs.
 */
package au.com.valtevio.today.beans.life;

import java.util.List;

public class ServiceBean {
    private int cateid;
    private int pid;
    private String title;
    private String photo;
    /**
     * An int here, so ordering can compare numbers directly. This differs from the String sortnums
     * in PublishBean.Item.
     */
    private int sortnums;
    private String url;
    private String subtitle;
    private int isnew;
    /**
     * A long, unlike the String _id used by the other beans, so comparing ids across them needs a
     * conversion.
     */
    private long _id;
    /**
     * Starts null, not empty, and setChilds stores the given list by reference. Callers iterating
     * getChilds must handle null.
     */
    private List<ChildsBean> childs;

    public int getCateid() {
        return cateid;
    }

    public void setCateid(int cateid) {
        this.cateid = cateid;
    }

    public int getPid() {
        return pid;
    }

    public void setPid(int pid) {
        this.pid = pid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public int getSortnums() {
        return sortnums;
    }

    public void setSortnums(int sortnums) {
        this.sortnums = sortnums;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public int getIsnew() {
        return isnew;
    }

    public void setIsnew(int isnew) {
        this.isnew = isnew;
    }

    public long get_id() {
        return _id;
    }

    public void set_id(long _id) {
        this._id = _id;
    }

    public List<ChildsBean> getChilds() {
        return childs;
    }

    public void setChilds(List<ChildsBean> childs) {
        this.childs = childs;
    }
}
