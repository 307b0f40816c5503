// Stand-in for the xservice_kit Flutter plugin (not the real library): the handlers registered for
// each service and message name.
package bradelia.taobao.com.xservicekit.service;

import java.util.HashMap;
import java.util.Map;

import bradelia.taobao.com.xservicekit.handler.MessageHandler;

public class ServiceGateway {
    private static final ServiceGateway INSTANCE = new ServiceGateway();
    private final Map<String, MessageHandler> handlers = new HashMap<>();

    public static ServiceGateway sharedInstance() {
        return INSTANCE;
    }

    public synchronized void registerHandler(MessageHandler handler) {
        for (Object name : handler.handleMessageNames()) {
            handlers.put(handler.service() + "." + name, handler);
        }
    }
}
