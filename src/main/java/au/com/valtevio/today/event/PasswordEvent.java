/*
 * A withdrawal password entered on step type (0 first entry, 1 confirmation).
 */
package au.com.valtevio.today.event;

public class PasswordEvent {
    private final int type;
    private final String password;

    public PasswordEvent(int type, String password) {
        this.type = type;
        this.password = password;
    }

    public int getType() {
        return type;
    }

    public String getPassword() {
        return password;
    }
}
