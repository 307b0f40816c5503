/*
 * Tests two ways into the real-estate and yellow-page Flutter pages. In one, a loaded web page
 * calls its JavaScript bridge's openAds with an estate link, which must open the estate_main_page
 * route. In the other, a category tapped on the publish screen first asks for a login, then opens
 * yp_publish with the category id and server counts, and that page closes once the result route
 * opens. labelled finds the tappable view behind a visible label, and page builds the
 * FlutterActivity from its last start intent.
 */
package au.com.valtevio.today.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

import au.com.valtevio.today.AppTest;
import au.com.valtevio.today.LoginConfirmDialog;
import au.com.valtevio.today.MainActivity;
import au.com.valtevio.today.R;
import au.com.valtevio.today.ShadowGifInfoHandle;
import au.com.valtevio.today.WebActivity;
import au.com.valtevio.today.activity.FlutterActivity;
import au.com.valtevio.today.activity.life.LifePublishIndexActivity;
import au.com.valtevio.today.beans.life.PublishBean;
import au.com.valtevio.today.utils.ContentCache;
import au.com.valtevio.today.utils.NewsUtils;

import com.idlefish.flutterboost.FlutterBoost;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** J72: the real-estate and yellow-page Flutter pages, opened from an app link and from the publish screen. */
@Config(shadows = ShadowGifInfoHandle.class)
public class J72EstateYellowPagesTest extends AppTest {

    /** The view showing the given text, or the nearest of its parents that takes taps. */
    static View labelled(View root, String text) {
        // A matching TextView is walked up to its first ancestor that has a click listener, so the
        // label must sit in or under such a view for the loop to end.
        if (root instanceof TextView && ((TextView) root).getText().toString().equals(text)) {
            View tappable = root;
            while (!tappable.hasOnClickListeners()) tappable = (View) tappable.getParent();
            return tappable;
        }
        // The search is depth-first over children in order, and the first hit is returned, so with
        // two equal labels the earlier one in the tree wins. A view that is not a group and does
        // not match gives null.
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View hit = labelled(((ViewGroup) root).getChildAt(i), text);
            if (hit != null) return hit;
        }
        return null;
    }

    private static FlutterActivity page() {
        return Robolectric.buildActivity(FlutterActivity.class, started(FlutterActivity.class)).setup().get();
    }

    @Test
    public void estateLinkInAPageOpensTheEstatePage() {
        startToMain();
        // The link is opened from a plain set-up Activity. The WebActivity this starts is then
        // built from its start intent.
        NewsUtils.openUrl(Robolectric.buildActivity(Activity.class).setup().get(), server.baseUrl() + "h5/unlock.html");
        WebActivity web = Robolectric.buildActivity(WebActivity.class, started(WebActivity.class)).setup().get();
        ((WebActivity.JsBridge) shadowOf((WebView) web.findViewById(R.id.webView)).getJavascriptInterface("SydneyToday")).openAds("https://www.site-one.example/estate", "0");
        // openAds with the estate link and "0" must lead to the estate Flutter page.
        assertEquals("estate_main_page", page().getUrl());
    }

    @Test
    public void yellowPagePublishOpensWithTheServersCountsAndClosesWhenDone() {
        MainActivity main = startToMain();
        // The publish button is tapped only once the posts700.json config is cached, and the label
        // search below runs on the screen opened after that.
        waitUntil(() -> ContentCache.getInstance().loadObject("http://cdn.example/config/appInfo/posts700.json", main, PublishBean.class) != null);
        main.findViewById(R.id.post_action).performClick();
        LifePublishIndexActivity publish = Robolectric.buildActivity(LifePublishIndexActivity.class,
                started(LifePublishIndexActivity.class)).setup().get();
        labelled(publish.findViewById(R.id.container1), "装修").performClick();
        // Logged out, the category tap shows the login dialog instead of opening the page.
        assertTrue("publishing needs a login", ShadowDialog.getLatestDialog() instanceof LoginConfirmDialog);

        login();
        try {
            Thread.sleep(1000); // taps closer than 0.9 s apart count as one
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        // The same label tapped after login and after the pause now opens the publish page.
        labelled(publish.findViewById(R.id.container1), "装修").performClick();
        FlutterActivity page = page();
        assertEquals("yp_publish", page.getUrl());
        Map params = page.getPageParams();
        // cateId 5001 and max_nums 20 are the counts the test server sends, compared as Integers.
        assertEquals(5001, params.get("cateId"));
        assertEquals(20, ((Map) params.get("postSituationData")).get("max_nums"));

        // the page shows its result page: the publish page closes
        FlutterBoost.instance().open("yp_publish_result", new HashMap<>());
        // Opening the result route must finish the publish page.
        assertTrue(page.isFinishing());
    }
}
