/*
 * Covers editing the news channels in five ways: the channel screen started for a result from the
 * news tab, a channel added from its own list page, a list page recreated, a changed news switch,
 * and a confirm with no change. The server's kept navmade record is read as a comma-separated list
 * of channel ids whose last id is the one added last. Tab labels are read from the tab indicator's
 * views. tap walks a view tree depth first and clicks the first TextView whose text matches
 * exactly.
 */
package au.com.valtevio.today.jobs;

import static au.com.valtevio.today.jobs.LifeJobTest.settle;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import au.com.valtevio.today.AppTest;
import au.com.valtevio.today.MainActivity;
import au.com.valtevio.today.R;
import au.com.valtevio.today.ShadowGifInfoHandle;
import au.com.valtevio.today.activity.ChannelActivity;
import au.com.valtevio.today.activity.news.NewsListActivity;
import au.com.valtevio.today.event.NewsSwitchEvent;
import au.com.valtevio.today.fragment.news.NewsTabFragment;
import au.com.valtevio.today.fragment.news.TucaoFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

/** J11: my news channels, edited on the channel screen or added from a channel's own page, reach the server and the tabs. */
@Config(shadows = ShadowGifInfoHandle.class)
public class J11ChannelsTest extends AppTest {

    /** Taps the first text view under root that shows exactly this text (lists laid out first). */
    static boolean tap(View root, String text) {
        texts(root);
        // performClick() || true counts any match as tapped even when the view has no click
        // listener, so the search stops at the first match.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return root.performClick() || true;
        // The instanceof check is repeated on each round, so a leaf view that does not match ends
        // with false.
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            if (tap(((ViewGroup) root).getChildAt(i), text)) return true;
        }
        return false;
    }

    static List<String> tabs(NewsTabFragment tabs) {
        List<String> out = new ArrayList<>();
        for (Object tab : tabs.tabIndicator.getmTabViews()) out.add(((TextView) tab).getText().toString());
        return out;
    }

    private static String made() {
        // Returns user_made from the first navmade record, or empty text when none has been kept,
        // so endsWith checks fail until the server holds one.
        return server.kept("navmade").stream().map(m -> m.get("user_made").getAsString()).findFirst().orElse("");
    }

    @Test
    public void channelEditsReachTheServerAndTheTabs() {
        MainActivity main = startApp();
        NewsTabFragment tabs = find(main, NewsTabFragment.class);
        settle(() -> tabs(tabs).contains("娱乐"));
        tabs.getView().findViewById(R.id.add_channel_layout).performClick();
        // The add button starts the channel screen for a result. Its intent both builds that
        // screen and is paired with the result handed back below.
        ShadowActivity.IntentForResult edit = shadowOf(main).getNextStartedActivityForResult();
        ChannelActivity channels = Robolectric.buildActivity(ChannelActivity.class, edit.intent).setup().get();
        View editor = channels.findViewById(R.id.easy_tip_drag_view);
        assertControlsShow(channels);
        assertTrue(tap(editor, "娱乐"));   // one of mine: moves down to the others
        assertTrue(tap(editor, "体育"));   // one of the others: joins mine
        channels.findViewById(R.id.publish_btn).performClick();
        assertTrue(channels.isFinishing());

        // The result the channel screen set is delivered to main by hand with RESULT_OK, matched
        // to the original request intent.
        shadowOf(main).receiveResult(edit.intent, Activity.RESULT_OK, shadowOf(channels).getResultIntent());
        // Adding 体育 must put 5 at the end and removing 娱乐 must drop 4, as the next assertion
        // checks.
        waitUntil(() -> made().endsWith(",5"));   // mine in order, the one added last
        assertFalse(Arrays.asList(made().split(",")).contains("4"));
        settle(() -> tabs(tabs).contains("体育"));
        assertFalse(tabs(tabs).contains("娱乐"));
        J10NewsFeedTest.tapTab(tabs, "吐槽");   // the tab now where 娱乐 was shows its own page
        settle(() -> J10NewsFeedTest.page(tabs, TucaoFragment.class, "1500858237") != null);
    }

    @Test
    public void channelAddedFromItsOwnPageReachesTheServerAndTheTabs() {
        MainActivity main = startApp();
        NewsTabFragment tabs = find(main, NewsTabFragment.class);
        settle(() -> tabs(tabs).contains("头条"));
        Intent open = new Intent(RuntimeEnvironment.getApplication(), NewsListActivity.class).putExtra("tabid", "6").putExtra("tabname", "科技");
        NewsListActivity page = Robolectric.buildActivity(NewsListActivity.class, open).setup().get();
        TextView add = page.findViewById(R.id.publish_btn);
        assertControlsShow(page);
        assertTrue("添加频道".equals(add.getText().toString()));
        add.performClick();
        // Channel 6 is the one this page was opened for, so it must end the saved list.
        waitUntil(() -> made().endsWith(",6"));
        settle(() -> tabs(tabs).contains("科技"));
        assertTrue("已添加".equals(add.getText().toString()));
    }

    @Test
    public void aChannelPageTurnedShowsItsNewsOnce() {
        startApp();   // the app's channel lists and news switch come from its start
        Intent open = new Intent(RuntimeEnvironment.getApplication(), NewsListActivity.class).putExtra("tabid", "3").putExtra("tabname", "财经");
        // The controller is kept so that recreate can take the same screen through a configuration
        // change.
        ActivityController<NewsListActivity> page = Robolectric.buildActivity(NewsListActivity.class, open).setup();
        settle(() -> titles(page.get().findViewById(R.id.fragment_container), R.id.news_head_list).contains("澳储行维持利率不变"));
        page.recreate();   // the phone turned
        // news is looked up again after recreate, because the old view tree belongs to the
        // destroyed instance.
        ViewGroup news = page.get().findViewById(R.id.fragment_container);
        // A single child in the container shows that the recreated screen holds one news fragment,
        // not a restored one and a new one side by side.
        settle(() -> news.getChildCount() == 1 && titles(news, R.id.news_head_list).contains("澳储行维持利率不变"));
    }

    @Test
    public void aNewsSwitchChangeKeepsTheTabs() {
        MainActivity main = startApp();
        NewsTabFragment tabs = find(main, NewsTabFragment.class);
        settle(() -> tabs(tabs).contains("头条"));
        // The adapter held before the event; a different object afterwards shows that the tabs
        // were built again.
        Object shown = tabs.navAdapter;
        String newsSwitch = MainActivity.newsSwitch;
        // Flips the static switch so 0 becomes 1 and any other value becomes 0. The finally block
        // below restores the old value for later tests.
        MainActivity.newsSwitch = "0".equals(newsSwitch) ? "1" : "0";   // as a start whose config changed it
        EventBus.getDefault().post(new NewsSwitchEvent());
        try {
            settle(() -> tabs.navAdapter != shown);   // the tabs applied again
        } finally {
            MainActivity.newsSwitch = newsSwitch;
        }
        assertTrue(tabs(tabs).contains("头条"));
    }

    @Test
    public void confirmWithoutAChangeKeepsTheScreenAndSavesNothing() {
        // Counts the navmade records first, so the check is relative to whatever was already
        // saved.
        int saved = server.kept("navmade").size();
        ChannelActivity channels = Robolectric.buildActivity(ChannelActivity.class).setup().get();
        channels.findViewById(R.id.publish_btn).performClick();
        // Confirming with no change must leave the screen open.
        assertFalse(channels.isFinishing());
        assertTrue(server.kept("navmade").size() == saved);
    }
}
