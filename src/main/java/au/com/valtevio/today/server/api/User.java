/*
 * Declares account, OAuth login and password, invitation and balance, growth, history, email, tag
 * and preference requests as annotated interface methods returning Flowable streams. Most accept a
 * caller-filled Map, sent as form fields on POST or as query parameters on GET, so the required
 * keys are set where the map is built. Several methods take no arguments and so add nothing of
 * their own to the request. Replies are either raw JSONObject or BaseApi wrappers around a bean, a
 * list or a String where the result is typed.
 */
package au.com.valtevio.today.server.api;

import au.com.valtevio.today.beans.BaseApi;
import au.com.valtevio.today.beans.BaseListData;
import au.com.valtevio.today.beans.NewsLikes;
import au.com.valtevio.today.beans.UserHistory;
import au.com.valtevio.today.beans.user.BalancePaymentBean;
import au.com.valtevio.today.beans.user.GrowupBean;
import au.com.valtevio.today.beans.user.InviteBeans;
import au.com.valtevio.today.beans.user.InviteFriend;
import au.com.valtevio.today.beans.user.InviteWealthBean;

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

public interface User {

    @FormUrlEncoded
    @POST("user/logininfo/")
    Flowable<JSONObject> logininfo(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("user/keepadd/")
    Flowable<JSONObject> userKeepAdd(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("user/setInviteObj")
    Flowable<JSONObject> setInviteObj(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("v2/oauth/setPassword")
    Flowable<JSONObject> setPassword(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("v2/oauth/register/")
    Flowable<JSONObject> oauthRegist(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("v2/oauth/login/")
    Flowable<JSONObject> oauthLogin(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("config/skidding")
    Flowable<JSONObject> slideAds(@FieldMap Map<String, String> params);

    //重新登陆
    @FormUrlEncoded
    @POST("globals/login/")
    Flowable<JSONObject> reLogin(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("comment/lookcount")
    Flowable<JSONObject> commentLookcount(@FieldMap Map<String, String> params);

    /**
     * The value is sent under the query key uid, whatever the Java parameter is called.
     */
    @GET("im/timrest/")
    Flowable<JSONObject> timUserSig(@Query("uid") String oid);

    @FormUrlEncoded
    @POST("config/userLocaLog/")
    Flowable<BaseApi<InviteBeans>> upUserCity(@FieldMap Map<String, String> params);

    /**
     * The invite paths start with a slash while most others here do not; keep each path string
     * exactly as written.
     */
    @GET("/invite/wealth/")
    Flowable<BaseApi<InviteWealthBean>> inviteWealth(@QueryMap Map<String, String> params);

    @GET("/invite/myInoutItem/")
    Flowable<BaseApi<BaseListData<BalancePaymentBean>>> myInoutItem(@QueryMap Map<String, String> params);

    @FormUrlEncoded
    @POST("/invite/pickup")
    Flowable<BaseApi<String>> pickup(@FieldMap Map<String, String> params);

    @GET("/invite/topickup")
    Flowable<JSONObject> topickup(@QueryMap Map<String, String> params);

    @GET("/invite/setDealPass/")
    Flowable<BaseApi<String>> setDealPass(@QueryMap Map<String, String> params);

    @GET("/invite/getInviteItem/")
    Flowable<BaseApi<BaseListData<InviteFriend>>> getInviteItem(@QueryMap Map<String, String> params);

    @GET("growing/index")
    Flowable<JSONObject> growingIndex(@QueryMap Map<String, String> params);

    @GET("growing/details")
    Flowable<BaseApi<BaseListData<GrowupBean>>> growingDetails(@QueryMap Map<String, String> params);

    @GET("/invite/createPoster")
    Flowable<JSONObject> createPoster(@QueryMap Map<String, String> params);

    /**
     * Has no FormUrlEncoded mark and no parameters, so this method itself puts no form fields into
     * the POST.
     */
    @POST("v2/users/cancellationAccount/")
    Flowable<JSONObject> userLogoff();

    @FormUrlEncoded
    @POST("/invite/checkFriends")
    Flowable<JSONObject> checkFriends(@FieldMap Map<String, String> params);

    /**
     * The caller supplies the User-Agent header value for this request, sent alongside the form
     * fields.
     */
    @FormUrlEncoded
    @POST("/invite/bankup/")
    Flowable<BaseApi<String>> bankup(@FieldMap Map<String, String> params, @Header("User-Agent") String userAgent);

    @GET("service/index/emailSend")
    Flowable<JSONObject> emailSend(@QueryMap Map<String, String> params);

    /**
     * This method and the two after it take no arguments and return typed BaseApi results.
     */
    @GET("service/index/mailSuccess")
    Flowable<BaseApi<String>> mailSuccess();

    @GET("/v2/device/getUserBefondof")
    Flowable<BaseApi<NewsLikes>> getUserBefondof();

    @GET("v2/users/myHistory/")
    Flowable<BaseApi<UserHistory>> userHistory();

    @FormUrlEncoded
    @POST("/xg/setBatchSetTag/")
    Flowable<JSONObject> setbatchsettag(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("/xg/setBatchDelTag/")
    Flowable<BaseApi<String>> setBatchDelTag(@FieldMap Map<String, String> params);

    /**
     * Every value passed is bound to the single field name news_likes[]. Callers may pass the
     * items as separate arguments or as one array.
     */
    @FormUrlEncoded
    @POST("/v2/collect/setUserBefondof")
    Flowable<JSONObject> setUserBefondof(@Field("news_likes[]") String... news_likes);

    //获取导航数据
    @FormUrlEncoded
    @POST("config/getNav/")
    Flowable<JSONObject> getNavi(@FieldMap Map<String, String> params);

}
