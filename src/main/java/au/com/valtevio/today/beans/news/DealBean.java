/*
 * Holds a deal's title and cate_seo string as a plain bean with no logic; both read null until
 * set.
 */
package au.com.valtevio.today.beans.news;

public class DealBean {
    private String cate_seo;
    private String title;

    public String getCate_seo() {
        return cate_seo;
    }

    public String getTitle() {
        return title;
    }

    public void setCate_seo(String cate_seo) {
        this.cate_seo = cate_seo;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
