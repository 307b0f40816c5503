// Stand-in for OneSignal 4's Huawei bridge: a new HMS token becomes the push token, and a received HMS
// message becomes a notification whose additional data is the message's custom data ("custom"."a" in
// OneSignal's payload, else the whole data object), handed to OneSignal's opened handler (not the real
// library).
package com.onesignal;

import android.content.Context;

import com.huawei.hms.push.RemoteMessage;

import org.json.JSONException;
import org.json.JSONObject;

public class OneSignalHmsEventBridge {

    public static void onNewToken(Context context, String token) {
        OneSignal.initWithContext(context);
        OneSignal.onNewPushToken(token);
    }

    public static void onMessageReceived(Context context, RemoteMessage message) {
        OneSignal.initWithContext(context);
        String raw = message.getData();
        if (raw == null) {
            return;
        }
        JSONObject data;
        try {
            data = new JSONObject(raw);
        } catch (JSONException e) {
            return;
        }
        JSONObject custom = data.optJSONObject("custom");
        JSONObject additional = custom == null ? null : custom.optJSONObject("a");
        OneSignal.onPushOpened(new OSNotification(additional != null ? additional : data));
    }
}
