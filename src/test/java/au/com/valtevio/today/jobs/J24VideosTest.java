/*
 * Covers the video paths. A feed row with doctype 4 opens VideoContentActivity on its list page at
 * that item, and VideoActivity loads a YouTube embed for its video_id into a web view. A
 * VitamioPlayer built from layout attributes starts with an empty title and its prepare row
 * showing. A video ad opened through NewsUtils.openAdFromJson leads to VideoAdsDetailActivity,
 * whose download controls save the apk under the ad's id and then ask to install it. Helper
 * started drains the launches recorded on an activity, so the ad tests can pass over launches they
 * do not check.
 */
package au.com.valtevio.today.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import au.com.valtevio.today.AppTest;
import au.com.valtevio.today.MainActivity;
import au.com.valtevio.today.R;
import au.com.valtevio.today.ShadowGifInfoHandle;
import au.com.valtevio.today.VideoActivity;
import au.com.valtevio.today.activity.news.VideoAdsDetailActivity;
import au.com.valtevio.today.activity.news.VideoContentActivity;
import au.com.valtevio.today.utils.ContentCache;
import au.com.valtevio.today.utils.NewsUtils;
import au.com.valtevio.today.views.VitamioPlayer;

import java.io.File;
import java.util.function.Predicate;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** J24: a video row opens the video list page; a YouTube item plays in a web view; a video ad downloads its app. */
@Config(shadows = ShadowGifInfoHandle.class)
public class J24VideosTest extends AppTest {

    @Test
    public void videoRowOpensTheVideoListAtThatVideo() {
        // The row JSON goes through tap, and the returned intent is what the feed starts for a row
        // with these doctype and showtype values.
        Intent open = tap("{\"_id\":\"20018\",\"doctype\":\"4\",\"showtype\":\"4\",\"title\":\"视频：悉尼海港日出\"}");
        assertEquals(VideoContentActivity.class.getName(), open.getComponent().getClassName());
        VideoContentActivity videos = Robolectric.buildActivity(VideoContentActivity.class, open).setup().get();
        // The page key is compared exactly as the screen reports it, and tId carries the row's _id
        // so the list opens at that video.
        assertEquals("vidoes_list_page", videos.getUrl());
        assertEquals("20018", videos.getPageParams().get("tId"));
    }

    @Test
    public void youTubeItemPlaysInTheWebView() {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), VideoActivity.class).putExtra("video_id", "aBc123");
        VideoActivity video = Robolectric.buildActivity(VideoActivity.class, open).setup().get();
        WebView web = video.findViewById(R.id.webView);
        // The page is loaded as HTML data, not as a URL, so the check looks inside that data for
        // the embed address of the id followed by "?".
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("https://www.youtube.com/embed/aBc123?"));
        assertControlsShow(video);
    }

    @Test
    public void aPlayerInflatedFromALayoutShowsItsEmptyRow() throws Exception {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), VideoActivity.class).putExtra("video_id", "aBc123");
        VideoActivity host = Robolectric.buildActivity(VideoActivity.class, open).setup().get();
        // createView with an attribute set calls the view's two-argument Context and AttributeSet
        // constructor, which is the path that inflating from a layout takes.
        View player = LayoutInflater.from(host).createView(host, VitamioPlayer.class.getName(), null, Robolectric.buildAttributeSet().build());
        assertEquals("", ((TextView) player.findViewById(R.id.video_title)).getText().toString());
        assertEquals(View.VISIBLE, player.findViewById(R.id.prepare_play).getVisibility());
    }

    /** The next activity started that the condition accepts (others started meanwhile are passed over). */
    static Intent started(Activity from, Predicate<Intent> wanted) {
        // A one-element array holds the match because a lambda can only capture effectively final
        // locals.
        Intent[] found = new Intent[1];
        waitUntil(() -> {
            // Each pass drains every intent recorded so far, and getNextStartedActivity removes
            // them as it reads; intents that do not match are lost to later calls, and if several
            // match, the last one wins.
            for (Intent i; (i = shadowOf(from).getNextStartedActivity()) != null; ) if (wanted.test(i)) found[0] = i;
            return found[0] != null;
        });
        return found[0];
    }

    @Test
    public void videoAdDownloadsItsAppAndOffersTheInstall() throws Exception {
        MainActivity main = startApp();
        String base = server.baseUrl();
        // The ad id 90011 becomes the saved file name 90011.apk checked at the end, and az_apk
        // points to an apk served by the test server.
        JSONObject ad = new JSONObject().put("_id", "90011").put("title", "消消乐").put("exp_games", "1").put("az_page", "com.example.game")
                .put("az_apk", base + "download/game.apk").put("az_htimg", base + "img/ads/game.png").put("url", base + "h5/game.html");
        NewsUtils.openAdFromJson(main, ad, "列表广告");
        Intent open = started(main, i -> i.getComponent() != null && VideoAdsDetailActivity.class.getName().equals(i.getComponent().getClassName()));
        VideoAdsDetailActivity page = Robolectric.buildActivity(VideoAdsDetailActivity.class, open).setup().get();
        TextView download = page.findViewById(R.id.tv_download);
        // The label goes from 点击下载 to 正在下载 as soon as it is clicked, then to 正在安装 once the
        // download finishes.
        assertEquals("点击下载", download.getText().toString());
        assertControlsShow(page);
        download.performClick();
        assertEquals("正在下载", download.getText().toString());
        waitUntil(() -> "正在安装".equals(download.getText().toString()));
        // The install request has no component, so it is matched by the package-archive MIME type
        // among the launches recorded on main.
        Intent install = started(main, i -> "application/vnd.android.package-archive".equals(i.getType()));
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertTrue(new File(ContentCache.getInstance().getDownloadApkDir(main), "90011.apk").isFile());
    }

    @Test
    @Config(qualifiers = "w411dp-h891dp")   // a phone wide enough for the whole download panel on the player
    public void theDownloadButtonOnTheAdPlayerDownloadsItsApp() throws Exception {
        MainActivity main = startApp();
        String base = server.baseUrl();
        JSONObject ad = new JSONObject().put("_id", "90012").put("title", "消消乐").put("exp_games", "1").put("az_page", "com.example.game")
                .put("az_apk", base + "download/game.apk").put("ad_cover", base + "img/ads/game.png").put("url", base + "h5/game.html");
        NewsUtils.openAdFromJson(main, ad, "列表广告");
        Intent open = started(main, i -> i.getComponent() != null && VideoAdsDetailActivity.class.getName().equals(i.getComponent().getClassName()));
        VideoAdsDetailActivity page = Robolectric.buildActivity(VideoAdsDetailActivity.class, open).setup().get();
        // Idling the main looper runs the posted layout work, so the cover button has its final
        // position before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        View button = page.findViewById(R.id.tv_download_video);   // the 点击下载 on the player's cover
        assertEquals("点击下载", ((TextView) button).getText().toString());
        int[] at = new int[2];
        button.getLocationInWindow(at);
        // The centre point is the button's window position plus half its size; for example, at
        // (100, 1500) with size 200 by 60 it is (200, 1530).
        float x = at[0] + button.getWidth() / 2f, y = at[1] + button.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // A real down and up pair sent through the decor view must reach the button by hit-testing
        // the actual layout; performClick would skip whether the button is covered or off-screen.
        page.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        page.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        waitUntil(() -> new File(ContentCache.getInstance().getDownloadApkDir(main), "90012.apk").isFile());
    }
}
