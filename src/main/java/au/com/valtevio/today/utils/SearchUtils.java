/*
 * Sends a keyword search to the server and hands the raw response string back through a
 * NetworkRequest.StringCallback. The request map combines the caller's keyword, category and page
 * with the current theme id, the session token and a per-device client id. The call runs on an IO
 * thread, and its results are delivered on the Android main thread.
 */
package au.com.valtevio.today.utils;

import android.content.Context;

import au.com.valtevio.today.AppSettings;
import au.com.valtevio.today.UserSession;
import au.com.valtevio.today.server.ErrorToastSubscriber;
import au.com.valtevio.today.server.RetrofitManager;
import au.com.valtevio.today.server.api.Life;
import au.com.valtevio.today.system.util.network.NetworkRequest;

import java.util.HashMap;
import java.util.Map;

public class SearchUtils {
    private static final String TAG = "SearchUtils";

    // category ids
    public static final int TYPE_ALL = 0;
    public static final int TYPE_NEWS = 1;
    public static final int TYPE_LIFE = 2;
    public static final int TYPE_VIDEO = 3;
    public static final int TYPE_DISCOUNT = 4;
    public static final int TYPE_SHARE = 5;

    public static final int REQUEST_CODE = 6848;

    public static final String SCOPE_NEWS = "search_news";
    public static final String SCOPE_LIFE = "search_life";
    public static final String SCOPE_VIDEO = "search_video";
    public static final String SCOPE_DISCOUNT = "search_descount";

    /**
     * Kept so a client id can be read or created on every search call.
     */
    private Context context;
    public SearchUtils(Context context) {
        this.context = context;
    }

    /**
     * catId is expected to be one of the TYPE_* values, and page is sent unchanged as a string.
     */
    public void search(String keyword, int catId, String authToken, String search_scope_ids,
                       String sbid, String page , final NetworkRequest.StringCallback callback){
        // A null or empty keyword returns before any request, and the callback is never called in
        // that case.
        if(BaseUtils.isEmptyOrNull(keyword)){
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("domain_id", AppSettings.currentThemeId + "");
        params.put("kd", keyword.trim());
        params.put("catid", catId + "");
        params.put("version", "202211263");
        params.put("page", page);
        params.put("token", UserSession.token);
        params.put("sbID", BaseUtils.loadClientId(context));
        // Work runs on the IO scheduler, but results are observed on the main thread, so both
        // callback methods can update the UI directly.
        RetrofitManager.getInstance().getRetrofit().create(Life.class).searchsSolr(params)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new ErrorToastSubscriber<String>() {
                    @Override
                    protected void active(String content) {
                        callback.onSuccess(content);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The caller is notified first, then ErrorToastSubscriber's own error
                        // handling runs.
                        callback.onError();
                        super.onError(e);
                    }
                });
    }
}
