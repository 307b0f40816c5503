/*
 * Declares shared endpoints for ad sharing, news page and click statistics, ad events, event logs,
 * push status and a command check. Methods marked @FormUrlEncoded and @POST send a parameter map, and several
 * also take a second map named headers that the caller supplies per call. Only adsShare returns a
 * BaseApi envelope; the rest return raw JSONObject.
 */
package au.com.valtevio.today.server.api;

import au.com.valtevio.today.beans.BaseApi;
import au.com.valtevio.today.beans.OneAdsBean;

import io.reactivex.Flowable;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

public interface Common {

    /**
     * アプリ共有アクセス
     *
     */
    @FormUrlEncoded
    @POST("/config/ads_share")
    Flowable<BaseApi<List<OneAdsBean>>> adsShare(@FieldMap Map<String, String> param);


    /**
     * タイムラインページアクセス
     */
    @FormUrlEncoded
    @POST("/news/index/init")
    Flowable<JSONObject> newsIndex(@FieldMap Map<String, String> param, @HeaderMap Map<String, String> headers);

    /**
     * アクセス統計
     */
    @FormUrlEncoded
    @POST("/news/index/stay")
    Flowable<JSONObject> newsStay(@FieldMap Map<String, String> param, @HeaderMap Map<String, String> headers);

    /**
     * アクセス統計
     */
    @FormUrlEncoded
    @POST("/news/index/click")
    Flowable<JSONObject> newsClick(@FieldMap Map<String, String> param, @HeaderMap Map<String, String> headers);

    /**
     * eventUpme, logEvent, pushNotifStatus and checkComand use @GET and pass their values with
     * @QueryMap or @Query rather than @FieldMap.
     */
    @GET("/log/event/upme")
    Flowable<JSONObject> eventUpme(@QueryMap Map<String, String> map);

    /**
     * 広告統計
     */
    @FormUrlEncoded
    @POST("/today/ads/click")
    Flowable<JSONObject> setAdsClick(@FieldMap Map<String, String> param, @HeaderMap Map<String, String> headers);

    /**
     * 広告展示
     */
    @FormUrlEncoded
    @POST("/today/ads/view")
    Flowable<JSONObject> adsExpose(@FieldMap Map<String, String> param, @HeaderMap Map<String, String> headers);

    @GET("log/event/init")
    Flowable<JSONObject> logEvent(@QueryMap Map<String, String> params, @HeaderMap Map<String, String> headers);

    @GET("/log/event/pushStatus")
    Flowable<JSONObject> pushNotifStatus(@QueryMap Map<String, String> map);

    /**
     * checkComand sends one named value, code, instead of a map.
     */
    @GET("auth2/ktv/checkCommand")
    Flowable<JSONObject> checkComand(@Query("code") String code);

}
