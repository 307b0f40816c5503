/*
 * Wraps the Login API for logout, registration, verification-code, password-reset, mobile and
 * attest requests. Each method gets the Login service from the shared RetrofitManager, sends the
 * caller's map unchanged, and returns a Flowable of the JSONObject produced by StatusJsonChecker.
 * The exception is fetchUserInfo, which decodes into a bean. Nothing is kept between calls. Unlike
 * LifeRepository.fetchListByType, no method here replaces null values or a null map.
 */
package au.com.valtevio.today.repository;

import au.com.valtevio.today.beans.user.UidUserBean;
import au.com.valtevio.today.server.BaseApiDataMapper;
import au.com.valtevio.today.server.RetrofitManager;
import au.com.valtevio.today.server.StatusJsonChecker;
import au.com.valtevio.today.server.api.Login;

import io.reactivex.Flowable;
import io.reactivex.schedulers.Schedulers;

import java.util.Map;

import org.json.JSONObject;

public class LoginRepository {
    public Flowable<JSONObject> logout(Map<String, String> params) {
        return RetrofitManager.getInstance().getRetrofit()
                .create(Login.class).logout(params)
                .map(new StatusJsonChecker())
                .subscribeOn(Schedulers.io());
    }

    /**
     * sendcode, sendSms, resetSend, uploginSend, sendMobile, sendMail and attestSend are each a
     * separate endpoint with its own wrapper in this class.
     */
    public Flowable<JSONObject> sendCode(Map<String, String> params) {
        return RetrofitManager.getInstance().getRetrofit()
                .create(Login.class).sendcode(params)
                .map(new StatusJsonChecker())
                .subscribeOn(Schedulers.io());
    }

    public Flowable<JSONObject> register(Map<String, String> params) {
        return RetrofitManager.getInstance().getRetrofit()
                .create(Login.class).register(params)
                .map(new StatusJsonChecker())
                .subscribeOn(Schedulers.io());
    }

    public Flowable<JSONObject> checkMobileRegistered(Map<String, String> params) {
        return RetrofitManager.getInstance().getRetrofit()
                .create(Login.class).checkMobileIsReg(params)
                .map(new StatusJsonChecker())
                .subscribeOn(Schedulers.io());
    }

    /**
     * backPass and resetPass are distinct endpoints, used by backPassword and resetPassword
     * respectively.
     */
    public Flowable<JSONObject> backPassword(Map<String, String> params) {
        return RetrofitManager.getInstance().getRetrofit()
                .create(Login.class).backPass(params)
                .map(new StatusJsonChecker())
                .subscribeOn(Schedulers.io());

    }

    public Flowable<JSONObject> sendSmsCode(Map<String, String> params) {
        return RetrofitManager.getInstance().getRetrofit()
                .create(Login.class).sendSms(params)
                .map(new StatusJsonChecker())
                .subscribeOn(Schedulers.io());

    }

    public Flowable<JSONObject> resetPassword(Map<String, String> params) {
        return RetrofitManager.getInstance().getRetrofit()
                .create(Login.class).resetPass(params)
                .map(new StatusJsonChecker())
                .subscribeOn(Schedulers.io());

    }

    public Flowable<JSONObject> sendResetCode(Map<String, String> params) {
        return RetrofitManager.getInstance().getRetrofit()
                .create(Login.class).resetSend(params)
                .map(new StatusJsonChecker())
                .subscribeOn(Schedulers.io());

    }

    /**
     * Pairs with sendUploginCode, which calls the separate uploginSend endpoint.
     */
    public Flowable<JSONObject> uploginMobile(Map<String, String> params) {
        return RetrofitManager.getInstance().getRetrofit()
                .create(Login.class).uploginmb(params)
                .map(new StatusJsonChecker())
                .subscribeOn(Schedulers.io());
    }

    public Flowable<JSONObject> sendUploginCode(Map<String, String> params) {
        return RetrofitManager.getInstance().getRetrofit()
                .create(Login.class).uploginSend(params)
                .map(new StatusJsonChecker())
                .subscribeOn(Schedulers.io());
    }

    /**
     * The only method here that decodes through BaseApiDataMapper into UidUserBean instead of
     * returning checked JSON.
     */
    public Flowable<UidUserBean> fetchUserInfo(Map<String, String> params) {
        return RetrofitManager.getInstance().getRetrofit()
                .create(Login.class).info(params)
                .map(new BaseApiDataMapper<UidUserBean>())
                .subscribeOn(Schedulers.io());
    }

    public Flowable<JSONObject> sendMobileCode(Map<String, String> params) {
        return RetrofitManager.getInstance().getRetrofit()
                .create(Login.class).sendMobile(params)
                .map(new StatusJsonChecker())
                .subscribeOn(Schedulers.io());
    }

    public Flowable<JSONObject> sendMail(Map<String, String> params) {
        return RetrofitManager.getInstance().getRetrofit()
                .create(Login.class).sendMail(params)
                .map(new StatusJsonChecker())
                .subscribeOn(Schedulers.io());
    }

    /**
     * Calls the Login API's attest endpoint. sendAttest below uses the separate attestSend
     * endpoint.
     */
    public Flowable<JSONObject> fetchAttest(Map<String, String> params) {
        return RetrofitManager.getInstance().getRetrofit()
                .create(Login.class).attest(params)
                .map(new StatusJsonChecker())
                .subscribeOn(Schedulers.io());
    }

    public Flowable<JSONObject> sendAttest(Map<String, String> params) {
        return RetrofitManager.getInstance().getRetrofit()
                .create(Login.class).attestSend(params)
                .map(new StatusJsonChecker())
                .subscribeOn(Schedulers.io());
    }


}
