// Stand-in for FlutterBoost 3 (not the real library): setup makes the engine and keeps the app's
// delegate; open hands a Flutter page to the delegate, which starts its container activity.
package com.idlefish.flutterboost;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.Map;

import io.flutter.embedding.engine.FlutterEngine;

public class FlutterBoost {
    public interface Callback {
        void onStart(FlutterEngine engine);
    }

    private static final FlutterBoost INSTANCE = new FlutterBoost();
    private FlutterEngine engine;
    private FlutterBoostDelegate delegate;
    private Activity topActivity;
    private Application application;

    public static FlutterBoost instance() {
        return INSTANCE;
    }

    public void setup(Application application, FlutterBoostDelegate delegate, Callback callback, FlutterBoostSetupOptions options) {
        this.delegate = delegate;
        if (engine == null) {
            engine = new FlutterEngine(application);
        }
        if (this.application != application) {
            this.application = application;
            application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                public void onActivityCreated(Activity activity, Bundle state) { topActivity = activity; }
                public void onActivityStarted(Activity activity) { }
                public void onActivityResumed(Activity activity) { topActivity = activity; }
                public void onActivityPaused(Activity activity) { }
                public void onActivityStopped(Activity activity) { }
                public void onActivitySaveInstanceState(Activity activity, Bundle state) { }
                public void onActivityDestroyed(Activity activity) { if (topActivity == activity) topActivity = null; }
            });
        }
        if (callback != null) callback.onStart(engine);
    }

    public FlutterEngine getEngine() {
        return engine;
    }

    public Activity currentActivity() {
        return topActivity;
    }

    public void open(String pageName, Map<String, Object> arguments) {
        delegate.pushFlutterRoute(new FlutterBoostRouteOptions(pageName, arguments, 0, String.valueOf(System.currentTimeMillis())));
    }
}
