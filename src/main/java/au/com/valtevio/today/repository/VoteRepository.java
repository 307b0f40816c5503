/*
 * Fetches and submits polls. getVoteDetail and changeVote pass server results through, and
 * submitVote posts one choice while driving an optional progress bar and a callback. getMyPolling
 * post-processes the user's poll list so that each VoteBean records whether it can still be voted
 * and which option indexes the user already picked. The private helpers findOptionIndex and
 * isVoteExpired serve only that post-processing.
 */
package au.com.valtevio.today.repository;

import android.content.Context;
import android.text.TextUtils;

import au.com.valtevio.today.AppSettings;
import au.com.valtevio.today.activity.ProgressView;
import au.com.valtevio.today.beans.BaseListData;
import au.com.valtevio.today.beans.news.OptionsBean;
import au.com.valtevio.today.beans.news.VoteBean;
import au.com.valtevio.today.server.api.Vote;
import au.com.valtevio.today.server.BaseApiDataMapper;
import au.com.valtevio.today.server.ErrorToastSubscriber;
import au.com.valtevio.today.server.RetrofitManager;
import au.com.valtevio.today.server.StatusJsonChecker;
import au.com.valtevio.today.server.StatusStringChecker;

import io.reactivex.functions.Function;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.callback.VoteResultCallback;

import org.json.JSONObject;

public class VoteRepository {

    /**
     * vote detail
     */
    public Flowable<String> getVoteDetail(Map<String, String> params) {
        // Besides Schedulers.io(), the chain applies observeOn with AndroidSchedulers.mainThread(), and
        // StatusStringChecker leaves the detail as a String for the caller to parse.
        return RetrofitManager
                .getInstance()
                .getRetrofit()
                .create(Vote.class)
                .detail(params)
                .map(new StatusStringChecker())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 投票执行
     */
    public void submitVote(String voteId, String optionId, Context context, VoteResultCallback callback) {

        // The progress bar is shown only when the context implements ProgressView; any other
        // context gets the request without it.
        if (context instanceof ProgressView) {
            ((ProgressView) context).showProgressBar(false, true, "");
        }

        Map<String, String> params = new HashMap<>();
        // The theme id is read from AppSettings at call time and turned into a string by
        // concatenation; vid carries the poll id and id the chosen option.
        params.put("domain_id", "" + AppSettings.currentThemeId);
        params.put("vid", voteId);
        params.put("id", optionId);

        RetrofitManager
                .getInstance()
                .getRetrofit()
                .create(Vote.class)
                .excInit(params)
                .map(new StatusJsonChecker())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ErrorToastSubscriber<JSONObject>(context) {
                    @Override
                    protected void active(JSONObject data) {

                        // Hides the bar before notifying the callback, which receives the poll id,
                        // not the option id.
                        if (context instanceof ProgressView) {
                            ((ProgressView) context).hideProgressBar();
                        }

                        callback.onCommentClick(voteId);
                    }

                    @Override
                    public void onError(Throwable t) {

                        // The bar is hidden on failure too, so it does not stay up after the
                        // request ends either way; ErrorToastSubscriber's own onError then runs
                        // with the context it was built with.
                        if (context instanceof ProgressView) {
                            ((ProgressView) context).hideProgressBar();
                        }

                        super.onError(t);
                    }
                });
    }

    /* ---------------- 内部工具 ---------------- */

    private static int findOptionIndex(List<OptionsBean> list, String id) {
        // A null or empty list gives 0 without reading id.
        if (list == null || list.size() == 0) return 0;

        // An id that fails to parse leaves target at 0, and it is then compared with the option
        // ids as 0.
        long target = 0L;
        try {
            target = Long.parseLong(id);
        } catch (Exception ignore) {
        }

        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getId() == target) {
                return i;
            }
        }
        // No match also returns 0, the same result as a match on the first option: id 15 against
        // option ids [10, 12, 15] gives 2, and against [10, 12] gives 0.
        return 0;
    }

    // true once the end date lies in the past
    private static boolean isVoteExpired(VoteBean bean) {
        // enddate is in seconds, hence the factor of 1000; a non-numeric value throws
        // NumberFormatException.
        long end = Long.parseLong(bean.getEnddate()) * 1000;
        long now = System.currentTimeMillis();
        long dayMs = 24 * 60 * 60 * 1000;
        // Integer division truncates toward zero. One hour before the end gives (1h + 24h) / 24h =
        // 1, open; exactly at the end gives 24h / 24h = 1, still open; 1 ms after gives (24h -
        // 1ms) / 24h = 0, expired; 30 hours after gives -6h / 24h = 0, expired.
        return ((end - now + dayMs) / dayMs) <= 0;
    }

    /**
     * 查询我的投票
     */
    public Flowable<BaseListData<VoteBean>> getMyPolling(Map<String, String> params) {

        return RetrofitManager
                .getInstance()
                .getRetrofit()
                .create(Vote.class)
                .myPolling(params)
                .map(new BaseApiDataMapper<>())
                .map(new Function<BaseListData<VoteBean>, BaseListData<VoteBean>>() {

                    @Override
                    public BaseListData<VoteBean> apply(
                            BaseListData<VoteBean> data) throws Exception {

                        List<VoteBean> list = data.getRows();

                        // index advances in step with the loop, so list.get(index) is the same
                        // bean as bean.
                        int index = 0;
                        for (VoteBean bean : list) {

                            // Order matters: through short-circuiting, isVoteExpired and its
                            // enddate parse run only for polls with no recorded votes.
                            if (!TextUtils.isEmpty(bean.getMyvotes()) || isVoteExpired(bean)) {

                                // A voted or expired poll is marked not votable; an expired poll
                                // with no votes gets no selection index.
                                list.get(index).setVoteAble(false);

                                if (!TextUtils.isEmpty(bean.getMyvotes())) {

                                    String myvotes = bean.getMyvotes();

                                    if (bean.getType() != null) {

                                        // Types 1 and 3 treat myvotes as one option id and store a
                                        // single index, type 2 treats it as a comma-separated
                                        // list, and any other type gets no index.
                                        if (bean.getType().equals("1")) {
                                            list.get(index).setSeleteIndex(
                                                    findOptionIndex(
                                                            bean.getOptions(),
                                                            bean.getMyvotes()));
                                        } else if (bean.getType().equals("2")) {

                                            // For example, myvotes "12,15" with option ids [10,
                                            // 12, 15] gives checked [1, 2]; an unknown id adds 0.
                                            String[] myVoteList = myvotes.split(",");
                                            List<Integer> checked = new ArrayList<>();

                                            for (String s : myVoteList) {
                                                checked.add(
                                                        findOptionIndex(
                                                                bean.getOptions(),
                                                                s));
                                            }

                                            list.get(index).setCheckIndex(checked);

                                        } else if (bean.getType().equals("3")) {
                                            list.get(index).setSeleteIndex(
                                                    findOptionIndex(
                                                            bean.getOptions(),
                                                            bean.getMyvotes()));
                                        }
                                    }
                                }
                            }
                            index++;
                        }

                        // The beans were changed in place, so setRows gets back the same list
                        // object it returned.
                        data.setRows(list);
                        return data;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Flowable<VoteBean> changeVote(String voteId) {

        // Maps the reply to a single VoteBean; no votable or index fields are set here, unlike
        // getMyPolling.
        return RetrofitManager
                .getInstance()
                .getRetrofit()
                .create(Vote.class)
                .changeVote(voteId)
                .map(new BaseApiDataMapper<VoteBean>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
