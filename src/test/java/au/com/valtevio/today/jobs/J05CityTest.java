/*
 * Checks the two ways the app's city changes: a pick in the life home's city picker, and a GPS fix
 * followed by a tap on the news home's location tip. openPicker goes from the news home's 生活 tab
 * to the life screen and taps its city row. It returns the CityActivity request and hands the life
 * screen back through a one-slot array. Robolectric does not deliver activity results, so each
 * picker result is relayed to the life screen by hand with receiveResult. The outcome is checked
 * through AppSettings static fields, the city prefs and what the screens show.
 */
package au.com.valtevio.today.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import au.com.valtevio.today.AppSettings;
import au.com.valtevio.today.AppTest;
import au.com.valtevio.today.MainActivity;
import au.com.valtevio.today.MainLifeActivity;
import au.com.valtevio.today.R;
import au.com.valtevio.today.ShadowGifInfoHandle;
import au.com.valtevio.today.activity.welcome.WelcomeActivity;
import au.com.valtevio.today.fragment.news.NewsHeaderFragment;
import au.com.valtevio.today.sortlistview.CityActivity;
import au.com.valtevio.today.views.MenuItemView;

/** J5: the life home's city picker sets the app's city. */
@Config(shadows = ShadowGifInfoHandle.class)
public class J05CityTest extends AppTest {

    /** From the news home: the life tab, then the city row of the life home; returns the picker's request. */
    private ShadowActivity.IntentForResult openPicker(MainActivity main, Activity[] lifeOut) {
        // The bar comes from the server later, so this polls until clickLifeTab finds and taps the
        // tab.
        waitUntil(() -> clickLifeTab(main));
        Intent lifeIntent = shadowOf(main).getNextStartedActivity();
        Activity life = Robolectric.buildActivity(MainLifeActivity.class, lifeIntent).setup().get();
        // The caller needs the life screen to relay results to it and to tap its city row again.
        lifeOut[0] = life;
        // The city row exists only once the life home has built its layout.
        waitUntil(() -> life.findViewById(R.id.city_li) != null);
        life.findViewById(R.id.city_li).performClick();
        // The city row must start the picker for a result, not as a plain start.
        ShadowActivity.IntentForResult request = shadowOf(life).getNextStartedActivityForResult();
        assertEquals(CityActivity.class.getName(), request.intent.getComponent().getClassName());
        return request;
    }

    /** Taps the bottom tab titled 生活 once the server's bottom bar is there. */
    private static boolean clickLifeTab(MainActivity main) {
        ViewGroup bar = main.findViewById(R.id.bootom_menu);
        for (int i = 0; i < bar.getChildCount(); i++) {
            MenuItemView item = (MenuItemView) bar.getChildAt(i);
            if ("生活".equals(item.getMenuTitle())) {
                // Started intents are drained before the tap, so the next started activity read in
                // openPicker is the one this tap starts.
                drainStarted();
                item.performClick();
                return true;
            }
        }
        return false;
    }

    private static void tapRow(Activity picker, int row) {
        RecyclerView list = picker.findViewById(R.id.id_recyclerview);
        list.measure(0, 0);
        // Without a measure and a 1080×1920 layout done by hand, the RecyclerView binds no rows,
        // and findViewHolderForAdapterPosition returns null.
        list.layout(0, 0, 1080, 1920);
        list.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.text_item).performClick(); // the row's name takes the tap
    }

    @Test
    public void pickedCityBecomesTheAppsCity() {
        laterLaunch();
        ActivityController<MainActivity> main = follow(
                Robolectric.buildActivity(WelcomeActivity.class, launcher()).setup().get(), MainActivity.class);
        Activity[] life = new Activity[1];
        ShadowActivity.IntentForResult request = openPicker(main.get(), life);
        // The theme id before any pick is the baseline for the back case.
        int before = AppSettings.currentThemeId;

        // back from the picker: nothing changes
        CityActivity back = Robolectric.buildActivity(CityActivity.class, request.intent).setup().get();
        back.findViewById(R.id.backBtn).performClick();
        // The picker's result code and intent after Back are relayed to the life screen, as the
        // system would do.
        shadowOf(life[0]).receiveResult(request.intent, shadowOf(back).getResultCode(), shadowOf(back).getResultIntent());
        // Leaving the picker through Back keeps the city.
        assertEquals(before, AppSettings.currentThemeId);

        life[0].findViewById(R.id.city_li).performClick();
        request = shadowOf(life[0]).getNextStartedActivityForResult();
        CityActivity picker = Robolectric.buildActivity(CityActivity.class, request.intent).setup().get();
        assertControlsShow(picker);
        // Row 1 is expected to be the city with id ID_6421.
        tapRow(picker, 1);
        // A row tap sets the result and finishes the picker.
        assertTrue(picker.isFinishing());
        shadowOf(life[0]).receiveResult(request.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertEquals(AppSettings.ID_6421, AppSettings.currentThemeId);
        // The pick is also stored in the current_city_name prefs; the default of 0 means that a
        // missing entry fails.
        assertEquals(AppSettings.ID_6421, prefs("current_city_name").getInt("current_city_id", 0));
        assertEquals("卧龙岗", ((TextView) life[0].findViewById(R.id.city_tv)).getText().toString());   // the life home follows, and its hot news
        // settle repeats until the life screen's shown text contains the new city's hot news.
        LifeJobTest.settle(() -> LifeJobTest.shown(life[0]).contains("卧龙岗海滩"));
        main.pause().stop().destroy();
    }

    @Test
    public void theLocatedPointGivesTheNearestCity() {
        laterLaunch();
        ActivityController<MainActivity> main = follow(
                Robolectric.buildActivity(WelcomeActivity.class, launcher()).setup().get(), MainActivity.class);
        // The location permissions are granted up front, so the app's own check passes when the
        // result is replayed.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        Location near = new Location(LocationManager.GPS_PROVIDER);
        near.setLatitude(-38.10);   // a little way out of Geelong, farther from Melbourne
        near.setLongitude(144.40);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // With GPS enabled, this point is what the provider reports as its last known fix.
        shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, near);
        // the system's answer to the app's location request
        main.get().onRequestPermissionsResult(0, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, new int[]{PackageManager.PERMISSION_GRANTED});
        // The located city is only recorded as pending; the current city changes after the tip is
        // tapped further down.
        waitUntil(() -> AppSettings.pendingState == AppSettings.ID_6423);
        // The located point also records its region.
        assertEquals("VIC", AppSettings.cachedRegion);

        // pulled again, the news home's tip names the located city; a tap switches to it and its bottom bar keeps its tabs
        ViewGroup bar = main.get().findViewById(R.id.bootom_menu);
        // The header fragment and its view appear after the home finishes loading, so the lookup
        // is repeated until both exist.
        LifeJobTest.settle(() -> find(main.get(), NewsHeaderFragment.class) != null && find(main.get(), NewsHeaderFragment.class).getView() != null);
        View home = find(main.get(), NewsHeaderFragment.class).getView();
        // autoRefresh returns whether a refresh started, so it can serve as the condition: the
        // pull is repeated until the layout accepts it.
        LifeJobTest.settle(((SmartRefreshLayout) home.findViewById(R.id.refreshLayout))::autoRefresh);
        LifeJobTest.settle(() -> bar.getChildCount() > 0 && home.findViewById(R.id.layout_locat_tips).isShown());
        // The bar's first child is kept so that a rebuilt bar shows up as a different object.
        View before = bar.getChildAt(0);
        home.findViewById(R.id.layout_locat_tips).performClick();
        // A new first child means the bar was reloaded for the new city.
        waitUntil(() -> bar.getChildCount() > 0 && bar.getChildAt(0) != before);
        assertEquals(AppSettings.ID_6423, AppSettings.currentThemeId);
        List<String> tabs = new ArrayList<>();
        for (int i = 0; i < bar.getChildCount(); i++) tabs.add(((MenuItemView) bar.getChildAt(i)).getMenuTitle());
        // containsAll lets the order and any extra tabs vary; the failure message lists the tabs
        // found.
        assertTrue(tabs.toString(), tabs.containsAll(Arrays.asList("新闻", "生活", "澳洲圈子", "今日支付")));
        main.pause().stop().destroy();
    }
}
