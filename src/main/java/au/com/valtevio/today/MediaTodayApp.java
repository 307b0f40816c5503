package au.com.valtevio.today;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import au.com.valtevio.today.utils.EyeCareManager;
import au.com.valtevio.today.utils.HttpDataUtils;

import com.vanniktech.emoji.EmojiManager;
import com.vanniktech.emoji.google.GoogleEmojiProvider;

/**
 * The application class: keeps the instance for the static context accessors, holds the running
 * MainActivity (set in its onCreate), sets up the file downloader on the app's OkHttp client and hands
 * the activity lifecycle to EyeCareManager.
 */
public class MediaTodayApp extends Application {

    private static MediaTodayApp instance;
    public static MainActivity mainActivity;

    public static MediaTodayApp getInstance() {
        return instance;
    }

    public static Context getAppContext() {
        return instance.getApplicationContext();
    }

    public static Context getContext() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        HttpDataUtils.initDownloader(this);
        // The comment boxes use the emoji library's views, which need an emoji set installed first.
        EmojiManager.install(new GoogleEmojiProvider());
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                EyeCareManager.getInstance(activity).onActivityCreated(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
                EyeCareManager.getInstance(activity).onActivityStarted(activity);
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
                EyeCareManager.getInstance(activity).onActivityPaused(activity);
            }

            @Override
            public void onActivityStopped(Activity activity) {
                EyeCareManager.getInstance(activity).onActivityStopped(activity);
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }
}
