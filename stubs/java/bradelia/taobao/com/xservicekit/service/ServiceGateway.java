// Stand-in for the xservice_kit Flutter plugin (not the real library): the handlers registered for
// each service and message name. Each service answers on a method channel of its own name on the
// running Flutter engine's messenger: a call's method is the message name, its arguments the map
// handed to the handler, and the handler's MessageResult answers the call.
package bradelia.taobao.com.xservicekit.service;

import java.util.HashMap;
import java.util.Map;

import bradelia.taobao.com.xservicekit.handler.MessageHandler;
import bradelia.taobao.com.xservicekit.handler.MessageResult;

import com.idlefish.flutterboost.FlutterBoost;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

public class ServiceGateway {
    private static final ServiceGateway INSTANCE = new ServiceGateway();
    private final Map<String, MessageHandler> handlers = new HashMap<>();

    public static ServiceGateway sharedInstance() {
        return INSTANCE;
    }

    public synchronized void registerHandler(MessageHandler handler) {
        String service = handler.service();
        for (Object name : handler.handleMessageNames()) {
            handlers.put(service + "." + name, handler);
        }
        if (FlutterBoost.instance().getEngine() != null) {
            new MethodChannel(FlutterBoost.instance().getEngine().getDartExecutor(), service)
                    .setMethodCallHandler((call, result) -> dispatch(service, call, result));
        }
    }

    @SuppressWarnings("unchecked")
    private void dispatch(String service, MethodCall call, final MethodChannel.Result result) {
        MessageHandler handler;
        synchronized (this) {
            handler = handlers.get(service + "." + call.method);
        }
        Map args = call.arguments instanceof Map ? (Map) call.arguments : new HashMap();
        if (handler == null || !handler.onMethodCall(call.method, args, new MessageResult<Object>() {
            @Override
            public void success(Object value) {
                result.success(value);
            }
        })) {
            result.notImplemented();
        }
    }
}
