package au.com.valtevio.today.beans.news;

import au.com.valtevio.today.beans.AdItem2;

/**
 * 新闻主题需要用到的的顶层接口
 */

public interface TopicBaseInterface extends AdItem2{

    /**
     * 是否收藏
     */
    String getIskeep();

}
