/*
 * Wraps the User Retrofit service for user-related calls. Each method builds the service from
 * RetrofitManager, maps the reply through StatusJsonChecker (or BaseApiDataMapper for upUserCity)
 * and sets subscribeOn(Schedulers.io()). None sets observeOn, so callers that touch views must
 * switch threads themselves. Nothing is sent until the returned Flowable is subscribed.
 */
package au.com.valtevio.today.repository;

import au.com.valtevio.today.beans.user.InviteBeans;
import au.com.valtevio.today.server.BaseApiDataMapper;
import au.com.valtevio.today.server.RetrofitManager;
import au.com.valtevio.today.server.StatusJsonChecker;
import au.com.valtevio.today.server.api.User;

import io.reactivex.Flowable;
import io.reactivex.schedulers.Schedulers;

import java.util.Map;

import org.json.JSONObject;

public class UserRepository {

    public Flowable<JSONObject> fetchCommentLookcount(Map<String, String> params) {
        return RetrofitManager.getInstance().getRetrofit().create(User.class)
                .commentLookcount(params)
                .map(new StatusJsonChecker())
                .subscribeOn(Schedulers.io());
    }

    public Flowable<JSONObject> fetchNavi(Map<String, String> params) {
        return RetrofitManager.getInstance().getRetrofit().create(User.class)
                .getNavi(params)
                .map(new StatusJsonChecker())
                .subscribeOn(Schedulers.io());
    }

    public Flowable<JSONObject> fetchLoginInfo(Map<String, String> params) {
        return RetrofitManager.getInstance().getRetrofit().create(User.class)
                .logininfo(params)
                .map(new StatusJsonChecker())
                .subscribeOn(Schedulers.io());
    }

    /**
     * Like the other methods here, this only builds the request; the checked JSON is handed to the
     * caller to read.
     */
    public Flowable<JSONObject> reLogin(Map<String, String> params) {
        return RetrofitManager.getInstance().getRetrofit().create(User.class)
                .reLogin(params)
                .map(new StatusJsonChecker())
                .subscribeOn(Schedulers.io());
    }

    public Flowable<JSONObject> setBatchSetTag(Map<String, String> params) {
        return RetrofitManager.getInstance().getRetrofit().create(User.class)
                .setbatchsettag(params)
                .map(new StatusJsonChecker())
                .subscribeOn(Schedulers.io());
    }


    public Flowable<JSONObject> fetchSlideAds(Map<String, String> params) {
        return RetrofitManager.getInstance().getRetrofit().create(User.class).slideAds(params)
                .map(new StatusJsonChecker())
                .subscribeOn(Schedulers.io());
    }

    /**
     * Takes the uid directly instead of a parameter map and returns the checked JSON for the
     * caller to read.
     */
    public Flowable<JSONObject> fetchTimUserSig(String myUid) {
        return RetrofitManager.getInstance().getRetrofit().create(User.class).timUserSig(myUid)
                .map(new StatusJsonChecker())
                .subscribeOn(Schedulers.io());
    }

    /**
     * The only method here that maps into a typed bean; the diamond lets the compiler infer
     * InviteBeans from the return type.
     */
    public Flowable<InviteBeans> upUserCity(Map<String, String> params){
        return RetrofitManager.getInstance().getRetrofit().create(User.class)
                .upUserCity(params)
                .map(new BaseApiDataMapper<>())
                .subscribeOn(Schedulers.io());
    }
}
