package au.com.valtevio.today.repository;

import au.com.valtevio.today.beans.user.InviteBeans;
import au.com.valtevio.today.server.BaseApiDataMapper;
import au.com.valtevio.today.server.RetrofitManager;
import au.com.valtevio.today.server.StatusJsonChecker;
import au.com.valtevio.today.server.api.User;

import io.reactivex.l_2;
import io.reactivex.schedulers.Schedulers;

import java.util.Map;

import org.json.JSONObject;

public class UserRepository {

    public l_2<JSONObject> fetchCommentLookcount(Map<String, String> params) {
        return RetrofitManager.getInstance().getRetrofit().create(User.class)
                .commentLookcount(params)
                .L3(new StatusJsonChecker())
                .m6(Schedulers.io());
    }

    public l_2<JSONObject> fetchNavi(Map<String, String> params) {
        return RetrofitManager.getInstance().getRetrofit().create(User.class)
                .getNavi(params)
                .L3(new StatusJsonChecker())
                .m6(Schedulers.io());
    }

    public l_2<JSONObject> fetchLoginInfo(Map<String, String> params) {
        return RetrofitManager.getInstance().getRetrofit().create(User.class)
                .logininfo(params)
                .L3(new StatusJsonChecker())
                .m6(Schedulers.io());
    }

    public l_2<JSONObject> reLogin2(Map<String, String> params) {
        return RetrofitManager.getInstance().getRetrofit().create(User.class)
                .reLogin(params)
                .L3(new StatusJsonChecker())
                .m6(Schedulers.io());
    }

    public l_2<JSONObject> setBatchSetTag(Map<String, String> params) {
        return RetrofitManager.getInstance().getRetrofit().create(User.class)
                .setbatchsettag(params)
                .L3(new StatusJsonChecker())
                .m6(Schedulers.io());
    }


    public l_2<JSONObject> fetchSlideAds(Map<String, String> params) {
        return RetrofitManager.getInstance().getRetrofit().create(User.class).slideAds(params)
                .L3(new StatusJsonChecker())
                .m6(Schedulers.io());
    }

    public l_2<JSONObject> fetchTimUserSig(String myUid) {
        return RetrofitManager.getInstance().getRetrofit().create(User.class).timUserSig(myUid)
                .L3(new StatusJsonChecker())
                .m6(Schedulers.io());
    }

    public l_2<InviteBeans> upUserCity2(Map<String, String> params){
        return RetrofitManager.getInstance().getRetrofit().create(User.class)
                .upUserCity(params)
                .L3(new BaseApiDataMapper<>())
                .m6(Schedulers.io());
    }
}
