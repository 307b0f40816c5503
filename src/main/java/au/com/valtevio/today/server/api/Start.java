/*
 * Declares the startup, version check, pop-up ad, push history, IP lookup and location requests as
 * annotated interface methods returning Flowable streams. Only startup and getPop post form fields; the
 * rest send the caller's map as query parameters.
 */
package au.com.valtevio.today.server.api;

import au.com.valtevio.today.beans.BaseApi;
import au.com.valtevio.today.beans.BaseListData;
import au.com.valtevio.today.beans.comment.LocatePoint;
import au.com.valtevio.today.beans.news.PushHistory;

import io.reactivex.Flowable;

import java.util.Map;

import org.json.JSONObject;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

public interface Start {

    @FormUrlEncoded
    @POST("config/startup/")
    Flowable<JSONObject> startup(@FieldMap Map<String, String> params);

    @GET("config/version_up/")
    Flowable<JSONObject> versionUp(@QueryMap Map<String, String> params);

    @FormUrlEncoded
    @POST("ads/getPop/")
    Flowable<JSONObject> getPop(@FieldMap Map<String, String> params);

    @GET("config/appStartUp")
    Flowable<JSONObject> appStartUp(@QueryMap Map<String, String> params);

    /**
     * Parsed into a BaseApi of BaseListData, so callers receive typed PushHistory entries instead
     * of raw JSON.
     */
    @GET("push/listrows/")
    Flowable<BaseApi<BaseListData<PushHistory>>> pushList(@QueryMap Map<String, String> params);

    @GET("config/getIpInfo")
    Flowable<JSONObject> getIpinfo(@QueryMap Map<String, String> params);

    @GET("config/setLocateByPoint/")
    Flowable<BaseApi<LocatePoint>> setLocateByPoint(@QueryMap Map<String, String> params);

    @GET("ads/getForumPop")
    Flowable<JSONObject> getForumPop(@QueryMap Map<String, String> params);
}
