package au.com.valtevio.today.jobs;

import static au.com.valtevio.today.jobs.J10NewsFeedTest.shows;
import static org.junit.Assert.assertEquals;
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

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** J28: my push history, as the Me screen opens it, lists the pushes the server keeps; a tap reopens the item. */
@Config(shadows = ShadowGifInfoHandle.class)
public class J28PushHistoryTest extends AppTest {

    static PushHistoryActivity history() {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), PushHistoryActivity.class);
        return Robolectric.buildActivity(PushHistoryActivity.class, open).setup().get();
    }

    /** Taps the history row with this title and returns the intent it starts. */
    static Intent tapRow(PushHistoryActivity history, String title) {
        RecyclerView list = history.findViewById(R.id.pull_refresh_list);
        waitUntil(() -> shows(list, title));
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (title.equals(((TextView) row.findViewById(R.id.title)).getText().toString())) row.findViewById(R.id.layout_root).performClick();
        }
        return shadowOf(history).getNextStartedActivity();
    }

    @Test
    public void pushedArticleIsListedAndReopens() {
        PushHistoryActivity history = history();
        Intent open = tapRow(history, "达令港灯光节本月开幕");
        assertEquals(NewsContentActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("20003", open.getStringExtra("_id"));
        NewsContentActivity article = Robolectric.buildActivity(NewsContentActivity.class, open).setup().get();
        waitUntil(() -> shows(article.findViewById(R.id.list_news_info), "达令港灯光节本月开幕"));
    }
}
