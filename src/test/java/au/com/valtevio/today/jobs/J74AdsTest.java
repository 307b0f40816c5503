/*
 * Tests advert flows against the test server, whose kept "events" record the show and click
 * reports. The feed test waits for the show report of advert 90004, then taps its row. The popup
 * test reaches the main screen through WelcomeActivity on a later launch and advances the main
 * looper until the popup appears. The slide test sends raw touch events to swipe the panel in. The
 * push test hands a message to the push service and follows the opened page to its SMS share.
 * clickReported looks for one advert's click report from one source.
 */
package au.com.valtevio.today.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.google.gson.JsonObject;
import com.huawei.hms.push.RemoteMessage;

import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import au.com.valtevio.today.AppTest;
import au.com.valtevio.today.MainActivity;
import au.com.valtevio.today.R;
import au.com.valtevio.today.ShadowGifInfoHandle;
import au.com.valtevio.today.WebActivity;
import au.com.valtevio.today.activity.SkipBrowserActivity;
import au.com.valtevio.today.activity.welcome.WelcomeActivity;
import au.com.valtevio.today.server.OneHMSMessageService;
import au.com.valtevio.today.utils.LoadingLogoManager;

/** J74: the news home's popup advert shows once the feed is in; tapping it opens the advert and reports the click; the slide panel swiped in opens its advert; a pushed advert's page shares its text and link. */
@Config(shadows = ShadowGifInfoHandle.class)
public class J74AdsTest extends AppTest {

    /**
     * The path only has to end with today/ads/click, while id and from must both match exactly.
     * The result is false until such an event is kept, so callers poll it.
     */
    private static boolean clickReported(String id, String from) {
        for (JsonObject e : server.kept("events")) {
            if (e.get("path").getAsString().endsWith("today/ads/click") && id.equals(e.get("id").getAsString())
                    && from.equals(e.get("from").getAsString())) return true;
        }
        return false;
    }

    @Test
    public void feedAdvertIsReportedShownAndOpensItsPageWhenTapped() {
        View feed = J10NewsFeedTest.headlineWith(startApp(), "本地商家推荐");
        // The show report lists its ids in one string, so contains finds 90004 among them.
        waitUntil(() -> server.kept("events").stream().anyMatch(e -> "auth2/ads/setAdsShow".equals(e.get("path").getAsString())
                && e.get("ids").getAsString().contains("90004")));
        // This runs before the tap, so started(SkipBrowserActivity) below reads the start that the
        // tap causes.
        drainStarted();
        J10NewsFeedTest.row(feed, "本地商家推荐").performClick();
        Intent page = started(SkipBrowserActivity.class);
        // The feed advert's page opens in SkipBrowserActivity, with its link as the url extra.
        assertEquals(server.baseUrl() + "h5/feed.html", page.getStringExtra("url"));
        waitUntil(() -> server.kept("events").stream().anyMatch(e -> e.get("path").getAsString().endsWith("today/ads/click")
                && "90004".equals(e.get("id").getAsString())));
    }

    @Test
    public void popupAdvertOpensAndItsClickIsReported() {
        laterLaunch()
                .putLong("last_start_up", System.currentTimeMillis() - 3600000).commit(); // the feed loaded in an earlier session
        ActivityController<MainActivity> main = follow(
                Robolectric.buildActivity(WelcomeActivity.class, launcher()).setup().get(), MainActivity.class);
        drainStarted();
        Dialog[] pop = new Dialog[1];
        waitUntil(() -> { // the feed's delayed steps run as the clock moves on
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            // Any showing dialog that has an iv_content view counts as the popup. If several
            // match, the last one wins.
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                if (d.isShowing() && d.findViewById(R.id.iv_content) != null) pop[0] = d;
            }
            return pop[0] != null;
        });
        // Merely showing the popup must not report a click from index.
        assertFalse(clickReported("90002", "index"));
        assertControlsShow(pop[0].getWindow().getDecorView());

        pop[0].findViewById(R.id.iv_content).performClick();
        // Tapping the image closes the popup at once. The click report and the page start happen
        // later and are polled.
        assertFalse(pop[0].isShowing());
        waitUntil(() -> clickReported("90002", "index"));
        Intent[] opened = new Intent[1];
        // The start happens after the tap returns, so getNextStartedActivity is polled until it
        // yields an intent.
        waitUntil(() -> (opened[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertEquals(SkipBrowserActivity.class.getName(), opened[0].getComponent().getClassName());
        assertEquals(server.baseUrl() + "h5/gift.html", opened[0].getStringExtra("url"));
        // The main activity is taken through pause, stop and destroy before the test ends.
        main.pause().stop().destroy();
    }

    /**
     * Sends one touch event at (x, 100), then moves the main looper on 200 ms so the screen's
     * delayed handling runs between events.
     */
    private static void finger(MainActivity main, int action, float x) {
        main.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, 100, 0));   // the main screen reads the raw position
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
    }

    @Test
    public void slidePanelSwipedInFromTheEdgeOpensItsAdvertWhenTapped() {
        MainActivity main = startApp();
        ImageView ad = main.findViewById(R.id.rl_ads).findViewById(R.id.iv_ads);
        waitUntil(() -> ad.getDrawable() != null && !LoadingLogoManager.getInstance().isLoadingVisible());   // config/skidding's advert, the feed in
        drainStarted();
        // Down at x 10 starts at the left edge. The move to 250 and lift at 300 pull the panel in,
        // and the down and up at 200 then tap inside it.
        finger(main, MotionEvent.ACTION_DOWN, 10);
        finger(main, MotionEvent.ACTION_MOVE, 250);
        finger(main, MotionEvent.ACTION_UP, 300);
        finger(main, MotionEvent.ACTION_DOWN, 200);   // a tap on the advert
        finger(main, MotionEvent.ACTION_UP, 200);
        // The panel's advert opens in WebActivity with its link as the url extra.
        assertEquals(server.baseUrl() + "h5/slide.html", started(WebActivity.class).getStringExtra("url"));
    }

    @Test
    public void pushedAdvertOpensItsPageWhoseSmsShareCarriesTextAndLink() throws Exception {
        laterLaunch();
        ActivityController<MainActivity> main = follow(
                Robolectric.buildActivity(WelcomeActivity.class, launcher()).setup().get(), MainActivity.class);
        drainStarted();
        String url = server.baseUrl() + "h5/gift.html";
        // The advert sits under custom.a inside the "data" string, and targeturl is the page that
        // WebActivity must load.
        JSONObject push = new JSONObject().put("action", "com.avos.today.sydney.action").put("pushtype", "detail")
                .put("catid", "0").put("doctype", "14").put("notificationId", "80005").put("targeturl", url).put("title", "新用户福利");
        Bundle data = new Bundle();
        data.putString("data", new JSONObject().put("custom", new JSONObject().put("a", push)).toString());
        // The message goes straight to the push service. The intent it starts is then built as
        // WelcomeActivity, which in turn starts the WebActivity built next.
        Robolectric.buildService(OneHMSMessageService.class).create().get().onMessageReceived(new RemoteMessage(data));
        Robolectric.buildActivity(WelcomeActivity.class, J03PushLinkTest.opened(i -> J03PushLinkTest.is(i, WelcomeActivity.class))).setup();

        WebActivity page = Robolectric.buildActivity(WebActivity.class,
                J03PushLinkTest.opened(i -> J03PushLinkTest.is(i, WebActivity.class))).setup().get();
        assertEquals(url, shadowOf(J68WebPagesTest.web(page)).getLastLoadedUrl());   // the advert's page is loaded
        // shareSummary hands the page its title and body. The SMS text then joins the title plus "
        // - TodayAPP", the body and the page link, one per line.
        J68WebPagesTest.bridge(page).shareSummary("{\"title\":\"新用户福利\",\"body\":\"注册即送礼包\",\"icon\":\"\"}");
        page.findViewById(R.id.menu_share).performClick();
        // The share entry opens a second popup, whose SMS row is found by its label.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_menu_share).performClick();
        J68WebPagesTest.row(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow(), "短信").performClick();
        assertEquals("新用户福利 - TodayAPP\n注册即送礼包\n" + url, shadowOf(page).getNextStartedActivity().getStringExtra("sms_body"));
        main.pause().stop().destroy();
    }
}
