/*
 * Sends statistics and tracking requests through the Common Retrofit service. The exposure, click,
 * index and stay requests share one set of URL parameters built from AppSettings and check replies
 * with SuccessJsonChecker; reportEvent, reportAppEvent and reportNotifStatus send without a
 * checker. Methods that return a Flowable leave subscription to the caller, while the report
 * methods subscribe immediately with an ErrorToastSubscriber that ignores the reply. Most requests
 * read static AppSettings fields, and reportEvent and reportAppEvent also read
 * UserSession.currentUser, so these must be set before calling.
 */
package au.com.valtevio.today.repository;

import android.os.Build;

import au.com.valtevio.today.AppSettings;
import au.com.valtevio.today.UserSession;
import au.com.valtevio.today.server.ErrorToastSubscriber;
import au.com.valtevio.today.server.RetrofitManager;
import au.com.valtevio.today.server.StatusJsonChecker;
import au.com.valtevio.today.server.SuccessJsonChecker;
import au.com.valtevio.today.server.api.Common;
import au.com.valtevio.today.utils.BaseUtils;

import io.reactivex.Flowable;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class StatsRepository2 {
    /**
     * ids goes in the first map and the AppSettings values in the second; how each map is sent is
     * decided by the adsExpose declaration.
     */
    public Flowable<JSONObject> exposeAds(String ids) {
        HashMap<String, String> params = new HashMap<>();
        params.put("ids", ids);
        HashMap<String, String> urlParams = new HashMap<>();
        urlParams.put("domainid", AppSettings.currentThemeId+"");
        // stateid prefers pendingState and falls back to the theme id when pendingState is 0. For
        // example, pendingState 0 with currentThemeId 12 gives "12", and pendingState 7 gives "7".
        // The same rule is repeated in every method that builds urlParams.
        urlParams.put("stateid", (AppSettings.pendingState==0?AppSettings.currentThemeId:AppSettings.pendingState) +"");
        urlParams.put("state", AppSettings.cachedRegion);
        // This is a literal string, the same in every method that builds urlParams.
        urlParams.put("urlserver", "LOGS_URL");

        return RetrofitManager.getInstance().getRetrofit().create(Common.class)
                .adsExpose(params, urlParams)
                .map(new SuccessJsonChecker())
                .subscribeOn(Schedulers.io());
    }

    /**
     * Ignores its argument and yields true, so checkCommand emits true for every reply that passes
     * StatusJsonChecker, never false.
     */
    private static Boolean checkResult(JSONObject response) throws Exception {
        return true;
    }

    public Flowable<Boolean> checkCommand(String comand) {
        return RetrofitManager.getInstance().getRetrofit().create(Common.class).checkComand(comand)
                .map(new StatusJsonChecker())
                .map(jsonObject -> checkResult(jsonObject))
                .subscribeOn(Schedulers.io());
    }
    /**
     * Sends without a response checker. It requires UserSession.currentUser to be non-null, since
     * getUid() is called on it directly.
     */
    public void reportEvent(String randstr) {
        Map<String, String> map = new HashMap<>();
        map.put("randstr", randstr);
        map.put("domain_id", AppSettings.currentThemeId + "");
        map.put("uid", UserSession.currentUser.getUid());
        RetrofitManager.getInstance().getRetrofit().create(Common.class)
                .eventUpme(map)
                .subscribeOn(Schedulers.io())
                .subscribe(new ErrorToastSubscriber<JSONObject>(){
                    @Override
                    protected void active(JSONObject response) {
                        // 返回结果无需处理
                    }
                });
    }

    /**
     * Writes domain, user, version and device fields into the caller's own map. The map is changed
     * after the call, and any same-named keys the caller set are overwritten.
     */
    public void reportAppEvent(Map<String, String> params) {
        Map<String, String> urlParams = new HashMap<>();
        // Latitude and longitude are joined into one URL parameter, for example -33.8 and 151.2
        // give "-33.8,151.2".
        urlParams.put("latlng", BaseUtils.getLatitude()+","+BaseUtils.getLongitude());
        params.put("domain_id", AppSettings.currentThemeId + "");
        params.put("uid", UserSession.currentUser.getUid());
        // The app version is a fixed string here, not read from the package.
        params.put("app_ver", "3.41.7");
        params.put("mb_type", Build.BRAND + " " + Build.MODEL);
        params.put("os_version", "Android " + Build.VERSION.RELEASE);
        RetrofitManager.getInstance().getRetrofit().create(Common.class)
                .logEvent(params, urlParams)
                .subscribeOn(Schedulers.io())
                .subscribe(new ErrorToastSubscriber<JSONObject>(){
                    @Override
                    protected void active(JSONObject response) {
                        // 返回结果无需处理
                    }
                });

    }

    /**
     * show_time is sent as a decimal string. trace_id and trace_info are left out entirely when
     * null rather than sent empty.
     */
    public void reportNewsClick(String id, String from, long show_time, String traceId, String traceInfo) {
        Map<String, String> params = new HashMap<>();
        params.put("id", id);
        params.put("from", from);
        params.put("show_time", show_time + "");
        if (traceId != null) {
            params.put("trace_id", traceId);
        }
        if (traceInfo != null) {
            params.put("trace_info", traceInfo);
        }
        Map<String, String> urlParams = new HashMap<>();
        urlParams.put("domainid", AppSettings.currentThemeId+"");
        urlParams.put("stateid", (AppSettings.pendingState==0?AppSettings.currentThemeId:AppSettings.pendingState) +"");
        urlParams.put("state", AppSettings.cachedRegion);
        urlParams.put("urlserver", "LOGS_URL");
        RetrofitManager.getInstance().getRetrofit().create(Common.class)
                .newsClick(params, urlParams)
                .map(new SuccessJsonChecker())
                .subscribeOn(Schedulers.io())
                .subscribe(new ErrorToastSubscriber<JSONObject>(){
                    @Override
                    protected void active(JSONObject response) {
                        // 返回结果无需处理
                    }
                });
    }

    /**
     * Returns the checked reply to the caller instead of subscribing itself, unlike the report
     * methods that share its URL parameters.
     */
    public Flowable<JSONObject> fetchNewsIndex(String ids) {
        Map<String, String> params = new HashMap<>();
        params.put("ids", ids);
        Map<String, String> urlParams = new HashMap<>();
        urlParams.put("domainid", AppSettings.currentThemeId+"");
        urlParams.put("stateid", (AppSettings.pendingState==0?AppSettings.currentThemeId:AppSettings.pendingState) +"");
        urlParams.put("state", AppSettings.cachedRegion);
        urlParams.put("urlserver", "LOGS_URL");
        return RetrofitManager.getInstance().getRetrofit().create(Common.class)
                .newsIndex(params, urlParams)
                .map(new SuccessJsonChecker())
                .subscribeOn(Schedulers.io());
    }

    /**
     * from is fixed to new_detail, unlike reportNewsClick where the caller supplies it; stayTime
     * and showTime are sent as decimal strings.
     */
    public void reportNewsStay(String id, int stayTime, long showTime, String traceId, String traceInfo) {
        Map<String, String> params = new HashMap<>();
        params.put("id", id);
        params.put("stay_time", stayTime+"");
        params.put("from", "new_detail");
        params.put("show_time", showTime + "");
        if (traceId != null) {
            params.put("trace_id", traceId);
        }
        if (traceInfo != null) {
            params.put("trace_info", traceInfo);
        }
        Map<String, String> urlParams = new HashMap<>();
        urlParams.put("domainid", AppSettings.currentThemeId+"");
        urlParams.put("stateid", (AppSettings.pendingState==0?AppSettings.currentThemeId:AppSettings.pendingState) +"");
        urlParams.put("state", AppSettings.cachedRegion);
        urlParams.put("urlserver", "LOGS_URL");
        RetrofitManager.getInstance().getRetrofit().create(Common.class)
                .newsStay(params, urlParams)
                .map(new SuccessJsonChecker())
                .subscribeOn(Schedulers.io())
                .subscribe(new ErrorToastSubscriber<JSONObject>(){
                    @Override
                    protected void active(JSONObject response) {
                        // 返回结果无需处理
                    }
                });
    }

    /**
     * Passes the caller's map through unchanged and sends it without a checker or the AppSettings
     * URL parameters.
     */
    public void reportNotifStatus(Map<String, String> params) {
        RetrofitManager.getInstance().getRetrofit().create(Common.class)
                .pushNotifStatus(params)
                .subscribeOn(Schedulers.io())
                .subscribe(new ErrorToastSubscriber<JSONObject>(){
                    @Override
                    protected void active(JSONObject response) {
                        // 返回结果无需处理
                    }
                });
    }


    /**
     * Uses the same URL parameters and SuccessJsonChecker as the other click reports; the
     * arguments come in the order from, then id.
     */
    public void reportAdsClick(String from, String id) {
        Map<String, String> params = new HashMap<>();
        params.put("from", from);
        params.put("id", id);
        Map<String, String> urlParams = new HashMap<>();
        urlParams.put("domainid", AppSettings.currentThemeId+"");
        urlParams.put("stateid", (AppSettings.pendingState==0?AppSettings.currentThemeId:AppSettings.pendingState) +"");
        urlParams.put("state", AppSettings.cachedRegion);
        urlParams.put("urlserver", "LOGS_URL");
        RetrofitManager.getInstance().getRetrofit().create(Common.class)
                .setAdsClick(params, urlParams)
                .map(new SuccessJsonChecker())
                .subscribeOn(Schedulers.io())
                .subscribe(new ErrorToastSubscriber<JSONObject>() {
                    @Override
                    protected void active(JSONObject response) {
                        // 返回结果无需处理
                    }
                });
    }

}
