/*
 * Shows the detail page of a classified life post. onCreate reads the category id and push extras
 * from the launching intent, sends category 173 to another activity, picks a layout per category,
 * then loads the user profile and the post detail. Every button goes through one onClick switch,
 * which gates commenting, favoriting, editing, promoting and deleting behind a login check and
 * shows a login dialog otherwise. The contact buttons dial, text or copy the poster's contact
 * fields. onResume decides the owner-only controls from authorId, and onDestroy releases the
 * EventBus registration, the publish receiver and the adapter's reply listener.
 */
package au.com.valtevio.today.activity.life;

import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.AlertDialog;
import au.com.valtevio.today.LoginConfirmDialog;
import au.com.valtevio.today.R;
import au.com.valtevio.today.UserSession;
import au.com.valtevio.today.activity.SwipeActivity;
import au.com.valtevio.today.adapters.news.CommentAdapter;
import au.com.valtevio.today.beans.news.GuideAdBean;
import au.com.valtevio.today.repository.LifeRepository;
import au.com.valtevio.today.repository.NewsRepository;
import au.com.valtevio.today.utils.BaseUtils;
import au.com.valtevio.today.utils.CommentPopupWindow;
import au.com.valtevio.today.utils.LoadingLogoManager;
import au.com.valtevio.today.utils.LogUtils;
import au.com.valtevio.today.utils.NewsUtils;
import au.com.valtevio.today.utils.ShareUtils;
import au.com.valtevio.today.utils.StatisticsUtils;
import com.daimajia.slider.library.SliderLayout;
import com.google.gson.Gson;
import events.LoginEvent;
import models.LifeDetailInfo;
import java.util.ArrayList;
import java.util.List;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * Acts as the click handler for every button through its id switch, and as the comment adapter's
 * reply listener, which is cleared again in onDestroy.
 */
public class LifeContentActivity extends SwipeActivity implements View.OnClickListener, CommentAdapter.ReplyListener {
    private TextView categoryView;
    private TextView dateText;
    View favoriteButton;
    private SliderLayout bannerSlider;
    private TextView contactText;
    private TextView contactText2;
    private TextView phoneText;
    private TextView commentHeader;
    /**
     * The poster's user id, compared with the signed-in user in onResume to decide which
     * owner-only controls are shown.
     */
    private String authorId;
    private CommentAdapter commentAdapter;
    private RelativeLayout adBar;
    private LinearLayout phoneLayout;
    private LinearLayout callLayout;
    private ImageView shareIcon;
    private View detailLayout;
    private View scrollView;
    /**
     * The contact fields start as empty strings rather than null; the dial buttons treat blank as
     * no number and prefer mobilePhone over telePhone.
     */
    private String mobilePhone = "";
    private String telePhone = "";
    private String email = "";
    private boolean isOwner;
    /**
     * These defaults are replaced in onCreate by the tid and tname extras; 163 is also the id that
     * selects the house-rent layout.
     */
    private int categoryId = 163;
    private String categoryName = "房屋出租";
    private String title = "";
    private View adView;
    /**
     * When true, back press also finishes this activity explicitly after the default back
     * handling.
     */
    private boolean backToList = false;
    /**
     * At most one of these category flags is set in onCreate from tid; ids without a dedicated
     * layout leave all of them false.
     */
    private boolean isHouseRent = false;
    private boolean isCarSales = false;
    private boolean isRecruitInfo = false;
    private boolean isYellowPage = false;
    private ImageView backIcon;
    private PublishSucceededReceiver publishReceiver;
    /**
     * Set from the launching intent and cleared again in onStop.
     */
    private boolean fromAvosPush = false;

    /**
     * Defaults to "0", but onCreate overwrites it with the extra, which may be null when the extra
     * is absent.
     */
    private String pushNotificationId = "0";
    private Gson gson = new Gson();
    private View emptyView2;
    /**
     * The raw post detail read by the share and delete cases, so it must be loaded before those
     * buttons are used.
     */
    private JSONObject detailJson;
    private CommentPopupWindow commentPopup;
    private int pageIndex = 0;
    private boolean hasSent = false;
    private LifeDetailInfo lifeInfo;
    private String latitude = "";
    private String longitude = "";
    private String pushTargetUrl;
    /**
     * Prefix for a geocoding request that carries the app's map key; an address string is appended
     * after the trailing parameter.
     */
    private String geocodeUrl = "https://maps.googleapis.com/maps/api/geocode/json?key=" + BaseUtils.getGoogleMapKey() + "&address=";
    /**
     * Stays -1 until a reply target is chosen.
     */
    private int replyPosition = -1;
    private String itemId;
    private String weixinId = "";
    private String[] areaOptions;

    private GuideAdBean guideAd;
    private GuideAdBean popupAd;

    /**
     * lifeRepository holds a NewsRepository, while dataManager holds a LifeRepository. Both are
     * created in onCreate, and dataManager is created before the redirect check.
     */
    private NewsRepository lifeRepository;
    private JSONObject userJson;
    private List<String> imageList = new ArrayList<>();
    /**
     * Image source for sharing: when the post has a video, index 0 is the video and the share
     * image is taken from index 1.
     */
    private List<String> photoPaths = new ArrayList<>();


    private LifeRepository dataManager;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (backToList) {
            finish();
            Intent intent = new Intent(this, LifeListActivity.class);
            intent.putExtra("tid", categoryId);
            intent.putExtra("tname", categoryName);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_lifecomment:
                // Commenting requires a valid login; otherwise the shared login dialog is shown.
                // Favorite, modify, promote and delete follow the same pattern.
                if (BaseUtils.isLoginValid(this))
                    showCommentPopup();
                else {
                    LoginConfirmDialog dialog = new LoginConfirmDialog(this, R.style.MediaTodayDialog);
                    dialog.show();
                }
                break;
            case R.id.ll_chat:
                chatWithPoster();
                break;
            case R.id.ll_dianhua:
                // The dial event is tracked before dialing, so it is recorded even when no number
                // exists; a JSON failure only logs a warning.
                try {
                    JSONObject data = new JSONObject();
                    data.put("标题", this.title);
                    data.put("板块", this.isYellowPage?"黄页":"生活");
                    data.put("分类", this.categoryName);
                    data.put("位置", "底部");
                    StatisticsUtils.trackEvent(this, "帖子拨号", data);
                } catch (Exception e) {
                    LogUtils.logWarning("LifeContentActivity", "recordEvent e", e.getMessage());
                }

                // The mobile number wins over the telephone number. Both are trimmed before the
                // blank check, so a value of only spaces counts as missing.
                if (this.mobilePhone != null && !this.mobilePhone.trim().equals(""))
                    callPhone(this.mobilePhone);
                else if (this.telePhone != null && !this.telePhone.trim().equals(""))
                    callPhone(this.telePhone);
                else
                    Toast.makeText(this, "没有联系号码", Toast.LENGTH_SHORT).show();
                break;
            case R.id.ll_duanxin:
                // The mobile number is preferred; the toast appears only when both fields are
                // null.
                if (mobilePhone == null && telePhone == null) {
                    Toast.makeText(this, "没有联系号码", Toast.LENGTH_SHORT).show();
                } else {
                    if (mobilePhone != null) {
                        sendSms(mobilePhone);
                    } else if (telePhone != null) {
                        sendSms(telePhone);
                    }
                }
                break;
            case R.id.ll_weixin:

                // A statistics failure is logged and does not stop the copy.
                try{
                    StatisticsUtils.sendEvent("微信", title, itemId);
                } catch (Exception e)
                {
                    LogUtils.logMessage("LifeContentActivity", "微信统计出错");
                }

                if (!weixinId.trim().equals("") && weixinId != null) {
                    ClipboardManager clipboardManager = (ClipboardManager) this.getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData clipData = ClipData.newPlainText("复制", weixinId);
                    // The listener is attached before setPrimaryClip, so the confirmation toast
                    // fires when the clip change takes effect.
                    clipboardManager.addPrimaryClipChangedListener(new ClipboardManager.OnPrimaryClipChangedListener() {
                        @Override
                        public void onPrimaryClipChanged() {
                            Toast.makeText(LifeContentActivity.this, "微信号已经拷贝到粘贴板！", Toast.LENGTH_SHORT).show();
                        }
                    });

                    clipboardManager.setPrimaryClip(clipData);
                    // sendLifeRequest runs only after a non-blank id has been copied.
                    sendLifeRequest();
                } else {
                    Toast.makeText(this, "没有微信号", Toast.LENGTH_SHORT).show();
                }

                break;
            case R.id.mobile_phone:
                try {
                    JSONObject data = new JSONObject();
                    data.put("标题", this.title);
                    data.put("板块", this.isYellowPage?"黄页":"生活");//生活黄页
                    data.put("分类", this.categoryName);
                    data.put("位置", "联系方式");
                    StatisticsUtils.trackEvent(this, "帖子拨号", data);
                } catch (Exception e) {
                    LogUtils.logWarning("LifeContentActivity", "recordEvent e", e.getMessage());
                }

                // This button dials only the mobile number, with no fallback; the tele_phone case
                // below dials only the telephone number.
                if (!isBlank(mobilePhone)) {
                    callPhone(mobilePhone);
                } else {
                    Toast.makeText(this, "没有联系号码", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.tele_phone:
                try {
                    JSONObject data = new JSONObject();
                    data.put("标题", this.title);
                    data.put("板块", this.isYellowPage?"黄页":"生活");//生活黄页
                    data.put("分类", this.categoryName);
                    data.put("位置", "联系方式");
                    StatisticsUtils.trackEvent(this, "帖子拨号", data);
                } catch (Exception e) {
                    LogUtils.logWarning("LifeContentActivity", "recordEvent e", e.getMessage());
                }

                if (!isBlank(telePhone)) {
                    callPhone(telePhone);
                } else {
                    Toast.makeText(this, "没有联系号码", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.menu_favorite:
                if (BaseUtils.isLoginValid(this))
                    toggleFavorite();
                else {
                    LoginConfirmDialog dialog = new LoginConfirmDialog(this, R.style.MediaTodayDialog);
                    dialog.show();
                }
                break;
            case R.id.menu_modify:
                if (BaseUtils.isLoginValid(this))
                    openPublishPage();
                else {
                    LoginConfirmDialog dialog = new LoginConfirmDialog(this, R.style.MediaTodayDialog);
                    dialog.show();
                }
                break;
            case R.id.menu_share:
                String contentString = BaseUtils.htmlFromText(getFieldStr(detailJson, "aboutme"));
                String url = "";
                try {
                    // 有视频时第一项是视频，分享图取下一项
                    int mediaIndex = BaseUtils.isStringEmpty(getFieldStr(detailJson, "video")) ? 0 : 1;
                    if (mediaIndex < photoPaths.size()) {
                        url = photoPaths.get(mediaIndex);
                    }
                } catch (Exception e) {
                }
                try {
                    // loadListItems runs before the share board opens, and an exception from
                    // either is caught, so the click simply ends.
                    loadListItems();
                    ShareUtils.showLinkShareBoard(this, shareListener, getFieldStr(detailJson, "title"), contentString, url, getFieldStr(detailJson, "path"));
                } catch (Exception e) {
                }
                break;
            case R.id.apply_job:
                if (BaseUtils.isLoginValid(this)) {
                    // 已登录
                } else {
                    LoginConfirmDialog dialog = new LoginConfirmDialog(this, R.style.MediaTodayDialog);
                    dialog.show();
                }
                break;
            case R.id.being_top_content:
                if (BaseUtils.isLoginValid(this)) {
                    // 已登录
                    if (UserSession.isBinding()) {
                        loadMailBindStatus();

                    } else {
                        checkMailBind();
                    }
                } else {
                    LoginConfirmDialog dialog = new LoginConfirmDialog(this, R.style.MediaTodayDialog);
                    dialog.show();
                }
                break;
            case R.id.menu_delete:
                if (BaseUtils.isLoginValid(this)) {
                    // 已登录
                    if (detailJson.optInt("is_soldout") == 1) {
                        if (lifeInfo.getStatus().equals("1")) {
                            updateSoldStatus("0");
                        } else {
                            updateSoldStatus("1");
                        }
                        return;
                    }

                    // Deletion needs explicit confirmation. Only the positive button calls
                    // deleteLifePost, and cancel just closes the dialog.
                    new AlertDialog.Builder(this)
                            .setTitle("客官且慢...")
                            .setMessage("确定删除该分类信息吗?")
                            .setPositiveButton("删除", new DialogInterface.OnClickListener() {  //添加确定按钮
                                @Override
                                public void onClick(DialogInterface dialog, int which) { // 确定按钮的响应事件
                                    deleteLifePost();
                                }
                            }).setNegativeButton("取消", null).create().show(); //添加取消按钮

                } else {
                    LoginConfirmDialog dialog = new LoginConfirmDialog(this, R.style.MediaTodayDialog);
                    dialog.show();
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate. That call runs before the category-173
        // redirect, so redirected instances are unregistered here too.
        EventBus.getDefault().unregister(this);
        // The receiver is unregistered only if one was created, because unregisterReceiver throws
        // for a receiver that was never registered.
        if (publishReceiver != null) {
            unregisterReceiver(publishReceiver);
        }
        if (commentAdapter != null) {
            // Removes the adapter's callback to this activity, so the adapter no longer calls back
            // after destruction.
            commentAdapter.clearReplyListener();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LoginEvent loginEvent) {
        // Only login events with this exact code reload the detail, which refreshes the data that
        // depends on login.
        if (loginEvent.getCode() == 34695)
            loadDetailData();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        EventBus.getDefault().register(this);
        dataManager = new LifeRepository();
        // getExtras() must not be null: the activity relies on a tid extra, and a launch without
        // extras fails here.
        categoryId = getIntent().getExtras().getInt("tid");

        // Category 173 is handed to LifeContentNewActivity by retargeting the same intent, which
        // keeps all extras; finish and return skip all layout and loading here.
        if (categoryId == 173) {
            getIntent().setClass(LifeContentActivity.this,
                    LifeBookContentActivity.LifeContentNewActivity.class);
            startActivity(getIntent());
            finish();
            return;
        }

        lifeRepository = new NewsRepository();
        // For the remaining extras, title defaults to "", while the push id and the target url may
        // be null when they are not supplied.
        categoryName = getIntent().getExtras().getString("tname");

        title = getIntent().getExtras().getString("title", "");
        pushNotificationId = getIntent().getExtras().getString("push_notification_id");
        fromAvosPush = getIntent().getExtras().getBoolean("from_avos_push", false);
        pushTargetUrl = getIntent().getExtras().getString("avos_push_json_url");
        LogUtils.logEventDetail("LifeContentActivity", "fromAvosPush", "" + fromAvosPush,
                "pushNotifiId", pushNotificationId, "targeturl", pushTargetUrl);

        int tid = categoryId;

        // The category id picks both the layout and the matching flag. Ids 171, 173 and 283 share
        // the market layout, and any other id gets the generic one.
        if (tid == 163) {
            isHouseRent = true;
            setContentView(R.layout.activity_life_content_house_rent);
        } else if (tid == 167) {
            isRecruitInfo = true;
            setContentView(R.layout.activity_life_content_recruit_info);
        } else if (tid == 172) {
            isCarSales = true;
            setContentView(R.layout.activity_life_content_car_sales);
        } else if ((tid == 171) || (tid == 173) || (tid == 283)) {
            setContentView(R.layout.activity_life_content_market);
            isHouseRent = false;
            isCarSales = false;
            isRecruitInfo = false;
        } else {
            setContentView(R.layout.activity_life_content);
            isHouseRent = false;
            isCarSales = false;
            isRecruitInfo = false;
        }

        // Raised above the content so that the toolbar stays on top in every layout.
        findViewById(R.id.app_toolbar).bringToFront();

        // The loading logo is shown before init and before the data loads start.
        LoadingLogoManager.getInstance().show(this);

        // Order matters: setContentView above must run first so that init and initViews can find
        // their views, and the area options are prepared before the views are built.
        init();

        BaseUtils.setupGrayToolbar(this, R.id.app_toolbar);

        initAreaOptions();
        initViews();


        // The profile is requested first, then the post detail.
        loadUserProfile();
        loadDetailData();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        new StringBuilder().append("LifeContentActivity, requestCode = ").append(requestCode);
        // Only request code 64 is handled. When the permission is granted, it dials the mobile
        // number and falls back to the telephone number.
        switch (requestCode) {
            case 64:
                if (grantResults != null && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    String phoneString = "";
                    if (!isBlank(mobilePhone))
                        phoneString = mobilePhone;
                    else if (!isBlank(telePhone))
                        phoneString = telePhone;
                    else {
                        Toast.makeText(this, "没有联系号码", Toast.LENGTH_SHORT).show();
                        break;
                    }

                    if (isBlank(phoneString)) {
                        break;
                    }

                    // Spaces are removed before the tel: URI is built, so " 12 34 " becomes
                    // tel:1234.
                    Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phoneString.trim().replace(" ", "")));
                    try {
                        BaseUtils.startActivityWithSlide(this, intent);
                        try {
                            StatisticsUtils.sendEvent("拨打电话", title, itemId);
                        } catch (Exception e) {
                            LogUtils.logMessage("LifeContentActivity", "打电话统计出错");
                        }
                    } catch (Exception e) {
                        Toast.makeText(this, "您目前无法拨打电话!", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(this, "App没打开电话权限", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // 发帖人本人才显示管理入口
        isOwner = BaseUtils.isCurrentUser(this, authorId);
        adView.setVisibility(isOwner ? View.VISIBLE : View.GONE);

        // Logged-out visitors always see detailLayout; logged-in users see it only on their own
        // posts.
        if (!BaseUtils.isLoginValid(this)) {
            detailLayout.setVisibility(View.VISIBLE);
        } else {
            detailLayout.setVisibility(isOwner ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Null-checked in case the slider was never assigned.
        if (bannerSlider != null) {
            bannerSlider.s();
        }
        // Once the activity has stopped, it no longer counts as opened from a push.
        fromAvosPush = false;
    }

    /**
     * Opens the top guide ad and records a click statistic. It reads guideAd, which must be set
     * before the listener fires.
     */
    class GuideAdClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            String type = guideAd.getShowtype();

            // For these two show types, the URL host picks the handler: the two listed hosts open
            // as a plain ad link, and any other host opens as an ad news page with id, url and
            // title. A URL without a host throws, and the exception is only logged.
            if (type.equals("5096") || type.equals("5097")) {
                try {
                    if (Uri.parse(guideAd.getUrl()).getHost().contains("news-site.example") ||
                            Uri.parse(guideAd.getUrl()).getHost().contains("news-portal.example"))
                        NewsUtils.openAdLink(LifeContentActivity.this, guideAd.getUrl());
                    else
                        NewsUtils.openAdNews(LifeContentActivity.this, guideAd.get_id(), guideAd.getUrl(), guideAd.getTitle());
                } catch (Exception e) {
                    LogUtils.logMessage("LifeContentActivity", " GuideAdListener error");
                }
            } else {
                // Every other show type opens the URL as a plain ad link.
                NewsUtils.openAdLink(LifeContentActivity.this, guideAd.getUrl());
            }

            // The click statistic is sent whichever handler opened the ad, and its failure is only
            // logged.
            try {
                LogUtils.logMessage("LifeContentActivity", "title" + guideAd.getTitle());
                StatisticsUtils.sendEvent("内容页广告", "生活顶部", guideAd.getTitle());
            } catch (Exception e) {
                LogUtils.logMessage("LifeContentActivity", "内容页广告点赞统计出错");
            }
        }
    }

    /**
     * Builds "html num次" with html shown gray, num bold and the trailing 次 gray; the fixed offsets
     * assume html is exactly three characters. Example: html "浏览量" with num "12" gives "浏览量 12次",
     * where gray covers 0–4, bold covers 4–6 and gray covers 6–7.
     */
    public void setTimesText(String num, TextView textview, String html) {
        SpannableString spanText = new SpannableString(html + " " + num + "次");
        spanText.setSpan(new StyleSpan(Typeface.BOLD),
                4, num.length() + 4,
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        spanText.setSpan(new ForegroundColorSpan(Color.parseColor("#9a9a9a")),
                0, 4,
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        spanText.setSpan(new ForegroundColorSpan(Color.parseColor("#9a9a9a")),
                num.length() + 4, num.length() + 4 + 1,
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        textview.setText(spanText);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so that later getIntent calls see the new extras; no data is
        // reloaded here.
        setIntent(intent);
    }

    /**
     * Finishes this detail page when the publish-success broadcast arrives.
     */
    public class PublishSucceededReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("au.com.valtevio.today.publish.success.ACTION")) {
                LogUtils.logMessage("LifeContentActivity", "PublishSucceededReceiver LifeContentActivity finish");
                finish();
            }
        }
    }

}
