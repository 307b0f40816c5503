/*
 * A serializable description of one form field for a store. It has the same shape as
 * PublishDishBean plus a note string. All strings default to empty, require starts as the text
 * "1", and order starts at 0. Getters and setters only read and assign.
 */
package au.com.valtevio.today.beans.life;

import java.io.Serializable;

public class PublishStoreBean implements Serializable {
    private String vid = "";
    private String field = "";
    private String label = "";
    /**
     * note is the one field this bean has beyond PublishDishBean. Like the other strings, it
     * starts empty.
     */
    private String note = "";
    private String type = "";
    private String keyboard = "";
    private String value = "";
    private String value2 = "";
    /**
     * Held as a String, so callers compare it as text, such as "1", rather than as an int.
     * PublishDishBean holds the same role as an int starting at 0.
     */
    private String require = "1";  //是否是必须填写的
    /**
     * Unbounded int with no checks. Ordering between fields with equal values is left to the
     * caller.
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

    public String getNote() {
        return note;
    }

    public int getOrder() {
        return order;
    }

    public String getRequire() {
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

    public void setNote(String note) {
        this.note = note;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public void setRequire(String require) {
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
