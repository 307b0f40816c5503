/*
 * Shows the invite-a-friend screen, where each share button starts a web-page share through
 * ShareUtils, the contacts button opens a friend list, and the poster button fetches and shows a
 * poster image. initView must run first, as onCreate ensures: it fills photoUrl and shareUrl from
 * UserSession.currentUser and UserCashMainActivity.wealth, and every share helper reads them. Each
 * share helper logs a tracking event, then hands the page to ShareUtils with the shared
 * shareListener. That listener reports the invite to the server through reportInvite. The poster
 * path goes requestPoster, then showPoster, then posterBitmap, then SharePosterActivity.
 */
package au.com.valtevio.today.activity.user;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import au.com.valtevio.today.R;
import au.com.valtevio.today.activity.SwipeActivity;
import au.com.valtevio.today.beans.user.InviteWealthBean;
import au.com.valtevio.today.UserSession;
import au.com.valtevio.today.repository.NewsRepository;
import au.com.valtevio.today.repository.UserRepository2;
import au.com.valtevio.today.server.ErrorToastSubscriber;
import au.com.valtevio.today.glide.GlideHelper;
import au.com.valtevio.today.system.util.network.NetworkRequest;
import au.com.valtevio.today.utils.BaseUtils;
import au.com.valtevio.today.utils.DebugLog;
import au.com.valtevio.today.utils.ShareUtils;
import au.com.valtevio.today.utils.UserUtils;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class InviteFriendActivity extends SwipeActivity implements View.OnClickListener {
    private TextView ruleText;
    private RelativeLayout layoutWx;
    private RelativeLayout layoutWxCircle;
    private RelativeLayout layoutContacts;
    private RelativeLayout layoutQqFriend;
    private RelativeLayout layoutQqZone;
    private RelativeLayout layoutWeibo;
    private RelativeLayout layoutFacebook;
    private RelativeLayout layoutPosterShare;
    /**
     * Tag used by every DebugLog call in this activity, including those made from the anonymous
     * listener and subscriber.
     */
    private String logTag = InviteFriendActivity.class.getSimpleName();

    /**
     * Static, so the loaded poster outlives this activity and is overwritten on each successful
     * load; it is stored before SharePosterActivity is started.
     */
    public static Bitmap posterBitmap;
    /**
     * Both start empty, so if the wealth lookup in initView throws, shareUrl stays "" and every
     * share is sent with an empty link.
     */
    private String photoUrl = "", shareUrl = "";
    /**
     * Only showPoster reads these codes: MSG_POSTER_OK loads the image, and any other code, such
     * as MSG_POSTER_FAILED, only hides the progress bar.
     */
    private static final int MSG_POSTER_OK = 0x0100;
    private static final int MSG_POSTER_FAILED = 0x0200;

    /**
     * One listener instance is shared by all six share helpers, so results from every platform
     * arrive here.
     */
    private UMShareListener shareListener = new UMShareListener() {

        @Override
        public void onStart(SHARE_MEDIA platform) {
            DebugLog.logWarning(logTag, "onStart 开始分享 platform", "" + platform);
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            DebugLog.logWarning(logTag, "onResult 分享成功 platform", "" + platform);
            Toast.makeText(InviteFriendActivity.this, "分享成功", Toast.LENGTH_SHORT).show();
            // Every platform reports the invite on success; QQ and QZONE also report on cancel,
            // below.
            reportInvite();
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            if (t != null) {
                DebugLog.logMessage(logTag, "onError 分享失败 throw" + t.getMessage());
                String msg = t.getMessage();
                // The "没有安装应用" toast needs both substrings in the error text; any other or null
                // message falls back to the generic failure toast.
                if (msg != null && msg.contains("错误码") && msg.contains("2008")) {
                    Toast.makeText(InviteFriendActivity.this, "没有安装应用", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(InviteFriendActivity.this, "分享失败", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(InviteFriendActivity.this, "分享失败", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(InviteFriendActivity.this, "分享取消", Toast.LENGTH_SHORT).show();
            DebugLog.logWarning(logTag, "onCancel 分享取消 platform", "" + platform);
            // A cancel on SHARE_MEDIA.QQ or SHARE_MEDIA.QZONE is still counted as an invite, while
            // cancels on other platforms report nothing.
            if (SHARE_MEDIA.QQ.equals(platform) || SHARE_MEDIA.QZONE.equals(platform)) {
                reportInvite();
            }
        }
    };

    /**
     * 请求邀请好友海报
     */
    private void requestPoster() {
        // The progress bar shown here is hidden only in showPoster, which both the success and the
        // error callback call.
        showProgressBar(false, true, "");
        Map<String, String> requestParams = new HashMap<>();
        // Same token and sbID pair as reportInvite, taken from the current session and the device
        // IMEI.
        requestParams.put("token", UserSession.token);
        requestParams.put("sbID", BaseUtils.loadClientId(InviteFriendActivity.this));
        new UserRepository2().createPoster(requestParams).observeOn(AndroidSchedulers.mainThread()).subscribe(new ErrorToastSubscriber<JSONObject>(this, getDestroyPresenter()) {
            @Override
            protected void active(JSONObject response) {
                Message msg = NetworkRequest.createMessage(MSG_POSTER_OK);
                // The poster address is read from data.poster and carried as msg.obj; optString
                // yields "" when the poster key is absent.
                msg.obj = response.optJSONObject("data").optString("poster");
                showPoster(msg);
            }

            @Override
            public void onError(Throwable e) {
                Message msg = NetworkRequest.createMessage(MSG_POSTER_FAILED);
                // showPoster runs before the base handler so the progress bar is hidden on failure
                // too.
                showPoster(msg);
                super.onError(e);
            }

        });
    }

    /**
     * 上报邀请分享
     */
    private void reportInvite() {
        Map<String, String> requestParams = new HashMap<>();
        requestParams.put("token", UserSession.token);
        requestParams.put("sbID", BaseUtils.loadClientId(InviteFriendActivity.this));
        // The request is created here and its result is never observed, so a failed report leaves
        // no trace in this screen.
        new NewsRepository().reportShareTopic(requestParams);
    }

    private void shareToQq(String title, String description, String url) {
        // The tracking step sits in its own try-catch so that a failure to build or send the event
        // never stops the share that follows.
        try {
            JSONObject params = new JSONObject();
            params.put("分享平台", "QQ好友");
            UserUtils.trackEvent(this, "点击邀请好友", params);
        } catch (Exception e) {
            DebugLog.logWarning(logTag, "recordEvent e", e.getMessage());
        }
        ShareUtils.shareWebPage(InviteFriendActivity.this, shareListener, title, description, photoUrl, url, SHARE_MEDIA.QQ);
    }

    private void shareToQzone(String description, String url) {
        try {
            JSONObject params = new JSONObject();
            params.put("分享平台", "QQ空间");
            UserUtils.trackEvent(this, "点击邀请好友", params);
        } catch (Exception e) {
            DebugLog.logWarning(logTag, "recordEvent e", e.getMessage());
        }
        // For SHARE_MEDIA.QZONE the single sentence is passed in the title slot and the
        // description is left empty.
        ShareUtils.shareWebPage(InviteFriendActivity.this, shareListener, description, "", photoUrl, url, SHARE_MEDIA.QZONE);
    }

    private void shareToWeibo(String title, String url) {
        try {
            JSONObject params = new JSONObject();
            params.put("分享平台", "微博");
            UserUtils.trackEvent(this, "点击邀请好友", params);
        } catch (Exception e) {
            DebugLog.logWarning(logTag, "recordEvent e", e.getMessage());
        }
        // For SHARE_MEDIA.SINA the title slot gets two spaces and the invite sentence goes in the
        // description slot, the reverse of the QQ and WeChat helpers.
        ShareUtils.shareWebPage(InviteFriendActivity.this, shareListener, "  ", title, photoUrl, url, SHARE_MEDIA.SINA);
    }

    private void shareToWeixin(String title, String description, String url) {
        try {
            JSONObject params = new JSONObject();
            params.put("分享平台", "微信好友");
            UserUtils.trackEvent(this, "点击邀请好友", params);
        } catch (Exception e) {
            DebugLog.logWarning(logTag, "recordEvent e", e.getMessage());
        }
        ShareUtils.shareWebPage(InviteFriendActivity.this, shareListener, title, description, photoUrl, url, SHARE_MEDIA.WEIXIN);
    }

    private void shareToWeixinCircle(String title, String url) {
        try {
            JSONObject params = new JSONObject();
            params.put("分享平台", "朋友圈");
            UserUtils.trackEvent(this, "点击邀请好友", params);
        } catch (Exception e) {
            DebugLog.logWarning(logTag, "recordEvent e", e.getMessage());
        }
        // Only a title is sent here; the description is "".
        ShareUtils.shareWebPage(InviteFriendActivity.this, shareListener, title, "", photoUrl, url, SHARE_MEDIA.WEIXIN_CIRCLE);
    }

    private void shareToFacebook(String title, String url) {
        try {
            JSONObject params = new JSONObject();
            params.put("分享平台", "FaceBook");
            UserUtils.trackEvent(this, "点击邀请好友", params);
        } catch (Exception e) {
            DebugLog.logWarning(logTag, "recordEvent e", e.getMessage());
        }
        // Same layout as the circle share: a title, an empty description and the user photo as the
        // thumbnail.
        ShareUtils.shareWebPage(InviteFriendActivity.this, shareListener, title, "", photoUrl, url, SHARE_MEDIA.FACEBOOK);
    }

    private void initView() {
        // An exception here, such as wealth being null, is swallowed and shareUrl keeps its empty
        // default.
        try {
            shareUrl = UserCashMainActivity.wealth.getShare_url();
        } catch (Exception e) {

        }
        // The current user's photo becomes the thumbnail image for every web-page share.
        photoUrl = UserSession.currentUser.getPhoto();
        BaseUtils.initGrayToolbar(this, R.id.app_toolbar);
        getWindow().setBackgroundDrawableResource(R.color.transparent);
        ((TextView) findViewById(R.id.head_title)).setText("邀请好友");
        // The back button gets a second listener further down, this activity, so its click is
        // finally handled in the onClick switch.
        findViewById(R.id.backBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.head_title)).setTextColor(ContextCompat.getColor(this, R.color.text_main_color));
        findViewById(R.id.tv_hint).setVisibility(View.GONE);
        ruleText = findViewById(R.id.tv_regu);

        InviteWealthBean wealthBean = UserCashMainActivity.wealth;
        // The rule text is replaced only when wealth, its rule and the rule content are all
        // present and non-empty; otherwise the layout's own text stays.
        if (wealthBean != null && wealthBean.getRule() != null && !BaseUtils.isEmptyOrNull(UserCashMainActivity.wealth.getRule().getContent())) {
            ruleText.setText(UserCashMainActivity.wealth.getRule().getContent());
        }
        // The back icon is tinted a fixed dark grey so it shows up on the gray toolbar.
        Drawable wrappedDrawable = BaseUtils.tintDrawable(ContextCompat.getDrawable(this, R.drawable.selector_back_icon), ColorStateList.valueOf(Color.parseColor("#333333")));
        ((ImageView) findViewById(R.id.backBtn)).setImageDrawable(wrappedDrawable);
        findViewById(R.id.backBtn).setOnClickListener(this);
        layoutWx = findViewById(R.id.rl_wx);
        layoutWx.setOnClickListener(this);
        layoutContacts = findViewById(R.id.rl_contacts);
        layoutContacts.setOnClickListener(this);
        layoutQqFriend = findViewById(R.id.rl_qq_friend);
        layoutQqFriend.setOnClickListener(this);
        layoutWxCircle = findViewById(R.id.rl_wx_circle);
        layoutWxCircle.setOnClickListener(this);
        layoutQqZone = findViewById(R.id.rl_qq_zone);
        layoutQqZone.setOnClickListener(this);
        layoutWeibo = findViewById(R.id.rl_weibo);
        layoutWeibo.setOnClickListener(this);
        layoutFacebook = findViewById(R.id.rl_facebook);
        layoutFacebook.setOnClickListener(this);
        layoutPosterShare = findViewById(R.id.rl_poster_share);
        layoutPosterShare.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view's id; an id with no case here does nothing.
        switch (v.getId()) {
            case R.id.backBtn:
                finish();
                break;
            case R.id.rl_contacts:
                try {
                    JSONObject params = new JSONObject();
                    params.put("分享平台", "通信录好友");
                    UserUtils.trackEvent(this, "点击邀请好友", params);
                } catch (Exception e) {
                    DebugLog.logWarning(logTag, "recordEvent e", e.getMessage());
                }
                // The contacts entry opens InviteFriendListActivity instead of sharing, so it
                // never reaches shareListener or reportInvite.
                Intent intent = new Intent(InviteFriendActivity.this, InviteFriendListActivity.class);
                BaseUtils.startActivityWithAnim(InviteFriendActivity.this, intent);
                break;
            case R.id.rl_wx://微信好友
                // WeChat and QQ friend shares get a title plus a separate description; the circle,
                // QZONE, Weibo and Facebook cases below each get one combined sentence.
                shareToWeixin(UserSession.currentUser.getNickyname() + "送你一个红包，点击查收", getString(R.string.app_name) + "App撒钱啦，实实在在送现金！快来领取！", shareUrl);
                break;
            case R.id.rl_wx_circle://微信朋友圈
                shareToWeixinCircle(UserSession.currentUser.getNickyname() + "在" + getString(R.string.app_name) + "App送你现金红包，点击领取！", shareUrl);
                break;
            case R.id.rl_qq_friend:
                shareToQq(UserSession.currentUser.getNickyname() + "送你一个红包，点击查收", getString(R.string.app_name) + "App撒钱啦，实实在在送现金！快来领取！", shareUrl);
                break;
            case R.id.rl_qq_zone:
                shareToQzone(UserSession.currentUser.getNickyname() + "在" + getString(R.string.app_name) + "App送你现金红包，点击领取！", shareUrl);
                break;
            case R.id.rl_weibo:
                shareToWeibo(UserSession.currentUser.getNickyname() + "在" + getString(R.string.app_name) + "App送你现金红包，点击领取！", shareUrl);
                break;
            case R.id.rl_facebook:
                shareToFacebook(UserSession.currentUser.getNickyname() + "在" + getString(R.string.app_name) + "App送你现金红包，点击领取！", shareUrl);
                break;
            case R.id.rl_poster_share:
                try {
                    JSONObject params = new JSONObject();
                    params.put("分享平台", "海报");
                    UserUtils.trackEvent(this, "点击邀请好友", params);
                } catch (Exception e) {
                    DebugLog.logWarning(logTag, "recordEvent e", e.getMessage());
                }
                // Only the tracking event runs here; the poster itself arrives asynchronously
                // through requestPoster and showPoster.
                requestPoster();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout has to be set before initView, because initView looks up every view with
        // findViewById.
        setContentView(R.layout.activity_invite_friend);
        initView();
    }

    /**
     * 加载海报图片并打开海报分享页
     */
    public void showPoster(Message msg) {
        // Hidden before the outcome is checked, so the spinner goes away whether the poster
        // request succeeded or failed.
        hideProgressBar();
        if (msg.what == MSG_POSTER_OK) {
            // The poster version from wealth is appended as a query string, so a new version gives
            // a new address: poster "p.png" with version 3 gives "p.png?3".
            InviteWealthBean wealthBean = UserCashMainActivity.wealth;
            String url = wealthBean != null ? msg.obj + "?" + wealthBean.getPoster_version() : String.valueOf(msg.obj);
            GlideHelper.with(this).asBitmap().load(url).fitCenter().diskCacheStrategy(DiskCacheStrategy.ALL).error(R.drawable.base_load_default_img).into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                    // Nothing is passed in the intent; the image travels through the static
                    // posterBitmap, which is assigned before the next screen starts.
                    posterBitmap = resource;
                    Intent intent = new Intent(InviteFriendActivity.this, SharePosterActivity.class);
                    BaseUtils.startActivityWithAnim(InviteFriendActivity.this, intent);
                }
            });
        }
    }
}
