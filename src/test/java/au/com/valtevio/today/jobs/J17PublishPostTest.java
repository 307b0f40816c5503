/*
 * Tests the short-post publish form TucaoPublishActivity. It covers the phone's place named by a
 * shadowed Geocoder and by chips of nearby places, photos chosen through the picker and removed in
 * the image browser, anonymous posting, and the news records the server keeps. PhoneGeocoder
 * replaces Geocoder.getFromLocation for every test in the class, and its slow latch can hold it
 * back. openWithPhotos writes each picked photo from the Base64 PNG text into the cache directory
 * and returns the photos as the picker's result.
 */
package au.com.valtevio.today.jobs;

import static au.com.valtevio.today.jobs.LifeJobTest.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import au.com.valtevio.today.AppTest;
import au.com.valtevio.today.R;
import au.com.valtevio.today.ShadowGifInfoHandle;
import au.com.valtevio.today.activity.NearFacilitiesActivity;
import au.com.valtevio.today.activity.TucaoPublishActivity;
import au.com.valtevio.today.activity.news.TucaoContentActivity;
import au.com.valtevio.today.fragment.news.NewsTabFragment;
import au.com.valtevio.today.fragment.news.TucaoFragment;
import au.com.valtevio.today.utils.BaseUtils;

import com.google.gson.JsonObject;

import org.fireking.app.imagelib.entity.ImageBean;
import org.fireking.app.imagelib.widget.ImageBrowserActivity;
import org.fireking.app.imagelib.widget.PicSelectActivity;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** J17: publish a short post with a photo at the phone's place, anonymously; it can then be read. */
@Config(shadows = {ShadowGifInfoHandle.class, J17PublishPostTest.PhoneGeocoder.class})
public class J17PublishPostTest extends AppTest {

    /** The phone's geocoder: the landmark at the test's location; while slow is set it answers once slow opens. */
    @Implements(Geocoder.class)
    public static class PhoneGeocoder {
        /**
         * volatile, so a latch set or cleared on the test thread is seen by whichever thread runs
         * the lookup; null means the lookup answers at once.
         */
        static volatile CountDownLatch slow;

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int max) throws InterruptedException {
            // The field is read once into a local, so clearing it between the null check and the
            // await cannot throw; the await gives up after five seconds and answers anyway.
            CountDownLatch wait = slow;
            if (wait != null) wait.await(5, TimeUnit.SECONDS);
            Address place = new Address(Locale.getDefault());
            // The feature name is set only within 0.001 degrees on both axes. The test's point
            // (-33.8568, 151.2153) differs by 0 and is named, while a latitude of -33.858 differs
            // by 0.0012 and gets an address with no feature name.
            if (Math.abs(latitude + 33.8568) < 0.001 && Math.abs(longitude - 151.2153) < 0.001) place.setFeatureName("悉尼歌剧院");
            // Exactly one address is returned, whatever max asks for.
            return Collections.singletonList(place);
        }
    }

    // Base64 text whose decoded bytes are written as the file of each picked photo.
    private static final String PNG = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAQAAAC1HAwCAAAAC0lEQVR42mNkYAAAAAYAAjCB0C8AAAAASUVORK5CYII=";
    private final Context app = RuntimeEnvironment.getApplication();

    /** The publish screen as the life tab's publish menu (LifePublishIndexActivity, "安心吐槽") opens it. */
    private TucaoPublishActivity open() {
        Intent intent = new Intent(app, TucaoPublishActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                .putExtra("isanim", false).putExtra("classify", "1500858237");
        return Robolectric.buildActivity(TucaoPublishActivity.class, intent).setup().get();
    }

    /** Taps the place chip showing that text (the chip, or the row around it, takes the tap). */
    /** Logged in, the form open, and these photos picked in the gallery. */
    private TucaoPublishActivity openWithPhotos(String... names) throws Exception {
        login();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        TucaoPublishActivity screen = open();
        // Tapping grid position 0 on the fresh form starts the photo picker for a result, and the
        // test answers that intent directly.
        shadowOf((GridView) screen.findViewById(R.id.gv_selector_pic)).performItemClick(0);
        Intent picker = shadowOf(screen).getNextStartedActivityForResult().intent;
        ArrayList<ImageBean> picked = new ArrayList<>();
        for (String name : names) {
            File photo = new File(app.getCacheDir(), name);
            Files.write(photo.toPath(), Base64.getDecoder().decode(PNG));
            // Each name becomes a file in the cache directory holding the decoded bytes, and the
            // list keeps the names in the order given.
            picked.add(new ImageBean(name, photo.getPath()));
        }
        // The photos go back under the images extra with RESULT_OK, as the picker's answer.
        shadowOf(screen).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("images", picked));
        return screen;
    }

    // Compares each child's tv_value text exactly and taps the first match: the label itself when
    // it has a click listener, otherwise its whole child row. A text that no chip shows throws an
    // AssertionError naming it.
    private static void tapChip(TucaoPublishActivity screen, String text) {
        ViewGroup chips = screen.findViewById(R.id.ll_places);
        for (int i = 0; i < chips.getChildCount(); i++) {
            TextView chip = chips.getChildAt(i).findViewById(R.id.tv_value);
            if (text.equals(chip.getText().toString())) {
                (chip.hasOnClickListeners() ? chip : chips.getChildAt(i)).performClick();
                return;
            }
        }
        throw new AssertionError("no chip " + text);
    }

    @Test
    public void postWithPhotoAndPlaceIsKeptAndCanBeRead() throws Exception {
        login();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(-33.8568);
        here.setLongitude(151.2153);
        // The shadowed LocationManager reports this GPS fix as the last known location, and its
        // coordinates are the point PhoneGeocoder names.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);

        TucaoPublishActivity screen = open();
        TextView place = screen.findViewById(R.id.tv_cur_loc);
        // tv_cur_loc shows the feature name PhoneGeocoder gives for this point.
        waitUntil(() -> "悉尼歌剧院".equals(place.getText().toString()));
        // the places of the stand-in's table within 1 km show as chips, nearest first; one is picked
        waitUntil(() -> texts(screen.findViewById(R.id.ll_places)).size() == 5);
        // Four place names come first, then 更多, the chip that opens the full list.
        assertEquals(Arrays.asList("Sydney Opera House", "Bennelong Tea Rooms", "Circular Quay Station", "Circular Quay Bus Stand A", "更多"),
                texts(screen.findViewById(R.id.ll_places)));
        assertControlsShow(screen);
        tapChip(screen, "Bennelong Tea Rooms");
        // Picking a chip replaces the current place with the chip's text.
        assertEquals("Bennelong Tea Rooms", place.getText().toString());
        // 更多 lists the nearby places and finds one by name
        tapChip(screen, "更多");
        Intent more = shadowOf(screen).getNextStartedActivityForResult().intent;
        NearFacilitiesActivity near = Robolectric.buildActivity(NearFacilitiesActivity.class, more).setup().get();
        ListView found = near.findViewById(R.id.lv_facilities);
        waitUntil(() -> texts(found).contains("Bennelong Tea Rooms"));
        assertTrue(texts(found).contains("Circular Quay Station"));   // not the restaurants alone
        assertControlsShow(near);
        ((EditText) near.findViewById(R.id.edit)).setText("Opera");
        // The search typed above is by name, and the wait lasts until the named place is listed.
        waitUntil(() -> texts(found).contains("Sydney Opera House"));
        // The row index is found among the ListView's laid-out children, then clicked through the
        // shadow so the item click listener runs.
        int row = 0;
        while (!texts(found.getChildAt(row)).contains("Sydney Opera House")) row++;
        shadowOf(found).performItemClick(row);
        // The chosen place reaches the form only when the search screen's result intent is handed
        // over, and it then becomes the current place.
        shadowOf(screen).receiveResult(more, Activity.RESULT_OK, shadowOf(near).getResultIntent());
        assertEquals("Sydney Opera House", place.getText().toString());
        GridView photos = screen.findViewById(R.id.gv_selector_pic);
        shadowOf(photos).performItemClick(0);
        Intent picker = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(PicSelectActivity.class.getName(), picker.getComponent().getClassName());
        File photo = new File(app.getCacheDir(), "post.png");
        Files.write(photo.toPath(), Base64.getDecoder().decode(PNG));
        ArrayList<ImageBean> picked = new ArrayList<>();
        picked.add(new ImageBean("post.png", photo.getPath()));
        shadowOf(screen).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("images", picked));

        ((EditText) screen.findViewById(R.id.et_content)).setText("歌剧院前的日落太美了");
        // tv_anonymous switches the post to anonymous, so the kept author is 匿名用户 rather than the
        // logged-in user.
        screen.findViewById(R.id.tv_anonymous).performClick();
        screen.findViewById(R.id.tv_publish).performClick();
        waitUntil(screen::isFinishing);
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());

        JsonObject post = server.kept("news").stream().filter(n -> "歌剧院前的日落太美了".equals(n.get("content").getAsString())).findFirst().get();
        // The kept post holds the chosen chip place as its address, the anonymous author and one
        // photo, and reopening it by its kept _id shows the text.
        assertEquals("Sydney Opera House", post.get("address").getAsString());
        assertEquals("匿名用户", post.get("author").getAsString());
        assertEquals(1, post.getAsJsonArray("photo").size());
        TucaoContentActivity read = Robolectric.buildActivity(TucaoContentActivity.class, new Intent(app, TucaoContentActivity.class)
                .putExtra("_id", post.get("_id").getAsString()).putExtra("news_position_flag", "0").putExtra("news_tab_name", "吐槽")
                .putExtra("news_tab_id", "1")).setup().get();
        waitUntil(() -> "歌剧院前的日落太美了".equals(((TextView) read.findViewById(R.id.tv_content)).getText().toString()));
    }

    @Test
    public void aPhotoDeletedInTheBrowserIsNotPosted() throws Exception {
        TucaoPublishActivity screen = openWithPhotos("kept.png", "dropped.png");
        GridView photos = screen.findViewById(R.id.gv_selector_pic);
        shadowOf(photos).performItemClick(1);   // the second photo opens in the browser
        Intent shown = shadowOf(screen).getNextStartedActivityForResult().intent;
        // Only create() is run on the browser, which builds its views for the delete tap and the
        // back press.
        ImageBrowserActivity browser = Robolectric.buildActivity(ImageBrowserActivity.class, shown).create().get();
        // The top bar is reached by child positions under the content view, and its second child
        // is the delete button, as the check of its label confirms.
        ViewGroup bar = (ViewGroup) ((ViewGroup) ((ViewGroup) browser.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
        assertEquals("删除", ((TextView) bar.getChildAt(1)).getText().toString());
        bar.getChildAt(1).performClick();
        // Going back sets the browser's result, which is handed to the form so the deleted photo
        // leaves it; of the two photos, one is posted.
        browser.onBackPressed();
        shadowOf(screen).receiveResult(shown, Activity.RESULT_OK, shadowOf(browser).getResultIntent());

        ((EditText) screen.findViewById(R.id.et_content)).setText("只留一张照片");
        screen.findViewById(R.id.tv_publish).performClick();
        waitUntil(screen::isFinishing);
        JsonObject post = server.kept("news").stream().filter(n -> "只留一张照片".equals(n.get("content").getAsString())).findFirst().get();
        assertEquals(1, post.getAsJsonArray("photo").size());
    }

    @Test
    public void photosOfAFailedPublishAreNotSentWithAPostWithoutPhotos() throws Exception {
        TucaoPublishActivity screen = openWithPhotos("sent.png", "removed.png");
        GridView photos = screen.findViewById(R.id.gv_selector_pic);
        new File(app.getCacheDir(), "removed.png").delete();   // gone from the phone before the post goes out
        ShadowBitmapFactory.setAllowInvalidImageData(false);   // so a missing file decodes to nothing, as on a phone

        ((EditText) screen.findViewById(R.id.et_content)).setText("第二次才发出去");
        screen.findViewById(R.id.tv_publish).performClick();
        // Right after the tap, the latest dialog is the upload progress dialog, which the test
        // watches.
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        // one upload answers, the other fails and the spinner goes
        waitUntil(() -> "图片上传完毕".equals(shadowOf(progress).getMessage().toString()) && !progress.isShowing());
        // The form stays open after the partly failed upload.
        assertTrue(!screen.isFinishing());

        for (int left = 2; left > 0; left--) {   // both photos are taken off the form
            // The looper is idled before each delete so the grid has redrawn after the previous
            // removal, and child 0 is the next remaining photo.
            shadowOf(Looper.getMainLooper()).idle();
            photos.getChildAt(0).findViewById(R.id.iv_del).performClick();
        }
        screen.findViewById(R.id.tv_publish).performClick();
        waitUntil(screen::isFinishing);
        JsonObject post = server.kept("news").stream().filter(n -> "第二次才发出去".equals(n.get("content").getAsString())).findFirst().get();
        // The second publish is kept with an empty photo array, so the photo uploaded during the
        // failed attempt is not attached.
        assertEquals(0, post.getAsJsonArray("photo").size());
    }

    @Test
    public void theFormOpensWhileASlowLookupStillNamesThePlace() {
        login();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(-33.8568);
        here.setLongitude(151.2153);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        PhoneGeocoder.slow = new CountDownLatch(1);   // the network is slow to name the place
        try {
            TucaoPublishActivity screen = open();
            TextView place = screen.findViewById(R.id.tv_cur_loc);
            assertEquals("", place.getText().toString());   // the form is up before the answer
            // Releasing the latch lets the held lookup return, and the place name then shows.
            PhoneGeocoder.slow.countDown();
            waitUntil(() -> "悉尼歌剧院".equals(place.getText().toString()));
        } finally {
            // Clearing the latch in finally stops later lookups from waiting up to five seconds,
            // even when an assertion above fails.
            PhoneGeocoder.slow = null;
        }
    }

    @Test
    public void postFromAPostPageListsInTucao() {
        login();
        TucaoContentActivity page = Robolectric.buildActivity(TucaoContentActivity.class, new Intent(app, TucaoContentActivity.class)
                .putExtra("_id", "20023").putExtra("news_position_flag", "0").putExtra("news_tab_name", "吐槽").putExtra("news_tab_id", "1")).setup().get();
        // Logged in, the user sees the post page's publish row labelled 我也要吐槽, and tapping it
        // opens the form, unlike the logged-out case in J16TucaoPostTest.
        assertEquals("我也要吐槽", ((TextView) page.findViewById(R.id.tv_tucao)).getText().toString());
        page.findViewById(R.id.rl_tucao).performClick();
        TucaoPublishActivity screen = follow(page, TucaoPublishActivity.class).get();
        assertEquals("我想吐槽...", ((EditText) screen.findViewById(R.id.et_content)).getHint().toString());
        ((EditText) screen.findViewById(R.id.et_content)).setText("看了这帖我也想吐槽");
        screen.findViewById(R.id.tv_publish).performClick();
        waitUntil(screen::isFinishing);
        // After a fresh app start, the test waits until the 吐槽 tab's page for id 1500858237 exists
        // and its list carries the new post's text.
        NewsTabFragment tabs = find(startApp(), NewsTabFragment.class);
        J10NewsFeedTest.tapTab(tabs, "吐槽");
        settle(() -> J10NewsFeedTest.page(tabs, TucaoFragment.class, "1500858237") != null);
        settle(() -> titles(J10NewsFeedTest.page(tabs, TucaoFragment.class, "1500858237").getView(), R.id.news_head_list).contains("看了这帖我也想吐槽"));
    }

    @Test
    public void emptyPostIsRefusedAndNoLocationIsToldNoPlace() {
        login();
        BaseUtils.lastLocation = null;   // a fresh process has no cached location
        TucaoPublishActivity screen = open();
        // With no cached location and no location permission granted in this test, opening the
        // form shows the no-permission toast.
        assertEquals("App没打开地理位置权限", ShadowToast.getTextOfLatestToast());
        // Only spaces count as empty: three spaces are refused with the toast, the form stays
        // open, and the server's news count is unchanged.
        int before = server.kept("news").size();
        ((EditText) screen.findViewById(R.id.et_content)).setText("   ");
        screen.findViewById(R.id.tv_publish).performClick();
        assertEquals("说点什么呗!", ShadowToast.getTextOfLatestToast());
        assertTrue(!screen.isFinishing());
        assertEquals(before, server.kept("news").size());
    }
}
