/*
 * Drives the news home's bottom bar and its search bar. Before each test the app is launched,
 * followed to MainActivity, and given time until the bar the server configures has a 生活 tab. tab
 * finds a bar item by its title, and shown returns the visible fragment of a type after the main
 * looper is idled. The later tests take the bar JSON cached in the HOME_BOTTOM_BAR prefs for the
 * current city, edit it and reload it through loadMenu, then check which tab is selected, how a
 * dot behaves and where a tip is placed.
 */
package au.com.valtevio.today.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import androidx.fragment.app.Fragment;

import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import au.com.valtevio.today.AppTest;
import au.com.valtevio.today.LoginConfirmDialog;
import au.com.valtevio.today.MainActivity;
import au.com.valtevio.today.MainLifeActivity;
import au.com.valtevio.today.R;
import au.com.valtevio.today.SearchActivity;
import au.com.valtevio.today.ShadowGifInfoHandle;
import au.com.valtevio.today.activity.welcome.WelcomeActivity;
import au.com.valtevio.today.fragment.news.NewsTabFragment;
import au.com.valtevio.today.fragment.video.VideoTabFragment;
import au.com.valtevio.today.views.MenuItemView;
import au.com.valtevio.today.views.MenuView;

/** J4: the bottom tabs and the top bar of the news home open their sections. */
@Config(shadows = ShadowGifInfoHandle.class)
public class J04TabsTest extends AppTest {

    /**
     * A new controller is made for each test in laterStart, and each test destroys it at its end.
     */
    private ActivityController<MainActivity> main;

    @Before
    public void laterStart() {
        laterLaunch();
        main = follow(Robolectric.buildActivity(WelcomeActivity.class, launcher()).setup().get(), MainActivity.class);
        // Returning null from tab until the bar is filled lets this poll.
        waitUntil(() -> tab("生活") != null); // the bottom bar the server configures for the city
        drainStarted();
    }

    private MenuItemView tab(String title) {
        ViewGroup bar = main.get().findViewById(R.id.bootom_menu);
        for (int i = 0; i < bar.getChildCount(); i++) {
            // Every child of the bar is cast to MenuItemView, so a child of any other type would
            // throw ClassCastException.
            MenuItemView item = (MenuItemView) bar.getChildAt(i);
            if (title.equals(item.getMenuTitle())) return item;
        }
        return null;
    }

    private <T extends Fragment> T shown(Class<T> type) {
        ShadowLooper.idleMainLooper(); // the tab switch commits its fragments on the main looper
        for (Fragment f : main.get().getSupportFragmentManager().getFragments()) {
            // Switching tabs hides fragments rather than removing them, so isHidden picks out the
            // one on screen; the first visible match in manager order is returned.
            if (type.isInstance(f) && !f.isHidden()) return type.cast(f);
        }
        return null;
    }

    @Test
    public void bottomTabsSwitchPagesAndOpenSections() {
        assertTrue(shown(NewsTabFragment.class) != null);
        assertControlsShow(main.get());
        tab("机票").performClick(); // a web tab in the news home
        VideoTabFragment web = shown(VideoTabFragment.class);
        // The web tab's fragment receives the page it shows as its ADSURL argument.
        assertEquals("https://m.feijipiao.com.au/", web.getArguments().getString("ADSURL"));
        assertNull(shown(NewsTabFragment.class));
        assertTrue(tab("机票").isSelected());

        tab("新闻").performClick();
        assertTrue(shown(NewsTabFragment.class) != null);
        // Going back to 新闻 hides the same web fragment instance rather than dropping it.
        assertTrue(web.isHidden());

        tab("生活").performClick(); // news_opt 1 from the server: the life section opens as its own screen
        // The life tab starts a separate screen instead of switching fragments.
        Intent life = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(MainLifeActivity.class.getName(), life.getComponent().getClassName());
        // Selection stays on 新闻 because no page in this screen changed.
        assertTrue(tab("新闻").isSelected());

        main.get().findViewById(R.id.seach_fl).performClick();
        assertEquals(SearchActivity.class.getName(), shadowOf(main.get()).getNextStartedActivity().getComponent().getClassName());
        main.pause().stop().destroy();
    }

    @Test
    public void payTabAsksAGuestToLogIn() {
        tab("今日支付").performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        // The dialog must be the login prompt, and it must be showing.
        assertTrue(ask instanceof LoginConfirmDialog && ask.isShowing());
        assertControlsShow(ask.getWindow().getDecorView());
        // A guest gets no pay screen, and the pay tab does not become selected.
        assertNull(shadowOf(main.get()).getNextStartedActivity());
        assertFalse(tab("今日支付").isSelected());
        main.pause().stop().destroy();
    }

    @Test
    public void aCityChangeSelectsNewsWhenTheBarListsAnExtraEntryFirst() throws Exception {
        // The server's bar with a type-6 entry (never a tab) ahead of 新闻, loaded as a city change loads it.
        JSONArray served = new JSONObject(prefs("HOME_BOTTOM_BAR").getString("HOME_BOTTOM_BAR_JSON", "")).getJSONArray("" + main.get().currentCityId);
        // The new bar begins with the type-6 entry, and the served items follow in their order.
        JSONArray bar = new JSONArray().put(new JSONObject().put("title", "直播").put("bottom_type", 6));
        for (int i = 0; i < served.length(); i++) bar.put(served.get(i));
        main.get().closeMenu();
        ((MenuView) main.get().findViewById(R.id.bootom_menu)).loadMenu(bar, 1, 0, 0);
        // 新闻 must be selected even though it is no longer the first entry.
        assertTrue(tab("新闻").isSelected());
        assertNull(shadowOf(main.get()).getNextStartedActivity());
        main.pause().stop().destroy();
    }

    @Test
    public void aDismissedDotStaysOffOnceTheScreenIsClosed() throws Exception {
        // The server's bar with 新闻 given a dot that comes back 1.8 s after it is dismissed.
        JSONArray bar = new JSONObject(prefs("HOME_BOTTOM_BAR").getString("HOME_BOTTOM_BAR_JSON", "")).getJSONArray("" + main.get().currentCityId);
        // The first served entry is 新闻; it gets a dot through isred and red_nums.
        bar.getJSONObject(0).put("isred", 1).put("red_nums", 0.0005);
        ((MenuView) main.get().findViewById(R.id.bootom_menu)).loadMenu(bar, 1, 0, 0);
        MenuItemView news = tab("新闻");
        news.performClick();
        // Tapping the tab hides its dot at once.
        assertEquals(View.INVISIBLE, news.findViewById(R.id.iv_news).getVisibility());
        // The screen is destroyed before the dot's return time comes.
        main.pause().stop().destroy();
        // The 2.5 s wait is longer than the 1.8 s return time, and idling afterwards runs whatever
        // is then due on the main looper; the dot on the detached view must still be hidden.
        Thread.sleep(2500);
        ShadowLooper.idleMainLooper();
        assertEquals(View.INVISIBLE, news.findViewById(R.id.iv_news).getVisibility());
    }

    @Test
    public void tipPointsAtItsFlaggedTab() throws Exception {
        // The server's bar with 生活 (after 新闻) flagged for a tip, loaded as the news home loads it with ads_opt 1,
        // which puts the two hot tabs after 新闻.
        JSONArray bar = new JSONObject(prefs("HOME_BOTTOM_BAR").getString("HOME_BOTTOM_BAR_JSON", "")).getJSONArray("" + main.get().currentCityId);
        // The second served entry, 生活, is flagged with iswarn, warn_nums and warn_sion.
        bar.getJSONObject(1).put("iswarn", 1).put("warn_nums", "3").put("warn_sion", "1");
        ((MenuView) main.get().findViewById(R.id.bootom_menu)).loadMenu(bar, 1, 0, 1);
        waitUntil(() -> { // frames pass, so the new tabs are laid out
            // Each poll moves the clock on 20 ms, so layout passes run until the tip's popup
            // window exists.
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null;
        });
        PopupWindow tip = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // The popup's x is read from its root view's window layout params, the spot where it was
        // placed.
        int x = ((WindowManager.LayoutParams) tip.getContentView().getRootView().getLayoutParams()).x;
        int[] life = new int[2];
        tab("生活").getLocationInWindow(life);
        // x must fall in the half-open span from the tab's left edge to that edge plus its width;
        // on failure the message shows both values.
        assertTrue(x + " over 生活 at " + life[0], x >= life[0] && x < life[0] + tab("生活").getWidth());
        main.pause().stop().destroy();
    }
}
