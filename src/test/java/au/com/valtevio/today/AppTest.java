package au.com.valtevio.today;

import android.content.Context;

import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import stubs.server.StubServer;

/**
 * Base of the job tests: the app under Robolectric against the stand-in server (stubs/server), which
 * the app reaches through its own domain settings and, for the hosts its code names, the JVM proxy.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected static StubServer server;

    @Before
    public void pointAppAtServer() throws Exception {
        if (server == null) {
            server = StubServer.start(0);
            server.useAsProxy();
        }
        String base = server.baseUrl();
        RuntimeEnvironment.getApplication().getSharedPreferences("domain_setting", Context.MODE_PRIVATE).edit()
                .putString("httpserver", base).putString("httpserverimg", base).putString("jsonurl", base)
                .putString("imgUrl", base).putString("logsUrl", base).commit();
    }

    /** Runs the main looper until the condition holds: network calls finish on their own threads. */
    protected static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
