package au.com.valtevio.today.repository;

import android.app.Activity;

import au.com.valtevio.today.LoginConfirmDialog;
import au.com.valtevio.today.R;
import au.com.valtevio.today.beans.BaseListData;
import au.com.valtevio.today.beans.comment.LikeUsersBean;
import au.com.valtevio.today.beans.news.RowsBean;
import au.com.valtevio.today.server.BaseApiDataMapper;
import au.com.valtevio.today.server.ErrorToastSubscriber;
import au.com.valtevio.today.server.RetrofitManager;
import au.com.valtevio.today.server.ResultException;
import au.com.valtevio.today.server.StatusJsonChecker;
import au.com.valtevio.today.server.StatusStringChecker;
import au.com.valtevio.today.server.api.News;
import au.com.valtevio.today.server.api.User;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.l_2;
import io.reactivex.schedulers.Schedulers;

import java.util.Map;

import org.json.JSONObject;

/**
 * 新闻相关的数据获取
 */
public class NewsRepository {

    public l_2<JSONObject> fetchBrokeNews(Map<String, String> params) {
        return RetrofitManager.getInstance()
                .getRetrofit().create(News.class)
                .broke_news(params)
                .L3(new StatusJsonChecker())
                .m6(Schedulers.io());
    }

    public l_2<String> searchGambit(Map<String, String> params) {
        return RetrofitManager.getInstance()
                .getRetrofit().create(News.class)
                .gambitSearch(params)
                .L3(new StatusStringChecker())
                .m6(Schedulers.io());
    }

    public l_2<BaseListData<RowsBean>> fetchLiveRows(Map<String, String> params) {
        return RetrofitManager.getInstance()
                .getRetrofit().create(News.class)
                .liverow(params)
                .L3(new BaseApiDataMapper<>())
                .m6(Schedulers.io());
    }

    public l_2<String> fetchNewsDetail(Map<String, String> params) {
        return RetrofitManager.getInstance()
                .getRetrofit().create(News.class)
                .newsDetail(params)
                .L3(new StatusStringChecker())
                .m6(Schedulers.io());
    }

    public l_2<String> submitNews(Map<String, String> params) {
        return RetrofitManager.getInstance()
                .getRetrofit().create(News.class)
                .newsToPost(params)
                .L3(new StatusStringChecker())
                .m6(Schedulers.io());
    }

    public l_2<JSONObject> likeNews(Map<String, String> params) {
        return RetrofitManager.getInstance()
                .getRetrofit().create(News.class)
                .newsUpon(params)
                .L3(new StatusJsonChecker())
                .m6(Schedulers.io())
                .m4(AndroidSchedulers.mainThread());
    }

    public l_2<BaseListData<LikeUsersBean>> fetchNewsLikes(Map<String, String> params) {
        return RetrofitManager.getInstance().getRetrofit().create(News.class)
                .newslike(params)
                .L3(new BaseApiDataMapper<>())
                .m6(Schedulers.io());
    }

    public void reportPushClick(String relId) {
        RetrofitManager.getInstance().getRetrofit().create(News.class)
                .pushClick(relId)
                .L3(new StatusJsonChecker())
                .m6(Schedulers.io())
                .e(new ErrorToastSubscriber<JSONObject>(){
                    @Override
                    protected void active(JSONObject o) {
                        // 返回结果无需处理
                    }
                });
    }

    public l_2<JSONObject> fetchRecommend(Map<String, String> params) {
        return RetrofitManager.getInstance().getRetrofit().create(News.class)
                .recommend(params)
                .L3(new StatusJsonChecker())
                .m6(Schedulers.io());
    }


    public void reportShareClick(Map<String, String> params) {
        RetrofitManager.getInstance().getRetrofit().create(News.class)
                .shareClick(params)
                .L3(new StatusJsonChecker())
                .m6(Schedulers.io())
                .e(new ErrorToastSubscriber<JSONObject>(){
                    @Override
                    protected void active(JSONObject o) {
                        // 返回结果无需处理
                    }
                });
    }

    public void reportShareTopic(Map<String, String> params) {
        RetrofitManager.getInstance().getRetrofit().create(News.class)
                .shareTopic(params)
                .L3(new StatusJsonChecker())
                .m6(Schedulers.io())
                .e(new ErrorToastSubscriber<JSONObject>(){
                    @Override
                    protected void active(JSONObject o) {
                        // 返回结果无需处理
                    }
                });
    }

    public l_2<JSONObject> fetchSpecialNav(Map<String, String> params) {
        return RetrofitManager.getInstance().getRetrofit().create(News.class)
                .specialNavDetail(params)
                .L3(new StatusJsonChecker())
                .m6(Schedulers.io());
    }

    public l_2<JSONObject> fetchTopicDetail(Map<String, String> params) {
        return RetrofitManager.getInstance().getRetrofit().create(News.class)
                .topicDetail(params)
                .L3(new StatusJsonChecker())
                .m6(Schedulers.io());
    }

    public l_2<JSONObject> fetchTopicSpDetail(Map<String, String> params) {
        return RetrofitManager.getInstance().getRetrofit().create(News.class)
                .topicSpDetail(params)
                .L3(new StatusJsonChecker())
                .m6(Schedulers.io());
    }

    public l_2<JSONObject> keepUserAdd(Map<String, String> params, Activity activity) {
        return RetrofitManager.getInstance().getRetrofit().create(User.class)
                .userKeepAdd(params)
                .m6(Schedulers.io())
                .L3(res -> checkResponseStatus(activity, res))
                .m6(AndroidSchedulers.mainThread());
    }

    private static JSONObject checkResponseStatus(Activity activity, JSONObject jsonObject) throws Exception {
        if (jsonObject.has("status") && jsonObject.optInt("status") == 200) {
            return jsonObject;
        } else if (jsonObject.optInt("status") == 302) {
            new LoginConfirmDialog(activity, R.style.MediaTodayDialog, jsonObject.optString("msg")).show();
        } else {
            throw new ResultException(jsonObject.optInt("status"), jsonObject.optString("msg"));
        }
        return jsonObject;
    }

}
