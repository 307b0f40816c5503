/*
 * Tests finding a rental: picking a rent method on the rentals home and searching, a suburb tile's
 * list, a rental's weekly rent and contacts, and the rentals map with its route and nearby
 * stations. rentals() opens the home as the life home's 租房 entry does; each following screen is
 * built from the intent the previous one started. Results that Robolectric does not pass on by
 * itself, such as an activity result or a permission answer, are handed back by hand. One test
 * changes the static AppSettings.currentThemeId and restores it in a finally block, so later tests
 * see the original city.
 */
package au.com.valtevio.today.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import au.com.valtevio.today.AppSettings;
import au.com.valtevio.today.LoginConfirmDialog;
import au.com.valtevio.today.R;
import au.com.valtevio.today.activity.life.HouseRentActivity;
import au.com.valtevio.today.activity.life.HouseRentMapsActivity;
import au.com.valtevio.today.activity.life.LifeContentActivity;
import au.com.valtevio.today.activity.life.LifeListActivity;
import au.com.valtevio.today.activity.life.LifePublishActivity;
import au.com.valtevio.today.activity.life.RentSearchArgsActivity;

/** J33: find a rental: pick a rent method on the rentals home, search, and the list holds only rentals of that method; a rental's page shows its weekly rent and the poster's contacts. */
public class J33HouseRentTest extends LifeJobTest {

    /** The rentals home as the life home's 租房 entry opens it. */
    private HouseRentActivity rentals() {
        // The app is launched first so the home opens on a started app.
        launchApp();
        Intent open = new Intent(app, HouseRentActivity.class).putExtra("tid", 163).putExtra("tname", "租房");
        return Robolectric.buildActivity(HouseRentActivity.class, open).setup().get();
    }

    @Test
    public void rentMethodFilterReachesTheList() {
        HouseRentActivity home = rentals();
        assertControlsShow(home);
        // The rent-method button opens the argument picker.
        home.findViewById(R.id.query_method).performClick();
        Intent pick = shadowOf(home).getNextStartedActivity();
        assertEquals(RentSearchArgsActivity.class.getName(), pick.getComponent().getClassName());
        RentSearchArgsActivity picker = Robolectric.buildActivity(RentSearchArgsActivity.class, pick).setup().get();
        assertTrue(shown(picker).contains("整租"));
        ListView options = picker.findViewById(R.id.args_list_view);
        // Picks the first row, 整租, of the picker's list.
        options.performItemClick(options.getChildAt(0), 0, 0);   // 整租
        // Passes the picker's result back to the home as its activity result; Robolectric does not
        // deliver it when the picker finishes.
        shadowOf(home).receiveResult(pick, Activity.RESULT_OK, shadowOf(picker).getResultIntent());

        // Searching now carries the chosen method to the list it starts.
        home.findViewById(R.id.rent_search_btn).performClick();
        Intent search = shadowOf(home).getNextStartedActivity();
        assertEquals(LifeListActivity.class.getName(), search.getComponent().getClassName());
        LifeListActivity list = Robolectric.buildActivity(LifeListActivity.class, search).setup().get();
        // Only the 整租 rental must appear; the 合租 one below must not.
        settle(() -> shown(list).contains("Chatswood 两房一厅出租"));
        assertFalse(shown(list).contains("Burwood 主卧招租，近火车站"));   // 合租
    }

    @Test
    public void aFifthRentalBringsTheListsAdAmongItsRows() {
        login();
        // The hub's 租房 entry starts the publish form, built here from that intent.
        LifePublishActivity form = Robolectric.buildActivity(LifePublishActivity.class, shadowOf(tapInHub("租房")).getNextStartedActivity()).setup().get();
        ViewGroup rows = form.findViewById(R.id.ll_publish);
        // The form builds its rows after opening, so filling waits until more than three exist.
        waitUntil(() -> rows.getChildCount() > 3);
        fill(rows, "标题", "Ryde 单间出租");
        // Rentals take a weekly rent, 周租, rather than a price.
        fill(rows, "周租", "300");
        fill(rows, "联系人", "Alice");
        fill(rows, "手机", "400000001");
        form.findViewById(R.id.btn_publish).performClick();
        // Publishing finishes the form; this adds the fifth rental.
        waitUntil(form::isFinishing);
        HouseRentActivity home = rentals();
        home.findViewById(R.id.rent_search_btn).performClick();
        LifeListActivity list = Robolectric.buildActivity(LifeListActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        settle(() -> shown(list).contains("租房找我们"));   // the life-feed ad, after every fifth row
        // The new rental is among the list's rows as well as the ad.
        assertTrue(shown(list).contains("Ryde 单间出租"));
    }

    @Test
    public void suburbTileListsTheRentalsThere() {
        // currentThemeId is static and shared across tests, so its value is kept to be restored
        // below.
        int city = AppSettings.currentThemeId;
        AppSettings.currentThemeId = 2113;   // Sydney, where the rentals are
        try {
            HouseRentActivity home = rentals();
            tap(home, "Burwood");
            Intent open = shadowOf(home).getNextStartedActivity();
            assertEquals("2113002", open.getStringExtra("house_area_args"));   // the city table's Burwood
            LifeListActivity list = Robolectric.buildActivity(LifeListActivity.class, open).setup().get();
            // The Burwood rental must show its rent as $320 per week.
            settle(() -> shown(list).containsAll(Arrays.asList("Burwood 主卧招租，近火车站", "$320", "/每周")));
            // A rental in another suburb must not be listed.
            assertFalse(shown(list).contains("Chatswood 两房一厅出租"));
            tap(list, "Burwood 主卧招租，近火车站");   // its page shows the weekly rent as the list did
            LifeContentActivity page = Robolectric.buildActivity(LifeContentActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
            settle(() -> shown(page).containsAll(Arrays.asList("$320", "/每周")));
            List<String> rows = shown(page);   // the poster's contacts, label and value; one not given has no row
            // Six entries from 手机 on: three label and value pairs for mobile, phone and WeChat, in
            // that order.
            assertEquals(Arrays.asList("手机", "400000009", "电话", "400000009", "微信", "burwood320"), rows.subList(rows.indexOf("手机"), rows.indexOf("手机") + 6));
            // The poster gave no QQ, so no QQ row exists.
            assertFalse(rows.contains("QQ"));

            View notice = ShadowDialog.getLatestDialog().getWindow().getDecorView();   // the anti-fraud notice over the page
            // The notice's 我知道了 image must be shown.
            assertImagesShow(notice, R.id.iv_i_know);
            assertControlsShow(notice);   // 防诈骗须知 worded
            notice.findViewById(R.id.iv_i_know).performClick();   // 我知道了
            // Tapping it closes the notice.
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
            tap(list, "Burwood 主卧招租，近火车站");   // not again within 14 days: the open-chat guide instead, worded
            LifeContentActivity again = Robolectric.buildActivity(LifeContentActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
            settle(() -> shown(again).contains("$320"));
            View guide = ShadowDialog.getLatestDialog().getWindow().getDecorView();
            // The dialog shown on the second visit has no 我知道了 image, so it is the guide rather
            // than the notice.
            assertNull(guide.findViewById(R.id.iv_i_know));
            assertControlsShow(guide);
        } finally {
            // Restored even when an assertion fails, so other tests keep the original city.
            AppSettings.currentThemeId = city;
        }
    }

    @Test
    public void publishingARentalAsksForALogin() {
        HouseRentActivity home = rentals();
        home.findViewById(R.id.publish_btn).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof LoginConfirmDialog);
    }

    @Test
    public void theRentalsMapShowsItsPlaceARouteAndNearbyStations() {
        launchApp();
        // Location is granted before the screen is built, so the map does not ask for it here.
        shadowOf((Application) app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        HouseRentMapsActivity screen = Robolectric.buildActivity(HouseRentMapsActivity.class, rentalMap("40001")).setup().get();
        // A one-element array holds the map because a lambda can only capture an effectively final
        // variable.
        GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) screen.getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> map[0] = m);
        // getMapAsync answers through its callback, so the test waits for it.
        waitUntil(() -> map[0] != null);
        assertControlsShow(screen);
        // The map keeps its markers in a private markers field, read by reflection.
        List<Marker> markers = ReflectionHelpers.getField(map[0], "markers");
        // The first marker is the rental's place.
        assertEquals(-33.796, markers.get(0).getPosition().latitude, 1e-9);   // Chatswood

        // 导航 from where the phone is (Town Hall): a driving and a walking route, the selected one drawn
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(-33.8731);
        here.setLongitude(151.2068);
        shadowOf(screen.getSystemService(LocationManager.class)).simulateLocation(here);   // the device's fix
        // Idling the main looper delivers the simulated fix to the screen before navigation is
        // asked for.
        ShadowLooper.idleMainLooper();
        // On this screen publish_btn starts navigation, 导航.
        screen.findViewById(R.id.publish_btn).performClick();
        LinearLayout routes = screen.findViewById(R.id.lin_nav);
        // One row each for driving and walking.
        waitUntil(() -> routes.getChildCount() == 2);
        // Each row reads its mode, time and distance, in that order.
        assertEquals(Arrays.asList("驾车", "22 mins", "10.8km"), texts(routes.getChildAt(0), 0));
        assertEquals(Arrays.asList("步行", "2 hours 9 mins", "10.8km"), texts(routes.getChildAt(1), 0));
        // One polyline is drawn, for the selected route only.
        assertEquals(1, ((List<?>) ReflectionHelpers.getField(map[0], "polylines")).size());

        // 火车: the stations of the table within 1 km of the rental (not Town Hall's), each a marker named by its place details
        assertTrue(tapText(screen.findViewById(R.id.lin_facilities), "火车"));
        List<String> names = new ArrayList<>();
        // The marker titles are collected afresh on each poll from a copy of the list, until
        // Chatswood Station is among them.
        waitUntil(() -> {
            names.clear();
            for (Marker m : new ArrayList<Marker>(ReflectionHelpers.getField(map[0], "markers"))) names.add(m.getTitle());
            return names.contains("Chatswood Station");
        });
        // Exactly two markers remain, so the route's markers are gone and only one station lies
        // within range.
        assertEquals(2, names.size());   // the rental's marker and the station; the route is cleared
    }

    @Test
    public void locationAllowedWhenTheMapAsksShowsThePlaceAndARoute() {
        launchApp();
        HouseRentMapsActivity screen = Robolectric.buildActivity(HouseRentMapsActivity.class, rentalMap("40001")).setup().get();
        GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) screen.getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> map[0] = m);
        // With no permission granted, the screen asks for location; the test waits for both the
        // map and that request.
        waitUntil(() -> map[0] != null && shadowOf(screen).getLastRequestedPermission() != null);
        PermissionsRequest asked = shadowOf(screen).getLastRequestedPermission();   // the first time, the map asks for the location
        // The permission is granted and the answer is passed to onRequestPermissionsResult by
        // hand, since Robolectric does not answer the request itself.
        shadowOf((Application) app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);   // the user allows it
        screen.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        List<Marker> markers = ReflectionHelpers.getField(map[0], "markers");
        // After the answer the rental's marker is still the first.
        assertEquals(-33.796, markers.get(0).getPosition().latitude, 1e-9);   // Chatswood

        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(-33.8731);
        here.setLongitude(151.2068);
        shadowOf(screen.getSystemService(LocationManager.class)).simulateLocation(here);
        ShadowLooper.idleMainLooper();
        screen.findViewById(R.id.publish_btn).performClick();   // 导航
        LinearLayout routes = screen.findViewById(R.id.lin_nav);
        // With location allowed after the request, navigation still gives the two route rows.
        waitUntil(() -> routes.getChildCount() == 2);
    }
}
