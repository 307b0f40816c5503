/*
 * Opens news articles and checks the article screen against the stub server. It covers the body
 * and related news for item 20002, a like kept as a newslikes record for user 10001, a login
 * prompt when no one is logged in, and a removed item's message. It also checks which activity the
 * intent from tap targets for a given doctype in the item's JSON.
 */
package au.com.valtevio.today.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import au.com.valtevio.today.AppTest;
import au.com.valtevio.today.LoginConfirmDialog;
import au.com.valtevio.today.R;
import au.com.valtevio.today.ShadowGifInfoHandle;
import au.com.valtevio.today.activity.news.KeywordDetailActivity;
import au.com.valtevio.today.activity.news.NewsContentActivity;
import au.com.valtevio.today.activity.news.NewsNotSupportActivity;
import au.com.valtevio.today.beans.news.HomePageListRowsBean;
import au.com.valtevio.today.utils.NewsUtils;

import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** J12: an article opened from a news list shows its text and related news from the server; a like is kept there. */
@Config(shadows = ShadowGifInfoHandle.class)
public class J12NewsArticleTest extends AppTest {

    /**
     * A like counts only when the record has this nid, like set to 1 and uid 10001, which is the
     * user these tests log in as.
     */
    private static boolean liked(String nid) {
        return server.kept("newslikes").stream().anyMatch(l -> nid.equals(l.get("nid").getAsString()) && "1".equals(l.get("like").getAsString())
                && "10001".equals(l.get("uid").getAsString()));
    }

    @Test
    public void articleShowsWithRelatedNewsAndALikeIsKept() {
        login();
        NewsContentActivity page = openArticle("20002");
        View body = page.findViewById(R.id.list_news_info);
        waitUntil(() -> showsText(body, "新州公布新的住房补贴计划") && showsText(body, "悉尼火车线路周末维修，请提前规划出行"));
        assertFalse(showsText(body, "澳储行维持利率不变"));   // another channel's news is not related
        assertControlsShow(page);

        page.findViewById(R.id.thumb_button).performClick();
        waitUntil(() -> liked("20002"));
        // The like count must read 1 afterwards, so article 20002 starts with no likes in the stub
        // data.
        assertEquals("1", ((TextView) page.findViewById(R.id.tv_like_count)).getText().toString());

        assertTrue(LifeJobTest.tapText(body, "住房"));   // the article's keyword
        // Tapping the keyword must open the keyword screen, and its back button image must load.
        assertImagesShow(follow(page, KeywordDetailActivity.class).get().getWindow().getDecorView(), R.id.backBtn);
    }

    @Test
    public void likeWithoutALoginAsksToLogIn() {
        NewsContentActivity page = openArticle("20004");
        page.findViewById(R.id.thumb_button).performClick();
        // Without a login, the like opens LoginConfirmDialog and no record for 20004 reaches the
        // server.
        assertTrue(ShadowDialog.getLatestDialog() instanceof LoginConfirmDialog);
        assertTrue(server.kept("newslikes").stream().noneMatch(l -> "20004".equals(l.get("nid").getAsString())));
    }

    @Test
    public void removedArticleShowsTheServersMessageAndCloses() {
        // Item 29999 is one the stub server answers as missing.
        Intent open = tap("{\"_id\":\"29999\",\"doctype\":\"0\"}");
        NewsContentActivity page = Robolectric.buildActivity(NewsContentActivity.class, open).setup().get();
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertEquals("该内容不存在或已被删除", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.confirm_title)).getText().toString());
        // After showing the message, the screen must also finish on its own.
        waitUntil(page::isFinishing);
    }

    @Test
    public void itemWithNoKindOpensAsAnArticle() {
        // With no doctype field, the intent still targets the article screen and carries the id as
        // its _id extra.
        Intent open = tap("{\"_id\":\"20004\"}");
        assertEquals(NewsContentActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("20004", open.getStringExtra("_id"));
    }

    @Test
    public void unknownKindOfItemAsksForAnUpdate() {
        // A doctype the app does not handle routes to NewsNotSupportActivity, which must show its
        // update control, a back image and the not-supported text.
        Intent open = tap("{\"_id\":\"20002\",\"doctype\":\"99\"}");
        assertEquals(NewsNotSupportActivity.class.getName(), open.getComponent().getClassName());
        NewsNotSupportActivity page = Robolectric.buildActivity(NewsNotSupportActivity.class, open).setup().get();
        assertControlsShow(page);   // 立即更新
        assertNotNull(((ImageView) page.findViewById(R.id.backBtn)).getDrawable());
        assertTrue(showsText(page.getWindow().getDecorView(), "当前版本不支持查看此内容"));
    }
}
