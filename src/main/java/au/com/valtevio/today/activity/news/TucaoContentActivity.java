/*
 * Shows one user post in full and everything the detail response carries with it. The post can be
 * fetched by id or, for a push launch, from a push JSON URL. The page binds the author header,
 * photo grid, like, collect and share controls, the header ad, related, comment, hot and discussed
 * lists with their ad slots, and a special topic or column section. loadNewsContent drives
 * everything: its success callback parses the response piece by piece and calls handleMessage
 * after each piece, and handleMessage binds that section immediately, so the parse order decides
 * which ad fills which slot. Comments and replies go through lazily built popups to postComment
 * and postReply. Their results come back through handleMessage, which updates the local preview
 * list and opens a share popup for the new comment.
 */
package au.com.valtevio.today.activity.news;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.speech.tts.TextToSpeech;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JavascriptInterface;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import au.com.valtevio.today.AppSettings;
import au.com.valtevio.today.LoginConfirmDialog;
import au.com.valtevio.today.MainActivity;
import au.com.valtevio.today.R;
import au.com.valtevio.today.UserSession;
import au.com.valtevio.today.activity.ImageActivity;
import au.com.valtevio.today.activity.PolicemanActivity;
import au.com.valtevio.today.activity.SwipeActivity;
import au.com.valtevio.today.activity.TucaoPublishActivity;
import au.com.valtevio.today.activity.UserCenterActivity;
import au.com.valtevio.today.activity.UserLoginActivity;
import au.com.valtevio.today.adapters.news.CommentAdapter;
import au.com.valtevio.today.adapters.news.RelevantNewsAdapter;
import au.com.valtevio.today.beans.AdBean;
import au.com.valtevio.today.beans.comment.CommentBean;
import au.com.valtevio.today.beans.comment.LikeUsersBean;
import au.com.valtevio.today.beans.content.NewsBuildPicBean;
import au.com.valtevio.today.beans.content.NewsContentBean;
import au.com.valtevio.today.beans.news.GuideAdBean;
import au.com.valtevio.today.beans.news.HotNewsBean;
import au.com.valtevio.today.beans.news.RelatedNewsBean;
import au.com.valtevio.today.beans.news.ShareBean;
import au.com.valtevio.today.beans.news.SpecialColumnBean;
import au.com.valtevio.today.beans.news.SpecialTopicBean;
import au.com.valtevio.today.glide.CircleTransform;
import au.com.valtevio.today.glide.GlideHelper;
import au.com.valtevio.today.glide.ImageLoader;
import au.com.valtevio.today.repository.CommentRepository;
import au.com.valtevio.today.repository.NewsRepository;
import au.com.valtevio.today.server.ErrorToastSubscriber;
import au.com.valtevio.today.server.ResultException;
import au.com.valtevio.today.system.util.network.NetworkRequest;
import au.com.valtevio.today.utils.AdsFixTextBinder;
import au.com.valtevio.today.utils.AdsSourceHelper;
import au.com.valtevio.today.utils.AnalyticsTracker;
import au.com.valtevio.today.utils.BaseUtils;
import au.com.valtevio.today.utils.ChatUtils;
import au.com.valtevio.today.utils.ContentCache;
import au.com.valtevio.today.utils.DebugLog;
import au.com.valtevio.today.utils.LifeTidUtils;
import au.com.valtevio.today.utils.LoadingLogoManager;
import au.com.valtevio.today.utils.NewsCommentPopupWindow;
import au.com.valtevio.today.utils.NewsUtils;
import au.com.valtevio.today.utils.PrefsUtils;
import au.com.valtevio.today.utils.ShareUtils;
import au.com.valtevio.today.utils.SlipSwitchView;
import au.com.valtevio.today.utils.UrlConfig;
import au.com.valtevio.today.utils.UserUtils;
import au.com.valtevio.today.views.MyGridView;
import au.com.valtevio.today.views.MyListView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.Flowable;
import io.reactivex.schedulers.Schedulers;

import java.lang.reflect.Type;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 吐槽详情页，包含相关新闻、评论列表、热门新闻等
 */
public class TucaoContentActivity extends SwipeActivity implements AdapterView.OnItemClickListener, CommentAdapter.ReplyListener {

    private static final String TAG = "TucaoContentActivity";

    /**
     * Message codes for handleMessage. In this class they are only put into Message.what and
     * passed straight to handleMessage, never posted to a Handler, so each one is handled
     * synchronously inside the code that created it.
     */
    private static final int MSG_NEWS_LOADED = 0x66;
    private static final int MSG_RELATED_LOADED = 0x67;
    private static final int MSG_COMMENTS_LOADED = 0x68;
    private static final int MSG_HOT_LOADED = 0x69;

    /**
     * Codes for the discussed-news list and for the two special-section shapes; parseSpecialNews
     * picks between the topic and column codes using the is_hot flag.
     */
    private static final int MSG_COMMNEWS_LOADED = 0x80;
    private static final int MSG_SPECIAL_TOPIC_LOADED = 0x81;
    private static final int MSG_SPECIAL_COLUMN_LOADED = 0x82;

    /**
     * Post and action results: a new top-level comment, a reply, the collect reply, the like
     * reply, and a login refresh whose case only writes a log line.
     */
    private static final int MSG_COMMENT_POSTED = 0x70;
    private static final int MSG_REPLY_POSTED = 0x1000;
    private static final int MSG_COLLECT_RESULT = 0x31;
    private static final int MSG_LIKE_RESULT = 0x100;
    private static final int MSG_LOGIN_REFRESH = 0x47;

    /**
     * SUCCESS is sent once, after every section of a detail response has been parsed. FAIL is
     * shared by load failures and non-server post errors, and always brings back the reload
     * button.
     */
    private static final int MSG_NEWS_LOADED_SUCCESS = 386;
    private static final int MSG_NEWS_LOADED_FAIL = 387;

    private ImageView reloadButton;
    private ImageView collectButton;
    private ImageView shareButton;

    private LinearLayout shareLayout;

    private InputMethodManager inputMethodManager;

    // 广告列表
    private List<AdBean> adList = new ArrayList<>();

    /**
     * Header ad parsed from ads_detail. It stays null when the server sends an empty array, and
     * bindHeadAd then hides headAdLayout.
     */
    private GuideAdBean guideAd;

    private RelativeLayout headAdLayout;

    // 大图广告位
    private LinearLayout recommendBigAdLayout;
    private LinearLayout hotBigAdLayout;
    private LinearLayout commentNewsBigAdLayout;

    // 小图广告位
    private LinearLayout recommendSmallAdLayout;
    private LinearLayout hotSmallAdLayout;
    private LinearLayout commentNewsSmallAdLayout;

    /**
     * Made INVISIBLE in initViews and revealed only in MSG_NEWS_LOADED after both bind methods
     * have run, so a half-bound post is never shown.
     */
    private View newsInfoContent;
    /**
     * Shown only when the post's external_links value is anything other than "1".
     */
    private View externalView;


    // 主体内容
    private TextView relevantTitleView;
    private TextView commentTitleView;
    private TextView hotTitleView;
    private MyListView relevantList;
    private MyListView commentListView;
    private MyListView hotList;
    private MyListView commentNewsList;
    private TextView commentsCountView;

    private LinearLayout contentInputLayout;
    private View commentButton;
    /**
     * Its window token is what the keyboard is hidden against after a post, and a successful
     * top-level comment clears its text.
     */
    public TextView commentInput;

    // 点击查看更多评论
    private TextView openMoreCommentView;
    private TextView commentCountTop;

    private View noCommentNotice;
    private TextView grabSofaView;

    // 内容数据
    private NewsContentBean newsContent;

    /**
     * Hidden when the distance is blank or "0", shown with a metre or kilometre figure otherwise.
     */
    public View distanceLayout;

    // 专题栏目
    private String isHotFlag = "";
    /**
     * Each response fills exactly one of these two, chosen by isHotFlag: "1" fills specialTopic,
     * "0" fills specialColumn, and any other flag fills neither and sends no message.
     */
    private SpecialTopicBean specialTopic;
    private SpecialColumnBean specialColumn;
    private LinearLayout specialTopicLayout;

    // 相关新闻、评论、热门新闻、热议新闻
    private List<RelatedNewsBean> relatedNewsList = new ArrayList<>();
    /**
     * Preview of the latest comments. After a local insert it is trimmed back to five, the same
     * threshold that shows the "more comments" link.
     */
    private List<CommentBean> comments = new ArrayList<>();
    private List<HotNewsBean> hotNewsList = new ArrayList<>();
    private List<HotNewsBean> commentHotNewsList = new ArrayList<>();

    // 评论适配器
    private CommentAdapter commentAdapter;

    /**
     * Taken from comm_nums in bindNewsDetails, with 0 when blank. It drives both counters and the
     * no-comment notice, and local posts do not increase it.
     */
    private int commentCount = 0;

    private RelativeLayout likeContainer;
    private RelativeLayout likeButtonLayout;
    private ImageView likeIcon;
    private TextView likeCountText;
    /**
     * One-shot guard for likeNews. It is cleared on the first call and nothing in this class sets
     * it back, so later taps send nothing even if the first request failed.
     */
    private boolean canLike = true;

    /**
     * Chooses the push path in loadNewsContent and the "pushinfo" key instead of "data" when
     * parsing. onStop clears it, so a later reload uses the id path.
     */
    private boolean fromAvosPush = false;

    /**
     * Both popups are created on first use. commentWindow posts top-level comments through
     * submitComment, while shareWindow posts replies through submitReply.
     */
    public NewsCommentPopupWindow commentWindow;
    public NewsCommentPopupWindow shareWindow;
    /**
     * Index into comments of the comment being answered. -1 means none, in which case postReply
     * sends nothing; onCommentPosted resets it after a reply succeeds.
     */
    private int selectedCommentIndex = -1;
    /**
     * Message code for a comment whose success response could not be parsed. It is not a constant
     * case, so handleMessage's default branch compares against it.
     */
    private int publishFailWhat = 273;

    private String newsTabName;
    /**
     * Sent as the "flag" parameter of the detail request; init replaces it from the
     * news_position_flag extra.
     */
    private String positionFlag = "0";
    private String tabId;

    /**
     * Copied into preferences under NewsNid/nid by init.
     */
    private String newsNid;
    /**
     * init overwrites this with an extra read without a default, so it can become null;
     * markPushRead passes it on as is.
     */
    private String pushNotifiId = "0";
    private String pushJsonUrl;
    private String fromActivity;

    /**
     * Copy of the post's external_links. "1" hides externalView; any other value shows it and
     * switches the scroll view to software rendering.
     */
    private String externalLinks = "0";

    // 登录成功广播接收
    private LoginSuccessReceiver loginReceiver;

    /**
     * Receives the login-success broadcast registered in registerLoginReceiver and routes
     * MSG_LOGIN_REFRESH through handleMessage, whose case only logs; nothing is reloaded.
     */
    private class LoginSuccessReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("au.com.valtevio.today.login.success.ACTION")) {
                Message msg = NetworkRequest.createMessage(MSG_LOGIN_REFRESH);
                handleMessage(msg);
                DebugLog.d(TAG, "SaveAvatarReceiver 登录成功");
            }
        }
    }

    // 生成新闻图片所需数据
    private NewsBuildPicBean buildPicBean;
    private TextView tucaoText;
    private ImageView tucaoIcon;
    private RelativeLayout tucaoButtonLayout;

    /**
     * One spinner shared by comment and reply posts. showPublishProgress creates it once, and
     * every success or error path dismisses it.
     */
    private ProgressDialog progressDialog;
    /**
     * Raw "info" object kept so bindNewsDetails can read fields that NewsContentBean does not
     * hold, such as annotation, topic and special_name.
     */
    private JSONObject newsInfoJson;

    /**
     * Gap in dp added when sizing the single-photo grid. The two pixel sizes below are filled by
     * computePhotoSizes before any grid adapter is created.
     */
    private int gridGapDp = 8;
    private int singlePhotoSize = 0;
    private int multiPhotoSize = 0;


    // 评论分享弹窗的两行图标
    private List<ShareBean> primaryShareItems = new ArrayList<>();
    private List<ShareBean> secondaryShareItems = new ArrayList<>();

    /**
     * Text-to-speech engine that onStop stops and shuts down when it is set.
     */
    private TextToSpeech speech;

    /**
     * Created in onCreate before loadNewsContent runs, then reused by markPushRead and
     * toggleCollect; likeNews and recordShare make their own instances.
     */
    private NewsRepository newsRepository;
    private Timer shareTimer;

    /**
     * 显示广告
     *
     * @param ad
     * @param adLayout
     */
    private void showAd(AdBean ad, LinearLayout adLayout) {
        // Renders one ad into its slot and replaces whatever the slot held before. The callers in
        // handleMessage only pass ads whose showtype is "5097" or "5096", so adView is always
        // inflated by the time the click listener is attached. A null ad or layout returns early
        // and leaves the slot untouched.
        if (ad == null || adLayout == null) {
            return;
        }
        adLayout.removeAllViews();
        final String type = ad.getShowtype();
        View adView = null;
        // Showtype "5096" uses the small-thumbnail row with only the first photo; AdsSourceHelper
        // fills the date and source line from the investor and the comment count.
        if (type.equals("5096")) {
            adView = LayoutInflater.from(this).inflate(R.layout.item_list_ads_small_thumbnail, adLayout, false);
            TextView adsDate = (TextView) adView.findViewById(R.id.ads_date);
            ImageView thumbnailImage = (ImageView) adView.findViewById(R.id.imageAds);
            TextView adsTitle = (TextView) adView.findViewById(R.id.ads_title);
            GlideHelper.with(this).load(ad.getPhoto().get(0))
                    .placeholder(R.drawable.base_load_default_img)
                    .error(R.drawable.base_load_default_img)
                    .centerCrop()
                    .into(thumbnailImage);
            AdsSourceHelper.bindSourceAndComments(adView, adsDate, ad.getInvestor(), ad.getComm_nums());
            adsTitle.setText(ad.getTitle());
        } else if (type.equals("5097")) {
            // Showtype "5097" branches on the photo count. Zero photos hide the view, one photo
            // fills the single banner image, and two or more fill the three-image row.
            adView = LayoutInflater.from(this).inflate(R.layout.item_list_ads_big_thumbnail, adLayout, false);
            // 一张图时显示大图，多张图时显示三图
            if (ad.getPhoto().size() == 0) {
                adView.setVisibility(View.GONE);
            } else {
                ImageView imageads = (ImageView) adView.findViewById(R.id.imageAds);
                TextView adsTitle = (TextView) adView.findViewById(R.id.ads_title);
                LinearLayout llads = (LinearLayout) adView.findViewById(R.id.llAds);
                if (ad.getPhoto().size() == 1) {
                    imageads.setVisibility(View.VISIBLE);
                    llads.setVisibility(View.GONE);
                    GlideHelper.with(this).load(ad.getPhoto().get(0))
                            .placeholder(R.drawable.base_load_default_list_banner)
                            .error(R.drawable.base_load_default_list_banner)
                            .fitCenter()
                            .into(imageads);
                } else {
                    imageads.setVisibility(View.GONE);
                    llads.setVisibility(View.VISIBLE);
                    ImageView iv_1 = (ImageView) adView.findViewById(R.id.news_item_image);
                    ImageView iv_2 = (ImageView) adView.findViewById(R.id.news_item_image_2);
                    ImageView iv_3 = (ImageView) adView.findViewById(R.id.news_item_image_3);
                    GlideHelper.with(this).load(ad.getPhoto().get(0))
                            .placeholder(R.drawable.base_load_default_list_banner)
                            .error(R.drawable.base_load_default_list_banner)
                            .fitCenter()
                            .into(iv_1);
                    GlideHelper.with(this).load(ad.getPhoto().get(1))
                            .placeholder(R.drawable.base_load_default_list_banner)
                            .error(R.drawable.base_load_default_list_banner)
                            .fitCenter()
                            .into(iv_2);
                    // With exactly two photos the third cell is made INVISIBLE rather than GONE,
                    // so it keeps its space in the row and the first two images keep their
                    // positions.
                    if (ad.getPhoto().size() > 2) {
                        GlideHelper.with(this).load(ad.getPhoto().get(2))
                                .placeholder(R.drawable.base_load_default_list_banner)
                                .error(R.drawable.base_load_default_list_banner)
                                .fitCenter()
                                .into(iv_3);
                    } else {
                        iv_3.setVisibility(View.INVISIBLE);
                    }
                }
                AdsFixTextBinder.bindFixText(adView, ad.getInvestor(), ad.getComm_nums(), ad.getPhoto().size());
                adsTitle.setText(ad.getTitle());
            }
        }
        final AdBean finalAd = ad;
        adView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ad URLs whose host contains either of the two site domains checked here open
                // through NewsUtils.openUrl. Every other host goes through NewsUtils.openAdNews,
                // which also gets the ad id and title.
                if (Uri.parse(finalAd.getUrl()).getHost().contains("dailynews.example") || Uri.parse(finalAd.getUrl()).getHost().contains("aunews.example")) {
                    NewsUtils.openUrl(TucaoContentActivity.this, finalAd.getUrl());
                } else {
                    NewsUtils.openAdNews(TucaoContentActivity.this, finalAd.get_id(), finalAd.getUrl(), finalAd.getTitle());
                }
            }
        });

        adLayout.addView(adView);
    }

    private void parseNewsList(String response, String keyname) {
        // Pulls one named array out of the response's data object (pushinfo for push loads) and
        // replaces the matching list with it. A missing key makes getJSONArray throw, which is
        // only logged; clear() runs only after the array is found, so the previous contents stay
        // in place. Every branch except "ads" then dispatches its loaded message synchronously, so
        // the slot choices in handleMessage see whatever adList holds at that moment; this is why
        // loadNewsContent parses "ads" first.
        Gson gson = new Gson();
        try {
            String dataKey = fromAvosPush ? "pushinfo" : "data";
            JSONObject jo = new JSONObject(response);
            JSONObject newsInfo = jo.getJSONObject(dataKey);
            JSONArray newsArray = newsInfo.getJSONArray(keyname);
            if (newsArray == null) {
                DebugLog.d(TAG, keyname + " 请求失败");
                return;
            }
            DebugLog.d(TAG, "请求成功 keyname = " + keyname + ", Array len = " + newsArray.length() + ", newsArray json = " + newsArray.toString());

            // Each known key clears its list before adding, so a reload does not duplicate rows.
            // An unrecognised key is logged and otherwise ignored.
            if (keyname.equals("xgnews")) {
                // 相关新闻
                relatedNewsList.clear();
                Type listType = new TypeToken<List<RelatedNewsBean>>() {
                }.getType();
                List<RelatedNewsBean> newsList = gson.fromJson(newsArray.toString(), listType);
                relatedNewsList.addAll(newsList);

                Message msg = NetworkRequest.createMessage(MSG_RELATED_LOADED);
                handleMessage(msg);
            } else if (keyname.equals("comment")) {
                //评论
                comments.clear();
                Type listType = new TypeToken<List<CommentBean>>() {
                }.getType();
                DebugLog.e(TAG, "comment", newsArray.toString());
                List<CommentBean> newsList = gson.fromJson(newsArray.toString(), listType);
                comments.addAll(newsList);

                Message msg = NetworkRequest.createMessage(MSG_COMMENTS_LOADED);
                handleMessage(msg);
            } else if (keyname.equals("hotnews")) {
                // 热门新闻
                hotNewsList.clear();
                Type listType = new TypeToken<List<HotNewsBean>>() {
                }.getType();
                List<HotNewsBean> newsList = gson.fromJson(newsArray.toString(), listType);
                hotNewsList.addAll(newsList);

                Message msg = NetworkRequest.createMessage(MSG_HOT_LOADED);
                handleMessage(msg);
            } else if (keyname.equals("commnews")) {
                // 热议新闻
                commentHotNewsList.clear();
                Type listType = new TypeToken<List<HotNewsBean>>() {
                }.getType();
                List<HotNewsBean> newsList = gson.fromJson(newsArray.toString(), listType);
                commentHotNewsList.addAll(newsList);

                Message msg = NetworkRequest.createMessage(MSG_COMMNEWS_LOADED);
                handleMessage(msg);
            } else if (keyname.equals("ads")) {
                // 广告
                adList.clear();
                Type listType = new TypeToken<List<AdBean>>() {
                }.getType();
                List<AdBean> newsList = gson.fromJson(newsArray.toString(), listType);
                adList.addAll(newsList);
            }
        } catch (Exception e) {
            DebugLog.e(TAG, keyname + " 请求异常 e", e.getMessage());
        }
    }

    private void parseSpecialNews(String response, String keyname) {
        // Reads data.info.<keyname> (pushinfo.info for push loads) as one object and picks its
        // shape from is_hot. "1" becomes a SpecialTopicBean and "0" a SpecialColumnBean. A missing
        // info object, key or is_hot field throws and is only logged, and then the special section
        // is left as it was.
        Gson gson = new Gson();
        try {
            DebugLog.d(TAG, "addSpecialNewsRows start");
            String dataKey = fromAvosPush ? "pushinfo" : "data";
            JSONObject jo = new JSONObject(response);
            JSONObject newsInfo = jo.getJSONObject(dataKey);
            JSONObject info = newsInfo.getJSONObject("info");
            JSONObject newsArray = info.getJSONObject(keyname);
            if (newsArray == null) {
                DebugLog.d(TAG, keyname + " 请求失败");
                return;
            }
            isHotFlag = newsArray.getString("is_hot");
            DebugLog.d(TAG, "专题请求成功 jsonObject = " + newsArray.toString() + ", is_hot = " + isHotFlag);
            if (isHotFlag.equals("1")) {
                Type listType = new TypeToken<SpecialTopicBean>() {
                }.getType();
                specialTopic = gson.fromJson(newsArray.toString(), listType);
                Message msg = NetworkRequest.createMessage(MSG_SPECIAL_TOPIC_LOADED);
                handleMessage(msg);
            } else if (isHotFlag.equals("0")) {
                Type listType = new TypeToken<SpecialColumnBean>() {
                }.getType();
                specialColumn = gson.fromJson(newsArray.toString(), listType);
                Message msg = NetworkRequest.createMessage(MSG_SPECIAL_COLUMN_LOADED);
                handleMessage(msg);
            }

        } catch (Exception e) {
            DebugLog.e(TAG, keyname + " addSpecialNewsRows 请求异常 e", e.getMessage());
        }
    }

    /**
     * 吐槽图片网格适配器
     */
    public class PhotoGridAdapter extends BaseAdapter {

        /**
         * Supplies image URLs to whichever tucao photo grid bindNewsHeader shows. The cell size is
         * fixed when a cell is first inflated: a list of exactly one photo uses singlePhotoSize,
         * anything else uses multiPhotoSize, both in pixels.
         */
        private Context context;
        private List<String> photos;

        public PhotoGridAdapter(Context context, List<String> photos) {
            this.context = context;
            this.photos = photos;
        }

        /**
         * Swaps the list reference and redraws. Cells that are already inflated and get recycled
         * keep the size chosen when they were created.
         */
        public void setPhotos(List<String> photos) {
            this.photos = photos;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return photos.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            PhotoViewHolder holder = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_list_tucao_gv_item, null);
                holder = new PhotoViewHolder();
                holder.imageView = (ImageView) convertView.findViewById(R.id.item_grida_image);

                if (photos.size() == 1) {
                    holder.imageView.setLayoutParams(new RelativeLayout.LayoutParams(singlePhotoSize, singlePhotoSize));
                } else {
                    holder.imageView.setLayoutParams(new RelativeLayout.LayoutParams(multiPhotoSize, multiPhotoSize));
                }
                convertView.setTag(holder);
            } else {
                holder = (PhotoViewHolder) convertView.getTag();
            }

            // The listener is bound again on every getView, so a recycled cell opens the viewer at
            // its current position. The viewer gets the post's whole photo list rather than this
            // adapter's list, with any query string cut off: "a.jpg?w=200" becomes "a.jpg". Any
            // exception, such as a null newsContent or photo list, is swallowed and nothing opens.
            holder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        Intent intent = new Intent();
                        intent.setClass(TucaoContentActivity.this, MaxPictureActivity.class);
                        intent.putExtra("pos", position);
                        ArrayList<String> photoList = new ArrayList<>();
                        for (int i = 0; i < newsContent.getPhoto().size(); i++) {
                            // 去掉 ? 及其后面的参数，使用原图地址
                            String photoUrl;
                            if (newsContent.getPhoto().get(i).contains("?")) {
                                int index = newsContent.getPhoto().get(i).indexOf("?");
                                photoUrl = newsContent.getPhoto().get(i).substring(0, index);
                                photoList.add(photoUrl);
                            } else {
                                photoList.add(newsContent.getPhoto().get(i));
                            }
                        }
                        intent.putStringArrayListExtra("imageAddress", photoList);
                        BaseUtils.startActivityWithAnim(TucaoContentActivity.this, intent);
                    } catch (Exception e) {

                    }
                }
            });

            // The grid itself loads the URL exactly as given, query string included.
            GlideHelper.with(context).load(photos.get(position))
                    .placeholder(R.drawable.base_load_default_img)
                    .error(R.drawable.base_load_default_img)
                    .into(holder.imageView);

            return convertView;
        }

        public class PhotoViewHolder {
            public ImageView imageView;
        }
    }


    /**
     * One grid per photo layout: photoGrid3 for a single photo, photoGrid2 for exactly four,
     * photoGrid1 for every other count. init hides all three and bindNewsHeader shows the one that
     * matches.
     */
    private MyGridView photoGrid1;
    private GridView photoGrid2;
    private MyGridView photoGrid3;
    private ImageView avatarView;
    private ImageView vBadgeView;
    private TextView nicknameView;
    private TextView distanceView;
    private TextView contentView;
    private TextView deviceView;
    private TextView createTimeView;
    private LinearLayout likeUsersLayout;
    private LinearLayout likeLayout;

    private TextView reportView;
    private TextView reprintStatementView;


    private void initViews() {
        // Looks up and wires every control that doesn't need loaded content, so it must run after
        // setContentView and init. The open-topic listener reads specialTopicId only when tapped,
        // so it sees the value bindNewsDetails may fill in later.
        contentLayoutView = findViewById(R.id.news_content_layout);
        openSpecialTopicView = findViewById(R.id.open_special_topic);
        openSpecialTopicView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(TucaoContentActivity.this, SpecialColumnActivity.class);
                intent.putExtra("special_column_id", specialTopicId);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                BaseUtils.startActivityWithAnim(TucaoContentActivity.this, intent);
            }
        });

        // 大图广告位
        recommendBigAdLayout = findViewById(R.id.reCom_ad);
        hotBigAdLayout = findViewById(R.id.hot_ad);
        commentNewsBigAdLayout = findViewById(R.id.ll_commnews_ad);
        // 小图广告位
        recommendSmallAdLayout = findViewById(R.id.reCom_ad1);
        hotSmallAdLayout = findViewById(R.id.hot_ad1);
        commentNewsSmallAdLayout = findViewById(R.id.ll_commnews_ad1);

        // 主体内容
        relevantTitleView = findViewById(R.id.relevant_news_title);
        commentTitleView = findViewById(R.id.news_comment_title);
        hotTitleView = findViewById(R.id.hot_news_title);

        // Section titles take MainActivity's current primary colour resource.
        relevantTitleView.setTextColor(ContextCompat.getColor(this, MainActivity.colorPrimary));
        commentTitleView.setTextColor(ContextCompat.getColor(this, MainActivity.colorPrimary));
        hotTitleView.setTextColor(ContextCompat.getColor(this, MainActivity.colorPrimary));
        // 待新闻请求成功显示
        newsInfoContent = findViewById(R.id.news_info_content);
        newsInfoContent.setVisibility(View.INVISIBLE);

        externalView = findViewById(R.id.external_0_view);
        relevantList = findViewById(R.id.relevant_list);

        commentListView = findViewById(R.id.comment_list);
        hotList = findViewById(R.id.hot_list);
        commentNewsList = findViewById(R.id.lv_comment_news);

        commentsCountView = findViewById(R.id.comments_count);
        specialTopicLayout = findViewById(R.id.lin_special_topic_news);


        likeContainer = findViewById(R.id.rl_like_content);
        likeButtonLayout = findViewById(R.id.rl_like);
        likeIcon = findViewById(R.id.iv_like);
        likeCountText = findViewById(R.id.tv_like);
        tucaoButtonLayout = findViewById(R.id.rl_tucao);

        // The small like icon is tinted grey. The main like button gets a red pill background with
        // a white-tinted icon, and the publish button an amber pill, both with a 50 dp corner
        // radius.
        ImageView picture = findViewById(R.id.iv_icon_like);
        Drawable tintedDrawable = BaseUtils.tintDrawable(ContextCompat.getDrawable(this, R.drawable.icon_like_default), ColorStateList.valueOf(Color.parseColor("#888888")));
        picture.setImageDrawable(tintedDrawable);

        BaseUtils.setRoundBackground(this, likeButtonLayout, "#e22a1e", BaseUtils.dpToPx(this, 50));
        Drawable drawable = ContextCompat.getDrawable(this, R.drawable.icon_like_default);
        Drawable coloredDrawable = BaseUtils.tintDrawable(drawable, ColorStateList.valueOf(ContextCompat.getColor(this, R.color.white)));
        likeIcon.setImageDrawable(coloredDrawable);
        BaseUtils.setRoundBackground(this, tucaoButtonLayout, "#EDAC25", BaseUtils.dpToPx(this, 50));


        likeButtonLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap first switches the button to its pressed look, a light background with
                // muted text and a muted icon swapped in by crossFadeImage, and then calls
                // likeNews(1). The restyle happens even when canLike has already blocked a second
                // request.
                BaseUtils.setRoundBackground(TucaoContentActivity.this, likeButtonLayout, "#F6F5F1", BaseUtils.dpToPx(TucaoContentActivity.this, 50));
                likeCountText.setTextColor(Color.parseColor("#AF9F89"));
                Drawable drawable = BaseUtils.tintDrawable(ContextCompat.getDrawable(TucaoContentActivity.this, R.drawable.icon_like_default), ColorStateList.valueOf(Color.parseColor("#AF9F89")));
                crossFadeImage(likeIcon, drawable);
                likeNews(1);
            }
        });

        tucaoButtonLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Publishing needs a valid login. The current tab id is passed on as classify, and
                // the publish screen is opened without its entry animation flag.
                if (BaseUtils.refreshLoginState(TucaoContentActivity.this)) {
                    Intent intent = new Intent(TucaoContentActivity.this, TucaoPublishActivity.class);
                    intent.putExtra("isanim", false);
                    intent.putExtra("classify", tabId);
                    BaseUtils.startActivityWithAnim(TucaoContentActivity.this, intent);
                } else {
                    new LoginConfirmDialog(TucaoContentActivity.this, R.style.MediaTodayDialog).show();
                }
            }
        });

        reloadButton = findViewById(R.id.reLoadImage);
        reloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Retry path after MSG_NEWS_LOADED_FAIL: the button hides itself, the loading logo
                // returns, and the whole load runs again, clearing and refilling each list.
                reloadButton.setVisibility(View.GONE);
                LoadingLogoManager.getInstance().show(TucaoContentActivity.this);
                loadNewsContent();
            }
        });

        View backButton = findViewById(R.id.backBtn);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Runs the back handling first, which opens MainActivity for a splash-ad launch,
                // and then finishes explicitly.
                onBackPressed();
                finish();
            }
        });

        findViewById(R.id.open_comment_list).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openCommentList();
            }
        });

        collectButton = findViewById(R.id.image_collection);
        collectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Collecting needs a valid login; without one the login confirmation dialog
                // appears and no request is sent.
                if (BaseUtils.refreshLoginState(TucaoContentActivity.this)) {
                    toggleCollect();
                } else {
                    new LoginConfirmDialog(TucaoContentActivity.this, R.style.MediaTodayDialog).show();
                }
            }
        });

        // 分享按钮
        shareButton = findViewById(R.id.function_share);
        shareLayout = findViewById(R.id.layout_share);
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sharing needs loaded content. A post with ishide "1" is shared as 匿名用户 with no
                // picture. Any other post uses the author name, or 土澳居民 when it is blank, plus the
                // first photo if there is one. The body is the content turned from HTML into plain
                // text through Html.fromHtml.
                if (newsContent == null) {
                    return;
                }
                String authorName = "匿名用户";
                String authorPhoto = "";
                if (TextUtils.isEmpty(newsContent.getIshide()) || (!newsContent.getIshide().equals("1"))) {
                    if (!TextUtils.isEmpty(newsContent.getAuthor())) {
                        authorName = newsContent.getAuthor();
                    } else {
                        authorName = "土澳居民";
                    }
                    if (newsContent.getPhoto() != null && !newsContent.getPhoto().isEmpty()) {
                        if (!authorName.equals("匿名用户")) {
                            authorPhoto = newsContent.getPhoto().get(0);
                        }
                    }
                }
                Spanned timeSpan = Html.fromHtml(BaseUtils.htmlFromText(newsContent.getContent()));
                ShareUtils.showLinkShareBoard(TucaoContentActivity.this, shareListener, "来自" + authorName + "的吐槽", (new StringBuilder(timeSpan)).toString(), authorPhoto, newsContent.getPath());
                BaseUtils.refreshLoginState(TucaoContentActivity.this);
            }
        });

        // 设置按钮
        commentButton = findViewById(R.id.comment);
        // Opens the settings popup with font size, night mode, image and collect switches.
        commentButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSettingPopup();
            }
        });

        contentInputLayout = findViewById(R.id.ll_content);
        commentInput = findViewById(R.id.et_content);

        // Both the bottom input bar and the grab-sofa button log a tracking event with city, tab,
        // title, source and author, then open the same comment popup. If newsContent is still
        // null, the tracking throws and is logged, and the popup opens anyway.
        contentInputLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("当前城市", LifeTidUtils.getCityNameByCode(AppSettings.currentThemeId));
                    jsonObject.put("新闻频道", newsTabName);
                    jsonObject.put("新闻标题", newsTitle);
                    jsonObject.put("新闻来源", newsContent.getSource_name());
                    jsonObject.put("新闻作者", newsContent.getAuthor());
                    jsonObject.put("位置", "详情底部");
                    UserUtils.trackEvent(TucaoContentActivity.this, "弹出新闻评论框", jsonObject);
                } catch (Exception e) {
                    DebugLog.e(TAG, "recordEvent e", e.getMessage());
                }
                showCommentInput();
            }
        });

        openMoreCommentView = findViewById(R.id.open_more_comm);
        openMoreCommentView.setBackgroundResource(MainActivity.buttonBgRes);
        openMoreCommentView.setTextColor(ContextCompat.getColor(this, MainActivity.colorPrimary));
        openMoreCommentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openCommentList();
            }
        });

        noCommentNotice = findViewById(R.id.no_comm_notice);
        grabSofaView = findViewById(R.id.qiang_shafa);
        grabSofaView.setBackgroundResource(MainActivity.buttonBgRes);
        grabSofaView.setTextColor(ContextCompat.getColor(this, MainActivity.colorPrimary));
        grabSofaView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("当前城市", LifeTidUtils.getCityNameByCode(AppSettings.currentThemeId));
                    jsonObject.put("新闻频道", newsTabName);
                    jsonObject.put("新闻标题", newsTitle);
                    jsonObject.put("新闻来源", newsContent.getSource_name());
                    jsonObject.put("新闻作者", newsContent.getAuthor());
                    jsonObject.put("位置", "详情评论区");
                    UserUtils.trackEvent(TucaoContentActivity.this, "点击新闻评论", jsonObject);
                } catch (Exception e) {
                    DebugLog.e(TAG, "recordEvent e", e.getMessage());
                }
                showCommentInput();
            }
        });
        headAdLayout = findViewById(R.id.rl_head_ad);

        // 顶部评论数，点击跳转评论列表页
        commentCountTop = findViewById(R.id.tv_comment_count);
        commentCountTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openCommentList();
            }
        });
        // Starts as the plain label; updateCommentCount puts the number in once the detail
        // response has been parsed.
        commentCountTop.setText("评论");
    }

    private void crossFadeImage(ImageView imageView, Drawable drawable) {
        // Fades the view out and back in, and swaps the drawable at the midpoint. setDuration on
        // the AnimatorSet applies 100 ms to each child, so the fade-out ends at 100 ms, exactly
        // when the delayed Runnable sets the new drawable, and the fade-in runs from 100 to 200
        // ms.
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playSequentially(ObjectAnimator.ofFloat(imageView, "alpha", 1.0F, 0.0F),
                ObjectAnimator.ofFloat(imageView, "alpha", 0.0F, 1.0F));
        animatorSet.setDuration(100L);
        animatorSet.start();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                imageView.setImageDrawable(drawable);
            }
        }, 100L);
    }

    private void bindHeadAd() {
        // Fills the header ad slot from guideAd; it runs from MSG_NEWS_LOADED_SUCCESS once the
        // response is fully parsed. Showtype "5097" uses the big-thumbnail layout driven by
        // group_photo, with images passed through ImageLoader.getGlideUrl. Every other showtype
        // uses the simple image, title and description layout.
        if (guideAd == null) {
            headAdLayout.setVisibility(View.GONE);
            return;
        }
        headAdLayout.setVisibility(View.VISIBLE);
        View headerAdView = null;
        if (guideAd.getShowtype().equals("5097")) {
            headerAdView = getLayoutInflater().inflate(R.layout.item_list_ads_big_thumbnail, headAdLayout, false);
            // An ad with an empty group_photo but a photoUrl gets that URL as a one-element
            // group_photo, so it still renders through the single-banner branch below.
            if (guideAd.group_photo.size() == 0 && !TextUtils.isEmpty(guideAd.getPhotoUrl())) {
                List<String> slides = new ArrayList<>();
                slides.add(guideAd.getPhotoUrl());
                guideAd.group_photo = slides;
            }
            // 一张图时显示大图，多张图时显示三图
            if (guideAd.group_photo.size() == 0) {
                headerAdView.setVisibility(View.GONE);
            } else {
                // An ad whose id is "0" hides the layout's title row.
                if (guideAd.get_id().equals("0")) {
                    View title_lv = headerAdView.findViewById(R.id.title_lv);
                    title_lv.setVisibility(View.GONE);
                }

                ImageView imageads = (ImageView) headerAdView.findViewById(R.id.imageAds);
                TextView adsTitle = (TextView) headerAdView.findViewById(R.id.ads_title);
                LinearLayout llads = (LinearLayout) headerAdView.findViewById(R.id.llAds);
                if (guideAd.group_photo.size() == 1) {
                    imageads.setVisibility(View.VISIBLE);
                    llads.setVisibility(View.GONE);
                    GlideHelper.with(this).load(ImageLoader.getGlideUrl(this, guideAd.group_photo.get(0)))
                            .placeholder(R.drawable.base_load_default_list_banner)
                            .error(R.drawable.base_load_default_list_banner)
                            .fitCenter()
                            .into(imageads);
                } else {
                    imageads.setVisibility(View.GONE);
                    llads.setVisibility(View.VISIBLE);
                    ImageView iv_1 = (ImageView) headerAdView.findViewById(R.id.news_item_image);
                    ImageView iv_2 = (ImageView) headerAdView.findViewById(R.id.news_item_image_2);
                    ImageView iv_3 = (ImageView) headerAdView.findViewById(R.id.news_item_image_3);
                    GlideHelper.with(this).load(ImageLoader.getGlideUrl(this, guideAd.group_photo.get(0)))
                            .placeholder(R.drawable.base_load_default_list_banner)
                            .error(R.drawable.base_load_default_list_banner)
                            .fitCenter()
                            .into(iv_1);
                    GlideHelper.with(this).load(ImageLoader.getGlideUrl(this, guideAd.group_photo.get(1)))
                            .placeholder(R.drawable.base_load_default_list_banner)
                            .error(R.drawable.base_load_default_list_banner)
                            .fitCenter()
                            .into(iv_2);
                    if (guideAd.group_photo.size() > 2) {
                        GlideHelper.with(this).load(ImageLoader.getGlideUrl(this, guideAd.group_photo.get(2)))
                                .placeholder(R.drawable.base_load_default_list_banner)
                                .error(R.drawable.base_load_default_list_banner)
                                .fitCenter()
                                .into(iv_3);
                    } else {
                        iv_3.setVisibility(View.INVISIBLE);
                    }
                }
                AdsFixTextBinder.bindFixText(headerAdView, guideAd.getInvestor(), guideAd.getComm_nums(), guideAd.group_photo.size());
                adsTitle.setText(guideAd.getTitle());
            }
        } else {
            headerAdView = getLayoutInflater().inflate(R.layout.news_content_head_ad, headAdLayout, false);
            ImageView imageView = (ImageView) headerAdView.findViewById(R.id.iv_ad);
            TextView titleView = (TextView) headerAdView.findViewById(R.id.tv_title);
            TextView descView = (TextView) headerAdView.findViewById(R.id.tv_description);
            titleView.setText(guideAd.getTitle());
            descView.setText(guideAd.getDescription());
            GlideHelper.with(this).load(guideAd.getPhotoUrl()).placeholder(R.drawable.base_load_default_img).error(R.drawable.base_load_default_img).into(imageView);
        }
        // Old views are removed first so a reload never stacks two header ads. The click listener
        // reads guideAd when tapped, not when attached.
        if (headerAdView != null) {
            headerAdView.setOnClickListener(new GuideAdClickListener());
            headAdLayout.removeAllViews();
            headAdLayout.addView(headerAdView);
        } else {
            headAdLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Opens the header ad. Showtypes "5096" and "5097" choose between openUrl and openAdNews by
     * host, as showAd does, and URL parsing failures are only logged. Any other showtype always
     * uses openUrl. A tracking event with the ad title follows, whichever route was taken.
     */
    class GuideAdClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            String showtype = guideAd.getShowtype();
            if (showtype.equals("5096") || showtype.equals("5097")) {
                try {
                    if (Uri.parse(guideAd.getUrl()).getHost().contains("dailynews.example") || Uri.parse(guideAd.getUrl()).getHost().contains("aunews.example")) {
                        NewsUtils.openUrl(TucaoContentActivity.this, guideAd.getUrl());
                    } else {
                        NewsUtils.openAdNews(TucaoContentActivity.this, guideAd.get_id(), guideAd.getUrl(), guideAd.getTitle());

                    }
                } catch (Exception e) {
                    DebugLog.d(TAG, " GuideAdListener error");
                }
            } else {
                NewsUtils.openUrl(TucaoContentActivity.this, guideAd.getUrl());
            }


            try {
                DebugLog.d(TAG, "title" + guideAd.getTitle());
                UserUtils.sendEvent("内容页广告", "吐槽顶部", guideAd.getTitle());
            } catch (Exception e) {
                DebugLog.d(TAG, "内容页广告点赞统计出错");
            }
        }
    }

    /**
     * Root content layout. handleMessage looks up the three ad dividers through it and hides a
     * divider when its slot gets no ad.
     */
    private View contentLayoutView;

    private void showGuideDialog() {
        // One-time full-screen hint. The dialog cannot be cancelled, and the flag in
        // novice_guide_name is written only when the user taps the hint image, so every successful
        // load shows it again until that tap happens.
        SharedPreferences guideSharedPreferences = getSharedPreferences("novice_guide_name", MODE_PRIVATE);
        String guideStatus = guideSharedPreferences.getString("guide_share_change_position1", "false");
        if (guideStatus.equals("true")) {
            return;
        }
        final Dialog dialog = new Dialog(TucaoContentActivity.this, R.style.MediaTodayDialog);
        View dialogView = LayoutInflater.from(TucaoContentActivity.this).inflate(R.layout.guide_share_change_position, null);
        dialog.setContentView(dialogView);
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        dialog.getWindow().setAttributes(lp);
        dialog.setCancelable(false);
        dialogView.findViewById(R.id.iv_share_change_position).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                guideSharedPreferences.edit().putString("guide_share_change_position1", "true").apply();
            }
        });
        dialog.show();
    }

    /**
     * Starts true whenever the activity is created; toggleTheme flips it and stores it.
     */
    protected boolean isDayTheme = true;


    /**
     * Starts true whatever the stored preference is; toggleImageSetting flips it and stores the
     * new value.
     */
    protected boolean showImages = true;

    private int pageIndex = 1;

    /**
     * Set from iskeep in bindNewsDetails and used for the collect switch's state when the settings
     * popup is first built.
     */
    private boolean isCollected = false;

    private PopupWindow settingPopup;
    private RadioButton smallFontButton;
    private RadioButton mediumFontButton;
    private RadioButton bigFontButton;
    private RadioButton largeFontButton;
    private SlipSwitchView nightSwitch;

    private String imageSetting;

    private void showSettingPopup() {
        // Builds the bottom settings popup once and caches it. Later opens reuse the same views,
        // so the switch states are set only on the first open. The popup fills the height with a
        // translucent background. Touches that reach the root layout itself dismiss it, and the
        // listener returns false so the root's own touch handling still runs.
        if (settingPopup == null) {
            View contentView = getLayoutInflater().inflate(R.layout.pop_news_setting, null, false);
            updateRadioButtonBg(contentView);
            int windowWidth = getResources().getDisplayMetrics().widthPixels;
            settingPopup = new PopupWindow(contentView, windowWidth, ViewGroup.LayoutParams.MATCH_PARENT, true);
            settingPopup.setAnimationStyle(R.style.popupwindow_bottom);
            settingPopup.setContentView(contentView);
            settingPopup.setFocusable(true);
            settingPopup.setOutsideTouchable(true);
            settingPopup.setBackgroundDrawable(new ColorDrawable(0x7d000000));
            contentView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    settingPopup.dismiss();
                    return false;
                }
            });

            RadioGroup fontSizeGroup = (RadioGroup) contentView.findViewById(R.id.detail_font_size);
            nightSwitch = contentView.findViewById(R.id.ssv_night_mode_switch);
            nightSwitch.initState(false);
            nightSwitch.setOnSwitchListener(new SlipSwitchView.OnSwitchListener() {
                @Override
                public void onSwitch(boolean isOn) {
                    // The listener stores the current isDayTheme before flipping it, but
                    // toggleTheme then writes the flipped value under the same key, so the stored
                    // value ends up as the new state.
                    PrefsUtils.writeString(TucaoContentActivity.this, "themtype", "them", "" + isDayTheme);
                    toggleTheme();
                }
            });

            SlipSwitchView mSwitchButton = contentView.findViewById(R.id.ssv_pic_switch);
            // The image switch starts from the stored "imageview" preference, inverted: a stored
            // "true" starts the switch off. Boolean.valueOf treats any string other than a
            // case-insensitive "true" as false.
            imageSetting = PrefsUtils.readString(this, "changImge", "imageview", "true");
            if (Boolean.valueOf(imageSetting)) {
                mSwitchButton.initState(false);
            } else {
                mSwitchButton.initState(true);
            }
            mSwitchButton.setOnSwitchListener(new SlipSwitchView.OnSwitchListener() {
                @Override
                public void onSwitch(boolean isOn) {
                    toggleImageSetting();
                }
            });

            SlipSwitchView collectSwitch = contentView.findViewById(R.id.ssv_pic_switch1);
            if (Boolean.valueOf(imageSetting)) {
                collectSwitch.initState(false);
            } else {
                collectSwitch.initState(true);
            }
            // The collect switch is given isCollected as it stood at the first open. Toggling it
            // without a login shows the login dialog and sends nothing.
            collectSwitch.setSwitchState(isCollected);
            collectSwitch.setOnSwitchListener(new SlipSwitchView.OnSwitchListener() {
                @Override
                public void onSwitch(boolean isOn) {
                    if (BaseUtils.refreshLoginState(TucaoContentActivity.this)) {
                        collectSwitch.setSwitchState(isOn);
                        toggleCollect();
                    } else {
                        new LoginConfirmDialog(TucaoContentActivity.this, R.style.MediaTodayDialog).show();
                    }
                }
            });
        }
        settingPopup.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);

    }


    public void updateRadioButtonBg(View mSettingContent) {
        // Checks the radio button for the stored texttype/title value: "0" small, "1" medium (the
        // default), "2" big, "3" large; any other value leaves nothing checked. It then applies
        // the current city's colour set. A city outside the five listed keeps the layout's own
        // styling.
        smallFontButton = mSettingContent.findViewById(R.id.rb_font_size_small);
        mediumFontButton = mSettingContent.findViewById(R.id.rb_font_size_medium);
        bigFontButton = mSettingContent.findViewById(R.id.rb_font_size_big);
        largeFontButton = mSettingContent.findViewById(R.id.rb_font_size_large);
        String type = PrefsUtils.readString(this, "texttype", "title", "1");
        if (type.equals("0")) {
            smallFontButton.setChecked(true);
        } else if (type.equals("1")) {
            mediumFontButton.setChecked(true);
        } else if (type.equals("2")) {
            bigFontButton.setChecked(true);
        } else if (type.equals("3")) {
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


    /**
     * Fills the two icon rows that showShareDialog draws. Each tag is the key its click handler
     * compares against. Items are appended without clearing, so this must run exactly once per
     * instance, as onCreate does; a second call would duplicate every icon.
     */
    private void buildShareItems(){
        // 第一行
        ShareBean shareBean = new ShareBean();
        shareBean.setTag("buildpic");
        shareBean.setTitle("生成图片");
        shareBean.setDrawable(R.drawable.icon_build_pic);
        primaryShareItems.add(shareBean);

        ShareBean shareBean1 = new ShareBean();
        shareBean1.setTag("wxfriendcircle");
        shareBean1.setTitle("微信朋友圈");
        shareBean1.setDrawable(R.drawable.icon_wechat_friend_circle);
        primaryShareItems.add(shareBean1);

        ShareBean shareBean2 = new ShareBean();
        shareBean2.setTag("wxfriend");
        shareBean2.setTitle("微信好友");
        shareBean2.setDrawable(R.drawable.icon_wechat);
        primaryShareItems.add(shareBean2);

        ShareBean shareBean3 = new ShareBean();
        shareBean3.setTag("qqfriend");
        shareBean3.setTitle("QQ好友");
        shareBean3.setDrawable(R.drawable.icon_qq);
        primaryShareItems.add(shareBean3);

        ShareBean shareBean4 = new ShareBean();
        shareBean4.setTag("sina");
        shareBean4.setTitle("新浪微博");
        shareBean4.setDrawable(R.drawable.icon_sina);
        primaryShareItems.add(shareBean4);

        ShareBean shareBean5 = new ShareBean();
        shareBean5.setTag("wxcoll");
        shareBean5.setTitle("微信收藏");
        shareBean5.setDrawable(R.drawable.icon_wechat_coll);
        primaryShareItems.add(shareBean5);

        ShareBean shareBean6 = new ShareBean();
        shareBean6.setTag("qqzone");
        shareBean6.setTitle("QQ空间");
        shareBean6.setDrawable(R.drawable.icon_qq_zone);
        primaryShareItems.add(shareBean6);

        ShareBean shareBean7 = new ShareBean();
        shareBean7.setTag("facebook");
        shareBean7.setTitle("Facebook");
        shareBean7.setDrawable(R.drawable.icon_facebook);
        primaryShareItems.add(shareBean7);

        // 第二行
        ShareBean shareBean8 = new ShareBean();
        // Second-row items build their text from buildPicBean's comment, which is only set after a
        // comment or reply has been posted.
        shareBean8.setTag("sms");
        shareBean8.setTitle("短信");
        shareBean8.setDrawable(R.drawable.icon_sms);
        secondaryShareItems.add(shareBean8);

        ShareBean shareBean9 = new ShareBean();
        shareBean9.setTag("email");
        shareBean9.setTitle("邮件");
        shareBean9.setDrawable(R.drawable.icon_email);
        secondaryShareItems.add(shareBean9);

        ShareBean shareBean10 = new ShareBean();
        shareBean10.setTag("copylink");
        shareBean10.setTitle("复制链接");
        shareBean10.setDrawable(R.drawable.icon_copylink);
        secondaryShareItems.add(shareBean10);


    }

    /**
     * Schedules the share button's attention animation. The delay defaults to 15000 ms and is
     * replaced by share_up.time seconds when both share_updown and share_up.status are 1 in the
     * cached config JSON; for example, time 8 gives 8000 ms. A missing cache yields an empty
     * string, whose JSONObject constructor throws JSONException, so the default is kept.
     */
    private void startShareAnimation() {
        int shareDelay = 15000;
        try {
            SharedPreferences sharedPreferences = getSharedPreferences(UrlConfig.checkPortKey, MODE_PRIVATE);
            String response = sharedPreferences.getString(UrlConfig.checkPortKey, "");
            JSONObject jsonObject = new JSONObject(response);
            int updownValue = jsonObject.getInt("share_updown");

            //总开关
            if (updownValue == 1) {
                JSONObject tabChild = jsonObject.getJSONObject("share_up");
                //子开关
                if (1 == tabChild.getInt("status")) {
                    int ratio = tabChild.getInt("time");
                    shareDelay = ratio * 1000;
                }

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // 延时后把分享按钮缩小再换成微信图标并循环缩放
        shareTimer = new Timer();
        shareTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        AnimationSet animationSet = new AnimationSet(true);
                        ScaleAnimation scaleAnimation = new ScaleAnimation(1, 0, 1, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                        scaleAnimation.setDuration(500);
                        scaleAnimation.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                shareLayout.setPadding(0, 0, 0, 0);
                                shareButton.setImageResource(R.drawable.showicon_wx);
                                ObjectAnimator scaleX = ObjectAnimator.ofFloat(shareButton, "scaleX", 1.0f, 0.8f);
                                scaleX.setRepeatCount(ValueAnimator.INFINITE);
                                ObjectAnimator scaleY = ObjectAnimator.ofFloat(shareButton, "scaleY", 1.0f, 0.8f);
                                scaleY.setRepeatCount(ValueAnimator.INFINITE);

                                AnimatorSet animatorSet = new AnimatorSet();
                                animatorSet.play(scaleX).with(scaleY);
                                animatorSet.setDuration(1200);
                                animatorSet.start();

                                AnimationSet animationSet = new AnimationSet(true);
                                ScaleAnimation scaleAnimation = new ScaleAnimation(0, 1, 0, 1, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                                scaleAnimation.setDuration(500);
                                animationSet.addAnimation(scaleAnimation);
                                shareButton.startAnimation(animationSet);

                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {

                            }
                        });
                        animationSet.addAnimation(scaleAnimation);
                        shareButton.startAnimation(animationSet);
                    }
                });
            }
        }, shareDelay);
    }

    /**
     * Bottom popup offered straight after a comment or reply is posted, for sharing that comment,
     * identified by cid. Every item closes the popup before acting. Both callers fill buildPicBean
     * first, so the items that read it (build picture, SMS, email, copy link) find it set. Titles
     * combine the current user's nickname with newsContent's title.
     */
    private void showShareDialog(final String cid) {


        View contentView = getLayoutInflater().inflate(R.layout.dialog_new_content_comment_share, null);
        BaseUtils.showEditUserHint(contentView, this);
        LinearLayout firstLl = (LinearLayout) contentView.findViewById(R.id.ll_first);
        LinearLayout secondLl = (LinearLayout) contentView.findViewById(R.id.ll_second);
        TextView cancel = (TextView) contentView.findViewById(R.id.tv_cancel);
        final PopupWindow commentSharePopWindow = new PopupWindow(contentView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        commentSharePopWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        commentSharePopWindow.setAnimationStyle(R.style.popupwindow_bottom);
        commentSharePopWindow.setFocusable(true);
        commentSharePopWindow.setOutsideTouchable(true);
        commentSharePopWindow.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.WHITE));
        commentSharePopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                commentSharePopWindow.dismiss();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commentSharePopWindow.dismiss();
            }
        });

        // The popup is shown before the item rows are inflated; they are added to the content view
        // that is already on screen.
        commentSharePopWindow.showAtLocation((View) findViewById(R.id.news_content_layout), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

        for (int i = 0; i < primaryShareItems.size(); i++) {
            View shareItem = getLayoutInflater().inflate(R.layout.new_content_comment_share_item, firstLl, false);
            shareItem.setTag(primaryShareItems.get(i).getTag());
            TextView tvName = (TextView) shareItem.findViewById(R.id.tv_value);
            ImageView tvImage = (ImageView) shareItem.findViewById(R.id.iv_logo);
            tvName.setText(primaryShareItems.get(i).getTitle());
            tvImage.setImageResource(primaryShareItems.get(i).getDrawable());
            firstLl.addView(shareItem);
            shareItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The share link is a fixed comment URL prefix followed by cid, built again on
                    // each tap.
                    String shareUrl = "http://sydney.aunews.example/comment/" + cid;
                    commentSharePopWindow.dismiss();
                    if (v.getTag().toString().equals("buildpic")) {
                        //生成图片
                        if (buildPicBean != null) {
                            Intent intent = new Intent(TucaoContentActivity.this, NewsBuildPicActivity.class);
                            intent.putExtra(v.getTag().toString(), buildPicBean);
                            startActivityForResult(intent, BUILD_PIC_REQUEST_CODE);
                            overridePendingTransition(R.anim.push_left_in, R.anim.push_no);
                        }
                    } else if (v.getTag().toString().equals("wxfriendcircle")) {
                        //微信朋友圈
                        String title = getString(R.string.app_name) + "好友" + UserSession.currentUser.getNickyname() + "发表了对《" + newsContent.getTitle() + "》的评论，快来跟帖吧！";
                        shareToWechatCircle(title, shareUrl);
                    } else if (v.getTag().toString().equals("wxfriend")) {
                        //微信好友
                        String title = "来自好友" + UserSession.currentUser.getNickyname() + "的评论";
                        String content = "《" + newsContent.getTitle() + "》快来跟帖吧!";
                        shareToWechat(title, content, shareUrl);
                    } else if (v.getTag().toString().equals("qqfriend")) {
                        //QQ好友
                        String title = "来自好友" + UserSession.currentUser.getNickyname() + "的评论";
                        String content = "《" + newsContent.getTitle() + "》快来跟帖吧!";
                        shareToQq(title, content, shareUrl);
                    } else if (v.getTag().toString().equals("sina")) {
                        //新浪微博
                        String title = getString(R.string.app_name) + "好友" + UserSession.currentUser.getNickyname() + "发表了对《" + newsContent.getTitle() + "》的评论，快来跟帖吧！";
                        shareToSina(title, shareUrl);
                    } else if (v.getTag().toString().equals("wxcoll")) {
                        //微信收藏
                        String title = getString(R.string.app_name) + "好友" + UserSession.currentUser.getNickyname() + "发表了对《" + newsContent.getTitle() + "》的评论，快来跟帖吧！";
                        shareToWechatFavorite(title, shareUrl);
                    } else if (v.getTag().toString().equals("qqzone")) {
                        //qq空间
                        String title = getString(R.string.app_name) + "好友" + UserSession.currentUser.getNickyname() + "发表了对《" + newsContent.getTitle() + "》的评论，快来跟帖吧！";
                        shareToQzone(title, shareUrl);
                    } else if (v.getTag().toString().equals("facebook")) {
                        //facebook
                        String title = getString(R.string.app_name) + "好友" + UserSession.currentUser.getNickyname() + "发表了对《" + newsContent.getTitle() + "》的评论，快来跟帖吧！";
                        shareToFacebook(title, shareUrl);
                    }
                }
            });
        }
        for (int j = 0; j < secondaryShareItems.size(); j++) {
            View shareItem = getLayoutInflater().inflate(R.layout.new_content_comment_share_item, secondLl, false);
            shareItem.setTag(secondaryShareItems.get(j).getTag());
            TextView tvName = (TextView) shareItem.findViewById(R.id.tv_value);
            ImageView tvImage = (ImageView) shareItem.findViewById(R.id.iv_logo);
            tvName.setText(secondaryShareItems.get(j).getTitle());
            tvImage.setImageResource(secondaryShareItems.get(j).getDrawable());
            secondLl.addView(shareItem);
            shareItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    commentSharePopWindow.dismiss();
                    String shareUrl = "http://sydney.aunews.example/comment/" + cid;
                    if (v.getTag().toString().equals("sms")) {
                        //短信
                        String title = "来自" + getString(R.string.app_name) + "好友" + UserSession.currentUser.getNickyname() + "对《" + newsContent.getTitle() + "》的评论：“" + buildPicBean.getComment() + "”。下载" + getString(R.string.app_name) + "，查看更多精彩评论:" + shareUrl;
                        shareBySms(title, shareUrl);
                    } else if (v.getTag().toString().equals("email")) {
                        //邮件
                        String title = "来自" + getString(R.string.app_name) + "好友" + UserSession.currentUser.getNickyname() + "对《" + newsContent.getTitle() + "》的评论：“" + buildPicBean.getComment() + "”。下载" + getString(R.string.app_name) + "，查看更多精彩评论：" + shareUrl;
                        shareByEmail(title, shareUrl);
                    } else if (v.getTag().toString().equals("copylink")) {
                        //复制链接
                        copyToClipboard(buildPicBean.getComment(), shareUrl);
                    }
                }
            });
        }
    }

    private void init() {
        // Reads every launch extra and looks up the header views, so it must run after
        // setContentView. getExtras() is expected to be non-null; a launch without extras throws
        // here. Defaults are an empty id, tab name 澳洲 and MainActivity as fromActivity. newsId can
        // still be replaced later by the server's id in bindNewsDetails.
        newsId = getIntent().getExtras().getString("_id", "");
        positionFlag = getIntent().getExtras().getString("news_position_flag", "");
        newsTabName = getIntent().getExtras().getString("news_tab_name", "澳洲");
        tabId = getIntent().getExtras().getString("news_tab_id", "");
        newsNid = getIntent().getExtras().getString("nid", "");

        specialTopicId = getIntent().getExtras().getString("special_topic_id", "");
        specialTopicName = getIntent().getExtras().getString("special_topic_name", "");

        // This read has no default, so a missing extra turns pushNotifiId into null and replaces
        // the field's "0".
        pushNotifiId = getIntent().getExtras().getString("push_notification_id");
        fromAvosPush = getIntent().getExtras().getBoolean("from_avos_push", false);
        pushJsonUrl = getIntent().getExtras().getString("avos_push_json_url");
        DebugLog.logEvent(TAG, "fromAvosPush", fromAvosPush + "", "pushNotifiId", pushNotifiId, "targeturl", pushJsonUrl);

        PrefsUtils.writeString(TucaoContentActivity.this, "NewsNid", "nid", newsNid);

        newsTitle = getIntent().getExtras().getString("title", "");

        fromActivity = getIntent().getExtras().getString("from_activity", "MainActivity");

        // A push launch sends an open-push tracking event with the launch title; any failure is
        // only logged.
        if (fromAvosPush) {
            try {
                UserUtils.sendEvent("打开推送", "新闻推送", newsTitle);
            } catch (Exception e) {
                DebugLog.d(TAG, "打开推送统计出错");
            }
        }

        avatarView = (ImageView) findViewById(R.id.iv_userAvatar);
        vBadgeView = (ImageView) findViewById(R.id.iv_v);
        nicknameView = (TextView) findViewById(R.id.tv_nickname);
        distanceLayout = findViewById(R.id.ll_distance);
        distanceView = (TextView) findViewById(R.id.tv_distance);
        contentView = (TextView) findViewById(R.id.tv_content);

        deviceView = (TextView) findViewById(R.id.tv_device);
        createTimeView = (TextView) findViewById(R.id.tv_createtime);

        photoGrid1 = (MyGridView) findViewById(R.id.gv_photo1);
        photoGrid2 = (GridView) findViewById(R.id.gv_photo2);
        photoGrid3 = (MyGridView) findViewById(R.id.gv_photo3);

        likeUsersLayout = (LinearLayout) findViewById(R.id.ll_likeuser);
        likeLayout = (LinearLayout) findViewById(R.id.ll_like);

        reportView = (TextView) findViewById(R.id.tv_jubao);

        tucaoIcon = (ImageView) findViewById(R.id.iv_tucao);
        tucaoText = (TextView) findViewById(R.id.tv_tucao);


        // The report button gets a transparent rounded background with a 15 dp corner radius and a
        // 1-pixel border.
        int cornerRadius = BaseUtils.dpToPx(this, 15);
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(ContextCompat.getColor(this, R.color.transparent));
        drawable.setCornerRadius(cornerRadius);
        drawable.setStroke(1, ContextCompat.getColor(this, R.color.text_third_color));
        reportView.setBackground(drawable);
        // The report screen gets the content's own id as nid and newsId as _id, both read at tap
        // time.
        reportView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(TucaoContentActivity.this, PolicemanActivity.class);
                intent.putExtra("nid", newsContent.get_id());
                intent.putExtra("_id", newsId);
                intent.putExtra("life_uid", "");
                intent.putExtra("title", newsContent.getTitle());
                intent.putExtra("tname", newsTabName);
                intent.putExtra("fromYellowPage", false);
                intent.putExtra("life_type", "news");
                BaseUtils.startActivityWithAnim(TucaoContentActivity.this, intent);
            }
        });

        // All grids start hidden; bindNewsHeader later shows the one that matches the photo count.
        photoGrid1.setVisibility(View.GONE);
        photoGrid2.setVisibility(View.GONE);
        photoGrid3.setVisibility(View.GONE);

        // Tab "2018" gets the alternate icon and the 我也要分享 label; every other tab gets the tucao
        // icon and label.
        if (!tabId.equals("2018")) {
            tucaoIcon.setImageResource(R.drawable.icon_tucao_white);
            tucaoText.setText("我也要吐槽");
        } else {
            // 美食
            tucaoIcon.setImageResource(R.drawable.icon_food_white);
            tucaoText.setText("我也要分享");
        }
    }

    private void bindNewsHeader() {
        // Binds author, avatar, distance, post text, time, photos, liker avatars and the reprint
        // statement from newsContent. It runs from MSG_NEWS_LOADED right after bindNewsDetails,
        // which has already replaced newsId with the server's id used for the anonymous avatar
        // below.
        BaseUtils.setImageFromName(newsContent.getVitem(), this, vBadgeView);
        if (BaseUtils.isEmptyOrNull(newsContent.getAuthor())) {
            nicknameView.setText("土澳居民");
        } else {
            nicknameView.setText(newsContent.getAuthor());
        }
        if (newsContent.getIshide().equals("1")) {
            try {
                // 匿名发布时按 id 选取一张匿名头像
                long nid = Long.parseLong(newsId);
                long value1 = nid / 100000;
                long value = value1 % 15;
                int resourceId = getResources().getIdentifier("anonymous_" + value, "drawable", getPackageName());
                GlideHelper.with(this).load(resourceId)
                        .placeholder(R.drawable.default_avatar)
                        .error(R.drawable.default_avatar)
                        .transform(new CircleTransform(this))
                        .into(avatarView);
                nicknameView.setText("匿名用户");
            } catch (Exception e) {

            }
        } else {
            try {
                // Any failure reading the first author image, such as a null or empty list, falls
                // back to the default avatar resource.
                GlideHelper.with(this).load(newsContent.getAuthorImage().get(0))
                        .placeholder(R.drawable.default_avatar)
                        .error(R.drawable.default_avatar)
                        .transform(new CircleTransform(this))
                        .into(avatarView);
            } catch (Exception e) {
                avatarView.setImageResource(R.drawable.default_avatar);
            }
        }

        // Only posts not marked hidden open the author's user centre; a tap on a hidden post's
        // avatar does nothing.
        avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (!newsContent.getIshide().equals("1")) {
                        Intent intent = new Intent(TucaoContentActivity.this, UserCenterActivity.class);
                        intent.putExtra("uid", newsContent.getUid());
                        intent.putExtra("position", "1");
                        BaseUtils.startActivityWithAnim(TucaoContentActivity.this, intent);
                    }
                } catch (Exception e) {
                    DebugLog.e(TAG, "getUid e", e.getMessage());
                }
            }
        });

        if (BaseUtils.isEmptyOrNull(newsContent.getDistance()) || newsContent.getDistance().equals("0")) {
            distanceView.setText("距离未知");
            distanceLayout.setVisibility(View.GONE);
        } else {
            // The distance is rounded to two places before choosing the unit. "0.0456" rounds to
            // 0.05 and shows 50m. "3.27" is at least 1 and shows 3.3km, formatted from the
            // unrounded value. "0.9996" rounds to 1.00, so it takes the km branch and shows 1.0km.
            DecimalFormat df = new DecimalFormat("#0.00", new DecimalFormatSymbols(Locale.US));
            Double dis = Double.parseDouble(newsContent.getDistance());
            Double newDis = Double.parseDouble(df.format(dis));
            String unit;

            if (newDis < 1) {
                int meter = (int) (newDis * 1000);
                unit = meter + "m";
            } else {
                DecimalFormat df2 = new DecimalFormat("#0.0");
                unit = df2.format(dis) + "km";
            }
            distanceView.setText("吐槽距离您"+unit);
            distanceLayout.setVisibility(View.VISIBLE);
        }


        // The post's text lives in the title field; content is what the share actions use instead.
        contentView.setText(newsContent.getTitle());

        deviceView.setText(newsContent.getAddress());
        // The time line is the relative time from created, then the device, then 发布.
        createTimeView.setText(BaseUtils.formatTimeAgoWithDate(newsContent.getCreated()) + " " + newsContent.getDevice() + " 发布");

        // Exactly one photo uses the single-photo grid sized singlePhotoSize square. Exactly four
        // use photoGrid2 at the same square size. Any other count, including zero, uses photoGrid1
        // at its layout size.
        if (newsContent.getPhoto() != null) {
            if (newsContent.getPhoto().size() == 1) {
                photoGrid3.setVisibility(View.VISIBLE);
                photoGrid3.setLayoutParams(new LinearLayout.LayoutParams(singlePhotoSize, singlePhotoSize));
                PhotoGridAdapter adapter = new TucaoContentActivity.PhotoGridAdapter(TucaoContentActivity.this, this.newsContent.getPhoto());
                photoGrid3.setAdapter(adapter);
            } else if (newsContent.getPhoto().size() == 4) {
                photoGrid2.setVisibility(View.VISIBLE);
                photoGrid2.setLayoutParams(new LinearLayout.LayoutParams(singlePhotoSize, singlePhotoSize));
                PhotoGridAdapter adapter = new TucaoContentActivity.PhotoGridAdapter(TucaoContentActivity.this, this.newsContent.getPhoto());
                photoGrid2.setAdapter(adapter);
            } else {
                photoGrid1.setVisibility(View.VISIBLE);
                PhotoGridAdapter adapter = new TucaoContentActivity.PhotoGridAdapter(TucaoContentActivity.this, this.newsContent.getPhoto());
                photoGrid1.setAdapter(adapter);
            }
        }


        // Shows at most five liker avatars. Each avatar checks the login and then opens that
        // user's centre. A blank uid, or one equal to ChatUtils.sendFlag, only shows the 匿名用户
        // toast.
        if (newsContent.getNewslike() != null && !newsContent.getNewslike().isEmpty()) {
            likeLayout.setVisibility(View.VISIBLE);
            likeUsersLayout.removeAllViews();
            int size = newsContent.getNewslike().size();
            if (newsContent.getNewslike().size() > 5) {
                size = 5;
            }
            for (int i = 0; i < size; i++) {
                View likeUsersView = LayoutInflater.from(this).inflate(R.layout.tucao_like_persion_item, likeUsersLayout, false);
                ImageView userAvatarView = (ImageView) likeUsersView.findViewById(R.id.iv_like_person);
                ImageView userVBadgeView = (ImageView) likeUsersView.findViewById(R.id.iv_v);
                BaseUtils.setImageFromName(newsContent.getNewslike().get(i).getVitem(), this, userVBadgeView);
                GlideHelper.with(this).load(newsContent.getNewslike().get(i).getAvatar())
                        .placeholder(R.drawable.default_avatar)
                        .error(R.drawable.default_avatar)
                        .transform(new CircleTransform(this))
                        .into(userAvatarView);
                final int index = i;
                userAvatarView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (BaseUtils.refreshLoginState(TucaoContentActivity.this)) {
                            try {
                                String uid = newsContent.getNewslike().get(index).getUid();
                                if (BaseUtils.isEmptyOrNull(uid) || uid.equals(ChatUtils.sendFlag)) {
                                    Toast.makeText(TucaoContentActivity.this, "匿名用户", Toast.LENGTH_SHORT).show();
                                } else {
                                    try {
                                        JSONObject jsonObject = new JSONObject();
                                        jsonObject.put("位置", "评论");
                                        UserUtils.trackEvent(TucaoContentActivity.this, "点击用户头像", jsonObject);
                                    } catch (Exception e) {
                                        DebugLog.e(TAG, "recordEvent e", e.getMessage());
                                    }
                                    Intent intent = new Intent(TucaoContentActivity.this, UserCenterActivity.class);
                                    intent.putExtra("uid", uid);
                                    DebugLog.e(TAG, "点击头像 uid", uid);
                                    BaseUtils.startActivityWithAnim(TucaoContentActivity.this, intent);
                                }
                            } catch (Exception e) {
                                DebugLog.e(TAG, "getUid e", e.getMessage());
                            }
                        } else {
                            new LoginConfirmDialog(TucaoContentActivity.this, R.style.MediaTodayDialog).show();
                        }
                    }
                });
                // The row listener is set again on every pass of the loop with the same action,
                // which opens NewsLikeActivity for the post's id.
                likeUsersLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(TucaoContentActivity.this, NewsLikeActivity.class);
                        intent.putExtra("nid", newsContent.get_id());
                        BaseUtils.startActivityWithAnim(TucaoContentActivity.this, intent);
                    }

                });
                likeUsersLayout.addView(likeUsersView);
            }
            likeUsersLayout.setVisibility(View.VISIBLE);
        } else {
            likeLayout.setVisibility(View.GONE);
        }

        reprintStatementView = findViewById(R.id.reprint_statement);

        if (!BaseUtils.isEmptyOrNull(LifeTidUtils.getLabelsByTids(newsContent.getCopyright()))) {
            reprintStatementView.setVisibility(View.VISIBLE);
            reprintStatementView.setText(LifeTidUtils.getLabelsByTids(newsContent.getCopyright()));
            setStatementText(reprintStatementView, reprintStatementView.getText().toString());
        } else {
            reprintStatementView.setVisibility(View.VISIBLE);
        }
    }

    private void setStatementText(TextView textView, String text) {
        // Text of five characters or fewer is left as it was set. Longer text puts its first four
        // characters into both header views and the part after index 5 back into textView, so the
        // character at index 4 is dropped. For example, "ABCD:xyz" gives the header "ABCD" and the
        // body "xyz".
        if (BaseUtils.isEmptyOrNull(text)) {
            return;
        }
        if (text.length() <= 5) {
            return;
        }


        TextView tvStatementLeft = findViewById(R.id.tv_statement);
        TextView tvStatementLeft1 = findViewById(R.id.tv_statement1);

        String header = text.substring(0, 4);
        tvStatementLeft.setText(header);
        tvStatementLeft1.setText(header);
        textView.setText(text.substring(5));
    }

    private void copyToClipboard(String comment, String shareUrl) {
        // Only shareUrl goes onto the clipboard, labelled 复制. The toast comes from a change
        // listener registered just before setPrimaryClip.
        ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("复制", shareUrl);
        clipboard
                .addPrimaryClipChangedListener(new ClipboardManager.OnPrimaryClipChangedListener() {
                    @Override
                    public void onPrimaryClipChanged() {
                        clipboard.removePrimaryClipChangedListener(this);
                        Toast.makeText(TucaoContentActivity.this, "已复制链接", Toast.LENGTH_SHORT).show();
                    }
                });
        clipboard.setPrimaryClip(clip);

    }

    private void showCommentInput() {
        // The comment popup is built on first use and reused after that; its send callback goes to
        // submitComment.
        if (commentWindow == null) {
            commentWindow = new NewsCommentPopupWindow(TucaoContentActivity.this, (content, isanony, h_captcha_response) -> TucaoContentActivity.this.submitComment(content, isanony, h_captcha_response));
        }
        commentWindow.showPopup(TucaoContentActivity.this);
    }

    private void shareByEmail(String title, String shareUrl) {
        // Email, QQ and WeChat run their body through Html.fromHtml to drop markup first. Every
        // helper passes the sharePhotoUrl field, which holds the post's first photo or an empty
        // string, and uses shareListener, so successes are recorded by recordShare.
        Spanned timeSpan = Html.fromHtml(BaseUtils.htmlFromText(title));
        ShareUtils.shareWebPage(TucaoContentActivity.this, shareListener, getString(R.string.app_name) + "评论分享", (new StringBuilder(timeSpan)).toString(), sharePhotoUrl, shareUrl, SHARE_MEDIA.EMAIL);
    }

    private void shareToQq(String title, String content, String shareUrl) {
        Spanned timeSpan = Html.fromHtml(BaseUtils.htmlFromText(content));
        ShareUtils.shareWebPage(TucaoContentActivity.this, shareListener, title, (new StringBuilder(timeSpan)).toString(), sharePhotoUrl, shareUrl, SHARE_MEDIA.QQ);
    }

    private void shareToQzone(String title, String shareUrl) {
        ShareUtils.shareWebPage(TucaoContentActivity.this, shareListener, title, "", sharePhotoUrl, shareUrl, SHARE_MEDIA.QZONE);
    }

    private void shareToSina(String title, String shareUrl) {
        // Weibo gets a blank title and carries the whole message as the text.
        ShareUtils.shareWebPage(TucaoContentActivity.this, shareListener, "  ", title, sharePhotoUrl, shareUrl, SHARE_MEDIA.SINA);
    }

    private void shareBySms(String title, String shareUrl) {
        // SMS skips ShareUtils and sends plain text through a ShareAction; the caller has already
        // put the link into title.
        new ShareAction(this)
                .withText(title)
                .setPlatform(SHARE_MEDIA.SMS)
                .setCallback(shareListener)
                .share();
    }

    private void shareToWechat(String title, String content, String shareUrl) {
        Spanned timeSpan = Html.fromHtml(BaseUtils.htmlFromText(content));
        ShareUtils.shareWebPage(TucaoContentActivity.this, shareListener, title, (new StringBuilder(timeSpan)).toString(), sharePhotoUrl, shareUrl, SHARE_MEDIA.WEIXIN);
    }

    private void shareToWechatFavorite(String title, String shareUrl) {
        ShareUtils.shareWebPage(TucaoContentActivity.this, shareListener, title, "", sharePhotoUrl, shareUrl, SHARE_MEDIA.WEIXIN_FAVORITE);
    }

    private void shareToWechatCircle(String title, String shareUrl) {
        ShareUtils.shareWebPage(TucaoContentActivity.this, shareListener, title, "", sharePhotoUrl, shareUrl, SHARE_MEDIA.WEIXIN_CIRCLE);
    }

    private void shareToFacebook(String title, String shareUrl) {
        ShareUtils.shareWebPage(TucaoContentActivity.this, shareListener, title, "", sharePhotoUrl, shareUrl, SHARE_MEDIA.FACEBOOK);
    }

    @Override
    public void onReplyClick(int index) {
        // CommentAdapter callback. It remembers which preview comment is being answered, then
        // shows the reply popup, which is built once and reused. The index stays set until
        // onCommentPosted resets it after a successful reply.
        selectedCommentIndex = index;
        if (shareWindow == null) {
            shareWindow = new NewsCommentPopupWindow(TucaoContentActivity.this, (content, isanony, h_captcha_response) -> TucaoContentActivity.this.submitReply(content, isanony, h_captcha_response));
        }
        shareWindow.showPopup(TucaoContentActivity.this);

    }

    private void submitReply(String content, boolean isanony, String h_captcha_response) {
        // content is only used to reject empty input. The text actually posted is read again from
        // shareWindow together with its facebag, and then the popup closes. Without a login, the
        // login dialog opens and the popup stays up.
        if (!TextUtils.isEmpty(content)) {
            if (BaseUtils.refreshLoginState(TucaoContentActivity.this)) {
                postReply(shareWindow.getContentText(), shareWindow.getFacebag(), isanony, h_captcha_response);
                shareWindow.dismiss();
            } else {
                new LoginConfirmDialog(TucaoContentActivity.this, R.style.MediaTodayDialog).show();
            }
        } else {
            Toast.makeText(TucaoContentActivity.this, "内容为空", Toast.LENGTH_SHORT).show();
        }
    }

    private void submitComment(String content, boolean isanony, String h_captcha_response) {
        // Same checks as submitReply, but the text and facebag come from commentWindow and go to
        // postComment.
        if (!TextUtils.isEmpty(content)) {
            if (BaseUtils.refreshLoginState(TucaoContentActivity.this)) {
                postComment(commentWindow.getContentText(), commentWindow.getFacebag(), isanony, h_captcha_response);
                commentWindow.dismiss();
            } else {
                new LoginConfirmDialog(TucaoContentActivity.this, R.style.MediaTodayDialog).show();
            }
        } else {
            Toast.makeText(TucaoContentActivity.this, "内容为空", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Handles callbacks the same way as shareListener, but tracks the start under the 评论邀请 event
     * with only the tab, title and platform.
     */
    private UMShareListener inviteShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
            DebugLog.e(TAG, "onStart 开始分享 platform", platform + "");
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("板块", newsTabName);
                jsonObject.put("标题", newsTitle);
                jsonObject.put("分享平台", ShareUtils.getPlatformName(platform));

                UserUtils.trackEvent(TucaoContentActivity.this, "评论邀请", jsonObject);
            } catch (Exception e) {
                DebugLog.e(TAG, "recordEvent e", e.getMessage());
            }
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            DebugLog.e(TAG, "onResult 分享成功 platform", platform + "");
            Toast.makeText(TucaoContentActivity.this, "分享成功", Toast.LENGTH_SHORT).show();
            recordShare();
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            if (t != null) {
                DebugLog.d(TAG, "onError 分享失败 throw" + t.getMessage());
                String errorMsg = t.getMessage();
                // A message containing both 错误码 and 2008 gets the 没有安装应用 toast; any other message
                // gets the generic failure toast.
                if (errorMsg != null && errorMsg.contains("错误码") && errorMsg.contains("2008")) {
                    Toast.makeText(TucaoContentActivity.this, "没有安装应用", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(TucaoContentActivity.this, "分享失败", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(TucaoContentActivity.this, "分享失败", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(TucaoContentActivity.this, "分享取消", Toast.LENGTH_SHORT).show();
            DebugLog.e(TAG, "onCancel 分享取消 platform", platform + "");
            // QQ and Qzone cancellations still call recordShare, exactly as a success does.
            if (SHARE_MEDIA.QQ.equals(platform) || SHARE_MEDIA.QZONE.equals(platform)) {
                recordShare();
            }
        }
    };

    /**
     * Listener behind every news and comment share in this screen. onStart tracks the city, tab,
     * title and platform. A success toasts and calls recordShare, and errors toast either the
     * not-installed text or a generic failure.
     */
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
            DebugLog.e(TAG, "onStart 开始分享 platform", platform + "");
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("当前城市", LifeTidUtils.getCityNameByCode(AppSettings.currentThemeId));
                jsonObject.put("新闻频道", newsTabName);
                jsonObject.put("新闻标题", newsTitle);
                jsonObject.put("位置", "新闻详情");
                jsonObject.put("分享平台", ShareUtils.getPlatformName(platform));

                UserUtils.trackEvent(TucaoContentActivity.this, "新闻分享", jsonObject);
            } catch (Exception e) {
                DebugLog.e(TAG, "recordEvent e", e.getMessage());
            }
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            DebugLog.e(TAG, "onResult 分享成功 platform", platform + "");
            Toast.makeText(TucaoContentActivity.this, "分享成功", Toast.LENGTH_SHORT).show();
            recordShare();
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            if (t != null) {
                DebugLog.d(TAG, "onError 分享失败 throw" + t.getMessage());
                String errorMsg = t.getMessage();
                // Same error mapping as inviteShareListener; a null throwable gets the generic
                // failure toast.
                if (errorMsg != null && errorMsg.contains("错误码") && errorMsg.contains("2008")) {
                    Toast.makeText(TucaoContentActivity.this, "没有安装应用", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(TucaoContentActivity.this, "分享失败", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(TucaoContentActivity.this, "分享失败", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(TucaoContentActivity.this, "分享取消", Toast.LENGTH_SHORT).show();
            DebugLog.e(TAG, "onCancel 分享取消 platform", platform + "");
            if (SHARE_MEDIA.QQ.equals(platform) || SHARE_MEDIA.QZONE.equals(platform)) {
                recordShare();
            }
        }
    };


    @Override
    protected void onNewIntent(Intent intent) {
        // Makes getIntent() return the new extras. Nothing here reloads the page, so the old post
        // stays on screen.
        super.onNewIntent(intent);
        setIntent(intent);
    }


    /**
     * Central dispatcher for every load and post result. It is a plain method called directly by
     * parsers, subscribers and the login receiver, so each case runs immediately inside its
     * caller. The whole switch sits in one catch-all, so any exception silently ends the current
     * case and leaves the rest of that section unbound.
     */
    public void handleMessage(Message msg) {
        try {
            switch (msg.what) {
                // Runs as soon as newsContent is parsed, before any list. The share image falls
                // back to an empty string when there is no first photo.
                case MSG_NEWS_LOADED:
                    try {
                        sharePhotoUrl = newsContent.getPhoto().get(0);
                    } catch (Exception e) {
                        sharePhotoUrl = "";
                    }
                    try {
                        externalLinks = newsContent.getExternal_links();
                        DebugLog.logEvent(TAG, "copyright", newsContent.getCopyright(), "external_links", externalLinks);
                        // Order matters here. bindNewsDetails sets newsId, isCollected and
                        // commentCount, and bindNewsHeader then uses the updated newsId. Only
                        // after both does the content become visible and the loading logo hide. An
                        // exception anywhere in this block is swallowed, and the content can stay
                        // invisible.
                        showGuideDialog();
                        showCommentTips();
                        ((ScrollView) findViewById(R.id.scrollview)).smoothScrollTo(0, 0);
                        bindNewsDetails();
                        bindNewsHeader();

                        newsInfoContent.setVisibility(View.VISIBLE);
                        LoadingLogoManager.getInstance().hide();

                        // external_links "1" hides externalView. Otherwise externalView is shown
                        // and the scroll view switches to software rendering.
                        if (externalLinks.equals("1")) {
                            DebugLog.e(TAG, "source_url", newsContent.getSource_url());
                            externalView.setVisibility(View.GONE);
                        } else {
                            newsContent.getContent();
                            findViewById(R.id.scrollview).setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                            externalView.setVisibility(View.VISIBLE);
                        }

                    } catch (Exception e) {

                    }
                    break;
                // Sent from parseNewsList("xgnews") after adList has been filled. The first ad
                // becomes recommendAd only when the related list is non-empty. Its showtype picks
                // the big or the small slot, and with no ad the related divider is hidden.
                case MSG_RELATED_LOADED:
                    RelevantNewsAdapter relevantNewsAdapter = new RelevantNewsAdapter(this, relatedNewsList, "relev");
                    relevantList.setAdapter(relevantNewsAdapter);

                    relevantList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            try {
                                JSONObject jsonObject = new JSONObject();
                                jsonObject.put("新闻标题", relatedNewsList.get(position).getTitle());
                                UserUtils.trackEvent(TucaoContentActivity.this, "打开相关新闻", jsonObject);
                            } catch (Exception e) {
                                DebugLog.e(TAG, "recordEvent e", e.getMessage());
                            }
                            // The related list opens items with position flag "1" and the source
                            // label for related news.
                            NewsUtils.openNewsWithTab(TucaoContentActivity.this, relatedNewsList.get(position).get_id(), "1", newsTabName, relatedNewsList.get(position).getDoctype(), "详情页_相关新闻");
                        }
                    });
                    if (relatedNewsList.size() > 0) {
                        if (adList != null && adList.size() > 0) {
                            recommendAd = adList.get(0);
                        }
                        if (recommendAd == null) {
                            View diverLineView = contentLayoutView.findViewById(R.id.reCom_ad_divider);
                            diverLineView.setVisibility(View.GONE);
                        } else {
                            String type = recommendAd.getShowtype();
                            if (type.equals("5097")) {
                                showAd(recommendAd, recommendBigAdLayout);
                            } else if (type.equals("5096")) {
                                showAd(recommendAd, recommendSmallAdLayout);
                            }
                        }
                    }

                    break;

                // Builds a new adapter over the shared comments list on each load. The
                // more-comments link appears at five or more comments, and tapping a row opens
                // DetailCommentActivity for that comment's id.
                case MSG_COMMENTS_LOADED:
                    commentAdapter = new CommentAdapter(TucaoContentActivity.this, comments, newsContent.getSource_name(), newsContent.getAuthor(), newsContent.getTitle(), newsTabName, true);
                    if (comments.size() < 5) {
                        openMoreCommentView.setVisibility(View.GONE);
                    } else {
                        openMoreCommentView.setVisibility(View.VISIBLE);
                    }

                    // 设置点击回复事件
                    commentAdapter.setReplyListener(this);

                    commentListView.setAdapter(commentAdapter);

                    commentListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            Intent intent = new Intent(TucaoContentActivity.this, DetailCommentActivity.class);
                            intent.putExtra("nid", newsId);
                            intent.putExtra("tid", 0);
                            intent.putExtra("source_name", newsContent.getSource_name());
                            intent.putExtra("author", newsContent.getAuthor());
                            intent.putExtra("news_tab_name", newsTabName);
                            intent.putExtra("title", newsContent.getTitle());
                            intent.putExtra("comment_type", "news");
                            intent.putExtra("newsContentBean", newsContent);
                            intent.putExtra("id", comments.get(position).get_id());
                            BaseUtils.startActivityWithAnim(TucaoContentActivity.this, intent);
                        }
                    });
                    break;

                // Hot slot ad: the second ad when there are two or more. Otherwise the first ad is
                // used, but only if the related slot did not take it. Example: one ad and an empty
                // related list put that ad under the hot list.
                case MSG_HOT_LOADED:

                    RelevantNewsAdapter hotNewsAdapter = new RelevantNewsAdapter(this, hotNewsList, 2);
                    hotList.setAdapter(hotNewsAdapter);

                    hotList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            try {
                                JSONObject jsonObject = new JSONObject();
                                jsonObject.put("新闻标题", hotNewsList.get(position).getTitle());
                                UserUtils.trackEvent(TucaoContentActivity.this, "打开热门新闻", jsonObject);
                            } catch (Exception e) {
                                DebugLog.e(TAG, "recordEvent e", e.getMessage());
                            }
                            NewsUtils.openNewsWithTab(TucaoContentActivity.this, hotNewsList.get(position).get_id(), "2", newsTabName, hotNewsList.get(position).getDoctype(), "详情页_大家都在看");
                        }
                    });
                    if (hotNewsList.size() > 0) {
                        if (adList != null && adList.size() > 0) {
                            if (adList.size() > 1) {
                                hotAd = adList.get(1);
                            } else if (recommendAd == null) {
                                hotAd = adList.get(0);
                            }
                        }
                        if (hotAd == null) {
                            View diverLineView = contentLayoutView.findViewById(R.id.hot_ad_divider);
                            diverLineView.setVisibility(View.GONE);
                        } else {
                            String type = hotAd.getShowtype();
                            if (type.equals("5097")) {
                                showAd(hotAd, hotBigAdLayout);
                            } else if (type.equals("5096")) {
                                showAd(hotAd, hotSmallAdLayout);
                            }
                        }
                    }

                    break;

                // Topic shape. It lists each row with its first photo, its title and its comment
                // count; the count is hidden when zero or unparsable. Rows open another
                // TucaoContentActivity carrying the topic id and name. An is_today of "1", or no
                // topic, hides the whole section.
                case MSG_SPECIAL_TOPIC_LOADED:
                    // 专题型
                    specialTopicLayout.setVisibility(View.VISIBLE);
                    LinearLayout outline = findViewById(R.id.special_topic_news_outline);
                    outline.removeAllViews();
                    if (specialTopic != null) {
                        if (!specialTopic.getIs_today().equals("1")) {
                            TextView specialTopicNewsTitle = (TextView) findViewById(R.id.special_topic_news_title);
                            specialTopicNewsTitle.setText(specialTopic.getTitle());
                            TextView more = findViewById(R.id.open_special_tv);
                            more.setTextColor(ContextCompat.getColor(this, MainActivity.colorPrimary));
                            for (int j = 0; j < specialTopic.getRows().size(); j++) {
                                final SpecialTopicBean.RowsEntity news = specialTopic.getRows().get(j);
                                View specialTopicNewsView = LayoutInflater.from(this).inflate(R.layout.item_list_news, outline, false);
                                ImageView ivNewsItemImage = (ImageView) specialTopicNewsView.findViewById(R.id.news_item_image);
                                GlideHelper.with(this).load(news.getPhoto().get(0))
                                        .placeholder(R.drawable.base_load_default_img)
                                        .error(R.drawable.base_load_default_img)
                                        .centerCrop()
                                        .into(ivNewsItemImage);
                                TextView newsItemTitle = (TextView) specialTopicNewsView.findViewById(R.id.news_item_title);
                                newsItemTitle.setText(news.getTitle());
                                TextView newsItemDate = (TextView) specialTopicNewsView.findViewById(R.id.news_item_date);
                                newsItemDate.setVisibility(View.GONE);
                                TextView comm = (TextView) specialTopicNewsView.findViewById(R.id.news_pageviews);
                                int commCount = 0;
                                try {
                                    commCount = Integer.parseInt(news.getComm_nums());
                                    comm.setText(commCount + " 评论");
                                } catch (Exception e) {
                                    commCount = 0;
                                }
                                if (commCount > 0) {
                                    comm.setVisibility(View.VISIBLE);
                                } else {
                                    comm.setVisibility(View.GONE);
                                }

                                specialTopicNewsView.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        DebugLog.d(TAG, "itemView 专题 onClick");
                                        Intent intent = new Intent(TucaoContentActivity.this, TucaoContentActivity.class);
                                        intent.putExtra("_id", news.get_id());
                                        intent.putExtra("news_position_flag", "0");
                                        intent.putExtra("news_tab_name", "专题");
                                        intent.putExtra("special_topic_id", specialTopic.get_id());
                                        intent.putExtra("special_topic_name", specialTopic.getTitle());
                                        BaseUtils.startActivityWithAnim(TucaoContentActivity.this, intent);
                                    }
                                });
                                outline.addView(specialTopicNewsView);
                            }
                        } else {
                            specialTopicLayout.setVisibility(View.GONE);
                        }
                    } else {
                        specialTopicLayout.setVisibility(View.GONE);
                    }
                    break;
                // Column shape. It hides the topic header, link and dividers and adds one card
                // with the column's title, brief and round icon. Its link opens
                // SpecialColumnActivity with clear-top and single-top flags. An is_today of "1",
                // or no column, hides the section.
                case MSG_SPECIAL_COLUMN_LOADED:
                    // 栏目型
                    specialTopicLayout.setVisibility(View.VISIBLE);
                    LinearLayout specialColumnNews = findViewById(R.id.special_topic_news_outline);
                    specialColumnNews.removeAllViews();
                    specialTopicLayout.findViewById(R.id.open_special_topic).setVisibility(View.GONE);
                    specialTopicLayout.findViewById(R.id.special_topic_divider_line).setVisibility(View.GONE);
                    specialTopicLayout.findViewById(R.id.special_topic_news_title).setVisibility(View.GONE);
                    specialTopicLayout.findViewById(R.id.view_drvier_line1).setVisibility(View.GONE);
                    specialTopicLayout.findViewById(R.id.view_drvier_line2).setVisibility(View.GONE);
                    View specialColumnView = getLayoutInflater().inflate(R.layout.item_list_special_column, specialColumnNews, false);
                    if (specialColumn != null) {
                        if (!specialColumn.getIs_today().equals("1")) {
                            ImageView userIcon = (ImageView) specialColumnView.findViewById(R.id.iv_user_icon);
                            TextView userName = (TextView) specialColumnView.findViewById(R.id.tv_title);
                            TextView gotoSpecialColumn = (TextView) specialColumnView.findViewById(R.id.tv_goto_special_column);
                            TextView slogan = (TextView) specialColumnView.findViewById(R.id.tv_brief);
                            slogan.setText(specialColumn.getBrief());
                            userName.setText(specialColumn.getTitle());
                            gotoSpecialColumn.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(TucaoContentActivity.this, SpecialColumnActivity.class);
                                    intent.putExtra("news_tab_name", newsTabName);
                                    intent.putExtra("special_column_id", specialColumn.get_id());
                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                    BaseUtils.startActivityWithAnim(TucaoContentActivity.this, intent);
                                }
                            });
                            GlideHelper.with(this).load(specialColumn.getPictitle())
                                    .placeholder(R.drawable.default_avatar)
                                    .error(R.drawable.default_avatar)
                                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                                    .transform(new CircleTransform(this))
                                    .into(userIcon);
                            specialColumnNews.addView(specialColumnView);
                        } else {
                            specialTopicLayout.setVisibility(View.GONE);
                        }
                    } else {
                        specialTopicLayout.setVisibility(View.GONE);
                    }
                    break;

                // Discussed slot ad, chosen by adList size. Three ads give the third. Two ads give
                // the second only when the related or hot slot is empty. Any other size gives the
                // first only when both earlier slots are empty. Example: two ads, related news but
                // no hot news leave recommendAd = ad 0 and this slot = ad 1. An empty discussed
                // list hides its heading instead.
                case MSG_COMMNEWS_LOADED:

                    RelevantNewsAdapter commNewsAdapter = new RelevantNewsAdapter(this, commentHotNewsList, 2);
                    commentNewsList.setAdapter(commNewsAdapter);

                    commentNewsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            try {
                                JSONObject jsonObject = new JSONObject();
                                jsonObject.put("新闻标题", commentHotNewsList.get(position).getTitle());
                                UserUtils.trackEvent(TucaoContentActivity.this, "打开热评新闻", jsonObject);
                            } catch (Exception e) {
                                DebugLog.e(TAG, "recordEvent e", e.getMessage());
                            }
                            NewsUtils.openNewsWithTab(TucaoContentActivity.this, commentHotNewsList.get(position).get_id(), "2", newsTabName, commentHotNewsList.get(position).getDoctype(), "详情页_大家都在讨论");
                        }
                    });

                    if (commentHotNewsList.size() > 0) {
                        if (adList != null && adList.size() > 0) {
                            if (adList.size() == 3) {
                                commentNewsAd = adList.get(2);
                            } else if (adList.size() == 2) {
                                if (recommendAd == null || hotAd == null) {
                                    commentNewsAd = adList.get(1);
                                }
                            } else {
                                if (recommendAd == null && hotAd == null) {
                                    commentNewsAd = adList.get(0);
                                }
                            }
                        }
                        if (commentNewsAd == null) {
                            View diverLineView = contentLayoutView.findViewById(R.id.commnews_ad_divider);
                            diverLineView.setVisibility(View.GONE);
                        } else {
                            String type = commentNewsAd.getShowtype();
                            if (type.equals("5097")) {
                                showAd(commentNewsAd, commentNewsBigAdLayout);
                            } else if (type.equals("5096")) {
                                showAd(commentNewsAd, commentNewsSmallAdLayout);
                            }
                        }
                    } else {
                        TextView hotCommnew = findViewById(R.id.tv_comment_news);
                        hotCommnew.setVisibility(View.GONE);
                    }
                    break;

                // Runs last, after every list and the special section. commentCount from
                // bindNewsDetails drives both counters and the no-comment notice.
                case MSG_NEWS_LOADED_SUCCESS:
                    bindHeadAd();
                    updateCommentCount(commentCount);
                    DebugLog.e(TAG, "评论数 comnum", "" + commentCount);
                    // At most one heading is hidden per load: the related heading when that list
                    // is empty, otherwise the hot heading when that list is empty.
                    if (relatedNewsList.size() <= 0) {
                        relevantTitleView.setVisibility(View.GONE);
                    } else if (hotNewsList.size() <= 0) {
                        hotTitleView.setVisibility(View.GONE);
                    }
                    noCommentNotice.setVisibility(commentCount > 0 ? View.GONE : View.VISIBLE);
                    commentListView.deferNotifyDataSetChanged();
                    break;

                // Handles a new top-level comment. It clears the input, marks the popup for
                // clearing and hides the keyboard, then fills buildPicBean for the share items and
                // opens the share popup. Only after that is the comment inserted into the preview.
                case MSG_COMMENT_POSTED:
                    if (inputMethodManager == null) {
                        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    }
                    commentInput.setText("");
                    if (commentWindow != null) {
                        commentWindow.setPendingClear();
                    }
                    if (inputMethodManager.isActive(commentInput)) {
                        inputMethodManager.hideSoftInputFromWindow(commentInput.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    }

                    CommentBean cmt = (CommentBean) msg.obj;

                    if (buildPicBean == null) {
                        buildPicBean = new NewsBuildPicBean();
                    }
                    buildPicBean.setComment(" " + cmt.getSubject() + " ");
                    buildPicBean.setNickname(UserSession.currentUser.getNickyname());
                    buildPicBean.setDevice(cmt.getDevice());

                    // changed is in seconds and is multiplied by 1000 for Date, then shown as
                    // month and day. A non-numeric value throws, and the catch-all skips the share
                    // popup and the insert.
                    long commentTime = Long.parseLong(cmt.getChanged()) * 1000L;
                    SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd");
                    String commTimeStr = dateFormat.format(new Date(commentTime));
                    buildPicBean.setCreated(commTimeStr);
                    try {
                        buildPicBean.setPhoto(newsContent.getPhoto().get(0));
                    } catch (Exception e) {

                    }
                    buildPicBean.setTitle(newsContent.getTitle());

                    showShareDialog(cmt.get_id());
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }

                    // 新评论插到第一条未被点赞的评论之前
                    int insertIndex = 0;
                    // Example: commlike values "4", "2", "0", "1" stop the scan at index 2, so the
                    // new comment becomes the third row, ahead of every comment from the first
                    // zero-like one on.
                    while (insertIndex < comments.size()) {
                        if (comments.get(insertIndex).getCommlike().equals("0")) {
                            break;
                        }
                        ++insertIndex;
                    }
                    comments.add(insertIndex, cmt);

                    // Dropping the last entry brings the preview back to five.
                    if (comments.size() > 5) {
                        comments.remove(comments.size() - 1);
                    }
                    if (comments.size() < 5) {
                        openMoreCommentView.setVisibility(View.GONE);
                    } else {
                        openMoreCommentView.setVisibility(View.VISIBLE);
                    }
                    if (commentAdapter != null) {
                        commentAdapter.updateComments(comments);
                    }

                    noCommentNotice.setVisibility(View.GONE);
                    break;
                // msg.obj is the parent comment, which postReply has already updated with the new
                // child. onCommentPosted redraws the preview and resets selectedCommentIndex
                // before the share popup opens with the parent's id.
                case MSG_REPLY_POSTED:
                    CommentBean parentComment = (CommentBean) msg.obj;

                    if (buildPicBean == null) {
                        buildPicBean = new NewsBuildPicBean();
                    }
                    buildPicBean.setComment(" " + parentComment.getSubject() + " ");
                    buildPicBean.setNickname(UserSession.currentUser.getNickyname());
                    buildPicBean.setDevice(parentComment.getDevice());

                    long replyTime = Long.parseLong(parentComment.getChanged()) * 1000L;
                    SimpleDateFormat replyDf = new SimpleDateFormat("MM-dd");
                    String replyTimeStr = replyDf.format(new Date(replyTime));
                    buildPicBean.setCreated(replyTimeStr);
                    try {
                        buildPicBean.setPhoto(newsContent.getPhoto().get(0));
                    } catch (Exception e) {

                    }
                    buildPicBean.setTitle(newsContent.getTitle());

                    onCommentPosted();

                    showShareDialog(parentComment.get_id());
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    break;

                // Shows the reload button and a network toast even when content is already on
                // screen, because post errors come through here as well.
                case MSG_NEWS_LOADED_FAIL:
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    LoadingLogoManager.getInstance().hide();
                    reloadButton.setVisibility(View.VISIBLE);
                    Toast.makeText(this, "读取新闻，网络信号不佳！", Toast.LENGTH_SHORT).show();
                    break;

                // Shows the optimistic count: biglike plus one when arg1 is 1. Both biglike and
                // dislike must parse, otherwise the base is 0; for example, biglike "12" gives
                // 13人喜欢.
                case MSG_LIKE_RESULT:
                    int likeOrDislike = msg.arg1;
                    if (newsContent == null) {
                        break;
                    }
                    try {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("新闻来源", newsContent.getSource_name());
                        jsonObject.put("新闻作者", newsContent.getAuthor());
                        jsonObject.put("新闻标题", newsContent.getTitle());
                        jsonObject.put("新闻频道", newsTabName);
                        jsonObject.put("当前城市", LifeTidUtils.getCityNameByCode(AppSettings.currentThemeId));
                        UserUtils.trackEvent(TucaoContentActivity.this, "喜欢新闻", jsonObject);
                    } catch (Exception e) {
                        DebugLog.e(TAG, "recordEvent e", e.getMessage());
                    }
                    int biglike = 0;
                    try {
                        int parsedLike = Integer.parseInt(newsContent.getBiglike());
                        Integer.parseInt(newsContent.getDislike());
                        biglike = parsedLike;
                    } catch (Exception e) {

                    }
                    try {
                        if (likeOrDislike == 1) {
                            likeCountText.setText((biglike + 1) + "人喜欢");
                        } else {
                            likeCountText.setText(biglike + "人喜欢");
                        }
                    } catch (Exception e) {

                    }

                    break;

                // data 1 selects the collect button and any other value deselects it. The server's
                // msg text is toasted and tracked.
                case MSG_COLLECT_RESULT:
                    JSONObject jo = (JSONObject) msg.obj;
                    int collectCode = jo.getInt("data");
                    collectButton.setSelected(collectCode == 1);
                    Toast.makeText(this, jo.getString("msg"), Toast.LENGTH_SHORT).show();
                    try {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("当前城市", LifeTidUtils.getCityNameByCode(AppSettings.currentThemeId));
                        jsonObject.put("新闻频道", newsTabName);
                        jsonObject.put("新闻标题", newsTitle);
                        jsonObject.put("收藏状态", jo.getString("msg"));
                        UserUtils.trackEvent(TucaoContentActivity.this, "新闻收藏", jsonObject);
                    } catch (Exception e) {
                        DebugLog.e(TAG, "recordEvent e", e.getMessage());
                    }
                    break;

                case MSG_LOGIN_REFRESH:
                    DebugLog.d(TAG, "JS调用安卓方法 getTokenVal");
                    break;

                // publishFailWhat is not a constant case, so it is matched here; other unknown
                // codes do nothing.
                default:
                    if (msg.what == publishFailWhat) {
                        Toast.makeText(TucaoContentActivity.this, "网络问题 发布评论失败！", Toast.LENGTH_SHORT).show();
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                    }
                    break;
            }
        } catch (Exception e) {

        }
    }

    public void openCommentList() {
        // Tracks the open and then starts CommentListActivity with the whole content bean. Before
        // content loads, the tracking throws and is logged, and nothing opens.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("当前城市", LifeTidUtils.getCityNameByCode(AppSettings.currentThemeId));
            jsonObject.put("新闻频道", newsTabName);
            jsonObject.put("新闻标题", newsTitle);
            jsonObject.put("新闻来源", newsContent.getSource_name());
            jsonObject.put("新闻作者", newsContent.getAuthor());
            jsonObject.put("位置", "详情评论区");
            UserUtils.trackEvent(TucaoContentActivity.this, "进入新闻评论列表", jsonObject);
        } catch (Exception e) {
            DebugLog.e(TAG, "recordEvent e", e.getMessage());
        }
        if (newsContent != null) {
            Intent intent = new Intent(this, CommentListActivity.class);
            intent.putExtra("_id", newsId);
            intent.putExtra("tid", 0);
            intent.putExtra("source_name", newsContent.getSource_name());
            intent.putExtra("author", newsContent.getAuthor());
            intent.putExtra("news_tab_name", newsTabName);
            intent.putExtra("title", newsContent.getTitle());
            intent.putExtra("comment_type", "news");
            intent.putExtra("uid", newsContent.getUid());
            intent.putExtra("newsContentBean", newsContent);
            BaseUtils.startActivityWithAnim(TucaoContentActivity.this, intent);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Order matters here. computePhotoSizes runs before any grid adapter, and setContentView
        // before init and initViews look up views. newsRepository is created before
        // loadNewsContent, init before loadNewsContent so the id and flags are known, and
        // initViews before startShareAnimation, which animates shareButton.
        super.onCreate(savedInstanceState);
        // nid and title are read here without defaults and again in init, where defaults apply.
        newsNid = getIntent().getExtras().getString("nid");
        newsTitle = getIntent().getExtras().getString("title");
        computePhotoSizes();
        setContentView(R.layout.activity_tucao_content);
        newsRepository = new NewsRepository();

        BaseUtils.initGrayToolbar(TucaoContentActivity.this, R.id.app_toolbar);

        init();

        LoadingLogoManager.getInstance().show(TucaoContentActivity.this);

        registerLoginReceiver();

        initViews();
        loadNewsContent();
        logNewsView();
        buildShareItems();
        startShareAnimation();
    }

    private void computePhotoSizes() {
        // Derives grid cell sizes in pixels from the screen width. With a 1080 px screen and
        // dpToPx(1) returning 3: 1080 / 3 − 40 gives 320 dp, and 320 / 3 is 106 in integer
        // division. 106 × 2 + 8 gives 220 dp, so singlePhotoSize is 660 px, and multiPhotoSize is
        // (660 − 24) / 2 = 318 px.
        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        int density = BaseUtils.dpToPx(this, 1);
        int isW = screenWidth / density - (4 * 10);
        singlePhotoSize = BaseUtils.dpToPx(this, (isW / 3 * 2 + gridGapDp));
        multiPhotoSize = (singlePhotoSize - BaseUtils.dpToPx(this, 8)) / 2;
    }

    private void logNewsView() {
        // Logs an analytics event named after the tab, with city, title and id. It runs in
        // onCreate, so it carries the launch id, not the server's.
        Bundle bundle = new Bundle();
        bundle.putString("城市", LifeTidUtils.getCityNameByCode(AppSettings.currentThemeId));
        bundle.putString("标题", newsTitle);
        bundle.putString("ID", newsId);
        AnalyticsTracker.getInstance(TucaoContentActivity.this).logEvent("新闻_" + newsTabName + "_内容", bundle);
    }

    /**
     * 发布评论
     */
    private void postComment(String content, String facebag, boolean isanony, String h_captcha_response) {
        // Sends a top-level comment; the spinner shows first. The params carry the session token,
        // newsId, the nickname (blank when missing), the text, an optional facebag, the
        // merchantCode marker when anonymous, the device, the location and the captcha response.
        showPublishProgress();
        String uname = UserSession.currentUser.getNickyname();
        if (BaseUtils.isEmptyOrNull(uname)) {
            uname = "";
        }

        Map<String, String> params = new HashMap<>();
        params.put("token", UserSession.token);
        params.put("nid", newsId);
        params.put("uname", uname);
        params.put("subject", content);
        if (!TextUtils.isEmpty(facebag)) {
            params.put("facebag", facebag);
        }
        if (isanony) {
            params.put("merchantCode", "1");
        }
        params.put("device", BaseUtils.getDeviceModel());
        params.put("lat", "" + BaseUtils.getLatitude());
        params.put("lng", "" + BaseUtils.getLongitude());
        params.put("h-captcha-response", h_captcha_response);

        CommentRepository commentRepository = new CommentRepository();
        commentRepository.postComment(params, "news")
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ErrorToastSubscriber<JSONObject>(this, getDestroyPresenter()) {
                    @Override
                    protected void active(JSONObject response) {
                        // On success, data is mapped to a CommentBean. When the server leaves the
                        // name empty, the current user's nickname and avatar are filled in for the
                        // preview row. Parse failures take the publishFailWhat branch.
                        try {
                            Gson gson = new Gson();
                            JSONObject data = response.getJSONObject("data");
                            Type listType = new TypeToken<CommentBean>() {
                            }.getType();
                            CommentBean cmt = gson.fromJson(data.toString(), listType);
                            if (BaseUtils.isEmptyOrNull(cmt.getName())) {
                                cmt.setName(UserSession.currentUser.getNickyname());
                                cmt.setAvatar(UserSession.getPhotoPath());
                            }
                            Message msg = new Message();
                            msg.obj = cmt;
                            msg.what = MSG_COMMENT_POSTED;
                            handleMessage(msg);
                        } catch (Exception e) {
                            DebugLog.e(TAG, "发布评论失败 e", e.getMessage());
                            Message msg = NetworkRequest.createMessage(publishFailWhat);
                            handleMessage(msg);
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                        // A ResultException carries a server message, which is toasted directly;
                        // any other error goes to MSG_NEWS_LOADED_FAIL.
                        if (throwable instanceof ResultException) {
                            Toast.makeText(TucaoContentActivity.this, throwable.getMessage(), Toast.LENGTH_SHORT).show();
                        } else {
                            Message msg = NetworkRequest.createMessage(MSG_NEWS_LOADED_FAIL);
                            handleMessage(msg);
                        }
                    }
                });
    }

    /**
     * 回复评论
     */
    private void postReply(String content, String facebag, boolean isanony, String h_captcha_response) {
        // Sends a reply to comments[selectedCommentIndex]. The comment's iid goes out as both pid
        // and cid, and the device IP is added to the same fields postComment sends. With
        // selectedCommentIndex at -1 nothing is sent.
        showPublishProgress();
        int index = selectedCommentIndex;
        if (index == -1) {
            return;
        }
        CommentBean comment = comments.get(index);
        String commentId = comment.get_iid();

        Map<String, String> params = new HashMap<>();
        params.put("token", UserSession.token);
        params.put("nid", newsId);
        params.put("uname", UserSession.currentUser.getNickyname());
        params.put("pid", commentId);
        params.put("cid", commentId);
        params.put("subject", content);
        if (!TextUtils.isEmpty(facebag)) {
            params.put("facebag", facebag);
        }
        if (isanony) {
            params.put("merchantCode", "1");
        }
        params.put("ip", BaseUtils.getIpAddress(this));
        params.put("device", BaseUtils.getDeviceModel());
        params.put("lat", "" + BaseUtils.getLatitude());
        params.put("lng", "" + BaseUtils.getLongitude());
        params.put("h-captcha-response", h_captcha_response);

        new CommentRepository().postComment(params, "news")
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ErrorToastSubscriber<JSONObject>(this, getDestroyPresenter()) {
                    @Override
                    protected void active(JSONObject response) {
                        // On success the reply is mirrored locally. An existing child list gets
                        // the new entry at its head and rpnums goes up by one, so "3" becomes "4";
                        // an unparsable value is left as it is. With no children, a fresh
                        // one-entry list is used and rpnums becomes "1". Any exception sends
                        // MSG_NEWS_LOADED_FAIL.
                        try {
                            new Gson();
                            if (comment.getChlids() != null && !comment.getChlids().isEmpty()) {
                                CommentBean.ChlidsEntity entity = new CommentBean.ChlidsEntity();
                                entity.setSubject(content);
                                entity.setName(UserSession.currentUser.getNickyname());
                                comment.getChlids().add(0, entity);
                                try {
                                    String rpnums = "" + (Integer.parseInt(comment.getRpnums()) + 1);
                                    comment.setRpnums(rpnums);
                                } catch (Exception e) {
                                    DebugLog.d(TAG, "rpnums error");
                                }
                            } else {
                                if (comment.getChlids() == null) {
                                    ArrayList<CommentBean.ChlidsEntity> chlids = new ArrayList<>();
                                    comment.setChlids(chlids);
                                }
                                comment.getChlids().clear();
                                CommentBean.ChlidsEntity entity = new CommentBean.ChlidsEntity();
                                entity.setSubject(content);
                                entity.setName(UserSession.currentUser.getNickyname());
                                comment.getChlids().add(entity);
                                comment.setRpnums("1");
                            }
                            Message msg = new Message();
                            msg.what = MSG_REPLY_POSTED;
                            msg.obj = comment;
                            handleMessage(msg);
                        } catch (Exception e) {
                            Message msg = NetworkRequest.createMessage(MSG_NEWS_LOADED_FAIL);
                            handleMessage(msg);
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                        if (throwable instanceof ResultException) {
                            Toast.makeText(TucaoContentActivity.this, throwable.getMessage(), Toast.LENGTH_SHORT).show();
                        } else {
                            Message msg = NetworkRequest.createMessage(MSG_NEWS_LOADED_FAIL);
                            handleMessage(msg);
                        }
                    }
                });
    }

    private void onCommentPosted() {
        // Cleanup after a reply. It toasts, forgets the selected comment and redraws the preview.
        // It also marks the reply popup for clearing and hides the keyboard when it is attached to
        // commentInput.
        Toast.makeText(this, "评论成功！", Toast.LENGTH_SHORT).show();
        selectedCommentIndex = -1;
        if (commentAdapter != null) {
            commentAdapter.updateComments(comments);
        }
        if (inputMethodManager == null) {
            inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        }
        if (shareWindow != null) {
            shareWindow.setPendingClear();
        }
        if (inputMethodManager.isActive(commentInput)) {
            inputMethodManager.hideSoftInputFromWindow(commentInput.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    private void updateCommentCount(int count) {
        // A count of one or more shows the number in both counters; zero or less shows the 评论
        // label.
        if (count >= 1) {
            commentsCountView.setText("" + count);
            commentCountTop.setText("" + count);
        } else {
            commentsCountView.setText("评论");
            commentCountTop.setText("评论");
        }
    }

    private void recordFontSize(String fontSize) {
        // Tracks a font size choice under 设置字体大小; tracking failures are only logged.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("字体大小", fontSize);
            UserUtils.trackEvent(this, "设置字体大小", jsonObject);
        } catch (Exception e) {
            DebugLog.e(TAG, "recordEvent e", e.getMessage());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        // Clearing fromAvosPush makes any later reload use the id path with newsId, which by then
        // holds the server's id.
        super.onStop();
        fromAvosPush = false;
        if (speech != null) {
            speech.stop();
            speech.shutdown();
        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters the receiver added in onCreate, then detaches this activity from the comment
        // adapter's reply callback.
        if (loginReceiver != null) {
            unregisterReceiver(loginReceiver);
        }
        if (shareTimer != null) {
            shareTimer.cancel();
        }
        super.onDestroy();
        if (commentAdapter != null) {
            commentAdapter.clearReplyListener();
        }
    }

    // 分享用的配图
    private String sharePhotoUrl = "";
    /**
     * The launch id from init, replaced by the server's _id in bindNewsDetails and used by every
     * request after that.
     */
    private String newsId;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results go to UMShareAPI first so share callbacks can complete. Request 327 with
        // RESULT_OK (-1) is the login started from JsBridge.clickVote and only reaches the logging
        // case. The build-picture result shares the static NewsBuildPicActivity.sharedBitmap when
        // it is set.
        super.onActivityResult(requestCode, resultCode, data);
        UMShareAPI.get(TucaoContentActivity.this).onActivityResult(requestCode, resultCode, data);
        if (requestCode == 327 && resultCode == RESULT_OK) {
            DebugLog.d(TAG, "登录成功 0x147 刷新页面");
            handleMessage(NetworkRequest.createMessage(MSG_LOGIN_REFRESH));
        } else if (requestCode == BUILD_PIC_REQUEST_CODE && resultCode == RESULT_OK) {
            Bitmap bitmap = NewsBuildPicActivity.sharedBitmap;
            if (bitmap != null) {
                ShareUtils.shareImageToBoard(TucaoContentActivity.this, shareListener, bitmap);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // After normal back handling, a screen launched from SplashAdsActivity also starts
        // MainActivity with clear-top and single-top, so back from a splash-ad launch ends on
        // MainActivity.
        super.onBackPressed();
        if (fromActivity.equals("SplashAdsActivity")) {
            Intent intent = new Intent(TucaoContentActivity.this, MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            BaseUtils.startActivityWithAnimAndFinish(this, intent, true);
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    private void toggleTheme() {
        // Flips between ThemeNight and AppTheme and stores the new isDayTheme under themtype/them.
        if (isDayTheme) {
            setTheme(R.style.ThemeNight);
            isDayTheme = false;
        } else {
            setTheme(R.style.AppTheme);
            isDayTheme = true;
        }
        PrefsUtils.writeString(TucaoContentActivity.this, "themtype", "them", isDayTheme + "");
    }

    private void toggleImageSetting() {
        // Stored as the string "true" or "false", which the settings popup reads back through
        // Boolean.valueOf.
        showImages = !showImages;
        PrefsUtils.writeString(TucaoContentActivity.this, "changImge", "imageview", showImages + "");
    }

    private void showCommentTips() {

        // Decides whether to flash the comment hint. It first deletes daily counter keys for the
        // thirty days before the day seven days back, then adds up the counts for the six previous
        // days. Calendar is lenient, so setting DAY_OF_MONTH to zero or below rolls into earlier
        // months. Keys are year-month-day without padding, with Calendar's zero-based month plus
        // one.
        try {
            // 清理七天前的记录，统计近六天评论提示出现次数，并随机决定是否显示
            Calendar calendar = Calendar.getInstance();
            SharedPreferences sp = getSharedPreferences("novice_guide_name", MODE_PRIVATE);

            calendar.set(Calendar.DAY_OF_MONTH, calendar.get(Calendar.DAY_OF_MONTH) - 7);

            for (int i = 0; i < 30; i++) {
                calendar.set(Calendar.DAY_OF_MONTH, calendar.get(Calendar.DAY_OF_MONTH) - 1);
                String scriptTime = calendar.get(Calendar.YEAR) + "-" + (calendar.get(Calendar.MONTH) + 1) + "-" + calendar.get(Calendar.DAY_OF_MONTH);
                sp.edit().remove(scriptTime).commit();
            }

            Calendar calendar1 = Calendar.getInstance();
            int countday = 0;
            for (int i = 0; i < 6; i++) {
                calendar1.set(Calendar.DAY_OF_MONTH, calendar1.get(Calendar.DAY_OF_MONTH) - 1);
                String scriptTime = calendar1.get(Calendar.YEAR) + "-" + (calendar1.get(Calendar.MONTH) + 1) + "-" + calendar1.get(Calendar.DAY_OF_MONTH);
                countday = countday + Integer.parseInt(sp.getString(scriptTime, "0"));
            }

            // Five or more shows across those six days stop here.
            if (countday >= 5) {
                return;
            }

            Calendar calendarToday = Calendar.getInstance();
            String index = calendarToday.get(Calendar.YEAR) + "-" + (calendarToday.get(Calendar.MONTH) + 1) + "-" + calendarToday.get(Calendar.DAY_OF_MONTH);
            // nextInt(15) returns 0 to 14, so only a draw of 6, about one load in fifteen, can
            // show the hint. It still stops when the count stored under index is two or more, or
            // when that count is one and the six-day total is already four.
            int ran = new Random().nextInt(15);
            DebugLog.d(TAG, "随机数字是" + ran);

            if (ran == 6) {
                int shownCount = Integer.parseInt(sp.getString(index, "0"));
                DebugLog.d(TAG, "今天已经出现广告的次数" + shownCount);
                if (shownCount >= 2) {
                    return;
                } else if (countday == 4 && shownCount == 1) {
                    return;
                }
                final LinearLayout ll = findViewById(R.id.ll_comment_tips);
                ll.setVisibility(View.VISIBLE);
                // The hint appears at once and fades to transparent over one second, starting
                // three seconds later. It stays VISIBLE at zero alpha afterwards.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ObjectAnimator animator = ObjectAnimator.ofFloat(ll, "alpha", 1.0F, 0.0F);
                        animator.setDuration(1 * 1000);
                        animator.start();
                    }
                }, 3000);

                // Adds one to the count under the same key that was read above.
                sp.edit().putString(index, (shownCount + 1) + "").apply();
            }
        } catch (Exception e) {
            DebugLog.d(TAG, "获取评论tips失败" + e.getMessage());
        }


    }

    /**
     * 加载新闻详情内容
     */
    private void loadNewsContent() {
        // Starts the detail request. A push launch marks the push as read and loads pushJsonUrl
        // through ContentCache. A blank newsId fails at once. Otherwise the id, theme domain,
        // token, flag, device id, classify and last known location (0.0 when none) go to
        // fetchNewsDetail.
        Flowable<String> observable;
        if (fromAvosPush) {
            markPushRead();
            observable = ContentCache.getInstance().load(pushJsonUrl, getApplicationContext());
        } else if (BaseUtils.isEmptyOrNull(newsId)) {
            Message msg = NetworkRequest.createMessage(MSG_NEWS_LOADED_FAIL);
            handleMessage(msg);
            return;
        } else {
            String lat = "0.0";
            String lng = "0.0";
            if (BaseUtils.lastLocation != null) {
                lat = "" + BaseUtils.lastLocation.getLatitude();
                lng = "" + BaseUtils.lastLocation.getLongitude();
            }

            Map<String, String> params = new HashMap<>();
            params.put("id", newsId);
            params.put("domain_id", AppSettings.currentThemeId + "");
            params.put("token", UserSession.token);
            params.put("flag", positionFlag);
            params.put("sbID", BaseUtils.loadClientId(TucaoContentActivity.this));
            params.put("version", "202211263");
            params.put("classify", tabId);
            params.put("lat", lat);
            params.put("lng", lng);
            observable = newsRepository.fetchNewsDetail(params);
        }

        observable.observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ErrorToastSubscriber<String>() {

                        @Override
                        protected void active(String response) {
                            // Parsing follows a fixed order because handleMessage acts
                            // synchronously: guide ad, content bean, likers, then MSG_NEWS_LOADED.
                            // Ads come before the three lists so slot ads are ready, then the
                            // special section, and finally MSG_NEWS_LOADED_SUCCESS. A failure
                            // outside the inner try blocks sends MSG_NEWS_LOADED_FAIL even if part
                            // of the page is already bound.
                            try {
                                Gson gson = new Gson();
                                DebugLog.e(TAG, "打开新闻成功 response", new JSONObject(response).toString());
                                JSONObject jo;
                                if (fromAvosPush) {
                                    jo = new JSONObject(response).getJSONObject("pushinfo");
                                } else {
                                    jo = new JSONObject(response).getJSONObject("data");
                                }

                                try {
                                    if (jo.has("ads_detail")) {
                                        // An empty ads_detail arrives as "[]", so only other
                                        // values are parsed as an object. A parse failure leaves
                                        // guideAd as it was.
                                        if (!jo.get("ads_detail").toString().equals("[]")) {
                                            JSONObject guideAdJson = jo.getJSONObject("ads_detail");
                                            Type listType = new TypeToken<GuideAdBean>() {
                                            }.getType();
                                            guideAd = new Gson().fromJson(guideAdJson.toString(), listType);
                                            DebugLog.d(TAG, "adbean  id" + guideAd.get_id());
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                Type listType = new TypeToken<NewsContentBean>() {
                                }.getType();
                                // The info object is required; without it the whole response
                                // counts as a failure.
                                newsInfoJson = jo.getJSONObject("info");
                                newsContent = gson.fromJson(newsInfoJson.toString(), listType);
                                try {
                                    Type likersType = new TypeToken<List<LikeUsersBean>>() {
                                    }.getType();
                                    // newslike sits beside info rather than inside it. A missing
                                    // array is logged and leaves the bean's likers as they were
                                    // parsed.
                                    List<LikeUsersBean> newsList = gson.fromJson(jo.getJSONArray("newslike").toString(), likersType);
                                    newsContent.setNewslike(newsList);
                                } catch (Exception e) {
                                    DebugLog.d(TAG, "list error");
                                }
                                if (newsContent != null) {
                                    Message msg = NetworkRequest.createMessage(MSG_NEWS_LOADED);
                                    handleMessage(msg);
                                }

                                try {
                                    parseNewsList(response, "ads");
                                } catch (Exception e) {

                                }
                                parseNewsList(response, "xgnews");
                                parseNewsList(response, "comment");
                                parseNewsList(response, "hotnews");
                                parseNewsList(response, "commnews");
                                try {
                                    parseSpecialNews(response, "zt_rows");

                                } catch (Exception e) {
                                    DebugLog.d(TAG, "addSpecialNewsRows zt_rows");
                                }
                                Message msg = NetworkRequest.createMessage(MSG_NEWS_LOADED_SUCCESS);
                                handleMessage(msg);

                            } catch (Exception e) {
                                Message msg = NetworkRequest.createMessage(MSG_NEWS_LOADED_FAIL);
                                handleMessage(msg);
                                DebugLog.e(TAG, "打开新闻失败 e", e.getMessage());
                            }
                        }

                        @Override
                        public void onError(Throwable throwable) {
                            // A ResultException shows its message in a dialog and then leaves the
                            // screen; other errors take the reload path.
                            if (throwable instanceof ResultException) {
                                showErrorDialog(throwable.getMessage());
                            } else {
                                Message msg = NetworkRequest.createMessage(MSG_NEWS_LOADED_FAIL);
                                handleMessage(msg);
                            }
                        }
                    });
    }

    private void showErrorDialog(String error) {
        // Shows the server's message in a tips dialog; goBackDelayed then leaves the screen.
        final Dialog dialog = new Dialog(TucaoContentActivity.this, R.style.TipsDialog);
        View contentView = LayoutInflater.from(TucaoContentActivity.this).inflate(R.layout.tips_dialog, null);
        dialog.setContentView(contentView);
        TextView textView = contentView.findViewById(R.id.confirm_title);
        textView.setText(error);
        dialog.show();

        // 3 秒后自动返回
        Flowable.timer(3000L, TimeUnit.MILLISECONDS).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe((Long along) -> {
            TucaoContentActivity.this.goBackDelayed(along);
        });
    }

    private void goBackDelayed(Long along) throws Exception {
        // Skips the back navigation when the activity is already finishing or destroyed by the
        // time this runs, for example because the user left while the dialog was up.
        if (!TucaoContentActivity.this.isFinishing() && !TucaoContentActivity.this.isDestroyed()) {
            onBackPressed();
        }
    }

    /**
     * 喜欢新闻，每个页面只提交一次
     */
    private void likeNews(final int likeOrDislike) {

        // Sends at most one like per instance, because canLike is cleared before the request. The
        // uid is sent only when logged in and is empty otherwise, together with the device id and
        // the content's id, so newsContent must be loaded. Only a success reaches handleMessage.
        if (canLike) {
            canLike = false;
        } else {
            return;
        }

        String uid = "";
        if (BaseUtils.refreshLoginState(TucaoContentActivity.this)) {
            uid = UserSession.currentUser.getUid();
        }

        Map<String, String> params = new HashMap<>();

        params.put("token", UserSession.token);
        params.put("sbID", BaseUtils.loadClientId(TucaoContentActivity.this));
        params.put("uid", uid);
        params.put("nid", newsContent.get_id());
        params.put("like", likeOrDislike + "");
        NewsRepository repository = new NewsRepository();
        repository.likeNews(params).subscribe(new ErrorToastSubscriber<JSONObject>(TucaoContentActivity.this) {
            @Override
            protected void active(JSONObject response) {
                Message msg = NetworkRequest.createMessage(MSG_LIKE_RESULT);
                msg.arg1 = likeOrDislike;
                handleMessage(msg);
            }
        });
    }

    /**
     * 标记推送已经打开
     */
    private void markPushRead() {
        // Reports the push open with pushNotifiId, which can be null when the extra was missing.
        newsRepository.reportPushClick(pushNotifiId);
    }

    /**
     * 记录分享
     */
    private void recordShare() {
        // Reports a completed share for newsId with catid "1"; it is called from both share
        // listeners on success and on QQ or Qzone cancellation.
        Map<String, String> params = new HashMap<>();
        params.put("token", UserSession.token);
        params.put("sbID", BaseUtils.loadClientId(TucaoContentActivity.this));
        params.put("catid", "1");
        params.put("nid", newsId);
        new NewsRepository().reportShareTopic(params);
    }

    /**
     * 收藏新闻
     */
    private void toggleCollect() {
        // Sends the collect request for newsId as type "news"; the reply's data value, not local
        // state, sets the button in MSG_COLLECT_RESULT.
        Map<String, String> params = new HashMap<>();
        params.put("token", UserSession.token);
        params.put("sbID", BaseUtils.loadClientId(TucaoContentActivity.this));
        params.put("nid", newsId);
        params.put("type", "news");
        newsRepository.keepUserAdd(params, TucaoContentActivity.this)
                .subscribe(new ErrorToastSubscriber<JSONObject>(TucaoContentActivity.this) {
                    @Override
                    protected void active(JSONObject response) {
                        Message msg = new Message();
                        msg.obj = response;
                        msg.what = MSG_COLLECT_RESULT;
                        handleMessage(msg);
                    }
                });
    }

    private void showPublishProgress() {
        // Toggles the soft keyboard when an input method is active, then shows the shared spinner.
        // The spinner is built on first use, can't be cancelled, and sits centred at 200 by 100
        // pixels.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive()) {
            imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
        }
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(TucaoContentActivity.this);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setMessage("发布中...");

            WindowManager.LayoutParams p = progressDialog.getWindow().getAttributes();
            p.width = 200;
            p.height = 100;
            p.gravity = Gravity.CENTER;
            progressDialog.getWindow().setAttributes(p);
        }
        progressDialog.show();
    }

    private void registerLoginReceiver() {
        // Registered in onCreate and unregistered in onDestroy, so it listens only while this
        // instance exists.
        loginReceiver = new LoginSuccessReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("au.com.valtevio.today.login.success.ACTION");
        registerReceiver(loginReceiver, intentFilter);
    }

    // 三个列表下方的广告
    private AdBean recommendAd;
    private AdBean hotAd;
    private AdBean commentNewsAd;

    private List<AdBean> getTopAds() {
        // Returns the ads actually placed in slots, in slot order, skipping slots that stayed
        // empty.
        List<AdBean> ads = new ArrayList<>();
        ads.clear();
        if (recommendAd != null) {
            ads.add(recommendAd);
        }
        if (hotAd != null) {
            ads.add(hotAd);
        }
        if (commentNewsAd != null) {
            ads.add(commentNewsAd);
        }
        return ads;
    }

    // 专题
    private String specialTopicId;
    /**
     * Topic id and name come from the launch extras, or from info's topic and special_name when
     * the id extra is blank.
     */
    private String specialTopicName;
    private View openSpecialTopicView;

    /**
     * Launch title used in tracking and analytics; the loaded title does not replace it.
     */
    private String newsTitle;

    private void bindNewsDetails() {
        // Binds the state derived from the info object and wires the four inline share buttons. It
        // must run before bindNewsHeader, because it replaces newsId with the content's own id and
        // sets isCollected and commentCount for later use.
        String aboveAnnotation = BaseUtils.getFieldStr(newsInfoJson, "annotation");

        if (BaseUtils.isEmptyOrNull(specialTopicId)) {
            specialTopicId = BaseUtils.getFieldStr(newsInfoJson, "topic");
            specialTopicName = BaseUtils.getFieldStr(newsInfoJson, "special_name");
        }
        if (BaseUtils.isEmptyOrNull(specialTopicId) || BaseUtils.isEmptyOrNull(specialTopicName)) {
            openSpecialTopicView.setVisibility(View.GONE);
        } else {
            openSpecialTopicView.setVisibility(View.GONE);
        }
        DebugLog.logEvent(TAG, "topic", specialTopicId, "special_name", specialTopicName, "annotation", aboveAnnotation);

        // Any iskeep value other than "0" counts as collected.
        isCollected = !newsContent.getIskeep().equals("0");
        collectButton.setSelected(isCollected);
        DebugLog.logEvent(TAG, "isCollect", isCollected + "", "_id", newsId, "getIskeep", newsContent.getIskeep());
        newsId = newsContent.get_id();
        if (BaseUtils.isEmptyOrNull(newsContent.getComm_nums())) {
            commentCount = 0;
        } else {
            commentCount = Integer.parseInt(newsContent.getComm_nums());
        }

        if (newsContent != null) {
            // The like area appears only when favorite is "1", showing biglike followed by 人喜欢.
            if (newsContent.getFavorite().equals("1")) {
                likeContainer.setVisibility(View.VISIBLE);
                likeCountText.setText(newsContent.getBiglike() + "人喜欢");
            }
        }


        ImageView wxSharedButton = (ImageView) findViewById(R.id.moment_share);
        // Hidden posts are shared as 匿名用户 without a picture. Other posts use the author, or 土澳居民
        // when it is blank, with the first photo. This local sharePhotoUrl hides the field, which
        // keeps the value set in MSG_NEWS_LOADED.
        String shareAuthor = "匿名用户";
        String sharePhotoUrl = "";
        if (TextUtils.isEmpty(newsContent.getIshide()) || (!newsContent.getIshide().equals("1"))) {
            if (!TextUtils.isEmpty(newsContent.getAuthor())) {
                shareAuthor = newsContent.getAuthor();
            } else {
                shareAuthor = "土澳居民";
            }
            if (newsContent.getPhoto() != null && !newsContent.getPhoto().isEmpty()) {
                if (!shareAuthor.equals("匿名用户")) {
                    sharePhotoUrl = newsContent.getPhoto().get(0);
                }
            }
        }

        String finalSharePhotoUrl = sharePhotoUrl;
        String finalShareAuthor = shareAuthor;
        // The moments, WeChat and Weibo buttons share straight to one platform, and the more
        // button opens the full share board. All four use the plain-text content and the content's
        // path as the link.
        wxSharedButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Spanned timeSpan = Html.fromHtml(BaseUtils.htmlFromText(newsContent.getContent()));
                ShareUtils.shareWebPage(TucaoContentActivity.this, shareListener, "来自" + finalShareAuthor + "的吐槽", (new StringBuilder(timeSpan)).toString(), finalSharePhotoUrl, newsContent.getPath(), SHARE_MEDIA.WEIXIN_CIRCLE);

            }
        });

        ImageView wxShareButton = (ImageView) findViewById(R.id.wechat_share);

        wxShareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Spanned timeSpan = Html.fromHtml(BaseUtils.htmlFromText(newsContent.getContent()));
                ShareUtils.shareWebPage(TucaoContentActivity.this, shareListener, "来自" + finalShareAuthor + "的吐槽", (new StringBuilder(timeSpan)).toString(), finalSharePhotoUrl, newsContent.getPath(), SHARE_MEDIA.WEIXIN);

            }
        });

        ImageView wbShareButton = (ImageView) findViewById(R.id.weibo_share);

        wbShareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Spanned timeSpan = Html.fromHtml(BaseUtils.htmlFromText(newsContent.getContent()));
                ShareUtils.shareWebPage(TucaoContentActivity.this, shareListener, "来自" + finalShareAuthor + "的吐槽", (new StringBuilder(timeSpan)).toString(), finalSharePhotoUrl, newsContent.getPath(), SHARE_MEDIA.SINA);

            }
        });

        ImageView moreButton = (ImageView) findViewById(R.id.more_share);

        moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Spanned timeSpan = Html.fromHtml(BaseUtils.htmlFromText(newsContent.getContent()));
                ShareUtils.showLinkShareBoard(TucaoContentActivity.this, shareListener, "来自" + finalShareAuthor + "的吐槽", (new StringBuilder(timeSpan)).toString(), finalSharePhotoUrl, newsContent.getPath());

            }
        });
    }

    /**
     * Request code for NewsBuildPicActivity, matched in onActivityResult against RESULT_OK.
     */
    private static final int BUILD_PIC_REQUEST_CODE = 1911;

    /**
     * 供网页 JS 调用的接口
     */
    public class JsBridge {

        private static final String logTag = "NewsPortal";

        public JsBridge() {
            DebugLog.d(logTag, "NewsPortal 构造");
        }

        @JavascriptInterface
        public String getToken() {
            DebugLog.d(logTag, "JS调用安卓方法 getToken");
            return UserSession.token;
        }

        @JavascriptInterface
        public int isShowImages() {
            DebugLog.d(logTag, "JS调用安卓方法 isShowImages");
            // Always returns 1, whatever showImages holds.
            return 1;
        }

        @JavascriptInterface
        public void showImages(final int index, final String[] imageUrls) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    DebugLog.e(logTag, "JS调用安卓方法 点击图展示大图 000 showImages index", "" + index);
                    // index must be within imageUrls; only that single URL is passed to
                    // ImageActivity.
                    String url = imageUrls[index];
                    Intent intent = new Intent(TucaoContentActivity.this, ImageActivity.class);
                    intent.putExtra("url", url);
                    BaseUtils.startActivityWithAnim(TucaoContentActivity.this, intent);
                }
            });
        }

        @JavascriptInterface
        public void clickVote(String msg) {
            DebugLog.e(logTag, "JS调用安卓方法 clickVote msg", msg);
            // An empty msg starts UserLoginActivity for request 327 when
            // BaseUtils.refreshLoginState returns true, and shows the login dialog otherwise. A
            // non-empty msg is only toasted.
            if (BaseUtils.isEmptyOrNull(msg)) {
                if (BaseUtils.refreshLoginState(TucaoContentActivity.this)) {
                    Intent intent = new Intent(TucaoContentActivity.this, UserLoginActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivityForResult(intent, 327);
                    overridePendingTransition(R.anim.push_left_in, R.anim.push_no);
                } else {
                    new LoginConfirmDialog(TucaoContentActivity.this, R.style.MediaTodayDialog).show();
                }
            } else {
                Toast.makeText(TucaoContentActivity.this, msg, Toast.LENGTH_SHORT).show();
            }
        }

        @JavascriptInterface
        public void clickVote() {
            DebugLog.d(logTag, "JS调用安卓方法 clickVote");
            if (BaseUtils.refreshLoginState(TucaoContentActivity.this)) {
                Intent intent = new Intent(TucaoContentActivity.this, UserLoginActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivityForResult(intent, 327);
                overridePendingTransition(R.anim.push_left_in, R.anim.push_no);
            } else {
                new LoginConfirmDialog(TucaoContentActivity.this, R.style.MediaTodayDialog).show();
            }
        }
    }
}
