package au.com.valtevio.today.beans.news;

import feed.AdItem2;

/**
 * 新闻主题需要用到的的顶层接口
 */

public interface TopicBaseInterface extends AdItem2{

    /**
     * 是否收藏
     */
    String getIskeep();

}
