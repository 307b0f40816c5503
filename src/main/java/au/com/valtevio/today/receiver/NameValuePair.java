/*
 * Holds two strings exposed as a name and a value through plain accessors that store and return
 * them unchanged.
 */
package au.com.valtevio.today.receiver;

public class NameValuePair {

    private String value;
    private String name;

    public String getValue() {
        return name;
    }

    public String getName() {
        return value;
    }

    public void setValue(String value) {
        this.name = value;
    }

    public void setName(String name) {
        this.value = name;
    }
}
