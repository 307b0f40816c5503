/*
 * Holds an ad id with from and gid strings and checks nothing; the no-argument constructor leaves
 * all three null for the setters to fill.
 */
package au.com.valtevio.today.beans;

public class AdsShowId {

    String id;
    String from;
    String gid;

    public AdsShowId() {
    }

    public String getFrom() {
        return from;
    }

    public String getGid() {
        return gid;
    }

    public String getId() {
        return id;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public void setGid(String gid) {
        this.gid = gid;
    }

    public void setId(String id) {
        this.id = id;
    }

    public AdsShowId(String id, String from, String gid) {
        this.id = id;
        this.from = from;
        this.gid = gid;
    }
}
