/*
 * Sets up the Flutter-to-native bridge in one static call: it first runs
 * BridgeServiceManager.init() and then has each handler class register itself, one after another,
 * in a fixed order.
 */
package au.com.bradelia.taobao.com.xservicekitexample.FlutterNativeBridge.service;

import au.com.bradelia.taobao.com.xservicekitexample.FlutterNativeBridge.handlers.FlutterNativeBridgeHandler;
import au.com.bradelia.taobao.com.xservicekitexample.FlutterNativeBridge.handlers.InfoFromNativeDataHandler;
import au.com.bradelia.taobao.com.xservicekitexample.FlutterNativeBridge.handlers.NativeShareDataHandler;
import au.com.bradelia.taobao.com.xservicekitexample.FlutterNativeBridge.handlers.NetComParamsHandler;
import au.com.bradelia.taobao.com.xservicekitexample.FlutterNativeBridge.handlers.UserInfoHandler;
import au.com.bradelia.taobao.com.xservicekitexample.FlutterNativeBridge.handlers.JumpToNativeHandler;

public class BridgeInitializer {

    /**
     * Static and stateless, so every call repeats the whole init-and-register sequence.
     */
    public static void initHandlers() {
        BridgeServiceManager.init();
        FlutterNativeBridgeHandler.register();
        NetComParamsHandler.register();
        InfoFromNativeDataHandler.register();
        UserInfoHandler.register();
        NativeShareDataHandler.register();
        JumpToNativeHandler.register(); //Handle jump to the Native.
    }
}
