/*
 * Shows one classified post in the life or yellow-page section and runs its actions: status
 * lookup, favouriting, chat, phone and SMS, comments, reporting, status changes, and one-off guide
 * and warning dialogs. init() must run first, because it reads itemId, lifeType and isYellowPage
 * from the intent, and every request builder depends on them. Network results are not handled
 * inline; each subscriber wraps its JSON response in a Message with a numeric what code and passes
 * it to dispatchMessage. Methods that read lifeInfo or detailJson need the post detail to be
 * loaded first. The guide dialogs share the "novice_guide_name" preferences file.
 */
package au.com.valtevio.today.activity.life;

import android.Manifest;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import au.com.valtevio.today.AppSettings;
import au.com.valtevio.today.LoginConfirmDialog;
import au.com.valtevio.today.R;
import au.com.valtevio.today.UserSession;
import au.com.valtevio.today.activity.PolicemanActivity;
import au.com.valtevio.today.activity.SwipeActivity;
import au.com.valtevio.today.activity.news.CommentListActivity;
import au.com.valtevio.today.adapters.news.CommentAdapter;
import au.com.valtevio.today.beans.comment.CommentBean;
import au.com.valtevio.today.beans.life.ChatBean;
import au.com.valtevio.today.beans.news.GuideAdBean;
import au.com.valtevio.today.glide.GlideHelper;
import au.com.valtevio.today.repository.LifeRepository;
import au.com.valtevio.today.repository.NewsRepository;
import au.com.valtevio.today.server.ErrorToastSubscriber;
import au.com.valtevio.today.utils.BaseUtils;
import au.com.valtevio.today.utils.ChatUtils;
import au.com.valtevio.today.utils.CityUtils;
import au.com.valtevio.today.utils.CommentPopupWindow;
import au.com.valtevio.today.utils.DebugLog;
import au.com.valtevio.today.utils.LifeUtils;
import au.com.valtevio.today.utils.NewsUtils;
import au.com.valtevio.today.utils.StatisticsUtils;

import events.LoginEvent;

import entities.LifeDetailInfo;
import com.bumptech.glide.request.target.n_2;
import com.bumptech.glide.request.transition.Transition;
import io.reactivex.android.schedulers.AndroidSchedulers;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * 生活详情页
 */
public class LifeContentActivity extends SwipeActivity implements View.OnClickListener, CommentAdapter.ReplyListener {

    private static final int FLAG_IMMERSIVE = 0x00000400;

    private View topBar;

    private ImageView backIcon;
    private TextView categoryView;

    /**
     * Kept in step with favoriteIcon: toggleFavorite flips both selections together, so the two
     * controls always show the same state.
     */
    View favoriteButton;
    private View bottomBar;

    private TextView tvHit;
    private String lastPhone, cityText = "", cityName = "";
    private TextView phoneText;
    private LinearLayout callLayout, phoneLayout;

    private RelativeLayout adBar;
    private LifeDetailInfo lifeInfo; // 生活详情页内容实体

    private String contact = "", contactPhone = "";
    private TextView contactText;
    /**
     * Defaults to 163. init derives lifeType from this value when no life_type extra is given, and
     * showDefraudDialog only acts for 163, 164 and 167.
     */
    private int categoryId = 163; // 分区id
    private String categoryName = "房屋出租"; // 板块名
    private String title = ""; // 帖子标题
    private long lifeId; // 帖子ID
    private String itemId, authorId; // 帖子唯一ID，帖子发布者ID
    private String memberName = "", memberPhoto = ""; // 发布者名称，发布者头像
    private CommentPopupWindow commentPopup;

    private boolean backToList = false; // 是否从发帖进入

    private boolean isFavorite, isFromHistory = false; // 是否从历史记录进入
    private String changedTime = "0";
    private boolean isYellowPage = false; // 是否为黄页生活帖

    private boolean fromAvosPush = false; // 是否由推送打开

    private boolean hasSent = false;

    /**
     * The URL ends with the address parameter, so a caller appends the address text directly to
     * this string.
     */
    private String geocodeUrl = "https://maps.googleapis.com/maps/api/geocode/json?key=" + BaseUtils.getMapsApiKey() + "&address=";

    private double latitude2 = 0d;
    private double longitude2 = 0d;

    private CommentAdapter commentAdapter;
    /**
     * Holds -1 when no reply target is set; onCommentSuccess resets it to -1 after each successful
     * post.
     */
    private int replyPosition = -1;
    private List<Map<String, Object>> dataList = new ArrayList<>();

    private GuideAdBean guideAd;
    private GuideAdBean popupAd; // 浮层广告

    private String lifeType = "rent"; // 生活帖类型
    private String flagValue = "0";

    /**
     * This list is the one handed to commentAdapter.updateComments in onCommentSuccess.
     */
    private List<CommentBean> comments = new ArrayList<>();

    private ImageView favoriteIcon;
    private InputMethodManager imm;
    boolean canComment = true;

    /**
     * Separate from commentPopup. onCommentSuccess clears this window's content and uses its edit
     * text to hide the soft keyboard.
     */
    public CommentPopupWindow cacheSettings;

    /**
     * Despite the names, this NewsRepository handles favourites (keepUserAdd), while dataManager,
     * a LifeRepository, handles topic status and deleteUserTopic.
     */
    private NewsRepository lifeRepository;
    private LifeRepository dataManager;

    /**
     * changeStatus reads "classify" from this object, so it must be non-null before that method
     * runs.
     */
    private JSONObject detailJson;

    /**
     * Asks the server for the post's status using the session token, device id, item id and a
     * type. A yellow-page post always sends "yellowpage" as the type, whatever lifeType holds. The
     * status parameter is fixed at "-1".
     */
    private void fetchLifeDetail() {
        String topic = isYellowPage ? "yellowpage" : lifeType;
        Map<String, String> map = new HashMap<>();
        map.put("token", UserSession.token);
        map.put("sbID", BaseUtils.getImei(this));
        map.put("id", itemId);
        map.put("type", topic);
        map.put("status", "-1");
        dataManager.getTopicStatus(map)
                .m4(AndroidSchedulers.mainThread())
                .e(new ErrorToastSubscriber<JSONObject>(this, getDestroyPresenter()) {
                    @Override
                    protected void active(JSONObject response) {
                        // The response is not parsed here; it travels as message.obj with what 39,
                        // and dispatchMessage decides how to handle it.
                        Message message = new Message();
                        message.obj = response;
                        message.what = 39;
                        LifeContentActivity.this.dispatchMessage(message);
                    }
                });
    }

    /**
     * Sends a favourite request for the current post with the same type rule as fetchLifeDetail.
     */
    private void toggleFavorite() {
        String topic = isYellowPage ? "yellowpage" : lifeType;
        Map<String, String> map = new HashMap<>();
        map.put("token", UserSession.token);
        map.put("sbID", BaseUtils.getImei(this));
        map.put("nid", itemId);
        map.put("type", topic);
        // Both selections are flipped before the request is sent, so the UI changes immediately
        // rather than waiting for the server.
        favoriteIcon.setSelected(!favoriteIcon.isSelected());
        favoriteButton.setSelected(!favoriteButton.isSelected());
        lifeRepository.keepUserAdd(map, this)
                .e(new ErrorToastSubscriber<JSONObject>(this) {
                    @Override
                    protected void active(JSONObject response) {
                        // Any exception from dispatching the response or posting the event is
                        // logged as a warning and swallowed, so the subscriber never rethrows.
                        try {
                            Message message = new Message();
                            message.obj = response;
                            message.what = 57;
                            LifeContentActivity.this.dispatchMessage(message);
                            // Sent through EventBus so subscribers elsewhere in the app learn
                            // about the change. The response itself goes to dispatchMessage with
                            // what 57.
                            LoginEvent repostEvent = new LoginEvent(2183);
                            EventBus.getDefault().post(repostEvent);
                        } catch (Exception e) {
                            DebugLog.logWarning("LifeContentActivity", "收藏失败 e", e.getMessage());
                        }
                    }
                });
    }

    /**
     * Reads the post identity and entry flags from the intent extras. getExtras() must be
     * non-null, or the first line throws.
     */
    private void init() {
        itemId = getIntent().getExtras().getString("_id");
        lifeType = getIntent().getExtras().getString("life_type");
        // If no type arrives, it falls back to the key for categoryId. With the default 163, that
        // is CityUtils.getCategoryKey(163).
        if (isBlank(lifeType)) {
            lifeType = CityUtils.getCategoryKey(categoryId);
        }
        flagValue = getIntent().getExtras().getString("life_position_flag");
        isYellowPage = getIntent().getExtras().getBoolean("from_yellow_page");
        // The type overrides the flag. For example, life_type "yellowpage" with from_yellow_page
        // false still sets isYellowPage to true, so later requests send type "yellowpage".
        if (lifeType.equals("yellowpage")) {
            isYellowPage = true;
        }
        DebugLog.logEventDetail("LifeContentActivity", "init mTid", "" + categoryId, "_id", "" + itemId, "lifetype", lifeType); // 打印出相关的Log
        backToList = getIntent().getExtras().getBoolean("fromPublish");
        isFromHistory = getIntent().getExtras().getBoolean("fromHistory");
        // 推送数据分析
        if (fromAvosPush) {
            try {
                StatisticsUtils.sendEvent("打开推送", "帖子推送", title);
            } catch (Exception e) {
                DebugLog.logMessage("LifeContentActivity", "打开html推送统计出错");
            }
        }
        try {
            String sectionName = "";
            // Maps the type key to a section label for the statistics event. Keys not listed, such
            // as "yellowpage", leave sectionName at its initial value, and the event is still
            // sent.
            switch (lifeType) {
                case "rent": // 房屋出租
                    sectionName = "房屋出租";
                    break;
                case "forrent": // 房屋求租
                    sectionName = "房屋求租";
                    break;
                case "jobinfo": // 招聘信息
                    sectionName = "招聘信息";
                    break;
                case "business": // 生意转让
                    sectionName = "生意转让";
                    break;
                case "pet_market": // 宠物交易
                    sectionName = "宠物交易";
                    break;
                case "market": // 交易市场
                    sectionName = "交易市场";
                    break;
                case "cars": // 汽车买卖
                    sectionName = "汽车买卖";
                    break;
                case "book": // 教科书
                    sectionName = "教科书";
                    break;
                case "dating": // 同城交友
                    sectionName = "同城交友";
                    break;
                case "news": // 新闻
                    sectionName = "新闻";
                    break;
                case "takeaway": // 外卖
                    sectionName = "外卖";
                    break;
            }
            StatisticsUtils.sendEvent(sectionName, title, itemId);
        } catch (Exception e) {
            DebugLog.logMessage("LifeContentActivity", "生活详情页统计出错");
        }
        // Runs last, after every intent extra has been read.
        checkCollected();
    }

    /**
     * Builds the type from the post's "classify" value. "282" maps to "takeaway"; any other value
     * is parsed as an int and passed to CityUtils.getCategoryKey. For example, "164" gives
     * getCategoryKey(164). A non-numeric classify throws NumberFormatException before any request
     * is made. Both detailJson and lifeInfo must already be loaded.
     */
    private void changeStatus(final String status) {
        String paramsLifeType = "";
        if (detailJson.optString("classify").equals("282")) {
            paramsLifeType = "takeaway";
        } else {
            paramsLifeType = CityUtils.getCategoryKey(Integer.parseInt(detailJson.optString("classify")));
        }
        Map map = new HashMap();
        map.put("domain_id", AppSettings.cityId + "");
        map.put("id", lifeInfo.get_id());
        map.put("type", paramsLifeType);
        map.put("status", status);
        Map head = new HashMap();
        head.put("sbID", BaseUtils.getImei(this));
        head.put("version", "202211263");
        head.put("sbtype", "2");
        head.put("token", UserSession.token);
        // The progress bar shown here is hidden on both success and error, so a failed request
        // never leaves it on screen.
        showProgressBar(false, true, "");
        dataManager.deleteUserTopic(map)
                .m4(AndroidSchedulers.mainThread())
                .e(new ErrorToastSubscriber<JSONObject>() {
                    @Override
                    protected void active(JSONObject response) {
                        LifeContentActivity.this.showOkTipsDialog(response.optString("msg"));
                        // Posted after a successful change so the personal list refreshes.
                        EventBus.getDefault().post(new LoginEvent(37016));//刷新个人列表
                        LifeContentActivity.this.hideProgressBar();
                    }

                    @Override
                    public void onError(Throwable t) {
                        LifeContentActivity.this.hideProgressBar();
                        super.onError(t);
                    }
                });
    }

    /**
     * The analytics event is recorded before any check, so it fires even when the chat is refused.
     */
    private void chatWithPoster() {
        try {
            JSONObject json = new JSONObject();
            json.put("当前城市", CityUtils.getCityNameByCode(AppSettings.cityId));
            json.put("标题", title);
            json.put("板块", isYellowPage ? "黄页" : "生活");
            json.put("分类", categoryName);
            StatisticsUtils.trackEvent(this, "点击交谈", json);
        } catch (Exception e) {
            DebugLog.logWarning("LifeContentActivity", "recordEvent e", e.getMessage());
        }
        // An empty author id or "0" counts as anonymous. In that case the user gets a toast and
        // nothing else happens, not even the login check.
        if (TextUtils.isEmpty(authorId) || authorId.equals("0")) {
            Toast.makeText(this, "对方为匿名用户，不可直接交谈", Toast.LENGTH_SHORT).show();
            return;
        }
        if (BaseUtils.isLoginValid(this)) {
            // The poster is added to the stored contacts only when their uid is not already there,
            // which prevents duplicates. The bean list is loaded again for the add, so the
            // freshest copy is extended. The chat target comes from lifeInfo.getUid(), not
            // authorId, so lifeInfo must be loaded.
            if (!LifeUtils.hasChatBean(LifeUtils.loadChatBeans(this), lifeInfo.getUid())) {
                ChatBean bean = new ChatBean();
                bean.setMemberUid(lifeInfo.getUid());
                bean.setMemberName(memberName);
                bean.setMemberPhoto(memberPhoto);
                LifeUtils.addChatContact(this, LifeUtils.loadChatBeans(this), bean);
            }
            ChatUtils.openChat(this, lifeInfo.getUid(), memberName, memberPhoto, "LifeContentActivity");
            // sendLifeRequest runs only after the chat screen has been started, and only for
            // logged-in users.
            sendLifeRequest();
            // 私信数据分析
            try {
                StatisticsUtils.sendEvent("私信", title, itemId);
            } catch (Exception e) {
                DebugLog.logMessage("LifeContentActivity", "私信统计出错");
            }
        } else {
            new LoginConfirmDialog(this, R.style.MediaTodayDialog).show();
        }
    }

    private void openCommentList() {
        // Yellow-page posts use comment type "yellowpage"; all other posts use "bread".
        String commentType = isYellowPage ? "yellowpage" : "bread";
        Intent intent = new Intent(this, CommentListActivity.class);
        intent.putExtra("_id", itemId);
        intent.putExtra("tid", categoryId);
        intent.putExtra("news_tab_name", "帖子详情");
        intent.putExtra("title", title);
        intent.putExtra("life_type", lifeType);
        intent.putExtra("comment_type", commentType);
        intent.putExtra("uid", lifeInfo.getUid());
        BaseUtils.startActivityWithSlide(this, intent);
    }

    /**
     * Shows a full-screen anti-fraud notice at most once every 14 days per category, and returns
     * whether it was shown. The preference key is the category id, and its value is the
     * millisecond time of the last dismissal.
     */
    private boolean showDefraudDialog() {
        if (categoryId != 163 && categoryId != 164 && categoryId != 167) {
            return false;
        }
        final SharedPreferences sharedPreferences = this.getSharedPreferences("novice_guide_name",
                Context.MODE_PRIVATE);
        String longValue = sharedPreferences.getString("" + categoryId, "");
        if (!isBlank(longValue)) {
            long lastTime = Long.valueOf(longValue);
            long nowTime = System.currentTimeMillis();
            // Integer division truncates to whole days. A dismissal 13.9 days ago gives 13, so
            // nothing is shown; one 20 days ago gives 20, so the dialog appears. A stored value
            // that is not numeric makes Long.valueOf throw.
            long time = (nowTime - lastTime) / 1000 / 3600 / 24;
            String count = "相差的天数" + time;
            DebugLog.logMessage("LifeContentActivity", count);
            if (time < 14) {//防诈骗须知的展示间隔
                return false;
            }
        }
        final Dialog dialog = new Dialog(this, R.style.MediaTodayDialog);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_defraud_remind, null);
        dialog.setContentView(view);
        WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
        // Width and height of -1 are MATCH_PARENT, so the dialog covers the screen.
        layoutParams.height = -1;
        layoutParams.width = -1;
        dialog.getWindow().setAttributes(layoutParams);
        // The dialog is not cancelable, so only the two clickable views below can close it. Both
        // write the timestamp, which means the 14-day interval starts only once the user
        // acknowledges the notice.
        dialog.setCancelable(false);
        // Category 167 gets the job-themed image and payment warning; 163 and 164 get the rental
        // variant.
        if (categoryId == 167) {
            ((ImageView) view.findViewById(R.id.iv_bg)).setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.icon_defraud_remind_job_bg));
            ((TextView) view.findViewById(R.id.tv_tips)).setText("请谨慎支付任何费用");
        } else {
            ((ImageView) view.findViewById(R.id.iv_bg)).setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.icon_defraud_remind_rent_bg));
            ((TextView) view.findViewById(R.id.tv_tips)).setText("请你在实地看房签约前不要支付任何费用");
        }
        ((TextView) view.findViewById(R.id.tv_link)).getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        view.findViewById(R.id.iv_i_know).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                sharedPreferences.edit().putString("" + categoryId, "" + System.currentTimeMillis()).apply();
            }
        });
        view.findViewById(R.id.tv_link).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                sharedPreferences.edit().putString("" + categoryId, "" + System.currentTimeMillis()).apply();
                NewsUtils.openNewsWithTab(LifeContentActivity.this
                        , "101713141975019"
                        , "0"
                        , "防诈骗"
                        , ""
                        , "防诈骗");
            }
        });
        dialog.show();
        return true;
    }

    /**
     * 打开交谈的引导
     */
    private void showOpenChatGuide() {
        // Shown only once per install. The flag is stored as the string "true" rather than a
        // boolean, and only a tap on the guide image sets it.
        final SharedPreferences sharedPreferences = this.getSharedPreferences("novice_guide_name",
                Context.MODE_PRIVATE);
        String alreadyShow = sharedPreferences.getString("guide_open_chat", "false");
        if (alreadyShow.equals("true")) {
            return;
        }
        final Dialog dialog = new Dialog(this, R.style.MediaTodayDialog);
        View view = LayoutInflater.from(this).inflate(R.layout.open_chat_guide_dialog, null);
        dialog.setContentView(view);
        WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
        layoutParams.height = -1;
        layoutParams.width = -1;
        dialog.getWindow().setAttributes(layoutParams);
        dialog.setCancelable(false);
        view.findViewById(R.id.open_talk_imgge).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                sharedPreferences.edit().putString("guide_open_chat", "true").apply();
            }
        });
        dialog.show();
    }

    /**
     * The popup is created lazily on first use and then reused. Each submission is routed to
     * submitMessageWithCaptcha with the message, forward flag and security value.
     */
    private void showCommentPopup() {
        if (commentPopup == null) {
            commentPopup = new CommentPopupWindow(this, (message, alsoForward, security) -> submitMessageWithCaptcha(message, alsoForward, security));
        }
        CommentPopupWindow.showKeyboard(this);
        commentPopup.showAtLocation(findViewById(R.id.app_toolbar), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    private void openReportPage() {
        Intent intent = new Intent(LifeContentActivity.this, PolicemanActivity.class);
        intent.putExtra("mTid", categoryId); // 分区id
        // Both ids are passed: lifeId is the server-side id, and itemId is the unique id used by
        // the other requests.
        intent.putExtra("nid", lifeId); // 帖子服务器端id
        intent.putExtra("_id", itemId); // 帖子唯一id
        intent.putExtra("life_uid", authorId); // 帖子发布者id
        intent.putExtra("title", title); // 帖子标题
        intent.putExtra("tname", categoryName); // 帖子分区名称
        intent.putExtra("fromYellowPage", isYellowPage);
        intent.putExtra("life_type", lifeType);
        BaseUtils.startActivityWithSlide(LifeContentActivity.this, intent);
    }

    /**
     * Does nothing when there is no popup ad or its photo URL is empty. No dismissal is recorded,
     * so every call with an ad shows the dialog again.
     */
    private void showPopupAd() {
        if (popupAd == null || BaseUtils.isEmptyOrNull(popupAd.getPhotoUrl())) {
            return;
        }
        final Dialog dialog = new Dialog(LifeContentActivity.this, R.style.MediaTodayDialog);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_popads, null);
        RelativeLayout rl_close = (RelativeLayout) view.findViewById(R.id.rl_close);
        ImageView iv_bg = (ImageView) view.findViewById(R.id.iv_bg);
        dialog.setContentView(view);
        WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
        layoutParams.height = -1;
        layoutParams.width = -1;
        dialog.getWindow().setAttributes(layoutParams);
        dialog.setCancelable(false);
        // The image loads asynchronously after the dialog is built, so the placeholder shows until
        // the bitmap arrives.
        GlideHelper.with(this)
                .asBitmap()
                .load(popupAd.getPhotoUrl())
                .placeholder(R.drawable.base_load_default_img)
                .error(R.drawable.base_load_default_img)
                .into(new n_2<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        iv_bg.setImageBitmap(resource);
                    }
                });
        // A tap anywhere on the dialog view opens the ad with source "index"; the close area only
        // dismisses.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                NewsUtils.openAd(LifeContentActivity.this, popupAd, "index");
            }
        });
        rl_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private void callPhone(String phone) {
        new StringBuilder().append("LifeContentActivity, perform call phoneNumber = ").append(phone);
        // Without CALL_PHONE permission, this only requests CALL_PHONE and READ_CONTACTS with
        // request code 0x40, and no call is placed on this invocation.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(LifeContentActivity.this,
                    new String[]{Manifest.permission.CALL_PHONE, Manifest.permission.READ_CONTACTS}, 0x40);
        } else {
            Intent intent = new Intent(Intent.ACTION_CALL);
            // Spaces are removed, so "0412 345 678" becomes "tel:0412345678".
            Uri data = Uri.parse("tel:" + phone.trim().replace(" ", ""));
            intent.setData(data);
            // Any exception from starting the call shows a toast. sendLifeRequest runs only when
            // the start succeeds.
            try {
                BaseUtils.startActivityWithSlide(LifeContentActivity.this, intent);
                sendLifeRequest();
            } catch (Exception e) {
                Toast.makeText(LifeContentActivity.this, "您目前无法拨电话!", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Opens the SMS app through ACTION_VIEW with an sms: URI, so no runtime permission check is
     * needed here. Only ActivityNotFoundException is caught.
     */
    private void sendSms(String phone) {
        new StringBuilder().append("LifeContentActivity, perform sms phoneNumber = ").append(phone);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri data = Uri.parse("sms:" + phone.replace(" ", ""));
        intent.setData(data);
        try {
            startActivity(intent);
            // sendLifeRequest and the statistics event both depend on the SMS app having started.
            sendLifeRequest();
            // 短信数据分析
            try {
                StatisticsUtils.sendEvent("短信", title, itemId);
            } catch (Exception e) {
                DebugLog.logMessage("LifeContentActivity", "短信统计出错");
            }
        } catch (ActivityNotFoundException e) {
            Toast.makeText(LifeContentActivity.this, "您目前无法发短信!", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Resets the reply target and refreshes the adapter from the comments list, then hides the
     * soft keyboard.
     */
    private void onCommentSuccess() {
        Toast.makeText(this, "评论成功！", Toast.LENGTH_SHORT).show();
        replyPosition = -1;
        if (commentAdapter != null) {
            commentAdapter.updateComments(comments);
        }
        // Collapse soft keyboard
        if (imm == null) {
            // Fetched lazily and then kept in imm for later calls.
            imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        }
        if (cacheSettings != null) {
            cacheSettings.clearContent();
        }
        // The keyboard is hidden only while the edit text is active. HIDE_NOT_ALWAYS leaves the
        // keyboard open if the user opened it explicitly.
        if (imm.isActive(cacheSettings.getEditText())) {
            imm.hideSoftInputFromWindow(cacheSettings.getEditText().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
}
