/*
 * Posted on EventBus when login state or a user record changes; code tells the kind of change
 * (34695 login, 37016 post list refresh, 2182-2185 publish and favourite changes, 1006 follow change
 * with the item id and the action "1" or "2" as value).
 */
package au.com.valtevio.today.event;

public class LoginEvent {
    private final int code;
    private String id;
    private String value;

    public LoginEvent(int code) {
        this.code = code;
    }

    public LoginEvent(int code, String id, String value) {
        this.code = code;
        this.id = id;
        this.value = value;
    }

    public int getCode() {
        return code;
    }

    public String getId() {
        return id;
    }

    public String getValue() {
        return value;
    }
}
