/*
 * Runnable that reads the app id from AGConnectServicesConfig, requests an HCM token through
 * HmsInstanceId and passes the activity and token to OneSignalHmsEventBridge.onNewToken. Exceptions from the token request are
 * swallowed, while a failure while reading the app id propagates.
 */
package au.com.valtevio.today.activity.welcome;

import com.huawei.agconnect.config.AGConnectServicesConfig;
import com.huawei.hms.aaid.HmsInstanceId;
import com.onesignal.OneSignalHmsEventBridge;

class HuaweiTokenFetcher implements Runnable {
    final WelcomeActivity activity;

    HuaweiTokenFetcher(WelcomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        String appId = AGConnectServicesConfig.fromContext(activity).getString("client/app_id");
        try {
            HmsInstanceId instance = HmsInstanceId.getInstance(activity.getApplicationContext());
            String token = instance.getToken(appId, "HCM");
            OneSignalHmsEventBridge.onNewToken(activity, token);
        } catch (Exception ignore) {
        }
    }
}
