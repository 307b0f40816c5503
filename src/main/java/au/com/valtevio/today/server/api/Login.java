/*
 * Declares the login, registration, verification-code, password and logout requests as annotated
 * interface methods, each returning an Flowable stream of the server reply. Callers fill a Map and pass
 * it whole as form fields. The interface fixes only the path and the encoding, so which keys a
 * call needs is decided wherever that map is built. Every reply arrives as a raw JSONObject to be
 * read by key, except info, which is parsed into a BaseApi wrapping UidUserBean.
 */
package au.com.valtevio.today.server.api;

import au.com.valtevio.today.beans.BaseApi;
import au.com.valtevio.today.beans.user.UidUserBean;

import io.reactivex.Flowable;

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
    Flowable<JSONObject> sendSms(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("/v2/oauth/checkMobileIsReg/")
    Flowable<JSONObject> checkMobileIsReg(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("globals/register/")
    Flowable<JSONObject> register(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("globals/sendcode/")
    Flowable<JSONObject> sendcode(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("globals/uploginmb/")
    Flowable<JSONObject> uploginmb(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("globals/backPass/")
    Flowable<JSONObject> backPass(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("globals/attest/")
    Flowable<JSONObject> attest(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("globals/attestSend/")
    Flowable<JSONObject> attestSend(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("globals/resetPass/")
    Flowable<JSONObject> resetPass(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("globals/resetSend/")
    Flowable<JSONObject> resetSend(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("globals/uploginSend/")
    Flowable<JSONObject> uploginSend(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("globals/logout/")
    Flowable<JSONObject> logout(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("/v2/sms/sendMail/")
    Flowable<JSONObject> sendMail(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("v2/sms/sendMobile/")
    Flowable<JSONObject> sendMobile(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("user/info/")
    Flowable<BaseApi<UidUserBean>> info(@FieldMap Map<String, String> params);
}
