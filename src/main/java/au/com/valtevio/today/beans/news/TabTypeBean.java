/*
 * Describes one tab with a type, an id, two level strings and a name, each stored and returned
 * unchanged through its getter and setter.
 */
package au.com.valtevio.today.beans.news;

import java.io.Serializable;

public class TabTypeBean implements Serializable {
    public String getId() {
        return id;
    }

    public String getOneLevel() {
        return oneLevel;
    }

    public String getTabname() {
        return tabname;
    }

    public String getTwoLevel() {
        return twoLevel;
    }

    public String getType() {
        return type;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setOneLevel(String oneLevel) {
        this.oneLevel = oneLevel;
    }

    public void setTabname(String tabname) {
        this.tabname = tabname;
    }

    public void setTwoLevel(String twoLevel) {
        this.twoLevel = twoLevel;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * All fields default to the empty string, so getters on a fresh bean return "" rather than
     * null until a setter stores a different value, null included.
     */
    private String type = "";
    private String id = "";
    private String oneLevel = "";
    private String twoLevel = "";
    private String tabname = "";
}
