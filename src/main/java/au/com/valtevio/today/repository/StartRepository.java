/*
 * Wraps the Start API for launch-time requests. reportAppStart builds its own parameter map from
 * device, login and city state and fires the request without returning anything. Every fetch
 * method instead takes a caller-built map and returns a cold Observable. Each chain creates the
 * service from the shared Retrofit instance, maps the raw response through StatusJsonChecker or
 * BaseApiDataMapper, and subscribes on the io scheduler. Callers choose the observing thread
 * themselves.
 */
package au.com.valtevio.today.repository;

import android.content.Context;

import au.com.valtevio.today.MediaTodayApp;
import au.com.valtevio.today.UserSession;
import au.com.valtevio.today.beans.BaseListData;
import au.com.valtevio.today.beans.comment.LocatePoint;
import au.com.valtevio.today.beans.news.PushHistory;
import au.com.valtevio.today.server.BaseApiDataMapper;
import au.com.valtevio.today.server.ErrorToastSubscriber;
import au.com.valtevio.today.server.RetrofitManager;
import au.com.valtevio.today.server.StatusJsonChecker;
import au.com.valtevio.today.server.api.Start;
import au.com.valtevio.today.utils.BaseUtils;

import io.reactivex.Flowable;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class StartRepository {

    /**
     * pushId is optional: null leaves the push key out entirely rather than sending an empty
     * value.
     */
    public void reportAppStart(Context context, String pushId) {

        Map<String, String> params = new HashMap<>();
        params.put("sbID", BaseUtils.loadClientId(context));
        params.put("os", "android");
        if (pushId != null) {
            params.put("push", pushId);
        }
        // uid is sent only while BaseUtils reports a valid login; otherwise the request carries
        // just the client id to identify the device.
        if (BaseUtils.refreshLoginState(MediaTodayApp.getAppContext())) {
            params.put("uid", UserSession.currentUser.getUid());
        }
        params.put("version", "202211263");
        // Concatenating with an empty string turns the saved city id into text, because the map
        // holds only strings.
        params.put("domain_id", "" + BaseUtils.getSavedCityId(context));

        Start apiService = RetrofitManager.getInstance().getRetrofit().create(Start.class);

        // Fire-and-forget: active ignores the body, and failures go to ErrorToastSubscriber's own
        // error handling.
        apiService.appStartUp(params)
                .map(new StatusJsonChecker())
                .subscribeOn(Schedulers.io())
                .subscribe(new ErrorToastSubscriber<JSONObject>() {
                    @Override
                    protected void active(JSONObject object) {

                    }
                });
    }

    /**
     * No request is made until the returned Observable is subscribed. Each subscription sends a
     * fresh request with the same map.
     */
    public Flowable<JSONObject> fetchForumPop(Map<String, String> params) {
        return RetrofitManager.getInstance().getRetrofit()
                .create(Start.class)
                .getForumPop(params)
                .map(new StatusJsonChecker())
                .subscribeOn(Schedulers.io());
    }

    public Flowable<JSONObject> fetchIpInfo(Map<String, String> params) {
        return RetrofitManager.getInstance().getRetrofit()
                .create(Start.class)
                .getIpinfo(params)
                .map(new StatusJsonChecker())
                .subscribeOn(Schedulers.io());
    }

    public Flowable<JSONObject> fetchPop(Map<String, String> params) {
        return RetrofitManager.getInstance().getRetrofit()
                .create(Start.class)
                .getPop(params)
                .map(new StatusJsonChecker())
                .subscribeOn(Schedulers.io());
    }

    public Flowable<JSONObject> fetchStartup(Map<String, String> params) {
        return RetrofitManager.getInstance().getRetrofit()
                .create(Start.class)
                .startup(params)
                .map(new StatusJsonChecker())
                .subscribeOn(Schedulers.io());
    }

    /**
     * Unlike the JSON-returning calls, this result is mapped by BaseApiDataMapper into typed push
     * history list data.
     */
    public Flowable<BaseListData<PushHistory>> fetchPushHistory(Map<String, String> params) {
        return RetrofitManager.getInstance().getRetrofit()
                .create(Start.class)
                .pushList(params)
                .map(new BaseApiDataMapper<BaseListData<PushHistory>>())
                .subscribeOn(Schedulers.io());
    }

    /**
     * Typed like fetchPushHistory; the params map is sent exactly as given, with no fields added
     * here.
     */
    public Flowable<LocatePoint> postLocateByPoint(Map<String, String> params) {
        return RetrofitManager.getInstance().getRetrofit()
                .create(Start.class)
                .setLocateByPoint(params)
                .map(new BaseApiDataMapper<LocatePoint>())
                .subscribeOn(Schedulers.io());
    }

    public Flowable<JSONObject> checkVersionUp(Map<String, String> params) {
        return RetrofitManager.getInstance().getRetrofit()
                .create(Start.class)
                .versionUp(params)
                .map(new StatusJsonChecker())
                .subscribeOn(Schedulers.io());
    }
}
