/*
 * Declares account, OAuth login and password, invitation and balance, growth, history, email, tag
 * and preference requests as annotated interface methods returning l_2 streams. Most accept a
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

import io.reactivex.l_2;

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
    l_2<JSONObject> logininfo(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("user/keepadd/")
    l_2<JSONObject> userKeepAdd(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("user/setInviteObj")
    l_2<JSONObject> setInviteObj(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("v2/oauth/setPassword")
    l_2<JSONObject> setPassword(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("v2/oauth/register/")
    l_2<JSONObject> oauthRegist(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("v2/oauth/login/")
    l_2<JSONObject> oauthLogin(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("config/skidding")
    l_2<JSONObject> slideAds(@FieldMap Map<String, String> params);

    //重新登陆
    @FormUrlEncoded
    @POST("globals/login/")
    l_2<JSONObject> reLogin(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("comment/lookcount")
    l_2<JSONObject> commentLookcount(@FieldMap Map<String, String> params);

    /**
     * The value is sent under the query key uid, whatever the Java parameter is called.
     */
    @GET("im/timrest/")
    l_2<JSONObject> timUserSig(@Query("uid") String oid);

    @FormUrlEncoded
    @POST("config/userLocaLog/")
    l_2<BaseApi<InviteBeans>> upUserCity(@FieldMap Map<String, String> params);

    /**
     * The invite paths start with a slash while most others here do not; keep each path string
     * exactly as written.
     */
    @GET("/invite/wealth/")
    l_2<BaseApi<InviteWealthBean>> inviteWealth(@QueryMap Map<String, String> params);

    @GET("/invite/myInoutItem/")
    l_2<BaseApi<BaseListData<BalancePaymentBean>>> myInoutItem(@QueryMap Map<String, String> params);

    @FormUrlEncoded
    @POST("/invite/pickup")
    l_2<BaseApi<String>> pickup(@FieldMap Map<String, String> params);

    @GET("/invite/topickup")
    l_2<JSONObject> topickup(@QueryMap Map<String, String> params);

    @GET("/invite/setDealPass/")
    l_2<BaseApi<String>> setDealPass(@QueryMap Map<String, String> params);

    @GET("/invite/getInviteItem/")
    l_2<BaseApi<BaseListData<InviteFriend>>> getInviteItem(@QueryMap Map<String, String> params);

    @GET("growing/index")
    l_2<JSONObject> growingIndex(@QueryMap Map<String, String> params);

    @GET("growing/details")
    l_2<BaseApi<BaseListData<GrowupBean>>> growingDetails(@QueryMap Map<String, String> params);

    @GET("/invite/createPoster")
    l_2<JSONObject> createPoster(@QueryMap Map<String, String> params);

    /**
     * Has no FormUrlEncoded mark and no parameters, so this method itself puts no form fields into
     * the POST.
     */
    @POST("v2/users/cancellationAccount/")
    l_2<JSONObject> userLogoff();

    @FormUrlEncoded
    @POST("/invite/checkFriends")
    l_2<JSONObject> checkFriends(@FieldMap Map<String, String> params);

    /**
     * The caller supplies the User-Agent header value for this request, sent alongside the form
     * fields.
     */
    @FormUrlEncoded
    @POST("/invite/bankup/")
    l_2<BaseApi<String>> bankup(@FieldMap Map<String, String> params, @Header("User-Agent") String userAgent);

    @GET("service/index/emailSend")
    l_2<JSONObject> emailSend(@QueryMap Map<String, String> params);

    /**
     * This method and the two after it take no arguments and return typed BaseApi results.
     */
    @GET("service/index/mailSuccess")
    l_2<BaseApi<String>> mailSuccess();

    @GET("/v2/device/getUserBefondof")
    l_2<BaseApi<NewsLikes>> getUserBefondof();

    @GET("v2/users/myHistory/")
    l_2<BaseApi<UserHistory>> userHistory();

    @FormUrlEncoded
    @POST("/xg/setBatchSetTag/")
    l_2<JSONObject> setbatchsettag(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("/xg/setBatchDelTag/")
    l_2<BaseApi<String>> setBatchDelTag(@FieldMap Map<String, String> params);

    /**
     * Every value passed is bound to the single field name news_likes[]. Callers may pass the
     * items as separate arguments or as one array.
     */
    @FormUrlEncoded
    @POST("/v2/collect/setUserBefondof")
    l_2<JSONObject> setUserBefondof(@Field("news_likes[]") String... news_likes);

    //获取导航数据
    @FormUrlEncoded
    @POST("config/getNav/")
    l_2<JSONObject> getNavi(@FieldMap Map<String, String> params);

}
