/*
 * Mutable holder for one set of splash-ad values: twelve private fields, each read through a
 * getter and written through a matching setter with no validation, conversion or side effects. The
 * class is not Serializable, unlike most of the user and resume holders near it, so it cannot go
 * into a Java serialization stream as is.
 */
package au.com.valtevio.today.beans.pics;

public class SplashAdsBean {


    /**
     * Every string field starts as null until its setter runs. counts, duration, filesize and
     * viewcounts are kept as text, so any arithmetic on them needs parsing by the caller.
     */
    private String counts;
    private String duration;
    private String filename;
    private String filesize;
    private String imageurl;
    private String link;
    private String nid;
    private String parentName;
    private String path;
    private String title;
    private String viewcounts;
    /**
     * A primitive int, so it reads 0 when never set rather than null.
     */
    private int weight;

    public String getCounts() {
        return counts;
    }

    public String getDuration() {
        return duration;
    }

    public String getFilename() {
        return filename;
    }

    public String getFilesize() {
        return filesize;
    }

    public String getImageurl() {
        return imageurl;
    }

    public String getLink() {
        return link;
    }

    public String getNid() {
        return nid;
    }

    public String getParentName() {
        return parentName;
    }

    public String getPath() {
        return path;
    }

    public String getTitle() {
        return title;
    }

    public String getViewcounts() {
        return viewcounts;
    }

    public int getWeight() {
        return weight;
    }

    public void setCounts(String counts) {
        this.counts = counts;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public void setFilesize(String filesize) {
        this.filesize = filesize;
    }

    public void setImageurl(String imageurl) {
        this.imageurl = imageurl;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setNid(String nid) {
        this.nid = nid;
    }

    public void setParentName(String parentName) {
        this.parentName = parentName;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setViewcounts(String viewcounts) {
        this.viewcounts = viewcounts;
    }

    /**
     * Any int is stored as given, negatives included; no range is enforced here.
     */
    public void setWeight(int weight) {
        this.weight = weight;
    }
}
