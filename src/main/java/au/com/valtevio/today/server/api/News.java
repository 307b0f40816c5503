/*
 * Declares the home feed, news list, detail, recommendation, sharing, ad, topic and report
 * requests as annotated interface methods returning Flowable streams. Most take a Map filled by the
 * caller, sent as form fields on POST or as query parameters on GET, so the keys the server
 * expects are set in the calling code. Replies come in three forms. Some are raw JSONObject. Some
 * are plain String bodies that the caller parses itself, such as newsDetail, newsToPost and
 * gambitSearch. The list, ad and invite requests return typed BaseApi wrappers.
 */
package au.com.valtevio.today.server.api;

import au.com.valtevio.today.beans.BaseApi;
import au.com.valtevio.today.beans.BaseListData;
import au.com.valtevio.today.beans.comment.LikeUsersBean;
import au.com.valtevio.today.beans.news.AppAdsBean;
import au.com.valtevio.today.beans.news.RowsBean;
import au.com.valtevio.today.beans.user.InviteBeans;

import io.reactivex.Flowable;

import java.util.Map;

import org.json.JSONObject;

import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

/**
 * 首页 新闻列表 新闻详情 接口
 */
public interface News {

    @FormUrlEncoded
    @POST("news/rowslist")
    Flowable<JSONObject> rowslist(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("news/liverow/")
    Flowable<BaseApi<BaseListData<RowsBean>>> liverow(@FieldMap Map<String, String> params);

    /**
     * Unlike the map-based requests, this sends only the single oid value, as a query parameter.
     */
    @GET("push/clickReload/")
    Flowable<JSONObject> pushClick(@Query("oid") String oid);

    @FormUrlEncoded
    @POST("news/newslike/")
    Flowable<BaseApi<BaseListData<LikeUsersBean>>> newslike(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("news/upon/")
    Flowable<JSONObject> newsUpon(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("share/topic/")
    Flowable<JSONObject> shareTopic(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("/v2/api/shareClick/")
    Flowable<JSONObject> shareClick(@FieldMap Map<String, String> params);

    @GET("/news/recommend")
    Flowable<JSONObject> recommend(@QueryMap Map<String, String> params);

    @FormUrlEncoded
    @POST("news/newsToPost/")
    Flowable<String> newsToPost(@FieldMap Map<String, String> params);

    /**
     * Returns the body as a String rather than a JSONObject, so all parsing is left to the caller.
     */
    @FormUrlEncoded
    @POST("news/detail/")
    Flowable<String> newsDetail(@FieldMap Map<String, String> params);

    /**
     * The fields are named one by one, so the request always carries exactly domain_id, type and
     * cateid, and no other keys can be added.
     */
    @FormUrlEncoded
    @POST("auth2/ads/getAppAds")
    Flowable<BaseApi<AppAdsBean>> getAppAds(@Field("domain_id") int domain_id, @Field("type") String type, @Field("cateid") String cateid);

    /**
     * ids is a single String; if several ad ids are sent, the caller must join them into this one
     * value.
     */
    @FormUrlEncoded
    @POST("auth2/ads/setAdsShow")
    Flowable<JSONObject> setAdsShow(@Field("domain_id") int domain_id, @Field("ids") String ids);

    @FormUrlEncoded
    @POST("nav/madeinCustom/")
    Flowable<JSONObject> navMade(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("topic/detail/")
    Flowable<JSONObject> topicDetail(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("/auth2/special/navDetail/")
    Flowable<JSONObject> specialNavDetail(@FieldMap Map<String, String> params);

    /**
     * 专题
     */
    @FormUrlEncoded
    @POST("/auth2/special/detail/")
    Flowable<JSONObject> topicSpDetail(@FieldMap Map<String, String> params);

    @GET("/log/event/brushNews")
    Flowable<JSONObject> brushNews(@QueryMap Map<String, String> params);

    /**
     * The User-Agent value passed in is sent as a header on this request only, next to the form
     * fields.
     */
    @FormUrlEncoded
    @POST("auth2/news/applist")
    Flowable<String> getApplist(@FieldMap Map<String, String> params, @Header("User-Agent") String ua);

    @FormUrlEncoded
    @POST("upfile/upbroke/")
    Flowable<BaseApi<String>> upbroke(@FieldMap Map<String, String> params);

    @GET("searchs/gambit_search")
    Flowable<String> gambitSearch(@QueryMap Map<String, String> params);

    @FormUrlEncoded
    @POST("config/getInviteStatus")
    Flowable<BaseApi<InviteBeans>> getInviteStatus(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("auth2/my/getRedInform")
    Flowable<JSONObject> getRedinfom(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("globals/broke_news/")
    Flowable<JSONObject> broke_news(@FieldMap Map<String, String> params);
}
