/*
 * Renders the signed-in user's profile page: a blurred avatar backdrop, a round avatar, the
 * nickname, days since joining, a growth-level label, an unread-message badge, and buttons that
 * open records, the resume, authentication and profile editing. onCreateView inflates the layout,
 * registers with EventBus (undone in onDestroyView), makes the status bar transparent and wires
 * the clicks. If the user is logged in it then fetches fresh login data; otherwise it shows
 * default images. BaseUtils.refreshLoginState is checked again before most display and navigation
 * choices. UserSession.currentUser and UserSession.token are shared global state: they are read
 * for display and request parameters, and they are rewritten when a 302 reply marks the login as
 * expired. A LoginEvent, or the page becoming visible, re-renders parts of the page, and the
 * pendingRefresh flag asks for a full refresh on the next visibility.
 */
package au.com.valtevio.today;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;

import au.com.bradelia.taobao.com.xservicekitexample.FlutterNativeBridge.FlutterRouter;
import au.com.valtevio.today.activity.UserCenterActivity;
import au.com.valtevio.today.activity.UserEditActivity;
import au.com.valtevio.today.activity.UserLoginActivity;
import au.com.valtevio.today.activity.resume.ResumeViewActivity;
import au.com.valtevio.today.activity.user.DrwapassActivity;
import au.com.valtevio.today.activity.user.GrowupMainActivity;
import au.com.valtevio.today.activity.user.MyCashDetailActivity;
import au.com.valtevio.today.beans.life.ChatBean;
import au.com.valtevio.today.beans.user.InviteWealthBean;
import au.com.valtevio.today.beans.user.UidUserBean;
import au.com.valtevio.today.beans.user.UserBean;
import au.com.valtevio.today.fragment.BottomTypeBindable;
import au.com.valtevio.today.glide.GlideHelper;
import au.com.valtevio.today.repository.UserRepository;
import au.com.valtevio.today.repository.UserRepository2;
import au.com.valtevio.today.server.ErrorToastSubscriber;
import au.com.valtevio.today.server.ResultException;
import au.com.valtevio.today.utils.AnalyticsTracker;
import au.com.valtevio.today.utils.BaseUtils;
import au.com.valtevio.today.utils.CacheUtils;
import au.com.valtevio.today.utils.DebugLog;
import au.com.valtevio.today.utils.LifeTidUtils;
import au.com.valtevio.today.utils.LifeUtils;
import au.com.valtevio.today.utils.StatusBarUtils;
import au.com.valtevio.today.utils.UserUtils;
import au.com.valtevio.today.views.SwipeViewCallbacks;

import app.cache.CacheManager;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.lxb.uploadwithprogress.tool.ImageBlurUtils;
import com.google.firebase.analytics.FirebaseAnalytics;

import au.com.valtevio.today.event.LoginEvent;

import io.reactivex.functions.Function;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * As a BottomTypeBindable it reports bottom type 104. Its PositionListener callback,
 * onTabSelected, has an empty body, so tab changes alone do not redraw anything here.
 */
public class SelfFragment extends Fragment implements BottomTypeBindable, SwipeViewCallbacks.PositionListener {


    private TextView growupText;
    private RelativeLayout wealthLayout;
    public static final String TAG = "SelfActivity";
    /**
     * handleResumeMessage acts only on a Message whose what equals this value and ignores every
     * other message.
     */
    private static final int RESUME_REQUEST_WHAT = 0x133;
    /**
     * handleResumeMessage reports a resume as present only when this equals 200. Any other value,
     * including the starting 404, is logged as no resume and sends no resume JSON extra.
     */
    private int resumeStatus = 404;
    /**
     * Shows the blurred copy of the avatar when logged in, or the user_center_bg drawable when
     * logged out.
     */
    private ImageView headerImage;

    /**
     * The badge container: it is hidden when the unread total is zero or the user is logged out,
     * and tapping it opens messages or the login screen.
     */
    private View msgCountLayout;
    private TextView msgCountText;
    private RelativeLayout loginLayout;
    private ImageView avatarImage;
    private TextView joinDaysText;
    private TextView noLoginText;
    private ImageView vipBadge;
    private TextView nicknameText;

    private void openWealthPage(InviteWealthBean inviteWealthBean) {
        BaseUtils.showProgressDialog(getActivity(), false, false, "");
        String ispewd = inviteWealthBean.getInfo().getIs_drawpass();
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("WEALTH", Context.MODE_PRIVATE);
        sharedPreferences.edit().putString("WEALTH_HASSPWS", ispewd).commit();
        if (!TextUtils.isEmpty(ispewd) && ispewd.equals("1")) {
            Intent intent = new Intent(getActivity(), MyCashDetailActivity.class);
            intent.putExtra("WEALTH", inviteWealthBean);
            BaseUtils.startActivityWithAnim(getActivity(), intent);
        } else {
            Intent intent = new Intent(getActivity(), DrwapassActivity.class);
            BaseUtils.startActivityWithAnim(getActivity(), intent);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A retained instance keeps its fields, such as pendingRefresh, across configuration
        // changes, while onCreateView still re-inflates and rebinds every view.
        setRetainInstance(true);
    }

    private FirebaseAnalytics analytics;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_new_life_self, container, false);
        analytics = FirebaseAnalytics.getInstance(getActivity());
        // Registration is paired with unregister in onDestroyView, so each created view registers
        // once. EventBus throws if the same subscriber registers twice without unregistering.
        EventBus.getDefault().register(this);
        StatusBarUtils.clearDarkIcon(getActivity());
        setupStatusBar();
        // initViews must run before loadUserInfo, loadAvatar and updateMessageCount, because all
        // three write into views that it looks up.
        initViews(view);
        // Logged in: request the server's login info, whose success path ends in updateLoginState
        // and loadAvatar. Logged out: loadAvatar at once puts in the default background and
        // avatar.
        if (BaseUtils.refreshLoginState(getActivity())) {
            loadUserInfo();
        } else {
            loadAvatar();
        }
        // This reads the badge views set by initViews; updateMessageCount returns early only if
        // msgCountText is still null.
        updateMessageCount();

        // INVISIBLE, unlike GONE, keeps the button's layout space, so the header keeps its shape
        // when the host is MainActivity.
        if (getActivity() != null && isAdded() && getActivity() instanceof MainActivity) {
            view.findViewById(R.id.backBtn).setVisibility(View.INVISIBLE);
        }
        return view;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    private void initViews(View view) {
        View backBtn = view.findViewById(R.id.backBtn);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back is delegated to the host activity, so what it does depends on that
                // activity's back handling.
                getActivity().onBackPressed();
            }
        });
        // push the back button below a notch that is taller than the status bar padding
        com.smarx.notchlib.NotchScreenManager.getInstance().getNotchInfo(getActivity(), new com.smarx.notchlib.INotchScreen.NotchScreenCallback() {
            @Override
            public void onResult(com.smarx.notchlib.INotchScreen.NotchScreenInfo notchScreenInfo) {
                // Only the first notch rectangle is considered; later rectangles are ignored.
                if (notchScreenInfo.hasNotch) {
                    Rect rect = notchScreenInfo.notchRects.get(0);
                    if (rect.bottom > getActivity().getResources().getDimensionPixelOffset(R.dimen.status_padding)) {

                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) backBtn.getLayoutParams();

                        // The margin is 25dp plus the part of the notch that reaches below
                        // status_padding. Example: at density 3, 25dp is 75px; with rect.bottom
                        // 110 and status_padding 72 the margin becomes 75 + 110 - 72 = 113px.
                        layoutParams.topMargin = BaseUtils.dpToPx(getActivity(), 25.0F) + rect.bottom - getActivity().getResources().getDimensionPixelOffset(R.dimen.status_padding);

                        backBtn.setLayoutParams(layoutParams);
                    }
                }
            }
        });
        headerImage = (ImageView) view.findViewById(R.id.header_image);

        msgCountLayout = view.findViewById(R.id.ll_msg_count);
        msgCountLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Bundle bundle = new Bundle();
                // Analytics bundles on this page carry the city name looked up from
                // AppSettings.currentThemeId.
                bundle.putString("城市", LifeTidUtils.getCityNameByCode(AppSettings.currentThemeId));
                AnalyticsTracker.getInstance(getContext()).logEvent("生活_我的_右上角消息", bundle);

                // Messages open only for a logged-in user; otherwise gotoLogin starts the login
                // screen for a result.
                if (BaseUtils.refreshLoginState(getActivity())) {
                    Intent intent = new Intent(getActivity(), MainMessageActivity.class);
                    BaseUtils.startActivityWithAnim(getActivity(), intent);
                } else {
                    gotoLogin();
                }

            }
        });

        wealthLayout = (RelativeLayout) view.findViewById(R.id.rl_iv_w);
        avatarImage = (ImageView) view.findViewById(R.id.iv_userAvatar);
        vipBadge = (ImageView) view.findViewById(R.id.iv_v);
        nicknameText = (TextView) view.findViewById(R.id.tv_nickname);
        joinDaysText = (TextView) view.findViewById(R.id.tv_join_days);
        loginLayout = (RelativeLayout) view.findViewById(R.id.ll_login);
        msgCountText = (TextView) view.findViewById(R.id.tv_msg_count);
        view.findViewById(R.id.publish).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The tab event is logged before the login check, so taps by logged-out users are
                // counted too.
                trackTabEvent(2);

                if (BaseUtils.refreshLoginState(getActivity())) {
                    // Tracking is wrapped so that a JSON or tracking failure is only logged and
                    // never blocks the navigation that follows.
                    try {
                        JSONObject jsonObject = new JSONObject();

                        UserUtils.trackEvent(getActivity(), "点击我的发布", jsonObject);
                    } catch (Exception e) {
                        DebugLog.logWarning("SelfActivity", "recordEvent e", e.getMessage());
                    }
                    // The action codes form one mapping used by trackTabEvent and openRecordPage:
                    // 0 history, 1 favourites, 2 posts. The value travels as an int extra under
                    // the key "current".
                    openRecordPage("current", 2);
                } else {
                    gotoLogin();
                }
            }
        });
        view.findViewById(R.id.history).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                trackTabEvent(0);

                if (BaseUtils.refreshLoginState(getActivity())) {

                    try {
                        JSONObject jsonObject = new JSONObject();

                        UserUtils.trackEvent(getActivity(), "点击历史记录", jsonObject);
                    } catch (Exception e) {
                        DebugLog.logWarning("SelfActivity", "recordEvent e", e.getMessage());
                    }
                    openRecordPage("current", 0);
                } else {
                    gotoLogin();
                }
            }
        });
        view.findViewById(R.id.collect).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                trackTabEvent(1);

                if (BaseUtils.refreshLoginState(getActivity())) {
                    try {
                        JSONObject jsonObject = new JSONObject();

                        UserUtils.trackEvent(getActivity(), "点击我的收藏", jsonObject);
                    } catch (Exception e) {
                        DebugLog.logWarning("SelfActivity", "recordEvent e", e.getMessage());
                    }
                    openRecordPage("current", 1);
                } else {
                    gotoLogin();
                }
            }
        });
        // Code 3 is used only for the analytics name; the resume screen opens directly, without
        // going through openRecordPage.
        view.findViewById(R.id.student).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                trackTabEvent(3);
                if (BaseUtils.refreshLoginState(getActivity())) {
                    Intent intent = new Intent(getActivity(), ResumeViewActivity.class);
                    BaseUtils.startActivityWithAnim(getActivity(), intent);
                } else {
                    gotoLogin();
                }
            }
        });

        view.findViewById(R.id.renzheng).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The authentication page is a Flutter route opened by name with an empty
                // parameter map, and no login check is made first.
                FlutterRouter.openPage(getActivity(), "yp_mine_authenticate", new HashMap<>());
            }
        });


        noLoginText = (TextView) view.findViewById(R.id.tv_noLogin);
        // This sets only the initial visibility; updateLoginState and refreshUserInfo later switch
        // noLoginText and loginLayout as a pair.
        if (!BaseUtils.refreshLoginState(getActivity())) {
            noLoginText.setVisibility(View.VISIBLE);
        }
        avatarImage = (ImageView) view.findViewById(R.id.iv_userAvatar);
        vipBadge = (ImageView) view.findViewById(R.id.iv_v);
        nicknameText = (TextView) view.findViewById(R.id.tv_nickname);
        // Despite the layout's name, the click logs a profile-edit event and opens
        // UserEditActivity, or the login screen for a logged-out user.
        wealthLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("城市", LifeTidUtils.getCityNameByCode(AppSettings.currentThemeId));
                AnalyticsTracker.getInstance(getContext()).logEvent("生活_我的_编辑个人资料", bundle);

                if (BaseUtils.refreshLoginState(getActivity())) {

                    openEditProfile();
                } else {
                    gotoLogin();
                }
            }
        });

        growupText = (TextView) view.findViewById(R.id.tv_growup);
        // There is no login check here; refreshUserViews hides this label when the user is logged
        // out.
        growupText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), GrowupMainActivity.class);
                BaseUtils.startActivityWithAnim(getActivity(), intent);
            }
        });
    }

    private boolean containsString(String s, Set<String> targetStrings) {
        Iterator<String> iterator = targetStrings.iterator();
        while (iterator.hasNext()) {
            String target = iterator.next();
            if (target.equals(s)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onTabSelected(int position) {
    }

    @Override
    public int getBindBottomType() {
        return 104;
    }


    private void showToast(String disp) {
        pendingRefresh = true;
        if (isAdded() && getActivity() != null) {
            Toast.makeText(getActivity(), disp, Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Sets pendingRefresh so the next setUserVisibleHint(true) repeats refreshUserViews. The
     * null-activity guard matters because this also runs from asynchronous callbacks that may
     * arrive after the fragment has detached.
     */
    private void updateLoginState() {
        pendingRefresh = true;
        if (getActivity() != null) {
            if (BaseUtils.refreshLoginState(getActivity())) {
                noLoginText.setVisibility(View.GONE);
                loginLayout.setVisibility(View.VISIBLE);
            } else {
                // The VIP badge is hidden only on the logged-out path; on the logged-in path
                // refreshUserViews sets its image.
                vipBadge.setVisibility(View.GONE);
                noLoginText.setVisibility(View.VISIBLE);
                loginLayout.setVisibility(View.GONE);
            }
            refreshUserViews();
        }
    }

    /**
     * 请求用户信息
     */
    private void loadUserInfo() {
        // The request sends the current user's uid, the client id and the session token.
        Map<String, String> params = new HashMap<String, String>();
        params.put("uid", UserSession.currentUser.getUid());
        params.put("sbID", BaseUtils.loadClientId(getContext()));
        params.put("token", UserSession.token);
        // map runs on the thread where fetchLoginInfo emits, before observeOn. So the preference
        // write and UserSession.restoreLogin both finish before any view is touched on the main
        // thread.
        new UserRepository().fetchLoginInfo(params).map(new Function<JSONObject, Boolean>() {
            @Override
            public Boolean apply(JSONObject jsonObject) throws Exception {
                // If the "data" object is missing, a JSONException is thrown and ends up in
                // onError instead of active.
                jsonObject = jsonObject.getJSONObject("data");
                getActivity().getSharedPreferences("user_login_info", Context.MODE_PRIVATE)
                        .edit()
                        .putString("login_user", jsonObject.toString())
                        .apply();
                UserSession.restoreLogin(getContext(), TAG);
                return true;
            }
        })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ErrorToastSubscriber<Boolean>() {
                    @Override
                    protected void active(Boolean result) {
                        updateLoginState();
                        loadAvatar();
                    }

                    @Override
                    public void onError(Throwable t) {
                        // Result code 302 is handled as an expired login and clears the stored
                        // session. Every other error falls through to ErrorToastSubscriber's own
                        // handling.
                        if (t instanceof ResultException && ((ResultException) t).getCode() == 302) {
                            handleLoginExpired(t.getMessage());
                        } else {
                            super.onError(t);
                        }
                    }
                });
    }

    /**
     * 请求钱包信息
     */
    private void requestWealthInfo() {
        BaseUtils.showProgressDialog(getActivity(), false, true, "");
        Map<String, String> baseInfoMap = new HashMap<>();

        baseInfoMap.put("sbID", BaseUtils.getClientId(getActivity()));
        baseInfoMap.put("version", "202211263");
        baseInfoMap.put("token", UserSession.token);

        new UserRepository2().inviteWealth(baseInfoMap)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ErrorToastSubscriber<InviteWealthBean>(getContext()) {
                    @Override
                    protected void active(InviteWealthBean invite) {
                        openWealthPage(invite);
                    }

                    @Override
                    public void onError(Throwable t) {
                        BaseUtils.showProgressDialog(getActivity(), false, false, "");
                        super.onError(t);
                        Toast.makeText(getActivity(), "获取钱包信息失败", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * 加载用户头像
     */
    private void loadAvatar() {
        // The photo URL is read before the login check, and both Glide requests below load it.
        String photo = UserSession.currentUser.getPhoto();
        if (BaseUtils.refreshLoginState(getActivity())) {

            // The first request decodes the photo as a Bitmap, cached on disk with strategy ALL.
            // ImageBlurUtils.blur then hands back the blurred result as msg.obj to the Handler
            // below.
            GlideHelper.with(getActivity())
                    .asBitmap()
                    .load(photo)
                    .placeholder(R.drawable.user_center_bg)
                    .error(R.drawable.user_center_bg)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap bitmap, @Nullable Transition<? super Bitmap> transition) {

                            // The Handler is created inside onResourceReady, which Glide calls on
                            // the main thread, so handleMessage also runs there and may set the
                            // ImageView.
                            ImageBlurUtils.blur(bitmap, new Handler() {// setAvatar 设置大背景头像
                                @Override
                                public void handleMessage(android.os.Message msg) {
                                    super.handleMessage(msg);
                                    Bitmap blurred = (Bitmap) msg.obj;
                                    headerImage.setImageBitmap(blurred);
                                    DebugLog.logMessage(TAG, "setAvatar 设置大背景头像");
                                }
                            });
                        }
                    });
            // The second request draws the round avatar with a 2dp white border. It uses
            // DiskCacheStrategy.NONE, so each load fetches from the source instead of reading a
            // disk copy.
            GlideHelper.with(getActivity())
                    .load(photo)
                    .centerCrop()
                    .placeholder(R.drawable.default_avatar)
                    .transform(new UserCenterActivity.CircleBitmapTransform(
                            getActivity(), BaseUtils.dpToPx(getActivity(), 2.0F),
                            getResources().getColor(R.color.white)))
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .into(avatarImage);
        } else {
            // When logged out, the background is set directly and the default avatar goes through
            // the same circle transform, so both states look the same shape.
            headerImage.setImageResource(R.drawable.user_center_bg);
            GlideHelper.with(getActivity())
                    .load(R.drawable.default_avatar)
                    .centerCrop()
                    .placeholder(R.drawable.default_avatar)
                    .transform(new UserCenterActivity.CircleBitmapTransform(
                            getActivity(), BaseUtils.dpToPx(getActivity(), 2.0F),
                            getResources().getColor(R.color.white)))
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .into(avatarImage);
        }
    }

    /**
     * Adds three unread counts: company replies and life replies stored as strings in
     * user_login_info, plus the unread number of each stored ChatBean. Example: "3", "abc" (parsed
     * as 0) and chats with 2 and 5 unread give 10, shown as "10"; a total of 120 shows "99+".
     */
    private void updateMessageCount() {
        if (msgCountText == null) {
            return;
        }

        if (BaseUtils.refreshLoginState(getActivity())) {

            SharedPreferences sharedPreferences = getActivity().getSharedPreferences("user_login_info", Context.MODE_PRIVATE);
            int totalMsg;
            int tempInt = 0;
            int companyReplayCount;
            int lifeReplayCount = 0;
            try {
                companyReplayCount =
                        Integer.parseInt(sharedPreferences.getString("sp_new_reply_count", "0"));
            } catch (Exception e) {
                // a malformed count is treated as zero
                companyReplayCount = 0;
            }
            try {
                lifeReplayCount =
                        Integer.parseInt(sharedPreferences.getString("sp_life_reply_count", "0"));
            } catch (Exception e) {
                // A malformed life-reply count is also read as zero, matching the company count
                // above.
                lifeReplayCount = 0;
            }
            List<ChatBean> chatBeans = LifeUtils.loadChatBeans(getActivity());
            for (int i = 0; i < chatBeans.size(); i++) {
                ChatBean chatBean = chatBeans.get(i);
                tempInt += chatBean.getUnReadNum();
            }
            totalMsg = companyReplayCount + lifeReplayCount + tempInt;

            // A zero total hides the whole badge instead of showing "0".
            if (totalMsg == 0) {
                msgCountLayout.setVisibility(View.GONE);

            } else {

                msgCountLayout.setVisibility(View.VISIBLE);
                if (totalMsg > 99) {
                    msgCountText.setText("99+");
                } else {
                    msgCountText.setText(totalMsg + "");
                }
            }
        } else {
            msgCountLayout.setVisibility(View.GONE);
        }
    }


    /**
     * Only UidUserBean and UserBean have a creation time; any other type returns and leaves the
     * text unchanged. A non-numeric created value makes Long.valueOf throw, which refreshUserInfo
     * catches and logs.
     */
    private void setJoinDays(Serializable serializable) {

        long created;
        if (serializable instanceof UidUserBean) {
            created = Long.valueOf(((UidUserBean) serializable).getCreated());
        } else if (serializable instanceof UserBean) {
            created = Long.valueOf(((UserBean) serializable).getCreated());
        } else {
            return;
        }
        // The text takes the form 加入「<app_name>App」 followed by UserUtils.formatElapsedTime of the
        // creation time.
        joinDaysText.setText(
                "加入「" + getString(R.string.app_name) + "App" + "」" + UserUtils.formatElapsedTime(created));
    }

    /**
     * 更新登录界面
     */
    private void refreshUserViews() {
        // Steps run in this order: badge count, cache-size log, profile fields (which reload the
        // avatar), VIP badge, then the growth label.
        updateMessageCount();
        //获取缓存
        DebugLog.logWarning("SelfActivity", "cacheSize", CacheUtils.getImageCacheSize(getActivity()));
        refreshUserInfo();

        // The VIP badge image is chosen by the name returned from currentUser.getVitem().
        BaseUtils.setImageFromName(UserSession.currentUser.getVitem(), getActivity(), vipBadge);//设置v

        try {
            if (BaseUtils.refreshLoginState(getActivity())) {

                growupText.setVisibility(View.VISIBLE);
                // With a level title the label gets a rounded #FDF8E7 background of 20dp radius
                // and shows the title. Without one it shows "实习生", and no background is set in
                // this branch.
                if (!BaseUtils.isEmptyOrNull(UserSession.currentUser.getLevel_title())) {

                    BaseUtils.setRoundBackground(getActivity(), growupText, "#FDF8E7", BaseUtils.dpToPx(getActivity(), 20.0F));
                    growupText.setText(UserSession.currentUser.getLevel_title());

                } else {
                    growupText.setText("实习生");
                }

            } else {
                growupText.setVisibility(View.GONE);
            }
        } catch (Exception e) {

            DebugLog.logMessage(TAG, "error msg" + e.getMessage());
        }
    }

    /**
     * 打开钱包页面
     */
    private void onWealthClicked() {
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("WEALTH", Context.MODE_PRIVATE);
        String ispwd = sharedPreferences.getString("WEALTH_HASSPWS", "");
        if (TextUtils.isEmpty(ispwd)) {
            requestWealthInfo();
        } else {
            if (ispwd.equals("1")) {
                Intent intent = new Intent(getActivity(), MyCashDetailActivity.class);
                BaseUtils.startActivityWithAnim(getActivity(), intent);
            } else {
                Intent intent = new Intent(getActivity(), DrwapassActivity.class);
                BaseUtils.startActivityWithAnim(getActivity(), intent);
            }
        }
    }

    private void trackButtonEvent(String btnName) {
        Bundle bundle = new Bundle();
        bundle.putString("按钮名字", btnName);
        AnalyticsTracker.getInstance(getActivity()).logEvent("个人中心", bundle);
    }

    /**
     * Shows the server's message in a dialog, resets the token and current user, blanks the stored
     * login keys, removes the wallet flag and clears CacheManager. It does not refresh the views
     * itself.
     */
    private void handleLoginExpired(String message) {
        LoginConfirmDialog mExpiredDialog = new LoginConfirmDialog(getActivity(), R.style.MediaTodayDialog, message);
        mExpiredDialog.show();
        // The in-memory session is reset before the preferences, so any code that runs afterwards
        // in this process sees a logged-out user.
        UserSession.token = "";
        UserSession.currentUser = new UserBean();
        getActivity().getSharedPreferences("user_login_info", Context.MODE_PRIVATE)
                .edit()
                .putString("au_to_user_code", "")
                .putString("platform", "false")
                .putString("login_user", "")
                .putString("login_token", "")
                .putLong("get_token_time", 0)
                .putLong("expired_time", 0)
                .apply();
        getActivity().getSharedPreferences("WEALTH", Context.MODE_PRIVATE).edit().remove("WEALTH_HASSPWS").apply();
        CacheManager.getInstance(getActivity().getApplicationContext()).clear();
    }

    /**
     * The whole body is wrapped so that any error from views or setJoinDays is logged rather than
     * thrown. A detached fragment, with no activity, does nothing.
     */
    public void refreshUserInfo() {
        try {
            if (getActivity() != null) {
                //设置头像
                loadAvatar();

                if (BaseUtils.refreshLoginState(getActivity())) {
                    loginLayout.setVisibility(View.VISIBLE);
                    noLoginText.setVisibility(View.GONE);
                    nicknameText.setText(UserSession.currentUser.getNickyname());

                    setJoinDays(UserSession.currentUser);

                    UserSession.currentUser.getGrowth_value();
                } else {
                    // When logged out, the nickname shows the placeholder "土澳居民" and the prompt
                    // shows "点击登录".
                    loginLayout.setVisibility(View.GONE);
                    noLoginText.setVisibility(View.VISIBLE);
                    nicknameText.setText("土澳居民");
                    noLoginText.setText("点击登录");
                }
            }
        } catch (Exception e) {
            DebugLog.logMessage(TAG, "refreshUserInfo error msg" + e.getMessage());
        }
    }

    /**
     * Logs an entry event with the position "我", then opens the login screen for a result with
     * request code 327. CLEAR_TOP and SINGLE_TOP reuse an existing login activity in the task
     * instead of stacking a new one.
     */
    public void gotoLogin() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("位置", "我");
            UserUtils.trackEvent(getActivity(), "进入登录界面", jsonObject);
        } catch (Exception e) {
            DebugLog.logWarning("SelfActivity", "recordEvent e", e.getMessage());
        }
        Intent intent = new Intent(getActivity(), UserLoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivityForResult(intent, 327);
        // The transition is overridden right after the start call so the login screen slides in
        // with push_left_in.
        getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_no);
    }

    /**
     * title is used as the extra's key and action as its int value. An action outside 0 to 2
     * leaves btnName empty, so the event name is just "生活_我的_".
     */
    public void openRecordPage(String title, int action) {
        String btnName = "";
        if (action == 0) {
            btnName = "浏览记录";
        } else if (action == 1) {
            btnName = "我的收藏";
        } else if (action == 2) {
            btnName = "我的发布";
        }

        Bundle bundle = new Bundle();
        bundle.putString("城市", LifeTidUtils.getCityNameByCode(AppSettings.currentThemeId));
        AnalyticsTracker.getInstance(getActivity()).logEvent("生活_我的_" + btnName, bundle);

        Intent intent = new Intent(getActivity(), MainRecordActivity.class);
        intent.putExtra(title, action);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        BaseUtils.startActivityWithAnim(getActivity(), intent);
    }

    /**
     * Opens profile editing with the same request code 327 and the same flags and animation as
     * gotoLogin.
     */
    public void openEditProfile() {
        Intent intent = new Intent(getActivity(), UserEditActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivityForResult(intent, 327);
        getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_no);
    }

    /**
     * Maps 0 to 3 to history, favourites, posts and resume; any other value gives an empty suffix
     * in the event name.
     */
    public void trackTabEvent(int mtype) {
        String btnName = "";
        if (mtype == 0) {
            btnName = "浏览记录";
        } else if (mtype == 1) {
            btnName = "我的收藏";
        } else if (mtype == 2) {
            btnName = "我的发布";
        } else if (mtype == 3) {
            btnName = "我的简历";
        }

        Bundle bundle = new Bundle();
        bundle.putString("城市", LifeTidUtils.getCityNameByCode(AppSettings.currentThemeId));
        AnalyticsTracker.getInstance(getActivity()).logEvent("生活_我的_" + btnName, bundle);
    }


    /**
     * When resumeStatus is 200, msg.obj must be a JSONObject, because it is cast and sent as
     * resume_json_info; otherwise msg.obj is never read.
     */
    public void handleResumeMessage(Message msg) {
        if (msg.what == RESUME_REQUEST_WHAT) {
            try {
                JSONObject jsonObject = new JSONObject();
                if (resumeStatus == 200) {
                    jsonObject.put("有无简历", "有");
                } else {
                    jsonObject.put("有无简历", "无");
                }

                jsonObject.put("位置", "我");
                UserUtils.trackEvent(getActivity(), "查看我的简历", jsonObject);
            } catch (Exception e) {
                DebugLog.logWarning("SelfActivity", "recordEvent e", e.getMessage());
            }

            Intent intent = new Intent(getActivity(), ResumeViewActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.putExtra("resume_status", resumeStatus);
            if (resumeStatus == 200) {
                intent.putExtra("resume_json_info", ((JSONObject) msg.obj).toString());
            }
            BaseUtils.startActivityWithAnim(getActivity(), intent);
        }
    }

    /**
     * On API 19 and above the status bar is made translucent and the content root's first child
     * stops fitting system windows. On 21 and above those translucent flags are cleared again, and
     * the layout is drawn fullscreen and stable behind a transparent, app-drawn status bar. Any
     * exception, such as from a missing activity, is swallowed.
     */
    protected void setupStatusBar() {
        try {

            int version = android.os.Build.VERSION.SDK_INT;
            // 4.4以上设置透明状态栏
            if (version >= 19) {
                getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                ViewGroup systemContent = (ViewGroup) ((ViewGroup) getActivity().findViewById(
                        android.R.id.content)).getChildAt(0);
                ViewCompat.setFitsSystemWindows(systemContent, false);
                systemContent.setClipToPadding(true);
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                        | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
                getActivity().getWindow().getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
                getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                getActivity().getWindow().setStatusBarColor(Color.TRANSPARENT);
            }

            StatusBarUtils.clearDarkIcon(getActivity());
        } catch (Exception e) {

        }
    }

    /**
     * ThreadMode.MAIN delivers this on the main thread. Only code 34695 is handled, and errors are
     * swallowed so a detached fragment does not crash.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LoginEvent event) {

        if (event.getCode() == 34695) {
            try {
                // When logged out, the avatar is reset to the defaults first; the login layout and
                // badge are then brought up to date for either state.
                if (!BaseUtils.refreshLoginState(getActivity())) {
                    loadAvatar();
                }
                updateLoginState();
                updateMessageCount();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Set by updateLoginState and read in setUserVisibleHint to trigger refreshUserViews when the
     * page is next shown.
     */
    private boolean pendingRefresh;

    /**
     * Pager adapters may call this before onCreateView, when the activity or views do not exist
     * yet, so the body is wrapped. Each time the page becomes visible the status bar and badge are
     * reapplied; the full refresh runs only when pendingRefresh is set.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            try {
                StatusBarUtils.clearDarkIcon(getActivity());
                setupStatusBar();
                if (pendingRefresh) {
                    refreshUserViews();
                }
                updateMessageCount();
            } catch (Exception e) {
            }

        }
    }

}
