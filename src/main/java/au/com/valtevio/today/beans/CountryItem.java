/*
 * Fixed triple of a name, a code and an int image resource for one country entry; the values are
 * set once in the constructor and no setters exist.
 */
package au.com.valtevio.today.beans;

public class CountryItem {
    private int imageRes;
    private String name;
    private String code;

    public CountryItem(String name, String code, int imageRes) {
        this.name = name;
        this.code = code;
        this.imageRes = imageRes;
    }

    public String getCode() {
        return code;
    }

    public int getImageRes() {
        return imageRes;
    }

    public String getName() {
        return name;
    }
}
