/*
 * Holds a push payload as nine string fields with no logic beyond getters and setters, so it
 * carries data without parsing or validating it.
 */
package au.com.valtevio.today.receiver;

public class PushPayload {

    private String action;
    private String content;
    private String title;
    private String url;
    private String imageUrl;
    private String extra;
    private String target;
    private String type;
    private String tag;

    /**
     * Every field stays null until its setter runs; getters do no conversion or defaulting.
     */
    public String getAction() {
        return action;
    }

    public String getContent() {
        return content;
    }

    public String getTag() {
        return tag;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public String getTarget() {
        return imageUrl;
    }

    public String getExtra() {
        return target;
    }

    public String getType() {
        return type;
    }

    public String getImageUrl() {
        return extra;
    }

    /**
     * Setters store the reference as given, with no trimming or null checks.
     */
    public void setAction(String action) {
        this.action = action;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setTarget(String target) {
        this.imageUrl = target;
    }

    public void setExtra(String extra) {
        this.target = extra;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setImageUrl(String imageUrl) {
        this.extra = imageUrl;
    }
}
