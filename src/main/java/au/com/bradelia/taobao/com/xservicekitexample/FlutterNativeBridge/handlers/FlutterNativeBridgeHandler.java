/*
 * Receives every Flutter message named flutterCallNative and runs a native action chosen by the
 * integer methodId, using the Activity on top of ActivityStack. Actions include opening
 * activities, showing dialogs and popups, calling the repositories, logging analytics and keeping
 * liked and disliked ids in SharedPreferences. Results go back through the MessageResult,
 * but only some cases call it, and some call it before their work finishes. Some replies arrive
 * later: upload results come in through the UploadResultEvent subscriber and are matched in the
 * callbacks map by index, and openSortView's pending callback is answered by the LocationEvent
 * subscriber. miscRepository is created in handleFlutterCall before any case runs, the comment
 * popups are built again on each call, and the progress dialog is reused while its activity stays the same.
 */
package au.com.bradelia.taobao.com.xservicekitexample.FlutterNativeBridge.handlers;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import au.com.bradelia.taobao.com.xservicekitexample.FlutterNativeBridge.FlutterRouter;
import au.com.bradelia.taobao.com.xservicekitexample.FlutterNativeBridge.service.ChannelServiceInit;
import au.com.valtevio.today.AppSettings;
import au.com.valtevio.today.LoginConfirmDialog;
import au.com.valtevio.today.MainActivity;
import au.com.valtevio.today.MainRecordActivity;
import au.com.valtevio.today.R;
import au.com.valtevio.today.SearchActivity;
import au.com.valtevio.today.UserSession;
import au.com.valtevio.today.WebActivity;
import au.com.valtevio.today.activity.BoostExtendActivity;
import au.com.valtevio.today.activity.FlutterActivity;
import au.com.valtevio.today.activity.MonitorFlutterActivity;
import au.com.valtevio.today.activity.PolicemanActivity;
import au.com.valtevio.today.activity.UserCenterActivity;
import au.com.valtevio.today.activity.UserLoginActivity;
import au.com.valtevio.today.activity.life.FlutterLifeDetailActivity;
import au.com.valtevio.today.activity.life.LifeHistoryActivity;
import au.com.valtevio.today.activity.life.LifeListActivity;
import au.com.valtevio.today.activity.life.LifePublishIndexActivity;
import au.com.valtevio.today.activity.life.LifePublishSortViewActivity;
import au.com.valtevio.today.activity.life.PreviewActivity1;
import au.com.valtevio.today.activity.life.PublishFlutterActivity;
import au.com.valtevio.today.activity.life.PublishFlutterTypeActivity;
import au.com.valtevio.today.activity.life.RentCompletedActivity;
import au.com.valtevio.today.activity.life.TakeawayLocationActivity;
import au.com.valtevio.today.activity.life.VideoRecorderActivity;
import au.com.valtevio.today.activity.life.YellowPgeListActivity;
import au.com.valtevio.today.activity.news.CommentListActivity;
import au.com.valtevio.today.activity.news.DetailCommentActivity;
import au.com.valtevio.today.activity.news.MaxPictureActivity;
import au.com.valtevio.today.activity.news.NewsListActivity;
import au.com.valtevio.today.activity.news.SpecialTopicActivity;
import au.com.valtevio.today.activity.report.ProblemReportActivity;
import au.com.valtevio.today.activity.user.BindEmailActivity;
import au.com.valtevio.today.beans.content.NewsContentBean;
import au.com.valtevio.today.beans.life.ChatBean;
import au.com.valtevio.today.beans.life.Photo;
import au.com.valtevio.today.beans.news.GuideAdBean;
import au.com.valtevio.today.fragment.news.NewsHeaderFragment;
import au.com.valtevio.today.glide.GlideHelper;
import au.com.valtevio.today.repository.CommentRepository;
import au.com.valtevio.today.repository.LifeRepository;
import au.com.valtevio.today.repository.NewsRepository;
import au.com.valtevio.today.repository.UploadRepository;
import au.com.valtevio.today.repository.UserRepository;
import au.com.valtevio.today.repository.UserRepository2;
import au.com.valtevio.today.server.ErrorToastSubscriber;
import au.com.valtevio.today.server.ResultException;
import au.com.valtevio.today.system.util.network.NetworkRequest;
import au.com.valtevio.today.utils.ActivityStack;
import au.com.valtevio.today.utils.AnalyticsTracker;
import au.com.valtevio.today.utils.BaseUtils;
import au.com.valtevio.today.utils.DebugLog;
import au.com.valtevio.today.utils.ChatUtils;
import au.com.valtevio.today.utils.ClickThrottleUtil;
import au.com.valtevio.today.utils.CommentPopupWindow;
import au.com.valtevio.today.utils.LifeTidUtils;
import au.com.valtevio.today.utils.LifeUtils;
import au.com.valtevio.today.utils.MediaPickerLauncher;
import au.com.valtevio.today.utils.NewsCommentPopupWindow;
import au.com.valtevio.today.utils.NewsUtils;
import au.com.valtevio.today.utils.ShareUtils;
import au.com.valtevio.today.utils.StatusBarHelper;
import au.com.valtevio.today.utils.StatusBarUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.gson.Gson;
import com.tencent.qcloud.timchat.model.UserInfo;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import bradelia.taobao.com.xservicekit.service.ServiceGateway;

import au.com.valtevio.today.repository.FavoriteStore;

import au.com.valtevio.today.event.FinishPageEvent2;
import au.com.valtevio.today.event.LocationEvent;
import au.com.valtevio.today.event.LoginEvent;
import au.com.valtevio.today.event.ReloadEvent;
import au.com.valtevio.today.event.UploadResultEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;

import bradelia.taobao.com.xservicekit.handler.MessageHandler;
import bradelia.taobao.com.xservicekit.handler.MessageResult;

/**
 * One instance serves every call it receives, so its fields (popups, share listener, pending
 * callbacks) keep their state from call to call.
 */
public class FlutterNativeBridgeHandler implements MessageHandler<Map> {
    /**
     * Set only by setContext. It is read only by case 1003, which casts it to Activity, so that
     * case needs an Activity to have been supplied first.
     */
    private Object context = null;
    /**
     * Holds the callback of the latest openSortView call, replacing any earlier one.
     * onEventMainThread(LocationEvent) answers it, and nothing in this class clears it after that.
     */
    private MessageResult<Map> pendingCallback;
    /**
     * Created on first use. Keys are the upload index: pickImages always uses 0, and
     * openVideoRecorder uses the "index" argument or 0. handleUploadResult removes each entry
     * after answering it, so a second pick before the first result arrives overwrites slot 0.
     */
    private Map<Integer, MessageResult<Map>> callbacks;

    /**
     * Each call builds a new handler and passes it to ServiceGateway.sharedInstance().registerHandler. Every instance has its own
     * callbacks, popups and listener state.
     */
    public static void register() {
        ServiceGateway.sharedInstance().registerHandler(new FlutterNativeBridgeHandler());
    }

    @Override
    public boolean onMethodCall(String methodName, Map args, MessageResult<Map> result) {
        handleFlutterCall(result, (Integer) args.get("methodId"), (Map) args.get("params"));
        return true;
    }

    // Dispatches a call from Flutter by its method id.
    private boolean handleFlutterCall(MessageResult<Map> result, Integer methodId, Map extras) {
        // Created here, before the switch, because likeItem, likeContent, submitComment and
        // submitBreadCommentWithPhoto call miscRepository without a null check.
        if (miscRepository == null) {
            miscRepository = new CommentRepository();
        }
        // A single empty map serves as the reply for most cases; a few add one key first. Cases
        // that never call result.success here (for example 1, 2 and 3) send Flutter no reply from
        // this method.
        Map resultMap = new HashMap();
        // Every action works on this top-of-stack Activity. Many helpers cast it to
        // MonitorFlutterActivity for showLoading and dismissLoading, so those cases need that
        // activity type.
        Activity activity = ActivityStack.getInstance().getTopActivity();

        // Ids that match no case fall to default. They get no reply, and the method still returns
        // true.
        switch (methodId) {
            case 1:
                openPolicemanIfLogin(activity, extras);
                break;

            case 2:
                publishPost(activity, extras);
                break;

            case 3:
                shareContent(activity, extras);
                break;

            case 4:
                // The reply goes out right after the confirm dialog is shown, before the user
                // chooses. Whether the item is later deleted is never reported back.
                confirmDeleteCategory(activity, extras);
                result.success(resultMap);
                break;

            case 5:
                // The reply is computed locally, not taken from the server: "isNodeIsBookmarked" 0
                // replies 1, and any other value replies 0.
                resultMap.put("isNodeIsBookmarked", toggleBookmark(activity, extras));
                result.success(resultMap);
                break;

            case 6:
                // Sends the opposite of the current status. "0" becomes "1", and any other value
                // becomes "0", including a missing one, since "" + null is "null".
                changeStatus(activity, extras, ("" + extras.get("status")).equals("0") ? "1" : "0");
                result.success(resultMap);
                break;

            case 11:
                callUser(activity, extras);
                break;

            case 12:
                sendSmsToUser(activity, extras);
                break;

            // Both ids open a chat. openChat uses methodId to decide whether to report the contact
            // view and which name key to store for the member.
            case 13:
            case 3002:
                openChat(activity, extras, methodId);
                break;

            case 14:
                copyWeixin(activity, extras);
                break;

            case 16:
                showNewsCommentPopup(activity, extras, result);
                break;

            case 17:
            case 42:
                // Case 17 derives a type from "catId", which must be a String. Case 42 passes an
                // empty type, so submitComment posts to the "news" endpoint and omits the "type"
                // parameter.
                showCommentPopup(activity, "" + extras.get("nid"), "" + extras.get("_id"), methodId == 17 ? LifeTidUtils.getCategoryKey(Integer.parseInt((String) extras.get("catId"))) : "");
                break;

            case 18:
                // A fast repeat tap is dropped with no reply. In a FlutterLifeDetailActivity the
                // comment detail opens as a "bread" item with its category; anywhere else it opens
                // as a news comment.
                if (ClickThrottleUtil.isQuickClick()) break;
                if (activity instanceof FlutterLifeDetailActivity) {
                    openBreadDetail(activity, extras);
                } else {
                    openDetailComment(activity, "" + extras.get("nid"), "" + extras.get("_id"), "" + extras.get("cid"));
                }
                break;

            case 19:
                openUserCenter(activity, extras);
                break;

            case 21:
                // The "success" reply is sent as soon as the request is started; the outcome only
                // updates LIKE_COMMENTS later in likeItem.
                likeItem(activity, "" + extras.get("_id"));
                resultMap.put("message", "success");
                result.success(resultMap);
                break;

            case 22:
                // A purely local lookup in the LIKE_COMMENTS set, mapped to 1 or 0. The set is
                // filled by likeItem.
                resultMap.put("isAlreadyLike", isLikedComment("" + extras.get("cid"), activity) ? 1 : 0);
                result.success(resultMap);
                break;

            case 26: {
                // Wraps the single "video" path as a one-item Photo list of mimetype "video" and
                // opens the preview at index 0. No reply is sent.
                ArrayList<Photo> photoList = new ArrayList<>();
                Photo photo = new Photo();
                photo.setPath("" + extras.get("video"));
                photo.setMimetype("video");
                photoList.add(photo);
                Intent previewIntent = new Intent(activity, PreviewActivity1.class);
                previewIntent.putExtra("index", 0);
                previewIntent.putExtra("fromTAG", "LifeContentActivity");
                previewIntent.putExtra("photoList", photoList);
                BaseUtils.startActivityWithAnim(activity, previewIntent);
                break;
            }

            case 28:
                openImagePreview(activity, extras);
                break;

            case 29:
                checkLoginAndPublish(activity, extras);
                break;

            case 32:
                addFavorite(activity, extras);
                break;

            case 36:
                showHomeGuideDialog(activity, extras);
                break;

            case 37:
                trackLifePage(activity, extras);
                break;

            case 40:
                String msg_type = (String) extras.get("type");
                // Stores the current time in whole seconds as a string: 5,250 ms becomes "5". The
                // matching NewsHeaderFragment counter is then reset to 0. A missing "type" throws
                // NullPointerException on equals.
                SharedPreferences firstPref = activity.getSharedPreferences("first_pref", activity.MODE_PRIVATE);
                if (msg_type.equals("com_replay")) {
                    firstPref.edit().putString("last_replay_open", "" + System.currentTimeMillis() / 1000).apply();
                    NewsHeaderFragment.commInform = 0;
                } else {
                    firstPref.edit().putString("last_notice_open", "" + System.currentTimeMillis() / 1000).apply();
                    NewsHeaderFragment.curInform = 0;
                }
                break;

            case 41:
                if (ClickThrottleUtil.isQuickClick()) break;
                loadNewsContent(activity, (String) extras.get("title"), (String) extras.get("nid"));
                break;

            case 44:
                openNewsReply(activity, (String) extras.get("nid"), (String) extras.get("doctype"));
                break;

            case 45:
                EventBus.getDefault().post(new FinishPageEvent2());
                break;

            case 47:
                // The "" + prefix lets "catId" be either an Integer or a String. A missing value
                // becomes "null" and parseInt throws NumberFormatException.
                openSearch(activity, Integer.parseInt("" + extras.get("catId")));
                break;

            case 48:
                saveGroupItem(activity, extras);
                break;

            case 49:
                openWebPage(activity, "" + extras.get("url"));
                break;

            case 51:
                openSortView(activity, extras, result);
                break;

            case 52:
            case 3000:
                // The result is stored in callbacks and answered only when an UploadResultEvent
                // for its index arrives.
                openVideoRecorder(activity, extras, result, methodId);
                break;

            case 53:
            case 3001:
                // As with the video recorder, the reply is stored in callbacks. pickImages always
                // files it under index 0.
                pickImages(activity, extras, result, methodId);
                break;

            case 56:
                if (BaseUtils.refreshLoginState(activity)) {
                    // "cateId" must arrive as a String because of the cast. Publishing starts only
                    // for a logged-in user; otherwise the login dialog is shown.
                    startPublishFor(activity, Integer.parseInt((String) extras.get("cateId")));
                } else {
                    new LoginConfirmDialog(activity, R.style.MediaTodayDialog).show();
                }
                break;

            case 57:
                openLinkTarget(activity, extras);
                break;

            case 58:
                // Always opens the list for fixed category 172, with the name LifeTidUtils gives
                // that id.
                openLifeList(activity, 172, LifeTidUtils.getCategoryName(172));
                break;

            case 59:
                openBrowseHistory(activity, extras);
                break;

            case 61:
                buildLocationInfo(activity, result);
                break;

            case 62:
                openRentCompleted(activity, extras);
                break;

            case 64:
                // "islight" must be an Integer. A missing value fails when unboxed for the
                // comparison, and any value other than 1 selects dark mode.
                Integer integer = (Integer) extras.get("islight");
                if (integer == 1) {
                    StatusBarUtils.clearDarkIcon(activity);
                } else {
                    StatusBarUtils.setDarkIcon(activity);
                }
                break;

            case 66:
                EventBus.getDefault().post(new ReloadEvent());
                break;

            case 67:
                // Job applications are checked in the same LIKE_COMMENTS set as comment likes,
                // because submitApply stores the job id there on success.
                resultMap.put("isAlreadyApply", isLikedComment("" + extras.get("jobid"), activity) ? 1 : 0);
                result.success(resultMap);
                break;

            case 68:
                showApplyJobDialog(activity, "" + extras.get("jobid"), result);
                break;

            case 69:
                // 1 only when Google Play services reports ConnectionResult.SUCCESS; any other
                // status, such as missing or needing an update, replies 0.
                resultMap.put("isGooglePlayServicesAvailable", GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(activity) == ConnectionResult.SUCCESS ? 1 : 0);
                result.success(resultMap);
                break;

            case 70:
                markRenew();
                break;

            case 72:
                // likeContent calls dislikeComment and records the outcome in UN_LIKE_COMMENTS,
                // which case 73 reads back. The "success" reply does not wait for the request.
                likeContent("" + extras.get("_id"), activity);
                resultMap.put("message", "success");
                result.success(resultMap);
                break;

            case 73:
                resultMap.put("isAlreadyDisLike", isUnlikedComment(activity, "" + extras.get("cid")) ? 1 : 0);
                result.success(resultMap);
                break;

            case 74:
                BaseUtils.startActivityWithAnim(activity, new Intent(activity, ProblemReportActivity.class));
                result.success(resultMap);
                break;

            case 101:
                // Always replies online = true without checking connectivity.
                resultMap.put("online", true);
                result.success(resultMap);
                break;

            case 102:
                // The callback, params and activity are handed to a NativeRequestTask, which is
                // started here. This method sends no reply itself.
                new NativeRequestTask(result, extras, activity).start();
                break;

            case 103:
                String type = (String) extras.get("type");
                // Type "1" opens a news detail with doctype "0"; any other type opens a special
                // topic. A missing "type" throws NullPointerException.
                if (type.equals("1")) {
                    String id = (String) extras.get("id");
                    NewsUtils.openNewsDefault(activity, id, "0", "视频热点");
                } else {
                    openSpecialTopic(activity, (String) extras.get("id"));
                }
                break;

            case 501:
                Map loginStatus = new HashMap();
                // Replies with the strings "1" and "0" rather than numbers or booleans.
                loginStatus.put("checkIsLogin", (BaseUtils.refreshLoginState(activity)) ? "1" : "0");
                result.success(loginStatus);
                break;

            case 603:
                trackCustomEvent(activity, extras);
                result.success(new HashMap());
                break;

            case 1000:  //添加一些请求头
                // All values are strings except loc_lat and loc_lng, which pass through whatever
                // BaseUtils returns. The device id is read from the current top activity again.
                Map headerMap = new HashMap();
                headerMap.put("jr_token", UserSession.token);
                headerMap.put("sbtype", "2");
                headerMap.put("vsion", "2");
                headerMap.put("sbID", BaseUtils.loadClientId(ActivityStack.getInstance().getTopActivity()));
                headerMap.put("isOnlineServer", "1");
                headerMap.put("app_ver",
                        "202211263");
                headerMap.put("mb_type", Build.MODEL);
                headerMap.put("os_version", android.os.Build.VERSION.RELEASE);
                headerMap.put("loc_lat", BaseUtils.getLatitude());
                headerMap.put("loc_lng", BaseUtils.getLongitude());
                result.success(headerMap);
                break;

            case 1001:
                resultMap.put("token", UserSession.token);
                result.success(resultMap);
                break;

            case 1002:
                FlutterRouter.openPage(activity, "" + extras.get("url"), new HashMap());
                result.success(resultMap);
                break;

            case 1003: {
                // CLEAR_TOP plus SINGLE_TOP reuse a login screen already in the task instead of
                // stacking a new one. The transition that follows is applied to the context field,
                // not to activity.
                Intent loginIntent = new Intent(activity, UserLoginActivity.class);
                loginIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                loginIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                activity.startActivity(loginIntent);
                ((Activity) context).overridePendingTransition(R.anim.push_left_in, R.anim.push_no);
                result.success(resultMap);
                break;
            }

            // Ids 1004, 1007 and 1008 only reply with an empty map.
            case 1004:
                result.success(resultMap);
                break;

            case 1005:
                NewsUtils.openUrlWithTab(activity, "" + extras.get("url"), "内部applink打开", "", "");
                result.success(resultMap);
                break;

            case 1006:
                NewsUtils.openBrowser(activity, "" + extras.get("url"), "");
                result.success(resultMap);
                break;

            case 1007:
                result.success(resultMap);
                break;

            case 1008:
                result.success(resultMap);
                break;

            case 2000: {
                Bundle bundle = new Bundle();
                // The bundle always gets the city entry first. A param whose key equals that city
                // key replaces it, and every param value is stringified, so 3 becomes "3".
                bundle.putString("城市", LifeTidUtils.getCityNameByCode(AppSettings.currentThemeId));
                if (extras.get("params") != null) {
                    Map<String, Object> params = (Map) extras.get("params");
                    if (params.size() > 0) {
                        for (String key : params.keySet()) {
                            bundle.putString(key, "" + params.get(key));
                        }
                    }
                }
                AnalyticsTracker.getInstance(activity).logEvent((String) extras.get("name"), bundle);
                result.success(new HashMap());
                break;
            }

            case 3004:
                // The empty reply is sent whether or not the user is logged in. An empty or
                // missing "cateId" opens the publish index instead of a category.
                if (BaseUtils.refreshLoginState(activity)) {
                    String cateId = (String) extras.get("cateId");
                    if (TextUtils.isEmpty(cateId)) {
                        openPublishIndex(activity);
                    } else {
                        startPublishFor(activity, Integer.parseInt(cateId));
                    }
                } else {
                    new LoginConfirmDialog(activity, R.style.MediaTodayDialog).show();
                }
                result.success(new HashMap());
                break;

            case 3007:
                openRecord(activity, extras);
                break;

            case 3008:
                callTel(activity, extras);
                result.success(new HashMap());
                break;

            case 4001: {
                String url = (String) extras.get("url");
                Intent viewIntent = new Intent(Intent.ACTION_VIEW);
                // Opens the url with ACTION_VIEW in a new task, and no reply is sent. A missing
                // "url" makes Uri.parse throw.
                viewIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                viewIntent.setData(Uri.parse(url));
                activity.startActivity(viewIntent);
                break;
            }

            default:
                break;
        }
        // Returns true for every id, including unknown ones.
        return true;
    }

    private void startPublishFor(Activity activity, int type) {
        fetchPublishData(activity, type);
    }

    /**
     * A user who is not logged in gets the login dialog. A user whose session already shows a
     * bound email goes straight to the top-post request; otherwise the server is asked about email
     * binding first.
     */
    private void checkLoginAndPublish(Activity activity, Map extras) {
        if (BaseUtils.refreshLoginState(activity)) {
            if (UserSession.isBinding()) {
                fetchEmailStatusMessage(activity, extras);
            } else {
                checkEmailBinding(activity, extras);
            }
        } else {
            new LoginConfirmDialog(activity, R.style.MediaTodayDialog).show();
        }
    }

    /**
     * Sends the fetchTopPosts request with token, device id, the type derived from "classify" and
     * the post id, then shows the server's "msg" in a dialog. The loading indicator is dismissed
     * on both the success and error paths.
     */
    private void fetchEmailStatusMessage(Activity activity, Map extras) {
        ((MonitorFlutterActivity) activity).showProgressDialog(false, true, "");
        Map params = new HashMap();
        params.put("token", UserSession.token);
        params.put("sbID", BaseUtils.loadClientId(activity));
        params.put("type", LifeTidUtils.getCategoryKey(Integer.parseInt((String) extras.get("classify"))));
        params.put("id", "" + extras.get("_id"));
        new LifeRepository().fetchTopPosts(params).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ErrorToastSubscriber<org.json.JSONObject>(activity) {
                    @Override
                    protected void active(org.json.JSONObject json) {
                        ((MonitorFlutterActivity) activity).hideProgressDialog();
                        showMessageDialog(activity, json.optString("msg"));
                    }

                    @Override
                    public void onError(Throwable t) {
                        ((MonitorFlutterActivity) activity).hideProgressDialog();
                        super.onError(t);
                    }
                });
    }

    /**
     * Sets renew to "1" in both UserSession.currentUser and UserInfo so the two user records
     * agree.
     */
    private void markRenew() {
        UserSession.currentUser.setRenew("1");
        UserInfo.getInstance().renew = "1";
    }

    /**
     * CLEAR_TOP with SINGLE_TOP hands the intent to an existing SpecialTopicActivity in the task
     * rather than creating a second copy.
     */
    private void openSpecialTopic(Activity activity, String topicId) {
        Intent intent = new Intent(activity, SpecialTopicActivity.class);
        intent.putExtra("special_topic_id", topicId);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        BaseUtils.startActivityWithAnim(activity, intent);
    }

    /**
     * With "pageIndex", 1 and 2 map to fixed event names and any other value uses "title". Without
     * it, a content event is built from the type of "catId", which must then be a String.
     */
    private void trackLifePage(Activity activity, Map extras) {
        Bundle bundle = new Bundle();
        if (extras.get("pageIndex") != null) {
            int pageIndex = (Integer) extras.get("pageIndex");
            String eventName = pageIndex == 1 ? "生活_汽车买卖_首页"
                    : pageIndex == 2 ? "生活_招聘信息_首页" : "" + extras.get("title");
            bundle.putString("城市", LifeTidUtils.getCityNameByCode(AppSettings.currentThemeId));
            AnalyticsTracker.getInstance(activity).logEvent(eventName, bundle);
        } else {
            bundle.putString("城市", LifeTidUtils.getCityNameByCode(AppSettings.currentThemeId));
            bundle.putString("ID", (String) extras.get("nid"));
            AnalyticsTracker.getInstance(activity)
                    .logEvent("生活_" + LifeTidUtils.getCategoryKey(Integer.parseInt((String) extras.get("catId"))) + "_内容", bundle);
        }
    }

    /**
     * Every event carries the city entry. Each "eventParams" value is stringified, and a null
     * "eventName" is passed straight to logEvent.
     */
    private void trackCustomEvent(final Activity activity, Map extras) {
        Bundle bundle = new Bundle();
        bundle.putString("城市", LifeTidUtils.getCityNameByCode(AppSettings.currentThemeId));
        if (extras.get("eventParams") != null) {
            Map<String, String> eventParams = (Map) extras.get("eventParams");
            if (eventParams.size() > 0) {
                for (String key : eventParams.keySet()) {
                    bundle.putString("" + key, "" + eventParams.get(key));
                }
            }
        }
        AnalyticsTracker.getInstance(activity).logEvent((String) extras.get("eventName"), bundle);
    }

    /**
     * "cateId" must be an Integer, or the cast throws before the try. Favorite failures are
     * swallowed, and browse history is saved whether the favorite worked or not. With no photos,
     * the literal string "null" is stored as the image.
     */
    private void saveGroupItem(Activity activity, Map extras) {
        int cateId = (int) extras.get("cateId");
        try {
            List<String> listPhoto = (List<String>) (extras.get("photo") != null ? extras.get("photo") : null);
            FavoriteStore.getInstance(activity).addRecord(Long.parseLong((String) extras.get("_id")), cateId, "", (String) extras.get("title"), "0", listPhoto != null && listPhoto.size() > 0 ? listPhoto.get(0) : "null");
        } catch (Exception ignored) {

        }
        LifeUtils.startLifeDetail(activity, (String) extras.get("tid"), cateId, LifeTidUtils.getCategoryName(cateId), LifeTidUtils.getCategoryKey(cateId), "");
    }

    private void openNewsReply(Activity activity, String nid, String doctype) {
        NewsUtils.openNewsDefault(activity, nid, doctype, "首页评论回复");
    }

    private void checkEmailBinding(Activity context, Map extras) {

        // If the email status call succeeds, the user is refreshed and the top-post request runs.
        // A ResultException opens the bind-email dialog, and any other error only toasts. onError
        // does not call super here.
        new UserRepository2().mailSuccess()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ErrorToastSubscriber<String>(context) {
                    @Override
                    protected void active(String json) {
                        UserSession.markBound(context);
                        fetchEmailStatusMessage(context, extras);
                    }

                    @Override
                    public void onError(Throwable t) {
                        if (t instanceof ResultException) {
                            showBindEmailDialog(context);
                        } else {
                            Toast.makeText(context, "获取邮箱绑定状态失败", Toast.LENGTH_LONG).show();
                        }
                    }
                });
    }

    /**
     * The dialog is screen width minus 48 dp. Its only button logs an analytics event, opens
     * BindEmailActivity and closes the dialog.
     */
    private void showBindEmailDialog(final Activity context) {
        final Dialog dialog = new Dialog(context, R.style.MediaTodayDialog);
        View dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_email_bind, null);
        dialog.setContentView(dialogView);
        android.view.WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.width = context.getResources().getDisplayMetrics().widthPixels - BaseUtils.dpToPx(context, 48);
        dialog.getWindow().setAttributes(params);

        TextView tvTitle = dialogView.findViewById(R.id.msg_title);
        tvTitle.setText("为保障账户安全性，你需要绑定邮箱才能顶帖");
        TextView button = dialogView.findViewById(R.id.positive_button);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putString("城市", LifeTidUtils.getCityNameByCode(AppSettings.currentThemeId));
                AnalyticsTracker.getInstance(context).logEvent("绑定邮箱_顶帖", bundle);

                Intent bindEmailIntent = new Intent(context, BindEmailActivity.class);
                BaseUtils.startActivityWithAnim(context, bindEmailIntent);
                dialog.dismiss();
            }
        });
        dialog.show();
    }


    /**
     * Edits a copy because the set returned by getStringSet must not be changed in place. unliked true
     * adds the id and false removes it; apply writes asynchronously.
     */
    private void saveUnlikedComment(Activity activity, String comment, boolean unliked) {
        SharedPreferences newsData = activity.getSharedPreferences("NEWS_DATA", Context.MODE_PRIVATE);
        Set<String> strings = new HashSet<>(newsData.getStringSet("UN_LIKE_COMMENTS", new HashSet<>()));
        if (unliked) {
            strings.add(comment);
        } else {
            strings.remove(comment);
        }
        newsData.edit().putStringSet("UN_LIKE_COMMENTS", strings).apply();
    }

    /**
     * A missing set means nothing has been disliked yet. The loop does the same as
     * contains(comment).
     */
    private boolean isUnlikedComment(Activity activity, String comment) {
        SharedPreferences newsData = activity.getSharedPreferences("NEWS_DATA", Context.MODE_PRIVATE);
        Set<String> likeComment = newsData.getStringSet("UN_LIKE_COMMENTS", null);
        if (likeComment == null) {
            return false;
        }
        for (String existingComment : likeComment) {
            if (existingComment.equals(comment)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Same copy-then-write pattern as saveUnlikedComment, on the LIKE_COMMENTS key. Comment ids
     * and job ids share this set.
     */
    private void saveLikedComment(Activity activity, String comment, boolean liked) {
        SharedPreferences newsData = activity.getSharedPreferences("NEWS_DATA", Context.MODE_PRIVATE);
        Set<String> strings = new HashSet<>(newsData.getStringSet("LIKE_COMMENTS", new HashSet<>()));
        if (liked) {
            strings.add(comment);
        } else {
            strings.remove(comment);
        }
        newsData.edit().putStringSet("LIKE_COMMENTS", strings).apply();
    }

    /**
     * Returns false when no set has been stored yet; otherwise it tests membership by equals.
     */
    private boolean isLikedComment(String id, Activity activity) {
        SharedPreferences newsData = activity.getSharedPreferences("NEWS_DATA", Context.MODE_PRIVATE);
        Set<String> likeComment = newsData.getStringSet("LIKE_COMMENTS", null);
        if (likeComment == null) {
            return false;
        }
        for (String comment : likeComment) {
            if (comment.equals(id)) {
                return true;
            }
        }
        return false;
    }

    /**
     * A response code of 200 adds the id to LIKE_COMMENTS and 201 removes it. Any other code
     * leaves the set unchanged. A failure shows the base error handling and then a toast of its
     * own.
     */
    private void likeItem(Activity activity, String id) {

        Map<String, String> parms = new HashMap<>();
        parms.put("id", id);
        parms.put("token", UserSession.token);
        parms.put("sbID", BaseUtils.loadClientId(activity));

        miscRepository.likeComment(parms, activity)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ErrorToastSubscriber<Integer>() {
                    @Override
                    protected void active(Integer json) {
                        if (json == 200) {
                            saveLikedComment(activity, id, true);
                        } else if (json == 201) {
                            saveLikedComment(activity, id, false);
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                        Toast.makeText(activity, "点赞失败", Toast.LENGTH_LONG).show();
                    }
                });
    }

    /**
     * Shows a message-only dialog, then schedules finishActivity through Flowable.timer with a delay of
     * 1000 ms. The dialog is dismissed just before finishActivity runs.
     */
    private void showTipsDialog(final Activity context, String msg) {
        // 使用自定义对话框
        final Dialog dialog = new Dialog(context, R.style.TipsDialog);
        View dialogView = LayoutInflater.from(context).inflate(R.layout.tips_ok_dialog, null);
        dialog.setContentView(dialogView);
        TextView tvTitle = dialogView.findViewById(R.id.confirm_title);
        tvTitle.setText(msg);
        dialog.show();
        io.reactivex.Flowable.timer(1000L, TimeUnit.MILLISECONDS).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe((Long tick) -> {
                    if (dialog.isShowing() && !context.isDestroyed()) {
                        dialog.dismiss();
                    }
                    finishActivity(context, tick);
                });
    }

    /**
     * Skips onBackPressed when the activity is already finishing or destroyed, since the scheduled
     * call can run after the page has gone.
     */
    private static void finishActivity(Activity context, Long tick) throws Exception {
        if (!context.isFinishing() && !context.isDestroyed()) {
            context.onBackPressed();
        }
    }

    /**
     * Does nothing until the callbacks map exists. State 3 answers the matching callback with
     * null; any other state adds a default "domain" when missing and answers with the data. The
     * entry for that index is removed either way, so each callback is answered at most once.
     */
    private void handleUploadResult(UploadResultEvent event) {
        if (callbacks != null) {
            if (event.getState() == 3) {
                MessageResult<Map> callback = callbacks.get(event.getIndex());
                if (callback != null) {
                    callback.success(null);
                }
            } else {
                if (event.getData().getString("domain") == null) {
                    event.getData().put("domain", "http://image.newsapp.example/");
                }
                MessageResult<Map> callback = callbacks.get(event.getIndex());
                if (callback != null)
                    callback.success(event.getData());
            }
            callbacks.remove(event.getIndex());
        }
    }

    /**
     * Opens the news comment detail with tid 0 and passes the whole NewsContentBean along with its
     * source, author and title.
     */
    private void openNewsDetailComment(Activity activity, String nid, String id, NewsContentBean contentBean) {
        Intent intent = new Intent(activity, DetailCommentActivity.class);
        intent.putExtra("nid", nid);
        intent.putExtra("tid", 0);
        intent.putExtra("source_name", contentBean.getSource_name());
        intent.putExtra("author", contentBean.getAuthor());
        intent.putExtra("title", contentBean.getTitle());
        intent.putExtra("comment_type", "news");
        intent.putExtra("id", id);
        intent.putExtra("newsContentBean", contentBean);
        BaseUtils.startActivityWithAnim(activity, intent);
    }

    /**
     * "catId" must be a String. It is parsed twice: once for the int tid and once to derive
     * life_type.
     */
    private void openBreadDetail(Activity activity, Map extras) {
        Intent intent = new Intent(activity, DetailCommentActivity.class);
        intent.putExtra("nid", "" + extras.get("nid"));
        intent.putExtra("comment_type", "bread");
        intent.putExtra("id", "" + extras.get("_id"));
        intent.putExtra("tid", Integer.parseInt((String) extras.get("catId")));
        intent.putExtra("life_type", LifeTidUtils.getCategoryKey(Integer.parseInt((String) extras.get("catId"))));
        BaseUtils.startActivityWithAnim(activity, intent);
    }

    private void openBrowseHistory(Activity activity, Map extras) {
        Intent intent = new Intent(activity, LifeHistoryActivity.class);
        intent.putExtra("TABID", Integer.parseInt((String) extras.get("catId")));
        intent.putExtra("PAGE_TITLE", "浏览记录");
        BaseUtils.startActivityWithAnim(activity, intent);
    }

    /**
     * Without a last known location, lat and lng are sent as "0.0". The country code comes from
     * the configuration locale, not from the IP address.
     */
    private void buildLocationInfo(Activity activity, MessageResult<Map> result) {
        double lat = 0;
        double lng = 0;
        Location location = BaseUtils.lastLocation;
        if (location != null) {
            lat = location.getLatitude();
            lng = location.getLongitude();
        }
        Map map = new HashMap();
        map.put("ip", BaseUtils.getIpAddress(activity));
        map.put("lat", "" + lat);
        map.put("lng", "" + lng);
        map.put("iplocation", activity.getResources().getConfiguration().locale.getCountry());
        result.success(map);
    }

    private void showHomeGuideDialog(Activity activity, Map extras) {

        // Converts the "alertAdDcit" map to JSON text and parses it back as a GuideAdBean. The
        // dialog is shown only from an image callback, so an ad with no photo URL is set up but
        // never shown.
        final GuideAdBean guideAdBean = JSON.parseObject(JSON.toJSONString(extras.get("alertAdDcit")), GuideAdBean.class);

        final Dialog dialog = new Dialog(activity, R.style.MediaTodayDialog);
        View dialogView = LayoutInflater.from(activity).inflate(R.layout.home_guide_dialog, null);
        dialog.setContentView(dialogView);
        ImageView iv_content = dialogView.findViewById(R.id.iv_content);
        TextView tv_invite = dialogView.findViewById(R.id.tv_invite);
        RelativeLayout rl_close = dialogView.findViewById(R.id.rl_close);

        if ((!BaseUtils.isEmptyOrNull(guideAdBean.getPhotoUrl()))) {
            // URLs ending in ".gif" go through loadGifAd; any other image is loaded as a Bitmap
            // and the dialog is shown once that bitmap arrives.
            if (guideAdBean.getPhotoUrl().endsWith(".gif")) {
                loadGifAd(activity, guideAdBean.getPhotoUrl(), iv_content, dialog);
            } else {
                // Glide refuses to start a load for a destroyed activity, so the load is skipped
                // and the dialog stays hidden.
                if (!activity.isDestroyed()) {
                    GlideHelper.with(activity).asBitmap().load(guideAdBean.getPhotoUrl())
                            .placeholder(R.drawable.base_load_default_img)
                            .error(R.drawable.base_load_default_img)
                            .into(new com.bumptech.glide.request.target.SimpleTarget<Bitmap>() {
                                @Override
                                public void onResourceReady(Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                    iv_content.setImageBitmap(resource);

                                    if (!activity.isFinishing()) {
                                        dialog.show();
                                    }
                                }
                            });


                }
            }


        }
        if (!BaseUtils.isEmptyOrNull(guideAdBean.getButn())) {
            tv_invite.setVisibility(View.VISIBLE);
            tv_invite.setText(guideAdBean.getButn());
        } else {
            tv_invite.setVisibility(View.GONE);
        }

        try {
            if (!BaseUtils.isEmptyOrNull(guideAdBean.getBgcolor())) {
                // "0x" is swapped for "#" so Color.parseColor accepts it: "0xFF3366" becomes
                // "#FF3366". A malformed colour throws and is ignored by the catch, leaving the
                // default style.
                String bgcolor = guideAdBean.getBgcolor().replace("0x", "#");
                int cornerRadius = BaseUtils.dpToPx(activity, 4);

                int parseColor = Color.parseColor(bgcolor);

                GradientDrawable drawable = new GradientDrawable();
                drawable.setColor(parseColor);
                drawable.setCornerRadius(cornerRadius);

                tv_invite.setBackground(drawable);
            }
            if (!BaseUtils.isEmptyOrNull(guideAdBean.getBtcolor())) {
                tv_invite.setTextColor(Color.parseColor(guideAdBean.getBtcolor().replace("0x", "#")));
            }
        } catch (Exception ignore) {

        }

        // Tapping the image or the button closes the dialog, logs an ad event with the ad id and
        // runs the ad's click action.
        for (View view : new View[]{iv_content, tv_invite}) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    Bundle bundle = new Bundle();
                    bundle.putString("id", guideAdBean.get_id());
                    bundle.putString("channel", "弹窗广告");
                    AnalyticsTracker.getInstance(activity).logEvent("广告", bundle);
                    NewsUtils.openAd(activity, guideAdBean, "lifelist");
                }
            });
        }
        rl_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        dialog.getWindow().setAttributes(params);
        StatusBarHelper.setDialogStatusBarColor(activity, dialog, MainActivity.colorPrimaryDark);
        // Back cannot close the dialog; only rl_close or a tap on the ad can.
        dialog.setCancelable(false);
    }

    private void loadGifAd(final Activity activity, String url, final ImageView imageView, final Dialog dialogGif) {
        // The file is "ads.gif" in the app's cache directory. On success it is loaded into the image
        // and the dialog is shown. Progress and errors are ignored, so a failed download leaves
        // the dialog hidden.
        String cachePath = activity.getCacheDir().getAbsolutePath() + "/ads.gif";

        NetworkRequest request = new NetworkRequest(NetworkRequest.HttpMethod.GET, url);
        request.setStringCallback(new NetworkRequest.StringCallback() {
            @Override
            public void onSuccess(String response) {
                GlideHelper.with(activity).load(cachePath).into(imageView);
                if (!activity.isFinishing()) {
                    dialogGif.show();
                }
            }

            @Override
            public void onProgress(double progress) {

            }

            @Override
            public void onError() {

            }
        });
        request.downloadFile(cachePath);
    }

    /**
     * Uses "mobile", falling back to "telephone". Values are checked as strings because "" + null
     * yields "null". Here reportUserView gets the top-level extras, while callUser and copyWeixin
     * pass the "user" map.
     */
    private void sendSmsToUser(Activity activity, Map extras) {
        reportUserView(activity, extras);
        Map map = (Map) extras.get("user");
        if (BaseUtils.isEmptyOrNull("" + map.get("mobile")) || ("" + map.get("mobile")).equals("null")) {
            if (BaseUtils.isEmptyOrNull("" + map.get("telephone")) || ("" + map.get("telephone")).equals("null")) {
                Toast.makeText(activity, "没有联系号码", Toast.LENGTH_SHORT).show();
            } else {
                sendSms(activity, "" + map.get("telephone"));
            }
        } else {
            sendSms(activity, "" + map.get("mobile"));
        }
    }

    /**
     * Every cast and parse is inside the try, so any malformed "_id", "title" or "photo" silently
     * skips the favorite.
     */
    private void addFavorite(Activity activity, Map extras) {
        try {
            FavoriteStore.getInstance(activity).addRecord(Long.parseLong("" + extras.get("_id")), Integer.parseInt("" + extras.get("catId")), "", (String) extras.get("title"), "0", ((ArrayList<String>) extras.get("photo")).size() > 0 ? ((ArrayList<String>) extras.get("photo")).get(0) : "null");
        } catch (Exception e) {

        }
    }

    /**
     * "index" must be an Integer and "photos" an ArrayList of strings, as the casts require.
     */
    private void openImagePreview(Activity activity, Map extras) {
        Intent bannerDetailIntent = new Intent(activity, MaxPictureActivity.class);
        bannerDetailIntent.putExtra("pos", (Integer) extras.get("index"));
        bannerDetailIntent.putStringArrayListExtra("imageAddress", (ArrayList<String>) extras.get("photos"));
        BaseUtils.startActivityWithAnim(activity, bannerDetailIntent);
    }

    /**
     * CLEAR_TOP with SINGLE_TOP reuses an existing MainRecordActivity. "catId" may be a number or
     * a string because it is stringified before parsing.
     */
    private void openRecord(Activity activity, Map extras) {
        String tid = ("" + extras.get("catId"));
        Intent intent = new Intent(activity, MainRecordActivity.class);
        intent.putExtra("current", 0);
        intent.putExtra("default_tid", Integer.parseInt(tid));
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        BaseUtils.startActivityWithAnim(activity, intent);
    }

    /**
     * The publish-success broadcast is sent before RentCompletedActivity starts, so receivers are
     * notified even if the launch fails. "catId" must be a String.
     */
    private void openRentCompleted(Activity activity, Map extras) {
        String tid = (String) extras.get("catId");
        Map infoMap = (Map) extras.get("info");

        activity.sendBroadcast(new Intent().setAction("au.com.valtevio.today.publish.success.ACTION"));
        Intent intent = new Intent(activity, RentCompletedActivity.class);
        intent.putExtra("_id", "" + infoMap.get("_id"));
        intent.putExtra("share_path", "" + infoMap.get("path"));
        intent.putExtra("share_description", "" + infoMap.get("description"));
        intent.putExtra("title", "" + infoMap.get("title"));
        intent.putExtra("tid", Integer.parseInt(tid));
        intent.putExtra("tname", LifeTidUtils.getCategoryName(Integer.parseInt(tid)));
        intent.putExtra("fromPublish", true);
        intent.putExtra("from_yellow_page", false);
        intent.putExtra("msg", "");
        BaseUtils.startActivityWithAnimAndFinish(activity, intent, true);
    }

    /**
     * An empty uid or "0" stops here with a toast. For a logged-in user, an unknown uid is added
     * to the saved chat members under "name" (id 13) or "nickyname" (other ids). The chat itself
     * always starts with "name" and "photo".
     */
    private void openChat(Activity activity,
                          Map extras, int from) {
        Map userInfoMap = (Map) extras.get("user");
        if (from == 13) {
            reportUserView(activity, userInfoMap);
        }

        if (TextUtils.isEmpty("" + userInfoMap.get("uid")) || ("" + userInfoMap.get("uid")).equals("0")) {
            Toast.makeText(activity, "对方为匿名用户，不可直接交谈",
                    Toast.LENGTH_SHORT).show();
            return;
        }
        if (BaseUtils.refreshLoginState(activity)) {
            if (!LifeUtils.hasChatBean(LifeUtils.loadChatBeans(activity), "" + userInfoMap.get("uid"))) {
                ChatBean chatBean = new ChatBean();
                chatBean.setMemberUid("" + userInfoMap.get("uid"));
                if (from == 13) {
                    chatBean.setMemberName((String) userInfoMap.get("name"));
                } else {
                    chatBean.setMemberName((String) userInfoMap.get("nickyname"));
                }
                chatBean.setMemberPhoto((String) userInfoMap.get("photo"));
                LifeUtils.addChatContact(activity, LifeUtils.loadChatBeans(activity),
                        chatBean);
            }
            Map infoMap = null;
            if (extras.get("info") != null) {
                infoMap = (Map) extras.get("info");
            }
            ChatUtils.openSingleChat(activity, "" + userInfoMap.get("uid"),
                    (String) userInfoMap.get("name"),
                    (String) userInfoMap.get("photo"),
                    "LifeContentNewActivity", infoMap);

        } else {
            new LoginConfirmDialog(activity, R.style.MediaTodayDialog)
                    .show();
        }

    }

    /**
     * Both nid and _id are set from "_id". fromYellowPage is true when the category name for
     * "classify" equals a fixed name, and "classify" must be a String.
     */
    private void openPolicemanDetail(Activity activity, Map extras) {
        Intent intent = new Intent(activity, PolicemanActivity.class);
        intent.putExtra("nid", "" + extras.get("_id"));
        intent.putExtra("_id", "" + extras.get("_id"));
        intent.putExtra("mTid", Integer.parseInt((String) extras.get("classify")));
        intent.putExtra("life_uid", (String) extras.get("uid"));
        intent.putExtra("title", (String) extras.get("title"));
        intent.putExtra("tname", LifeTidUtils.getCategoryName(Integer.parseInt((String) extras.get("classify"))));
        intent.putExtra("fromYellowPage", LifeTidUtils.getCategoryName(Integer.parseInt((String) extras.get("classify"))).equals("黄页"));
        intent.putExtra("life_type", LifeTidUtils.getCategoryKey(Integer.parseInt((String) extras.get("classify"))));
        BaseUtils.startActivityWithAnim(activity, intent);
    }

    public void openPolicemanIfLogin(Activity activity, Map extras) {
        if (BaseUtils.refreshLoginState(activity)) {
            openPolicemanDetail(activity, extras);
        } else {
            new LoginConfirmDialog(activity, R.style.MediaTodayDialog).show();
        }
    }

    /**
     * Opens the user center for "uid" with position fixed at "2".
     */
    private void openUserCenter(Activity activity, Map extras) {
        Intent myFansIntent = new Intent(activity, UserCenterActivity.class);
        myFansIntent.putExtra("uid", "" + extras.get("uid"));
        myFansIntent.putExtra("position", "2");
        BaseUtils.startActivityWithAnim(activity, myFansIntent);
    }

    /**
     * The clip-change listener is attached before setPrimaryClip, so the toast shows when the clip
     * changes. The listener removes itself after the first change it sees.
     */
    private void copyWeixin(final Activity activity, Map extras) {
        Map map = (Map) extras.get("user");
        reportUserView(activity, map);
        if (BaseUtils.isEmptyOrNull((String) map.get("weixin"))) {
            Toast.makeText(activity, "没有微信号", Toast.LENGTH_SHORT).show();
        } else {
            ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData mClipData = ClipData.newPlainText("复制", (String) map.get("weixin"));
            cm.addPrimaryClipChangedListener(new ClipboardManager.OnPrimaryClipChangedListener() {

                @Override
                public void onPrimaryClipChanged() {
                    cm.removePrimaryClipChangedListener(this);
                    Toast.makeText(activity, "微信号已经拷贝到粘贴板！", Toast.LENGTH_SHORT).show();
                }
            });
            cm.setPrimaryClip(mClipData);
        }
    }

    /**
     * Starts the list directly rather than through BaseUtils.startActivity, with CLEAR_TOP and
     * SINGLE_TOP and a push-left transition.
     */
    private void openLifeList(Activity activity, int tid, String tname) {
        Intent intent = new Intent(activity, LifeListActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("tid", tid);
        intent.putExtra("from_car_sales", true);
        intent.putExtra("tname", tname);
        intent.putExtra("JUSTVIDEO", true);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_no);
    }

    /**
     * Both paths store the callback under index 0. For 3001, a non-zero "allowPickingVideo"
     * selects picker type 3, otherwise 1, and "maxImagesCount" defaults to 0. Other ids pick
     * exactly one photo and upload it here. Non-Integer values fail the int casts.
     */
    private void pickImages(Activity activity, Map extras, MessageResult<Map> result, int methodId) {
        if (callbacks == null) {
            callbacks = new HashMap<>();
        }
        callbacks.put(0, result);
        if (methodId == 3001) {
            int allowPickingVideo = (int) (extras.get("allowPickingVideo") == null ? 0 : extras.get("allowPickingVideo"));
            int maxImagesCount = (int) (extras.get("maxImagesCount") == null ? 0 : extras.get("maxImagesCount"));
            MediaPickerLauncher.pickPhotosWithLimit(activity, allowPickingVideo != 0 ? 3 : 1, maxImagesCount,
                    new MediaPickerLauncher.PhotosCallback() {
                        @Override
                        public void onPhotosSelected(ArrayList<Photo> selectedPhotos) {
                            if (selectedPhotos != null && selectedPhotos.size() > 0) {
                                FlutterActivity.uploadPhotos(selectedPhotos.toArray(new Photo[selectedPhotos.size()]));
                            }
                        }
                    });
        } else {
            MediaPickerLauncher.pickPhotosWithLimit(activity, 1, 1,
                    new MediaPickerLauncher.PhotosCallback() {
                        @Override
                        public void onPhotosSelected(ArrayList<Photo> selectedPhotos) {
                            if (selectedPhotos != null && selectedPhotos.size() > 0) {
                                uploadPhoto(activity, extras, selectedPhotos.get(0).getPath());
                            }
                        }
                    });
        }
    }

    /**
     * The extras map is marked "uploading" and sent as an event before the upload starts. isWater
     * is false only for the String "false": a missing value gives true, and so does a Boolean
     * false, because Boolean.equals("false") is false.
     */
    private void uploadPhoto(Activity activity, Map extras, String resultPath) {
        if (extras == null) {
            extras = new HashMap<>();
        }
        extras.put("state", "uploading");
        ((MonitorFlutterActivity) activity).showProgressDialog(false, true, "");
        ChannelServiceInit.getInstance().sendEvent("event_takephoto_upload_state", extras);

        boolean isWater = extras.get("isWater") == null || !extras.get("isWater").equals("false");
        new UploadRepository().uploadMediaFileAsync(activity, resultPath, UserSession.token,
                BaseUtils.loadClientId(activity), isWater, null).map(object -> {
            return toFastJsonObject(object);
        }).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ErrorToastSubscriber<JSONObject>() {
                    @Override
                    protected void active(JSONObject resultDate) {
                        ((MonitorFlutterActivity) activity).hideProgressDialog();
                        // Neither outcome answers Flutter directly. Both are handed to EventBus as
                        // UploadResultEvent, which this handler's subscriber forwards to
                        // handleUploadResult.
                        EventBus.getDefault().post(new UploadResultEvent(2, resultDate, 0));
                    }

                    @Override
                    public void onError(Throwable t) {
                        ((MonitorFlutterActivity) activity).hideProgressDialog();
                        EventBus.getDefault().post(new UploadResultEvent(3, null, 0));
                        super.onError(t);
                    }
                });
    }

    /**
     * Round-trips through JSON text. Because the input is a JSONObject, the parsed value is an
     * object and the cast holds.
     */
    private static JSONObject toFastJsonObject(org.json.JSONObject json) throws Exception {
        return (JSONObject) JSON.parse(json.toString());
    }

    /**
     * Spaces are removed before building the sms URI: "12 34" becomes "sms:1234". A device with no
     * SMS handler gets a toast instead of a crash.
     */
    private void sendSms(Activity activity, String mobile) {
        Intent sendIntent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("sms:" + mobile.replace(" ", "")));

        try {
            activity.startActivity(sendIntent);
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(activity, "您目前无法发短信!", Toast.LENGTH_SHORT)
                    .show();
        }
    }

    /**
     * deleteItem runs only from the positive button; the negative button just closes the dialog.
     */
    private void confirmDeleteCategory(final Activity activity,
                                       final Map extras) {
        (new AlertDialog.Builder(activity))
                .setTitle("删除信息")
                .setMessage("确定删除该分类信息吗?")
                .setPositiveButton("删除", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        deleteItem(activity, extras);
                    }
                }).setNegativeButton("取消", null).create().show();
    }

    /**
     * Sends status "-1" for the post's type, id and current domain. On success it toasts and
     * finishes the current activity.
     */
    private void deleteItem(Activity activity, Map extras) {
        String type = LifeTidUtils.getCategoryKey(Integer.parseInt("" + extras.get("classify")));
        Map params = new HashMap();
        params.put("token", UserSession.token);
        params.put("sbID", BaseUtils.loadClientId(activity));
        params.put("domain_id", "" + AppSettings.currentThemeId);
        params.put("id", "" + extras.get("_id"));
        params.put("type", type);
        params.put("status", "-1");
        ((MonitorFlutterActivity) activity).showProgressDialog(false, true, "");
        new LifeRepository().deleteTopic(params).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ErrorToastSubscriber<org.json.JSONObject>(activity) {
                    @Override
                    protected void active(org.json.JSONObject resultDate) {
                        ((MonitorFlutterActivity) activity).hideProgressDialog();
                        Toast.makeText(activity, "删除成功", Toast.LENGTH_LONG).show();
                        activity.finish();
                    }

                    @Override
                    public void onError(Throwable t) {
                        ((MonitorFlutterActivity) activity).hideProgressDialog();
                        super.onError(t);
                    }
                });
    }

    /**
     * Classify "282" uses type "takeaway"; any other value derives the type from LifeTidUtils.
     * headerParams is built, but only parmas is passed to changeStatus.
     */
    private void changeStatus(Activity activity, Map extras, String state) {
        String state_type = ("" + extras.get("classify")).equals("282") ? "takeaway" : LifeTidUtils.getCategoryKey(Integer.parseInt("" + extras.get("classify")));
        Map parmas = new HashMap();
        parmas.put("domain_id", "" + AppSettings.currentThemeId);
        parmas.put("id", "" + extras.get("_id"));
        parmas.put("type", state_type);
        parmas.put("status", state);
        Map headerParams = new HashMap();
        headerParams.put("sbID", BaseUtils.loadClientId(activity));
        headerParams.put("version",
                "202211263");
        headerParams.put("sbtype", "2");
        headerParams.put("token", UserSession.token);

        ((MonitorFlutterActivity) activity).showProgressDialog(false, true, "");
        ((new LifeRepository()).editTopic(parmas))
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new ErrorToastSubscriber<org.json.JSONObject>() {
                    @Override
                    protected void active(org.json.JSONObject resultDate) {
                        // The tips dialog calls onBackPressed one second later, so a successful
                        // status change leaves the page.
                        showTipsDialog(activity, resultDate.optString("msg"));
                        EventBus.getDefault().post(new LoginEvent(37016));
                        ((MonitorFlutterActivity) activity).hideProgressDialog();
                    }

                    @Override
                    public void onError(Throwable t) {
                        ((MonitorFlutterActivity) activity).hideProgressDialog();
                        super.onError(t);
                    }
                });

    }

    /**
     * Same mobile-then-telephone fallback as sendSmsToUser, dialling through callPhone.
     */
    private void callUser(Activity activity, Map extras) {
        Map map = (Map) extras.get("user");
        reportUserView(activity, map);
        if (BaseUtils.isEmptyOrNull("" + map.get("mobile")) || ("" + map.get("mobile")).equals("null")) {
            if (BaseUtils.isEmptyOrNull("" + map.get("telephone")) || ("" + map.get("telephone")).equals("null")) {
                Toast.makeText(activity, "没有联系号码", Toast.LENGTH_SHORT).show();
            } else {
                callPhone(activity, "" + map.get("telephone"));
            }
        } else {
            callPhone(activity, "" + map.get("mobile"));
        }
    }

    private void openWebPage(Activity activity, String url) {
        Intent intent = new Intent(activity, WebActivity.class);
        intent.putExtra("url", url);
        BaseUtils.startActivityWithAnim(activity, intent);
    }

    /**
     * Only the id is sent to dislikeComment. Code 200 adds it to UN_LIKE_COMMENTS, and any other
     * success code removes it.
     */
    private void likeContent(String id, final Activity context) {

        Map<String, String> parms = new HashMap<>();
        parms.put("id", id);

        miscRepository.dislikeComment(parms, context)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ErrorToastSubscriber<Integer>(context) {
                    @Override
                    protected void active(Integer json) {

                        if (json == 200) {
                            saveUnlikedComment(context, id, true);
                        } else {
                            saveUnlikedComment(context, id, false);
                        }
                    }

                    @Override
                    public void onError(Throwable t) {

                        // A ResultException with code 302 shows the login dialog with the server
                        // message. Other ResultException codes are ignored without a toast; any
                        // other error uses the default handling.
                        if (t instanceof ResultException) {
                            ResultException resultException = (ResultException) t;
                            if (resultException.getCode() == 302) {
                                new LoginConfirmDialog(context, R.style.MediaTodayDialog, resultException.getMessage()).show();
                            }

                        } else {
                            super.onError(t);
                        }
                    }
                });

    }

    private void shareContent(Activity activity, Map extras) {
        // A new listener is created for each share and keeps the activity and extras of this
        // call, so it toasts on this activity and logs this item's id and title.
        this.shareListener = null;
        if (this.shareListener == null) {
            this.shareListener = new UMShareListener() {

                @Override
                public void onStart(SHARE_MEDIA share_media) {

                }

                @Override
                public void onResult(SHARE_MEDIA platform) {
                    Toast.makeText(activity, "分享成功", Toast.LENGTH_SHORT).show();
                    reportShare(activity);
                    try {
                        Bundle bundle = new Bundle();
                        bundle.putString("板块", "生活");
                        bundle.putString("id", (String) extras.get("_id"));
                        bundle.putString("标题", (String) extras.get("title"));
                        if (SHARE_MEDIA.WEIXIN_CIRCLE.equals(platform)) {
                            bundle.putString("分享渠道", "微信朋友圈");

                        } else if (SHARE_MEDIA.WEIXIN.equals(platform)) {
                            bundle.putString("分享渠道", "微信好友");

                        } else if (SHARE_MEDIA.QQ.equals(platform)) {
                            bundle.putString("分享渠道", "QQ好友");

                        } else if (SHARE_MEDIA.SINA.equals(platform)) {
                            bundle.putString("分享渠道", "新浪微博");

                        } else if (SHARE_MEDIA.WEIXIN_FAVORITE.equals(platform)) {

                        } else if (SHARE_MEDIA.QZONE.equals(platform)) {
                            bundle.putString("分享渠道", "QQ空间");

                        } else if (SHARE_MEDIA.FACEBOOK.equals(platform)) {
                            bundle.putString("分享渠道", "FaceBook");

                        } else if (SHARE_MEDIA.SMS.equals(platform)) {
                            bundle.putString("分享渠道", "短信");

                        } else if (SHARE_MEDIA.EMAIL.equals(platform)) {
                            bundle.putString("分享渠道", "邮件");

                        } else if (SHARE_MEDIA.DINGTALK.equals(platform)) {
                            bundle.putString("分享渠道", "钉钉");

                        }
                        AnalyticsTracker.getInstance(activity).logEvent("分享", bundle);
                    } catch (Exception e) {

                    }
                }

                @Override
                public void onError(SHARE_MEDIA t, Throwable e) {
                    if (e != null) {
                        String msg = e.getMessage();
                        // A message containing both fixed markers is shown as an app-not-installed
                        // toast; every other failure shows the generic share-failed toast.
                        if (msg != null && msg.contains("错误码") && msg.contains("2008")) {
                            Toast.makeText(activity, "没有安装应用", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(activity, "分享失败", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(activity, "分享失败", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onCancel(SHARE_MEDIA platform) {
                    Toast.makeText(activity, "分享取消", Toast.LENGTH_SHORT).show();

                    // A cancel on the QQ or QZONE share still reports the share to the server.
                    if (SHARE_MEDIA.QQ.equals(platform) || SHARE_MEDIA.QZONE.equals(platform)) {
                        reportShare(activity);
                    }
                }
            };
        }
        // The first photo becomes the share image, or "" when there are none or the cast fails.
        String description = BaseUtils.htmlFromText((String) extras.get("aboutme"));
        String photo = "";
        try {
            ArrayList<String> photos = (ArrayList<String>) extras.get("photo");

            photo = photos != null && photos.size() > 0 ? photos.get(0) : "";
        } catch (Exception ignore) {

        }
        try {
            // The view report goes out before sharing. Any exception from either call is only
            // printed.
            reportView(activity, (String) extras.get("classify"), extras.get("_id") + "");

            ShareUtils.showLinkShareBoard(activity, shareListener, (String) extras.get("title"), description, photo,
                    (String) extras.get("path"));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * A "classify" whose type is yellowpage opens the Flutter "yp_publish" page with the post
     * data. Everything else opens PublishFlutterActivity with the whole extras as JSON, where an
     * empty "classify" makes parseInt throw.
     */
    private void publishPost(Activity activity, Map extras) {
        String catId = (String) extras.get("classify");
        if (!TextUtils.isEmpty(catId) && LifeTidUtils.getCategoryKey(Integer.parseInt(catId)).equals("yellowpage")) {
            Map buyInfor = new HashMap();
            buyInfor.put("cateId", catId);
            buyInfor.put("postId", extras.get("_id"));
            buyInfor.put("postSituationData", extras);
            FlutterRouter.openPage(activity, "yp_publish", buyInfor);

        } else {
            Intent intent = new Intent(activity, PublishFlutterActivity.class);
            String subCatid = (String) extras.get("buysell");
            String initialData = JSON.toJSON(extras).toString();
            intent.putExtra("subCatid", subCatid);
            intent.putExtra("catid", Integer.parseInt(catId));
            intent.putExtra("initialData", initialData);
            BaseUtils.startActivityWithAnim(activity, intent);

        }
    }

    private void openPublishIndex(Activity activity) {
        BaseUtils.startActivityWithAnim(activity, new Intent(activity, LifePublishIndexActivity.class));
    }

    /**
     * Category 172 uses PublishFlutterTypeActivity instead. The dealer JSON is attached only when
     * it is non-empty.
     */
    private void openPublish(Activity activity, String dealerMap, int catId) {
        Intent intent = new Intent(activity, PublishFlutterActivity.class);

        if (catId == 172) {
            intent = new Intent(activity, PublishFlutterTypeActivity.class);
        }
        if (!TextUtils.isEmpty(dealerMap)) {
            intent.putExtra("dealerMap", dealerMap);
        }
        intent.putExtra("catid", catId);
        BaseUtils.startActivityWithAnim(activity, intent);
    }

    /**
     * The callback is stored under "index" (default 0). allowPickingVideo 0 opens photo-only.
     * Otherwise maxImagesCount 0 opens video-only, and anything else allows both. All three paths
     * use request code 100.
     */
    private void openVideoRecorder(final Activity activity, Map args, MessageResult<Map> result, int methodId) {
        if (callbacks == null) {
            callbacks = new HashMap<>();
        }
        int index = (int) (args.get("index") == null ? 0 : args.get("index"));
        callbacks.put(index, result);

        int allowPickingVideo = (int) (args.get("allowPickingVideo") == null ? 0 : args.get("allowPickingVideo"));
        int maxImagesCount = (int) (args.get("maxImagesCount") == null ? 0 : args.get("maxImagesCount"));
        String cameraTip = (String) args.get("cameraTip");

        // Id 3000 reads "videoMaxTime" instead of "maxTime". A missing value becomes "null", so
        // duration is -1 and no duration extra is sent; "15" gives duration 15.
        String maxTime = "" + args.get("maxTime");
        if (methodId == 3000) {
            maxTime = "" + args.get("videoMaxTime");
        }

        int duration = TextUtils.isEmpty(maxTime) || maxTime.equals("null") ? -1 : Integer.parseInt(maxTime);
        // Both static fields receive the full argument map, so whichever activity handles the
        // result can read it.
        FlutterActivity.pageArgs = args;
        BoostExtendActivity.sharedParams = args;

        if (allowPickingVideo == 0) {//仅照相
            Intent intent = new Intent(activity, VideoRecorderActivity.class);
            intent.putExtra("JUSTPIC", true);
            if (!TextUtils.isEmpty(cameraTip)) {
                intent.putExtra("TIP", cameraTip);
            }
            activity.startActivityForResult(intent, 100);
            activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_no);
        } else if (maxImagesCount == 0) {//仅录制视频
            Intent intent = new Intent(activity, VideoRecorderActivity.class);
            intent.putExtra("JUSTVIDEO", true);
            if (!TextUtils.isEmpty(cameraTip)) {
                intent.putExtra("TIP", cameraTip);
            }
            if (-1 != duration) {
                intent.putExtra("duration", duration);
            }
            activity.startActivityForResult(intent, 100);
            activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_no);
        } else {//视频或照片
            Intent intent = new Intent(activity, VideoRecorderActivity.class);
            if (!TextUtils.isEmpty(cameraTip)) {
                intent.putExtra("TIP", cameraTip);
            }
            if (-1 != duration) {
                intent.putExtra("duration", duration);
            }
            activity.startActivityForResult(intent, 100);
            activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_no);
        }
    }

    /**
     * The callback waits for a LocationEvent. The default request code is 1638. Field "address"
     * switches to TakeawayLocationActivity with code 2457 and no domain_id. "postDomainId", a
     * String, replaces the current theme id.
     */
    private void openSortView(Activity activity, Map extras, MessageResult<Map> result) {
        String vid = "" + extras.get("vid");

        String searchKey = "" + extras.get("value");
        pendingCallback = result;
        int appDomainId = AppSettings.currentThemeId;//默认域名Id
        if (extras.get("postDomainId") != null) {
            appDomainId = Integer.parseInt((String) extras.get("postDomainId"));
        }

        int domain_id = appDomainId;
        Intent sortView = new Intent(activity, LifePublishSortViewActivity.class);

        // "" + null gives "null", so a missing key is skipped by this check the same way an empty
        // one is.
        if (!TextUtils.isEmpty(searchKey) && !searchKey.equals("null")) {
            sortView.putExtra("key", searchKey);
        }
        int requestCode = 1638;
        String field = "" + extras.get("field");
        if (!TextUtils.isEmpty(field) && !field.equals("null")) {
            sortView.putExtra("field", field);
            if (field.equals("address")) {
                sortView.setClass(activity, TakeawayLocationActivity.class);
                requestCode = 2457;
            } else {
                sortView.putExtra("domain_id", domain_id);
            }
        }
        if (!TextUtils.isEmpty(vid) && !vid.equals("null")) {
            sortView.putExtra("vid", vid);
            if (vid.equals("30")) {
                sortView.putExtra("hotTitle", "热门品牌");
            }
        }
        activity.startActivityForResult(sortView, requestCode);
        activity.overridePendingTransition(
                R.anim.push_left_in, R.anim.push_no);
    }

    /**
     * Every path answers Flutter exactly once from here or submitApply: cancel and not-logged-in
     * reply "erro", and confirm hands the callback to submitApply.
     */
    private void showApplyJobDialog(final Activity activity,
                                    final String jobid,
                                    final MessageResult<Map> result) { // 提示应聘
        if (BaseUtils.refreshLoginState(activity)) {
            final Dialog dialog = new Dialog(activity, R.style.MediaTodayDialog);
            View applyJobView = LayoutInflater.from(activity).inflate(
                    R.layout.apply_job_confirm_dialog, null, false);
            dialog.setContentView(applyJobView);

            android.view.WindowManager.LayoutParams params = dialog.getWindow()
                    .getAttributes();
            params.width = activity.getResources().getDisplayMetrics().widthPixels
                    - BaseUtils.dpToPx(activity, 96);
            dialog.getWindow().setAttributes(params);

            View okGo = applyJobView.findViewById(R.id.ok_go);
            okGo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    submitApply(activity, jobid, result);
                    dialog.dismiss();
                }
            });
            View cancle = applyJobView.findViewById(R.id.cancel);
            cancle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    Map resultMap = new HashMap();
                    resultMap.put("message", "erro");
                    result.success(resultMap);
                }
            });
            dialog.show();
        } else {
            Map resultMap = new HashMap();
            resultMap.put("message", "erro");
            result.success(resultMap);
            new LoginConfirmDialog(activity, R.style.MediaTodayDialog).show();
        }
    }

    /**
     * A success needs a "status" field: getInt throws when it is missing or not numeric, and the
     * catch then replies "erro". The value itself is not compared.
     */
    private void submitApply(final Activity activity, final String jobid, final MessageResult<Map> result) {
        ((MonitorFlutterActivity) activity).showProgressDialog(false, true, "");

        Map<String, String> applyJobParams = new HashMap<String, String>();

        applyJobParams.put("token", UserSession.token);
        applyJobParams.put("sbID", BaseUtils.loadClientId(activity));
        applyJobParams.put("nid", jobid);

        LifeRepository lifeRepository = new LifeRepository();
        lifeRepository.resumeRelivery(applyJobParams).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ErrorToastSubscriber<org.json.JSONObject>(activity) {
                    @Override
                    protected void active(org.json.JSONObject json) {
                        ((MonitorFlutterActivity) activity).hideProgressDialog();
                        try {
                            json.getInt("status");
                            // The job id goes into LIKE_COMMENTS, which is what case 67 checks to
                            // report the job as already applied.
                            saveLikedComment(activity, jobid, true);
                            Map resultMap = new HashMap();
                            resultMap.put("message", "success");
                            result.success(resultMap);
                            String msg = json.getString("msg");
                            Toast.makeText(activity, msg, Toast.LENGTH_LONG)
                                    .show();
                        } catch (Exception e) {
                            Map resultMap = new HashMap();
                            resultMap.put("message", "erro");
                            result.success(resultMap);
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        ((MonitorFlutterActivity) activity).hideProgressDialog();
                        Map resultMap = new HashMap();
                        resultMap.put("message", "erro");
                        result.success(resultMap);
                        super.onError(t);
                    }

                });
    }

    /**
     * Only a "mobile" containing "tel:" is dialled, with that prefix removed: "tel:1234" dials
     * "1234". Other values do nothing.
     */
    private void callTel(Activity activity, Map map) {
        String callTel = (String) map.get("mobile");
        if (!TextUtils.isEmpty(callTel)) {
            if (callTel.contains("tel:")) {
                callPhone(activity, callTel.replace("tel:", ""));
            }
        }
    }

    /**
     * A non-empty "url" opens in-app when "jump_type" is "1", otherwise externally, and the method
     * returns. Without a url, "subtitle" picks the news list, car history or yellow-page list; a
     * missing "subtitle" throws on equals.
     */
    public void openLinkTarget(Activity activity, Map extras) {
        if (!TextUtils.isEmpty((String) extras.get("url"))) {
            if (extras.get("jump_type").equals("1")) {
                NewsUtils.openBrowser(activity, (String) extras.get("url"), (String) extras.get("jump_title"));
            } else {
                NewsUtils.openUrl(activity, (String) extras.get("url"));
            }
            return;
        }
        if (extras.get("subtitle").equals("moto")) {
            Intent intent = new Intent(activity, NewsListActivity.class);
            intent.putExtra("tabid", "6853");
            intent.putExtra("tabname", "汽车");
            BaseUtils.startActivityWithAnim(activity, intent);
        } else if (extras.get("subtitle").equals("car_history")) {
            Intent intent = new Intent(activity, LifeHistoryActivity.class);
            // The second putExtra with the same key replaces 172, so TABID ends up as the parsed
            // "catId".
            intent.putExtra("TABID", 172);
            intent.putExtra("TABID", Integer.parseInt((String) extras.get("catId")));
            BaseUtils.startActivityWithAnim(activity, intent);
        } else {
            Intent intent = new Intent(activity, YellowPgeListActivity.class);
            intent.putExtra("type", (String) extras.get("subtitle"));
            // "cateid" here is lowercase and must be an Integer, unlike the String "catId" read
            // elsewhere.
            intent.putExtra("tid", ((Integer) extras.get("cateid")).intValue());
            intent.putExtra("tname", (String) extras.get("title"));
            if (extras.get("subtitle").equals("car_repair_25")) {
                intent.putExtra("nearby", true);
            }
            BaseUtils.startActivityWithAnim(activity, intent);
        }
    }

    /**
     * Reads "_id" and a String "catId" from whichever map is passed. The reply to touchUser is not
     * used.
     */
    public void reportUserView(Activity activity, Map extras) {
        Map params = new HashMap();
        params.put("domain_id", "" + BaseUtils.getSavedCityId(activity));
        params.put("id", "" + extras.get("_id"));
        params.put("type", LifeTidUtils.getCategoryKey(Integer.parseInt((String) extras.get("catId"))));
        new UserRepository2().touchUser(params);
    }

    /**
     * Without the permission, it is requested with code 64
     * and the call is dropped. ACTION_CALL dials straight away instead of opening the dialer.
     */
    public void callPhone(Activity activity, String phone) {
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CALL_PHONE}, 64);
            return;
        }
        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone.trim().replace(" ", "")));
        try {
            BaseUtils.startActivityWithAnim(activity, intent);
        } catch (Exception e) {
            Toast.makeText(activity, "您目前无法拨电话!", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public List<String> handleMessageNames() {
        List list = new ArrayList<String>(1);
        list.add("flutterCallNative");
        return list;
    }

    @Override
    public String service() {
        EventBus.getDefault().register(this);
        return "FlutterNativeBridge";
    }

    /**
     * Stores the object as given; only case 1003 reads it, as an Activity.
     */
    @Override
    public void setContext(Object context) {
        this.context = context;
    }

    @Override
    public Object getContext() {
        return context;
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LocationEvent locEvent) {
        if (pendingCallback != null) {
            pendingCallback.success(locEvent.getResult());
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UploadResultEvent event) {
        handleUploadResult(event);
    }

    /**
     * Opens search for the given life type through BaseUtils.startActivityWithAnim with false.
     */
    private void openSearch(Activity activity, int tid) {
        Intent intent = new Intent();
        intent.putExtra("lifeType", tid);
        intent.setClass(activity, SearchActivity.class);
        intent.putExtra("from_tag", "CarSalesActivity");
        BaseUtils.startActivityWithAnimAndFinish(activity, intent, false);
    }

    /**
     * Fetches the publish data for category tid. 172 and 167 open the native publish page with the
     * "data" object; other categories open the Flutter "yp_publish" page. A JSONException is only
     * printed, leaving no page opened.
     */
    private void fetchPublishData(Activity context, final int tid) { // 发帖页数获取
        ((MonitorFlutterActivity) context).showProgressDialog(false, true, "");

        Map<String, String> params = new HashMap<>();
        params.put("uid", UserSession.currentUser.getUid());
        params.put("classify", tid + "");
        params.put("token", UserSession.token);
        params.put("sbID", BaseUtils.loadClientId(context));
        params.put("version",
                "202211263");
        LifeRepository lifeRepository = new LifeRepository();
        lifeRepository.checkUserTopics(params)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ErrorToastSubscriber<String>(context) {
                    @Override
                    protected void active(String json) {
                        ((MonitorFlutterActivity) context).hideProgressDialog();
                        try {
                            org.json.JSONObject jsonObj = new org.json.JSONObject(json).getJSONObject("data");
                            if (tid == 172 || tid == 167) {
                                openPublish(context, jsonObj.toString(), tid);
                            } else {
                                publishWithJson(context, jsonObj.toString(), tid);

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        ((MonitorFlutterActivity) context).hideProgressDialog();
                        super.onError(t);
                        Toast.makeText(context, "网络问题 加载失败！",
                                Toast.LENGTH_LONG).show();
                    }
                });
    }

    /**
     * Here cateId is an Integer, while publishPost passes it as a String to the same Flutter page.
     */
    private void publishWithJson(Activity activity, String strResult, int catid) {
        Map postInfor = new HashMap();
        postInfor.put("cateId", catid);
        postInfor.put("postSituationData", JSON.parse(strResult));
        FlutterRouter.openPage(activity, "yp_publish", postInfor);

    }

    /**
     * A new popup is created on each call, and its callback keeps the nid, id and type of that
     * call.
     */
    private void showCommentPopup(final Activity activity, final String nid, final String id, final String s_type) {
        newsCommentPopup = null;
        if (newsCommentPopup == null) {
            newsCommentPopup = new CommentPopupWindow(activity, (message, anonymous, captcha) -> {
                submitNewsComment(activity, nid, id, s_type, message, anonymous, captcha);
            });
        }
        CommentPopupWindow.showKeyboard(activity);
        newsCommentPopup.showAtLocation((View) activity.findViewById(android.R.id.content), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * The returned reportShare value is not used.
     */
    private void reportShare(final Activity context) {

        Map<String, String> parms = new HashMap<>();

        parms.put("token", UserSession.token);
        parms.put("sbID", BaseUtils.loadClientId(context));

        NewsRepository newsRepository = new NewsRepository();
        newsRepository.reportShareClick(parms);
    }

    /**
     * The view report carries category, item id and current domain. The returned value is not
     * used.
     */
    private void reportView(Activity context, String catId, String nid) {

        Map<String, String> parms = new HashMap<>();

        parms.put("token", UserSession.token);
        parms.put("sbID", BaseUtils.loadClientId(context));

        parms.put("catid", catId);
        parms.put("id", nid);
        parms.put("domain_id", "" + AppSettings.currentThemeId);
        new UserRepository().fetchCommentLookcount(parms).subscribe(json -> { },
                e -> DebugLog.logWarning("FlutterNativeBridgeHandler", "reportView", e.getMessage()));

    }

    private void showNetworkError(Activity activity) {
        Toast.makeText(activity, "网络信号不佳！", Toast.LENGTH_SHORT).show();
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * tid is the String "0" here, where openNewsDetailComment passes the int 0.
     */
    private void openDetailComment(Activity activity, String nid, String id, String cid) {
        Intent intent = new Intent(activity, DetailCommentActivity.class);
        intent.putExtra("nid", nid);
        intent.putExtra("tid", "0");
        intent.putExtra("comment_type", "news");
        intent.putExtra("id", id);
        intent.putExtra("tipscid", cid);
        BaseUtils.startActivityWithAnim(activity, intent);
    }

    /**
     * The check uses the message from the popup callback, but the text submitted is read again
     * from newsCommentPopup. The popup closes right after the request starts.
     */
    private void submitNewsComment(Activity activity, String nid, String id, String s_type, String message, boolean anonymous, String captcha) {
        if (!TextUtils.isEmpty(message)) {// 不为空
            if (BaseUtils.refreshLoginState(activity)) {
                submitComment(activity, newsCommentPopup.getContent(), nid, id, s_type, captcha);
                newsCommentPopup.dismiss();
            } else {
                new LoginConfirmDialog(activity, R.style.MediaTodayDialog).show();
            }
        } else {
            Toast.makeText(activity, "内容为空", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * If the input method is active, the soft input is toggled before the spinner shows. The
     * dialog is built at 200 by 100 pixels and built again whenever the context changes.
     */
    private void showPublishProgress(Activity context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive()) {
            imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
        }

        if (progressDialog == null || progressDialog.getOwnerActivity() != context) {
            progressDialog = new ProgressDialog(context);
            progressDialog.setOwnerActivity(context);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setMessage("发布中...");
            WindowManager.LayoutParams lp = progressDialog.getWindow().getAttributes();
            lp.width = 200;
            lp.height = 100;
            lp.gravity = Gravity.CENTER;
            progressDialog.getWindow().setAttributes(lp);
        }
        if (!context.isFinishing() && !context.isDestroyed()) {
            if (progressDialog != null) {
                progressDialog.show();
            }
        }
    }

    /**
     * Same flow as submitNewsComment, using breadCommentPopup's content and passing the Flutter
     * callback on.
     */
    private void submitBreadComment(final Activity activity, final String catId, final String nid, final String id,
                                    final MessageResult result, final String message, boolean anonymous, String captcha) {
        if (!TextUtils.isEmpty(message)) {// 不为空
            if (BaseUtils.refreshLoginState(activity)) {
                submitBreadCommentWithPhoto(activity, breadCommentPopup.getContent(), catId, nid, id, result, captcha);
                breadCommentPopup.dismiss();
            } else {
                new LoginConfirmDialog(activity, R.style.MediaTodayDialog).show();
            }
        } else {
            Toast.makeText(activity, "内容为空", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Created by showCommentPopup and showNewsCommentPopup respectively on each call; the latest
     * one is kept.
     */
    public CommentPopupWindow newsCommentPopup;
    public CommentPopupWindow breadCommentPopup;
    public NewsCommentPopupWindow commentPopupWindow;
    /**
     * Shared by both comment flows; each success or error path dismisses it.
     */
    private ProgressDialog progressDialog;
    private CommentRepository miscRepository;
    private UMShareListener shareListener;

    /**
     * The keys are read as "nId" and "uId", case-sensitive and different from the "nid" used in
     * other cases. As in showCommentPopup, a new popup is created on each call and its callback
     * keeps the values and result of that call.
     */
    private void showNewsCommentPopup(final Activity activity, Map extras, final MessageResult<Map> result) {
        final String catId = (String) extras.get("catId");
        final String nId = (String) extras.get("nId");
        final String uId = (String) extras.get("uId");

        breadCommentPopup = null;
        if (breadCommentPopup == null) {
            breadCommentPopup = new CommentPopupWindow(activity, (message, anonymous, captcha) -> {
                submitBreadComment(activity, catId, nId, uId, result, message, anonymous, captcha);
            });
        }
        CommentPopupWindow.showKeyboard(activity);
        breadCommentPopup.showAtLocation((View) activity.findViewById(android.R.id.content), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * A single-button dialog at screen width minus 48 dp; the button only closes it.
     */
    private void showMessageDialog(Activity activity, String msg) {
        final Dialog dialog = new Dialog(activity, R.style.MediaTodayDialog);
        View dialogView = LayoutInflater.from(activity).inflate(R.layout.okhttp_msg_dialog, null);
        dialog.setContentView(dialogView);
        android.view.WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.width = activity.getResources().getDisplayMetrics().widthPixels - BaseUtils.dpToPx(activity, 48);
        dialog.getWindow().setAttributes(params);

        TextView tvTitle = dialogView.findViewById(R.id.msg_title);
        tvTitle.setText(msg);
        TextView button = dialogView.findViewById(R.id.positive_button);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * pid is sent as both "pid" and "cid". An empty taname omits "type" and posts to "news";
     * otherwise the request goes to "bread". Success runs onCommentSuccess, and any exception
     * there falls back to the network-error toast.
     */
    private void submitComment(Activity activity, String subject, String nid, String pid, String taname, String h_captcha) {
        showPublishProgress(activity);
        Map<String, String> params = new HashMap<>();
        params.put("token", UserSession.token);
        params.put("sbID", BaseUtils.loadClientId(activity));
        params.put("nid", nid);
        params.put("uname", UserSession.currentUser.getNickyname());
        params.put("pid", pid);
        params.put("cid", pid);
        params.put("subject", subject);
        params.put("ip", BaseUtils.getIpAddress(activity));
        params.put("device", BaseUtils.getDeviceModel());
        params.put("lat", BaseUtils.getLatitude() + "");
        params.put("lng", BaseUtils.getLongitude() + "");
        params.put("h-captcha-response", h_captcha);
        if (!TextUtils.isEmpty(taname)) {
            params.put("type", taname);
        }

        miscRepository.postComment(params, TextUtils.isEmpty(taname) ? "news" : "bread")
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ErrorToastSubscriber<org.json.JSONObject>() {
                    @Override
                    protected void active(org.json.JSONObject json) {
                        try {
                            onCommentSuccess(activity);
                        } catch (Exception e) {
                            showNetworkError(activity);
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                        if (t instanceof ResultException) {
                            Toast.makeText(activity, t.getMessage(), Toast.LENGTH_SHORT).show();
                        } else {
                            showNetworkError(activity);
                        }
                    }
                });
    }

    /**
     * A missing nickname is sent as "". On success Flutter gets "success" and the bread popup is
     * cleared. On error no reply is sent; the user only sees a toast.
     */
    private void submitBreadCommentWithPhoto(Activity activity, String subject, String catId, String nid, String uId, final MessageResult callback, String h_captcha) {
        showPublishProgress(activity);
        String nickYnames = UserSession.currentUser.getNickyname();
        if (BaseUtils.isEmptyOrNull(nickYnames)) {
            nickYnames = "";
        }
        Map<String, String> params = new HashMap<>();
        params.put("token", UserSession.token);
        params.put("sbID", BaseUtils.loadClientId(activity));
        params.put("nid", nid);
        params.put("uname", nickYnames);
        params.put("type", LifeTidUtils.getCategoryKey(Integer.parseInt(catId)));
        params.put("subject", subject);
        params.put("ip", BaseUtils.getIpAddress(activity));
        params.put("device", BaseUtils.getDeviceModel());
        params.put("lat", BaseUtils.getLatitude() + "");
        params.put("lng", BaseUtils.getLongitude() + "");
        params.put("h-captcha-response", h_captcha);
        miscRepository.postComment(params, "bread")
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ErrorToastSubscriber<org.json.JSONObject>(activity) {
                    @Override
                    protected void active(org.json.JSONObject json) {
                        Map resultMap = new HashMap();
                        resultMap.put("message", "success");
                        callback.success(resultMap);
                        finishCommentSuccess();
                    }

                    @Override
                    public void onError(Throwable t) {
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                        if (t instanceof ResultException) {
                            Toast.makeText(activity, t.getMessage(), Toast.LENGTH_SHORT).show();
                        } else {
                            showCommentError(activity);
                        }
                    }
                });
    }

    /**
     * Clears the bread popup text and hides the spinner after a successful bread comment.
     */
    private void finishCommentSuccess() {
        if (breadCommentPopup != null) {
            breadCommentPopup.clearContent();
        }
        if (progressDialog != null) {
            progressDialog.dismiss();
        }

    }

    /**
     * Shows the generic comment-failure toast and hides the spinner.
     */
    private void showCommentError(Activity context) {
        Toast.makeText(context, "网络问题 发布评论失败！", Toast.LENGTH_SHORT).show();
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * Toasts, clears the news popup text and hides the spinner after a successful news comment.
     */
    private void onCommentSuccess(Activity context) {
        Toast.makeText(context, "评论成功！", Toast.LENGTH_SHORT).show();
        if (newsCommentPopup != null) {
            newsCommentPopup.clearContent();
        }
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * Only token, device id, nid and the type from catId are sent; isNodeIsBookmarked is not
     * included. On success the server "msg" is toasted and LoginEvent(2183) is handed to EventBus.
     */
    private void reportLike(final Activity context, String id, String catId, int isNodeIsBookmarked) {

        Map<String, String> parms = new HashMap<>();
        parms.put("token", UserSession.token);
        parms.put("sbID", BaseUtils.loadClientId(context));
        parms.put("nid", id);
        parms.put("type", LifeTidUtils.getCategoryKey(Integer.parseInt(catId)));
        new NewsRepository().keepUserAdd(parms, context)
                .subscribe(new ErrorToastSubscriber<org.json.JSONObject>(context) {
                    @Override
                    protected void active(org.json.JSONObject json) {
                        try {
                            Toast.makeText(context, json.getString("msg"), Toast.LENGTH_SHORT).show();
                            EventBus.getDefault().post(new LoginEvent(2183));
                        } catch (Exception ignored) {
                        }
                    }
                });
    }

    /**
     * Returns the flipped flag even when the user is not logged in and no request is sent. A
     * missing "isNodeIsBookmarked" throws NullPointerException when unboxed.
     */
    private int toggleBookmark(Activity activity, Map extras) {
        Integer isNodeIsBookmarked = (Integer) extras.get("isNodeIsBookmarked");
        String catId = (String) extras.get("catId");
        String nid = (String) extras.get("nid");
        if (BaseUtils.refreshLoginState(activity)) {
            reportLike(activity, nid, catId, isNodeIsBookmarked);

        } else {
            new LoginConfirmDialog(activity,
                    R.style.MediaTodayDialog).show();
        }
        return isNodeIsBookmarked == 0 ? 1 : 0;

    }

    private void loadNewsContent(final Activity activity,
                                 String title,
                                 final String nid) {
        // Requests the article with flag "0" and itemid "0" for the current domain.
        final Map<String, String> parms = new HashMap();
        parms.put("id", nid);
        parms.put("domain_id", AppSettings.currentThemeId + "");
        parms.put("token", UserSession.token);
        parms.put("flag", "0");
        parms.put("sbID", BaseUtils.loadClientId(activity));
        parms.put("version", "202211263");
        parms.put("itemid", 0 + "");


        NewsRepository newsRepository = new NewsRepository();
        newsRepository.fetchNewsDetail(parms)
                .subscribe(new ErrorToastSubscriber<String>(activity) {
                    @Override
                    protected void active(String json) {
                        try {
                            org.json.JSONObject response = new org.json.JSONObject(json);
                            int status = response.getInt("status");
                            // Only status 200 opens the comments, after Gson turns data.info into
                            // a NewsContentBean. Any other status is ignored without feedback.
                            if (status == 200) {
                                org.json.JSONObject data = response.getJSONObject("data");

                                Gson gson = new Gson();

                                NewsContentBean contentBean = gson.fromJson(
                                        data.get("info").toString(),
                                        NewsContentBean.class);

                                openComments(activity, nid,
                                        contentBean);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * A null bean opens nothing. Otherwise the comment list opens with the article's source,
     * author, title and uid under the fixed tab name.
     */
    public void openComments(final Activity activity, String nid, NewsContentBean contentBean) {
        if (contentBean != null) {
            Intent intent = new Intent(activity, CommentListActivity.class);
            intent.putExtra("_id", nid);
            intent.putExtra("tid", 0);
            intent.putExtra("source_name", contentBean.getSource_name());
            intent.putExtra("author", contentBean.getAuthor());
            intent.putExtra("news_tab_name", "头条");
            intent.putExtra("title", contentBean.getTitle());
            intent.putExtra("comment_type", "news");
            intent.putExtra("uid", contentBean.getUid());
            intent.putExtra("newsContentBean", contentBean);
            BaseUtils.startActivityWithAnim(activity, intent);
        }
    }
}
