// Stand-in for the xservice_kit Flutter plugin (not the real library): a native handler of the
// named messages of one service.
package bradelia.taobao.com.xservicekit.handler;

import java.util.List;
import java.util.Map;

public interface MessageHandler<T> {
    boolean onMethodCall(String name, Map args, MessageResult<T> result);

    List<String> handleMessageNames();

    String service();

    Object getContext();

    void setContext(Object context);
}
