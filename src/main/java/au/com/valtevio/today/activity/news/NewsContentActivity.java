/*
 * Shows one news article as a vertical list of vlayout sub-adapters and handles the comment,
 * reply, like, favourite, share, contact and voice actions around it. onCreate reads the intent
 * extras, builds the views and share items, and loads guide ads. loadCachedDetail then binds any
 * cached copy of the article before loadInitialData fetches the live detail (or push payload),
 * zipped with remote config. parseNewsDetail spreads that payload over the comment, related,
 * special-tag and ad sections. bindNewsData appends the section adapters in a fixed order to the
 * shared `adapters` list, and later steps insert ads by finding title adapters through their text,
 * so that order must be kept. The shared fields newsBean, newsJson, comments and the section lists
 * are read and rewritten by these callbacks, whose results arrive on the main thread.
 */
package au.com.valtevio.today.activity.news;

import android.Manifest;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Keep;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import au.com.valtevio.today.AppSettings;
import au.com.valtevio.today.LoginConfirmDialog;
import au.com.valtevio.today.MainActivity;
import au.com.valtevio.today.R;
import au.com.valtevio.today.UserSession;
import au.com.valtevio.today.activity.PushTargetActivity;
import au.com.valtevio.today.activity.report.BaoliaoActivity;
import au.com.valtevio.today.beans.AdBean;
import au.com.valtevio.today.beans.CircleAdsBean;
import au.com.valtevio.today.beans.CircleAdsRow;
import au.com.valtevio.today.beans.GmAdBean;
import au.com.valtevio.today.beans.InfoJson;
import au.com.valtevio.today.beans.LifeAdBean;
import au.com.valtevio.today.beans.comment.CommentBean;
import au.com.valtevio.today.beans.comment.MimiAds;
import au.com.valtevio.today.beans.content.Customer;
import au.com.valtevio.today.beans.content.NewsBuildPicBean;
import au.com.valtevio.today.beans.content.NewsContentBean;
import au.com.valtevio.today.beans.life.ChatBean;
import au.com.valtevio.today.beans.life.LifeMenuBean;
import au.com.valtevio.today.beans.news.GuideAdBean;
import au.com.valtevio.today.beans.news.HotNewsBean;
import au.com.valtevio.today.beans.news.PicNewsBean;
import au.com.valtevio.today.beans.news.RelatedNewsBean;
import au.com.valtevio.today.beans.news.ShareBean;
import au.com.valtevio.today.beans.news.SpecialColumnBean;
import au.com.valtevio.today.beans.news.SpecialTopicBean;
import au.com.valtevio.today.beans.news.WeatherAdBean;
import au.com.valtevio.today.repository.CommentRepository;
import au.com.valtevio.today.repository.ConfigRepository;
import au.com.valtevio.today.repository.StatsRepository2;
import au.com.valtevio.today.repository.NewsRepository;
import au.com.valtevio.today.repository.StatsRepository;
import au.com.valtevio.today.server.ErrorToastSubscriber;
import au.com.valtevio.today.server.ResultException;
import au.com.valtevio.today.server.RetrofitManager;
import au.com.valtevio.today.server.SubscriptionHolder;
import au.com.valtevio.today.server.api.News;
import au.com.valtevio.today.utils.AnalyticsTracker;
import au.com.valtevio.today.utils.UrlConfig;
import au.com.valtevio.today.utils.BaseUtils;
import au.com.valtevio.today.utils.LifeUtils;
import au.com.valtevio.today.utils.ChatUtils;
import au.com.valtevio.today.utils.ContentCache;
import au.com.valtevio.today.utils.DebugLog;
import au.com.valtevio.today.utils.FileUtil2;
import au.com.valtevio.today.utils.LifeTidUtils;
import au.com.valtevio.today.utils.LoadingLogoManager;
import au.com.valtevio.today.utils.NewsUtils;
import au.com.valtevio.today.utils.NewsCommentPopupWindow;
import au.com.valtevio.today.utils.PrefsUtils;
import au.com.valtevio.today.utils.ShareUtils;
import au.com.valtevio.today.utils.SlipSwitchView;
import au.com.valtevio.today.utils.SonicWebRuntime;
import au.com.valtevio.today.utils.SwipePanel;
import au.com.valtevio.today.utils.UserUtils;
import au.com.valtevio.today.utils.VoicePlayer;
import au.com.valtevio.today.vadapters.GuideAdAdapter;
import au.com.valtevio.today.vadapters.news.CommentAdapter;
import au.com.valtevio.today.vadapters.news.DividerAdapter;
import au.com.valtevio.today.vadapters.news.NewsAdAdapter;
import au.com.valtevio.today.vadapters.news.NewsContactAdapter;
import au.com.valtevio.today.vadapters.news.NewsDetailAdapter;
import au.com.valtevio.today.vadapters.news.NewsInfoAdapter;
import au.com.valtevio.today.vadapters.news.NewsListAdapter;
import au.com.valtevio.today.vadapters.news.NewsShareAdapter;
import au.com.valtevio.today.vadapters.news.NoCommentAdapter;
import au.com.valtevio.today.vadapters.news.OpenMoreAdapter;
import au.com.valtevio.today.vadapters.news.PicNewsAdapter;
import au.com.valtevio.today.vadapters.news.RelatedHotNewsAdapter;
import au.com.valtevio.today.vadapters.news.SoftInfoAdapter;
import au.com.valtevio.today.vadapters.news.SpecialColumnAdapter;
import au.com.valtevio.today.vadapters.news.SpecialTopicAdapter;
import au.com.valtevio.today.vadapters.news.TitleAdapter;
import au.com.valtevio.today.views.DujiaGuideComponent;
import au.com.valtevio.today.views.NewsShareGuide;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.binioter.guideview.Component;
import com.binioter.guideview.Guide;
import com.binioter.guideview.GuideBuilder;
import com.blankj.utilcode.util.ActivityUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.like.LikeView;
import com.lzf.easyfloat.permission.PermissionUtils;
import com.melnykov.fab.AdsFloatingActionButton;
import com.tencent.sonic.sdk.SonicConfig;
import com.tencent.sonic.sdk.SonicEngine;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import com.zqc.opencc.android.lib.ConversionType;

import au.com.valtevio.today.event.CloseNewsEvent;
import au.com.valtevio.today.event.CommentLikeEvent;

import app.callback.CommentCallback;
import au.com.valtevio.today.beans.IdentifiableNews;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the listener for several of its own sub-adapters: the info adapter, share footer,
 * comment adapter, article web view and header ad adapter call back into it. It also receives
 * CommentBean and CommentLikeEvent posts through EventBus.
 */
public class NewsContentActivity extends PushTargetActivity
        implements NewsInfoAdapter.AdsActionListener, NewsShareAdapter.ShareActionListener,
        CommentCallback, CommentAdapter.ReplyCallback,
        NewsDetailAdapter.PageLoadListener, NewsAdAdapter.AdCallback {

    private static final int NO_POSITION = -100;
    private LinearLayout commentTipsLayout;
    private RadioButton largeFontButton;
    private TextView commentCountView;
    private TextView commentsCountView;
    private boolean stateFlag;
    private View collectionButton;
    /**
     * Stays null until an article has been parsed, and many handlers use that null as "nothing
     * loaded yet". bindNewsInfo replaces it with each fresher server copy.
     */
    private NewsContentBean newsBean;
    private WeatherAdBean weatherAd;
    private View commentButton;
    /**
     * Raw rate_ads object, kept next to its parsed form weatherAd because weatherAdapter.bindAds
     * needs both.
     */
    private JSONObject rateAdsJson;
    private PopupWindow settingsPopup;
    private GestureDetector gestureDetector;
    private GuideAdBean guideAd;
    private NewsRepository newsRepository;
    /**
     * Raw info JSON of the copy that was last bound. bindNewsInfo re-parses it to compare old
     * against new, and setupCustomerActions reads its "customer" field.
     */
    private JSONObject newsJson;
    private CommentRepository commentRepository;
    /**
     * Shared by the request subscribers that receive it; onDestroy cancels everything it holds.
     */
    private SubscriptionHolder requestManager;
    /**
     * Article body after translateText. Where it is non-empty it is preferred over
     * newsBean.getContent() for the article view and the share text.
     */
    private String contentText;
    private RadioButton smallFontButton;
    /**
     * guideAnchorView, guideTarget and lifeAd hold the arguments of a showGuide call that had to
     * wait for the share guide to be dismissed; showGuideOverlay replays them.
     */
    private View guideAnchorView;
    private View likeLayout;
    private LikeView likeView;
    private SpecialTopicBean specialTopic;
    private TextView likeCountView;
    private SpecialColumnBean specialColumn;
    private TextView shareCountView;
    protected VirtualLayoutManager mLayoutManager;
    private Component guideTarget;
    DelegateAdapter delegateAdapter;
    private LifeAdBean lifeAd;
    /**
     * Ordered section adapters behind delegateAdapter. It is a LinkedList because ads are inserted
     * at looked-up indexes; only loadExtraData pushes it into delegateAdapter.
     */
    protected List<DelegateAdapter.Adapter> adapters;
    private NewsInfoAdapter weatherAdapter;
    private MimiAds mimiAds;
    private NewsShareAdapter footerAdapter;
    /**
     * Comes from the remote config's "content" value and is treated as a 1-based slot: parseList
     * inserts mimiAds at mimiCommentIndex - 1.
     */
    private int mimiCommentIndex;
    private NewsDetailAdapter articleAdapter;
    /**
     * Set in onStart and used by onStop to report viewing time.
     */
    private long startTime;
    private CommentAdapter commentAdapter;
    private PicNewsAdapter picAdapter;
    private NewsAdAdapter headerAdapter;
    private OpenMoreAdapter moreCommentsAdapter;
    private NoCommentAdapter commentHeaderAdapter;
    /**
     * Created lazily by showCommentPopup; addComment marks it for clearing after a successful
     * post.
     */
    public NewsCommentPopupWindow commentPopup;
    private NewsContactAdapter customerAdapter;
    public TextView commentInput;
    private au.com.valtevio.today.vadapters.news.GuideAdAdapter txtAdapter;
    /**
     * Created lazily by onReply; onCommentSuccess marks it for clearing.
     */
    public NewsCommentPopupWindow replyPopup;
    private GuideAdAdapter imageAdapter;
    private TitleAdapter hotCommentTitleAdapter;
    private TitleAdapter relatedHeaderAdapter;
    private String nid;
    private TitleAdapter hotHeaderAdapter;
    private String title;
    private TitleAdapter commHeaderAdapter;
    private RelatedHotNewsAdapter relatedNewsAdapter;
    private String newsId;
    private RelatedHotNewsAdapter hotNewsAdapter;
    private OpenMoreAdapter moreHotAdapter;
    private String newsTabName;
    private LinearLayout collectButtonLayout;
    private RadioButton mediumFontButton;
    private RelatedHotNewsAdapter commNewsAdapter;
    private String newsTabId;
    private OpenMoreAdapter moreCommAdapter;
    private String specialTopicId;
    private SpecialTopicAdapter specialTopicAdapter;
    private String specialTopicName;
    private SpecialColumnAdapter specialColumnAdapter;
    private long lastTime;
    private String pushJsonUrl;
    private String fromActivity;
    private InputMethodManager inputMethodManager;
    private String fromTag;
    private LinearLayout contentLayout;
    /**
     * Integer "position" extra. It is sent as "itemid" with the detail request and must equal a
     * row's in_point for pickGuideAd to choose that row.
     */
    private int position;
    private NewsBuildPicBean picBean;
    private LoginReceiver loginReceiver;
    private ProgressDialog progressDialog;
    private AdsFloatingActionButton baoliaoButton;
    private ImageView shareImage;
    private LinearLayout shareLayout;
    private ImageView reloadImage;
    /**
     * Guards the one-time part of loadExtraData, which both the cache path and the live path call.
     */
    private boolean extraLoaded;
    protected RecyclerView mRecyclerView;
    private RadioButton bigFontButton;
    /**
     * Becomes true once an article with doctype "7" is bound; the related, hot and discussed lists
     * are then never shown.
     */
    private boolean isSoftInfo;
    /**
     * Flipped by toggleTheme and stored as text under the "themtype" preferences.
     */
    protected boolean nightMode = true;
    protected boolean showImages = true;
    /**
     * First set from the intent (null when the extra is missing), then overwritten by the
     * article's own doctype in bindNewsData.
     */
    private String docType = "";
    private String positionFlag = "0";
    /**
     * "0" means the screen was not opened from a push notification; any other value is marked read
     * and reported on click.
     */
    private String pushNotificationId = "0";
    private Timer shareTimer;
    /**
     * Selects the root key of every payload: "pushinfo" when true, "data" otherwise. parseList,
     * parseSpecialTag, mergeMimiAds and loadInitialData all depend on it.
     */
    private boolean fromPush = false;
    /**
     * Filled once by initShareItems and rendered as the two rows of showShareDialog. The tags must
     * match the strings that dialog dispatches on.
     */
    private List<ShareBean> topShareItems = new ArrayList<>();
    private List<ShareBean> bottomShareItems = new ArrayList<>();
    /**
     * First photo of the article, or empty when it has none; used as the thumbnail in every share.
     */
    private String sharePhoto = "";
    private String topShareLabel = "顶部分享";
    private List<RelatedNewsBean> relatedNews = new ArrayList<>();
    private List<CommentBean> comments = new ArrayList<>();
    private List<HotNewsBean> hotNews = new ArrayList<>();
    private List<HotNewsBean> commNews = new ArrayList<>();
    private String hotFlag = "";
    /**
     * In-flight guard for postLike: false while a like request is pending, so extra taps in that
     * time are not sent.
     */
    private boolean canLike = true;
    private int commentCountValue = 0;
    /**
     * Index into comments of the comment being replied to; -1 means none. onReply sets it and
     * onCommentSuccess resets it.
     */
    private int selectedCommentIndex = -1;
    /**
     * 0 to 3 for small, medium, big and large text; stored as a string under "texttype"/"title".
     */
    private int fontSizeLevel = 1;
    private boolean isKept = false;
    /**
     * When an EventBus comment event sets this to false, the next addComment skips the share
     * dialog; addComment then sets it back to true.
     */
    private boolean needRefreshComment = true;
    private boolean guideShowing = false;
    /**
     * Set once the user answers "later" in the voice dialog. From then on startActivity and
     * onBackPressed go straight through without asking again.
     */
    private boolean skipVoiceConfirm = false;
    /**
     * Remote-config switch per doctype that decides whether the two guide ad adapters join the
     * list.
     */
    private boolean showAdBlocks = true;
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(NewsContentActivity.this, "分享取消", Toast.LENGTH_SHORT).show();
            // A cancel on the QQ or QZONE platform is still reported through reportCommentShared;
            // cancels on other platforms only show the toast.
            if (SHARE_MEDIA.QQ.equals(platform) || SHARE_MEDIA.QZONE.equals(platform)) {
                reportCommentShared();
            }
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            // An error message containing both the error-code marker and 2008 gets the "app not
            // installed" toast; any other error, or a null throwable, gets the generic failure
            // toast.
            if (t != null) {
                String ex = t.getMessage();
                if (ex != null && ex.contains("错误码") && ex.contains("2008")) {
                    Toast.makeText(NewsContentActivity.this, "没有安装应用", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(NewsContentActivity.this, "分享失败", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(NewsContentActivity.this, "分享失败", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            SHARE_MEDIA twitter = SHARE_MEDIA.TWITTER;
            // Every platform except Twitter gets a success toast.
            if (!platform.equals(twitter)) {
                Toast.makeText(NewsContentActivity.this, "分享成功", Toast.LENGTH_SHORT).show();
            }
            // Logs a share analytics event with a channel label mapped from the platform.
            // WEIXIN_FAVORITE and any unmapped platform are logged without a channel. Logging
            // errors are swallowed so the share report below always runs.
            try {
                Bundle params = new Bundle();
                params.putString("板块", "新闻");
                params.putString("id", newsId);
                params.putString("标题", title);

                if (SHARE_MEDIA.WEIXIN_CIRCLE.equals(platform)) {
                    params.putString("分享渠道", "微信朋友圈");
                } else if (SHARE_MEDIA.WEIXIN.equals(platform)) {
                    params.putString("分享渠道", "微信好友");
                } else if (SHARE_MEDIA.QQ.equals(platform)) {
                    params.putString("分享渠道", "QQ好友");
                } else if (SHARE_MEDIA.SINA.equals(platform)) {
                    params.putString("分享渠道", "新浪微博");
                } else if (SHARE_MEDIA.WEIXIN_FAVORITE.equals(platform)) {
                    // favourites are logged without a channel
                } else if (SHARE_MEDIA.QZONE.equals(platform)) {
                    params.putString("分享渠道", "QQ空间");
                } else if (SHARE_MEDIA.FACEBOOK.equals(platform)) {
                    params.putString("分享渠道", "FaceBook");
                } else if (SHARE_MEDIA.SMS.equals(platform)) {
                    params.putString("分享渠道", "短信");
                } else if (SHARE_MEDIA.EMAIL.equals(platform)) {
                    params.putString("分享渠道", "邮件");
                } else if (SHARE_MEDIA.DINGTALK.equals(platform)) {
                    params.putString("分享渠道", "钉钉");
                } else if (platform.equals(twitter)) {
                    params.putString("分享渠道", "Twitter");
                }
                AnalyticsTracker.getInstance(NewsContentActivity.this).logEvent("分享", params);
            } catch (Exception e) {
            }
            // Each successful share is reported to the backend, whatever the platform.
            reportCommentShared();
        }

        @Override
        public void onStart(SHARE_MEDIA platform) {
        }
    };

    /**
     * Loads the life-index config through the cache as a LifeMenuBean and returns its execl_news
     * string. It runs on a computation thread from loadHeaderAds, and any failure reaches that
     * subscriber instead of being thrown here.
     */
    private String fetchExeclNews(ContentCache cache) throws Exception {
        return cache.loadObject("http://cdn.newsportal.example/config/appInfo/lifeIndex.json",
                getApplicationContext(), LifeMenuBean.class).getExecl_news();
    }

    /**
     * Sends only the translated message; the SMS text built in showShareDialog already ends with
     * the comment link.
     */
    private void shareBySms(String message, String url) {
        String text = translateText(message);
        new ShareAction(this).withText(text).setPlatform(SHARE_MEDIA.SMS).setCallback(shareListener).share();
    }

    /**
     * Chooses the naming ad for the header from data.naming.rows in the inner-ads config. It keeps
     * rows whose newstype equals the numeric tab id, or whose newstype digits occur in the
     * article's classify string, then takes the row with the highest weights. When a row matches,
     * it also turns on the header ad and passes the initPic photo. newsTabId must parse as an int;
     * loadHeaderAds returns early when it is empty.
     */
    private LifeAdBean parseNamingAd(String json) throws Exception {
        JSONObject data = new JSONObject(json).getJSONObject("data");
        if (data.has("naming")) {
            JSONObject naming = data.getJSONObject("naming");
            JSONArray rows = naming.getJSONArray("rows");
            int length = rows.length();
            Gson gson = new Gson();
            List<GmAdBean> matched = new ArrayList<>();
            for (int i = 0; i < length; i++) {
                GmAdBean bean = gson.fromJson(rows.getJSONObject(i).toString(), GmAdBean.class);
                // classify is tested as a string, so this is a substring check: newstype 12
                // matches any classify text that contains "12".
                if (bean.getNewstype() == Integer.parseInt(newsTabId) || newsBean.getClassify().contains("" + bean.getNewstype())) {
                    matched.add(bean);
                }
            }
            if (matched.size() > 0) {
                LifeAdBean best = matched.get(0);
                Iterator<GmAdBean> iterator = matched.iterator();
                while (iterator.hasNext()) {
                    LifeAdBean candidate = iterator.next();
                    // Uses strict greater-than, so the earliest row wins a tie. For weights "3",
                    // "7", "7" the first "7" is chosen.
                    if (Integer.parseInt(candidate.getWeights()) > Integer.parseInt(best.getWeights())) {
                        best = candidate;
                    }
                }
                headerAdapter.setShowAd(true);
                String photo = naming.getJSONObject("initPic").getString("photo");
                headerAdapter.setAdData(best, photo);
                return best;
            }
        }
        // When nothing matches, an empty GmAdBean is returned and the header ad flag is left
        // unchanged, so the subscriber in loadHeaderAds does not refresh.
        return new GmAdBean();
    }

    /**
     * The page title is the article title from getNewsTitle. The description is the given text
     * wrapped by htmlFromText and flattened by Html.fromHtml into plain text, then translated.
     */
    private void shareToWeixinFriend(String shareTitle, String description, String url) {
        Spanned spanned = Html.fromHtml(BaseUtils.htmlFromText(description));
        ShareUtils.shareWebPage(this, shareListener, getNewsTitle(newsBean), translateText(new StringBuilder(spanned).toString()),
                sharePhoto, appendLang(url), SHARE_MEDIA.WEIXIN);
    }

    /**
     * Checks only that the callback text is non-empty. The text actually posted is read back from
     * replyPopup, together with its face sticker. A logged-out user gets the login dialog and the
     * popup stays open.
     */
    private void submitReply(String content, boolean anonymously, String captcha) {
        if (!TextUtils.isEmpty(content)) {
            if (BaseUtils.refreshLoginState(this)) {
                submitReplyComment(replyPopup.getContentText(), replyPopup.getFacebag(), anonymously, captcha);
                replyPopup.dismiss();
            } else {
                new LoginConfirmDialog(this, R.style.MediaTodayDialog).show();
            }
        } else {
            Toast.makeText(this, "内容为空", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Shares the article title and link with no description.
     */
    private void shareToWeixinFavorite(String message, String url) {
        ShareUtils.shareWebPage(this, shareListener, getNewsTitle(newsBean), "", sharePhoto, appendLang(url), SHARE_MEDIA.WEIXIN_FAVORITE);
    }

    /**
     * Runs three seconds after showErrorDialog. It backs out only while the activity is still
     * alive, so a screen that was already closed is not asked to go back again.
     */
    private void exitAfterDelay(Long tick) throws Exception {
        if (!isFinishing() && !isDestroyed()) {
            onBackPressed();
        }
    }

    /**
     * The circle share carries the article body from getNewsContent as its description, not the
     * message built by the caller.
     */
    private void shareToWeixinCircle(String message, String url) {
        ShareUtils.shareWebPage(this, shareListener, getNewsTitle(newsBean), getNewsContent(), sharePhoto, appendLang(url), SHARE_MEDIA.WEIXIN_CIRCLE);
    }

    /**
     * Prefetches each listed article's detail page, then shows the header, the items and the
     * "more" button. An empty list leaves all three hidden, as setupHotSections created them.
     */
    private void showCommNewsList() {
        if (isSoftInfo) {
            return;
        }
        if (commNews.size() > 0) {
            preloadDetailPages(commNews);
            commHeaderAdapter.setVisible(true);
            commNewsAdapter.setHotItems(commNews);
            moreCommAdapter.setVisible(true);
        }
    }

    /**
     * Shares the article title and link with no description.
     */
    private void shareToFacebook(String message, String url) {
        ShareUtils.shareWebPage(this, shareListener, getNewsTitle(newsBean), "", sharePhoto, appendLang(url), SHARE_MEDIA.FACEBOOK);
    }

    /**
     * Reads the server's comment count; an empty or null comm_nums counts as 0. The "no comment"
     * adapter is hidden whenever the count is non-zero, and "see all" appears only above 5. A
     * non-numeric count throws, and parseList catches it.
     */
    private void updateCommentCount() {
        boolean empty = BaseUtils.isEmptyOrNull(newsBean.getComm_nums());
        if (empty) {
            commentCountValue = 0;
        } else {
            commentCountValue = Integer.parseInt(newsBean.getComm_nums());
        }
        commentHeaderAdapter.setHidden(commentCountValue != 0);
        commentAdapter.setComments(comments);
        moreCommentsAdapter.setVisible(commentCountValue > 5);
        updateCommentCountView(commentCountValue);
    }

    /**
     * The response's "data" is the new favourite state: 1 selects the favourite button and any
     * other value clears it. The server message is shown as a toast.
     */
    private void handleFavoriteResult(JSONObject json) {
        try {
            int state = json.getInt("data");
            Toast.makeText(this, json.getString("msg"), Toast.LENGTH_SHORT).show();
            collectButtonLayout.setSelected(state == 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears every loading indicator. The reload image appears only when no article has been bound
     * yet, and the weak-network toast only when neither content adapter exists, so a failed
     * refresh over cached content stays quiet.
     */
    private void onLoadFailed() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        LoadingLogoManager.getInstance().hide();
        findViewById(R.id.logo_loading).setVisibility(View.GONE);
        if (newsBean == null) {
            reloadImage.setVisibility(View.VISIBLE);
        }
        if (articleAdapter == null && picAdapter == null) {
            Toast.makeText(this, "读取新闻，网络信号不佳！", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Same flow as showCommNewsList, for the "大家都在看" block.
     */
    private void showHotNews() {
        if (isSoftInfo) {
            return;
        }
        if (hotNews.size() > 0) {
            preloadDetailPages(hotNews);
            hotHeaderAdapter.setVisible(true);
            hotNewsAdapter.setHotItems(hotNews);
            moreHotAdapter.setVisible(true);
        }
    }

    /**
     * Picks an inner guide ad from the config JSON and pushes it to whichever guide adapter exists
     * yet.
     */
    private void parseGuideAd(String json) {
        guideAd = pickGuideAd(json);
        refreshGuideAd();
    }

    /**
     * Builds the section adapters for newsBean in this order: header ad, soft-info or info block,
     * text and image guide ads (when allowed), picture gallery or article page, special topic and
     * column, share footer, customer block (soft info), comments, related news, hot and discussed
     * lists. It does not call setAdapters; loadExtraData does that. bindNewsInfo calls it only
     * while newsBean was null, so the chain is built once.
     */
    private void bindNewsData(boolean delayedGuide) {
        boolean softInfo = false;
        try {
            // Any iskeep value other than "0" counts as kept; a missing value throws, and the
            // catch treats it as not kept.
            isKept = !newsBean.getIskeep().equals("0");
        } catch (Exception e) {
            isKept = false;
        }
        docType = newsBean.getDoctype();
        if (newsBean.getPhoto() != null && newsBean.getPhoto().size() > 0) {
            sharePhoto = newsBean.getPhoto().get(0);
        }
        collectButtonLayout.setSelected(isKept);
        // Doctype "7" switches to the soft-info layout: a contact block replaces the info block
        // and the customer action bar replaces the comment bar.
        if (!TextUtils.isEmpty(newsBean.getDoctype()) && newsBean.getDoctype().equals("7")) {
            softInfo = true;
        }
        headerAdapter = new NewsAdAdapter(new LinearLayoutHelper(), this, getNewsTitle(newsBean), newsTabId, softInfo, this, this);
        adapters.add(headerAdapter);
        if (softInfo) {
            SoftInfoAdapter softInfoAdapter = new SoftInfoAdapter(this, newsBean, new SoftInfoAdapter.PhoneCallback() {
                @Override
                public void dial(String phone) {
                    if (!TextUtils.isEmpty(phone)) {
                        callPhone(phone);
                    } else {
                        Toast.makeText(NewsContentActivity.this, "没有联系号码", Toast.LENGTH_SHORT).show();
                    }
                }
            });
            adapters.add(softInfoAdapter);
        } else {
            weatherAdapter = new NewsInfoAdapter(new LinearLayoutHelper(), this, this, newsBean);
            // Rate ads exist here only when they were parsed before this binding; otherwise
            // parseNewsDetail applies them later through updateWeatherAd.
            if (weatherAd != null) {
                weatherAdapter.bindAds(weatherAd, rateAdsJson);
            }
            adapters.add(weatherAdapter);
        }
        txtAdapter = new au.com.valtevio.today.vadapters.news.GuideAdAdapter(new LinearLayoutHelper(), this);
        imageAdapter = new GuideAdAdapter(new LinearLayoutHelper(), this);
        // guideAd may already be set from the cached ad config. Showtype "5095" goes to the image
        // adapter and any other showtype to the text adapter; later arrivals go through
        // refreshGuideAd.
        if (guideAd != null) {
            if (guideAd.getShowtype().equals("5095")) {
                imageAdapter.setGuideAd(guideAd);
            } else {
                txtAdapter.setGuideAd(guideAd);
            }
        }
        // Both guide adapters are created even when ads are not allowed, so refreshGuideAd can
        // update them safely; they are only kept out of the list.
        showAdBlocks = ConfigRepository.getInstance().isAllowed(docType);
        if (showAdBlocks) {
            adapters.add(txtAdapter);
            adapters.add(imageAdapter);
        }
        // Doctypes "11" and "14" show a picture gallery built from photo and photocontent. Every
        // other doctype shows the article page, fed the pre-translated contentText when it is
        // available.
        if (!BaseUtils.isEmptyOrNull(docType) && (docType.equals("11") || docType.equals("14"))) {
            List<PicNewsBean> images = buildPicList();
            picAdapter = new PicNewsAdapter(new LinearLayoutHelper(), this);
            picAdapter.setItems(images);
            adapters.add(picAdapter);
        } else {
            articleAdapter = new NewsDetailAdapter(new LinearLayoutHelper(), this, newsBean.getExternal_links(), newsBean.getSource_url(),
                    TextUtils.isEmpty(contentText) ? newsBean.getContent() : contentText, newsBean.get_id());
            articleAdapter.setListener(this);
            adapters.add(articleAdapter);
        }
        // The special topic and column adapters are added empty here; parseSpecialTag fills one of
        // them when the payload carries a zt_rows tag.
        setupSpecialSections();
        footerAdapter = new NewsShareAdapter(new LinearLayoutHelper(), this, newsBean, this);
        adapters.add(footerAdapter);
        if (softInfo) {
            isSoftInfo = true;
            // The customer block is built from the raw "customer" field of newsJson. A missing
            // field only skips that block.
            try {
                customerAdapter = new NewsContactAdapter(new LinearLayoutHelper(), this, newsJson.getString("customer"));
                adapters.add(customerAdapter);
            } catch (Exception e) {
                e.printStackTrace();
            }
            setupCustomerActions();
        }
        // Order matters: comments, then related, then hot and discussed. insertAds and
        // parseCircleAds find their insertion points through these sections' title texts.
        setupCommentsSection();
        setupRelatedSection();
        setupHotSections();
        LoadingLogoManager.getInstance().hide();
        findViewById(R.id.logo_loading).setVisibility(View.GONE);
        // Binding from cache passes true, which delays the share guide by 500 ms instead of 1 ms.
        showGuideOverlay(delayedGuide);
        showNoviceGuideTip();
        if (isSoftInfo) {
            DividerAdapter divider = new DividerAdapter(new LinearLayoutHelper(), this);
            divider.setHeight(20.0F);
            divider.setVisible(true);
            adapters.add(divider);
        }
        // Runs last so that headerAdapter and newsBean are both set when the header label and
        // naming ad arrive.
        loadHeaderAds();
    }

    /**
     * The first call reads the cached "other" payload, whose top-level hotnews and commnews arrays
     * fill the hot and discussed sections, and appends a plain divider. Every call then pushes the
     * current adapter list, including ads inserted since, into delegateAdapter. The cache path and
     * the live path both call it, so the second call only refreshes the list.
     */
    private void loadExtraData() {
        if (!extraLoaded) {
            if (!isSoftInfo) {
                String data = ContentCache.getInstance().readCachedOrAsset("http://cdn.newsportal.example/news/detail/other.html",
                        getApplicationContext());
                if (!TextUtils.isEmpty(data)) {
                    parseList(data, "hotnews", false);
                    parseList(data, "commnews", false);
                }
                updateCommentCountView(commentCountValue);
            }
            DividerAdapter divider = new DividerAdapter(new LinearLayoutHelper(), this);
            divider.setVisible(true);
            divider.setPlain(true);
            adapters.add(divider);
            extraLoaded = true;
        }
        delegateAdapter.setAdapters(adapters);
    }

    /**
     * Distributes the live payload in dependency order. bindNewsInfo must run first so the section
     * adapters exist. Comments and xgnews are parsed before "ads" because insertAds checks
     * relatedNews.size() to decide whether the first ad slot is used. Circle ads and list ads are
     * inserted before loadExtraData, so its setAdapters call includes them. Any exception,
     * including a missing "info", falls through to onLoadFailed.
     */
    private void parseNewsDetail(String json) {
        try {
            JSONObject object;
            if (fromPush) {
                object = new JSONObject(json).getJSONObject("pushinfo");
            } else {
                object = new JSONObject(json).getJSONObject("data");
            }
            if (object == null) {
                return;
            }
            bindNewsInfo(object.getJSONObject("info"));
            parseList(json, "comment", true);
            parseList(json, "xgnews", true);
            try {
                // A missing or malformed special tag is ignored, so the rest of the payload still
                // loads.
                parseSpecialTag(json, "zt_rows");
            } catch (Exception e) {
            }
            parseCircleAds(object);
            parseList(json, "ads", true);
            loadExtraData();
            // Rate ads are applied after the list is pushed; updateWeatherAd binds them to the
            // existing info adapter.
            if (object.has("rate_ads")) {
                rateAdsJson = object.getJSONObject("rate_ads");
                weatherAd = new Gson().fromJson(rateAdsJson.toString(), WeatherAdBean.class);
                updateWeatherAd();
            }
            // Collects the displayed ad ids into a comma list and drops the trailing comma. For
            // ids ["a1"] the loop builds "a1," and the substring sends "a1". Only the text guide
            // ad contributes an id here.
            List<String> adIds = new ArrayList<>();
            String adId = txtAdapter.getAdId();
            if (!TextUtils.isEmpty(adId)) {
                adIds.add(adId);
            }
            if (adIds.size() > 0) {
                String adIdList = "";
                Iterator<String> iterator = adIds.iterator();
                while (iterator.hasNext()) {
                    adIdList = adIdList + iterator.next() + ",";
                }
                reportAdsShow(adIdList.substring(0, adIdList.length() - 1));
            }
        } catch (Exception e) {
            onLoadFailed();
        }
    }

    /**
     * Picks one entry from the push-ads "data" array uniformly at random with
     * Random.nextInt(length). An empty array leaves guideAd unchanged, and parse errors are only
     * printed.
     */
    private void parsePushAds(String json) {
        try {
            if (!TextUtils.isEmpty(json)) {
                JSONArray array = new JSONObject(json).getJSONArray("data");
                if (array != null && array.length() > 0) {
                    int length = array.length();
                    JSONObject adJson = array.getJSONObject(new Random().nextInt(length));
                    Type type = new TypeToken<GuideAdBean>() {
                    }.getType();
                    guideAd = new Gson().fromJson(adJson.toString(), type);
                    refreshGuideAd();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same flow as showHotNews for the "相关新闻" block; related news has no "more" button.
     */
    private void showRelatedNews() {
        if (isSoftInfo) {
            return;
        }
        if (relatedNews.size() > 0) {
            preloadDetailPages(relatedNews);
            relatedHeaderAdapter.setVisible(true);
            relatedNewsAdapter.setRelatedItems(relatedNews);
        }
    }

    /**
     * Hides the share footer's statement before the column is shown; footerAdapter can still be
     * null when no binding has happened.
     */
    private void showSpecialColumn() {
        if (footerAdapter != null) {
            footerAdapter.hideStatement();
        }
        specialColumnAdapter.setColumn(specialColumn);
    }

    /**
     * Passes the parsed topic to the adapter created in setupSpecialSections.
     */
    private void showSpecialTopic() {
        specialTopicAdapter.setSpecialTopic(specialTopic);
    }

    /**
     * Posts a reply to comments[selectedCommentIndex], using that comment's _iid as both pid and
     * cid. The progress dialog is shown first, and a "1" merchantCode marks an anonymous reply. On
     * success the server's subject and face sticker become a new child entry under the current
     * user's nickname, and afterCommentSubmitted fills the share card and opens the share dialog.
     */
    private void submitReplyComment(String subject, String facebag, boolean anonymously, String captcha) {
        showProgress();
        int index = this.selectedCommentIndex;
        if (index == -1) {
            return;
        }
        final CommentBean replyTo = comments.get(index);
        String commentId = replyTo.get_iid();
        Map<String, String> params = new HashMap<>();
        params.put("token", UserSession.token);
        params.put("sbID", BaseUtils.loadClientId(this));
        params.put("nid", newsId);
        params.put("uname", UserSession.currentUser.getNickyname());
        params.put("pid", commentId);
        params.put("cid", commentId);
        params.put("subject", subject);
        if (!TextUtils.isEmpty(facebag)) {
            params.put("facebag", facebag);
        }
        if (anonymously) {
            params.put("merchantCode", "1");
        }
        params.put("ip", BaseUtils.getConfigValue(this));
        params.put("device", BaseUtils.getDeviceModel());
        params.put("lat", "" + BaseUtils.getLatitude());
        params.put("lng", "" + BaseUtils.getLongitude());
        params.put("h-captcha-response", captcha);
        commentRepository.postComment(params, "news").observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ErrorToastSubscriber<JSONObject>(this, requestManager) {
                    @Override
                    protected void active(JSONObject json) {
                        JSONObject data;
                        try {
                            data = json.getJSONObject("data");
                        } catch (JSONException e) {
                            e.printStackTrace();
                            data = null;
                        }
                        String replySubject = data.optString("subject");
                        // When the comment already has children, the reply goes to the front and
                        // rpnums is incremented; a non-numeric rpnums is left as it was.
                        if (replyTo.getChlids() != null && !replyTo.getChlids().isEmpty()) {
                            CommentBean.ChlidsEntity reply = new CommentBean.ChlidsEntity();
                            reply.setSubject(replySubject);
                            reply.setFacebag(data.optString("facebag"));
                            reply.setName(UserSession.currentUser.getNickyname());
                            replyTo.getChlids().add(0, reply);
                            try {
                                String currentNums = "" + (Integer.parseInt(replyTo.getRpnums()) + 1);
                                replyTo.setRpnums(currentNums);
                            } catch (Exception e) {
                            }
                        } else {
                            // When it has no children, a one-element child list is created and
                            // rpnums becomes "1".
                            if (replyTo.getChlids() == null) {
                                ArrayList<CommentBean.ChlidsEntity> children = new ArrayList<>();
                                replyTo.setChlids(children);
                            }
                            replyTo.getChlids().clear();
                            CommentBean.ChlidsEntity reply = new CommentBean.ChlidsEntity();
                            reply.setSubject(replySubject);
                            reply.setFacebag(data.optString("facebag"));
                            reply.setName(UserSession.currentUser.getNickyname());
                            replyTo.getChlids().add(reply);
                            replyTo.setRpnums("1");
                        }
                        afterCommentSubmitted(replyTo);
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        onLoadFailed();
                    }
                });
    }

    /**
     * Inserts an optional 10-unit divider and then a single-ad NewsListAdapter at index. Both land
     * ahead of the adapter that was at index, normally a section title. For a title at 12 with a
     * divider, the divider goes to 12, the ad to 13 and the title moves to 14.
     */
    private void insertAd(int index, AdBean ad, boolean showDivider, String adPosition) {
        if (showDivider) {
            DividerAdapter divider = new DividerAdapter(new LinearLayoutHelper(), this);
            divider.setHeight(10.0F);
            divider.setVisible(true);
            adapters.add(index, divider);
            index++;
        }
        NewsListAdapter adapter = new NewsListAdapter(new LinearLayoutHelper(), this, "新闻详情页广告", adPosition);
        adapter.setAdsEnabled(true);
        adapter.setSingleItem(ad);
        adapters.add(index, adapter);
    }

    /**
     * Uses the city-specific inner-ads config. The cached or bundled copy is applied at once; the
     * network copy is parsed only when nothing was cached, so a cached pick is not replaced within
     * this screen.
     */
    private void loadInnerAds() {
        String url = String.format("http://cdn.newsportal.example/config/ads/appInner_%s.json", "" + BaseUtils.getSavedCityId(this));
        ContentCache cache = ContentCache.getInstance();
        final String cached = cache.readCachedOrAsset(url, getApplicationContext());
        if (!TextUtils.isEmpty(cached)) {
            parseGuideAd(cached);
        }
        cache.load(url, getApplicationContext()).subscribe(new ErrorToastSubscriber<String>(this, requestManager) {
            @Override
            protected void active(String data) {
                if (TextUtils.isEmpty(cached)) {
                    parseGuideAd(data);
                }
            }
        });
    }

    /**
     * Builds one CircleAdsBean from the payload's qz_list. Each row gets its category and
     * sub-category titles from categoryIDList by id, and each cover path gets image_domain
     * prefixed. The single ad adapter goes just before the "热门评论" title, or at the end when that
     * title is missing. A missing category entry throws, and parseNewsDetail's catch handles it.
     */
    private void parseCircleAds(JSONObject json) {
        JSONObject circle = json.optJSONObject("qz_list");
        if (circle != null && circle.length() > 0) {
            CircleAdsBean circleAdsBean = new CircleAdsBean();
            circleAdsBean.setShowtype(circle.optString("showtype"));
            JSONArray list = circle.optJSONArray("list");
            if (list != null && list.length() > 0) {
                String imageDomain = circle.optString("image_domain");
                JSONObject categoryIDList = circle.optJSONObject("categoryIDList");
                int length = list.length();
                List<CircleAdsRow> adsRowList = new ArrayList<>();
                for (int i = 0; i < length; i++) {
                    JSONObject adRowJson = list.optJSONObject(i);
                    CircleAdsRow adRow = new Gson().fromJson(adRowJson.toString(), CircleAdsRow.class);
                    adRow.setCategoryTitle(categoryIDList.optJSONObject("" + adRow.getCategory()).optString("title"));
                    adRow.setMin_category_title(categoryIDList.optJSONObject("" + adRow.getMin_category()).optString("title"));
                    if (adRow.getCover() != null && adRow.getCover().size() > 0) {
                        for (int j = 0; j < adRow.getCover().size(); j++) {
                            String image = adRow.getCover().get(j);
                            adRow.getCover().set(j, imageDomain + image);
                        }
                    }
                    adsRowList.add(adRow);
                }
                circleAdsBean.setAdsRowList(adsRowList);
                NewsListAdapter adapter = new NewsListAdapter(new LinearLayoutHelper(), this, "新闻详情页广告", "常规引流口A");
                adapter.setAdsEnabled(true);
                adapter.setSingleItem(circleAdsBean);
                int index = indexOfAdapter("热门评论");
                adapters.add(index, adapter);
            }
        }
    }

    /**
     * Picks the source. A push reports the click and loads the push JSON URL, while a normal open
     * needs a non-empty newsId and calls the detail API with tab, position and session fields. The
     * result is zipped with the config's mimiComment_site. A config failure becomes an empty
     * object, so only a detail failure fails the zip. On 401 the cached page is dropped and the
     * error dialog exits; other server errors show the dialog only when nothing was bound.
     */
    private void loadInitialData() {
        Flowable<String> observable;
        if (fromPush) {
            fetchPushInfo();
            observable = ContentCache.getInstance().load(pushJsonUrl, getApplicationContext());
        } else {
            if (BaseUtils.isEmptyOrNull(newsId)) {
                onLoadFailed();
                return;
            }
            Map<String, String> params = new HashMap<>();
            params.put("id", newsId);
            params.put("domain_id", "" + AppSettings.currentThemeId);
            params.put("token", UserSession.token);
            params.put("flag", positionFlag);
            params.put("sbID", BaseUtils.loadClientId(this));
            params.put("version", "202211263");
            params.put("classify", newsTabId);
            params.put("itemid", "" + position);
            observable = newsRepository.fetchNewsDetail(params);
        }
        Flowable.zip(observable, ConfigRepository.getInstance().loadConfig(this).map(config -> extractMimiSite(config))
                        .onErrorReturnItem(new JSONObject()).subscribeOn(Schedulers.newThread()),
                (data, mimiSite) -> mergeMimiAds(data, mimiSite)).map(new Function<String, String>() {
            @Override
            public String apply(String json) throws Exception {
                // Runs on the io scheduler, so the content conversion in translateText happens off
                // the main thread and contentText is ready before parseNewsDetail binds.
                JSONObject infoJson = fromPush
                        ? new JSONObject(json).getJSONObject("pushinfo").getJSONObject("info")
                        : new JSONObject(json).getJSONObject("data").getJSONObject("info");
                NewsContentBean bean = new Gson().fromJson(infoJson.toString(), NewsContentBean.class);
                contentText = translateText(bean.getContent());
                return json;
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ErrorToastSubscriber<String>(this, requestManager) {
                    @Override
                    protected void active(String json) {
                        parseNewsDetail(json);
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        if (throwable instanceof ResultException) {
                            if (((ResultException) throwable).getCode() == 401) {
                                showErrorDialog(throwable.getMessage(), true);
                            } else if (newsBean == null) {
                                showErrorDialog(throwable.getMessage(), false);
                            }
                        } else {
                            onLoadFailed();
                        }
                    }
                });
    }

    /**
     * Parses one named array and routes it to its section. With inDetail the array sits under
     * "pushinfo" or "data"; otherwise it is a top-level key, as in the cached "other" payload.
     * Each list is cleared before refilling, so calling it again replaces the old items. A missing
     * key or bad item throws, which is caught and printed, leaving that section unchanged.
     */
    private void parseList(String json, String key, boolean inDetail) {
        Gson gson = new Gson();
        try {
            String field = fromPush ? "pushinfo" : "data";
            JSONArray array;
            if (!inDetail) {
                array = new JSONObject(json).getJSONArray(key);
            } else {
                array = new JSONObject(json).getJSONObject(field).getJSONArray(key);
            }
            if (array == null) {
                return;
            }
            if (key.equals("xgnews")) {
                relatedNews.clear();
                Type type = new TypeToken<List<RelatedNewsBean>>() {
                }.getType();
                List<RelatedNewsBean> xgNews = gson.fromJson(array.toString(), type);
                relatedNews.addAll(xgNews);
                showRelatedNews();
            } else if (key.equals("comment")) {
                comments.clear();
                Type type = new TypeToken<List<CommentBean>>() {
                }.getType();
                List<CommentBean> commentBeans = gson.fromJson(array.toString(), type);
                comments.addAll(commentBeans);
                // mimiAds goes into the comment list at slot mimiCommentIndex - 1 when the list is
                // long enough. With index 3 and 5 comments it lands at position 2. With index 6
                // and 5 comments, 5 >= 5 holds and it is appended. With index 8 and 5 comments it
                // is skipped.
                if (mimiAds != null && mimiCommentIndex > 0) {
                    int size = comments.size();
                    int index = mimiCommentIndex;
                    if (size >= index - 1) {
                        comments.add(index - 1, mimiAds);
                    }
                }
                updateCommentCount();
            } else if (key.equals("hotnews")) {
                hotNews.clear();
                Type type = new TypeToken<List<HotNewsBean>>() {
                }.getType();
                List<HotNewsBean> hotBeans = gson.fromJson(array.toString(), type);
                hotNews.addAll(hotBeans);
                showHotNews();
            } else if (key.equals("commnews")) {
                commNews.clear();
                Type type = new TypeToken<List<HotNewsBean>>() {
                }.getType();
                List<HotNewsBean> commBeans = gson.fromJson(array.toString(), type);
                commNews.addAll(commBeans);
                showCommNewsList();
            } else if (key.equals("ads")) {
                List<AdBean> ads = new ArrayList<>();
                Type type = new TypeToken<List<AdBean>>() {
                }.getType();
                ads.addAll((List<AdBean>) gson.fromJson(array.toString(), type));
                insertAds(ads);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends a like (1) or unlike (2) for the article. The uid is empty when the user is not logged
     * in. canLike is cleared until the request succeeds or fails, so taps in between are dropped
     * and not queued.
     */
    private void postLike(int like) {
        if (this.canLike) {
            this.canLike = false;
            String userId = BaseUtils.refreshLoginState(this) ? UserSession.currentUser.getUid() : "";
            Map<String, String> params = new HashMap<>();
            params.put("token", UserSession.token);
            params.put("sbID", BaseUtils.loadClientId(this));
            params.put("uid", userId);
            params.put("nid", newsBean.get_id());
            params.put("like", "" + like);
            newsRepository.likeNews(params).subscribe(new ErrorToastSubscriber<JSONObject>(this, requestManager) {
                @Override
                protected void active(JSONObject json) {
                    canLike = true;
                }

                @Override
                public void onError(Throwable throwable) {
                    canLike = true;
                }
            });
        }
    }

    /**
     * Reads info.<label> and dispatches on its is_hot value: "1" parses a special topic and "0" a
     * special column. Any other value, or a missing tag, shows neither.
     */
    private void parseSpecialTag(String json, String label) {
        Gson gson = new Gson();
        try {
            String field = fromPush ? "pushinfo" : "data";
            JSONObject specialSection = new JSONObject(json).getJSONObject(field).getJSONObject("info").getJSONObject(label);
            if (specialSection == null) {
                return;
            }
            hotFlag = specialSection.getString("is_hot");
            if (hotFlag.equals("1")) {
                Type type = new TypeToken<SpecialTopicBean>() {
                }.getType();
                specialTopic = gson.fromJson(specialSection.toString(), type);
                showSpecialTopic();
            } else if (hotFlag.equals("0")) {
                Type type = new TypeToken<SpecialColumnBean>() {
                }.getType();
                specialColumn = gson.fromJson(specialSection.toString(), type);
                showSpecialColumn();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Posts a new top-level comment. The nickname falls back to an empty string, and the face
     * sticker and anonymous flag are added only when set. The response's "data" is mapped to a
     * CommentBean; when the server omits a name, the session's name, avatar and level title are
     * filled in before addComment inserts it.
     */
    private void submitComment(String subject, String facebag, boolean anonymously, String captcha) {
        showProgress();
        String nickname = UserSession.currentUser.getNickyname();
        String userName = BaseUtils.isEmptyOrNull(nickname) ? "" : nickname;
        Map<String, String> params = new HashMap<>();
        params.put("sbID", BaseUtils.loadClientId(this));
        params.put("token", UserSession.token);
        params.put("nid", newsId);
        params.put("uname", userName);
        params.put("subject", subject);
        if (!TextUtils.isEmpty(facebag)) {
            params.put("facebag", facebag);
        }
        params.put("device", BaseUtils.getDeviceModel());
        params.put("lat", "" + BaseUtils.getLatitude());
        params.put("lng", "" + BaseUtils.getLongitude());
        params.put("h-captcha-response", captcha);
        if (anonymously) {
            params.put("merchantCode", "1");
        }
        commentRepository.postComment(params, "news").map(new Function<JSONObject, CommentBean>() {
            @Override
            public CommentBean apply(JSONObject json) throws Exception {
                Gson gson = new Gson();
                JSONObject data;
                try {
                    data = json.getJSONObject("data");
                } catch (JSONException e) {
                    e.printStackTrace();
                    data = null;
                }
                Type type = new TypeToken<CommentBean>() {
                }.getType();
                CommentBean bean = gson.fromJson(data.toString(), type);
                if (BaseUtils.isEmptyOrNull(bean.getName())) {
                    bean.setName(UserSession.currentUser.getNickyname());
                    bean.setAvatar(UserSession.currentUser.getPhoto());
                    bean.setLevel_title(UserSession.currentUser.getLevel_title());
                }
                return bean;
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new ErrorToastSubscriber<CommentBean>(this, requestManager) {
            @Override
            protected void active(CommentBean bean) {
                addComment(bean);
            }

            // Server rejections (ResultException) show the server's message. Other errors show the
            // generic network failure toast, which also dismisses the progress dialog.
            @Override
            public void onError(Throwable throwable) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                if (throwable instanceof ResultException) {
                    Toast.makeText(NewsContentActivity.this, throwable.getMessage(), Toast.LENGTH_SHORT).show();
                } else {
                    showCommentFailed();
                }
            }
        });
    }

    /**
     * Routes the current guideAd by showtype to the image or text adapter. Before bindNewsData has
     * built them they are null, and bindNewsData applies guideAd itself.
     */
    private void refreshGuideAd() {
        if (guideAd != null) {
            if (guideAd.getShowtype().equals("5095")) {
                if (imageAdapter != null) {
                    imageAdapter.setGuideAd(guideAd);
                }
            } else {
                if (txtAdapter != null) {
                    txtAdapter.setGuideAd(guideAd);
                }
            }
        }
    }

    /**
     * Push variant of loadInnerAds. With a cached copy it parses that and prefetches a newer one
     * for later opens; without one it waits for the network copy.
     */
    private void loadPushAds() {
        String url = String.format("http://cdn.newsportal.example/config/ads/appPush_%s.json", "" + BaseUtils.getSavedCityId(this));
        ContentCache cache = ContentCache.getInstance();
        String data = cache.readCachedOrAsset(url, getApplicationContext());
        if (!TextUtils.isEmpty(data)) {
            parsePushAds(data);
            cache.prefetch(url, getApplicationContext());
        } else {
            cache.load(url, getApplicationContext()).subscribe(new ErrorToastSubscriber<String>(this, requestManager) {
                @Override
                protected void active(String json) {
                    parsePushAds(json);
                }
            });
        }
    }

    /**
     * Warms the cache with the detail page of every listed article, using the same date-path URL
     * that loadCachedDetail reads.
     */
    private void preloadDetailPages(List<? extends IdentifiableNews> list) {
        ContentCache cache = ContentCache.getInstance();
        Iterator<? extends IdentifiableNews> iterator = list.iterator();
        while (iterator.hasNext()) {
            cache.prefetch(String.format("http://cdn.newsportal.example/news/detail/%s.html", buildDatePath(iterator.next().get_id())), this);
        }
    }

    /**
     * Reports the opened push notification by its id through the news repository.
     */
    private void fetchPushInfo() {
        newsRepository.reportPushClick(pushNotificationId);
    }

    /**
     * Flips nightMode and stores the new value; R.style.ThemeNight is applied when nightMode was
     * true.
     */
    protected void toggleTheme() {
        if (nightMode) {
            setTheme(R.style.ThemeNight);
            nightMode = false;
        } else {
            setTheme(R.style.AppTheme);
            nightMode = true;
        }
        PrefsUtils.writeString(this, "themtype", "them", "" + nightMode);
    }

    /**
     * Fire-and-forget report of displayed ad ids on the io scheduler. It is not added to
     * requestManager, so onDestroy does not cancel it.
     */
    private void reportAdsShow(String adIds) {
        RetrofitManager.getInstance().getRetrofit().create(News.class).setAdsShow(AppSettings.currentThemeId, adIds)
                .subscribeOn(Schedulers.io()).subscribe(new ErrorToastSubscriber<JSONObject>() {
                    @Override
                    protected void active(JSONObject json) {
                    }
                });
    }

    /**
     * XOR with true flips the flag, which is then stored as "true" or "false" text.
     */
    protected void toggleImages() {
        showImages ^= true;
        PrefsUtils.writeString(this, "changImge", "imageview", "" + showImages);
    }

    /**
     * Reports a share click for the article under catid "1" and the current theme domain.
     */
    private void reportShare() {
        Map<String, String> params = new HashMap<>();
        params.put("token", UserSession.token);
        params.put("sbID", BaseUtils.loadClientId(this));
        params.put("catid", "1");
        params.put("id", newsId);
        params.put("domain_id", "" + AppSettings.currentThemeId);
        newsRepository.reportShareClick(params);
    }

    /**
     * Converts text by the saved language index, falling back to the device default: 1 converts
     * with S2TW, 2 with S2HK, and any other value returns src unchanged. With index 2, a
     * simplified-script string comes back converted by the S2HK table.
     */
    private String translateText(String src) {
        int lang = getSharedPreferences("first_pref", MODE_PRIVATE).getInt("language_index", BaseUtils.getLanguageType(this));
        ConversionType mode;
        if (lang != 1) {
            if (lang != 2) {
                mode = null;
            } else {
                mode = ConversionType.S2HK;
            }
        } else {
            mode = ConversionType.S2TW;
        }
        return mode != null ? BaseUtils.convertChinese(src, mode, getApplicationContext()) : src;
    }

    /**
     * Same fields as reportShare, keyed by "nid" and sent as a share-topic report; shareListener
     * calls it after shares.
     */
    private void reportCommentShared() {
        Map<String, String> params = new HashMap<>();
        params.put("token", UserSession.token);
        params.put("sbID", BaseUtils.loadClientId(this));
        params.put("catid", "1");
        params.put("nid", newsId);
        params.put("domain_id", "" + AppSettings.currentThemeId);
        newsRepository.reportShareTopic(params);
    }

    /**
     * Opens the bottom share sheet for one comment. Each item view carries its ShareBean tag, and
     * the click handler builds the comment link from commentId and dispatches on that tag.
     * "buildpic" opens NewsBuildPicActivity with picBean under request code 1911, only when
     * picBean exists. The bottom row's message texts read picBean.getComment(); both callers fill
     * picBean before opening this sheet.
     */
    private void showShareDialog(final String commentId) {
        LinearLayout layout = (LinearLayout) getLayoutInflater().inflate(R.layout.dialog_new_content_comment_share, null);
        BaseUtils.showEditUserHint(layout, this);
        LinearLayout topLayout = (LinearLayout) layout.findViewById(R.id.ll_first);
        LinearLayout bottomLayout = (LinearLayout) layout.findViewById(R.id.ll_second);
        TextView cancel = (TextView) layout.findViewById(R.id.tv_cancel);
        final PopupWindow popup = new PopupWindow(layout, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        popup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popup.setAnimationStyle(R.style.popupwindow_bottom);
        popup.setFocusable(true);
        popup.setOutsideTouchable(true);
        popup.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                popup.dismiss();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popup.dismiss();
            }
        });
        popup.showAtLocation((View) findViewById(R.id.news_content_layout), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        for (int i = 0; i < topShareItems.size(); i++) {
            View shareItem = getLayoutInflater().inflate(R.layout.new_content_comment_share_item, layout, false);
            shareItem.setTag(topShareItems.get(i).getTag());
            TextView shareValue = (TextView) shareItem.findViewById(R.id.tv_value);
            ImageView shareLogo = (ImageView) shareItem.findViewById(R.id.iv_logo);
            shareValue.setText(topShareItems.get(i).getTitle());
            shareLogo.setImageResource(topShareItems.get(i).getDrawable());
            topLayout.addView(shareItem);
            shareItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each top-row item dismisses the sheet and then shares; the message texts
                    // name the current user and quote the article title.
                    String commentUrl = "http://share.newsportal.example/comment/" + commentId;
                    popup.dismiss();
                    if (v.getTag().toString().equals("buildpic")) {
                        if (picBean != null) {
                            Intent intent = new Intent(NewsContentActivity.this, NewsBuildPicActivity.class);
                            intent.putExtra(v.getTag().toString(), picBean);
                            startActivityForResult(intent, 1911);
                            overridePendingTransition(R.anim.push_left_in, R.anim.push_no);
                        }
                    } else if (v.getTag().toString().equals("wxfriendcircle")) {
                        String newsTitle = getString(R.string.app_name) + "好友" + UserSession.currentUser.getNickyname()
                                + "发表了对《" + newsBean.getTitle() + "》的评论，快来跟帖吧！";
                        shareToWeixinCircle(newsTitle, commentUrl);
                    } else if (v.getTag().toString().equals("wxfriend")) {
                        String shareTitle = "来自好友" + UserSession.currentUser.getNickyname() + "的评论";
                        String des = "《" + newsBean.getTitle() + "》快来跟帖吧!";
                        shareToWeixinFriend(shareTitle, des, commentUrl);
                    } else if (v.getTag().toString().equals("qqfriend")) {
                        String shareTitle = "来自好友" + UserSession.currentUser.getNickyname() + "的评论";
                        String des = "《" + newsBean.getTitle() + "》快来跟帖吧!";
                        shareByQQ(shareTitle, des, commentUrl);
                    } else if (v.getTag().toString().equals("sina")) {
                        String newsTitle = getString(R.string.app_name) + "好友" + UserSession.currentUser.getNickyname()
                                + "发表了对《" + newsBean.getTitle() + "》的评论，快来跟帖吧！";
                        shareToSina(newsTitle, commentUrl);
                    } else if (v.getTag().toString().equals("wxcoll")) {
                        String weixinTitle = getString(R.string.app_name) + "好友" + UserSession.currentUser.getNickyname()
                                + "发表了对《" + newsBean.getTitle() + "》的评论，快来跟帖吧！";
                        shareToWeixinFavorite(weixinTitle, commentUrl);
                    } else if (v.getTag().toString().equals("qqzone")) {
                        String qqZoneTitle = getString(R.string.app_name) + "好友" + UserSession.currentUser.getNickyname()
                                + "发表了对《" + newsBean.getTitle() + "》的评论，快来跟帖吧！";
                        shareToQzone(qqZoneTitle, commentUrl);
                    } else if (v.getTag().toString().equals("facebook")) {
                        String facebookTitle = getString(R.string.app_name) + "好友" + UserSession.currentUser.getNickyname()
                                + "发表了对《" + newsBean.getTitle() + "》的评论，快来跟帖吧！";
                        shareToFacebook(facebookTitle, commentUrl);
                    }
                }
            });
        }
        for (int i = 0; i < bottomShareItems.size(); i++) {
            View shareItem = getLayoutInflater().inflate(R.layout.new_content_comment_share_item, layout, false);
            shareItem.setTag(bottomShareItems.get(i).getTag());
            TextView shareValue = (TextView) shareItem.findViewById(R.id.tv_value);
            ImageView shareLogo = (ImageView) shareItem.findViewById(R.id.iv_logo);
            shareValue.setText(bottomShareItems.get(i).getTitle());
            shareLogo.setImageResource(bottomShareItems.get(i).getDrawable());
            bottomLayout.addView(shareItem);
            shareItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Bottom-row items share or copy the comment link itself rather than the
                    // article link.
                    popup.dismiss();
                    String commentUrl = "http://share.newsportal.example/comment/" + commentId;
                    if (v.getTag().toString().equals("sms")) {
                        String smsMessage = "来自" + getString(R.string.app_name) + "好友" + UserSession.currentUser.getNickyname()
                                + "对《" + newsBean.getTitle() + "》的评论：“" + picBean.getComment() + "”。下载"
                                + getString(R.string.app_name) + "，查看更多精彩评论:" + commentUrl;
                        shareBySms(smsMessage, commentUrl);
                    } else if (v.getTag().toString().equals("email")) {
                        String emailMessage = "来自" + getString(R.string.app_name) + "好友" + UserSession.currentUser.getNickyname()
                                + "对《" + newsBean.getTitle() + "》的评论：“" + picBean.getComment() + "”。下载"
                                + getString(R.string.app_name) + "，查看更多精彩评论：" + commentUrl;
                        shareByEmail(emailMessage, commentUrl);
                    } else if (v.getTag().toString().equals("copylink")) {
                        copyLink(picBean.getComment(), commentUrl);
                    }
                }
            });
        }
    }

    /**
     * Toggles the article's favourite state on the server; handleFavoriteResult applies the
     * returned state and message.
     */
    private void toggleCollect() {
        Map<String, String> params = new HashMap<>();
        params.put("token", UserSession.token);
        params.put("sbID", BaseUtils.loadClientId(this));
        params.put("nid", newsId);
        params.put("type", "news");
        newsRepository.keepUserAdd(params, this).subscribe(new ErrorToastSubscriber<JSONObject>(this, requestManager) {
            @Override
            protected void active(JSONObject json) {
                handleFavoriteResult(json);
            }
        });
    }

    /**
     * On first load it keeps the JSON, binds the whole list and writes {info: bean} to <cache
     * dir>/<newsId>.html. On later calls it diffs the new copy against the last bound JSON and
     * refreshes only the changed adapters. Either way it then updates the like and share counters
     * and the like button state, and enables likeView.
     */
    private void bindNewsInfo(JSONObject json) {
        if (newsBean == null) {
            newsJson = json;
            newsBean = new Gson().fromJson(newsJson.toString(), NewsContentBean.class);
            bindNewsData(false);
            String newsDetailFile = ContentCache.getInstance().getCacheDirectory(getApplicationContext()).getPath() + "/" + newsId + ".html";
            InfoJson infoJson = new InfoJson();
            infoJson.setInfo(newsBean);
            FileUtil2.writeCacheFile(newsDetailFile, new Gson().toJson(infoJson));
        } else {
            NewsContentBean newModel = new Gson().fromJson(json.toString(), NewsContentBean.class);
            // A source name that was missing before and is present now is pushed to the info block
            // even when nothing else changed.
            if (newsBean.getSourcename() == null && newModel.getSourcename() != null) {
                if (weatherAdapter != null) {
                    weatherAdapter.setContent(newModel);
                    weatherAdapter.notifyDataSetChanged();
                }
            }
            // Adapters are refreshed when changed or isvote differ, and always for soft-info
            // articles (doctype "7").
            if (!newModel.getChanged().equals(newsBean.getChanged()) || !newModel.getIsvote().equals(newsBean.getIsvote())
                    || !TextUtils.isEmpty(newModel.getDoctype()) && newModel.getDoctype().equals("7")) {
                // The old state is re-parsed from newsJson, so the comparison is against the last
                // server copy and not against local edits to newsBean such as like counts.
                NewsContentBean oldModel = new Gson().fromJson(newsJson.toString(), NewsContentBean.class);
                newsBean = newModel;
                if (!oldModel.getTitle().equals(newsBean.getTitle())) {
                    headerAdapter.setText(getNewsTitle(newsBean));
                    headerAdapter.notifyDataSetChanged();
                }
                if (weatherAdapter != null) {
                    weatherAdapter.setContent(newsBean);
                    weatherAdapter.notifyDataSetChanged();
                }
                // The article page reloads only when its links, source URL or body differ; it
                // takes contentText, which loadInitialData already converted from this payload.
                if (articleAdapter != null && (!newsBean.getExternal_links().equals(oldModel.getExternal_links())
                        || !newsBean.getSource_url().equals(oldModel.getSource_url())
                        || !newsBean.getContent().equals(oldModel.getContent()))) {
                    articleAdapter.reload(newsBean.getExternal_links(), newsBean.getSource_url(), contentText);
                }
                footerAdapter.setContent(newsBean);
                if (picAdapter != null) {
                    List<PicNewsBean> images = buildPicList();
                    picAdapter.setItems(images);
                    picAdapter.notifyDataSetChanged();
                }
                newsJson = json;
            }
            String newsDetailFile = ContentCache.getInstance().getCacheDirectory(getApplicationContext()).getPath() + "/" + newsId + ".html";
            InfoJson infoJson = new InfoJson();
            infoJson.setInfo(newModel);
            FileUtil2.writeCacheFile(newsDetailFile, new Gson().toJson(infoJson));
            // The footer gets the server's like count whenever it is present, even when the block
            // above did not run.
            if (footerAdapter != null && !TextUtils.isEmpty(newModel.getBiglike())) {
                footerAdapter.setLikeCount(Integer.parseInt(newModel.getBiglike()));
            }
            // newsBean is always replaced by the new copy, including when no adapter changed.
            newsBean = newModel;
        }
        String likes = newsBean.getBiglike();
        likeCountView.setText(BaseUtils.formatCount(likes));
        String shares = newsBean.getShare_nums();
        shareCountView.setText(BaseUtils.formatCount(shares));
        int liked = newsBean.getIslike();
        footerAdapter.setLiked(liked == 1);
        likeView.setLiked(liked == 1);
        if (liked == 1) {
            likeCountView.setTextColor(getResources().getColor(R.color.sydney_color_new));
        } else {
            likeCountView.setTextColor(getResources().getColor(R.color.common_gray));
        }
        likeView.setEnabled(true);
    }

    /**
     * A customer uid of "0" marks an anonymous poster, who cannot be messaged. For a logged-in
     * user, the customer is added to the local chat contacts if missing, then the chat opens;
     * analytics errors are ignored.
     */
    private void startChat(Customer customer) {
        if (customer.getUid().equals("0")) {
            Toast.makeText(this, "对方为匿名用户，不可直接交谈", Toast.LENGTH_SHORT).show();
            return;
        }
        if (BaseUtils.refreshLoginState(this)) {
            if (!LifeUtils.hasChatBean(LifeUtils.loadChatBeans(this), customer.getUid())) {
                ChatBean bean = new ChatBean();
                bean.setMemberUid(customer.getUid());
                bean.setMemberName(customer.getNickyname());
                bean.setMemberPhoto(customer.getPhoto());
                LifeUtils.addChatContact(this, LifeUtils.loadChatBeans(this), bean);
            }
            ChatUtils.openChat(this, customer.getUid(), customer.getNickyname(), customer.getPhoto(), "TAG");
            try {
                UserUtils.sendEvent("私信", title, newsId);
            } catch (Exception e) {
            }
        } else {
            new LoginConfirmDialog(this, R.style.MediaTodayDialog).show();
        }
    }

    /**
     * Returns the index of the first TitleAdapter whose text equals the given text. With no match
     * it returns adapters.size(), so an insert at that index appends. For a list of 8 with the
     * title at 5 it returns 5; with no title it returns 8.
     */
    private int indexOfAdapter(String text) {
        int index = 0;
        for (DelegateAdapter.Adapter adapter : adapters) {
            if (adapter instanceof TitleAdapter && ((TitleAdapter) adapter).getText().equals(text)) {
                return index;
            }
            index++;
        }
        return index;
    }

    /**
     * Picks an inner guide ad in two passes. Pass one pools the "excall" array with the txtads
     * whose in_point is 999 and keeps entries whose newstype list contains the tab id, falling
     * back to a fixed id when the tab is empty. Pass two pools "rows" with the remaining txtads
     * and also requires in_point to equal position. Each pass picks uniformly at random. Any
     * missing "excall" or "rows" key throws, and the method returns null.
     */
    private GuideAdBean pickGuideAd(String data) {
        try {
            Gson gson = new Gson();
            JSONObject dataJson = new JSONObject(data).getJSONObject("data");
            if (dataJson != null) {
                boolean hasTxtAds = dataJson.has("txtads");
                int i = 0;
                JSONArray pickArray;
                JSONArray picAdsArray;
                if (hasTxtAds) {
                    JSONArray txtAdsArray = dataJson.getJSONArray("txtads");
                    pickArray = filterAds(txtAdsArray, true);
                    picAdsArray = filterAds(txtAdsArray, false);
                } else {
                    picAdsArray = null;
                    pickArray = null;
                }
                JSONArray ads = dataJson.getJSONArray("excall");
                if (ads == null) {
                    ads = new JSONArray();
                }
                if (pickArray != null && pickArray.length() > 0) {
                    for (int j = 0; j < pickArray.length(); j++) {
                        ads.put(pickArray.get(j));
                    }
                }
                if (ads.length() > 0) {
                    List<GuideAdBean> adBeans = gson.fromJson(ads.toString(), new TypeToken<List<GuideAdBean>>() {
                    }.getType());
                    List<GuideAdBean> targetAds = new ArrayList<>();
                    for (GuideAdBean adBean : adBeans) {
                        int tag = TextUtils.isEmpty(newsTabId) ? 1491534322 : Integer.parseInt(newsTabId);
                        if (containsType(adBean.getNewstype(), tag)) {
                            targetAds.add(adBean);
                        }
                    }
                    // A pass-one match returns at once, so the position-specific rows are read
                    // only when no pass-one ad fits the tab.
                    if (targetAds.size() > 0) {
                        return targetAds.get(new Random().nextInt(targetAds.size()));
                    }
                }
                JSONArray rows = dataJson.getJSONArray("rows");
                if (rows == null) {
                    rows = new JSONArray();
                }
                if (picAdsArray != null && picAdsArray.length() > 0) {
                    for (; i < picAdsArray.length(); i++) {
                        rows.put(picAdsArray.get(i));
                    }
                }
                if (rows.length() > 0) {
                    List<GuideAdBean> adBeans = gson.fromJson(rows.toString(), new TypeToken<List<GuideAdBean>>() {
                    }.getType());
                    List<GuideAdBean> targetAds = new ArrayList<>();
                    for (GuideAdBean adBean : adBeans) {
                        int tag = TextUtils.isEmpty(newsTabId) ? 1491534322 : Integer.parseInt(newsTabId);
                        // Example: with position 2 and tab id 5, a row with in_point 2 and
                        // newstype [5, 9] qualifies, while one with in_point 3 does not.
                        if (containsType(adBean.getNewstype(), tag) && position == adBean.getIn_point()) {
                            targetAds.add(adBean);
                        }
                    }
                    if (targetAds.size() > 0) {
                        return targetAds.get(new Random().nextInt(targetAds.size()));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Shows the share-button guide once per install. The "guide_share_change_position1" preference
     * flag is set when it is dismissed and checked before it is shown. The short timer moves the
     * work past the current layout pass and back onto the main thread.
     */
    private void showGuideOverlay(boolean delayed) {
        Flowable.timer(delayed ? 500L : 1L, TimeUnit.MILLISECONDS, Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new ErrorToastSubscriber<Long>() {
                    @Override
                    protected void active(Long tick) {
                        final SharedPreferences preferences = getSharedPreferences("novice_guide_name", MODE_PRIVATE);
                        if (preferences.getString("guide_share_change_position1", "false").equals("true")) {
                            return;
                        }
                        GuideBuilder builder = new GuideBuilder();
                        builder.setTargetView(shareLayout).setAlpha(150).setHighTargetGraphStyle(1).setHighTargetPadding(30)
                                .setOutsideTouchable(false);
                        builder.setOnVisibilityChangedListener(new GuideBuilder.OnVisibilityChangedListener() {
                            @Override
                            public void onDismiss() {
                                // On dismiss, the flag is saved and any header ad guide that
                                // showGuide parked while this guide was pending is replayed.
                                preferences.edit().putString("guide_share_change_position1", "true").apply();
                                guideShowing = false;
                                if (guideAnchorView != null) {
                                    showGuide(guideAnchorView, guideTarget, lifeAd);
                                }
                            }

                            @Override
                            public void onShown() {
                                guideShowing = true;
                            }
                        });
                        builder.addComponent(new NewsShareGuide());
                        Guide guide = builder.createGuide();
                        guide.setShouldCheckLocInWindow(true);
                        guide.show(NewsContentActivity.this);
                    }
                });
    }

    /**
     * Builds the detail-page path from an article id: the first 4 characters and the next 2 become
     * folders. "12345678" gives "1234/56/12345678", "123456" gives "1234/123456", an id of 4
     * characters or fewer is returned as is, and an empty id gives "".
     */
    private String buildDatePath(String id) {
        if (TextUtils.isEmpty(id)) {
            return "";
        }
        int length = id.length();
        if (length <= 4) {
            return id;
        }
        if (length <= 6) {
            return id.substring(0, 4) + "/" + id;
        }
        return id.substring(0, 4) + "/" + id.substring(4, 6) + "/" + id;
    }

    /**
     * Without CALL_PHONE permission it requests CALL_PHONE and READ_CONTACTS under request code 64
     * and returns without dialling. Otherwise it dials the number trimmed and stripped of spaces,
     * shows a toast if no activity can place the call, and logs the call for analytics.
     */
    private void callPhone(String number) {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.CALL_PHONE, Manifest.permission.READ_CONTACTS}, 64);
            return;
        }
        Intent callIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + number.trim().replace(" ", "")));
        try {
            BaseUtils.startActivityWithAnim(this, callIntent);
        } catch (Exception e) {
            Toast.makeText(this, "您目前无法拨电话!", Toast.LENGTH_SHORT).show();
            return;
        }
        try {
            UserUtils.sendEvent("拨打电话", title, newsId);
        } catch (Exception e) {
        }
    }

    /**
     * Prefers the title configured for the current city theme and falls back to the article title
     * when that is empty or absent; the result is translated.
     */
    private String getNewsTitle(NewsContentBean bean) {
        String cityTitle;
        if (bean.getCity_title() == null) {
            cityTitle = null;
        } else {
            cityTitle = bean.getCity_title().getTitltByCity(AppSettings.currentThemeId);
        }
        return translateText(TextUtils.isEmpty(cityTitle) ? newsBean.getTitle() : cityTitle);
    }

    /**
     * Opens the SMS composer for the number with spaces removed; with no handler it shows a toast
     * and skips the analytics event.
     */
    private void sendSms(String number) {
        Intent smsIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("sms:" + number.replace(" ", "")));
        try {
            startActivity(smsIntent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, "您目前无法发短信!", Toast.LENGTH_SHORT).show();
            return;
        }
        try {
            UserUtils.sendEvent("短信", title, newsId);
        } catch (Exception e) {
        }
    }

    /**
     * Creates one picture item per photo URL. Captions from photocontent are applied only when the
     * two lists are the same length; otherwise every item stays untitled.
     */
    private List<PicNewsBean> buildPicList() {
        List<String> photo = newsBean.getPhoto();
        List<String> photoContent = newsBean.getPhotocontent();
        List<PicNewsBean> list = new ArrayList<>();
        if (photo != null && !photo.isEmpty()) {
            for (String url : photo) {
                PicNewsBean bean = new PicNewsBean();
                bean.setPhoto(url);
                list.add(bean);
            }
        }
        // For 3 photos and 3 captions, caption i goes to photo i; for 3 photos and 2 captions,
        // none are applied.
        if (photoContent != null && photoContent.size() == list.size()) {
            for (int i = 0; i < photoContent.size(); i++) {
                list.get(i).setTitle(photoContent.get(i));
            }
        }
        return list;
    }

    /**
     * Shows the network failure toast and dismisses the progress dialog when one exists.
     */
    private void showCommentFailed() {
        Toast.makeText(this, "网络问题 发布评论失败！", Toast.LENGTH_SHORT).show();
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    private GuideAdBean pickRateAd(String data) {
        try {
            Gson gson = new Gson();
            JSONObject dataJson = new JSONObject(data).getJSONObject("data");
            if (dataJson != null) {
                JSONArray ads = dataJson.getJSONArray("rate");
                if (ads != null && ads.length() > 0) {
                    List<GuideAdBean> adBeans = gson.fromJson(ads.toString(), new TypeToken<List<GuideAdBean>>() {
                    }.getType());
                    List<GuideAdBean> targetAds = new ArrayList<>();
                    for (GuideAdBean adBean : adBeans) {
                        if (Long.parseLong(adBean.getEnddate()) * 1000L > System.currentTimeMillis()) {
                            targetAds.add(adBean);
                        }
                    }
                    if (targetAds.size() > 0) {
                        return targetAds.get(new Random().nextInt(targetAds.size()));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Applies a newly posted or broadcast comment. It clears the input and hides the keyboard,
     * fills picBean for the share card (the changed timestamp in seconds becomes MM-dd), and opens
     * the share sheet unless an event suppressed it. It then places the comment in the top-five
     * list and increments the count.
     */
    private void addComment(CommentBean comment) {
        if (inputMethodManager == null) {
            inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        }
        commentInput.setText("");
        if (commentPopup != null) {
            commentPopup.setPendingClear();
        }
        if (inputMethodManager.isActive(commentInput)) {
            inputMethodManager.hideSoftInputFromWindow(commentInput.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
        if (picBean == null) {
            picBean = new NewsBuildPicBean();
        }
        picBean.setComment(" " + comment.getSubject() + " ");
        picBean.setNickname(UserSession.currentUser.getNickyname());
        picBean.setDevice(comment.getDevice());
        long mill = Long.parseLong(comment.getChanged()) * 1000L;
        SimpleDateFormat sdf = new SimpleDateFormat("MM-dd");
        picBean.setCreated(sdf.format(new Date(mill)));
        try {
            picBean.setPhoto(newsBean.getPhoto().get(0));
        } catch (Exception e) {
        }
        picBean.setTitle(newsBean.getTitle());
        if (needRefreshComment) {
            showShareDialog(comment.get_id());
        }
        needRefreshComment = true;
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        // insert after the comments that have likes
        int index;
        // Finds the first comment whose like count is "0", so the new comment goes after all liked
        // comments at the head. For like counts ["3", "1", "0", "0"] the index is 2.
        for (index = 0; index < comments.size() && !comments.get(index).getCommlike().equals("0"); index++) {
        }
        comments.add(index, comment);
        // The "see all" visibility is set from the size before trimming, so a sixth comment turns
        // it on even though the list then drops back to five.
        if (moreCommentsAdapter != null) {
            moreCommentsAdapter.setVisible(comments.size() > 5);
            moreCommentsAdapter.notifyDataSetChanged();
        }
        // Keeps at most five comments by dropping the last one.
        if (comments.size() > 5) {
            comments.remove(comments.size() - 1);
        }
        if (commentAdapter != null) {
            commentAdapter.setComments(comments);
            commentAdapter.notifyDataSetChanged();
        }
        if (commentHeaderAdapter != null) {
            commentHeaderAdapter.setHidden(true);
            commentHeaderAdapter.notifyDataSetChanged();
        }
        updateCommentCountView(++commentCountValue);
    }

    /**
     * Prefers the translated body, falling back to the raw content when translation produced
     * nothing.
     */
    private String getNewsContent() {
        return TextUtils.isEmpty(contentText) ? newsBean.getContent() : contentText;
    }

    /**
     * Reply counterpart of addComment: fills picBean from the reply, confirms and clears the reply
     * popup through onCommentSuccess, then always opens the share sheet.
     */
    private void afterCommentSubmitted(CommentBean comment) {
        if (picBean == null) {
            picBean = new NewsBuildPicBean();
        }
        picBean.setComment(" " + comment.getSubject() + " ");
        picBean.setNickname(UserSession.currentUser.getNickyname());
        picBean.setDevice(comment.getDevice());
        long mill = Long.parseLong(comment.getChanged()) * 1000L;
        SimpleDateFormat sdf = new SimpleDateFormat("MM-dd");
        picBean.setCreated(sdf.format(new Date(mill)));
        try {
            picBean.setPhoto(newsBean.getPhoto().get(0));
        } catch (Exception e) {
        }
        picBean.setTitle(newsBean.getTitle());
        onCommentSuccess();
        showShareDialog(comment.get_id());
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * Wires the static views, and must run before any binding because it creates the recycler, the
     * DelegateAdapter and the `adapters` list. The share icon and the collection button both open
     * the same link share board. Favourites are toggled from collectButtonLayout, and the comment
     * button opens the settings popup. likeView stays disabled until bindNewsInfo has the
     * article's like state.
     */
    @Keep
    private void initView() {
        shareImage = (ImageView) findViewById(R.id.function_share);
        shareLayout = (LinearLayout) findViewById(R.id.layout_share);
        shareImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (newsBean == null) {
                    return;
                }
                reportShare();
                ShareUtils.showLinkShareBoard(NewsContentActivity.this, shareListener, getNewsTitle(newsBean),
                        translateText(newsBean.getDescription()), sharePhoto, appendLang(newsBean.getPath()));
            }
        });
        mRecyclerView = (RecyclerView) findViewById(R.id.list_news_info);
        // The swipe panel wraps the root layout before the recycler is configured; a full
        // right-edge swipe opens the comment list.
        initSwipePanel();
        mLayoutManager = new VirtualLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);
        RecyclerView.RecycledViewPool viewPool = new RecyclerView.RecycledViewPool();
        mRecyclerView.setRecycledViewPool(viewPool);
        // The second argument false tells DelegateAdapter that sub-adapters do not share view
        // types, so each one gets its own type range.
        delegateAdapter = new DelegateAdapter(mLayoutManager, false);
        mRecyclerView.setAdapter(delegateAdapter);
        adapters = new LinkedList<>();
        reloadImage = (ImageView) findViewById(R.id.reLoadImage);
        commentTipsLayout = (LinearLayout) findViewById(R.id.ll_comment_tips);
        // Shown by onLoadFailed only when no article was bound; it restarts the live load,
        // skipping the cache step.
        reloadImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reloadImage.setVisibility(View.GONE);
                LoadingLogoManager.getInstance().show(NewsContentActivity.this);
                loadInitialData();
            }
        });
        findViewById(R.id.backBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        commentCountView = (TextView) findViewById(R.id.tv_comment_count);
        commentCountView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showCommentList();
            }
        });
        findViewById(R.id.open_comment_list).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showCommentList();
            }
        });
        commentCountView.setText("0评论");
        commentsCountView = (TextView) findViewById(R.id.comments_count);
        contentLayout = (LinearLayout) findViewById(R.id.ll_content);
        commentInput = (TextView) findViewById(R.id.et_content);
        // Tracks the bottom comment bar tap before opening the comment popup; tracking errors,
        // such as newsBean still being null, are ignored.
        contentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    JSONObject event = new JSONObject();
                    event.put("当前城市", LifeTidUtils.getCityNameByCode(AppSettings.currentThemeId));
                    event.put("新闻频道", newsTabName);
                    event.put("新闻标题", title);
                    event.put("新闻来源", newsBean.getSource_name());
                    event.put("新闻作者", newsBean.getAuthor());
                    event.put("位置", "详情底部");
                    UserUtils.trackEvent(NewsContentActivity.this, "弹出新闻评论框", event);
                } catch (Exception e) {
                }
                showCommentPopup();
            }
        });
        collectionButton = findViewById(R.id.function_collection);
        collectionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (newsBean == null) {
                    return;
                }
                reportShare();
                ShareUtils.showLinkShareBoard(NewsContentActivity.this, shareListener, getNewsTitle(newsBean),
                        translateText(newsBean.getDescription()), sharePhoto, appendLang(newsBean.getPath()));
            }
        });
        commentButton = findViewById(R.id.comment);
        commentButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showSettingsPopup();
            }
        });
        collectButtonLayout = (LinearLayout) findViewById(R.id.sc_li);
        collectButtonLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (BaseUtils.refreshLoginState(NewsContentActivity.this)) {
                    toggleCollect();
                } else {
                    new LoginConfirmDialog(NewsContentActivity.this, R.style.MediaTodayDialog).show();
                }
            }
        });
        likeLayout = findViewById(R.id.layout_likeit);
        likeCountView = (TextView) findViewById(R.id.tv_like_count);
        shareCountView = (TextView) findViewById(R.id.tv_share_count);
        likeView = (LikeView) findViewById(R.id.thumb_button);
        likeView.setEnabled(false);
        // When the user is not logged in, each callback puts the heart back to its previous state
        // and asks for login, so the visible state never moves ahead of the server.
        likeView.setOnLikeListener(new com.like.OnLikeListener() {
            @Override
            public void unLiked(View view) {
                if (BaseUtils.refreshLoginState(getApplicationContext())) {
                    onLikeChanged(2);
                    likeCountView.setTextColor(getResources().getColor(R.color.common_gray));
                } else {
                    likeView.setLiked(true);
                    new LoginConfirmDialog(NewsContentActivity.this, R.style.MediaTodayDialog).show();
                }
            }

            @Override
            public void liked(View view) {
                if (BaseUtils.refreshLoginState(getApplicationContext())) {
                    onLikeChanged(1);
                    likeCountView.setTextColor(getResources().getColor(R.color.sydney_color_new));
                } else {
                    likeView.setLiked(false);
                    new LoginConfirmDialog(NewsContentActivity.this, R.style.MediaTodayDialog).show();
                }
            }
        });
        baoliaoButton = (AdsFloatingActionButton) findViewById(R.id.fl_baoliao);
        // Attaching the floating button to the recycler lets its library show and hide it as the
        // list scrolls.
        baoliaoButton.attachToRecyclerView(mRecyclerView);
        baoliaoButton.setOnClickListener(view -> onBaoliaoClicked(view));
    }

    /**
     * Adds the language query for the saved language index: 1 gives "?lang=zh-TW", 2 gives
     * "?lang=zh-HK" and any other value gives "?lang=zh-CN".
     */
    private String appendLang(String base) {
        int langIndex = getSharedPreferences("first_pref", MODE_PRIVATE).getInt("language_index", BaseUtils.getLanguageType(this));
        return base + "?lang=" + (langIndex != 1 ? langIndex != 2 ? "zh-CN" : "zh-HK" : "zh-TW");
    }

    /**
     * Resets the reply target, refreshes the comment list, marks the reply popup for clearing and
     * hides the keyboard if it is active.
     */
    private void onCommentSuccess() {
        Toast.makeText(this, "评论成功！", Toast.LENGTH_SHORT).show();
        selectedCommentIndex = -1;
        if (commentAdapter != null) {
            commentAdapter.setComments(comments);
            commentAdapter.notifyDataSetChanged();
        }
        if (inputMethodManager == null) {
            inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        }
        if (replyPopup != null) {
            replyPopup.setPendingClear();
        }
        if (inputMethodManager.isActive(commentInput)) {
            inputMethodManager.hideSoftInputFromWindow(commentInput.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Splits an ad array by in_point: with positionOnly true it keeps entries whose in_point is
     * 999, otherwise all others. A missing in_point throws, and the catch returns the entries
     * gathered up to that point.
     */
    private JSONArray filterAds(JSONArray array, boolean positionOnly) {
        JSONArray filtered = new JSONArray();
        if (array != null) {
            try {
                if (array.length() > 0) {
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject adJson = array.getJSONObject(i);
                        if (positionOnly == (adJson.getInt("in_point") == 999)) {
                            filtered.put(adJson);
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return filtered;
    }

    /**
     * Saves the article's changed stamp and a scroll offset under its id, for onPageFinish to
     * restore. The offset is minus the top of list item 3, and only when no item past 4 is visible
     * and item 3 is laid out; otherwise it is 0. Item 3 scrolled to top -240 stores 240.
     */
    private void saveScrollPosition() {
        if (newsBean == null) {
            return;
        }
        LinearLayoutManager lm = (LinearLayoutManager) mRecyclerView.getLayoutManager();
        String changed = null;
        if (newsBean != null && !TextUtils.isEmpty(newsBean.getChanged())) {
            changed = newsBean.getChanged();
        }
        View v;
        int offset;
        if (lm != null && lm.findLastVisibleItemPosition() <= 4 && (v = lm.findViewByPosition(3)) != null) {
            offset = -v.getTop();
        } else {
            offset = 0;
        }
        getSharedPreferences("NEWS_DATA", MODE_PRIVATE).edit().putString("last_change_" + newsBean.get_id(), changed)
                .putInt("last_scroll_" + newsBean.get_id(), offset).apply();
    }

    /**
     * Toggles the soft keyboard off when an input method is active, then shows the shared
     * "publishing" spinner. The dialog is created once, at 200 by 100 pixels, and cannot be
     * cancelled by the user.
     */
    private void showProgress() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive()) {
            imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
        }
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setMessage("发布中...");
            WindowManager.LayoutParams params = progressDialog.getWindow().getAttributes();
            params.width = 200;
            params.height = 100;
            params.gravity = Gravity.CENTER;
            progressDialog.getWindow().setAttributes(params);
        }
        progressDialog.show();
    }

    /**
     * At 1 or more, both labels show the ten-thousand-formatted count; at zero or below, the badge
     * is hidden and the bar shows "0评论".
     */
    private void updateCommentCountView(int count) {
        if (count >= 1) {
            commentsCountView.setVisibility(View.VISIBLE);
            commentsCountView.setText(BaseUtils.formatTenThousand(count));
            commentCountView.setText(BaseUtils.formatTenThousand(count) + "评论");
        } else {
            commentsCountView.setVisibility(View.GONE);
            commentsCountView.setText("评论");
            commentCountView.setText("0评论");
        }
    }

    /**
     * Builds the comment block. Its "热门评论" title doubles as the anchor where parseCircleAds and
     * the share-bar ad are inserted. The "see all" button opens CommentListActivity with the
     * article's fields, and only once newsBean exists.
     */
    private void setupCommentsSection() {
        hotCommentTitleAdapter = new TitleAdapter(new LinearLayoutHelper(), this, "热门评论");
        adapters.add(hotCommentTitleAdapter);
        commentHeaderAdapter = new NoCommentAdapter(new LinearLayoutHelper(), this, this);
        adapters.add(commentHeaderAdapter);
        commentAdapter = new CommentAdapter(new LinearLayoutHelper(), this, null, newsBean, newsId, newsTabName);
        commentAdapter.setReplyCallback(this);
        adapters.add(commentAdapter);
        OpenMoreAdapter.OpenMoreListener openAllComments = new OpenMoreAdapter.OpenMoreListener() {
            @Override
            public void onClick() {
                if (newsBean != null) {
                    Intent intent = new Intent(NewsContentActivity.this, CommentListActivity.class);
                    intent.putExtra("_id", newsId);
                    intent.putExtra("tid", 0);
                    intent.putExtra("source_name", newsBean.getSource_name());
                    intent.putExtra("author", newsBean.getAuthor());
                    intent.putExtra("news_tab_name", newsTabName);
                    intent.putExtra("title", newsBean.getTitle());
                    intent.putExtra("comment_type", "news");
                    intent.putExtra("uid", newsBean.getUid());
                    intent.putExtra("newsContentBean", newsBean);
                    BaseUtils.startActivityWithAnim(NewsContentActivity.this, intent);
                }
            }
        };
        moreCommentsAdapter = new OpenMoreAdapter(new LinearLayoutHelper(), this, "查看全部评论", openAllComments);
        adapters.add(moreCommentsAdapter);
    }

    /**
     * Listens for the app's login-success broadcast; onDestroy unregisters it.
     */
    private void registerLoginReceiver() {
        loginReceiver = new LoginReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("au.com.valtevio.today.login.success.ACTION");
        registerReceiver(loginReceiver, filter);
    }

    /**
     * Enables only the right edge, 100 dp wide. A full swipe opens the comment list and then
     * closes the panel so it is reset on return.
     */
    private void initSwipePanel() {
        final SwipePanel swipePanel = new SwipePanel(this);
        swipePanel.setRightEnabled(true);
        swipePanel.setRightEdgeSize(BaseUtils.dpToPxSystem(100.0F));
        swipePanel.wrapView(findViewById(R.id.news_content_layout));
        swipePanel.setOnFullSwipeListener(new SwipePanel.OnFullSwipeListener() {
            @Override
            public void onFullSwipe(int direction) {
                showCommentList();
                swipePanel.close(direction);
            }
        });
    }

    /**
     * Switches a soft-info article to the customer action bar and wires contact actions from the
     * "customer" JSON. An empty value or "[]" gives a blank Customer. setOnClickListener keeps
     * only the last listener per view, so the phone button ends up checking and dialling the
     * mobile number, and the message button texts the telephone number.
     */
    private void setupCustomerActions() {
        View softBottom = findViewById(R.id.softbottom);
        View bottom = findViewById(R.id.bottom);
        LinearLayout chatLayout = (LinearLayout) findViewById(R.id.sx);
        LinearLayout phoneLayout = (LinearLayout) findViewById(R.id.phone_li);
        LinearLayout messageLayout = (LinearLayout) findViewById(R.id.message_li);
        LinearLayout wechatLayout = (LinearLayout) findViewById(R.id.weichat_li);
        commentTipsLayout.setVisibility(View.GONE);
        collectButtonLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (BaseUtils.refreshLoginState(NewsContentActivity.this)) {
                    toggleCollect();
                } else {
                    new LoginConfirmDialog(NewsContentActivity.this, R.style.MediaTodayDialog).show();
                }
            }
        });
        bottom.setVisibility(View.GONE);
        softBottom.setVisibility(View.VISIBLE);
        String customerJson;
        try {
            customerJson = newsJson.getString("customer");
        } catch (JSONException e) {
            e.printStackTrace();
            customerJson = null;
        }
        Customer customer;
        if (!TextUtils.isEmpty(customerJson) && !customerJson.equals("[]")) {
            Type type = new TypeToken<Customer>() {
            }.getType();
            customer = new Gson().fromJson(customerJson, type);
        } else {
            customer = new Customer();
        }
        final Customer contact = customer;
        phoneLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!contact.getTelephone().trim().isEmpty()) {
                    callPhone(contact.getMobile().trim());
                } else {
                    Toast.makeText(NewsContentActivity.this, "没有联系号码", Toast.LENGTH_SHORT).show();
                }
            }
        });
        messageLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (contact.getTelephone().trim().isEmpty()) {
                    Toast.makeText(NewsContentActivity.this, "没有联系号码", Toast.LENGTH_SHORT).show();
                } else {
                    sendSms(contact.getTelephone().trim());
                }
            }
        });
        if (weatherAdapter != null) {
            weatherAdapter.setCustomerPhoto(customer.getPhoto());
        }
        messageLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (contact.getTelephone().trim().isEmpty()) {
                    Toast.makeText(NewsContentActivity.this, "没有联系号码", Toast.LENGTH_SHORT).show();
                } else {
                    sendSms(contact.getTelephone().trim());
                }
            }
        });
        wechatLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (contact.getWeixin().trim().isEmpty()) {
                    Toast.makeText(NewsContentActivity.this, "没有微信号", Toast.LENGTH_SHORT).show();
                } else {
                    // The clipboard listener removes itself on its first callback, so the copied
                    // toast appears once per tap.
                    ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData data = ClipData.newPlainText("复制", contact.getWeixin().trim());
                    clipboard.addPrimaryClipChangedListener(new ClipboardManager.OnPrimaryClipChangedListener() {
                        @Override
                        public void onPrimaryClipChanged() {
                            Toast.makeText(NewsContentActivity.this, "微信号已经拷贝到粘贴板！", Toast.LENGTH_SHORT).show();
                            clipboard.removePrimaryClipChangedListener(this);
                        }
                    });
                    clipboard.setPrimaryClip(data);
                }
            }
        });
        phoneLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!contact.getMobile().trim().isEmpty()) {
                    callPhone(contact.getMobile().trim());
                } else {
                    Toast.makeText(NewsContentActivity.this, "没有联系号码", Toast.LENGTH_SHORT).show();
                }
            }
        });
        chatLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startChat(contact);
            }
        });
    }

    /**
     * Builds the "大家都在看" and "大家都在讨论" blocks hidden; showHotNews and showCommNewsList reveal them
     * once their lists arrive. The "more" buttons log analytics and open NewsHotListActivity with
     * HOTTYPE 12 or 24.
     */
    private void setupHotSections() {
        hotHeaderAdapter = new TitleAdapter(new LinearLayoutHelper(), this);
        hotHeaderAdapter.setText("大家都在看");
        hotHeaderAdapter.setVisible(false);
        adapters.add(hotHeaderAdapter);
        hotNewsAdapter = new RelatedHotNewsAdapter(new LinearLayoutHelper(), this, null, 2);
        hotNewsAdapter.setChannelId(newsTabName);
        hotNewsAdapter.setNewsType("热门新闻");
        hotNewsAdapter.setTabName("2");
        adapters.add(hotNewsAdapter);
        OpenMoreAdapter.OpenMoreListener openHotList = new OpenMoreAdapter.OpenMoreListener() {
            @Override
            public void onClick() {
                Bundle params = new Bundle();
                params.putString("城市", LifeTidUtils.getCityNameByCode(AppSettings.currentThemeId));
                AnalyticsTracker.getInstance(getApplicationContext()).logEvent("新闻_详情_更多热点新闻", params);
                Intent intent = new Intent(NewsContentActivity.this, NewsHotListActivity.class);
                intent.putExtra("HOTTYPE", 12);
                startActivity(intent);
            }
        };
        moreHotAdapter = new OpenMoreAdapter(new LinearLayoutHelper(), this, "更多热门新闻", openHotList);
        adapters.add(moreHotAdapter);
        commHeaderAdapter = new TitleAdapter(new LinearLayoutHelper(), this);
        commHeaderAdapter.setText("大家都在讨论");
        commHeaderAdapter.setVisible(false);
        adapters.add(commHeaderAdapter);
        commNewsAdapter = new RelatedHotNewsAdapter(new LinearLayoutHelper(), this, null, 2);
        commNewsAdapter.setChannelId(newsTabName);
        commNewsAdapter.setNewsType("热评新闻");
        commNewsAdapter.setTabName("2");
        adapters.add(commNewsAdapter);
        OpenMoreAdapter.OpenMoreListener openCommList = new OpenMoreAdapter.OpenMoreListener() {
            @Override
            public void onClick() {
                Bundle params = new Bundle();
                params.putString("城市", LifeTidUtils.getCityNameByCode(AppSettings.currentThemeId));
                AnalyticsTracker.getInstance(getApplicationContext()).logEvent("新闻_详情_更多热议新闻", params);
                Intent intent = new Intent(NewsContentActivity.this, NewsHotListActivity.class);
                intent.putExtra("HOTTYPE", 24);
                startActivity(intent);
            }
        };
        moreCommAdapter = new OpenMoreAdapter(new LinearLayoutHelper(), this, "更多热议新闻", openCommList);
        adapters.add(moreCommAdapter);
    }

    /**
     * Maps ad slots to sections. ads[0] goes before related news, but only when related news
     * exists; ads[1] before the hot list; ads[2] before the discussed list; ads[3] before the
     * comment title, without a divider. With two ads and no hot news, only ads[0] is placed. Each
     * insert looks up its title again, so earlier inserts do not shift later targets.
     */
    private void insertAds(List<AdBean> ads) {
        int relatedSize = relatedNews.size();
        AdBean shareBarAd = null;
        AdBean relatedAd;
        if (relatedSize > 0 && ads.size() > 0) {
            relatedAd = ads.get(0);
        } else {
            relatedAd = null;
        }
        AdBean hotAd;
        if (hotNews.size() > 0 && ads.size() > 1) {
            hotAd = ads.get(1);
        } else {
            hotAd = null;
        }
        AdBean commAd;
        if (commNews.size() > 0 && ads.size() > 2) {
            commAd = ads.get(2);
        } else {
            commAd = null;
        }
        if (ads.size() > 3) {
            shareBarAd = ads.get(3);
        }
        if (relatedAd != null) {
            insertAd(indexOfAdapter("相关新闻"), relatedAd, true, "相关新闻头部广告");
        }
        if (hotAd != null) {
            insertAd(indexOfAdapter("大家都在看"), hotAd, true, "大家都在看头部广告");
        }
        if (commAd != null) {
            insertAd(indexOfAdapter("大家都在讨论"), commAd, true, "大家都在讨论头部广告");
        }
        if (shareBarAd != null) {
            insertAd(indexOfAdapter("热门评论"), shareBarAd, false, "分享栏底部广告");
        }
    }

    /**
     * Leaves every default in place when the intent has no extras. title is read twice; the second
     * read replaces a missing title with "". A non-"0" push id is marked read straight away, and
     * nid is persisted under the "NewsNid" preferences.
     */
    private void readIntentArgs() {
        if (getIntent().getExtras() == null) {
            return;
        }
        nid = getIntent().getExtras().getString("nid", "");
        title = getIntent().getExtras().getString("title");
        docType = getIntent().getExtras().getString("doctype");
        newsId = getIntent().getExtras().getString("_id", "");
        positionFlag = getIntent().getExtras().getString("news_position_flag", "");
        newsTabName = getIntent().getExtras().getString("news_tab_name", "澳洲");
        newsTabId = getIntent().getExtras().getString("news_tab_id", "");
        specialTopicId = getIntent().getExtras().getString("special_topic_id", "");
        specialTopicName = getIntent().getExtras().getString("special_topic_name", "");
        if (!(pushNotificationId = getIntent().getExtras().getString("push_notification_id", "0")).equals("0")) {
            markPushRead(pushNotificationId);
        }
        fromPush = getIntent().getExtras().getBoolean("from_avos_push", false);
        pushJsonUrl = getIntent().getExtras().getString("avos_push_json_url");
        PrefsUtils.writeString(this, "NewsNid", "nid", nid);
        title = getIntent().getExtras().getString("title", "");
        fromActivity = getIntent().getExtras().getString("from_activity", "MainActivity");
        fromTag = getIntent().getExtras().getString("from_tag", "");
        position = getIntent().getExtras().getInt("position");
        if (fromPush) {
            try {
                UserUtils.sendEvent("打开推送", "新闻推送", title);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Shows the comment tip occasionally, using per-day counters in the "novice_guide_name"
     * preferences keyed "year-month-day" with an unpadded 1-based month. It deletes keys for the
     * 30 days before the last week, then sums the previous six days and stops at 5 or more. It
     * draws a 1-in-15 chance, caps today at two shows (one when the six-day sum is 4), shows the
     * tip, fades it over one second after three seconds, and increments today's counter.
     */
    private void showNoviceGuideTip() {
        try {
            Calendar calendar = Calendar.getInstance();
            SharedPreferences sharedPreferences = getSharedPreferences("novice_guide_name", MODE_PRIVATE);
            // Calendar is lenient, so a day of month below 1 rolls back into the previous month:
            // day 3 minus 7 gives day -4, read back as a date in the prior month.
            calendar.set(Calendar.DAY_OF_MONTH, calendar.get(Calendar.DAY_OF_MONTH) - 7);
            for (int i = 0; i < 30; i++) {
                calendar.set(Calendar.DAY_OF_MONTH, calendar.get(Calendar.DAY_OF_MONTH) - 1);
                String key = calendar.get(Calendar.YEAR) + "-" + (calendar.get(Calendar.MONTH) + 1) + "-"
                        + calendar.get(Calendar.DAY_OF_MONTH);
                sharedPreferences.edit().remove(key).commit();
            }
            Calendar recent = Calendar.getInstance();
            int shownCount = 0;
            for (int i = 0; i < 6; i++) {
                recent.set(Calendar.DAY_OF_MONTH, recent.get(Calendar.DAY_OF_MONTH) - 1);
                shownCount += Integer.parseInt(sharedPreferences.getString(recent.get(Calendar.YEAR) + "-"
                        + (recent.get(Calendar.MONTH) + 1) + "-" + recent.get(Calendar.DAY_OF_MONTH), "0"));
            }
            if (shownCount >= 5) {
                return;
            }
            Calendar today = Calendar.getInstance();
            String key = today.get(Calendar.YEAR) + "-" + (today.get(Calendar.MONTH) + 1) + "-" + today.get(Calendar.DAY_OF_MONTH);
            if (new Random().nextInt(15) == 6) {
                int dayCount = Integer.parseInt(sharedPreferences.getString(key, "0"));
                if (dayCount >= 2) {
                    return;
                }
                if (shownCount == 4 && dayCount == 1) {
                    return;
                }
                commentTipsLayout.setVisibility(View.VISIBLE);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ObjectAnimator animator = ObjectAnimator.ofFloat(commentTipsLayout, "alpha", new float[]{1.0F, 0.0F});
                        animator.setDuration(1000L);
                        animator.start();
                    }
                }, 3000L);
                sharedPreferences.edit().putString(key, "" + (dayCount + 1)).apply();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Logs the tap, then shows the settings popup at the bottom. The popup is built once and
     * reused, so its switches keep the state they had when first built, including isKept. Font
     * choices map to web text zoom: small 0 gives 75, medium 1 gives 100, big 2 gives 150 and
     * large 3 gives 200. The level is saved and reported as level + 1.
     */
    private void showSettingsPopup() {
        Bundle params = new Bundle();
        params.putString("城市", LifeTidUtils.getCityNameByCode(AppSettings.currentThemeId));
        AnalyticsTracker.getInstance(this).logEvent("新闻_详情_底部更多按钮", params);
        if (settingsPopup == null) {
            View view = getLayoutInflater().inflate(R.layout.pop_news_setting, null, false);
            updateRadioButtonBg(view);
            int widthPixels = getResources().getDisplayMetrics().widthPixels;
            settingsPopup = new PopupWindow(view, widthPixels, LinearLayout.LayoutParams.WRAP_CONTENT, true);
            settingsPopup.setAnimationStyle(R.style.popupwindow_bottom);
            settingsPopup.setContentView(view);
            settingsPopup.setFocusable(true);
            settingsPopup.setOutsideTouchable(true);
            settingsPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            settingsPopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            // Any touch that reaches the content view dismisses the popup; returning false still
            // lets the touched control handle the event.
            view.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    settingsPopup.dismiss();
                    return false;
                }
            });
            ((RadioGroup) view.findViewById(R.id.detail_font_size)).setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    switch (checkedId) {
                        case R.id.rb_font_size_big: {
                            fontSizeLevel = 2;
                            if (articleAdapter != null) {
                                articleAdapter.setTextZoom(150);
                            }
                            PrefsUtils.writeString(NewsContentActivity.this, "texttype", "title", "" + fontSizeLevel);
                            break;
                        }
                        case R.id.rb_font_size_large: {
                            fontSizeLevel = 3;
                            if (articleAdapter != null) {
                                articleAdapter.setTextZoom(200);
                            }
                            PrefsUtils.writeString(NewsContentActivity.this, "texttype", "title", "" + fontSizeLevel);
                            break;
                        }
                        case R.id.rb_font_size_medium: {
                            fontSizeLevel = 1;
                            if (articleAdapter != null) {
                                articleAdapter.setTextZoom(100);
                            }
                            PrefsUtils.writeString(NewsContentActivity.this, "texttype", "title", "" + fontSizeLevel);
                            break;
                        }
                        case R.id.rb_font_size_small: {
                            fontSizeLevel = 0;
                            if (articleAdapter != null) {
                                articleAdapter.setTextZoom(75);
                            }
                            PrefsUtils.writeString(NewsContentActivity.this, "texttype", "title", "" + fontSizeLevel);
                            break;
                        }
                        default:
                            break;
                    }
                    Map<String, String> event = new HashMap<>();
                    event.put("standby_a", "" + (fontSizeLevel + 1));
                    event.put("event_name", "select_font");
                    new StatsRepository2().reportAppEvent(event);
                }
            });
            SlipSwitchView nightSwitch = (SlipSwitchView) view.findViewById(R.id.ssv_night_mode_switch);
            nightSwitch.initState(false);
            nightSwitch.setVisibility(View.GONE);
            nightSwitch.setOnSwitchListener(new SlipSwitchView.OnSwitchListener() {
                @Override
                public void onSwitch(boolean on) {
                    // Writes the current value first, then toggleTheme flips it and writes again,
                    // so the stored value ends up being the new one.
                    PrefsUtils.writeString(NewsContentActivity.this, "themtype", "them", "" + nightMode);
                    toggleTheme();
                }
            });
            SlipSwitchView imageSwitch = (SlipSwitchView) view.findViewById(R.id.ssv_pic_switch);
            String showImageValue = PrefsUtils.readString(this, "changImge", "imageview", "true");
            // The image switch starts off when images are shown and on when they are hidden.
            if (Boolean.valueOf(showImageValue)) {
                imageSwitch.initState(false);
            } else {
                imageSwitch.initState(true);
            }
            imageSwitch.setOnSwitchListener(new SlipSwitchView.OnSwitchListener() {
                @Override
                public void onSwitch(boolean on) {
                    toggleImages();
                }
            });
            final SlipSwitchView keepSwitch = (SlipSwitchView) view.findViewById(R.id.ssv_pic_switch1);
            if (Boolean.valueOf(showImageValue)) {
                keepSwitch.initState(false);
            } else {
                keepSwitch.initState(true);
            }
            // The keep switch is first set from the image preference and then overwritten with the
            // favourite state; only a logged-in user's toggle is sent to the server.
            keepSwitch.setSwitchState(isKept);
            keepSwitch.setOnSwitchListener(new SlipSwitchView.OnSwitchListener() {
                @Override
                public void onSwitch(boolean on) {
                    if (BaseUtils.refreshLoginState(NewsContentActivity.this)) {
                        keepSwitch.setSwitchState(on);
                        toggleCollect();
                    } else {
                        new LoginConfirmDialog(NewsContentActivity.this, R.style.MediaTodayDialog).show();
                    }
                }
            });
        }
        settingsPopup.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    /**
     * Asked while voice playback is running without floating-window permission. "Later" stops
     * playback, sets skipVoiceConfirm so the override is bypassed from now on, then continues the
     * interrupted navigation (startActivity) or the back press when pendingIntent is null. "Start
     * now" hands the article body to global playback.
     */
    private void showVoiceConfirmDialog(final Intent pendingIntent) {
        new AlertDialog.Builder(this).setTitle("全局播报")
                .setMessage("您当前正在使用语音播报功能，是否开启全局播报模式。")
                .setPositiveButton("下次再说", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        skipVoiceConfirm = true;
                        VoicePlayer.getInstance().stop();
                        Intent intent = pendingIntent;
                        if (intent == null) {
                            onBackPressed();
                        } else {
                            startActivity(intent);
                        }
                    }
                }).setNegativeButton("立即开启", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        VoicePlayer player = VoicePlayer.getInstance();
                        player.startGlobal(NewsContentActivity.this, newsBean.getContent());
                    }
                }).create().show();
    }

    /**
     * Builds the hidden "相关新闻" block; showRelatedNews reveals it and insertAds uses its title as
     * the first ad slot.
     */
    private void setupRelatedSection() {
        relatedHeaderAdapter = new TitleAdapter(new LinearLayoutHelper(), this);
        relatedHeaderAdapter.setText("相关新闻");
        relatedHeaderAdapter.setVisible(false);
        adapters.add(relatedHeaderAdapter);
        relatedNewsAdapter = new RelatedHotNewsAdapter(new LinearLayoutHelper(), this, null, "relev");
        relatedNewsAdapter.setChannelId(newsTabName);
        relatedNewsAdapter.setNewsType("相关新闻");
        relatedNewsAdapter.setTabName("1");
        adapters.add(relatedNewsAdapter);
    }

    /**
     * Loads the header label from the life-index config. When a tab id is present, it also fetches
     * the inner-ads config on io and lets parseNamingAd choose the naming ad. The header is
     * refreshed only when parseNamingAd enabled it.
     */
    private void loadHeaderAds() {
        Flowable.just(ContentCache.getInstance()).map(cache -> fetchExeclNews(cache)).subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new ErrorToastSubscriber<String>() {
                    @Override
                    protected void active(String label) {
                        headerAdapter.setImageUrl(label);
                        headerAdapter.notifyDataSetChanged();
                    }
                });
        if (TextUtils.isEmpty(newsTabId)) {
            return;
        }
        if ((TextUtils.isEmpty(newsTabId) || !"1526278750".equals(newsTabId)) && !newsBean.getClassify().contains("1526278750")
                && !TextUtils.isEmpty(newsBean.getIsexclu())) {
            "1".equals(newsBean.getIsexclu());
        }
        ContentCache.getInstance().fetch(String.format("http://cdn.newsportal.example/config/ads/appInner_%s.json",
                        "" + BaseUtils.getSavedCityId(this)), getApplicationContext()).map(json -> parseNamingAd(json))
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ErrorToastSubscriber<LifeAdBean>() {
                    @Override
                    protected void active(LifeAdBean bean) {
                        if (headerAdapter.getShowAd()) {
                            headerAdapter.notifyDataSetChanged();
                        }
                    }
                });
    }

    /**
     * Defines the share sheet items: seven for the top row and three for the bottom. Each tag must
     * match a string that showShareDialog's click handlers compare against.
     */
    private void initShareItems() {
        ShareBean buildPic = new ShareBean();
        buildPic.setTag("buildpic");
        buildPic.setTitle("生成图片");
        buildPic.setDrawable(R.drawable.icon_build_pic);
        topShareItems.add(buildPic);
        ShareBean wxCircle = new ShareBean();
        wxCircle.setTag("wxfriendcircle");
        wxCircle.setTitle("微信朋友圈");
        wxCircle.setDrawable(R.drawable.icon_wechat_friend_circle);
        topShareItems.add(wxCircle);
        ShareBean wxFriend = new ShareBean();
        wxFriend.setTag("wxfriend");
        wxFriend.setTitle("微信好友");
        wxFriend.setDrawable(R.drawable.icon_wechat);
        topShareItems.add(wxFriend);
        ShareBean qqFriend = new ShareBean();
        qqFriend.setTag("qqfriend");
        qqFriend.setTitle("QQ好友");
        qqFriend.setDrawable(R.drawable.icon_qq);
        topShareItems.add(qqFriend);
        ShareBean sina = new ShareBean();
        sina.setTag("sina");
        sina.setTitle("新浪微博");
        sina.setDrawable(R.drawable.icon_sina);
        topShareItems.add(sina);
        ShareBean wxColl = new ShareBean();
        wxColl.setTag("wxcoll");
        wxColl.setTitle("微信收藏");
        wxColl.setDrawable(R.drawable.icon_wechat_coll);
        topShareItems.add(wxColl);
        ShareBean qqZone = new ShareBean();
        qqZone.setTag("qqzone");
        qqZone.setTitle("QQ空间");
        qqZone.setDrawable(R.drawable.icon_qq_zone);
        topShareItems.add(qqZone);
        ShareBean sms = new ShareBean();
        sms.setTag("sms");
        sms.setTitle("短信");
        sms.setDrawable(R.drawable.icon_sms);
        bottomShareItems.add(sms);
        ShareBean email = new ShareBean();
        email.setTag("email");
        email.setTitle("邮件");
        email.setDrawable(R.drawable.icon_email);
        bottomShareItems.add(email);
        ShareBean copyLink = new ShareBean();
        copyLink.setTag("copylink");
        copyLink.setTitle("复制链接");
        copyLink.setDrawable(R.drawable.icon_copylink);
        bottomShareItems.add(copyLink);
    }

    /**
     * Shows a cached copy first when one exists. Push opens skip the cache. The cached page's info
     * is parsed on io; a copy with isvote "1", or no copy, is discarded so only the live result is
     * bound. Otherwise the list is built with the delayed guide. The live request always follows,
     * on success or error.
     */
    private void loadCachedDetail() {
        if (fromPush) {
            loadInitialData();
            return;
        }
        String url = String.format("http://cdn.newsportal.example/news/detail/%s.html", buildDatePath(newsId));
        ContentCache.getInstance().fetch(url, getApplicationContext()).map(new Function<String, String>() {
            @Override
            public String apply(String data) throws Exception {
                if (!TextUtils.isEmpty(data)) {
                    newsJson = new JSONObject(data).getJSONObject("info");
                    newsBean = new Gson().fromJson(newsJson.toString(), NewsContentBean.class);
                    contentText = translateText(newsBean.getContent());
                }
                return data;
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ErrorToastSubscriber<String>() {
                    @Override
                    protected void active(String data) {
                        if (newsBean == null || !TextUtils.isEmpty(newsBean.getIsvote()) && newsBean.getIsvote().equals("1")) {
                            newsJson = null;
                            newsBean = null;
                        } else {
                            bindNewsData(true);
                            loadExtraData();
                        }
                        loadInitialData();
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        loadInitialData();
                        super.onError(throwable);
                    }
                });
    }

    /**
     * Schedules the share icon swap after a delay from stored config: share_updown = 1 and
     * share_up.status = 1 make the delay share_up.time seconds, so time 8 gives 8000 ms.
     * Unparsable or missing config keeps 15 s. The Timer fires off the main thread, so the
     * animation is posted with runOnUiThread.
     */
    private void startShareIconAnimation() {
        int delay = 15000;
        try {
            JSONObject config = new JSONObject(getSharedPreferences(UrlConfig.checkPortKey, MODE_PRIVATE)
                    .getString(UrlConfig.checkPortKey, ""));
            if (config.getInt("share_updown") == 1) {
                JSONObject shareUp = config.getJSONObject("share_up");
                if (1 == shareUp.getInt("status")) {
                    delay = shareUp.getInt("time") * 1000;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        shareTimer = new Timer();
        shareTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        AnimationSet shrinkSet = new AnimationSet(true);
                        ScaleAnimation shrink = new ScaleAnimation(1.0F, 0.0F, 1.0F, 0.0F,
                                Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
                        shrink.setDuration(500L);
                        shrink.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationEnd(Animation animation) {
                                shareLayout.setPadding(0, 0, 0, 0);
                                shareImage.setImageResource(R.drawable.showicon_wx);
                                ObjectAnimator scaleX = ObjectAnimator.ofFloat(shareImage, "scaleX", new float[]{1.0F, 0.8F});
                                scaleX.setRepeatCount(ValueAnimator.INFINITE);
                                ObjectAnimator scaleY = ObjectAnimator.ofFloat(shareImage, "scaleY", new float[]{1.0F, 0.8F});
                                scaleY.setRepeatCount(ValueAnimator.INFINITE);
                                AnimatorSet pulse = new AnimatorSet();
                                pulse.play(scaleX).with(scaleY);
                                pulse.setDuration(1200L);
                                pulse.start();
                                AnimationSet growSet = new AnimationSet(true);
                                ScaleAnimation grow = new ScaleAnimation(0.0F, 1.0F, 0.0F, 1.0F,
                                        Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
                                grow.setDuration(500L);
                                growSet.addAnimation(grow);
                                shareImage.startAnimation(growSet);
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {
                            }

                            @Override
                            public void onAnimationStart(Animation animation) {
                            }
                        });
                        shrinkSet.addAnimation(shrink);
                        shareImage.startAnimation(shrinkSet);
                    }
                });
            }
        }, delay);
    }

    /**
     * Empties the displayed list, shows the message, and when clearCache is true drops the cached
     * detail page so the next open fetches it again. Three seconds later it dismisses the dialog
     * if still showing and leaves the screen through exitAfterDelay.
     */
    private void showErrorDialog(String message, boolean clearCache) {
        if (delegateAdapter != null) {
            delegateAdapter.clear();
        }
        Dialog dialog = new Dialog(this, R.style.TipsDialog);
        View view = LayoutInflater.from(this).inflate(R.layout.tips_dialog, null);
        dialog.setContentView(view);
        ((TextView) view.findViewById(R.id.confirm_title)).setText(message);
        dialog.show();
        if (clearCache) {
            String url = String.format("http://cdn.newsportal.example/news/detail/%s.html", buildDatePath(newsId));
            ContentCache.getInstance().remove(url, getApplicationContext());
        }
        Flowable.timer(3000L, TimeUnit.MILLISECONDS).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(tick -> {
                    if (dialog.isShowing() && !isDestroyed()) {
                        dialog.dismiss();
                    }
                    exitAfterDelay(tick);
                });
    }

    /**
     * Creates the topic and column adapters with whatever has been parsed so far, which is
     * normally null until parseSpecialTag runs.
     */
    private void setupSpecialSections() {
        specialTopicAdapter = new SpecialTopicAdapter(new LinearLayoutHelper(), this, specialTopic, newsTabName);
        adapters.add(specialTopicAdapter);
        specialColumnAdapter = new SpecialColumnAdapter(new LinearLayoutHelper(), this, specialColumn, newsTabName);
        adapters.add(specialColumnAdapter);
    }

    /**
     * Binds the rate ads to the info block created in bindNewsData.
     */
    private void updateWeatherAd() {
        if (weatherAd != null) {
            weatherAdapter.bindAds(weatherAd, rateAdsJson);
        }
    }

    /**
     * Linear search; a null or empty array never matches.
     */
    private boolean containsType(int[] types, int type) {
        if (types != null && types.length != 0) {
            for (int value : types) {
                if (value == type) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Copies only the URL. A one-shot clipboard listener shows the toast on the next clip change
     * and then removes itself.
     */
    private void copyLink(String comment, String url) {
        ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData data = ClipData.newPlainText("复制", url);
        clipboard.addPrimaryClipChangedListener(new ClipboardManager.OnPrimaryClipChangedListener() {
            @Override
            public void onPrimaryClipChanged() {
                Toast.makeText(NewsContentActivity.this, "已复制链接", Toast.LENGTH_SHORT).show();
                clipboard.removePrimaryClipChangedListener(this);
            }
        });
        clipboard.setPrimaryClip(data);
    }

    /**
     * Logs the tap with the current city, then opens BaoliaoActivity.
     */
    private void onBaoliaoClicked(View view) {
        Bundle params = new Bundle();
        params.putString("城市", LifeTidUtils.getCityNameByCode(AppSettings.currentThemeId));
        AnalyticsTracker.getInstance(this).logEvent("新闻详情_我要爆料", params);
        ActivityUtils.startActivity(BaoliaoActivity.class);
    }

    /**
     * Uses the app name plus a suffix as the email subject and the flattened, translated message
     * as the body.
     */
    private void shareByEmail(String message, String url) {
        Spanned spanned = Html.fromHtml(BaseUtils.htmlFromText(message));
        ShareUtils.shareWebPage(this, shareListener, getString(R.string.app_name) + "评论分享",
                translateText(new StringBuilder(spanned).toString()), sharePhoto, appendLang(url), SHARE_MEDIA.EMAIL);
    }

    /**
     * Throws when the config has no mimiComment_site, which loadInitialData turns into an empty
     * object.
     */
    private static JSONObject extractMimiSite(JSONObject config) throws Exception {
        return config.getJSONObject("mimiComment_site");
    }

    private void shareByQQ(String shareTitle, String description, String url) {
        Spanned spanned = Html.fromHtml(BaseUtils.htmlFromText(description));
        ShareUtils.shareWebPage(this, shareListener, getNewsTitle(newsBean), translateText(new StringBuilder(spanned).toString()),
                sharePhoto, appendLang(url), SHARE_MEDIA.QQ);
    }

    /**
     * Runs inside the zip before parsing. When the payload has a non-empty mimiAds value and the
     * site config has "content", it stores the slot index and the parsed ad with its ready_title.
     * parseList uses them when the comments are parsed. The JSON is returned unchanged.
     */
    private String mergeMimiAds(String json, JSONObject mimiSite) throws Exception {
        JSONObject root = new JSONObject(json);
        String field;
        if (fromPush) {
            field = "pushinfo";
        } else {
            field = "data";
        }
        if (root.getJSONObject(field).has("mimiAds")
                && !root.getJSONObject(field).get("mimiAds").toString().equals("[]") && mimiSite.has("content")) {
            mimiCommentIndex = mimiSite.getInt("content");
            String readyTitle = mimiSite.getString("ready_title");
            String adsJson = root.getJSONObject(field).get("mimiAds").toString();
            mimiAds = new Gson().fromJson(adsJson, MimiAds.class);
            mimiAds.setReadyTitle(readyTitle);
        }
        return json;
    }

    /**
     * Shares the article title and link with no description.
     */
    private void shareToQzone(String message, String url) {
        ShareUtils.shareWebPage(this, shareListener, getNewsTitle(newsBean), "", sharePhoto, appendLang(url), SHARE_MEDIA.QZONE);
    }

    /**
     * Same checks as submitReply, for a top-level comment taken from commentPopup.
     */
    private void submitNewComment(String content, boolean anonymously, String captcha) {
        if (!TextUtils.isEmpty(content)) {
            if (BaseUtils.refreshLoginState(this)) {
                submitComment(commentPopup.getContentText(), commentPopup.getFacebag(), anonymously, captcha);
                commentPopup.dismiss();
            } else {
                new LoginConfirmDialog(this, R.style.MediaTodayDialog).show();
            }
        } else {
            Toast.makeText(this, "内容为空", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Sends two spaces as the title and the article title as the description.
     */
    private void shareToSina(String message, String url) {
        ShareUtils.shareWebPage(this, shareListener, "  ", getNewsTitle(newsBean), sharePhoto, appendLang(url), SHARE_MEDIA.SINA);
    }

    /**
     * Reports the header ad impression first, whatever the gates below decide: the ad's id, or a
     * fixed id when ad is null. Nothing is shown unless the header ad is visible. While the share
     * guide is unseen, the arguments are parked for showGuideOverlay to replay. Otherwise the
     * guide is shown once per ad id, or once for the null case, and its seen flag is saved on
     * dismiss. The first call with a DujiaGuideComponent waits 500 ms; later calls wait 1 ms.
     */
    @Override
    public void showGuide(View view, final Component component, final LifeAdBean ad) {
        StatsRepository.getInstance().recordAdsShow("new_detail", "102010153162008");
        reportAdsShow(ad != null ? ad.get_id() : "102010153162008");
        SharedPreferences sharedPreferences = getSharedPreferences("novice_guide_name", MODE_PRIVATE);
        String shareGuideShown = sharedPreferences.getString("guide_share_change_position1", "false");
        if (!headerAdapter.getShowAd()) {
            return;
        }
        if (shareGuideShown.equals("false")) {
            guideAnchorView = view;
            guideTarget = component;
            lifeAd = ad;
            return;
        }
        if (ad == null) {
            if (sharedPreferences.getString("guide_news_dujia_position", "false").equals("true")) {
                return;
            }
        } else if (sharedPreferences.getString("guide_news_gm_position" + ad.get_id(), "false").equals("true")) {
            return;
        }
        Flowable.timer(guideAnchorView == null && component instanceof DujiaGuideComponent ? 500L : 1L, TimeUnit.MILLISECONDS,
                Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new ErrorToastSubscriber<Long>() {
            @Override
            protected void active(Long tick) {
                GuideBuilder builder = new GuideBuilder();
                builder.setTargetView(headerAdapter.getAdImageView()).setAlpha(150).setHighTargetCorner(20).setHighTargetPadding(10)
                        .setOverlayTarget(false).setOutsideTouchable(false);
                builder.setOnVisibilityChangedListener(new GuideBuilder.OnVisibilityChangedListener() {
                    @Override
                    public void onDismiss() {
                        SharedPreferences.Editor editor = getSharedPreferences("novice_guide_name", MODE_PRIVATE).edit();
                        if (ad == null) {
                            editor.putString("guide_news_dujia_position", "true").apply();
                        } else {
                            editor.putString("guide_news_gm_position" + ad.get_id(), "true")
                                    .putLong("guide_news_gm_last_time", new Date().getTime()).apply();
                        }
                    }

                    @Override
                    public void onShown() {
                    }
                });
                builder.addComponent(component);
                Guide guide = builder.createGuide();
                guide.setShouldCheckLocInWindow(true);
                guide.show(NewsContentActivity.this);
            }
        });
    }

    /**
     * Called when the article page has loaded, and again after login through LoginReceiver. It
     * passes the session token to the page script getTokenVal. When the saved changed stamp
     * matches the current article, it scrolls by item 3's top plus the saved offset, then zeroes
     * the offset so the restore runs once. Top 400 with offset 240 scrolls by 640.
     */
    @Override
    public void onPageFinish() {
        LoadingLogoManager.getInstance().hide();
        if (articleAdapter != null && articleAdapter.getWebView() != null) {
            articleAdapter.getWebView().loadUrl("javascript:getTokenVal('" + UserSession.token + "')");
        }
        SharedPreferences sharedPreferences = getSharedPreferences("NEWS_DATA", MODE_PRIVATE);
        if (sharedPreferences.getString("last_change_" + newsBean.get_id(), "").equals(newsBean.getChanged())) {
            int offset = sharedPreferences.getInt("last_scroll_" + newsBean.get_id(), 0);
            if (offset == 0) {
                return;
            }
            View childAt = mRecyclerView.getChildAt(3);
            if (childAt != null) {
                int top = childAt.getTop();
                mRecyclerView.scrollBy(0, top + offset);
            }
            sharedPreferences.edit().putInt("last_scroll_" + newsBean.get_id(), 0).apply();
        }
    }

    @Override
    public void onCorrectionClick() {
        Intent intent = new Intent(this, CorrectionActivity.class);
        intent.putExtra("_id", newsId);
        startActivity(intent);
    }

    /**
     * A null ad posts a CloseNewsEvent with a fixed id and leaves the screen; otherwise the ad
     * opens with the "new_detail" source.
     */
    @Override
    public void onAdClick(LifeAdBean bean) {
        if (bean != null) {
            NewsUtils.openAd(this, bean, "new_detail");
        } else {
            EventBus.getDefault().post(new CloseNewsEvent(1526278750));
            onBackPressed();
        }
    }

    /**
     * Logs the entry; tracking errors, for example before newsBean is loaded, are ignored. The
     * comment list opens only once an article is bound.
     */
    public void showCommentList() {
        try {
            JSONObject json = new JSONObject();
            json.put("当前城市", LifeTidUtils.getCityNameByCode(AppSettings.currentThemeId));
            json.put("新闻频道", newsTabName);
            json.put("新闻标题", title);
            json.put("新闻来源", newsBean.getSource_name());
            json.put("新闻作者", newsBean.getAuthor());
            json.put("位置", "详情评论区");
            UserUtils.trackEvent(this, "进入新闻评论列表", json);
        } catch (Exception e) {
        }
        if (newsBean != null) {
            Intent intent = new Intent(this, CommentListActivity.class);
            intent.putExtra("_id", newsBean.get_id());
            intent.putExtra("tid", 0);
            intent.putExtra("source_name", newsBean.getSource_name());
            intent.putExtra("author", newsBean.getAuthor());
            intent.putExtra("news_tab_name", newsTabName);
            intent.putExtra("title", newsBean.getTitle());
            intent.putExtra("comment_type", "news");
            intent.putExtra("uid", newsBean.getUid());
            intent.putExtra("newsContentBean", newsBean);
            BaseUtils.startActivityWithAnim(this, intent);
        }
    }

    /**
     * Remembers which comment is being answered before showing the shared reply popup, which is
     * created on first use.
     */
    @Override
    public void onReply(int position) {
        this.selectedCommentIndex = position;
        if (replyPopup == null) {
            replyPopup = new NewsCommentPopupWindow(this, (content, anonymously, captcha) -> submitReply(content, anonymously, captcha));
        }
        replyPopup.showPopup(this);
    }

    /**
     * Plays the body through VoicePlayer with the article id. Without floating-window permission
     * from PermissionUtils, swipe-back is turned off while playing.
     */
    @Override
    public void onAction() {
        if (newsBean != null && !TextUtils.isEmpty(newsBean.getContent())) {
            String content = newsBean.getContent();
            VoicePlayer.getInstance().play(this, content, newsBean.get_id());
            Bundle params = new Bundle();
            params.putString("城市", LifeTidUtils.getCityNameByCode(AppSettings.currentThemeId));
            AnalyticsTracker.getInstance(this).logEvent("语音播放_新闻详情", params);
            if (!PermissionUtils.checkPermission(this)) {
                setSwipeBackEnable(false);
            }
        }
    }

    @Override
    public void onKeywordClick(String keyword) {
        Intent intent = new Intent(this, KeywordDetailActivity.class);
        intent.putExtra("kd", keyword);
        startActivity(intent);
    }

    /**
     * "more" opens the full link share board. moment, wechat and weibo share directly to their
     * platform; other targets fall to default, leaving the platform null. The event is logged with
     * the chosen label.
     */
    @Override
    public void onShareClick(NewsShareAdapter.ShareTarget type) {
        reportShare();
        NewsShareAdapter.ShareTarget more = NewsShareAdapter.ShareTarget.more;
        String label = "更多";
        if (type == more) {
            ShareUtils.showLinkShareBoard(this, shareListener, getNewsTitle(newsBean), translateText(newsBean.getDescription()),
                    sharePhoto, appendLang(newsBean.getPath()));
        } else {
            SHARE_MEDIA platform = null;
            switch (type) {
                case moment:
                    platform = SHARE_MEDIA.WEIXIN_CIRCLE;
                    label = "朋友圈";
                    break;
                case wechat:
                    platform = SHARE_MEDIA.WEIXIN;
                    label = "微信好友";
                    break;
                case weibo:
                    platform = SHARE_MEDIA.SINA;
                    label = "新浪微博";
                    break;
                default:
                    break;
            }
            ShareUtils.shareWebPage(this, shareListener, getNewsTitle(newsBean), translateText(newsBean.getDescription()),
                    sharePhoto, appendLang(newsBean.getPath()), platform);
        }
        topShareLabel = "底部分享";
        Bundle params = new Bundle();
        params.putString("城市", LifeTidUtils.getCityNameByCode(AppSettings.currentThemeId));
        params.putString("title", label);
        AnalyticsTracker.getInstance(this).logEvent("新闻_详情_内容内部分享", params);
    }

    /**
     * Ignores events this activity posted. A like change for a shown comment triggers a redraw
     * only when the adapter reports a match.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void likeChange(CommentLikeEvent event) {
        if (event.getSource() != this && commentAdapter.updateComment(event.getCommentId(), event.getLikeCount(), event.getLikeState())) {
            commentAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Creates the comment popup on first use; its submit callback goes through submitNewComment.
     */
    @Override
    public void showCommentPopup() {
        if (commentPopup == null) {
            commentPopup = new NewsCommentPopupWindow(this, (content, anonymously, captcha) -> submitNewComment(content, anonymously, captcha));
        }
        commentPopup.showPopup(this);
    }

    /**
     * Stops to ask about global playback only while voice is playing without floating-window
     * permission and the user has not answered before.
     */
    @Override
    public void onBackPressed() {
        if (!skipVoiceConfirm && VoicePlayer.getInstance().isPlaying() && !PermissionUtils.checkPermission(this)) {
            showVoiceConfirmDialog(null);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Order matters. Intent extras are read before anything uses ids; initView must create the
     * adapter list before any loading can bind. The Sonic engine is created only once per process.
     * Push opens load push ads, other opens inner ads. When MainActivity's visibility flag is "0",
     * the blocked-content dialog replaces loading entirely.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_content);
        EventBus.getDefault().register(this);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        BaseUtils.initDefaultToolbar(this, R.id.app_toolbar);
        readIntentArgs();
        newsRepository = new NewsRepository();
        commentRepository = new CommentRepository();
        requestManager = new SubscriptionHolder();
        LoadingLogoManager.getInstance().show(this);
        registerLoginReceiver();
        initView();
        initShareItems();
        startShareIconAnimation();
        if (!SonicEngine.isGetInstanceAllowed()) {
            SonicEngine.createInstance(new SonicWebRuntime(getApplication()), new SonicConfig.Builder().build());
        }
        if (fromPush) {
            loadPushAds();
        } else {
            loadInnerAds();
        }
        if (MainActivity.contentVisibleFlag.equals("0")) {
            showErrorDialog("根据您所在地的相关法律和政策，该内容不予显示！", false);
        } else {
            loadCachedDetail();
        }
        Bundle params = new Bundle();
        params.putString("城市", LifeTidUtils.getCityNameByCode(AppSettings.currentThemeId));
        params.putString("标题", title);
        params.putString("ID", newsId);
        AnalyticsTracker.getInstance(this).logEvent("新闻_" + newsTabName + "_内容", params);
        if (!TextUtils.isEmpty(fromTag)) {
            StatsRepository.getInstance().recordEvent(newsId, fromTag);
        }
    }

    /**
     * Saves the scroll position while the list and article still exist, unregisters EventBus and
     * the login receiver, cancels tracked requests and the share timer, then releases the article
     * page and the reply callback.
     */
    @Override
    protected void onDestroy() {
        saveScrollPosition();
        EventBus.getDefault().unregister(this);
        if (loginReceiver != null) {
            unregisterReceiver(loginReceiver);
        }
        requestManager.cancelAll();
        if (shareTimer != null) {
            shareTimer.cancel();
        }
        super.onDestroy();
        if (articleAdapter != null) {
            articleAdapter.release();
        }
        if (commentAdapter != null) {
            commentAdapter.clearReplyCallback();
        }
    }

    /**
     * Receives comments posted elsewhere. Type "1" is a new top-level comment; it is added without
     * opening the share sheet, and the session avatar is always used. Other types are replies
     * matched by cid against each shown comment's _id, with the same child-list rules as
     * submitReplyComment. Any failure is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CommentBean bean) {
        DebugLog.d("NewsContentActivity", "event.getMsg", "" + bean.getSubject());
        try {
            if (bean.getType().equals("1")) {
                needRefreshComment = false;
                if (BaseUtils.isEmptyOrNull(bean.getName())) {
                    bean.setName(UserSession.currentUser.getNickyname());
                    bean.setAvatar(UserSession.currentUser.getPhoto());
                    bean.setLevel_title(UserSession.currentUser.getLevel_title());
                }
                bean.setAvatar(UserSession.currentUser.getPhoto());
                addComment(bean);
            } else {
                for (int i = 0; i < comments.size(); i++) {
                    if (comments.get(i).get_id().equals(bean.getCid())) {
                        if (comments.get(i).getChlids() != null && !comments.get(i).getChlids().isEmpty()) {
                            CommentBean.ChlidsEntity reply = new CommentBean.ChlidsEntity();
                            reply.setSubject(bean.getSubject());
                            reply.setFacebag(bean.getFacebag());
                            reply.setName(UserSession.currentUser.getNickyname());
                            reply.setReplyname(bean.getReplyname());
                            reply.setAvatar(UserSession.currentUser.getPhoto());
                            comments.get(i).getChlids().add(0, reply);
                            try {
                                String currentNums = "" + (Integer.parseInt(comments.get(i).getRpnums()) + 1);
                                comments.get(i).setRpnums(currentNums);
                            } catch (Exception e) {
                            }
                        } else {
                            if (comments.get(i).getChlids() == null) {
                                ArrayList<CommentBean.ChlidsEntity> children = new ArrayList<>();
                                comments.get(i).setChlids(children);
                            }
                            comments.get(i).getChlids().clear();
                            CommentBean.ChlidsEntity reply = new CommentBean.ChlidsEntity();
                            reply.setSubject(bean.getSubject());
                            reply.setFacebag(bean.getFacebag());
                            reply.setName(UserSession.currentUser.getNickyname());
                            reply.setReplyname(bean.getReplyname());
                            reply.setAvatar(UserSession.currentUser.getPhoto());
                            comments.get(i).getChlids().add(reply);
                            comments.get(i).setRpnums("1");
                        }
                        commentAdapter.setComments(comments);
                        commentAdapter.notifyDataSetChanged();
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Records the start of this visible period; onStop reports the difference.
     */
    @Override
    protected void onStart() {
        super.onStart();
        startTime = System.currentTimeMillis();
    }

    /**
     * Reports milliseconds on screen cast to int for each start-to-stop period.
     */
    @Override
    protected void onStop() {
        super.onStop();
        long duration = System.currentTimeMillis() - startTime;
        StatsRepository.getInstance().recordDuration(newsId, (int) duration);
    }

    /**
     * Updates the count optimistically before the request. Liking adds one and sets islike to 1;
     * unliking subtracts one and sets it to 0. A biglike of "12" becomes "13" or "11" and is shown
     * through formatCount, and postLike then sends the change.
     */
    @Override
    public void onLikeChanged(int like) {
        if (footerAdapter != null) {
            footerAdapter.updateLikeState(like);
        }
        if (like == 1) {
            String likes = "" + (Integer.parseInt(newsBean.getBiglike()) + 1);
            likeCountView.setText(BaseUtils.formatCount(likes));
            newsBean.setBiglike(likes);
            newsBean.setIslike(1);
        } else {
            String likes = "" + (Integer.parseInt(newsBean.getBiglike()) - 1);
            likeCountView.setText(BaseUtils.formatCount(likes));
            newsBean.setBiglike(likes);
            newsBean.setIslike(0);
        }
        postLike(like);
    }

    /**
     * Intercepts every launch from this activity while voice is playing without floating-window
     * permission, so the dialog can offer global playback first.
     */
    @Override
    public void startActivity(Intent intent) {
        if (!skipVoiceConfirm && VoicePlayer.getInstance().isPlaying() && !PermissionUtils.checkPermission(this)) {
            showVoiceConfirmDialog(intent);
        } else {
            super.startActivity(intent);
        }
    }

    /**
     * Checks the font button matching the saved level (default "1", medium). Buttons are themed
     * for the city in MainActivity.currentCity; any other city keeps the layout's styling.
     */
    public void updateRadioButtonBg(View view) {
        smallFontButton = (RadioButton) view.findViewById(R.id.rb_font_size_small);
        mediumFontButton = (RadioButton) view.findViewById(R.id.rb_font_size_medium);
        bigFontButton = (RadioButton) view.findViewById(R.id.rb_font_size_big);
        largeFontButton = (RadioButton) view.findViewById(R.id.rb_font_size_large);
        String level = PrefsUtils.readString(this, "texttype", "title", "1");
        if (level.equals("0")) {
            smallFontButton.setChecked(true);
        } else if (level.equals("1")) {
            mediumFontButton.setChecked(true);
        } else if (level.equals("2")) {
            bigFontButton.setChecked(true);
        } else if (level.equals("3")) {
            largeFontButton.setChecked(true);
        }
        if (MainActivity.currentCity.equals("sydney")) {
            smallFontButton.setTextColor(getResources().getColorStateList(R.color.setting_option_text_color_sydney));
            mediumFontButton.setTextColor(getResources().getColorStateList(R.color.setting_option_text_color_sydney));
            bigFontButton.setTextColor(getResources().getColorStateList(R.color.setting_option_text_color_sydney));
            largeFontButton.setTextColor(getResources().getColorStateList(R.color.setting_option_text_color_sydney));
            smallFontButton.setBackgroundResource(R.drawable.bg_option_left_sydney);
            mediumFontButton.setBackgroundResource(R.drawable.bg_option_mid_sydney);
            bigFontButton.setBackgroundResource(R.drawable.bg_option_mid_sydney);
            largeFontButton.setBackgroundResource(R.drawable.bg_option_right_sydney);
        } else if (MainActivity.currentCity.equals("melbourne")) {
            smallFontButton.setTextColor(getResources().getColorStateList(R.color.setting_option_text_color_melbourne));
            mediumFontButton.setTextColor(getResources().getColorStateList(R.color.setting_option_text_color_melbourne));
            bigFontButton.setTextColor(getResources().getColorStateList(R.color.setting_option_text_color_melbourne));
            largeFontButton.setTextColor(getResources().getColorStateList(R.color.setting_option_text_color_melbourne));
            smallFontButton.setBackgroundResource(R.drawable.bg_option_left_melbourne);
            mediumFontButton.setBackgroundResource(R.drawable.bg_option_mid_melbourne);
            bigFontButton.setBackgroundResource(R.drawable.bg_option_mid_melbourne);
            largeFontButton.setBackgroundResource(R.drawable.bg_option_right_melbourne);
        } else if (MainActivity.currentCity.equals("queensland")) {
            smallFontButton.setTextColor(getResources().getColorStateList(R.color.setting_option_text_color_queensland));
            mediumFontButton.setTextColor(getResources().getColorStateList(R.color.setting_option_text_color_queensland));
            bigFontButton.setTextColor(getResources().getColorStateList(R.color.setting_option_text_color_queensland));
            largeFontButton.setTextColor(getResources().getColorStateList(R.color.setting_option_text_color_queensland));
            smallFontButton.setBackgroundResource(R.drawable.bg_option_left_queensland);
            mediumFontButton.setBackgroundResource(R.drawable.bg_option_mid_queensland);
            bigFontButton.setBackgroundResource(R.drawable.bg_option_mid_queensland);
            largeFontButton.setBackgroundResource(R.drawable.bg_option_right_queensland);
        } else if (MainActivity.currentCity.equals("adelaide")) {
            smallFontButton.setTextColor(getResources().getColorStateList(R.color.setting_option_text_color_adelaide));
            mediumFontButton.setTextColor(getResources().getColorStateList(R.color.setting_option_text_color_adelaide));
            bigFontButton.setTextColor(getResources().getColorStateList(R.color.setting_option_text_color_adelaide));
            largeFontButton.setTextColor(getResources().getColorStateList(R.color.setting_option_text_color_adelaide));
            smallFontButton.setBackgroundResource(R.drawable.bg_option_left_adelaide);
            mediumFontButton.setBackgroundResource(R.drawable.bg_option_mid_adelaide);
            bigFontButton.setBackgroundResource(R.drawable.bg_option_mid_adelaide);
            largeFontButton.setBackgroundResource(R.drawable.bg_option_right_adelaide);
        } else if (MainActivity.currentCity.equals("perth")) {
            smallFontButton.setTextColor(getResources().getColorStateList(R.color.setting_option_text_color_perth));
            mediumFontButton.setTextColor(getResources().getColorStateList(R.color.setting_option_text_color_perth));
            bigFontButton.setTextColor(getResources().getColorStateList(R.color.setting_option_text_color_perth));
            largeFontButton.setTextColor(getResources().getColorStateList(R.color.setting_option_text_color_perth));
            smallFontButton.setBackgroundResource(R.drawable.bg_option_left_perth);
            mediumFontButton.setBackgroundResource(R.drawable.bg_option_mid_perth);
            bigFontButton.setBackgroundResource(R.drawable.bg_option_mid_perth);
            largeFontButton.setBackgroundResource(R.drawable.bg_option_right_perth);
        }
    }

    @Override
    public void onPageStart() {
    }

    /**
     * After a successful login broadcast it reruns onPageFinish, so the page receives the new
     * token.
     */
    private class LoginReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("au.com.valtevio.today.login.success.ACTION")) {
                onPageFinish();
            }
        }
    }
}
