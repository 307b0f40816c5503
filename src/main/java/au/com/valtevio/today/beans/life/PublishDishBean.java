/*
 * A serializable description of one form field. It holds identifiers (vid, field), a label, an
 * input type, a keyboard hint, up to two entered values, a required flag and an order position.
 * Every string starts empty and both ints start at 0, so a fresh instance returns no null until a
 * setter stores one.
 */
package au.com.valtevio.today.beans.life;

import java.io.Serializable;

public class PublishDishBean implements Serializable {
    private String vid = "";
    private String field = "";
    private String label = "";
    private String type = "";
    private String keyboard = "";
    private String value = "";
    private String value2 = "";
    /**
     * Stored as an int defaulting to 0. PublishStoreBean keeps the same flag as a String, so code
     * handling both beans must treat them differently.
     */
    private int require = 0;  //是否是必须填写的
    /**
     * A plain int with no bounds check. Ties and negative values are accepted as given.
     */
    private int order = 0;

    public String getField() {
        return field;
    }

    public String getKeyboard() {
        return keyboard;
    }

    public String getLabel() {
        return label;
    }

    public int getOrder() {
        return order;
    }

    public int getRequire() {
        return require;
    }

    public String getType() {
        return type;
    }

    public String getValue() {
        return value;
    }

    public String getValue2() {
        return value2;
    }

    public String getVid() {
        return vid;
    }

    public void setField(String field) {
        this.field = field;
    }

    public void setKeyboard(String keyboard) {
        this.keyboard = keyboard;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public void setRequire(int require) {
        this.require = require;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public void setValue2(String value2) {
        this.value2 = value2;
    }

    public void setVid(String vid) {
        this.vid = vid;
    }
}
