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
        NewsNaviBean newsTab = new NewsNaviBean();
        newsTab.setName("新闻资讯");
        newsTab.setTid("0");
        newsNaviBeanList.add(newsTab);

        NewsNaviBean lifeTab = new NewsNaviBean();
        lifeTab.setName("生活信息");
        lifeTab.setTid("1");
        newsNaviBeanList.add(lifeTab);

        return newsNaviBeanList;
    }

    /**
     * Returns three tabs for the user's own content, comments, posts and favourites, with tids "0"
     * to "2".
     */
    public static List<NewsNaviBean> getMyNavItems() {
        List<NewsNaviBean> newsNaviBeanList = new ArrayList<>();
        NewsNaviBean commentsTab = new NewsNaviBean();
        commentsTab.setName("我的评论");
        commentsTab.setTid("0");
        newsNaviBeanList.add(commentsTab);

        NewsNaviBean postsTab = new NewsNaviBean();
        postsTab.setName("我的发布");
        postsTab.setTid("1");
        newsNaviBeanList.add(postsTab);

        NewsNaviBean favoritesTab = new NewsNaviBean();
        favoritesTab.setName("我的收藏");
        favoritesTab.setTid("2");
        newsNaviBeanList.add(favoritesTab);

        return newsNaviBeanList;
    }

    /**
     * Returns the same first two tabs as getMyNavItems, with the same tids, but without the
     * favourites tab.
     */
    public static List<NewsNaviBean> getCommentAndPublishNavItems() {
        List<NewsNaviBean> newsNaviBeanList = new ArrayList<>();
        NewsNaviBean commentsTab = new NewsNaviBean();
        commentsTab.setName("我的评论");
        commentsTab.setTid("0");
        newsNaviBeanList.add(commentsTab);

        NewsNaviBean postsTab = new NewsNaviBean();
        postsTab.setName("我的发布");
        postsTab.setTid("1");
        newsNaviBeanList.add(postsTab);

        return newsNaviBeanList;
    }

    /**
     * Returns a single tab. The life-information label gets tid "0" here, whereas getNewsNavItems
     * gives it tid "1".
     */
    public static List<NewsNaviBean> getLifeNavItems() {
        List<NewsNaviBean> newsNaviBeanList = new ArrayList<>();

        NewsNaviBean lifeTab = new NewsNaviBean();
        lifeTab.setName("生活信息");
        lifeTab.setTid("0");
        newsNaviBeanList.add(lifeTab);

        return newsNaviBeanList;
    }
}
