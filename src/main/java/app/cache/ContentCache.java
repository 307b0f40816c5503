/*
 * Holds one shared news-detail bean and one life bean for the whole app behind a lazily created
 * singleton. Both start as new empty beans, and the setters replace them outright.
 */
package app.cache;

import au.com.valtevio.today.beans.life.LifeBean;
import au.com.valtevio.today.beans.news.NewsDetailBean;

public class ContentCache {
    public final static String TAG = "ContentCache";

    private static ContentCache instance;

    private NewsDetailBean newsDetailBean;
    private LifeBean lifeBean;

    /**
     * Synchronized, so concurrent first calls still create only one instance, although the public
     * constructor lets other code build separate caches.
     */
    public synchronized static ContentCache getInstance() {
        if (instance == null) {
            instance = new ContentCache();
        }
        return instance;
    }

    public ContentCache() {
        newsDetailBean = new NewsDetailBean();
        lifeBean = new LifeBean();
    }

    public LifeBean getLifeBean() {
        return lifeBean;
    }

    public NewsDetailBean getNewsDetailBean() {
        return newsDetailBean;
    }

    public void setLifeBean(LifeBean lifeBean) {
        this.lifeBean = lifeBean;
    }

    public void setNewsDetailBean(NewsDetailBean newsDetailBean) {
        this.newsDetailBean = newsDetailBean;
    }
}
