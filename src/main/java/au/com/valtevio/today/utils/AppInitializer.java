package au.com.valtevio.today.utils;

import android.app.Application;

import au.com.bradelia.taobao.com.xservicekitexample.FlutterNativeBridge.service.BridgeInitializer;

/**
 * The last step of WelcomeActivity.startApp: starts what no screen starts itself, once per process.
 * The Flutter bridge's handlers are registered here, after FlutterBoost has been set up.
 */
public class AppInitializer {

    private static boolean initialized;

    public static synchronized void init(Application application) {
        if (initialized) {
            return;
        }
        initialized = true;
        BridgeInitializer.initHandlers();
    }
}
