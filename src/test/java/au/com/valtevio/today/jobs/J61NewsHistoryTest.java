/*
 * Checks the news history screen in several states. Logged in, it lists the server's history, and
 * a deleted entry is still gone when the screen opens again. Logged out, entries come from
 * FavoriteStore on the device, and a delete empties that store. After a recreate, a delete still
 * works on the new activity. With an expired token, the screen shows a toast and no rows. Each
 * test tears its controller down before it ends.
 */
package au.com.valtevio.today.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import au.com.valtevio.today.AppTest;
import au.com.valtevio.today.R;
import au.com.valtevio.today.ShadowGifInfoHandle;
import au.com.valtevio.today.activity.viewhistory.ViewHistoryActivity;
import au.com.valtevio.today.repository.FavoriteStore;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** J61: my news browsing history as the server keeps it, and deleting an entry from it. */
@Config(shadows = ShadowGifInfoHandle.class)
public class J61NewsHistoryTest extends AppTest {

    /**
     * Two titles expected in the logged-in user's history.
     */
    private static final String BUS_FARES = "城市公交票价明年调整", HOUSE_PRICES = "房价连续三个月回升";

    /**
     * Returns the controller rather than the activity, so tests can recreate and destroy the
     * screen.
     */
    private ActivityController<ViewHistoryActivity> history() {
        return Robolectric.buildActivity(ViewHistoryActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ViewHistoryActivity.class)).setup();
    }

    /**
     * Builds each adapter row with no recycled view and takes its R.id.title text; no adapter yet
     * means an empty list.
     */
    private static List<String> titles(ListView list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            out.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.title)).getText().toString());
        }
        return out;
    }

    @Test
    public void historyIsListedAndADeletedEntryStaysGone() throws InterruptedException {
        login();
        ActivityController<ViewHistoryActivity> first = history();
        ListView list = first.get().findViewById(R.id.pull_refresh_list);
        waitUntil(() -> titles(list).contains(BUS_FARES) && titles(list).contains(HOUSE_PRICES));
        assertControlsShow(first.get());
        list.getAdapter().getView(titles(list).indexOf(BUS_FARES), null, list).findViewById(R.id.item_delete).performClick();
        // The row must leave the list at once, without waiting for the server.
        assertFalse(titles(list).contains(BUS_FARES));
        first.pause().stop().destroy();
        Thread.sleep(500);   // the delete goes out on its own thread, unanswered to the screen

        // A new activity lists the history afresh, so BUS_FARES being absent shows that the delete
        // reached the server.
        ActivityController<ViewHistoryActivity> second = history();
        ListView again = second.get().findViewById(R.id.pull_refresh_list);
        waitUntil(() -> titles(again).contains(HOUSE_PRICES));
        assertFalse(titles(again).contains(BUS_FARES));
        second.pause().stop().destroy();
    }

    @Test
    public void loggedOutHistoryIsKeptOnThePhone() {
        String trains = "悉尼火车线路周末维修，请提前规划出行";
        // Stores one entry for news id 20001 on the device, while logged out, before the screen
        // opens.
        FavoriteStore.getInstance(RuntimeEnvironment.getApplication()).addRecord(20001L, "本地新闻", trains, "1685000001", "", "0");
        ActivityController<ViewHistoryActivity> screen = history();
        ListView list = screen.get().findViewById(R.id.pull_refresh_list);
        waitUntil(() -> titles(list).contains(trains));
        list.getAdapter().getView(titles(list).indexOf(trains), null, list).findViewById(R.id.item_delete).performClick();
        assertFalse(titles(list).contains(trains));
        // The store must be empty afterwards, so the delete removed the stored record as well as
        // the row.
        assertTrue(FavoriteStore.getInstance(RuntimeEnvironment.getApplication()).getNewsHistory().isEmpty());
        screen.pause().stop().destroy();
    }

    @Test
    public void entryDeletedAfterTheScreenTurnsIsGone() {
        String trains = "悉尼火车线路周末维修，请提前规划出行";
        FavoriteStore.getInstance(RuntimeEnvironment.getApplication()).addRecord(20001L, "本地新闻", trains, "1685000001", "", "0");
        ActivityController<ViewHistoryActivity> screen = history();
        // After recreate, the list is looked up again on the new activity, because the old
        // activity's views are no longer shown.
        waitUntil(() -> titles(screen.get().findViewById(R.id.pull_refresh_list)).contains(trains));
        screen.recreate();   // the phone is turned
        ListView list = screen.get().findViewById(R.id.pull_refresh_list);
        waitUntil(() -> titles(list).contains(trains));
        list.getAdapter().getView(titles(list).indexOf(trains), null, list).findViewById(R.id.item_delete).performClick();
        assertFalse(titles(list).contains(trains));
        screen.pause().stop().destroy();
    }

    @Test
    public void expiredLoginShowsNoHistory() {
        login();
        // The token saved in preferences is expired on the server, so the history request is
        // refused.
        server.expireToken(RuntimeEnvironment.getApplication().getSharedPreferences("user_login_info", Context.MODE_PRIVATE)
                .getString("login_token", ""));
        ActivityController<ViewHistoryActivity> screen = history();
        ListView list = screen.get().findViewById(R.id.pull_refresh_list);
        // Waits for any toast to appear, then checks that it is the expiry message.
        waitUntil(() -> ShadowToast.shownToastCount() > 0);
        assertEquals("登录已过期，请重新登录", ShadowToast.getTextOfLatestToast());
        assertTrue(titles(list).isEmpty());
        screen.pause().stop().destroy();   // the history page is one shared fragment: leave it as the user would
    }
}
