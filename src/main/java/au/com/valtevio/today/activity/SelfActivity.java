package au.com.valtevio.today.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import au.com.valtevio.today.AppSettings;
import au.com.valtevio.today.MainActivity;
import au.com.valtevio.today.MediaTodayApp;
import au.com.valtevio.today.LoginConfirmDialog;
import au.com.valtevio.today.R;
import au.com.valtevio.today.UserSession;
import au.com.valtevio.today.WebActivity;
import au.com.valtevio.today.WebViewActivity;
import au.com.valtevio.today.activity.about.MyAboutIndexActivity;
import au.com.valtevio.today.activity.message.MyMessagesActivity;
import au.com.valtevio.today.activity.news.PushHistoryActivity;
import au.com.valtevio.today.activity.report.ProblemReportActivity;
import au.com.valtevio.today.activity.resume.ResumeViewActivity;
import au.com.valtevio.today.activity.user.BindPhoneActivity;
import au.com.valtevio.today.activity.user.DrwapassActivity;
import au.com.valtevio.today.activity.user.GrowupMainActivity;
import au.com.valtevio.today.activity.user.MyCashDetailActivity;
import au.com.valtevio.today.activity.user.SystemSettingActivity;
import au.com.valtevio.today.activity.user.UserCashMainActivity;
import au.com.valtevio.today.activity.viewhistory.ViewHistoryActivity;
import au.com.valtevio.today.beans.life.ChatBean;
import au.com.valtevio.today.beans.user.IconRowsBean;
import au.com.valtevio.today.beans.user.InviteWealthBean;
import au.com.valtevio.today.beans.user.UidUserBean;
import au.com.valtevio.today.beans.user.UserBean;
import au.com.valtevio.today.beans.user.UserCenterIcon;
import au.com.valtevio.today.glide.CircleTransform;
import au.com.valtevio.today.glide.GlideHelper;
import au.com.valtevio.today.repository.SysPushRepository;
import au.com.valtevio.today.repository.UserRepository;
import au.com.valtevio.today.repository.UserRepository2;
import au.com.valtevio.today.server.ErrorToastSubscriber;
import au.com.valtevio.today.server.ResultException;
import au.com.valtevio.today.system.util.network.NetworkRequest;
import au.com.valtevio.today.utils.AnalyticsTracker;
import au.com.valtevio.today.utils.BaseUtils;
import au.com.valtevio.today.utils.ContentCache;
import au.com.valtevio.today.utils.LifeUtils;
import au.com.valtevio.today.utils.DebugLog;
import au.com.valtevio.today.utils.NewsUtils;
import au.com.valtevio.today.utils.UserUtils;
import au.com.valtevio.today.utils.UrlConfig;
import au.com.valtevio.today.views.SelfPayGuideProvider;
import au.com.valtevio.today.views.SwipeViewCallbacks;

import com.binioter.guideview.Guide;
import com.binioter.guideview.GuideBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;
import org.reactivestreams.Publisher;

import au.com.valtevio.today.event.PhoneBoundEvent;
import io.reactivex.functions.Function;
import au.com.valtevio.today.repository.FavoriteStore;

public class SelfActivity extends SwipeActivity implements SwipeViewCallbacks.PositionListener {
    public static final String TAG = "SelfActivity";

    private ImageView ivInvite;
    private ImageView ivClose;
    private ImageView tvHasUnread;
    private TextView tvGrowup;
    private TextView tvDingCount;
    private RelativeLayout myMessage;
    private RelativeLayout layoutSysSeting;
    private RelativeLayout myHistory;
    private RelativeLayout myHelp;
    private RelativeLayout myAbout;
    private ImageView ivPosting;
    private ImageView ivComment;
    private ImageView ivResume;
    private ImageView ivCollection;
    private FirebaseAnalytics firebaseAnalytics;
    private TextView tvUnreadCount;
    private ImageView tvHasNewVersion;
    private View remindBindMobileView;
    private ImageView ivUserAvatar;
    private ImageView ivFium;
    private TextView tvNickname;
    private TextView tvJoinDays;
    private TextView tvNoLogin;
    private RelativeLayout layoutLogin;
    private LinearLayout llBottom;
    private RelativeLayout rlUserAvatar;
    private RelativeLayout rlInvite;
    private View layoutWallet;
    private View layoutBindPhone;
    private RelativeLayout llGuide;

    public SelfActivity() {
    }

    private boolean hasUnreadPush() {
        SharedPreferences sharedPreferences = getSharedPreferences("NEWS_DATA", MODE_PRIVATE);
        Set<String> pushObjectIds = sharedPreferences.getStringSet("PUSH_IDS", null);
        Set<String> readPushObjIds = sharedPreferences.getStringSet("READ_PUSH_IDS", null);
        if (pushObjectIds != null && pushObjectIds.size() != 0) {
            if (readPushObjIds != null && readPushObjIds.size() != 0) {
                Iterator<String> unreadId = pushObjectIds.iterator();
                while (unreadId.hasNext()) {
                    String unread = unreadId.next();
                    if (!containsId(unread, readPushObjIds)) {
                        return true;
                    }
                }
                return false;
            }
            return true;
        }
        return false;
    }

    private boolean containsId(String s, Set<String> readPushObjIds) {
        Iterator<String> tempItr = readPushObjIds.iterator();
        while (tempItr.hasNext()) {
            if (tempItr.next().equals(s)) {
                return true;
            }
        }

        return false;
    }

    private void initViews(boolean showGuide) {
        findViewById(R.id.rl_top).setBackgroundColor(getResources().getColor(MainActivity.colorPrimary));
        TextView titleTextView = (TextView) findViewById(R.id.head_title);
        titleTextView.setText("我的");

        findViewById(R.id.backBtn).setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                SelfActivity.this.finish();
            }
        });

        remindBindMobileView = findViewById(R.id.remind_bind_mobile);

        rlUserAvatar = (RelativeLayout) findViewById(R.id.rl_iv_w);
        ivUserAvatar = (ImageView) findViewById(R.id.iv_userAvatar);
        ivFium = (ImageView) findViewById(R.id.iv_v);
        tvNickname = (TextView) findViewById(R.id.tv_nickname);
        tvJoinDays = (TextView) findViewById(R.id.tv_join_days);
        layoutLogin = (RelativeLayout) findViewById(R.id.ll_login);
        llBottom = (LinearLayout) findViewById(R.id.ll_bottom);
        remindBindMobileView.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                Intent bindmobileIntent = new Intent(
                        SelfActivity.this,
                        BindMobileActivity.class);
                BaseUtils.startActivityWithAnim(SelfActivity.this, bindmobileIntent);
            }
        });

        tvUnreadCount = (TextView) findViewById(R.id.tv_unread_count);
        tvHasNewVersion = (ImageView) findViewById(R.id.tv_hasnewversion);

        llGuide = (RelativeLayout) findViewById(R.id.rl_guide);
        ivInvite = (ImageView) findViewById(R.id.iv_invite);
        ivClose = (ImageView) findViewById(R.id.iv_close);
        tvInvite = (TextView) findViewById(R.id.tv_invite);
        tvInvite.setTextColor(ContextCompat.getColor(this, MainActivity.colorPrimary));

        layoutBindPhone = findViewById(R.id.layout_bind_phone);
        layoutBindPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(
                        SelfActivity.this,
                        BindPhoneActivity.class);
                BaseUtils.startActivityWithAnim(SelfActivity.this, intent);
            }
        });
        findViewById(R.id.ll_posting).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                trackButtonClick("我的帖子");
                if(BaseUtils.refreshLoginState(SelfActivity.this)){
                    try {
                        JSONObject message = new JSONObject();
                        UserUtils.trackEvent(SelfActivity.this,"点击我的帖子",message);
                    } catch (Exception e) {
                        DebugLog.e(TAG,"recordEvent e",e.getMessage());
                    }
                    openUserCenter("post_0", "2");
                }else{
                    gotoLogin();
                }
            }
        });
        findViewById(R.id.ll_comment).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                trackButtonClick("我的评论");
                if(BaseUtils.refreshLoginState(SelfActivity.this)){
                    try {
                        JSONObject message = new JSONObject();
                        UserUtils.trackEvent(SelfActivity.this,"点击我的评论",message);
                    } catch (Exception e) {
                        DebugLog.e(TAG,"recordEvent e",e.getMessage());
                    }
                    openUserCenter("comm_1", "0");
                }else{
                    gotoLogin();
                }
            }
        });
        findViewById(R.id.ll_collection).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                trackButtonClick("我的收藏");
                if(BaseUtils.refreshLoginState(SelfActivity.this)){
                    openUserCenter("comm_1", "2");
                }else{
                    gotoLogin();
                }
            }
        });
        findViewById(R.id.ll_resume).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                trackButtonClick("我的发布");
                if(BaseUtils.refreshLoginState(SelfActivity.this)){
                    openUserCenter("comm_1", "1");
                }else{
                    gotoLogin();
                }
            }
        });
        // add myMessage item
        myMessage = (RelativeLayout) findViewById(R.id.my_message);
        myMessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                trackButtonClick("我的消息");
                Intent intent = new Intent(SelfActivity.this,MyMessagesActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                BaseUtils.startActivityWithAnim(SelfActivity.this,intent);
            }
        });
        layoutSysSeting = (RelativeLayout) findViewById(R.id.layout_sysseting);

        SharedPreferences settingIsNewsPreS = getSharedPreferences("first_pref",Context.MODE_PRIVATE);
        boolean settingIsNew = settingIsNewsPreS.getBoolean("settingnews_325",true);
        findViewById(R.id.tv_newsetting).setVisibility(settingIsNew ? View.VISIBLE : View.GONE);
        layoutSysSeting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                trackButtonClick("系统设置");
                JSONObject message = new JSONObject();
                UserUtils.trackEvent(SelfActivity.this,"点击系统设置",message);
                startActivity(new Intent(SelfActivity.this,SystemSettingActivity.class));
                findViewById(R.id.tv_newsetting).setVisibility(View.GONE);
                SharedPreferences settingIsNewsPreS = getSharedPreferences("first_pref", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = settingIsNewsPreS.edit();
                editor.putBoolean("settingnews_325", false).commit();
            }
        });
        tvHasUnread = (ImageView) findViewById(R.id.tv_hasunread);
        // add historyPush item
       findViewById(R.id.layout_push_history).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(SelfActivity.this,PushHistoryActivity.class));
            }
        });

        // add mybrowsehistory item
        myHistory = (RelativeLayout) findViewById(R.id.my_history);
        myHistory.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                trackButtonClick("浏览历史");
                if (BaseUtils.refreshLoginState(SelfActivity.this)) {
                    JSONObject message = new JSONObject();
                    UserUtils.trackEvent(SelfActivity.this, "点击浏览历史", message);
                    Intent historyIntent = new Intent(SelfActivity.this,
                            ViewHistoryActivity.class);
                    BaseUtils.startActivityWithAnim(SelfActivity.this, historyIntent);
                }else{
                    new LoginConfirmDialog(SelfActivity.this, R.style.MediaTodayDialog).show();
                }
            }
        });

        // add help item
        myHelp = (RelativeLayout) findViewById(R.id.my_help);
        myHelp.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                trackButtonClick("意见反馈");
                JSONObject message = new JSONObject();
                UserUtils.trackEvent(SelfActivity.this,"点击反馈",message);
                Intent intent = new Intent(SelfActivity.this,
                        ProblemReportActivity.class);
                BaseUtils.startActivityWithAnim(SelfActivity.this,intent);
            }
        });
        // add update item
        int versionCode = 0;
        if (MainActivity.cachedConfig != null) {
            try {
                versionCode = MainActivity.cachedConfig.getInt("version");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (versionCode > 2023052903) {
            tvHasNewVersion.setVisibility(View.VISIBLE);
        }
        findViewById(R.id.my_update).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                trackButtonClick("检查更新");
                Intent intent = new Intent(SelfActivity.this, UpdateActivity.class);
                BaseUtils.startActivityWithAnim(SelfActivity.this, intent);
            }
        });

        // add about item
        myAbout = (RelativeLayout) findViewById(R.id.my_about);
        myAbout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                trackButtonClick("关于" + getString(R.string.app_name));
                Intent intent = new Intent(SelfActivity.this,MyAboutIndexActivity.class);
                BaseUtils.startActivityWithAnim(SelfActivity.this,intent);
            }
        });

        findViewById(R.id.my_thanks).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                String url = (String) findViewById(R.id.my_thanks).getTag();
                Intent intent = new Intent(SelfActivity.this,
                        WebViewActivity.class);
                Bundle extras = new Bundle();
                extras.putString("title", "特别鸣谢");
                extras.putString("url", TextUtils.isEmpty(url) ? "http" +
                        "://www.company.example/thanks.html" : url);
                intent.putExtra("from_activity", "SelfActivity");
                intent.putExtras(extras);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                BaseUtils.startActivityWithAnim(SelfActivity.this, intent);
            }
        });
        tvNoLogin = (TextView)findViewById(R.id.tv_noLogin);
        if(!BaseUtils.refreshLoginState(this)){
            tvNoLogin.setVisibility(View.VISIBLE);
        }
        ivUserAvatar = (ImageView) findViewById(R.id.iv_userAvatar);
        ivFium = (ImageView) findViewById(R.id.iv_v);
        tvNickname = (TextView)findViewById(R.id.tv_nickname);
        rlUserAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(BaseUtils.refreshLoginState(SelfActivity.this)) {
                    try {
                        trackButtonClick("编辑个人资料");
                        JSONObject message = new JSONObject();
                        UserUtils.trackEvent(SelfActivity.this, "编辑个人资料", message);
                    }catch (Exception e){
                        DebugLog.e(TAG, "recordEvent e", e.getMessage());
                    }
                    openUserEdit();
                }else{
                    gotoLogin();
                }
            }
        });
        rlInvite = findViewById(R.id.rl_invite);
        rlInvite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                trackButtonClick("邀请好友");
                if(BaseUtils.refreshLoginState(SelfActivity.this)){
                    try {
                        JSONObject message = new JSONObject();
                        message.put("位置", "我");
                        UserUtils.trackEvent(SelfActivity.this, "打开邀请好友页面", message);
                    } catch (Exception e) {
                        DebugLog.e(TAG, "recordEvent e", e.getMessage());
                    }
                    Intent intent = new Intent(SelfActivity.this, UserCashMainActivity.class);
                    BaseUtils.startActivityWithAnim(SelfActivity.this, intent);
                }else{
                    gotoLogin();
                }
            }
        });
        layoutWallet = findViewById(R.id.rl_wallet);
        layoutWallet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                trackButtonClick("我的钱包");
                if(BaseUtils.refreshLoginState(SelfActivity.this)){
                    try {
                        JSONObject message = new JSONObject();
                        message.put("位置", "我");
                        UserUtils.trackEvent(SelfActivity.this, "打开钱包页面", message);
                    } catch (Exception e) {
                        DebugLog.e(TAG, "recordEvent e", e.getMessage());
                    }
                    openWallet();
                }else{
                    gotoLogin();
                }
            }
        });
        findViewById(R.id.rl_cards).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = (String) findViewById(R.id.rl_cards).getTag();
                Intent intent = new Intent(SelfActivity.this, WebActivity.class);
                intent.putExtra("url", TextUtils.isEmpty(url) ? "https" +
                        "://h5.portal.example/tpl_h5/cardbag?do=todaygala" : url);
                intent.putExtra("h5type", 2);
                startActivity(intent);
            }
        });
        try {
            SharedPreferences checkPortPreS = getSharedPreferences(UrlConfig.checkPortKey, Context.MODE_PRIVATE);
            String checkPort = checkPortPreS.getString(UrlConfig.checkPortKey, "");
            SharedPreferences newsPreS = getSharedPreferences("InviteStatus", Context.MODE_PRIVATE);
            String imgUrl = newsPreS.getString("invite_pop_img","");
            final String url = newsPreS.getString("invite_pop_url","");
            if (newsPreS.getInt("invite_open",0) == 1) {
                rlInvite.setVisibility(View.VISIBLE);
            }else {
                rlInvite.setVisibility(View.GONE);
            }
            if( !TextUtils.isEmpty(imgUrl)) {
                llGuide.setVisibility(View.VISIBLE);
                GlideHelper
                        .with(this)
                        .asBitmap()
                        .load(imgUrl)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .error(R.drawable.icon_guide_invite)
                        .into(ivInvite);
            }
            ivClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    llGuide.setVisibility(View.GONE);
                }
            });
            if( !TextUtils.isEmpty(url) ) {
                llGuide.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        NewsUtils.openAdLink(SelfActivity.this, url);
                    }
                });
            }
            JSONObject checkPortJo = new JSONObject(checkPort);
        } catch (Exception e) {
            DebugLog.d(TAG,"获取邀请广告异常");
        }
        tvGrowup = (TextView) findViewById(R.id.tv_growup);
        tvDingCount = (TextView) findViewById(R.id.ding_count);
        tvGrowup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SelfActivity.this,GrowupMainActivity.class);
                BaseUtils.startActivityWithAnim(SelfActivity.this,intent);
            }
        });
        llBottom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String temp = "<H5_TOKEN_SALT>" + UserSession.currentUser.getUid()
                        + System.currentTimeMillis();
                String token = BaseUtils.getMD5(temp);
                String  url = "http://h5.portal.example/Clock"
                        + "?uid=" + UserSession.currentUser.getUid() + "&nickname="
                        + Uri.encode(UserSession.currentUser.getNickyname()) + "&created=" + System.currentTimeMillis()
                        + "&h5token=" + token + "&growth_value=0&domain_id=" + AppSettings.currentThemeId;
                Intent intent = new Intent(SelfActivity.this, WebActivity.class);
                intent.putExtra("url", url);
                intent.putExtra("title", "");
                intent.putExtra("shareable", false);

                BaseUtils.startActivityWithAnim(SelfActivity.this, intent);
            }
        });
        ivPosting = (ImageView)findViewById(R.id.ll_posting_img);
        ivComment = (ImageView)findViewById(R.id.ll_comment_img);
        ivCollection = (ImageView)findViewById(R.id.ll_collection_img);
        ivResume = (ImageView)findViewById(R.id.ll_resume_img);
    }

    private static UserCenterIcon parseUserCenterIcon(String content) throws Exception {
        return  new Gson().fromJson(content, UserCenterIcon.class);
    }

    private static Publisher<IconRowsBean> toIconRows(UserCenterIcon top) throws Exception {
        return Flowable.fromIterable(top.getIconRows());
    }


    private TextView tvInvite;
    private boolean hasLogin = false;
    private void showToast(String msg){
        hasLogin = true;
        Toast.makeText(MediaTodayApp.getAppContext(), msg, Toast.LENGTH_SHORT).show();
    }
    private void refreshLoginState() {
        hasLogin = true;
        if(1 == UserSession.currentUser.getIs_invite()){
            layoutBindPhone.setVisibility(View.VISIBLE);
        }else {
            layoutBindPhone.setVisibility(View.GONE);
        }
        if (BaseUtils.refreshLoginState(SelfActivity.this)) {
            tvNoLogin.setVisibility(View.GONE);
            layoutLogin.setVisibility(View.VISIBLE);
            llBottom.setVisibility(View.VISIBLE);
        } else {
            ivFium.setVisibility(View.GONE);
            tvNoLogin.setVisibility(View.VISIBLE);
            layoutLogin.setVisibility(View.GONE);
            llBottom.setVisibility(View.GONE);
        }
        refreshUserViews();
    }

    private void fetchUserInfo() {

        Map<String, String> params = new HashMap<String, String>();
        params.put("uid", UserSession.currentUser.getUid());
        params.put("sbID", BaseUtils.loadClientId(MediaTodayApp.getAppContext()));
        params.put("token", UserSession.token);
        new UserRepository().fetchLoginInfo(params).map(new Function<JSONObject, Boolean>() {
            @Override
            public Boolean apply(JSONObject jsonObject) throws Exception {
                JSONObject info = jsonObject.getJSONObject("data");
                SharedPreferences sharedPreferences = getSharedPreferences("user_login_info",Context.MODE_PRIVATE);
                sharedPreferences.edit().putString("login_user",info.toString()).apply();
                UserSession.restoreLogin(MediaTodayApp.getAppContext(),"SelfActivity");
                return true;
            }
        }).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ErrorToastSubscriber<Boolean>(){
                    @Override
                    protected void active(Boolean aBoolean) {
                        refreshLoginState();

                    }

                    @Override
                    public void onError(Throwable e) {
                        if(e instanceof ResultException && ((ResultException) e).getCode() == 302){
                            handleLoginExpired(e.getMessage());
                        }else {
                            super.onError(e);
                        }
                    }
                });
    }

    private final int WHAT_USER_INFO = 0x2000;
    private final int WHAT_USER_INFO_ERROR = 0x2001;
    private void fetchUserNickname() {
        Map<String, String> params = new HashMap<>();
        params.put("token", UserSession.token);
        params.put("sbID", BaseUtils.loadClientId(this));

        new SysPushRepository().imExists(params)
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new ErrorToastSubscriber<JSONObject>(this, getDestroyPresenter()) {
            @Override
            protected void active(JSONObject jsonObject) {
                Message msg = NetworkRequest.createMessage(WHAT_USER_INFO);
                msg.obj = jsonObject;
                handleMessage(msg);
            }

            @Override
            public void onError(Throwable e) {
                Message msg = NetworkRequest.createMessage(WHAT_USER_INFO_ERROR);
                handleMessage(msg);
                super.onError(e);
            }
        });
    }

    public void handleMessage(Message msg) {

        if (msg.what == WHAT_RESUME) {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("有无简历", resumeStatus == 200 ? "有" : "无");
                jsonObject.put("位置", "我");
                UserUtils.trackEvent(this, "查看我的简历", jsonObject);
            } catch (Exception e) {
                DebugLog.e(TAG,"recordEvent e",e.getMessage());
            }
            Intent intent = new Intent(SelfActivity.this, ResumeViewActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.putExtra("resume_status", resumeStatus);
            if (resumeStatus == 200) {
                intent.putExtra("resume_json_info", ((JSONObject) msg.obj)
                        .toString());
            }
            BaseUtils.startActivityWithAnim(SelfActivity.this, intent);
        }
        else if (msg.what == WHAT_USER_INFO){

            JSONObject json = (JSONObject) msg.obj;
            Intent i = new Intent(SelfActivity.this, MyMessagesActivity.class);
            try {
                i.putExtra("nickname", json.getJSONObject("data").getString("nickyname"));
                i.putExtra("avatar", json.getJSONObject("data").getString("avatar"));
                DebugLog.d(TAG, "getnickname" + json.getString("nickname") + "-----" + json.getString("avatar"));
            } catch (Exception e) {
                DebugLog.d(TAG, "get json error");
            }
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

            BaseUtils.startActivityWithAnim(SelfActivity.this, i);

        } else if (msg.what == WHAT_USER_INFO_ERROR){

            Intent i = new Intent(SelfActivity.this, MyMessagesActivity.class);
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            BaseUtils.startActivityWithAnim(SelfActivity.this, i);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void bindPhoneSuccess(PhoneBoundEvent phoneBoundEvent){
        layoutBindPhone.setVisibility(View.GONE);
    }

    /**
     * Stores whether a withdrawal password is set and opens the matching wallet screen.
     *
     * @param bean
     */

    private void handleInviteWealth(InviteWealthBean bean) {
        BaseUtils.showProgressDialog(this, false, false, "");

        String hasPwd = bean.getInfo().getIs_drawpass();
        getSharedPreferences("WEALTH", MODE_PRIVATE).edit().putString("WEALTH_HASSPWS", hasPwd).commit();

        if (!TextUtils.isEmpty(hasPwd) && hasPwd.equals("1")) {
            Intent intent = new Intent(this, MyCashDetailActivity.class);
            intent.putExtra("WEALTH", bean);
            BaseUtils.startActivityWithAnim(this, intent);
        } else {
            Intent intent = new Intent(this, DrwapassActivity.class);
            BaseUtils.startActivityWithAnim(this, intent);
        }
    }

    @Override
    public void onTabSelected(int position) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (BaseUtils.refreshLoginState(SelfActivity.this)) {
            fetchUserInfo();
        }
        updateUnreadBadge();
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_new_self);
        firebaseAnalytics = FirebaseAnalytics.getInstance(this);
        EventBus.getDefault().register(this);
        BaseUtils.initDefaultToolbar(this, R.id.app_toolbar);
        boolean newsOptized = false;
        try {
            SharedPreferences checkPortPreS = getSharedPreferences(UrlConfig.checkPortKey, Context.MODE_PRIVATE);
            String checkPort = checkPortPreS.getString(UrlConfig.checkPortKey, "");
            JSONObject checkPortJo = new JSONObject(checkPort);
            int newsOpt = checkPortJo.optInt("news_opt");
            newsOptized = newsOpt == 0;

        } catch (JSONException e) {
            e.printStackTrace();
            newsOptized = true;
        }

        initViews(newsOptized);
        if(BaseUtils.refreshLoginState(this)) {
            refreshLoginState();
            fetchUserInfo();
        }else {
            hasLogin = true;
        }
        updateUnreadBadge();
        ContentCache mContentCache = ContentCache.getInstance();
        String cachedJson = mContentCache.readCachedOrAsset("http://cdn36.cdn.example/config/appInfo/usercenter_icon.json", this);
        if (!TextUtils.isEmpty(cachedJson)) {
            loadUserCenterIcons(cachedJson);
            mContentCache.prefetch("http://cdn36.cdn.example/config/appInfo/usercenter_icon.json", getApplicationContext());
        } else {
            mContentCache.load("http://cdn36.cdn.example/config/appInfo/usercenter_icon.json", getApplicationContext())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ErrorToastSubscriber<String>() {
                        @Override
                        protected void active(String cachedJson) {
                            loadUserCenterIcons(cachedJson);
                        }
                    });
        }

        showNoviceGuide(true);

    }

    private void loadUserCenterIcons(String cachedJson) {
        Flowable.just(cachedJson)
                .map(SelfActivity::parseUserCenterIcon)
                .flatMap(SelfActivity::toIconRows)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ErrorToastSubscriber<IconRowsBean>() {
                    @Override
                    protected void active(IconRowsBean iconRowsBean) {
                        bindIconItem(iconRowsBean.get_id(), iconRowsBean.getPhoto(), iconRowsBean.getTitle(), iconRowsBean.getUrl());
                    }
                });
    }

    private void showNoviceGuide(boolean newsOptized) {
        if (newsOptized) {
            return;
        }
        final SharedPreferences guide = getSharedPreferences("novice_guide_name",Context.MODE_PRIVATE);
        String has_guide = guide.getString("guide_self_pay", "false");
        if (has_guide.equals("true")) {
            return;
        }
            Flowable.timer(500L, TimeUnit.MILLISECONDS, Schedulers.io()) // wait 500ms
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ErrorToastSubscriber<Long>() {
                        @Override
                        protected void active(Long aLong) {
                            GuideBuilder builder = new GuideBuilder();
                            builder.setTargetView(findViewById(R.id.layout_aupay))//设置要高亮的控件
                                    .setAlpha(150)
                                    .setHighTargetGraphStyle(0)
                                    .setHighTargetCorner(BaseUtils.dpToPx(MediaTodayApp.getAppContext(), 4.0F))
                                    .setHighTargetPadding(10)
                                    .setHighTargetPaddingLeft(-17)
                                    .setHighTargetPaddingRight(-17)
                                    .setOutsideTouchable(false);
                            builder.setOnVisibilityChangedListener(new GuideBuilder.OnVisibilityChangedListener() {
                                @Override
                                public void onShown() {

                                }

                                @Override
                                public void onDismiss() {
                                    guide.edit().putString("guide_self_pay", "true").apply();
                                }
                            });
                            builder.addComponent(new SelfPayGuideProvider());

                            Guide guide = builder.createGuide();
                            guide.setShouldCheckLocInWindow(true);
                            guide.show(SelfActivity.this);

                        }
                    });
    }

    // Binds a user-center icon row to its item by id
    private void bindIconItem(long _id, String photo, String title, String url) {
        TextView tv = null;
        ImageView iv = null;
        int defaultDrawable = 0;
        switch (_id+"") {
            case "7021407635793001":
                tv = findViewById(R.id.tv_aupay);
                iv = findViewById(R.id.iv_aupay);
                defaultDrawable = R.drawable.icon_aupay;
                break;
            case "701837448725001":
                tv = findViewById(R.id.tv_bind_phone);
                iv = findViewById(R.id.iv_bind_phone);
                defaultDrawable = R.drawable.icon_bingding_phone;
                break;
            case "701837448745012":
                tv = findViewById(R.id.tv_usercent_invite);
                iv = findViewById(R.id.iv_usercent_invite);
                defaultDrawable = R.drawable.icon_user_invite;
                break;
            case "701837440414019":
                tv = findViewById(R.id.tv_usercent_comment);
                iv = ivComment;
                defaultDrawable = R.drawable.self_comm_sydney;
                break;
            case "701837440451004":
                tv = findViewById(R.id.tv_usercent_coll);
                iv = ivCollection;
                defaultDrawable = R.drawable.newself_collection_sydney;
                break;
            case "701942349942001":
                tv = findViewById(R.id.tv_usercent_resume);
                iv = ivResume;
                defaultDrawable = R.drawable.newself_resume_sydney;
                break;
            case "701837440511002":
                tv = findViewById(R.id.message);
                iv = findViewById(R.id.iv_message);
                defaultDrawable = R.drawable.icon_user_message;
                break;
            case "701837440538014":
                tv = findViewById(R.id.tv_wallet);
                iv = findViewById(R.id.iv_wallet);
                defaultDrawable = R.drawable.my_wallet;
                break;
            case "701935459024042":
                tv = findViewById(R.id.tv_cards);
                iv = findViewById(R.id.iv_cards);
                defaultDrawable = R.drawable.icon_cards;
                if (!TextUtils.isEmpty(url)){
                    findViewById(R.id.rl_cards).setTag(url);
                }
                break;
            case "701837440597009":
                tv = findViewById(R.id.tv_history);
                iv = findViewById(R.id.iv_history);
                defaultDrawable = R.drawable.icons8_enter;
                break;
            case "701837440625003":
                tv = findViewById(R.id.history);
                iv = findViewById(R.id.iv_usercent_history);
                defaultDrawable = R.drawable.icon_user_history;
                break;
            case "702002660982001":
                tv = findViewById(R.id.tv_sysseting);
                iv = findViewById(R.id.iv_sysseting);
                defaultDrawable = R.drawable.icon_clear_cache;
                break;
            case "701837440674021":
                tv = findViewById(R.id.tv_help);
                iv = findViewById(R.id.iv_help);
                defaultDrawable = R.drawable.icon_user_feedback;
                break;
            case "701934547990058":
                tv = findViewById(R.id.tv_thanks);
                iv = findViewById(R.id.iv_thanks);
                defaultDrawable = R.drawable.icon_user_thanks;
                if (!TextUtils.isEmpty(url)){
                    findViewById(R.id.my_thanks).setTag(url);
                }
                break;
            case "701837440725019":
                tv = findViewById(R.id.tv_about);
                iv = findViewById(R.id.iv_about);
                defaultDrawable = R.drawable.icon_user_aboutus;
                break;
        }
        if (tv != null && iv != null) {
            GlideHelper
                    .with(this)
                    .load(photo)
                    .placeholder(defaultDrawable)
                    .fitCenter()
                    .into(iv);
            tv.setText(title);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (hasLogin) {
            refreshUserViews();
        }
        updateUnreadDot();
        updateUnreadBadge();
    }

    private void updateUnreadBadge() {
        if (tvUnreadCount == null) return;
        if (BaseUtils.refreshLoginState(this)) {
            SharedPreferences sp = getSharedPreferences("user_login_info", Context.MODE_PRIVATE);
            int newReplyCount = 0;
            int lifeNewReplyCount = 0;
            int likeCount = 0;
            int informCount = 0;
            // a malformed count is treated as zero, and the others keep their values
            try {
                newReplyCount = Integer.parseInt(sp.getString("sp_new_reply_count", "0"));
            } catch (Exception e) {
            }
            try {
                lifeNewReplyCount = Integer.parseInt(sp.getString("sp_life_reply_count", "0"));
            } catch (Exception e) {
            }
            try {
                likeCount = Integer.parseInt(sp.getString("sp_like_count", "0"));
            } catch (Exception e) {
            }
            try {
                informCount = Integer.parseInt(sp.getString("sp_inform_count", "0"));
            } catch (Exception e) {
            }
            int totalUnreadMessages = 0;
            List<ChatBean> chatBeans = LifeUtils.loadChatBeans(SelfActivity.this);
            for (int i = 0; i < chatBeans.size(); i++) {
                ChatBean bean = chatBeans.get(i);
                totalUnreadMessages += bean.getUnReadNum();
            }
            int unreadLength = newReplyCount + lifeNewReplyCount + likeCount + informCount + totalUnreadMessages;
            if (unreadLength == 0) {
                tvUnreadCount.setVisibility(View.GONE);
            } else {
                tvUnreadCount.setVisibility(View.VISIBLE);
                if (unreadLength > 99) {
                    tvUnreadCount.setText("99+");
                } else {
                    tvUnreadCount.setText(unreadLength + "");
                }
            }
        } else {
            tvUnreadCount.setVisibility(View.GONE);
        }
    }


    private void updateUnreadDot() {
        if (hasUnreadPush()) {
            tvHasUnread.setVisibility(View.VISIBLE);
        } else {
            tvHasUnread.setVisibility(View.GONE);
        }
    }

    private void showJoinDays(Serializable userBean) {
        long beginTime;
        if (userBean instanceof UidUserBean) {
            beginTime = Long.valueOf(((UidUserBean) userBean).getCreated());
        } else if (userBean instanceof UserBean) {
            beginTime = Long.valueOf(((UserBean) userBean).getCreated());
        } else {
            return;
        }
        String tipToShow = "加入「" + getString(R.string.app_name)
                + "App」" + UserUtils.formatElapsedTime(beginTime);
        tvJoinDays.setText(tipToShow);
    }


    private void refreshUserViews() {
        BaseUtils.refreshLoginState(this);

        remindBindMobileView.setVisibility(View.GONE);
        updateUnreadBadge();
        refreshUserHeader();
        BaseUtils.setImageFromName(UserSession.currentUser.getVitem(),this,ivFium);
        try {
            if (BaseUtils.refreshLoginState(this)) {
                tvGrowup.setVisibility(View.VISIBLE);
                if (!BaseUtils.isEmptyOrNull(UserSession.currentUser.getLevel_title())) {
                    String colorTxt = "#FCF8EB";
                    BaseUtils.setRoundBackground(this, tvGrowup, colorTxt, BaseUtils.dpToPx(this, 20.0F));
                    tvGrowup.setText(UserSession.currentUser.getLevel_title());
                } else {
                    tvGrowup.setText("");
                }
            } else {
                tvGrowup.setVisibility(View.GONE);
            }
        }catch (Exception e){
            DebugLog.d(TAG,"error msg"+ e.getMessage());
        }

    }

    private void openWallet() {
        SharedPreferences sp = getSharedPreferences("WEALTH", MODE_PRIVATE);
        String cachedHasPwd = sp.getString("WEALTH_HASSPWS", "");
        if (TextUtils.isEmpty(cachedHasPwd)) {
            // 第一次进入钱包，
            fetchWealthInfo();
        } else {
            if (cachedHasPwd.equals("1")) {
                Intent cashMainIntent = new Intent(SelfActivity.this, MyCashDetailActivity.class);
                BaseUtils.startActivityWithAnim(SelfActivity.this, cashMainIntent);
            } else {
                // 没设置过密码
                Intent drawpassIntent = new Intent(SelfActivity.this, DrwapassActivity.class);
                BaseUtils.startActivityWithAnim(this, drawpassIntent);
            }
        }
    }

    private void fetchWealthInfo() {
        BaseUtils.showProgressDialog(this, false, true, "");
        Map<String, String> params = new HashMap<String, String>();
        params.put("sbID", BaseUtils.loadClientId(this));
        params.put("version", "202211263");
        params.put("token", UserSession.token);
        new UserRepository2().inviteWealth(params)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ErrorToastSubscriber<InviteWealthBean>(MediaTodayApp.getAppContext()) {
                    @Override
                    protected void active(InviteWealthBean bean) {
                        handleInviteWealth(bean);
                    }

                    @Override
                    public void onError(Throwable e) {
                        BaseUtils.showProgressDialog(SelfActivity.this, false, false, "");

                        super.onError(e);
                        Toast toast = Toast.makeText(SelfActivity.this, "获取钱包信息失败", Toast.LENGTH_SHORT);
                        toast.show();
                    }
                });
    }

    private void handleLoginExpired(String message) {
        new LoginConfirmDialog(this, R.style.MediaTodayDialog, message).show();
        UserSession.token = "";
        UserSession.currentUser = new UserBean();
        getSharedPreferences("user_login_info", Context.MODE_PRIVATE).edit()
                .putString("au_to_user_code", "")
                .putString("platform", "false")
                .putString("login_user", "")
                .putString("login_token", "")
                .putLong("get_token_time", 0l)
                .putLong("expired_time", 0l)
                .apply();

        getSharedPreferences("WEALTH", MODE_PRIVATE).edit().remove("WEALTH_HASSPWS").apply();
        FavoriteStore.getInstance(getApplicationContext()).clear();

    }


    public void refreshUserHeader() {
        try {
            if (BaseUtils.refreshLoginState(this)) {
                layoutLogin.setVisibility(View.VISIBLE);
                llBottom.setVisibility(View.VISIBLE);
                tvNoLogin.setVisibility(View.GONE);
                GlideHelper
                        .with(this)
                        .load(UserSession.currentUser.getPhoto())
                        .placeholder(R.drawable.default_avatar)
                        .error(R.drawable.default_avatar)
                        .diskCacheStrategy(DiskCacheStrategy.ALL).transform(new CircleTransform(this))
                        .into(ivUserAvatar);
                tvNickname.setText(UserSession.currentUser.getNickyname());

                showJoinDays(UserSession.currentUser);
                String ding_count = UserSession.currentUser.getGrowth_value();
                if (!TextUtils.isEmpty(ding_count)) {
                    tvDingCount.setText(ding_count);
                }
            } else {
                layoutLogin.setVisibility(View.GONE);
                llBottom.setVisibility(View.GONE);
                tvNoLogin.setVisibility(View.VISIBLE);
                tvNickname.setText("土澳居民");
                tvNoLogin.setText("点击登录");
                ivUserAvatar.setImageResource(R.drawable.default_avatar);
            }
        } catch (Exception e) {
        }
    }

    public void gotoLogin() {
        try {
            JSONObject message = new JSONObject();
            message.put("位置", "我");
            UserUtils.trackEvent(this, "进入登录界面", message);
        }catch (Exception e){
            DebugLog.e(TAG,"recordEvent e",e.getMessage());
        }
        Intent loginIntent = new Intent(SelfActivity.this, UserLoginActivity.class);
        loginIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        loginIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivityForResult(loginIntent, 327);
        overridePendingTransition(R.anim.push_left_in, R.anim.push_no);
    }

    public void openUserCenter(String opTag, String position) {
        Intent cIntent = new Intent(SelfActivity.this,
                UserCenterActivity.class);
        cIntent.putExtra("post_or_comm", opTag);
        cIntent.putExtra("position", position);
        cIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        cIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        BaseUtils.startActivityWithAnim(SelfActivity.this,cIntent);
    }

    public void openUserEdit() {
        Intent userIntent = new Intent(SelfActivity.this,
                UserEditActivity.class);
        userIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        userIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivityForResult(userIntent, 327);
        overridePendingTransition(R.anim.push_left_in, R.anim.push_no);
    }

    private int resumeStatus = 404;
    private static final int WHAT_RESUME = 0x133;

    final void trackButtonClick(String buttonName){
        Bundle params = new Bundle();
        params.putString("按钮名字", buttonName);
        AnalyticsTracker.getInstance(this).logEvent("个人中心", params);
    }

}
