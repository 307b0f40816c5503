/*
 * Builds fixed lists of navigation tabs. Each call returns a new list of new beans, and each bean
 * holds a display label and a tid. In every list the tids are the tab positions written as strings
 * from "0", so the same tid names different tabs in different lists. Callers can change the
 * returned list without affecting later calls.
 */
package au.com.valtevio.today.utils;

import au.com.valtevio.today.beans.news.NewsNaviBean;

import java.util.ArrayList;
import java.util.List;

public class NewsNaviListUtil {
    /**
     * Returns two tabs, the news tab at tid "0" and the life-information tab at tid "1".
     */
    public static List<NewsNaviBean> getNewsNavItems() {
        List<NewsNaviBean> newsNaviBeanList = new ArrayList<>();
        NewsNaviBean newsNaviBean1 = new NewsNaviBean();
        newsNaviBean1.setName("新闻资讯");
        newsNaviBean1.setTid("0");
        newsNaviBeanList.add(newsNaviBean1);

        NewsNaviBean newsNaviBean2 = new NewsNaviBean();
        newsNaviBean2.setName("生活信息");
        newsNaviBean2.setTid("1");
        newsNaviBeanList.add(newsNaviBean2);

        return newsNaviBeanList;
    }

    /**
     * Returns three tabs for the user's own content, comments, posts and favourites, with tids "0"
     * to "2".
     */
    public static List<NewsNaviBean> getMyNavItems() {
        List<NewsNaviBean> newsNaviBeanList = new ArrayList<>();
        NewsNaviBean newsNaviBean1 = new NewsNaviBean();
        newsNaviBean1.setName("我的评论");
        newsNaviBean1.setTid("0");
        newsNaviBeanList.add(newsNaviBean1);

        NewsNaviBean newsNaviBean2 = new NewsNaviBean();
        newsNaviBean2.setName("我的发布");
        newsNaviBean2.setTid("1");
        newsNaviBeanList.add(newsNaviBean2);

        NewsNaviBean newsNaviBean3 = new NewsNaviBean();
        newsNaviBean3.setName("我的收藏");
        newsNaviBean3.setTid("2");
        newsNaviBeanList.add(newsNaviBean3);

        return newsNaviBeanList;
    }

    /**
     * Returns the same first two tabs as getMyNavItems, with the same tids, but without the
     * favourites tab.
     */
    public static List<NewsNaviBean> getCommentAndPublishNavItems() {
        List<NewsNaviBean> newsNaviBeanList = new ArrayList<>();
        NewsNaviBean newsNaviBean = new NewsNaviBean();

        NewsNaviBean newsNaviBean1 = new NewsNaviBean();
        newsNaviBean1.setName("我的评论");
        newsNaviBean1.setTid("0");
        newsNaviBeanList.add(newsNaviBean1);

        NewsNaviBean newsNaviBean2 = new NewsNaviBean();
        newsNaviBean2.setName("我的发布");
        newsNaviBean2.setTid("1");
        newsNaviBeanList.add(newsNaviBean2);

        return newsNaviBeanList;
    }

    /**
     * Returns a single tab. The life-information label gets tid "0" here, whereas getNewsNavItems
     * gives it tid "1".
     */
    public static List<NewsNaviBean> getLifeNavItems() {
        List<NewsNaviBean> newsNaviBeanList = new ArrayList<>();

        NewsNaviBean newsNaviBean2 = new NewsNaviBean();
        newsNaviBean2.setName("生活信息");
        newsNaviBean2.setTid("0");
        newsNaviBeanList.add(newsNaviBean2);

        return newsNaviBeanList;
    }
}
