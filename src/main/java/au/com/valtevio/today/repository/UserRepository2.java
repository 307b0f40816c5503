/*
 * Thin wrappers that each call one endpoint of the User or UserCent Retrofit interface and adapt
 * the reply. Every method gets the interface afresh from
 * RetrofitManager.getInstance().getRetrofit() and passes the caller's arguments on as given. It
 * then applies one of three adapters: BaseApiDataMapper where a typed payload such as String or
 * BaseListData is declared, StatusJsonChecker where a JSONObject is declared, or
 * StatusStringChecker for myReply. The four void methods hand the call to an ErrorToastSubscriber
 * whose active body is empty, so callers get no result from them.
 */
package au.com.valtevio.today.repository;

import au.com.valtevio.today.beans.BaseApi;
import au.com.valtevio.today.beans.BaseListData;
import au.com.valtevio.today.beans.NewsLikes;
import au.com.valtevio.today.beans.UserHistory;
import au.com.valtevio.today.beans.life.CommListData;
import au.com.valtevio.today.beans.life.LifeKeepBean;
import au.com.valtevio.today.beans.life.MyNewsListData;
import au.com.valtevio.today.beans.life.PostListData;
import au.com.valtevio.today.beans.news.NewsKeepBean;
import au.com.valtevio.today.beans.user.BalancePaymentBean;
import au.com.valtevio.today.beans.user.GrowupBean;
import au.com.valtevio.today.beans.user.InviteFriend;
import au.com.valtevio.today.beans.user.InviteWealthBean;
import au.com.valtevio.today.server.api.User;
import au.com.valtevio.today.server.api.UserCent;
import au.com.valtevio.today.server.BaseApiDataMapper;
import au.com.valtevio.today.server.ErrorToastSubscriber;
import au.com.valtevio.today.server.RetrofitManager;
import au.com.valtevio.today.server.StatusJsonChecker;
import au.com.valtevio.today.server.StatusStringChecker;

import io.reactivex.Flowable;
import io.reactivex.schedulers.Schedulers;

import java.util.Map;

import org.json.JSONObject;

/**
 * Has no fields; nothing is cached between calls, so each method depends only on its arguments and
 * the shared RetrofitManager.
 */
public class UserRepository2 {

    /**
     * sbID travels as its own argument to User.bankup rather than inside params. The diamond
     * BaseApiDataMapper takes its type from the declared Flowable<String> result.
     */
    public Flowable<String> bankup(Map<String, String> params, String sbID) {

        return RetrofitManager
                .getInstance()
                .getRetrofit()
                .create(User.class)
                .bankup(params, sbID)
                .map(new BaseApiDataMapper<>())
                .subscribeOn(Schedulers.io());
    }

    public Flowable<JSONObject> checkFriends(Map<String, String> params) {

        // The result stays a JSONObject after StatusJsonChecker, so callers read the fields they
        // need themselves.
        return RetrofitManager
                .getInstance()
                .getRetrofit()
                .create(User.class)
                .checkFriends(params)
                .map(new StatusJsonChecker())
                .subscribeOn(Schedulers.io());
    }

    public Flowable<JSONObject> closeList(Map<String, String> params) {

        // params goes to UserCent as given with no keys added here, so the caller must supply
        // every field the endpoint expects.
        return RetrofitManager
                .getInstance()
                .getRetrofit()
                .create(UserCent.class)
                .closeList(params)
                .map(new StatusJsonChecker())
                .subscribeOn(Schedulers.io());
    }

    /**
     * 创建海报
     */
    public Flowable<JSONObject> createPoster(Map<String, String> params) {

        // Poster creation goes to the User interface, not UserCent, and returns the checked
        // JSONObject.
        return RetrofitManager
                .getInstance()
                .getRetrofit()
                .create(User.class)
                .createPoster(params)
                .map(new StatusJsonChecker())
                .subscribeOn(Schedulers.io());
    }

    /**
     * 删除足迹
     */
    public void delTrace(Map<String, String> params) {

        // Returns nothing: the call goes to an ErrorToastSubscriber with no checker or mapper in
        // between, so the caller cannot learn whether the trace was deleted.
        RetrofitManager
                .getInstance()
                .getRetrofit()
                .create(UserCent.class)
                .delTrace(params)
                .subscribeOn(Schedulers.io())
                .subscribe(new ErrorToastSubscriber<BaseApi<String>>() {
                    // active has an empty body, so success has no effect here; any reaction comes
                    // only from ErrorToastSubscriber's own code.
                    @Override
                    protected void active(BaseApi<String> data) {
                    }
                });
    }

    public Flowable<JSONObject> emailSend(Map<String, String> params) {

        // Goes to User and stays a checked JSONObject, whereas mailSuccess takes no params and
        // yields a mapped String.
        return RetrofitManager
                .getInstance()
                .getRetrofit()
                .create(User.class)
                .emailSend(params)
                .map(new StatusJsonChecker())
                .subscribeOn(Schedulers.io());
    }

    /**
     * 获取收藏列表
     */
    public Flowable<BaseListData<LifeKeepBean>> favsRows(Map<String, String> params) {

        // The mapper's type argument is inferred from the return type, so the payload arrives as
        // BaseListData<LifeKeepBean>.
        return RetrofitManager
                .getInstance()
                .getRetrofit()
                .create(UserCent.class)
                .favsRows(params)
                .map(new BaseApiDataMapper<>())
                .subscribeOn(Schedulers.io());
    }

    /**
     * 意见反馈
     */
    public Flowable<JSONObject> feedback(Map<String, String> params) {

        // The only Flowable-returning method here with no adapter: the JSONObject from
        // UserCent.feedback reaches the caller without StatusJsonChecker.
        return RetrofitManager
                .getInstance()
                .getRetrofit()
                .create(UserCent.class)
                .feedback(params)
                .subscribeOn(Schedulers.io());
    }

    public Flowable<BaseListData<InviteFriend>> getInviteItem(Map<String, String> params) {

        // Invite records come back as BaseListData<InviteFriend> after BaseApiDataMapper.
        return RetrofitManager
                .getInstance()
                .getRetrofit()
                .create(User.class)
                .getInviteItem(params)
                .map(new BaseApiDataMapper<>())
                .subscribeOn(Schedulers.io());
    }

    public Flowable<NewsLikes> getUserBefondof() {

        // Takes no parameters and, unlike every other method here, adds onErrorReturnItem with a fresh NewsLikes
        // after the mapper and uses Schedulers.newThread() where the others use Schedulers.io().
        return RetrofitManager
                .getInstance()
                .getRetrofit()
                .create(User.class)
                .getUserBefondof()
                .map(new BaseApiDataMapper<>())
                .onErrorReturnItem(new NewsLikes())
                .subscribeOn(Schedulers.newThread());
    }

    /**
     * 成长值记录
     */
    public Flowable<BaseListData<GrowupBean>> growingDetails(Map<String, String> params) {

        // Growth records map to BaseListData<GrowupBean>, whereas growingIndex keeps its reply as
        // a checked JSONObject.
        return RetrofitManager
                .getInstance()
                .getRetrofit()
                .create(User.class)
                .growingDetails(params)
                .map(new BaseApiDataMapper<>())
                .subscribeOn(Schedulers.io());
    }

    /**
     * 用户成长值资料
     */
    public Flowable<JSONObject> growingIndex(Map<String, String> params) {

        return RetrofitManager
                .getInstance()
                .getRetrofit()
                .create(User.class)
                .growingIndex(params)
                .map(new StatusJsonChecker())
                .subscribeOn(Schedulers.io());
    }

    public Flowable<InviteWealthBean> inviteWealth(Map<String, String> params) {

        // Maps to a single InviteWealthBean, while getInviteItem on the same User interface yields
        // a list.
        return RetrofitManager
                .getInstance()
                .getRetrofit()
                .create(User.class)
                .inviteWealth(params)
                .map(new BaseApiDataMapper<>())
                .subscribeOn(Schedulers.io());
    }

    public Flowable<JSONObject> lifeTrace(Map<String, String> params) {

        // lifeTrace, newsTrace and yellowTrace all query UserCent and return checked JSONObjects;
        // delTrace, by contrast, returns nothing.
        return RetrofitManager
                .getInstance()
                .getRetrofit()
                .create(UserCent.class)
                .lifeTrace(params)
                .map(new StatusJsonChecker())
                .subscribeOn(Schedulers.io());
    }

    public Flowable<String> mailSuccess() {

        // Sends no parameters; the result is the String payload produced by BaseApiDataMapper.
        return RetrofitManager
                .getInstance()
                .getRetrofit()
                .create(User.class)
                .mailSuccess()
                .map(new BaseApiDataMapper<>())
                .subscribeOn(Schedulers.io());
    }

    /**
     * 用户中心我的评论回复
     */
    public Flowable<JSONObject> myComReply(Map<String, String> params) {

        // Reply and like listings in the user centre both return checked JSONObjects; compare
        // myReply, which yields a String.
        return RetrofitManager
                .getInstance()
                .getRetrofit()
                .create(UserCent.class)
                .myComReply(params)
                .map(new StatusJsonChecker())
                .subscribeOn(Schedulers.io());
    }

    /**
     * 用户中心 我的點贊
     */
    public Flowable<JSONObject> myGiveLike(Map<String, String> params) {

        return RetrofitManager
                .getInstance()
                .getRetrofit()
                .create(UserCent.class)
                .myGiveLike(params)
                .map(new StatusJsonChecker())
                .subscribeOn(Schedulers.io());
    }

    public Flowable<BaseListData<BalancePaymentBean>> myInoutItem(Map<String, String> params) {

        // Balance in and out records map to BaseListData<BalancePaymentBean>.
        return RetrofitManager
                .getInstance()
                .getRetrofit()
                .create(User.class)
                .myInoutItem(params)
                .map(new BaseApiDataMapper<>())
                .subscribeOn(Schedulers.io());
    }

    public Flowable<CommListData> myComm(Map<String, String> params) {

        // Calls the lower-case mycomm on UserCent and maps to CommListData; myNews and myPosts
        // follow the same pattern with mynews and myposts.
        return RetrofitManager
                .getInstance()
                .getRetrofit()
                .create(UserCent.class)
                .mycomm(params)
                .map(new BaseApiDataMapper<>())
                .subscribeOn(Schedulers.io());
    }

    /**
     * 我的新闻
     */
    public Flowable<MyNewsListData> myNews(Map<String, String> params) {

        return RetrofitManager
                .getInstance()
                .getRetrofit()
                .create(UserCent.class)
                .mynews(params)
                .map(new BaseApiDataMapper<>())
                .subscribeOn(Schedulers.io());
    }

    public Flowable<PostListData> myPosts(Map<String, String> params) {

        return RetrofitManager
                .getInstance()
                .getRetrofit()
                .create(UserCent.class)
                .myposts(params)
                .map(new BaseApiDataMapper<>())
                .subscribeOn(Schedulers.io());
    }

    public Flowable<String> myReply(Map<String, String> params) {

        // The only method using StatusStringChecker, so the reply arrives as a String rather than
        // a JSONObject or mapped bean.
        return RetrofitManager
                .getInstance()
                .getRetrofit()
                .create(UserCent.class)
                .myreply(params)
                .map(new StatusStringChecker())
                .subscribeOn(Schedulers.io());
    }

    /**
     * 查询新闻足迹
     */
    public Flowable<JSONObject> newsTrace(Map<String, String> params) {

        return RetrofitManager
                .getInstance()
                .getRetrofit()
                .create(UserCent.class)
                .newsTrace(params)
                .map(new StatusJsonChecker())
                .subscribeOn(Schedulers.io());
    }

    /**
     * 第三方登录验证
     */
    public Flowable<JSONObject> oauthLogin(Map<String, String> params) {

        // oauthLogin and oauthRegist share one shape: both go to User and return checked
        // JSONObjects.
        return RetrofitManager
                .getInstance()
                .getRetrofit()
                .create(User.class)
                .oauthLogin(params)
                .map(new StatusJsonChecker())
                .subscribeOn(Schedulers.io());
    }

    /**
     * 第三方登录注册
     */
    public Flowable<JSONObject> oauthRegist(Map<String, String> params) {

        return RetrofitManager
                .getInstance()
                .getRetrofit()
                .create(User.class)
                .oauthRegist(params)
                .map(new StatusJsonChecker())
                .subscribeOn(Schedulers.io());
    }

    public Flowable<String> pickup(Map<String, String> params) {

        // pickup maps to a String, while toPickup, which calls topickup, returns a checked
        // JSONObject; the two differ in adapter as well as endpoint.
        return RetrofitManager
                .getInstance()
                .getRetrofit()
                .create(User.class)
                .pickup(params)
                .map(new BaseApiDataMapper<>())
                .subscribeOn(Schedulers.io());
    }


    public void setBatchDelTag(Map<String, String> params) {
        // Like delTrace, this returns nothing and ends in an ErrorToastSubscriber typed on
        // BaseApi<String>, so the outcome of the batch deletion is not reported back.
        RetrofitManager.getInstance().getRetrofit()
                .create(User.class)
                .setBatchDelTag(params)
                .subscribeOn(Schedulers.io())
                .subscribe(new ErrorToastSubscriber<BaseApi<String>>() {
                    @Override
                    protected void active(BaseApi<String> stringBaseApi) {
                    }
                });
    }

    public Flowable<String> setDealPass(Map<String, String> params) {
        // The result is mapped to a String by BaseApiDataMapper; setPassword, by contrast, returns
        // a checked JSONObject.
        return RetrofitManager.getInstance().getRetrofit()
                .create(User.class)
                .setDealPass(params)
                .map(new BaseApiDataMapper<>())
                .subscribeOn(Schedulers.io());
    }

    public Flowable<JSONObject> setInviteObj(Map<String, String> params) {
        return RetrofitManager.getInstance().getRetrofit()
                .create(User.class)
                .setInviteObj(params)
                .map(new StatusJsonChecker())
                .subscribeOn(Schedulers.io());
    }

    public Flowable<JSONObject> setPassword(Map<String, String> params) {
        return RetrofitManager.getInstance().getRetrofit()
                .create(User.class)
                .setPassword(params)
                .map(new StatusJsonChecker())
                .subscribeOn(Schedulers.io());
    }

    public Flowable<JSONObject> setUserBefondof(String[] domainId) {
        // Takes a String array instead of a map and passes it whole to User.setUserBefondof.
        return RetrofitManager.getInstance().getRetrofit()
                .create(User.class)
                .setUserBefondof(domainId)
                .map(new StatusJsonChecker())
                .subscribeOn(Schedulers.io());
    }

    public Flowable<JSONObject> toPickup(Map<String, String> params) {
        return RetrofitManager.getInstance().getRetrofit()
                .create(User.class)
                .topickup(params)
                .map(new StatusJsonChecker())
                .subscribeOn(Schedulers.io());
    }

    public void touchUser(Map<String, String> params) {
        // Unlike delTrace and setBatchDelTag, touchUser applies StatusJsonChecker before the
        // ErrorToastSubscriber, which is therefore typed on JSONObject.
        RetrofitManager.getInstance().getRetrofit()
                .create(UserCent.class)
                .touchUser(params)
                .map(new StatusJsonChecker())
                .subscribeOn(Schedulers.io())
                .subscribe(new ErrorToastSubscriber<JSONObject>() {
                    @Override
                    protected void active(JSONObject stringBaseApi) {
                    }
                });
    }

    public Flowable<JSONObject> upMe(Map<String, String> params) {
        // upme and uppush both go to UserCent with params as given and return checked JSONObjects.
        return RetrofitManager.getInstance().getRetrofit()
                .create(UserCent.class)
                .upme(params)
                .map(new StatusJsonChecker())
                .subscribeOn(Schedulers.io());
    }

    public Flowable<JSONObject> upPush(Map<String, String> params) {
        return RetrofitManager.getInstance().getRetrofit()
                .create(UserCent.class)
                .uppush(params)
                .map(new StatusJsonChecker())
                .subscribeOn(Schedulers.io());
    }

    public Flowable<UserHistory> userHistory() {
        // Here and in userKeep and userPosts the mapper's type argument is written out rather than
        // inferred; the result type is the same either way.
        return RetrofitManager.getInstance().getRetrofit()
                .create(User.class)
                .userHistory()
                .map(new BaseApiDataMapper<UserHistory>())
                .subscribeOn(Schedulers.io());
    }

    public Flowable<BaseListData<NewsKeepBean>> userKeep(Map<String, String> params) {
        return RetrofitManager.getInstance().getRetrofit()
                .create(UserCent.class)
                .userKeep(params)
                .map(new BaseApiDataMapper<BaseListData<NewsKeepBean>>())
                .subscribeOn(Schedulers.io());
    }

    public Flowable<JSONObject> userLogoff() {
        // Takes no parameters and returns a checked JSONObject from User.userLogoff.
        return RetrofitManager.getInstance().getRetrofit()
                .create(User.class)
                .userLogoff()
                .map(new StatusJsonChecker())
                .subscribeOn(Schedulers.io());
    }

    public Flowable<PostListData> userPosts(Map<String, String> params) {
        // userPosts and myPosts both map to PostListData but call different UserCent endpoints,
        // userposts and myposts.
        return RetrofitManager.getInstance().getRetrofit()
                .create(UserCent.class)
                .userposts(params)
                .map(new BaseApiDataMapper<PostListData>())
                .subscribeOn(Schedulers.io());
    }

    public Flowable<JSONObject> yellowTrace(Map<String, String> params) {
        return RetrofitManager.getInstance().getRetrofit()
                .create(UserCent.class)
                .yellowTrace(params)
                .map(new StatusJsonChecker())
                .subscribeOn(Schedulers.io());
    }

}
