/*
 * Download progress of an advertised app: status 1 started, 2 progressing, 3 finished, 4 failed,
 * 5 installed (then packageName names the installed package).
 */
package au.com.valtevio.today.event;

/**
 * Only id is fixed at construction. status, total, sofar and packageName are filled in afterwards
 * through the setters. Until setStatus is called, status is 0, which is none of the documented
 * codes.
 */
public class EventMessage {
    private final String id;
    private int status;
    /**
     * Progress is sofar against total. For example, sofar 512 with total 2048 is one quarter done.
     */
    private long total;
    private long sofar;
    private String packageName;

    public EventMessage(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public int getStatus() {
        return status;
    }

    public long getTotal() {
        return total;
    }

    public long getSofar() {
        return sofar;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTotal(long total) {
        this.total = total;
    }

    public void setSofar(long sofar) {
        this.sofar = sofar;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }
}
