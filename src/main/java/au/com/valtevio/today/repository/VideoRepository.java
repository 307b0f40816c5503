/*
 * Wraps the Video Retrofit interface: three query methods pass params unchanged and return checked
 * JSONObjects, and logVideo sends a request whose result only an ErrorToastSubscriber sees.
 */
package au.com.valtevio.today.repository;

import au.com.valtevio.today.server.api.Video;
import au.com.valtevio.today.server.ErrorToastSubscriber;
import au.com.valtevio.today.server.RetrofitManager;
import au.com.valtevio.today.server.StatusJsonChecker;

import io.reactivex.Flowable;
import io.reactivex.schedulers.Schedulers;

import java.util.Map;

import org.json.JSONObject;

public class VideoRepository {

    /**
     * Detail, order-show and more-hot queries share one shape and differ only in the endpoint
     * called.
     */
    public Flowable<JSONObject> getVideoDetail(Map<String, String> params) {
        return RetrofitManager
                .getInstance()
                .getRetrofit()
                .create(Video.class)
                .videoDetail(params)
                .map(new StatusJsonChecker())
                .subscribeOn(Schedulers.io());
    }

    public Flowable<JSONObject> getVideoOrderShow(Map<String, String> params) {
        return RetrofitManager
                .getInstance()
                .getRetrofit()
                .create(Video.class)
                .videoOrderShow(params)
                .map(new StatusJsonChecker())
                .subscribeOn(Schedulers.io());
    }

    public Flowable<JSONObject> getVideoMoreHot(Map<String, String> params) {
        return RetrofitManager
                .getInstance()
                .getRetrofit()
                .create(Video.class)
                .videoMoreHot(params)
                .map(new StatusJsonChecker())
                .subscribeOn(Schedulers.io());
    }

    public void logVideo(String videoId) {
        // Unlike the queries, no StatusJsonChecker is applied and nothing is returned, so the
        // caller cannot tell whether the log call succeeded.
        RetrofitManager
                .getInstance()
                .getRetrofit()
                .create(Video.class)
                .videoLog(videoId)
                .subscribeOn(Schedulers.io())
                .subscribe(new ErrorToastSubscriber<JSONObject>() {

                    // The empty active body means a successful log has no effect here.
                    @Override
                    protected void active(JSONObject data) {
                    }
                });
    }
}
