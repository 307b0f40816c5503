/*
 * Forms a node of a cascading menu tree: each item has a name and an optional list of child
 * MenuItem nodes, plus tid, vid, machineName, argIndex, isItem and itemMore values for callers.
 * Because it is Serializable, serializing one item also serializes its whole subtree. toString
 * returns the name, so code that renders objects through toString shows the menu name.
 */
package au.com.valtevio.today.beans.cascadingmenu;

import java.io.Serializable;
import java.util.ArrayList;

public class MenuItem implements Serializable{
    private int argIndex;
    private String name;
    /**
     * Children are serialized with the parent; ArrayList is itself Serializable.
     */
    private ArrayList<MenuItem> childMenuItems;
    /**
     * Set independently of childMenuItems, so it can disagree with whether that list is null or
     * empty; nothing here keeps them in step.
     */
    private boolean hasChild;
    private int isItem;
    private String machineName;
    private String tid;
    private String vid;
    private boolean itemMore;

    public int getArgIndex() {
        return argIndex;
    }

    public ArrayList<MenuItem> getChildMenuItems() {
        return childMenuItems;
    }

    public int getIsItem() {
        return isItem;
    }

    public String getMachineName() {
        return machineName;
    }

    public String getName() {
        return name;
    }

    public String getTid() {
        return tid;
    }

    public String getVid() {
        return vid;
    }

    public boolean isHasChild() {
        return hasChild;
    }

    public boolean isItemMore() {
        return itemMore;
    }

    public void setArgIndex(int argIndex) {
        this.argIndex = argIndex;
    }

    public void setChildMenuItems(ArrayList<MenuItem> childMenuItems) {
        this.childMenuItems = childMenuItems;
    }

    public void setHasChild(boolean hasChild) {
        this.hasChild = hasChild;
    }

    public void setIsItem(int isItem) {
        this.isItem = isItem;
    }

    public void setItemMore(boolean itemMore) {
        this.itemMore = itemMore;
    }

    public void setMachineName(String machineName) {
        this.machineName = machineName;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public void setVid(String vid) {
        this.vid = vid;
    }


    @Override
    public String toString() {
        // Returns null when name was never set.
        return name;
    }

    /**
     * The list reference is stored as given, not copied, so later changes to it show through this
     * item.
     */
    public MenuItem(boolean hasChild, String name, ArrayList<MenuItem> childMenuItems) {
        this.hasChild = hasChild;
        this.name = name;
        this.childMenuItems = childMenuItems;
    }

    /**
     * Leaves every field at its default: null strings and list, false flags, zero ints.
     */
    public MenuItem(){

    }


}
