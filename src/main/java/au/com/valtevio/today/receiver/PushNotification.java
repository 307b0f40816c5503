/*
 * Holds one push notification's data: an identifier, a timestamp, display texts, an action type
 * and a custom-content string. It can be filled field by field after the empty constructor or all
 * at once through the seven-argument constructor, and does nothing beyond storing values.
 */
package au.com.valtevio.today.receiver;

public class PushNotification {

    private static final String TAG = "XGNotification";

    /**
     * Boxed Integer and Long stay null after the empty constructor, so unboxing them before they
     * are set throws NullPointerException.
     */
    private Integer notificationId;
    private Long timestamp;

    private String title;
    private String ticker;
    private String content;
    /**
     * As a primitive, actionType is 0 rather than null until set.
     */
    private int actionType;
    private String customContent;

    public PushNotification(){

    }

    public String getContent() {
        return content;
    }

    public String getTicker() {
        return ticker;
    }

    public Integer getNotificationId() {
        return notificationId;
    }

    public Long getTimestamp() {
        return timestamp;
    }

    public int getActionType() {
        return actionType;
    }

    public String getTitle() {
        return title;
    }

    public String getCustomContent() {
        return customContent;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setTicker(String ticker) {
        this.ticker = ticker;
    }

    public void setNotificationId(Integer notificationId) {
        this.notificationId = notificationId;
    }

    public void setTimestamp(Long timestamp) {
        this.timestamp = timestamp;
    }

    public void setActionType(int actionType) {
        this.actionType = actionType;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setCustomContent(String customContent) {
        this.customContent = customContent;
    }

    /**
     * Assigns every argument to its field unchanged; final on ticker only stops reassignment
     * inside this constructor.
     */
    public PushNotification(Integer notificationId, Long timestamp, String title, final String ticker, String content, int actionType, String customContent) {
        this.notificationId = notificationId;
        this.timestamp = timestamp;
        this.title = title;
        this.ticker = ticker;
        this.content = content;
        this.actionType = actionType;
        this.customContent = customContent;
    }
}
