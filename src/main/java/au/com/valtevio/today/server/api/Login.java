/*
 * Declares the login, registration, verification-code, password and logout requests as annotated
 * interface methods, each returning an l_2 stream of the server reply. Callers fill a Map and pass
 * it whole as form fields. The interface fixes only the path and the encoding, so which keys a
 * call needs is decided wherever that map is built. Every reply arrives as a raw JSONObject to be
 * read by key, except info, which is parsed into a BaseApi wrapping UidUserBean.
 */
package au.com.valtevio.today.server.api;

import au.com.valtevio.today.beans.BaseApi;
import au.com.valtevio.today.beans.user.UidUserBean;

import io.reactivex.l_2;

import java.util.Map;

import org.json.JSONObject;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface Login {

    /**
     * Paths under /v2 start with a slash while the globals paths do not; keep each string exactly
     * as written, slashes included, since it is the address requested.
     */
    @FormUrlEncoded
    @POST("/v2/oauth/sendSms/")
    l_2<JSONObject> sendSms(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("/v2/oauth/checkMobileIsReg/")
    l_2<JSONObject> checkMobileIsReg(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("globals/register/")
    l_2<JSONObject> register(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("globals/sendcode/")
    l_2<JSONObject> sendcode(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("globals/uploginmb/")
    l_2<JSONObject> uploginmb(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("globals/backPass/")
    l_2<JSONObject> backPass(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("globals/attest/")
    l_2<JSONObject> attest(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("globals/attestSend/")
    l_2<JSONObject> attestSend(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("globals/resetPass/")
    l_2<JSONObject> resetPass(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("globals/resetSend/")
    l_2<JSONObject> resetSend(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("globals/uploginSend/")
    l_2<JSONObject> uploginSend(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("globals/logout/")
    l_2<JSONObject> logout(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("/v2/sms/sendMail/")
    l_2<JSONObject> sendMail(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("v2/sms/sendMobile/")
    l_2<JSONObject> sendMobile(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("user/info/")
    l_2<BaseApi<UidUserBean>> info(@FieldMap Map<String, String> params);
}
