/*
 * Answers "getUserInfoFromNativeData" with the current user as a plain map, or null when the login
 * check on the top activity fails. toMap serializes the UserBean with Gson and parses that JSON
 * back with fastjson, so the map keys are the field names Gson writes. The caller must treat a
 * null result as not logged in.
 */
package au.com.bradelia.taobao.com.xservicekitexample.FlutterNativeBridge.handlers;

import android.app.Activity;

import au.com.valtevio.today.UserSession;
import au.com.valtevio.today.beans.user.UserBean;
import au.com.valtevio.today.utils.BaseUtils;
import au.com.valtevio.today.utils.ActivityStack;

import bradelia.taobao.com.xservicekit.handler.MessageHandler;
import bradelia.taobao.com.xservicekit.handler.MessageResult;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.parser.Feature;
import com.google.gson.Gson;

import bradelia.taobao.com.xservicekit.service.ServiceGateway;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class UserInfoHandler implements MessageHandler<Map> {
    private Object context = null;

    public static void register() {
        ServiceGateway.sharedInstance().registerHandler(new UserInfoHandler());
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
        methodNames.add("getUserInfoFromNativeData");
        return methodNames;
    }

    @Override
    public Object getContext() {
        return context;
    }

    @Override
    public boolean onMethodCall(String method, Map arguments, MessageResult<Map> result) {
        Map params = (Map)arguments.get("params");
        sendUserInfo(result, params);
        return true;
    }

    private boolean sendUserInfo(MessageResult<Map> result, Map params) {
        Activity currentActivity = ActivityStack.getInstance().getTopActivity();
        if (BaseUtils.refreshLoginState(currentActivity)) {
            UserBean currentUser = UserSession.currentUser;
            try{
                // If the conversion throws, the exception is only printed and result is never
                // called for this request.
                Map userInfo = toMap(currentUser);
                result.success(userInfo);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else {
            // null is sent on purpose, so the caller always gets an answer when the user is not
            // logged in.
            result.success(null);
        }
        return true;
    }

    /**
     * The input is serialized with Gson and the text parsed back by fastjson. The returned
     * JSONObject implements Map<String, Object>.
     */
    public Map<String, Object> toMap(Object object) throws Exception {
        Gson gson = new Gson();
        // numbers are parsed as plain numbers, not BigDecimal
        JSON.DEFAULT_PARSER_FEATURE &= ~Feature.UseBigDecimal.mask;
        return JSON.parseObject(gson.toJson(object));
    }
}
