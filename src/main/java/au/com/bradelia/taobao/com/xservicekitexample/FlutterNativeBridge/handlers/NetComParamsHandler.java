/*
 * Answers "getNetComParams" with the common request parameters the caller needs for its own
 * network requests. Every value is read from static app state (UrlConfig, UserSession,
 * AppSettings) at the moment of the call, so later changes show up on the next call. All values
 * are strings except the boolean "isOnlineServer". The "params" argument is not used.
 */
package au.com.bradelia.taobao.com.xservicekitexample.FlutterNativeBridge.handlers;

import android.text.TextUtils;

import au.com.valtevio.today.AppSettings;
import au.com.valtevio.today.UserSession;
import au.com.valtevio.today.utils.BaseUtils;
import au.com.valtevio.today.utils.UrlConfig;
import au.com.valtevio.today.utils.ActivityStack;

import bradelia.taobao.com.xservicekit.handler.MessageHandler;
import bradelia.taobao.com.xservicekit.handler.MessageResult;

import bradelia.taobao.com.xservicekit.service.ServiceGateway;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NetComParamsHandler implements MessageHandler<Map> {
    private Object context = null;

    public static void register() {
        ServiceGateway.sharedInstance().registerHandler(new NetComParamsHandler());
    }

    @Override
    public void setContext(Object context) {
        this.context = context;
    }

    @Override
    public String service() {
        return "FlutterNativeBridge";
    }

    @Override
    public List<String> handleMessageNames() {
        List<String> methodNames = new ArrayList();
        methodNames.add("getNetComParams");
        return methodNames;
    }

    @Override
    public Object getContext() {
        return context;
    }

    @Override
    public boolean onMethodCall(String method, Map arguments, MessageResult<Map> result) {
        Map params = (Map)arguments.get("params");
        sendNetParams(result, params);
        return true;
    }

    private boolean sendNetParams(MessageResult<Map> result, Map params) {
        Map map = new HashMap();
        // The last character of appBaseUrl is removed, so a base URL ending in "/" is sent without
        // it. An empty appBaseUrl would throw StringIndexOutOfBoundsException.
        map.put("baseUrl", UrlConfig.appBaseUrl.substring(0, UrlConfig.appBaseUrl.length() - 1));
        map.put("sbtype", "2");
        // A null or empty token is sent as "", so the key is always present.
        map.put("token", TextUtils.isEmpty(UserSession.token) ? "" : UserSession.token);
        map.put("vsion", "" + 2);
        // The device id is read with the current top activity as context.
        map.put("sbID", BaseUtils.loadClientId(ActivityStack.getInstance().getTopActivity()));
        map.put("isOnlineServer", Boolean.valueOf(true));
        map.put("version", "202211263");
        map.put("domain_id", AppSettings.currentThemeId + "");
        // A non-zero pendingState wins; otherwise the current theme id is used. For example,
        // pendingState 0 with theme 5 gives "5", and pendingState 3 gives "3".
        map.put("state_id", (AppSettings.pendingState == 0 ? AppSettings.currentThemeId : AppSettings.pendingState) + "");
        result.success(map);
        return true;
    }

}
