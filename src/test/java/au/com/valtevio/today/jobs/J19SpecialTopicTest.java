/*
 * Tests that a special topic and a special column show their own news and title when opened, and
 * that a favourite tap is recorded by the server. A logged-in favourite is checked in
 * server.kept("keeps") through kept. A guest's tap brings up LoginConfirmDialog instead and leaves
 * the button unselected. Pages are opened from a tapped item's JSON, a headline-feed row or an
 * article's column card, and each test builds the activity from the intent that the tap started.
 */
package au.com.valtevio.today.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import au.com.valtevio.today.AppTest;
import au.com.valtevio.today.LoginConfirmDialog;
import au.com.valtevio.today.R;
import au.com.valtevio.today.ShadowGifInfoHandle;
import au.com.valtevio.today.activity.news.NewsContentActivity;
import au.com.valtevio.today.activity.news.SpecialColumnActivity;
import au.com.valtevio.today.activity.news.SpecialTopicActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** J19: a special topic and a special column opened from a news list show their news; a favourite is kept. */
@Config(shadows = ShadowGifInfoHandle.class)
public class J19SpecialTopicTest extends AppTest {

    /**
     * A keep counts only when its nid matches and its type is "zhuanti"; topics (20019) and
     * columns (20020) are both checked with this same type.
     */
    private static boolean kept(String nid) {
        return server.kept("keeps").stream().anyMatch(k -> nid.equals(k.get("nid").getAsString()) && "zhuanti".equals(k.get("type").getAsString()));
    }

    @Test
    public void specialTopicShowsItsNewsAndIsKept() {
        login();
        // The item JSON with doctype 1 and showtype 1 must lead to SpecialTopicActivity, which the
        // next line asserts before building it.
        Intent open = tap("{\"_id\":\"20019\",\"doctype\":\"1\",\"showtype\":\"1\"}");
        assertEquals(SpecialTopicActivity.class.getName(), open.getComponent().getClassName());
        SpecialTopicActivity topic = Robolectric.buildActivity(SpecialTopicActivity.class, open).setup().get();
        View list = topic.findViewById(R.id.pull_refresh_list);
        waitUntil(() -> showsText(list, "悉尼今冬首场寒潮来袭"));
        assertTrue(showsText(list, "澳储行维持利率不变"));
        // A news item that belongs to no part of this topic must not be listed.
        assertFalse(showsText(list, "华语电影节下月举行"));
        assertEquals("专题：冬季出行指南", ((TextView) topic.findViewById(R.id.title_head)).getText().toString());
        assertControlsShow(topic);

        topic.findViewById(R.id.menu_favorite).performClick();
        // The button turns selected only after the server answers, so the wait comes before the
        // keep is checked.
        waitUntil(() -> topic.findViewById(R.id.menu_favorite).isSelected());
        assertTrue(kept("20019"));
    }

    /** The news home's row with this title, tapped. */
    private static void tapFeedRow(String title) {
        // Earlier started intents are drained before the tap, so the caller's started(...) reads
        // this row's intent.
        View feed = J10NewsFeedTest.headlineWith(startApp(), title);
        drainStarted();
        J10NewsFeedTest.row(feed, title).performClick();
    }

    @Test
    public void specialColumnShowsItsNewsAndIsKept() {
        login();
        tapFeedRow("专栏：每周财经观察");
        Intent open = started(SpecialColumnActivity.class);
        SpecialColumnActivity column = Robolectric.buildActivity(SpecialColumnActivity.class, open).setup().get();
        View list = column.findViewById(R.id.pull_refresh_list);
        waitUntil(() -> showsText(list, "房价连续三个月回升"));
        assertEquals("专栏：每周财经观察", ((TextView) column.findViewById(R.id.title)).getText().toString());
        assertControlsShow(column);

        column.findViewById(R.id.menu_favorite).performClick();
        waitUntil(() -> column.findViewById(R.id.menu_favorite).isSelected());
        // 20020 is the column id that the other tests open this same column with.
        assertTrue(kept("20020"));
    }

    @Test
    public void anArticleOfAColumnOpensItsColumn() {
        // No login is needed just to read an article and follow its column card.
        tapFeedRow("澳元兑人民币汇率小幅上涨");
        NewsContentActivity article = Robolectric.buildActivity(NewsContentActivity.class, started(NewsContentActivity.class)).setup().get();
        View list = article.findViewById(R.id.list_news_info);
        // Both the text and the card view must be present before clicking; the card is searched
        // inside the article's list.
        waitUntil(() -> showsText(list, "每周一期") && list.findViewById(R.id.tv_goto_special_column) != null);   // the column card
        list.findViewById(R.id.tv_goto_special_column).performClick();
        // The card passes the column id under "special_column_id".
        assertEquals("20020", started(SpecialColumnActivity.class).getStringExtra("special_column_id"));
    }

    @Test
    public void favouriteNeedsALogin() {
        // This item carries doctype and showtype 6 plus a "topic" field set to the same id.
        Intent open = tap("{\"_id\":\"20020\",\"doctype\":\"6\",\"showtype\":\"6\",\"topic\":\"20020\"}");
        SpecialColumnActivity column = Robolectric.buildActivity(SpecialColumnActivity.class, open).setup().get();
        waitUntil(() -> showsText(column.findViewById(R.id.pull_refresh_list), "房价连续三个月回升"));
        column.findViewById(R.id.menu_favorite).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof LoginConfirmDialog);
        // The guest's tap leaves the favourite unselected.
        assertFalse(column.findViewById(R.id.menu_favorite).isSelected());
    }
}
