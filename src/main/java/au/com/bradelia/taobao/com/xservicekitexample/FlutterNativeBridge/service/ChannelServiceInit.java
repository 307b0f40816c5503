/*
 * Native-to-Flutter events of the bridge: sendEvent passes a named event with its arguments to the
 * Flutter side over the ChannelService method channel, the call name being the event's name
 * (event_native_user_login, event_update_account, event_refresh_nativedata ...). Events sent before
 * the bridge is set up (BridgeServiceManager.init) or while no Flutter engine runs are dropped;
 * Flutter pages read the current state when they open.
 */
package au.com.bradelia.taobao.com.xservicekitexample.FlutterNativeBridge.service;

import flutter.channel.FlutterChannelRegistry;

import java.util.Map;

public class ChannelServiceInit {
    public static final String CHANNEL = "FlutterNativeBridge/ChannelService";
    private static final ChannelServiceInit instance = new ChannelServiceInit();

    public static ChannelServiceInit getInstance() {
        return instance;
    }

    public void sendEvent(String name, Map args) {
        FlutterChannelRegistry.getInstance().invokeMethod(name, args, CHANNEL, null);
    }
}
