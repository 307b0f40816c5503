/*
 * Wraps the News and User Retrofit services for news screens. Each public method builds a service
 * from the shared RetrofitManager and passes the raw response through StatusJsonChecker,
 * StatusStringChecker or BaseApiDataMapper. It also sets subscribeOn(Schedulers.io()) so the
 * network call runs off the main thread. Methods that return a Flowable leave subscription and the
 * delivery thread to the caller, while the report methods subscribe themselves with an
 * ErrorToastSubscriber and ignore the result. keepUserAdd switches to the main thread before
 * checking the status itself, since that check may show a dialog.
 */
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
import io.reactivex.Flowable;
import io.reactivex.schedulers.Schedulers;

import java.util.Map;

import org.json.JSONObject;

/**
 * 新闻相关的数据获取
 */
public class NewsRepository {

    /**
     * Nothing is sent until the returned Flowable is subscribed. The caller chooses observeOn,
     * since only likeNews and keepUserAdd set it here.
     */
    public Flowable<JSONObject> fetchBrokeNews(Map<String, String> params) {
        return RetrofitManager.getInstance()
                .getRetrofit().create(News.class)
                .broke_news(params)
                .map(new StatusJsonChecker())
                .subscribeOn(Schedulers.io());
    }

    public Flowable<String> searchGambit(Map<String, String> params) {
        return RetrofitManager.getInstance()
                .getRetrofit().create(News.class)
                .gambitSearch(params)
                .map(new StatusStringChecker())
                .subscribeOn(Schedulers.io());
    }

    /**
     * BaseApiDataMapper turns the response into a typed list wrapper; the diamond lets the
     * compiler infer RowsBean from the method's return type.
     */
    public Flowable<BaseListData<RowsBean>> fetchLiveRows(Map<String, String> params) {
        return RetrofitManager.getInstance()
                .getRetrofit().create(News.class)
                .liverow(params)
                .map(new BaseApiDataMapper<>())
                .subscribeOn(Schedulers.io());
    }

    public Flowable<String> fetchNewsDetail(Map<String, String> params) {
        return RetrofitManager.getInstance()
                .getRetrofit().create(News.class)
                .newsDetail(params)
                .map(new StatusStringChecker())
                .subscribeOn(Schedulers.io());
    }

    public Flowable<String> submitNews(Map<String, String> params) {
        return RetrofitManager.getInstance()
                .getRetrofit().create(News.class)
                .newsToPost(params)
                .map(new StatusStringChecker())
                .subscribeOn(Schedulers.io());
    }

    /**
     * Unlike the other Flowable methods here without a dialog, results are delivered on the
     * Android main thread, so subscribers may update views directly.
     */
    public Flowable<JSONObject> likeNews(Map<String, String> params) {
        return RetrofitManager.getInstance()
                .getRetrofit().create(News.class)
                .newsUpon(params)
                .map(new StatusJsonChecker())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Flowable<BaseListData<LikeUsersBean>> fetchNewsLikes(Map<String, String> params) {
        return RetrofitManager.getInstance().getRetrofit().create(News.class)
                .newslike(params)
                .map(new BaseApiDataMapper<>())
                .subscribeOn(Schedulers.io());
    }

    /**
     * The call starts here, and the empty active() discards the reply; errors go to
     * ErrorToastSubscriber's own handling.
     */
    public void reportPushClick(String relId) {
        RetrofitManager.getInstance().getRetrofit().create(News.class)
                .pushClick(relId)
                .map(new StatusJsonChecker())
                .subscribeOn(Schedulers.io())
                .subscribe(new ErrorToastSubscriber<JSONObject>(){
                    @Override
                    protected void active(JSONObject response) {
                        // 返回结果无需处理
                    }
                });
    }

    public Flowable<JSONObject> fetchRecommend(Map<String, String> params) {
        return RetrofitManager.getInstance().getRetrofit().create(News.class)
                .recommend(params)
                .map(new StatusJsonChecker())
                .subscribeOn(Schedulers.io());
    }


    /**
     * Follows the same pattern as reportPushClick, with the caller's parameters passed through
     * unchanged.
     */
    public void reportShareClick(Map<String, String> params) {
        RetrofitManager.getInstance().getRetrofit().create(News.class)
                .shareClick(params)
                .map(new StatusJsonChecker())
                .subscribeOn(Schedulers.io())
                .subscribe(new ErrorToastSubscriber<JSONObject>(){
                    @Override
                    protected void active(JSONObject response) {
                        // 返回结果无需处理
                    }
                });
    }

    /**
     * Follows the same pattern again, against the shareTopic endpoint.
     */
    public void reportShareTopic(Map<String, String> params) {
        RetrofitManager.getInstance().getRetrofit().create(News.class)
                .shareTopic(params)
                .map(new StatusJsonChecker())
                .subscribeOn(Schedulers.io())
                .subscribe(new ErrorToastSubscriber<JSONObject>(){
                    @Override
                    protected void active(JSONObject response) {
                        // 返回结果无需处理
                    }
                });
    }

    public Flowable<JSONObject> fetchSpecialNav(Map<String, String> params) {
        return RetrofitManager.getInstance().getRetrofit().create(News.class)
                .specialNavDetail(params)
                .map(new StatusJsonChecker())
                .subscribeOn(Schedulers.io());
    }

    public Flowable<JSONObject> fetchTopicDetail(Map<String, String> params) {
        return RetrofitManager.getInstance().getRetrofit().create(News.class)
                .topicDetail(params)
                .map(new StatusJsonChecker())
                .subscribeOn(Schedulers.io());
    }

    public Flowable<JSONObject> fetchTopicSpDetail(Map<String, String> params) {
        return RetrofitManager.getInstance().getRetrofit().create(News.class)
                .topicSpDetail(params)
                .map(new StatusJsonChecker())
                .subscribeOn(Schedulers.io());
    }

    /**
     * Order matters: observeOn comes before map, so checkResponseStatus runs on the main thread,
     * where it may create and show a dialog. This method uses the User service, not News.
     */
    public Flowable<JSONObject> keepUserAdd(Map<String, String> params, Activity activity) {
        return RetrofitManager.getInstance().getRetrofit().create(User.class)
                .userKeepAdd(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(res -> checkResponseStatus(activity, res));
    }

    /**
     * Has three outcomes. Status 200 passes the object on. Status 302 shows a LoginConfirmDialog
     * with the server's msg and still emits the object, so subscribers see the 302 reply too. Any
     * other status throws ResultException with that status and msg, which ends the stream with an
     * error. A missing status reads as 0 through optInt, so for example a reply without a status
     * key throws ResultException with status 0.
     */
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
