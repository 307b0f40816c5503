/*
 * Sets up the bridge's service layer before the handlers register: attaches the channel registry
 * to the Flutter engine's messenger, once FlutterBoost has started one, and opens the
 * ChannelService channel that ChannelServiceInit sends its events on.
 */
package au.com.bradelia.taobao.com.xservicekitexample.FlutterNativeBridge.service;

import com.idlefish.flutterboost.FlutterBoost;

import flutter.channel.FlutterChannelRegistry;

public class BridgeServiceManager {

    public static void init() {
        FlutterChannelRegistry registry = FlutterChannelRegistry.getInstance();
        if (registry.getMessenger() == null && FlutterBoost.instance().getEngine() != null) {
            registry.setMessenger(FlutterBoost.instance().getEngine().getDartExecutor());
        }
        // Without a messenger yet, the channel is queued and created when one is set.
        registry.registerMethodChannel(ChannelServiceInit.CHANNEL);
    }
}
