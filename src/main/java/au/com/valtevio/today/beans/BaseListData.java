/*
 * Generic list payload in which rows carries items of type T, while is_page and ispage are two
 * separate int flags; neither getter falls back to the other, and both read 0 when unset.
 */
package au.com.valtevio.today.beans;

import java.util.List;

public class BaseListData<T> {
    private int  is_page;
    private int ispage;
    //数据内容
    private List<T> rows;

    public int getIs_page() {
        return is_page;
    }

    public int getIspage() {
        return ispage;
    }

    public List<T> getRows() {
        return rows;
    }

    public void setIs_page(int is_page) {
        this.is_page = is_page;
    }

    public void setIspage(int ispage) {
        this.ispage = ispage;
    }

    public void setRows(List<T> rows) {
        this.rows = rows;
    }
}
