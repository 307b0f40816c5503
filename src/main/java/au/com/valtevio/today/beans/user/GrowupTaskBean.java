/*
 * Serializable holder for a title, a list of strings nav and a list of string lists rows. Both
 * lists start as empty ArrayLists, and the getters return those same objects, so callers can fill
 * them in place. The setters replace them outright, null included, and nothing ties a row's length
 * to nav's size.
 */
package au.com.valtevio.today.beans.user;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 成长值任务详情
 */
public class GrowupTaskBean implements Serializable {
    private List<String> nav = new ArrayList<>();
    private List<List<String>> rows = new ArrayList<>();
    private String title = "";//文章标题

    public List<String> getNav() {
        return nav;
    }

    public List<List<String>> getRows() {
        return rows;
    }

    public String getTitle() {
        return title;
    }

    public void setNav(List<String> nav) {
        this.nav = nav;
    }

    public void setRows(List<List<String>> rows) {
        this.rows = rows;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
