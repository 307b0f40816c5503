/*
 * Robolectric tests of WebActivity's "SydneyToday" JS bridge. The tests call bridge methods
 * directly from Java, as page script would, then check the Intents started, the toasts, and the
 * "javascript:" URL loaded back into the WebView, whose JSON argument callback() parses. Pages are
 * opened through NewsUtils.openUrl from a blank activity, and the WebActivity is built from the
 * Intent that openUrl started. The cases are sharing over SMS, uploading a picked or recorded
 * video, reloading after login with uid and token, withholding the session from another host,
 * saving an image, and outside links that go through SkipBrowserActivity's countdown.
 */
package au.com.valtevio.today.jobs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;

import au.com.valtevio.today.AppTest;
import au.com.valtevio.today.R;
import au.com.valtevio.today.UserSession;
import au.com.valtevio.today.WebActivity;
import au.com.valtevio.today.activity.SkipBrowserActivity;
import au.com.valtevio.today.activity.UserLoginActivity;
import au.com.valtevio.today.activity.life.MediaPickerActivity;
import au.com.valtevio.today.activity.life.VideoRecorderActivity;
import au.com.valtevio.today.utils.NewsUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

/** J68: in-app web pages: what the page asks over its JS bridge (share, login, video, image), and links for a browser. */
public class J68WebPagesTest extends AppTest {

    /**
     * Builds a plain Activity to launch links from, because openUrl and openBrowser need a
     * starting context.
     */
    static Activity from() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Opens a link as the app's screens do and starts the web page it asks for. */
    static WebActivity open(String url) {
        NewsUtils.openUrl(from(), url);
        // The WebActivity is built from the Intent that openUrl started, so the page gets exactly
        // the extras that openUrl set.
        return Robolectric.buildActivity(WebActivity.class, started(WebActivity.class)).setup().get();
    }

    static WebActivity.JsBridge bridge(WebActivity page) {
        return (WebActivity.JsBridge) shadowOf(web(page)).getJavascriptInterface("SydneyToday");
    }

    static WebView web(WebActivity page) {
        return page.findViewById(R.id.webView);
    }

    /**
     * Fails the test with the missing text in its message instead of returning null.
     */
    static View row(PopupWindow popup, String text) {
        View row = find(popup.getContentView(), text);
        if (row == null) throw new AssertionError("no row " + text);
        return row;
    }

    /** The text view under the view that reads this text (the share board stands its entries in lines). */
    static View find(View view, String text) {
        // Searches depth first, checking the view itself before its children in child order. With
        // duplicate texts, the first match found is returned.
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) return view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    /** A recorded video on the device: its bytes, and the size the device reports for it. */
    static File video(Activity screen) throws Exception {
        File video = new File(screen.getExternalFilesDir(Environment.DIRECTORY_MOVIES), "VID_1.mp4");
        // A few fixed bytes are written so the file exists and its contents can be compared after
        // the upload.
        Files.write(video.toPath(), new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p', 'm', 'p', '4', '2'});
        // The shadow keys this metadata by path, so only this file reports 720x1280. The width
        // comes back to the page and is checked as 720.
        ShadowMediaMetadataRetriever.addMetadata(video.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "720");
        ShadowMediaMetadataRetriever.addMetadata(video.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "1280");
        return video;
    }

    /**
     * The request names the page's callback "onVideo" and a maximum duration of 30. The picker's
     * "maxduration" extra and the recorder's "duration" extra are checked against that 30.
     */
    static final String VIDEO_REQUEST = "{\"callback\":\"onVideo\",\"params\":{\"videoMaxDuration\":30,\"videoQuality\":{\"maxSize\":20,\"bitRate\":1500000}}}";

    /** Waits for the page's callback to be called and returns the JSON it was handed. */
    static JSONObject callback(WebActivity page, String name) throws Exception {
        // String.valueOf turns a not-yet-loaded null into "null", so the check can run before any
        // URL has been loaded.
        waitUntil(() -> String.valueOf(shadowOf(web(page)).getLastLoadedUrl()).startsWith("javascript:" + name + "("));
        String js = shadowOf(web(page)).getLastLoadedUrl();
        // Takes the text between the first '(' and the last character. For example,
        // "javascript:onVideo({\"width\":720})" yields {"width":720}. This relies on the call
        // ending in ')'.
        return new JSONObject(js.substring(js.indexOf('(') + 1, js.length() - 1));
    }

    @Test
    public void pageSharesWhatItSummarised() {
        String url = server.baseUrl() + "h5/unlock.html";
        WebActivity page = open(url);
        assertEquals(url, shadowOf(web(page)).getLastLoadedUrl());
        assertControlsShow(page);

        // The summary sets a title, a body, an empty icon and a share URL, which the SMS text is
        // built from below.
        bridge(page).shareSummary("{\"title\":\"春节抽奖\",\"body\":\"快来参加\",\"icon\":\"\",\"url\":\"https://share.example/spring\"}");
        page.findViewById(R.id.menu_share).performClick();
        assertControlsShow(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().getRootView());
        // The share item in the page's menu opens a second popup, the share board, whose SMS row
        // is found by its text.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_menu_share).performClick();
        row(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow(), "短信").performClick();

        Intent sms = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        // The SMS body begins with the summary's title and ends with its URL.
        assertTrue(sms.getStringExtra("sms_body"), sms.getStringExtra("sms_body").startsWith("春节抽奖"));
        assertTrue(sms.getStringExtra("sms_body").endsWith("https://share.example/spring"));
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        // After the share, the page is told by loading "javascript:share()".
        assertEquals("javascript:share()", shadowOf(web(page)).getLastLoadedUrl());
    }

    @Test
    public void pickedVideoIsUploadedAndHandedToThePage() throws Exception {
        WebActivity page = open(server.baseUrl() + "h5/unlock.html");
        File video = video(page);
        bridge(page).selectVideo(VIDEO_REQUEST);
        Intent pick = started(MediaPickerActivity.class);
        assertEquals(30, pick.getIntExtra("maxduration", 0));
        MediaPickerActivity picker = Robolectric.buildActivity(MediaPickerActivity.class, pick).setup().get();
        assertControlsShow(picker);
        tapFirstCell(picker);
        picker.findViewById(R.id.picker_done).performClick();

        JSONObject answer = callback(page, "onVideo");
        assertEquals("selectVideo", answer.getString("methodName"));
        assertEquals(720, answer.getInt("width"));
        // The address the server returned for the video is fetched back, and its bytes must equal
        // the file on the device.
        String kept = answer.getJSONObject("response").getJSONObject("data").getString("video");
        assertArrayEquals(Files.readAllBytes(video.toPath()), fetch(kept));
    }

    @Test
    public void recordedVideoIsUploadedToo() throws Exception {
        WebActivity page = open(server.baseUrl() + "h5/unlock.html");
        bridge(page).takeVideo(VIDEO_REQUEST);
        Intent record = shadowOf(page).getNextStartedActivity();
        assertEquals(VideoRecorderActivity.class.getName(), record.getComponent().getClassName());
        assertEquals(30, record.getIntExtra("duration", 0));

        // The recorder's result marks a capture with "is_capture" set to "1" and gives the file
        // path. The callback's methodName then reads "takeVideo" instead of "selectVideo".
        shadowOf(page).receiveResult(record, Activity.RESULT_OK, new Intent().putExtra("is_capture", "1").putExtra("videoUrl", video(page).getPath()));
        assertEquals("takeVideo", callback(page, "onVideo").getString("methodName"));
    }

    @Test
    public void loginAskedByThePageReloadsItWithTheUser() {
        WebActivity page = open(server.baseUrl() + "h5/gala.html?do=todaygala");
        bridge(page).login();
        Intent ask = shadowOf(page).getNextStartedActivity();
        assertEquals(UserLoginActivity.class.getName(), ask.getComponent().getClassName());

        login();
        shadowOf(page).receiveResult(ask, Activity.RESULT_OK, new Intent());
        String reloaded = shadowOf(web(page)).getLastLoadedUrl();
        // The '&' on both sides shows uid and token were added among other parameters after the
        // existing "?do=todaygala" query.
        assertTrue(reloaded, reloaded.contains("&uid=" + UserSession.currentUser.getUid() + "&"));
        assertTrue(reloaded.contains("&token=" + UserSession.token + "&"));
    }

    @Test
    public void onlyTheAppsOwnPagesGetMySession() {
        login();
        assertEquals(UserSession.token, bridge(open(server.baseUrl() + "h5/unlock.html")).getToken());
        // For a page on another host, token, mobile and uid all come back as empty strings.
        WebActivity.JsBridge partner = bridge(open("https://www.partner.example/offer"));   // a link to another site
        assertEquals("", partner.getToken());
        assertEquals("", partner.getMobile());
        assertEquals("", partner.getUid());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void imageTheUserSavesGoesToTheGallery() throws Exception {
        WebActivity page = open(server.baseUrl() + "h5/unlock.html");
        bridge(page).downloadImage("{\"callback\":\"onSaved\",\"params\":{\"url\":\"" + server.baseUrl() + "img/bottom/news.png\"}}");
        // The page's "onSaved" callback receives isSuccess set to 1.
        assertEquals(1, callback(page, "onSaved").getInt("isSuccess"));
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void outsideLinkOpensABrowserAfterTheNotice() throws Exception {
        Activity from = from();
        NewsUtils.openBrowser(from, "https://www.partner.example/offer", "");
        ActivityController<SkipBrowserActivity> notice = Robolectric.buildActivity(SkipBrowserActivity.class, shadowOf(from).getNextStartedActivity()).setup();
        assertEquals("为了让您有更好的体验", ((TextView) notice.get().findViewById(R.id.title_tv)).getText().toString());
        assertControlsShow(notice.get());
        // The notice screen finishes on its own after its countdown, and only then starts the
        // chooser.
        waitUntil(() -> notice.get().isFinishing());
        Intent chooser = shadowOf(notice.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("https://www.partner.example/offer", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getDataString());

        // leaving the notice before the countdown ends opens nothing
        NewsUtils.openBrowser(from, "https://www.partner.example/offer", "");
        ActivityController<SkipBrowserActivity> left = Robolectric.buildActivity(SkipBrowserActivity.class, shadowOf(from).getNextStartedActivity()).setup();
        left.get().onBackPressed();
        // The real 3.5-second sleep and the looper idle give any pending timer the chance to fire
        // before the check.
        Thread.sleep(3500);
        ShadowLooper.idleMainLooper();
        assertNull(shadowOf(left.get()).getNextStartedActivity());
    }
}
