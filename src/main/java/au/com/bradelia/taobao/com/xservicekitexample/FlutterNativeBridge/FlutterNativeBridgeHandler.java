/*
 * Answers Flutter method-channel calls by method name, acting on whichever activity ActivityStack
 * reports as topmost when the call arrives. Most branches do their work in place and reply through
 * result.success, often with an empty map. chineseConvert instead replies from an RxJava chain,
 * and unknown names get notImplemented. Private helpers convert Chinese text using a stored
 * language index, build share requests and read a chat unread count. A single share listener is
 * created lazily and reused.
 */
package au.com.bradelia.taobao.com.xservicekitexample.FlutterNativeBridge;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;

import au.com.valtevio.today.AppSettings;
import au.com.valtevio.today.LoginConfirmDialog;
import au.com.valtevio.today.R;
import au.com.valtevio.today.activity.message.MyMessagesActivity;
import au.com.valtevio.today.server.ErrorToastSubscriber;
import au.com.valtevio.today.utils.ActivityStack;
import au.com.valtevio.today.utils.AnalyticsTracker;
import au.com.valtevio.today.utils.BaseUtils;
import au.com.valtevio.today.utils.ChatUtils;
import au.com.valtevio.today.utils.LifeTidUtils;
import au.com.valtevio.today.utils.ShareUtils;
import au.com.valtevio.today.utils.StatusBarUtils;

import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.ext.message.TIMConversationExt;
import com.tencent.imsdk.ext.message.TIMManagerExt;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.Flowable;
import io.reactivex.schedulers.Schedulers;

import com.zqc.opencc.android.lib.ConversionType;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FlutterNativeBridgeHandler implements MethodChannel.MethodCallHandler {

    /**
     * Created on first use by getShareListener and then shared by every share this handler starts.
     */
    private UMShareListener shareListener;

    /**
     * The mode comes from the "language_index" int in the "first_pref" preferences, falling back
     * to BaseUtils.getLanguageType. A value of 1 selects S2TW and 2 selects S2HK; any other value
     * returns the text unchanged.
     */
    private String convertText(Activity mContext, String text) {
        SharedPreferences language = mContext.getSharedPreferences("first_pref", Context.MODE_PRIVATE);
        int indexMode = language.getInt("language_index", BaseUtils.getLanguageType(mContext));
        ConversionType t2sMode = null;
        switch (indexMode) {
            case 1:
                t2sMode = ConversionType.S2TW; // 繁體
                break;
            case 2:
                t2sMode = ConversionType.S2HK; // 香港
                break;
        }
        if (t2sMode != null) {
            text = BaseUtils.convertChinese(text, t2sMode, mContext);
        }
        return text;
    }

    // unread count of the first single-chat conversation
    private long getC2cUnreadCount() {
        // Stops at the first C2C conversation in list order, so later C2C conversations are not
        // counted. With no C2C conversation the result is 0.
        List<TIMConversation> currentConversationList = TIMManagerExt.getInstance().getConversationList();
        for (TIMConversation conversation : currentConversationList) {
            if (conversation.getType() == TIMConversationType.C2C) {
                TIMConversationExt timConversationExt = new TIMConversationExt(conversation);
                return timConversationExt.getUnreadMessageNum();
            }
        }
        return 0;
    }

    private Map convertTextMap(Activity mContext, Map textJSon)
            throws Exception {
        // Concatenating with "" turns a missing or null "text" entry into the string "null"
        // instead of failing, and turns any other value into its toString form.
        String text = "" + textJSon.get("text");
        text = convertText(mContext, text);
        // The reply holds only the converted "text", so no other keys from the request are echoed
        // back.
        Map retJSon = new HashMap();
        retJSon.put("text", text);

        return retJSon;
    }

    private void shareToPlatform(Activity topActivity, HashMap argMap) {

        // A missing shareInfo map throws at the next line, and the cast to int requires platform
        // to be an Integer.
        HashMap shareInfo = (HashMap) argMap.get("shareInfo");
        int platformType = (int) shareInfo.get("platform");

        // As in convertTextMap, absent entries become the string "null".
        String imgUrl = "" + argMap.get("image");
        String content = "" + argMap.get("descr");
        String linkUrl = "" + argMap.get("shareUrl");
        String title = "" + argMap.get("title");

        // Codes not listed in the switch keep the WEIXIN default, so an unknown number shares to
        // the same target as code 1.
        SHARE_MEDIA platform = SHARE_MEDIA.WEIXIN;
        switch (platformType) {
            case 0: /* Sina */
                platform = SHARE_MEDIA.SINA;
                break;
            case 1: /* WeChat */
                platform = SHARE_MEDIA.WEIXIN;
                break;
            case 2: /* WeChat timeline */
                platform = SHARE_MEDIA.WEIXIN_CIRCLE;
                break;
            case 3: /* WeChat favorite */
                platform = SHARE_MEDIA.WEIXIN_FAVORITE;
                break;
            case 4: /* QQ */
                platform = SHARE_MEDIA.QQ;
                break;
            case 5: /* Qzone */
                platform = SHARE_MEDIA.QZONE;
                break;
            case 27: /* DingTalk */
                platform = SHARE_MEDIA.DINGTALK;
                break;
        }
        ShareUtils.shareWebPageWithType(topActivity, getShareListener(), title, content, imgUrl, linkUrl, platform, 2);
    }

    /**
     * All four callbacks are empty, so the start, result, error and cancel events of a share are
     * ignored.
     */
    public UMShareListener getShareListener() {
        if (shareListener == null) {
            shareListener = new UMShareListener() {
                @Override
                public void onStart(SHARE_MEDIA platform) {

                }

                @Override
                public void onResult(SHARE_MEDIA platform) {

                }

                @Override
                public void onError(SHARE_MEDIA platform, Throwable t) {

                }

                @Override
                public void onCancel(SHARE_MEDIA platform) {

                }
            };
        }
        return shareListener;
    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        // Looked up once per call; every branch that needs an activity uses this same value.
        Activity topActivity = ActivityStack.getInstance().getTopActivity();
        if (call.method.equals("getPlatformVersion")) {
            result.success("Android " + android.os.Build.VERSION.RELEASE);
        } else if (call.method.equals("checkIsLogin")) {
            //check is login!
            boolean isLogin = BaseUtils.refreshLoginState(topActivity);
            // Login state is sent as the string "1" or "0" under the key checkIsLogin, not as a
            // boolean.
            Map<String, String> map = new HashMap<>();
            map.put("checkIsLogin", isLogin ? "1" : "0");
            result.success(map);
        } else if (call.method.equals("getDeviceInfo")) {
            //device id and model
            Map<String, String> map = new HashMap<>();
            map.put("deviceId", BaseUtils.loadClientId(topActivity));
            // Brand and model are joined by a single space.
            map.put("deviceType", Build.BRAND + " " + Build.MODEL);
            result.success(map);
        } else if (call.method.equals("openLoginPage")) {
            //open login dialog
            LoginConfirmDialog loginConfirmDialog = new LoginConfirmDialog(topActivity, R.style.MediaTodayDialog);
            loginConfirmDialog.show();
            // The empty reply goes out as soon as the dialog is shown, before any choice is made
            // in it.
            result.success(new HashMap<>());
        } else if (call.method.equals("shareDownloadPage")) {
            //share download page
            ShareUtils.showLinkShareBoard(topActivity, getShareListener(), "", "", "", "https://app.example/download/index.html?pt=529032&ct=quanzi&mt=8");
            result.success(new HashMap<>());
        } else if (call.method.equals("shareInPlatform")) {
            //share info to platform
            shareToPlatform(topActivity, call.arguments());
            result.success(new HashMap<>());
        } else if (call.method.equals("statisEvent")) {
            //analytics event
            Map map = (Map) call.arguments;
            // The event name comes from "eventName". The only parameter logged is the city name
            // for AppSettings.currentThemeId, under the key "城市".
            String eventId = (String) map.get("eventName");
            Bundle params = new Bundle();
            params.putString("城市", LifeTidUtils.getCityNameByCode(AppSettings.currentThemeId));
            AnalyticsTracker.getInstance(topActivity).logEvent(eventId, params);

            result.success(new HashMap<>());
        } else if (call.method.equals("chineseConvert")) {
            // For this name, result.success is called only from the subscriber's active method,
            // with the map that convertTextMap produced. The method body itself sends no reply.
            Flowable
                    .just((Map) call.arguments)
                            .map(textJSon -> {
                                return convertTextMap(topActivity, textJSon);
                            })
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new ErrorToastSubscriber<Map>() {
                                @Override
                                protected void active(Map textJSon) {
                                    result.success(textJSon);
                                }
                            });

        } else if (call.method.equals("getUnreadMessage")) {
            //get unread message
            Map<String, Long> map = new HashMap<>();
            long unreadCount = getC2cUnreadCount();
            // The count is sent as a Long under "unreadCount".
            map.put("unreadCount", unreadCount);
            result.success(map);
        } else if (call.method.equals("openDirectMessage")) {
            //open Single chat
            Map arguments = (Map) call.arguments;
            // Missing uid, nickName or faceUrl entries arrive as null. They are passed on
            // unchanged, together with "Circle" and null, to ChatUtils.openSingleChat.
            String uid = (String) arguments.get("uid");
            String nickName = (String) arguments.get("nickName");
            String faceUrl = (String) arguments.get("faceUrl");
            ChatUtils.openSingleChat(topActivity, uid, nickName, faceUrl, "Circle", null);
            result.success(new HashMap<>());
        } else if (call.method.equals("openDirectMessageList")) {
            //open message list
            Intent intent = new Intent(topActivity, MyMessagesActivity.class);
            // CLEAR_TOP together with SINGLE_TOP brings an existing MyMessagesActivity in the task
            // to the front and closes the activities above it, rather than stacking a second copy.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            BaseUtils.startActivityWithAnim(topActivity, intent);
            result.success(new HashMap<>());
        } else if (call.method.equals("setCircleRouteType")) {
            //不处理 result
            result.success(new HashMap<>());
        } else if (call.method.equals("setStatusDark")) {
            //dark status bar
            StatusBarUtils.setDarkIcon(topActivity);
            result.success(new HashMap<>());
        } else {
            // Any name not matched above gets notImplemented instead of a success reply.
            result.notImplemented();
        }
    }
}
