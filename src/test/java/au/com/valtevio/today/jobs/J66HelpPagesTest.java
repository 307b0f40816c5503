package au.com.valtevio.today.jobs;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import au.com.valtevio.today.AppTest;
import au.com.valtevio.today.R;
import au.com.valtevio.today.WebViewActivity;
import au.com.valtevio.today.activity.about.MyAboutIndexActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** J66: the About screen opens each help page in WebViewActivity, at the address the app's config gives. */
public class J66HelpPagesTest extends AppTest {

    private Intent tap(MyAboutIndexActivity about, int id) {
        about.findViewById(id).performClick();
        return shadowOf(about).getNextStartedActivity();
    }

    @Test
    public void helpPageComesFromConfigAndShowsInWebView() {
        MyAboutIndexActivity about = Robolectric.buildActivity(MyAboutIndexActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MyAboutIndexActivity.class)).setup().get();
        assertControlsShow(about);
        waitUntil(() -> tap(about, R.id.tv_disclaimer).getStringExtra("url").startsWith(server.baseUrl()));
        Intent open = tap(about, R.id.tv_disclaimer);
        assertEquals(server.baseUrl().replaceAll("/$", "") + "/h5/disclaimer.html", open.getStringExtra("url"));

        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, open).setup().get();
        assertEquals("免责声明", ((TextView) page.findViewById(R.id.head_title)).getText().toString());
        assertControlsShow(page);
        assertEquals(open.getStringExtra("url"), shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    @Test
    public void entryMissingFromConfigKeepsItsBuiltInAddress() {
        MyAboutIndexActivity about = Robolectric.buildActivity(MyAboutIndexActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MyAboutIndexActivity.class)).setup().get();
        waitUntil(() -> tap(about, R.id.tv_privacystatement).getStringExtra("url").startsWith(server.baseUrl()));
        assertEquals("http://www.company-portal.example/wap/joinus.php", tap(about, R.id.tv_join).getStringExtra("url"));
    }
}
