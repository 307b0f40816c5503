/*
 * Asks for the apk of an advertised app to be downloaded (id and url); when a download has
 * finished, type 3 with filePath asks for the apk to be installed.
 */
package au.com.valtevio.today.event;

public class DownloadEvent {
    private final String id;
    private final String url;
    private int type;
    private String filePath;

    public DownloadEvent(String id, String url) {
        this.id = id;
        this.url = url;
    }

    public String getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }

    public int getType() {
        return type;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }
}
