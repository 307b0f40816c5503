/*
 * Answers "getNativeShareData" by collecting cached configuration documents into one map for the
 * caller. Each document is read through ContentCache.readCachedOrAsset by its URL and parsed with
 * fastjson. It is added under its key only when the cached text is non-empty, so the receiver must
 * tolerate missing keys. The merchant domain, node field definitions and a fixed upload URL are
 * then added, and the map is delivered once through result.success. The "params" argument is
 * passed along but never read.
 */
package au.com.bradelia.taobao.com.xservicekitexample.FlutterNativeBridge.handlers;

import android.content.Context;
import android.text.TextUtils;

import au.com.valtevio.today.MediaTodayApp;
import au.com.valtevio.today.repository.ConfigRepository;
import au.com.valtevio.today.utils.ActivityStack;
import au.com.valtevio.today.utils.ContentCache;
import au.com.valtevio.today.utils.FileUtil2;

import bradelia.taobao.com.xservicekit.handler.MessageHandler;
import bradelia.taobao.com.xservicekit.handler.MessageResult;

import com.alibaba.fastjson.JSON;

import bradelia.taobao.com.xservicekit.service.ServiceGateway;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NativeShareDataHandler implements MessageHandler<Map> {
    private Object context = null;

    public static void register() {
        ServiceGateway.sharedInstance().registerHandler(new NativeShareDataHandler());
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
        methodNames.add("getNativeShareData");
        return methodNames;
    }

    @Override
    public Object getContext() {
        return context;
    }

    @Override
    public boolean onMethodCall(String method, Map arguments, MessageResult<Map> result) {
        Map params = (Map) arguments.get("params");
        sendShareData(result, params);
        return true;
    }

    private boolean sendShareData(MessageResult<Map> result, Map params) {
        // The top activity is preferred as the Context. The application context is used only when
        // the activity stack is empty.
        Context context = ActivityStack.getInstance().getTopActivity();
        if(context == null) {
            context = MediaTodayApp.getAppContext();
        }
        ContentCache configManager = ContentCache.getInstance();
        Map data = new HashMap();
        // The first four lookups use the context chosen above. The last four always use the
        // application context.
        String sortDtdata = configManager.readCachedOrAsset("http://cdn.example/config/appInfo/sortDtdata.json", context);
        if (!TextUtils.isEmpty(sortDtdata)) {
            // fastjson returns a JSONObject, which is a Map, for object text. A cached document
            // whose top level is an array would fail this cast.
            data.put("sortDtdata", (Map) JSON.parse(sortDtdata));
        }
        String lifeIndex = configManager.readCachedOrAsset("http://cdn.example/config/appInfo/lifeIndex.json", context);
        if (!TextUtils.isEmpty(lifeIndex)) {
            data.put("lifeIndex", (Map) JSON.parse(lifeIndex));
        }
        String sectionType = configManager.readCachedOrAsset("http://cdn.example/config/appInfo/sectionType.json", context);
        if (!TextUtils.isEmpty(sectionType)) {
            // The key sent to the caller differs from the file name: sectionType.json is delivered
            // as "allSectionTypeData".
            data.put("allSectionTypeData", (Map) JSON.parse(sectionType));
        }
        String tidVsName = configManager.readCachedOrAsset("http://cdn.example/config/appInfo/tidVsName.json", context);
        if (!TextUtils.isEmpty(tidVsName)) {
            data.put("tidVsName", (Map) JSON.parse(tidVsName));
        }
        String domainVsCity = configManager.readCachedOrAsset("http://cdn.example/config/appInfo/domainVsCity.json", MediaTodayApp.getAppContext());
        if (!TextUtils.isEmpty(domainVsCity)) {
            // domainVsCity.json is delivered under the key "citys".
            data.put("citys", (Map) JSON.parse(domainVsCity));
        }
        String yellowDD = configManager.readCachedOrAsset("http://cdn.example/config/appInfo/yellowDD.json", MediaTodayApp.getAppContext());
        if (!TextUtils.isEmpty(yellowDD)) {
            data.put("yellowDD", (Map) JSON.parse(yellowDD));
        }
        String yellowpageIndex = configManager.readCachedOrAsset("http://cdn.example/config/appInfo/yellowpageIndex.json", MediaTodayApp.getAppContext());
        if (!TextUtils.isEmpty(yellowpageIndex)) {
            data.put("yellowpageIndex", (Map) JSON.parse(yellowpageIndex));
        }
        String postYellowpage = configManager.readCachedOrAsset("http://cdn.example/config/appInfo/postYellowpage.json", MediaTodayApp.getAppContext());
        if (!TextUtils.isEmpty(postYellowpage)) {
            data.put("postYellowpage", (Map) JSON.parse(postYellowpage));
        }
        ConfigRepository merchantDomain = ConfigRepository.getInstance();

        data.put("merchantDomain", merchantDomain.getMerchantDomain());
        // Passing false makes readNodeFields try the downloaded copy in the cache directory first.
        Map nodeFields = readNodeFields(context, false);
        data.put("nodeFields", nodeFields);
        // The upload URL is a fixed value and does not come from any cached configuration.
        data.put("uploadUrl", "http://images.example/");
        result.success(data);
        return true;
    }
    // reads the downloaded file, falling back to the bundled asset when that fails
    private Map<String,Object> readNodeFields(Context context, boolean flag) {
        try {
            if (flag) {
                // The bundled asset with the same file name is parsed, and only its "data" object
                // is returned. fastjson returns null when that key is absent.
                return JSON.parseObject(ContentCache.getInstance().readStream(context.getAssets().open(FileUtil2.nodeFieldsFileName))).getJSONObject("data");
            } else {
                // The downloaded copy is expected directly inside ContentCache's cache directory,
                // under FileUtil2.nodeFieldsFileName.
                String localPath = ContentCache.getInstance().getCacheDirectory(context).getPath() + "/" + FileUtil2.nodeFieldsFileName;
                return JSON.parseObject(FileUtil2.readCacheFile(localPath)).getJSONObject("data");
            }
        } catch (Exception e) {
            // Any failure reading or parsing the cached file, including a missing file, retries
            // with flag set to true so the bundled asset is used.
            return this.readNodeFields(context, true);
        }
    }
}
