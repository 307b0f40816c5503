/*
 * Records a cascading-menu selection: firstLevelPostion and position start at -1 and name at a
 * default text, marking that nothing is chosen until the setters run.
 */
package au.com.valtevio.today.beans.cascadingmenu;

public class PositionBean {
    private int firstLevelPostion = -1;

    public int getFirstLevelPostion() {
        return firstLevelPostion;
    }

    public void setFirstLevelPostion(int firstLevelPostion) {
        this.firstLevelPostion = firstLevelPostion;
    }

    /**
     * -1 cannot be a list index, so it marks an unset position.
     */
    private int position = -1;

    private String name = "没有选中";

    public String getName() {
        return name;
    }

    public int getPosition() {
        return position;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
