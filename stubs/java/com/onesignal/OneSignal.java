// Stand-in for OneSignal 4: keeps the app id, a player id made once per installation, the external
// user id, the tags and the push token in the app's preferences, and hands each push given to it (see
// OneSignalHmsEventBridge) to the notification-opened handler; pushes that arrive before a handler is
// set wait for it (not the real library).
package com.onesignal;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

public class OneSignal {

    public interface OSNotificationOpenedHandler {
        void notificationOpened(OSNotificationOpenedResult result);
    }

    private static String appId;
    private static SharedPreferences prefs;
    private static OSNotificationOpenedHandler openedHandler;
    private static final List<OSNotificationOpenedResult> pendingOpened = new ArrayList<>();
    private static boolean unsubscribeWhenDisabled;
    private static boolean userConsent;
    private static boolean locationShared = true;

    public static void setAppId(String id) {
        appId = id;
    }

    public static synchronized void initWithContext(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("OneSignal", Context.MODE_PRIVATE);
        if (prefs.getString("player_id", null) == null) {
            prefs.edit().putString("player_id", UUID.randomUUID().toString()).apply();
        }
    }

    public static synchronized void setNotificationOpenedHandler(OSNotificationOpenedHandler handler) {
        openedHandler = handler;
        if (handler != null) {
            for (OSNotificationOpenedResult result : pendingOpened) {
                deliver(result);
            }
            pendingOpened.clear();
        }
    }

    public static void unsubscribeWhenNotificationsAreDisabled(boolean set) {
        unsubscribeWhenDisabled = set;
    }

    public static void provideUserConsent(boolean consent) {
        userConsent = consent;
    }

    public static void setLocationShared(boolean enable) {
        locationShared = enable;
    }

    /** Merges the given keys into the stored tags; an empty value deletes its key. */
    public static synchronized void sendTags(JSONObject keyValues) {
        if (prefs == null || keyValues == null) {
            return;
        }
        try {
            JSONObject tags = new JSONObject(prefs.getString("tags", "{}"));
            Iterator<String> keys = keyValues.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                String value = keyValues.optString(key, "");
                if (value.isEmpty()) {
                    tags.remove(key);
                } else {
                    tags.put(key, value);
                }
            }
            prefs.edit().putString("tags", tags.toString()).apply();
        } catch (JSONException ignored) {
            // Stored tags are always written by this method, so they parse.
        }
    }

    public static synchronized void setExternalUserId(String externalId) {
        if (prefs != null) {
            prefs.edit().putString("external_user_id", externalId).apply();
        }
    }

    /** Null until initWithContext has run, as in the SDK. */
    public static synchronized OSDeviceState getDeviceState() {
        return prefs == null ? null : new OSDeviceState(prefs.getString("player_id", null));
    }

    static synchronized void onNewPushToken(String token) {
        if (prefs != null) {
            prefs.edit().putString("push_token", token).apply();
        }
    }

    static synchronized void onPushOpened(OSNotification notification) {
        OSNotificationOpenedResult result = new OSNotificationOpenedResult(notification);
        if (openedHandler == null) {
            pendingOpened.add(result);
        } else {
            deliver(result);
        }
    }

    private static void deliver(final OSNotificationOpenedResult result) {
        final OSNotificationOpenedHandler handler = openedHandler;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                handler.notificationOpened(result);
            }
        });
    }
}
