/*
 * Holds one page of hot-spot rows as HomePageListRowsBean entries plus an is_page string, with
 * Share and Top_img as nested holders of public string fields. rows starts as an empty list and
 * is_page as "", so neither getter returns null before a setter runs.
 */
package au.com.valtevio.today.beans.news;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class HotSpotBean implements Serializable {

    private List<HomePageListRowsBean> rows = new ArrayList<>();
    private String is_page = "";

    public String getIs_page() {
        return is_page;
    }

    public List<HomePageListRowsBean> getRows() {
        return rows;
    }

    public void setIs_page(String is_page) {
        this.is_page = is_page;
    }

    public void setRows(List<HomePageListRowsBean> rows) {
        this.rows = rows;
    }

    /**
     * Share and Top_img are non-static inner classes whose public fields default to "". Each
     * instance refers to an enclosing HotSpotBean, which is serialized along with it.
     */
    public class Share implements Serializable {
        public String title = "";
        public String path = "";
        public String description = "";
        public String photo = "";
    }

    public class Top_img implements Serializable {
        public String description = "";
        public String title = "";
        public String id = "";
        public String photo = "";
        public String width = "";
        public String url = "";
        public String height = "";
    }

}
