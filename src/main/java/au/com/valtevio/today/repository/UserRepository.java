package au.com.valtevio.today.repository;

import au.com.valtevio.today.beans.user.InviteBeans;
import au.com.valtevio.today.server.BaseApiDataMapper;
import au.com.valtevio.today.server.RetrofitManager;
import au.com.valtevio.today.server.StatusJsonChecker;
import au.com.valtevio.today.server.api.User;

import io.reactivex.l_2;
import io.reactivex.schedulers.b_2;

import java.util.Map;

import org.json.JSONObject;

public class UserRepository {

    public l_2<JSONObject> fetchCommentLookcount(Map<String, String> params) {
        return RetrofitManager.getInstance().getRetrofit().g(User.class)
                .commentLookcount(params)
                .L3(new StatusJsonChecker())
                .m6(b_2.d());
    }

    public l_2<JSONObject> fetchNavi(Map<String, String> params) {
        return RetrofitManager.getInstance().getRetrofit().g(User.class)
                .getNavi(params)
                .L3(new StatusJsonChecker())
                .m6(b_2.d());
    }

    public l_2<JSONObject> fetchLoginInfo(Map<String, String> params) {
        return RetrofitManager.getInstance().getRetrofit().g(User.class)
                .logininfo(params)
                .L3(new StatusJsonChecker())
                .m6(b_2.d());
    }

    public l_2<JSONObject> reLogin2(Map<String, String> params) {
        return RetrofitManager.getInstance().getRetrofit().g(User.class)
                .reLogin(params)
                .L3(new StatusJsonChecker())
                .m6(b_2.d());
    }

    public l_2<JSONObject> setBatchSetTag(Map<String, String> params) {
        return RetrofitManager.getInstance().getRetrofit().g(User.class)
                .setbatchsettag(params)
                .L3(new StatusJsonChecker())
                .m6(b_2.d());
    }


    public l_2<JSONObject> fetchSlideAds(Map<String, String> params) {
        return RetrofitManager.getInstance().getRetrofit().g(User.class).slideAds(params)
                .L3(new StatusJsonChecker())
                .m6(b_2.d());
    }

    public l_2<JSONObject> fetchTimUserSig(String myUid) {
        return RetrofitManager.getInstance().getRetrofit().g(User.class).timUserSig(myUid)
                .L3(new StatusJsonChecker())
                .m6(b_2.d());
    }

    public l_2<InviteBeans> upUserCity2(Map<String, String> params){
        return RetrofitManager.getInstance().getRetrofit().g(User.class)
                .upUserCity(params)
                .L3(new BaseApiDataMapper<>())
                .m6(b_2.d());
    }
}
