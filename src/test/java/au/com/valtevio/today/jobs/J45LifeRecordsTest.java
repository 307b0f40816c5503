/*
 * Tests the record screen's pages, browse history and favourites. Helpers build MainRecordActivity
 * on a page chosen by the "current" extra and poll its fragments until that page's list has rows.
 * They then read rows by inflating them through the adapter. Favourites are saved straight through
 * NewsRepository. Browse history is written by opening listing detail pages, which leave traces on
 * the fake server, and is read through LifeHistoryActivity. Several tests rebuild the screen or
 * fail a load on purpose, then check that rows are neither doubled nor lost.
 */
package au.com.valtevio.today.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import au.com.valtevio.today.MainLifeActivity;
import au.com.valtevio.today.MainRecordActivity;
import au.com.valtevio.today.R;
import au.com.valtevio.today.ShadowGifInfoHandle;
import au.com.valtevio.today.UserSession;
import au.com.valtevio.today.activity.life.LifeBookContentActivity.LifeContentNewActivity;
import au.com.valtevio.today.activity.life.LifeHistoryActivity;
import au.com.valtevio.today.activity.life.TakeawayStoreDetailActivity;
import au.com.valtevio.today.fragment.favorite.LifeFavoriteListFragment;
import au.com.valtevio.today.repository.NewsRepository;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** J45: my life records: what I browsed, what I saved and what I posted, each on its page of the record screen. */
@Config(shadows = ShadowGifInfoHandle.class)
public class J45LifeRecordsTest extends LifeJobTest {

    /** The list on page current of the record screen, as the Me page opens it, once it has rows. */
    private ListView list(int current, Class<? extends Fragment> page) {
        // "current" is the page index the screen opens on: 0 history, 1 favourites.
        MainRecordActivity record = Robolectric.buildActivity(MainRecordActivity.class,
                new Intent(app, MainRecordActivity.class).putExtra("current", current)).setup().get();
        layout(record.getWindow().getDecorView());
        ListView[] list = new ListView[1];
        // Pages and their data arrive asynchronously, so the fragments are searched again on each
        // poll until the wanted page's list has at least one row.
        waitUntil(() -> {
            for (Fragment f : record.getSupportFragmentManager().getFragments()) {
                // Matching by class picks the wanted page among the screen's fragments; a fragment
                // without a view yet is skipped.
                if (page.isInstance(f) && f.getView() != null) list[0] = f.getView().findViewById(R.id.pull_refresh_list);
            }
            return list[0] != null && list[0].getAdapter() != null && list[0].getAdapter().getCount() > 0;
        });
        return list[0];
    }

    /** Titles listed on page current of the record screen, as the Me page opens it. */
    private List<String> titles(int current, Class<? extends Fragment> page) {
        ListView list = list(current, page);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // A null convertView makes the adapter inflate a fresh row for each index, so titles
            // are read without the list being on screen.
            View row = list.getAdapter().getView(i, null, list);
            out.add(((TextView) row.findViewById(R.id.title)).getText().toString());
        }
        return out;
    }

    @Test
    public void lifeHomeEntriesOpenTheirOwnPages() {
        login();
        MainLifeActivity life = openLifeHome();
        // openCategory returns the intent the life home entry starts, checked here without
        // launching it.
        Intent history = openCategory(life, "我的足迹");
        assertEquals(MainRecordActivity.class.getName(), history.getComponent().getClassName());
        assertEquals(0, history.getIntExtra("current", -1));   // the record screen's pages: browse history, favourites, posts
        assertEquals(1, openCategory(life, "我的收藏").getIntExtra("current", -1));
    }

    /** Categories in the record screen's category picker, as its title opens it. */
    private int categories(MainRecordActivity record) {
        // Tapping the title opens the category picker as a popup; the latest popup window's grid
        // holds the categories.
        record.findViewById(R.id.tv_school_name).performClick();
        GridView grid = shadowOf(record.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.lv_school);
        return grid.getAdapter().getCount();
    }

    @Test
    public void turningTheScreenListsEachCategoryOnce() {
        login();
        launchApp();
        ActivityController<MainRecordActivity> record = Robolectric.buildActivity(MainRecordActivity.class,
                new Intent(app, MainRecordActivity.class).putExtra("current", 0)).setup();
        // Counted before and after recreate: an equal count means rebuilding the screen did not
        // add the categories a second time.
        int shown = categories(record.get());
        record.recreate();
        assertEquals(shown, categories(record.get()));
    }

    /** The user saves ten listings, two pages of favourites, as a listing page's 收藏 saves each (a second save takes one back). */
    private void saveTenListings(String mobile, String password) {
        login(mobile, password);
        // Ten listings across four types; the favourites page shows five per page, so these fill
        // two pages.
        String[][] keeps = {{"40001", "rent"}, {"40002", "rent"}, {"40003", "rent"}, {"40031", "rent"}, {"40004", "forrent"},
                {"40005", "jobinfo"}, {"40006", "jobinfo"}, {"40007", "jobinfo"}, {"40008", "market"}, {"40010", "market"}};
        // Counter in an array so the subscriber lambda can increment it; it goes up only when a
        // save succeeds.
        int[] saved = {0};
        for (String[] keep : keeps) {   // as a listing page's 收藏 saves it
            Map<String, String> params = new HashMap<>();
            params.put("token", UserSession.token);
            params.put("nid", keep[0]);
            params.put("type", keep[1]);
            new NewsRepository().keepUserAdd(params, null).subscribe(r -> saved[0]++);
        }
        // Waits for all ten successes; if any save errors the counter never reaches ten.
        waitUntil(() -> saved[0] == keeps.length);
    }

    @Test
    public void favouritesLoadedAgainAfterAFailedLoadMoreShowTheMissedPage() {
        // Each test that counts favourites logs in with its own account, so the counts do not
        // depend on saves made in other tests.
        saveTenListings("400000004", "dave1234");
        ListView list = list(1, LifeFavoriteListFragment.class);   // the first page: 5 of the 10
        // Walks up the parents to the enclosing SmartRefreshLayout that drives load-more for this
        // list.
        View v = list;
        while (!(v instanceof SmartRefreshLayout)) v = (View) v.getParent();
        SmartRefreshLayout refresh = (SmartRefreshLayout) v;
        String token = UserSession.token;
        // With a stale token the second page fails to load; the real token is put back before the
        // retry.
        UserSession.token = "stale";   // this load-more fails
        refresh.autoLoadMore();
        waitUntil(() -> !refresh.isLoading());
        UserSession.token = token;
        refresh.autoLoadMore();
        waitUntil(() -> !refresh.isLoading());
        // The retry must fetch the page that failed: 5 rows from the first page plus 5 from the
        // retry make 10.
        assertEquals(10, list.getAdapter().getCount());
    }

    @Test
    public void turningTheScreenShowsTheFirstPageOfFavouritesOnce() {
        saveTenListings("400000005", "erin1234");
        ActivityController<MainRecordActivity> record = Robolectric.buildActivity(MainRecordActivity.class,
                new Intent(app, MainRecordActivity.class).putExtra("current", 1)).setup();
        // The first page (5 rows) must be shown before the rebuild, so the count after it has a
        // known baseline.
        waitUntil(() -> favourites(record.get()) != null && favourites(record.get()).getAdapter().getCount() == 5);
        record.recreate();
        waitUntil(() -> favourites(record.get()) != null && favourites(record.get()).getAdapter().getCount() > 0);
        // Waits two seconds after the rebuild so a second load of the first page would have
        // answered; 5 rows, not 10, shows it was listed once.
        long end = System.currentTimeMillis() + 2000;
        settle(() -> System.currentTimeMillis() > end);   // the rebuilt page's load has answered
        assertEquals(5, favourites(record.get()).getAdapter().getCount());
    }

    /** The favourites list on the record screen, once its page has a view and an adapter. */
    private ListView favourites(MainRecordActivity record) {
        // Returns null until the favourites page has a view and its list an adapter; callers treat
        // null as not yet ready.
        for (Fragment f : record.getSupportFragmentManager().getFragments()) {
            if (f instanceof LifeFavoriteListFragment && f.getView() != null) {
                ListView list = f.getView().findViewById(R.id.pull_refresh_list);
                if (list.getAdapter() != null) return list;
            }
        }
        return null;
    }

    /** Opens a takeaway store's page as the store list does. */
    private void browseStore(String id) {
        TakeawayStoreDetailActivity store = Robolectric.buildActivity(TakeawayStoreDetailActivity.class,
                new Intent(app, TakeawayStoreDetailActivity.class).putExtra("sid", id)).setup().get();
        // The store's name being filled marks that its details have loaded.
        waitUntil(() -> !((TextView) store.findViewById(R.id.tv_name)).getText().toString().isEmpty());
    }

    @Test
    public void savedStoreShowsInMyFavourites() {
        login();
        TakeawayStoreDetailActivity store = Robolectric.buildActivity(TakeawayStoreDetailActivity.class,
                new Intent(app, TakeawayStoreDetailActivity.class).putExtra("sid", "60001")).setup().get();
        // Waits for the store's name before tapping its favourite icon, so the save uses the
        // loaded store.
        waitUntil(() -> "大卫厨房".equals(((TextView) store.findViewById(R.id.tv_name)).getText().toString()));
        store.findViewById(R.id.iv_coll).performClick();
        waitUntil(() -> titles(1, LifeFavoriteListFragment.class).contains("大卫厨房"));
    }

    @Test
    public void twoFavouritesRemovedOneAfterTheOtherBothGo() {
        savedStoreShowsInMyFavourites();   // and the desk alice keeps
        ListView list = list(1, LifeFavoriteListFragment.class);
        waitUntil(() -> list.getAdapter().getCount() == 2);
        // Both rows are inflated before either delete, and the second delete is clicked before the
        // first has an answer.
        View first = list.getAdapter().getView(0, null, list), second = list.getAdapter().getView(1, null, list);
        first.findViewById(R.id.item_delete).performClick();
        second.findViewById(R.id.item_delete).performClick();   // before the first one's answer
        // Both deletions must go through: the list ends empty, not with one row left.
        waitUntil(() -> list.getAdapter().getCount() == 0);
    }

    @Test
    public void browsedStoreShowsInTheHistoryKeptOnTheDevice() {
        // Opening the store adds it to the history kept on the device; no login is needed for
        // that.
        browseStore("60002");
        LifeHistoryActivity history = Robolectric.buildActivity(LifeHistoryActivity.class,
                new Intent(app, LifeHistoryActivity.class).putExtra("TABID", 2)).setup().get();
        ListView list = history.findViewById(R.id.pull_refresh_list);
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        assertEquals("小博饺子馆", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.title)).getText().toString());
        assertControlsShow(history);
    }

    /** Whether the server keeps listing nid in alice's browse history. */
    private static boolean traced(String nid) {
        // A trace counts only when it belongs to uid "10001" and names the given listing.
        return server.kept("traces").stream().anyMatch(t -> "10001".equals(t.get("uid").getAsString()) && nid.equals(t.get("nid").getAsString()));
    }

    @Test
    public void historyOpenedForACategoryListsOnlyThatCategory() {
        login();
        launchApp();
        // Two listings in different categories are read, each awaited on the server before the
        // next is opened.
        for (String[] read : new String[][]{{"171", "40008"}, {"283", "40016"}}) {   // a bicycle (二手), a kitten (宠物)
            Robolectric.buildActivity(LifeContentNewActivity.class, new Intent(app, LifeContentNewActivity.class)
                    .putExtra("tid", Integer.parseInt(read[0])).putExtra("_id", read[1]).putExtra("life_position_flag", "0")).setup();
            waitUntil(() -> traced(read[1]));
        }
        LifeHistoryActivity history = Robolectric.buildActivity(LifeHistoryActivity.class,
                new Intent(app, LifeHistoryActivity.class).putExtra("TABID", 283)).setup().get();   // as a category list's 足迹 opens it
        ListView list = history.findViewById(R.id.pull_refresh_list);
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        // Exactly one row: the listing read under tid 171 must be filtered out.
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("布偶猫宝宝找新家", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.title)).getText().toString());
    }

    @Test
    public void listingRemovedFromMyHistoryIsGoneOnTheServer() {
        login();
        launchApp();
        Intent read = new Intent(app, LifeContentNewActivity.class).putExtra("tid", 171).putExtra("tname", "二手").putExtra("_id", "40008")
                .putExtra("life_type", "market").putExtra("life_position_flag", "0");   // as LifeUtils.startLifeDetail opens it
        // Opening the detail page records the read on the server; the wait below confirms the
        // trace is there.
        Robolectric.buildActivity(LifeContentNewActivity.class, read).setup();
        waitUntil(() -> traced("40008"));
        LifeHistoryActivity history = Robolectric.buildActivity(LifeHistoryActivity.class,
                new Intent(app, LifeHistoryActivity.class).putExtra("TABID", 2)).setup().get();
        ListView list = history.findViewById(R.id.pull_refresh_list);
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("九成新自行车出售", ((TextView) row.findViewById(R.id.title)).getText().toString());
        row.findViewById(R.id.item_delete).performClick();
        // The delete must remove the trace on the server, not only the row on the device.
        waitUntil(() -> !traced("40008"));
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            TextView title = list.getAdapter().getView(i, null, list).findViewById(R.id.title);
            // Rows without a title view are compared as an empty string.
            assertNotEquals("九成新自行车出售", title == null ? "" : title.getText().toString());
        }
    }
}
