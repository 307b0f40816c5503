/*
 * Robolectric tests of the About screen's help links. Each test builds MyAboutIndexActivity,
 * clicks a link view and reads the "url" extra of the Intent that click starts. It first waits
 * until a link points at the test server, since the addresses can change after the screen is set
 * up. The first test then starts WebViewActivity with that Intent and checks its title and loaded
 * URL, and that the server's page for each other entry carries the entry's title. The last test
 * checks that the page's JS bridge gives the session token only until the page moves to another
 * host.
 */
package au.com.valtevio.today.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import au.com.valtevio.today.AppTest;
import au.com.valtevio.today.R;
import au.com.valtevio.today.UserSession;
import au.com.valtevio.today.WebViewActivity;
import au.com.valtevio.today.activity.about.MyAboutIndexActivity;

import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** J66: the About screen opens each help page in WebViewActivity, at the address the app's config gives. */
public class J66HelpPagesTest extends AppTest {

    /**
     * Clicks the view and returns the Intent that Robolectric's shadow recorded as started. Each
     * call takes that Intent off the shadow's list, so two taps give two separate Intents. If the
     * click started nothing the result is null, and callers that call getStringExtra on it will
     * throw.
     */
    private Intent tap(MyAboutIndexActivity about, int id) {
        about.findViewById(id).performClick();
        return shadowOf(about).getNextStartedActivity();
    }

    @Test
    public void helpPageComesFromConfigAndShowsInWebView() throws Exception {
        MyAboutIndexActivity about = Robolectric.buildActivity(MyAboutIndexActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MyAboutIndexActivity.class)).setup().get();
        assertControlsShow(about);
        // Every check in this wait is a fresh tap, so the tap on the next line produces a new
        // Intent rather than reusing one from the wait.
        waitUntil(() -> tap(about, R.id.tv_disclaimer).getStringExtra("url").startsWith(server.baseUrl()));
        Intent open = tap(about, R.id.tv_disclaimer);
        assertEquals(server.baseUrl().replaceAll("/$", "") + "/h5/disclaimer.html", open.getStringExtra("url"));

        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, open).setup().get();
        assertEquals("免责声明", ((TextView) page.findViewById(R.id.head_title)).getText().toString());
        assertControlsShow(page);
        // The WebView's last loaded URL must equal the extra exactly, so the page loads the
        // address it was given without changing it.
        assertEquals(open.getStringExtra("url"), shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());

        for (int id : new int[]{R.id.tv_us, R.id.tv_business, R.id.tv_call, R.id.tv_join}) {   // each opens a page with its title and text
            Intent entry = tap(about, id);
            String url = entry.getStringExtra("url");
            assertTrue(url, url.startsWith(server.baseUrl()));
            String html = new String(fetch(url.substring(server.baseUrl().length())), StandardCharsets.UTF_8);
            // Ties the title extra the app sends to the page the server returns: it must appear as
            // an h2 heading followed by a newline and a paragraph.
            assertTrue(html, html.contains("<h2>" + entry.getStringExtra("title") + "</h2>\n<p>"));
        }
    }

    @Test
    public void entryMissingFromConfigKeepsItsBuiltInAddress() {
        MyAboutIndexActivity about = Robolectric.buildActivity(MyAboutIndexActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MyAboutIndexActivity.class)).setup().get();
        // The wait uses a different entry as its sign that the config has arrived, so the brand
        // link is read only after the addresses could have been replaced.
        waitUntil(() -> tap(about, R.id.tv_privacystatement).getStringExtra("url").startsWith(server.baseUrl()));
        assertEquals("http://www.corp-site.example/ourclients.html", tap(about, R.id.tv_brand).getStringExtra("url"));
    }

    @Test
    public void helpPageGivesMySessionOnlyWhileItShowsTheAppsOwnSite() {
        // Logging in first gives UserSession.token a value for the bridge's answer to be compared
        // with.
        login();
        MyAboutIndexActivity about = Robolectric.buildActivity(MyAboutIndexActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MyAboutIndexActivity.class)).setup().get();
        waitUntil(() -> tap(about, R.id.tv_disclaimer).getStringExtra("url").startsWith(server.baseUrl()));
        WebView web = Robolectric.buildActivity(WebViewActivity.class, tap(about, R.id.tv_disclaimer)).setup().get().findViewById(R.id.webView);
        // The bridge is looked up under the interface name "SydneyToday" that the page registers
        // with the WebView.
        WebViewActivity.JsBridge bridge = (WebViewActivity.JsBridge) shadowOf(web).getJavascriptInterface("SydneyToday");
        assertEquals(UserSession.token, bridge.getToken());

        // Calling onPageStarted directly stands in for the WebView navigating. After it, token and
        // mobile come back as empty strings, not null.
        shadowOf(web).getWebViewClient().onPageStarted(web, "https://www.partner.example/offer", null);   // the page moves to another site
        assertEquals("", bridge.getToken());
        assertEquals("", bridge.getMobile());
    }
}
