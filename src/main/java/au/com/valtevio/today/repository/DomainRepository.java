/*
 * Keeps the app's server base addresses current. loadDomains first applies the addresses saved in
 * SharedPreferences, or built-in defaults, so requests can start at once; it then fetches a domain
 * table from a list of config hosts. tryDomainConfig walks that list one index at a time and moves
 * on after a network error or unparseable JSON. The first usable table is saved by saveDomains and
 * pushed into RequestInterceptor and the static UrlConfig fields by applyDomains. Because the
 * fetch is asynchronous, the addresses may change after loadDomains has returned.
 */
package au.com.valtevio.today.repository;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import au.com.valtevio.today.server.ErrorToastSubscriber;
import au.com.valtevio.today.server.RequestInterceptor;
import au.com.valtevio.today.utils.ContentCache;
import au.com.valtevio.today.utils.UrlConfig;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用于更新域名的辅助类
 */
public class DomainRepository {
    /**
     * Needed for SharedPreferences access and passed to ContentCache.fetch.
     */
    private Context context;

    public DomainRepository(Context context) {
        this.context = context;
    }

    /**
     * 从本地读取历史配置
     */
    public void loadDomains() {
        // Uses the same preference file and keys that saveDomains writes; each missing key falls
        // back to its built-in default.
        SharedPreferences preferences = context.getSharedPreferences("domain_setting", Context.MODE_PRIVATE);
        String appBaseUrl = preferences.getString("httpserver", "https://api.portal-one.example/");
        String imageBaseUrl = preferences.getString("httpserverimg", "http://pics.portal-two.example/");
        String configBaseUrl = preferences.getString("jsonurl", "https://config-primary.example/");
        String contentBaseUrl = preferences.getString("imgUrl", "https://media.portal-three.example/");
        String logsBaseUrl = preferences.getString("logsUrl", "https://tracking.portal-two.example/");

        applyDomains(appBaseUrl, imageBaseUrl, configBaseUrl, contentBaseUrl, logsBaseUrl);

        // 尝试读取域名表
        List<String> configUrls = new ArrayList<>();
        // The saved config host comes first, so a host learned earlier is tried before the
        // defaults. For example, if it equals the primary default, removeDuplicates drops the
        // repeat and the list has two entries: primary, then backup.
        configUrls.add(configBaseUrl);  // 查历史的配置信息去拿最新
        configUrls.add("https://config-primary.example/");
        configUrls.add("https://config-backup.example/");
        configUrls = removeDuplicates(configUrls);  // 去重
        tryDomainConfig(configUrls, 0);
    }

    /**
     * Precondition: index is within urls. Each call issues one fetch of
     * config/appInfo/domainItem.json under urls.get(index). The failure paths recurse with index+1
     * until the list runs out, so at most urls.size() requests are made.
     */
    private void tryDomainConfig(List<String> urls, int index){
        ContentCache.getInstance().fetch(urls.get(index)+"config/appInfo/domainItem.json", context, false)
                .subscribe(new ErrorToastSubscriber<String>(){
                    @Override
                    protected void active(String response) {
                        JSONObject json = null;
                        try {
                            json = new JSONObject(response);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        if (json == null) {
                            // 解析失败时尝试下一个配置地址
                            if (index+1 < urls.size()) {
                                tryDomainConfig(urls, index+1);
                            }
                            return;
                        }
                        String appBaseUrl = null;
                        // Every value read from the table gets a trailing slash appended, so table
                        // entries are expected without one.
                        if (json.has(getAppKey())) {  // nzl_app
                            appBaseUrl = json.optString(getAppKey()) + "/" ;
                        }
                        String imageBaseUrl = null;
                        if (json.has(getImgKey())) { // nzl_img
                            imageBaseUrl = json.optString(getImgKey()) + "/";
                        }
                        String configBaseUrl = null;
                        if (json.has("json_1")) {
                            configBaseUrl = json.optString("json_1") + "/";
                        }
                        String contentBaseUrl = null;
                        if (json.has("json_image")) {
                            contentBaseUrl = json.optString("json_image") + "/";
                        }

                        String logsBaseUrl = null;
                        if (json.has("json_logs")) {
                            logsBaseUrl = json.optString("json_logs") + "/";
                        }
                        // The config and content hosts may still be null here; only these three
                        // are required. A table that parses but lacks one of them ends the attempt
                        // without trying the next host.
                        if (TextUtils.isEmpty(appBaseUrl) || TextUtils.isEmpty(imageBaseUrl) || TextUtils.isEmpty(logsBaseUrl)) {
                            return;  // 解析出的域名信息不对
                        }
                        // Saving before applying means a null config or content host is stored
                        // too. SharedPreferences treats putString with null as removing the key,
                        // so the next loadDomains falls back to the default for that key.
                        saveDomains(appBaseUrl, imageBaseUrl, configBaseUrl, contentBaseUrl, logsBaseUrl);
                        applyDomains(appBaseUrl, imageBaseUrl, configBaseUrl, contentBaseUrl, logsBaseUrl);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // super.onError runs first, so the base subscriber still handles the error
                        // before the next host is tried.
                        super.onError(e);
                        // 失败时尝试下一个配置地址
                        if (index+1 < urls.size()) {
                            tryDomainConfig(urls, index+1);
                        }
                    }
                });
    }

    /**
     * Keeps first occurrences in their original order, using the set only to detect repeats. A
     * null or empty list is returned as is rather than copied.
     */
    private List<String> removeDuplicates(List<String> originList) {
        if (originList == null || originList.size() == 0) {
            return originList;
        }
        List<String> result = new ArrayList<>();
        Set<String> set = new HashSet<>();
        for (String item : originList) {
            if (set.add(item)) {
                result.add(item);
            }
        }
        return result;
    }

    private void saveDomains(String appBaseUrl, String imageBaseUrl, String configBaseUrl, String contentBaseUrl, String logsBaseUrl) {
        if (context != null) {
            SharedPreferences pref = context.getSharedPreferences("domain_setting", Context.MODE_PRIVATE);
            // apply() updates the in-memory preferences at once and writes them to disk in the
            // background.
            pref.edit().putString("httpserver", appBaseUrl)
                    .putString("httpserverimg", imageBaseUrl)
                    .putString("jsonurl", configBaseUrl)
                    .putString("imgUrl", contentBaseUrl)
                    .putString("logsUrl", logsBaseUrl)
                    .apply();
        }

    }

    private void applyDomains(String appBaseUrl, String imageBaseUrl, String configBaseUrl, String contentBaseUrl, String logsBaseUrl) {
         // Uses the same three required fields as the fetch path, so stored or default values are
         // also rejected when any of them is empty, and the current addresses stay untouched.
         if (TextUtils.isEmpty(appBaseUrl) || TextUtils.isEmpty(imageBaseUrl) || TextUtils.isEmpty(logsBaseUrl))
            return;  // 解析出的域名信息不对

        RequestInterceptor.getInstance().setUrls(appBaseUrl, imageBaseUrl, configBaseUrl, contentBaseUrl, logsBaseUrl);  // 更新内容域名和配置域名
        // All three UrlConfig fields are replaced together when any one differs; configBaseUrl and
        // contentBaseUrl go only to RequestInterceptor.
        if (!appBaseUrl.equals(UrlConfig.appBaseUrl) ||
                !imageBaseUrl.equals(UrlConfig.imageBaseUrl)||
                !logsBaseUrl.equals(UrlConfig.logsBaseUrl)) {
            UrlConfig.appBaseUrl = appBaseUrl;
            UrlConfig.imageBaseUrl = imageBaseUrl;
            UrlConfig.logsBaseUrl = logsBaseUrl;
        }
    }

    private String getAppKey() {
        return "nzl_app";
    }

    private String getImgKey() {
        return "nzl_img";
    }

}
