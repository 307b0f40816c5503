/*
 * Helpers open one-to-one chat screens through the imported IM SDK and also add friends, check the
 * blacklist and reach customer service. Customer service fetches a JSON config, picks one agent
 * and calls openChat, which goes to openSingleChat. That method first fetches the logged-in user's
 * profile and, once it succeeds, launches ChatActivity through startChatActivityWithInfo. Both
 * launchers put the same identity extras into the Intent and record the caller's source in the
 * static sourceActivity.
 */
package au.com.valtevio.today.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import au.com.valtevio.today.UserSession;
import au.com.valtevio.today.activity.message.MyMessagesActivity;
import au.com.valtevio.today.beans.user.BlackBean;
import au.com.valtevio.today.beans.user.Customer;
import au.com.valtevio.today.server.ErrorToastSubscriber;

import com.google.gson.Gson;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMFriendshipManager;
import com.tencent.imsdk.TIMUserProfile;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.ext.sns.TIMAddFriendRequest;
import com.tencent.imsdk.ext.sns.TIMFriendResult;
import com.tencent.imsdk.ext.sns.TIMFriendshipManagerExt;
import com.tencent.qcloud.timchat.ui.ChatActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;

import au.com.valtevio.today.utils.IntentKeys;
import io.reactivex.functions.Function;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import org.json.JSONArray;
import org.json.JSONObject;

public class ChatUtils {
    public static final String BROTHER_LABEL = "今日哥";
    public static final String CODE_17 = "17";
    public static final String CODE_90125 = "90125";
    public static String currentLabel = "今日哥";
    public static String enabledFlag = "0";
    public static String lastFlag = "0";
    public static final String SISTER_LABEL = "今日姐";
    /**
     * Each chat launch overwrites this with its source argument, so it holds the source of the
     * most recent launch.
     */
    public static String sourceActivity = "LifeContentActivity";
    public static String sendFlag = "0";
    public static final String TAG = "ChatUtils";

    public ChatUtils() {
        super();
    }

    /**
     * Sends one friend request for identifier with remark set on it. The success callback only
     * logs the returned results and notes the one whose identifier matches.
     */
    private static void addFriend(final Activity activity, final String identifier, String remark, String group) {
        List<TIMAddFriendRequest> requests = new ArrayList<>();
        TIMAddFriendRequest request = new TIMAddFriendRequest(identifier);
        request.setRemark(remark);
        requests.add(request);
        TIMFriendshipManagerExt.getInstance().addFriend(requests, new TIMValueCallBack<List<TIMFriendResult>>() {
            @Override
            public void onError(int code, String message) {
                new StringBuilder().append("onError code").append(code).append(" msg ").append(message);
            }

            @Override
            public void onSuccess(List<TIMFriendResult> results) {
                Iterator<TIMFriendResult> iterator = results.iterator();
                while(iterator.hasNext()) {
                    TIMFriendResult result = iterator.next();
                    DebugLog.logMessage("ChatUtils", "添加好友成功 item identifer = " + result.getIdentifer());
                    if(result.getIdentifer().equals(identifier)) {
                        DebugLog.logMessage("ChatUtils", "addFriend onSuccess 添加好友成功");
                    }
                }
            }
        });
    }

    /**
     * Searches MyMessagesActivity.blackList linearly by _id; a null or empty list returns false
     * without logging. A match breaks out at once, so any exception during the scan can only come
     * before a match and leaves the result false.
     */
    public static boolean isInBlackList(String memberUid) {
        boolean inList = false;
        if(MyMessagesActivity.blackList != null && MyMessagesActivity.blackList.size() > 0) {
            try {
                Iterator<BlackBean> iterator = MyMessagesActivity.blackList.iterator();
                while(iterator.hasNext()) {
                    if(iterator.next().get_id().equals(memberUid)) {
                        inList = true;
                        break;
                    }
                }
            }
            catch(Exception ignored) {
                // a failing entry ends the lookup as "not blacklisted"
            }

            DebugLog.logEvent("ChatUtils", "isInBlackList memberUid", memberUid, "isBlack", "" + inList);
        }

        return inList;
    }

    public static void openChat(Activity activity, String identify, String nickName, String faceUrl, String source) {
        ChatUtils.openSingleChat(activity, identify, nickName, faceUrl, source, null);
    }

    public static void openCustomerService(final Context context) {
        // Loads the customer-service config through ContentCache, maps it to one agent and opens a
        // chat with that agent. context must be an Activity, because active casts it to one.
        ContentCache.getInstance().loadObservable("https://cdn.newsapp.example/config/appInfo/customerService.json", context).map(new Function<String, Customer.DataBean>() {
            @Override
            public Customer.DataBean apply(String body) throws Exception {
                // Picks an index uniformly in [0, count) from the pay array. Random.nextInt throws
                // when count is 0, so an empty array raises an exception inside apply.
                JSONArray services = new JSONObject(body).getJSONArray("pay");
                int count = services.length();
                // pick one support agent at random
                return new Gson().fromJson(services.getJSONObject(new Random().nextInt(count)).toString(), Customer.DataBean.class);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new ErrorToastSubscriber<Customer.DataBean>() {
            @Override
            protected void active(Customer.DataBean bean) {
                // Turns the agent id into a String with "" + and passes ProblemReportActivity as
                // the source.
                ChatUtils.openChat((Activity) context, "" + bean.get_id(), bean.getNickyname(), bean.getPhoto(), "ProblemReportActivity");
            }
        });
    }

    /**
     * Looks up the profile of UserSession.currentUser, which must be non-null, and opens the chat
     * only if that lookup succeeds; an error is only logged. The launch comes before
     * profiles.get(0), so an empty list still opens the chat and the exception that follows is
     * only logged.
     */
    public static void openSingleChat(final Activity activity, final String identify, final String nickName, final String faceUrl, final String source, final Map info) {
        DebugLog.logMessage("ChatUtils", "LoginUser.LOGIN_USER_BEAN.getUid" + UserSession.currentUser.getUid());
        TIMFriendshipManager.getInstance().getUsersProfile(Collections.singletonList(UserSession.currentUser.getUid()), new TIMValueCallBack<List<TIMUserProfile>>() {
            @Override
            public void onError(int code, String message) {
                DebugLog.logMessage("ChatUtils", "onError msg" + code + "=====" + message);
            }

            @Override
            public void onSuccess(List<TIMUserProfile> profiles) {
                try {
                    ChatUtils.startChatActivityWithInfo(activity, identify, nickName, source, null, null, faceUrl, info);
                    DebugLog.logWarning("ChatUtils", "openSingleChat onSuccess nick name", profiles.get(0).getNickName() + ", face url = " + faceUrl);
                }
                catch(Exception e) {
                    DebugLog.logWarning("ChatUtils", "openSingleChat e", e.getMessage());
                }
            }
        });
    }

    /**
     * Starts ChatActivity for a C2C conversation, putting identity, name and source both under
     * literal keys and under IntentKeys, then hands the Intent to
     * BaseUtils.startActivityWithAnim. setFlags replaces any existing flags before addFlags adds
     * the second value. orders_address is added only when it is non-null.
     */
    public static void startChatActivity(Activity activity, String identify, String nickName, String imagePath, String source, String ordersAddress, String faceUrl) {
        Intent intent = new Intent(new Intent(((Context)activity), ChatActivity.class));
        ChatUtils.sourceActivity = source;
        intent.putExtra("identify", identify);
        intent.putExtra("type", TIMConversationType.C2C);
        intent.putExtra("nick_name", nickName);
        intent.putExtra("face_url", faceUrl);
        intent.putExtra("imgpath", imagePath);
        intent.putExtra(IntentKeys.CHAT_ID, identify);
        intent.putExtra(IntentKeys.CHAT_NAME, nickName);
        intent.putExtra(IntentKeys.CHAT_SOURCE, source);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        if(ordersAddress != null) {
            intent.putExtra("orders_address", ordersAddress);
        }

        BaseUtils.startActivityWithAnim(activity, intent);
    }

    /**
     * Builds the same Intent as startChatActivity, but without imgpath and with an optional info
     * map under "info". The map is cast to Serializable, so a Map implementation that is not
     * Serializable throws ClassCastException.
     */
    public static void startChatActivityWithInfo(Activity activity, String identify, String nickName, String source, Bitmap bitmap, String ordersAddress, String faceUrl, Map info) {
        Serializable serializableInfo;
        Intent intent = new Intent(new Intent(((Context)activity), ChatActivity.class));
        ChatUtils.sourceActivity = source;
        intent.putExtra("identify", identify);
        intent.putExtra("type", TIMConversationType.C2C);
        intent.putExtra("nick_name", nickName);
        intent.putExtra("face_url", faceUrl);
        if(info != null) {
            serializableInfo = (Serializable)info;
            intent.putExtra("info", serializableInfo);
        }

        intent.putExtra(IntentKeys.CHAT_ID, identify);
        intent.putExtra(IntentKeys.CHAT_NAME, nickName);
        intent.putExtra(IntentKeys.CHAT_SOURCE, source);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        if(ordersAddress != null) {
            intent.putExtra("orders_address", ordersAddress);
        }

        BaseUtils.startActivityWithAnim(activity, intent);
    }
}
