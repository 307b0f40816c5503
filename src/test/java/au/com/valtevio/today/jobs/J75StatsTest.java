/*
 * Tests that reading an article sends two reports to the test server. The click report, with the
 * list the article came from, is sent once the article screen is set up. The stay report is sent
 * once that screen is paused and stopped. The main screen is reached through WelcomeActivity on a
 * later launch, then NewsUtils.openNews starts the article, and its intent is built into a
 * NewsContentActivity. reported finds the first kept event with a given path and id, or null if
 * there is none.
 */
package au.com.valtevio.today.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import au.com.valtevio.today.AppTest;
import au.com.valtevio.today.MainActivity;
import au.com.valtevio.today.ShadowGifInfoHandle;
import au.com.valtevio.today.activity.news.NewsContentActivity;
import au.com.valtevio.today.activity.welcome.WelcomeActivity;
import au.com.valtevio.today.beans.news.TopNewsBean;
import au.com.valtevio.today.utils.NewsUtils;

/** J75: reading an article reports the open (with the list it came from) and, on leaving, the stay. */
@Config(shadows = ShadowGifInfoHandle.class)
public class J75StatsTest extends AppTest {

    /**
     * The path must match exactly and the id must be equal.
     */
    private static JsonObject reported(String path, String id) {
        for (JsonObject e : server.kept("events")) {
            if (e.get("path").getAsString().equals(path) && id.equals(e.get("id").getAsString())) return e;
        }
        return null;
    }

    @Test
    public void openingAndLeavingAnArticleAreReported() {
        // A language is marked as already chosen before this launch.
        laterLaunch().putBoolean("language_choiced", true).commit();
        ActivityController<MainActivity> main = follow(
                Robolectric.buildActivity(WelcomeActivity.class, launcher()).setup().get(), MainActivity.class);
        drainStarted();
        TopNewsBean news = new Gson().fromJson("{\"_id\":\"20001\",\"doctype\":\"0\",\"title\":\"悉尼火车线路周末维修\"}", TopNewsBean.class);
        // "头条" is the list name passed in, and it appears in the click report's from as "列表_头条".
        NewsUtils.openNews(main.get(), news, 0, null, "头条", "1491534322");
        Intent intent = shadowOf(main.get()).getNextStartedActivity();
        // Opening the news only starts the activity; no click is reported until the article screen
        // is set up.
        assertNull(reported("news/index/click", "20001"));

        ActivityController<NewsContentActivity> article = Robolectric.buildActivity(NewsContentActivity.class, intent).setup();
        waitUntil(() -> reported("news/index/click", "20001") != null);
        assertEquals("列表_头条", reported("news/index/click", "20001").get("from").getAsString());
        assertControlsShow(article.get());
        assertNull("the stay is reported when the reader leaves", reported("news/index/stay", "20001"));

        // Leaving means pause then stop. The stay report follows, with from "new_detail" and a
        // stay_time of at least 0.
        article.pause().stop();
        waitUntil(() -> reported("news/index/stay", "20001") != null);
        JsonObject stay = reported("news/index/stay", "20001");
        assertEquals("new_detail", stay.get("from").getAsString());
        assertTrue(stay.get("stay_time").getAsInt() >= 0); // whole seconds
        article.destroy();
        main.pause().stop().destroy();
    }
}
