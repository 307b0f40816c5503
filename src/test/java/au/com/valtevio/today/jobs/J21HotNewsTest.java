/*
 * Tests three hot-news screens and an article's hot sections. Each screen is built with the extras
 * its caller passes and waits for a known title. The test then compares the positions of two
 * titles with at to check the ranking, and checks that the least-read item is not on the first
 * page. One test recreates the hot-news list to check that the turned screen holds a single list.
 */
package au.com.valtevio.today.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import au.com.valtevio.today.AppTest;
import au.com.valtevio.today.R;
import au.com.valtevio.today.ShadowGifInfoHandle;
import au.com.valtevio.today.activity.news.HotCommentNewsActivity;
import au.com.valtevio.today.activity.news.HotSpotActivity;
import au.com.valtevio.today.activity.news.NewsHotListActivity;
import au.com.valtevio.today.utils.ContentCache;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** J21: hot spots, the hot-news list and the hot-comment news, each opened as its caller opens it, rank the server's news. */
@Config(shadows = ShadowGifInfoHandle.class)
public class J21HotNewsTest extends AppTest {

    /**
     * Index of the first shown text that contains title as a substring, or -1 when none does; for
     * ["x", "A title"] and "title" it returns 1.
     */
    private static int at(List<String> texts, String title) {
        for (int i = 0; i < texts.size(); i++) if (texts.get(i).contains(title)) return i;
        return -1;
    }

    @Test
    public void hotSpotsListTheMostReadNewsFirst() {
        // HomeNewsAdapter's "more" under a hot-news block (rows of showtype 7)
        Intent open = new Intent(RuntimeEnvironment.getApplication(), HotSpotActivity.class).putExtra("hot_spot_id", "12");
        // The screen takes the block's id through "hot_spot_id".
        HotSpotActivity hot = Robolectric.buildActivity(HotSpotActivity.class, open).setup().get();
        View list = hot.findViewById(R.id.pull_refresh_list);
        waitUntil(() -> showsText(list, "话题：你最喜欢的周末去处"));
        assertEquals("热门新闻", ((TextView) hot.findViewById(R.id.title)).getText().toString());
        assertControlsShow(hot);
        List<String> shown = texts(list);
        // Lower index means listed higher, so the most-read topic must come before the bus-card
        // news.
        assertTrue(at(shown, "话题：你最喜欢的周末去处") < at(shown, "新一代公交卡支持手机支付"));
        assertFalse(showsText(list, "市中心新开一家中文图书馆"));   // read least: on a later page
    }

    @Test
    public void hotNewsListRanksByReads() {
        // The app is started first because this screen is opened from an article of the running
        // app.
        startApp();   // an article of the running app opens it
        // the article page's "hot news" section
        Intent open = new Intent(RuntimeEnvironment.getApplication(), NewsHotListActivity.class).putExtra("HOTTYPE", 12);
        NewsHotListActivity hot = Robolectric.buildActivity(NewsHotListActivity.class, open).setup().get();
        View list = hot.findViewById(R.id.fragment_container);
        // The list is read by the titles of its R.id.news_head_list rows inside the fragment
        // container.
        LifeJobTest.settle(() -> titles(list, R.id.news_head_list).contains("专题：冬季出行指南"));
        assertEquals("热门新闻", ((TextView) hot.findViewById(R.id.head_title)).getText().toString());
        assertControlsShow(hot);
        List<String> shown = titles(list, R.id.news_head_list);
        assertTrue(at(shown, "话题：你最喜欢的周末去处") < at(shown, "专题：冬季出行指南"));
        assertFalse(shown.contains("市中心新开一家中文图书馆"));   // read least: on a later page
    }

    @Test
    public void hotNewsListTurnedShowsOneList() {
        startApp();
        Intent open = new Intent(RuntimeEnvironment.getApplication(), NewsHotListActivity.class).putExtra("HOTTYPE", 12);
        // The controller is kept, not just the activity, so the test can call recreate() on it.
        ActivityController<NewsHotListActivity> hot = Robolectric.buildActivity(NewsHotListActivity.class, open).setup();
        LifeJobTest.settle(() -> titles(hot.get().findViewById(R.id.fragment_container), R.id.news_head_list).contains("专题：冬季出行指南"));
        hot.recreate();   // the phone turned
        ViewGroup list = hot.get().findViewById(R.id.fragment_container);
        // The list is looked up again from the new activity. A child count of 1 checks that the
        // recreated container holds one list, not a restored one and a new one.
        LifeJobTest.settle(() -> list.getChildCount() == 1 && titles(list, R.id.news_head_list).contains("专题：冬季出行指南"));
    }

    @Test
    public void anArticleShowsTheHotAndMostDiscussedNews() {
        startApp();   // the launch fetches the hot and most-discussed news that articles show
        // The article is opened only after the cached or asset copy of other.html is non-empty.
        waitUntil(() -> !ContentCache.getInstance().readCachedOrAsset("http://cdn.app.example/news/detail/other.html", RuntimeEnvironment.getApplication()).isEmpty());
        View body = openArticle("20004").findViewById(R.id.list_news_info);
        // Both section headings must show before the most-read title is checked.
        waitUntil(() -> showsText(body, "大家都在看") && showsText(body, "大家都在讨论"));
        assertTrue(showsText(body, "话题：你最喜欢的周末去处"));   // read most
    }

    @Test
    public void hotCommentNewsRanksByComments() {
        // This screen is opened with no extras.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), HotCommentNewsActivity.class);
        HotCommentNewsActivity hot = Robolectric.buildActivity(HotCommentNewsActivity.class, open).setup().get();
        View list = hot.findViewById(R.id.freshlist);
        waitUntil(() -> showsText(list, "新州公布新的住房补贴计划"));
        List<String> shown = texts(list);
        // The train-works item must rank above the housing item, since this list ranks by
        // comments.
        assertTrue(at(shown, "悉尼火车线路周末维修，请提前规划出行") < at(shown, "新州公布新的住房补贴计划"));
        // The comment count is shown as "N人评论"; one row has 3.
        assertTrue(showsText(list, "3人评论"));
        assertControlsShow(hot);
    }
}
