/*
 * Relays Huawei push events to OneSignal: each incoming message and each new push token goes first
 * to the base HmsMessageService handler, then to OneSignalHmsEventBridge with this service as the
 * context.
 */
package au.com.valtevio.today.server;

import com.huawei.hms.push.HmsMessageService;
import com.huawei.hms.push.RemoteMessage;
import com.onesignal.OneSignalHmsEventBridge;

public class OneHMSMessageService extends HmsMessageService {
    /**
     * Phát hiện khi nhận một thông điệp từ HMS.
     */
    @Override
    public void onMessageReceived(RemoteMessage message) {
        super.onMessageReceived(message);

        OneSignalHmsEventBridge.onMessageReceived(this, message);
    }

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);

        OneSignalHmsEventBridge.onNewToken(this, token);
    }
}
