/*
 * Checks that three entry routes bring the app up on the item they carry: a push message handed to
 * the HMS message service, a custom-scheme view link aimed at the welcome screen, and a WeChat
 * app-extend request passed to the WeChat entry screen. Each test reaches MainActivity through
 * follow. It then uses opened to poll the application's started activities until the expected
 * screen's intent appears, and checks that intent's extras. Robolectric does not start activities
 * by itself, so each relaunch or target intent is built by hand with buildActivity before the next
 * screen is awaited.
 */
package au.com.valtevio.today.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.TextView;

import com.huawei.hms.push.RemoteMessage;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.opensdk.modelmsg.WXAppExtendObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;

import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import au.com.ixvidex.today.wxapi.WXEntryActivity;
import au.com.valtevio.today.AppTest;
import au.com.valtevio.today.MainActivity;
import au.com.valtevio.today.R;
import au.com.valtevio.today.ShadowGifInfoHandle;
import au.com.valtevio.today.activity.life.LifeContentActivity;
import au.com.valtevio.today.activity.news.NewsContentActivity;
import au.com.valtevio.today.activity.welcome.WelcomeActivity;
import au.com.valtevio.today.server.OneHMSMessageService;

/** J3: a tapped push, an app link or a WeChat card opens the app on the item it names. */
@Config(shadows = ShadowGifInfoHandle.class)
public class J03PushLinkTest extends AppTest {

    @Before
    public void laterStart() {
        laterLaunch();
    }

    /**
     * Waits until the app opens a screen that the check accepts; screens it opened before are passed over.
     * The main looper's clock moves on with the time waited, so delayed steps run.
     */
    static Intent opened(Predicate<Intent> check) {
        // The match goes in a one-slot array because the lambda can only capture effectively final
        // locals.
        Intent[] found = new Intent[1];
        waitUntil(() -> {
            // Each poll moves the main looper's clock on by 10 ms and runs the tasks that come
            // due, so a start posted with a delay fires after enough polls.
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
            // getNextStartedActivity removes the intent it returns, so an intent the check rejects
            // is consumed and never seen again.
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null && check.test(next)) found[0] = next;
            return found[0] != null;
        });
        return found[0];
    }

    static boolean is(Intent intent, Class<?> screen) {
        // Screens are matched by class name; an implicit intent has no component and never
        // matches.
        return intent.getComponent() != null && screen.getName().equals(intent.getComponent().getClassName());
    }

    @Test
    public void tappedPushOpensItsArticleOverTheRunningApp() throws Exception {
        ActivityController<MainActivity> main = follow(
                Robolectric.buildActivity(WelcomeActivity.class, launcher()).setup().get(), MainActivity.class);
        drainStarted();
        // The article URL points at the test server, so the article screen loads its content from
        // there.
        String url = server.baseUrl() + "news/detail/20001.html";
        JSONObject push = new JSONObject().put("action", "com.avos.today.sydney.action").put("pushtype", "detail")
                .put("catid", "0").put("doctype", "0").put("notificationId", "80001").put("targeturl", url)
                .put("title", "悉尼火车线路周末维修，请提前规划出行");
        Bundle data = new Bundle();
        // The payload is nested as data, then custom, then a, and the whole of it goes into the
        // bundle as one JSON string under the "data" key.
        data.putString("data", new JSONObject().put("custom", new JSONObject().put("a", push)).toString());
        // The service is created through Robolectric so its onCreate runs; the message is then
        // delivered by a direct call, with no real push channel.
        Robolectric.buildService(OneHMSMessageService.class).create().get().onMessageReceived(new RemoteMessage(data));

        // The tap first relaunches the welcome screen; only once that is built does it start the
        // article.
        Intent relaunch = opened(i -> is(i, WelcomeActivity.class));
        Robolectric.buildActivity(WelcomeActivity.class, relaunch).setup();
        Intent article = opened(i -> is(i, NewsContentActivity.class));
        // The push's URL and notification id reach the article under these extra keys.
        assertEquals(url, article.getStringExtra("avos_push_json_url"));
        assertEquals("80001", article.getStringExtra("push_notification_id"));
        NewsContentActivity page = Robolectric.buildActivity(NewsContentActivity.class, article).setup().get();
        waitUntil(() -> page.findViewById(R.id.thumb_button).isEnabled());   // the article the push names is loaded
        // The title shown is checked by its leading part, taken from the push title.
        assertTrue(showsText(page.findViewById(R.id.list_news_info), "悉尼火车线路周末维修"));
        main.pause().stop().destroy();
    }

    @Test
    public void tappedLifePushOpensItsListing() throws Exception {
        ActivityController<MainActivity> main = follow(
                Robolectric.buildActivity(WelcomeActivity.class, launcher()).setup().get(), MainActivity.class);
        drainStarted();
        // This push differs from the news push in its catid, its lack of a doctype and its life
        // listing URL, and it is expected to open LifeContentActivity instead.
        JSONObject push = new JSONObject().put("action", "com.avos.today.sydney.action").put("pushtype", "detail")
                .put("catid", "164").put("notificationId", "80002").put("targeturl", server.baseUrl() + "life/detail/40004.html")
                .put("title", "有人在 Epping 求租");
        Bundle data = new Bundle();
        data.putString("data", new JSONObject().put("custom", new JSONObject().put("a", push)).toString());
        Robolectric.buildService(OneHMSMessageService.class).create().get().onMessageReceived(new RemoteMessage(data));

        Robolectric.buildActivity(WelcomeActivity.class, opened(i -> is(i, WelcomeActivity.class))).setup();
        LifeContentActivity listing = Robolectric.buildActivity(LifeContentActivity.class, opened(i -> is(i, LifeContentActivity.class))).setup().get();
        TextView title = listing.findViewById(R.id.content_item_title);
        waitUntil(() -> {
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
            // The title comes from the listing the server returns, not from the push; non-breaking
            // spaces in the rendered text are turned into plain spaces before the comparison.
            return "求租 Epping 附近单间".equals(title.getText().toString().replace('\u00a0', ' '));
        });
        // The test server keeps the events it receives; one whose path starts with
        // push/clickReload must carry the notification id as its oid.
        waitUntil(() -> server.kept("events").stream().anyMatch(e -> e.get("path").getAsString().startsWith("push/clickReload")
                && "80002".equals(e.get("oid").getAsString())));   // the click is reported under the push's id
        main.pause().stop().destroy();
    }

    @Test
    public void appLinkStartsTheAppOnTheArticle() {
        // The link intent names WelcomeActivity explicitly, the way a resolved link arrives; the
        // article id sits in the path as content-20001.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("autoday://www.news-portal.example/news/content-20001.html"))
                .setClassName(RuntimeEnvironment.getApplication(), WelcomeActivity.class.getName());
        ActivityController<MainActivity> main = follow(
                Robolectric.buildActivity(WelcomeActivity.class, link).setup().get(), MainActivity.class);
        Intent article = opened(i -> is(i, NewsContentActivity.class));
        // The number in the link's path is passed on as the "_id" extra.
        assertEquals("20001", article.getStringExtra("_id"));
        main.pause().stop().destroy();
    }

    @Test
    public void weChatCardOpensTheListing() {
        WXAppExtendObject card = new WXAppExtendObject();
        // The card's extra info carries the listing id as id=30001.
        card.extInfo = "id=30001";
        ShowMessageFromWX.Req req = new ShowMessageFromWX.Req();
        req.message = new WXMediaMessage(card);
        WXEntryActivity wx = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
        // onReq is called directly, as the SDK would call it when a card is tapped.
        wx.onReq(req);

        // The entry screen starts the welcome screen; the test builds that and follows it to the
        // news home.
        ActivityController<MainActivity> main = follow(
                Robolectric.buildActivity(WelcomeActivity.class, opened(i -> is(i, WelcomeActivity.class))).setup().get(),
                MainActivity.class);
        Intent listing = opened(i -> is(i, LifeContentActivity.class));
        assertEquals("30001", listing.getStringExtra("_id"));
        // The default of 0 means that a missing tid extra fails this check, just as a wrong one
        // does.
        assertEquals(171, listing.getIntExtra("tid", 0));
        main.pause().stop().destroy();
    }
}
