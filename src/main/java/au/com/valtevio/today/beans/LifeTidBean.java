/*
 * Pairs a tid string with a display label. Both are set in the constructor and can be replaced
 * through the setters, with no null checks.
 */
package au.com.valtevio.today.beans;

public class LifeTidBean {

    public LifeTidBean(String tid, String label) {
        this.tid = tid;
        this.label = label;
    }

    private String tid;

    private String label;

    public String getLabel() {
        return label;
    }

    public String getTid() {
        return tid;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }
}
