/*
 * Plain holder for one special row of a home page list: id, display type, source, document type,
 * post time, photo, path, topic, category id and title, each with a getter and setter. showtype,
 * doctype and cateid are int, so they read 0 when never set, while the String fields read null.
 */
package au.com.valtevio.today.beans.news;

public class HomePageListSpecilRowsBean {

    private String _id;
    private int showtype;
    private String source_name;
    private int doctype;
    private String posttime;
    private String photo;
    private String path;
    private String topic;

    public String getTopic() {
        return topic;
    }

    public void setTopic(String topic) {
        this.topic = topic;
    }

    public int getCateid() {
        return cateid;
    }

    public void setCateid(int cateid) {
        this.cateid = cateid;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    /**
     * cateid and title are declared here, between methods, but they are ordinary fields like the
     * ones above; their position has no effect on behaviour.
     */
    private int cateid;
    private String title;

    public int getDoctype() {
        return doctype;
    }

    public void setDoctype(int doctype) {
        this.doctype = doctype;
    }

    public int getShowtype() {
        return showtype;
    }

    public void setShowtype(int showtype) {
        this.showtype = showtype;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }



    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }



    public String getSource_name() {
        return source_name;
    }

    public void setSource_name(String source_name) {
        this.source_name = source_name;
    }

    public String getPosttime() {
        return posttime;
    }

    public void setPosttime(String posttime) {
        this.posttime = posttime;
    }




    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }
}
