/*
 * Exercises the splash ad shown on later launches. The launch before each test runs with no cached
 * ad, so the app fetches one into splash_ads_json. Each test then launches again, reaches
 * SplashAdsActivity, waits for the ad image, and either skips through the round progress bar or
 * taps the image. awayAndBack simulates time away by backdating both the back_time preference and
 * EyeCareManager's lastActiveTime, so that resuming decides from those clocks whether to queue the
 * splash again.
 */
package au.com.valtevio.today.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import java.lang.reflect.Field;
import android.widget.ImageView;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import au.com.valtevio.today.AppTest;
import au.com.valtevio.today.ShadowGifInfoHandle;
import au.com.valtevio.today.MainActivity;
import au.com.valtevio.today.R;
import au.com.valtevio.today.SplashAdsActivity;
import au.com.valtevio.today.activity.news.NewsContentActivity;
import au.com.valtevio.today.activity.welcome.WelcomeActivity;
import au.com.valtevio.today.utils.EyeCareManager;

/** J2: a later launch shows the splash ad; skip or tap it; the splash shows again after 8 minutes away. */
@Config(shadows = ShadowGifInfoHandle.class)
public class J02SplashTest extends AppTest {

    /** A launch after the first: the start without a cached ad fetches the splash ad for the next one. */
    @Before
    public void cacheSplashAd() {
        laterLaunch();
        ActivityController<WelcomeActivity> first = Robolectric.buildActivity(WelcomeActivity.class, launcher()).setup();
        follow(first.get(), MainActivity.class).pause().stop().destroy();
        // launchToSplash relies on this cache: with it present, the next welcome screen is
        // expected to open SplashAdsActivity instead of the home.
        waitUntil(() -> prefs("splash_ads_json").getString("splash_ads", "").contains("photo"));
    }

    private ActivityController<SplashAdsActivity> launchToSplash() {
        // The started-activity queue is shared across screens, so intents left from earlier ones
        // are dropped before follow reads the one this launch queues.
        drainStarted();
        ActivityController<WelcomeActivity> welcome = Robolectric.buildActivity(WelcomeActivity.class, launcher()).setup();
        ActivityController<SplashAdsActivity> splash = follow(welcome.get(), SplashAdsActivity.class);
        ImageView ad = splash.get().findViewById(R.id.ads_image);
        // The image arrives after setup, so the controls are checked only once the ad has loaded.
        waitUntil(() -> ad.getDrawable() != null);
        assertControlsShow(splash.get());
        return splash;
    }

    @Test
    public void laterLaunchShowsTheAdAndSkipLeadsToNews() {
        ActivityController<SplashAdsActivity> splash = launchToSplash();
        // The round progress bar is the skip control: clicking it queues MainActivity.
        splash.get().findViewById(R.id.round_progressbar).performClick();
        follow(splash.get(), MainActivity.class).pause().stop().destroy();
        splash.pause().stop().destroy();
    }

    @Test
    public void tappingTheAdOpensItFromNews() throws Exception {
        ActivityController<SplashAdsActivity> splash = launchToSplash();
        splash.get().findViewById(R.id.ads_image).performClick();
        ActivityController<MainActivity> main = follow(splash.get(), MainActivity.class);
        splash.pause().stop().destroy();
        // The expected address is the url of the first entry in the cached ad array.
        String url = new JSONArray(prefs("splash_ads_json").getString("splash_ads", "")).getJSONObject(0).getString("url");
        // The ad's target is opened after the home starts, not by the splash itself, so the
        // application-wide queue is polled until an intent carries that url.
        waitUntil(() -> {
            Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            return opened != null && url.equals(opened.getStringExtra("url"));
        });
        main.pause().stop().destroy();
    }

    /** A later launch's splash ad, skipped: the news home it leads to. */
    private ActivityController<MainActivity> skipToNews() {
        ActivityController<SplashAdsActivity> splash = launchToSplash();
        splash.get().findViewById(R.id.round_progressbar).performClick();
        ActivityController<MainActivity> main = follow(splash.get(), MainActivity.class);
        splash.pause().stop().destroy();
        return main;
    }

    /** Leaves the app from the screen on top and comes back after the given minutes. */
    private Intent awayAndBack(ActivityController<? extends Activity> main, long minutes) throws Exception {
        drainStarted();
        // The old stamp lets the wait below detect the fresh one written when the screen stops.
        long before = prefs("splash_ads_json").getLong("back_time", 0);
        main.pause().stop();
        waitUntil(() -> prefs("splash_ads_json").getLong("back_time", 0) > before);
        Field last = EyeCareManager.class.getDeclaredField("lastActiveTime");
        last.setAccessible(true);
        EyeCareManager manager = EyeCareManager.getInstance(main.get());
        Thread.sleep(1000); // the session end, on its own thread, stamps the manager's clock right after the preference
        // Example: minutes 9 puts both clocks 540000 ms in the past; minutes 2 puts them 120000 ms
        // back, under eight minutes.
        long then = System.currentTimeMillis() - minutes * 60000;
        prefs("splash_ads_json").edit().putLong("back_time", then).commit();
        // Both clocks are set to the same instant, so the resume sees one consistent time away.
        last.setLong(manager, then);
        main.restart().resume();
        // Null means resuming queued no screen; otherwise this is the intent it queued.
        return shadowOf(main.get()).getNextStartedActivity();
    }

    @Test
    public void splashAgainOnlyAfterEightMinutesAway() throws Exception {
        ActivityController<MainActivity> main = skipToNews();
        // Two minutes away is under the limit and nothing starts; nine minutes is over it and the
        // splash is queued.
        assertNull(awayAndBack(main, 2));
        Intent again = awayAndBack(main, 9);
        assertEquals(SplashAdsActivity.class.getName(), again.getComponent().getClassName());
        main.pause().stop().destroy();
    }

    @Test
    public void afterTheSplashTheNewsHomeOffersTheArticleLeftOpen() throws Exception {
        ActivityController<MainActivity> main = skipToNews();
        main.pause();
        // The article is opened over the paused home, as a tapped news row would, so it is the
        // screen the app is left from.
        ActivityController<NewsContentActivity> article = Robolectric.buildActivity(NewsContentActivity.class, tap("{\"_id\":\"20003\",\"doctype\":\"0\",\"showtype\":\"0\"}")).setup();
        main.stop();
        // The splash is built from the intent the article queued when resumed after nine minutes
        // away.
        ActivityController<SplashAdsActivity> splash = Robolectric.buildActivity(SplashAdsActivity.class, awayAndBack(article, 9)).setup();
        splash.get().findViewById(R.id.round_progressbar).performClick();
        splash.pause().stop().destroy();
        main.restart().resume();   // the splash finishes back to the news home
        // The offer appears as a popup window over the home after it resumes, so the test waits
        // for the application's latest popup.
        waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        View offer = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals("返回之前阅读的内容", ((TextView) offer.findViewById(R.id.tv_content_title)).getText().toString());
        // The close icon must be laid out with a size and an image, not only exist in the popup.
        assertImagesShow(offer, R.id.iv_close);
        main.pause().stop().destroy();
    }
}
