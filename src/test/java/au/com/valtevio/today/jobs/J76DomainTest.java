package au.com.valtevio.today.jobs;

import static org.junit.Assert.assertEquals;


import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import au.com.valtevio.today.AppTest;
import au.com.valtevio.today.activity.welcome.WelcomeActivity;
import au.com.valtevio.today.utils.ContentCache;
import au.com.valtevio.today.utils.UrlConfig;

/** J76: at start the app fetches the domain table from its config host and switches to the hosts it names. */
public class J76DomainTest extends AppTest {

    private File table() {
        return new File(ContentCache.getInstance().getCacheDirectory(RuntimeEnvironment.getApplication()), "domainItem.json");
    }

    /** Starts the app with hosts from an earlier table kept in its settings. */
    private void startWith(String configHost) {
        waitUntil(() -> table().exists()); // the base class's own fetch is done
        ShadowLooper.idleMainLooper();
        table().delete();
        prefs("domain_setting").edit().putString("httpserver", "https://old-api.example/")
                .putString("logsUrl", "https://old-logs.example/").putString("jsonurl", configHost).commit();
        freshStart();
        Robolectric.buildActivity(WelcomeActivity.class, launcher()).create();
        assertEquals("the kept hosts apply at once", "https://old-api.example/", UrlConfig.appBaseUrl);
    }

    @Test
    public void startSwitchesToTheTablesHosts() {
        startWith(server.baseUrl());
        waitUntil(() -> server.baseUrl().equals(UrlConfig.appBaseUrl));
        assertEquals(server.baseUrl(), UrlConfig.logsBaseUrl);
        assertEquals(server.baseUrl(), prefs("domain_setting").getString("httpserver", ""));
    }

    @Test
    public void unreachableConfigHostFallsBackToTheNext() {
        startWith(server.baseUrl() + "gone/");
        waitUntil(() -> table().exists() && server.baseUrl().equals(UrlConfig.appBaseUrl));
        assertEquals(server.baseUrl(), prefs("domain_setting").getString("httpserver", ""));
    }
}
