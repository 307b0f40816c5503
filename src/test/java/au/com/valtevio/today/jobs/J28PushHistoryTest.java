/*
 * Checks the push history screen as the Me screen opens it. pushHistory and tapRow, from AppTest,
 * open the list and return the intent that a row starts. A pushed article reopens as
 * NewsContentActivity with its _id. Opening two pushes in turn stores both push ids in a read set.
 * With the server stopped, the list shows a toast and stops refreshing.
 */
package au.com.valtevio.today.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import au.com.valtevio.today.AppTest;
import au.com.valtevio.today.R;
import au.com.valtevio.today.ShadowGifInfoHandle;
import au.com.valtevio.today.activity.news.NewsContentActivity;
import au.com.valtevio.today.activity.news.PushHistoryActivity;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** J28: my push history, as the Me screen opens it, lists the pushes the server keeps; a tap reopens the item. */
@Config(shadows = ShadowGifInfoHandle.class)
public class J28PushHistoryTest extends AppTest {

    @Test
    public void pushedArticleIsListedAndReopens() {
        PushHistoryActivity history = pushHistory();
        Intent open = tapRow(history, "达令港灯光节本月开幕");
        assertControlsShow(history);
        assertEquals(NewsContentActivity.class.getName(), open.getComponent().getClassName());
        // The intent carries the article id 20003, which differs from the push's own id.
        assertEquals("20003", open.getStringExtra("_id"));
        NewsContentActivity article = Robolectric.buildActivity(NewsContentActivity.class, open).setup().get();
        // The article page must show the pushed headline once it has loaded.
        waitUntil(() -> showsText(article.findViewById(R.id.list_news_info), "达令港灯光节本月开幕"));
    }

    @Test
    public void pushesReopenedOneAfterAnotherAreAllKeptAsRead() {
        PushHistoryActivity history = pushHistory();
        Robolectric.buildActivity(NewsContentActivity.class, tapRow(history, "达令港灯光节本月开幕")).setup();
        Robolectric.buildActivity(NewsContentActivity.class, tapRow(history, "新州公布新的住房补贴计划")).setup();
        Set<String> read = prefs("NEWS_DATA").getStringSet("READ_PUSH_IDS", new HashSet<>());
        // Both push ids, 80002 and 80003, must be in READ_PUSH_IDS, so opening the second push
        // adds to the set and does not replace it.
        assertEquals(new HashSet<>(Arrays.asList("80002", "80003")), read);
    }

    @Test
    public void historyThatCannotLoadStopsItsSpinner() {
        // The server is stopped before the list opens, so every load fails.
        server.stop();
        server = null;   // a later test starts another
        PushHistoryActivity history = pushHistory();
        SmartRefreshLayout refresh = history.findViewById(R.id.refreshLayout);
        waitUntil(() -> "网络信号不佳!".equals(ShadowToast.getTextOfLatestToast()));
        // After the failure toast, the refresh spinner must have stopped.
        assertFalse(refresh.isRefreshing());
    }
}
