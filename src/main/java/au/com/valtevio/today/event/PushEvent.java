/*
 * A push message or app link that arrived while the main screen is open.
 */
package au.com.valtevio.today.event;

public class PushEvent {
    private String pushContent;
    private String link;

    public String getPushContent() {
        return pushContent;
    }

    public String getLink() {
        return link;
    }

    public void setPushContent(String pushContent) {
        this.pushContent = pushContent;
    }

    public void setLink(String link) {
        this.link = link;
    }
}
