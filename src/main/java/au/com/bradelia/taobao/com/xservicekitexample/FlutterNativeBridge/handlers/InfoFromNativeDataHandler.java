/*
 * Answers the "getInfoFromNativeData" call registered under the shared "FlutterNativeBridge"
 * plugin name. onMethodCall takes the "params" map from the arguments, and sendInfo turns its
 * "authorInfo" and "info" maps into display strings. It looks up a city in
 * MainActivity.domainCityJson by domain_id and global_placa, formats two timestamps, and sends the
 * map through result.success once. register() adds one instance to ServiceGateway, and context is only
 * stored and returned.
 */
package au.com.bradelia.taobao.com.xservicekitexample.FlutterNativeBridge.handlers;

import au.com.valtevio.today.MainActivity;
import au.com.valtevio.today.utils.BaseUtils;
import au.com.valtevio.today.utils.UserUtils;

import bradelia.taobao.com.xservicekit.handler.MessageHandler;
import bradelia.taobao.com.xservicekit.handler.MessageResult;

import bradelia.taobao.com.xservicekit.service.ServiceGateway;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class InfoFromNativeDataHandler implements MessageHandler<Map> {
    private Object context = null;

    public static void register() {
        ServiceGateway.sharedInstance().registerHandler(new InfoFromNativeDataHandler());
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
        methodNames.add("getInfoFromNativeData");
        return methodNames;
    }

    @Override
    public Object getContext() {
        return context;
    }

    @Override
    public boolean onMethodCall(String method, Map arguments, MessageResult<Map> result) {
        Map params = (Map)arguments.get("params");
        sendInfo(result, params);
        return true;
    }
    private boolean sendInfo(MessageResult<Map> result, Map params) {

        Map map = new HashMap();
        Map authorInfo = (Map) params.get("authorInfo");
        Map info = (Map) params.get("info");
        try {
            // The whole city lookup sits in a try with an empty catch. A missing domain entry, a
            // null "info" or bad JSON therefore leaves "address" out of the map instead of failing
            // the call.
            JSONObject jsonObject = MainActivity.domainCityJson.getJSONObject((String) info.get("domain_id"));
            // When the domain exists but has no entry for global_placa, "address" is sent as an
            // empty string rather than omitted.
            String city = "";
            String placa = (String) info.get("global_placa");
            if (jsonObject.has(placa)) {
                city = jsonObject.getString(placa);
            }
            map.put("address", city);
        } catch (Exception ex) {

        }
        Object author = authorInfo.get("created");
        // "created" is turned into text and then parsed as an int. A missing value becomes "null"
        // and cannot be parsed, so "str_u_created" is left out of the map.
        try {
            map.put("str_u_created", UserUtils.formatElapsedTime(Integer.parseInt("" + author)));
        } catch (NumberFormatException ex) {

        }
        Object timeStamp = info.get("changed");
        // "changed" is passed on as text, so a missing value arrives as "null".
        map.put("str_t_changed", BaseUtils.formatTimeAgoWithDate("" + timeStamp));
        result.success(map);
        return true;
    }

}
