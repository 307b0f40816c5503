/*
 * Shows one classified post (a rental-style life listing or a yellow-page entry) with its
 * comments, ads and sharing. It builds the detail request from fields such as itemId, lifeType,
 * flagValue and categoryId. Once the detail and ad data are stored in fields, refreshPostView and
 * bindAdViews turn them into visible state. The share callbacks and trackContentView read the same
 * itemId, title, categoryName and isYellowPage fields, so these must be filled before sharing or
 * tracking. Short dialogs report results; two of them hand a follow-up action to a delayed chain.
 *
 * Shows the detail screen for one life-section listing: who posted it, any business details and
 * company profile, contact and report actions, and a category-specific safety prompt. The screen
 * is filled from detailJson (the listing) and userJson (the poster), which must be set before
 * initUserInfo and initCompanyDetail run. categoryId is read in several places, so it must be
 * settled before initViews. It decides whether the reply area shows, which header views are bound,
 * and which report prompt is styled. Contact rows are routed to the activity's own click handler,
 * and the QQ and email actions report back through sendLifeRequest.
 *
 * Builds the detail screen for a single post, with its description, media, author link, favorite
 * and comment controls, job-apply button and a guide ad. initViews binds the views and listeners,
 * choosing which container views to look up from the isJob, isCarSales and isSpecialLayout flags,
 * so those flags and lifeId must be set before it runs. initDetail fills the description from
 * detailJson. For categories 173, 171 and 283 it shows a video thumbnail and photos with the full
 * text; for the others it shows the text with an expand or collapse toggle. initAd replaces the
 * contents of adBar with a view built from guideAd, or hides the bar when there is no ad.
 *
 * Renders the detail page of one life listing from detailJson, userJson and lifeInfo into the
 * activity's views. initLifeInfo reads these in a fixed order: header fields, a report-tips
 * banner, the price or date line, identity and favourite state, then optional sections, each in
 * its own try block. It then builds rows of label and value pairs into contentContainer, with a
 * branch chosen by categoryId. Failures in optional sections are logged and skipped, so a bad
 * field hides only its own part of the page. Most text fields are keyed by JSON names that differ
 * from the Java names, so always check the getFieldStr key.
 *
 * Shows one life-section listing, or one yellow-page entry, and handles its comments.
 * loadDetailData gets the detail JSON from the network, or from ContentCache when the screen was
 * opened from a push. parseDetail fills the shared fields: ads, the category-specific detail bean,
 * photos, author JSON, favourite state and recommended rows. The posting methods send new comments
 * and replies with a captcha response, and other methods geocode an address, load ads and profiles
 * and send click reports. Every result is passed to the activity's message handling through
 * dispatchMessage as a Message with an integer what code, so UI changes happen there rather than
 * inside the callbacks.
 *
 * Shows one classified post in the life or yellow-page section and runs its actions: status
 * lookup, favouriting, chat, phone and SMS, comments, reporting, status changes, and one-off guide
 * and warning dialogs. init() must run first, because it reads itemId, lifeType and isYellowPage
 * from the intent, and every request builder depends on them. Network results are not handled
 * inline; each subscriber wraps its JSON response in a Message with a numeric what code and passes
 * it to dispatchMessage. Methods that read lifeInfo or detailJson need the post detail to be
 * loaded first. The guide dialogs share the "novice_guide_name" preferences file.
 *
 * Shows one life-section post in detail: a photo/video banner, labelled rows for the post's
 * fields, contact rows and price, a list ad, and comments parsed from a JSON response. The methods
 * share state held in fields. Flags such as isSpecialLayout, isJob and isCarSales decide which
 * parts render. price, the contact strings and categoryId are read by both showDetailFields and
 * addSection2View. photoPaths and detailJson feed setupBanner. Parsed comments go into the
 * comments list and are also handed on through dispatchMessage under MSG_COMMENTS. A registered
 * broadcast receiver closes the page when a publish-success action arrives.
 *
 * Shows the detail page of a single life or yellow-page post, with its fields, related posts,
 * comments, favourite state and contact options. Background work reports back through
 * dispatchMessage, which branches on the numeric message code. The post JSON (detailJson), the
 * shared comment list and the related-item list are fields that those branches read and change.
 * Opening a related post reuses this same activity: it replaces itemId and reloads the details.
 * The 374 branch builds the related list and, for most categories, dispatches a 376 message itself
 * to build the extra field rows.
 *
 * Shows the detail page of a classified life post. onCreate reads the category id and push extras
 * from the launching intent, sends category 173 to another activity, picks a layout per category,
 * then loads the user profile and the post detail. Every button goes through one onClick switch,
 * which gates commenting, favoriting, editing, promoting and deleting behind a login check and
 * shows a login dialog otherwise. The contact buttons dial, text or copy the poster's contact
 * fields. onResume decides the owner-only controls from authorId, and onDestroy releases the
 * EventBus registration, the publish receiver and the adapter's reply listener.
 */
package au.com.valtevio.today.activity.life;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import au.com.valtevio.today.AppSettings;
import au.com.valtevio.today.MainActivity;
import au.com.valtevio.today.R;
import au.com.valtevio.today.UserSession;
import au.com.valtevio.today.activity.SwipeActivity;
import au.com.valtevio.today.adapters.news.CommentAdapter;
import au.com.valtevio.today.beans.AdBean;
import au.com.valtevio.today.beans.comment.CommentBean;
import au.com.valtevio.today.beans.news.GuideAdBean;
import au.com.valtevio.today.repository.LifeRepository;
import au.com.valtevio.today.repository.NewsRepository;
import au.com.valtevio.today.utils.AnalyticsTracker;
import au.com.valtevio.today.utils.BaseUtils;
import au.com.valtevio.today.utils.CommentPopupWindow;
import au.com.valtevio.today.utils.DataUtil;
import au.com.valtevio.today.utils.DebugLog;
import au.com.valtevio.today.utils.ShareUtils;
import au.com.valtevio.today.utils.UserUtils;
import au.com.valtevio.today.views.MyListView;
import com.daimajia.slider.library.SliderLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.Flowable;
import io.reactivex.schedulers.Schedulers;

import au.com.valtevio.today.beans.LifeDetailInfo;
import au.com.valtevio.today.beans.LifeItem;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import org.json.JSONArray;
import org.json.JSONObject;
import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Message;
import android.provider.Settings;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MenuItem;
import android.widget.AdapterView;
import android.widget.PopupMenu;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import au.com.valtevio.today.LoginConfirmDialog;
import au.com.valtevio.today.activity.PolicemanActivity;
import au.com.valtevio.today.activity.UserCenterActivity;
import au.com.valtevio.today.activity.news.CommentListActivity;
import au.com.valtevio.today.activity.news.DetailCommentActivity;
import au.com.valtevio.today.activity.news.MaxPictureActivity;
import au.com.valtevio.today.activity.user.BindEmailActivity;
import au.com.valtevio.today.adapters.life.CarListAdapter;
import au.com.valtevio.today.adapters.life.HouseRentAdapter;
import au.com.valtevio.today.adapters.life.LifeBookRecAdapter;
import au.com.valtevio.today.adapters.life.LifeListAdapter;
import au.com.valtevio.today.adapters.life.LifeMarketAdapter2;
import au.com.valtevio.today.beans.content.LifeBookInfoBean;
import au.com.valtevio.today.beans.content.LifeBusiInfoBean;
import au.com.valtevio.today.beans.content.LifeCarInfoBean;
import au.com.valtevio.today.beans.content.LifeDatingInfoBean;
import au.com.valtevio.today.beans.content.LifeForRentInfoBean;
import au.com.valtevio.today.beans.content.LifeJobInfoBean;
import au.com.valtevio.today.beans.content.LifeMarketInfoBean;
import au.com.valtevio.today.beans.content.LifeRentInfoBean;
import au.com.valtevio.today.beans.content.YellowInfoBean;
import au.com.valtevio.today.beans.life.ApplyBean;
import au.com.valtevio.today.beans.life.ChatBean;
import au.com.valtevio.today.beans.life.LifeListBookBean;
import au.com.valtevio.today.beans.life.LifeListBusiBean;
import au.com.valtevio.today.beans.life.LifeListCarsBean;
import au.com.valtevio.today.beans.life.LifeListDatingBean;
import au.com.valtevio.today.beans.life.LifeListForRentBean;
import au.com.valtevio.today.beans.life.LifeListJobBean;
import au.com.valtevio.today.beans.life.LifeListMarketBean;
import au.com.valtevio.today.beans.life.LifeListRentBean;
import au.com.valtevio.today.beans.life.Photo;
import au.com.valtevio.today.beans.life.YellowListBean;
import au.com.valtevio.today.beans.user.UidUserBean;
import au.com.valtevio.today.glide.CircleTransform;
import au.com.valtevio.today.glide.GlideHelper;
import au.com.valtevio.today.glide.GlideRequest;
import au.com.valtevio.today.glide.ImageLoader;
import au.com.valtevio.today.repository.CommentRepository;
import au.com.valtevio.today.repository.LoginRepository;
import au.com.valtevio.today.repository.UserRepository2;
import au.com.valtevio.today.server.ErrorToastSubscriber;
import au.com.valtevio.today.server.ResultException;
import au.com.valtevio.today.system.util.network.NetworkRequest;
import au.com.valtevio.today.utils.AdsFixTextBinder;
import au.com.valtevio.today.utils.ChatUtils;
import au.com.valtevio.today.utils.ContentCache;
import au.com.valtevio.today.utils.FileUtil2;
import au.com.valtevio.today.utils.HttpDataUtils;
import au.com.valtevio.today.utils.LifeTidUtils;
import au.com.valtevio.today.utils.LifeUtils;
import au.com.valtevio.today.utils.LoadingLogoManager;
import au.com.valtevio.today.utils.NewsUtils;
import au.com.valtevio.today.views.CustomSliderView;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.daimajia.slider.library.Indicators.PagerIndicator;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.umeng.socialize.UMShareAPI;
import au.com.valtevio.today.event.LoginEvent;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import au.com.valtevio.today.repository.FavoriteStore;

/**
 * Acts as the click listener for its own views and as the reply callback for CommentAdapter, so
 * clicks and reply requests are routed back into this activity's fields.
 *
 * Acts as its own click listener for the phone, SMS, WeChat and chat rows, and as a
 * CommentAdapter.ReplyListener.
 *
 * Handles its own clicks through onClick for the comment, share, favorite, delete, modify,
 * top-content and apply views, and receives comment replies as a CommentAdapter.ReplyListener.
 *
 * An activity with swipe behaviour that also acts as a view click listener and a comment reply
 * listener. The fields below are the state that initLifeInfo fills and later handlers read.
 *
 * 生活详情页
 *
 * 生活模块帖子内容详情Activity
 *
 * Besides handling clicks, it acts as the comment adapter's reply listener, so a reply tap in the
 * comment list lands in onReplyClick.
 *
 * Acts as the click handler for every button through its id switch, and as the comment adapter's
 * reply listener, which is cleared again in onDestroy.
 */
public class LifeContentActivity extends SwipeActivity implements View.OnClickListener, CommentAdapter.ReplyListener {

	public static final String TAG = "LifeContentActivity";

	/**
	 * Request and message codes told apart only by value; each must stay unique among the codes
	 * this activity compares against.
	 */
	private static final int REQUEST_CODE_4096 = 4096;
	private static final int REQUEST_CODE_768 = 768;
	private static final int REQUEST_CODE_1024 = 1024;
	private static final int REQUEST_CODE_375 = 375;
	private static final int REQUEST_CODE_DETAIL = 377;
	private static final int REQUEST_CODE_ALBUM = 119;
	private static final int REQUEST_CODE_PICK_CITY = 376;
	private static final int REQUEST_CODE_LOGIN = 374;
	private static final int REQUEST_CODE_MAP = 57;
	private static final int REQUEST_CODE_SHARE = 39;
	private static final int REQUEST_CODE_REPORT = 145;
	/**
	 * Message "what" code that marks the message built in parseComments, whose obj carries the
	 * freshly parsed comment list.
	 */
	private static final int MSG_COMMENTS = 373;

	/**
	 * Public so other classes can start or recognise a reply or edit request with the same codes
	 * this activity uses.
	 */
	public static final int REQUEST_CODE_REPLY = 152;
	public static final int REQUEST_CODE_EDIT = 153;

	private String lastKeyword = null;

	private String[] imageUrls;

	/**
	 * Holds the detail's mobile key; cityName below holds its telephone key.
	 */
	private String cityText = ""; // 手机
	private String cityName = ""; // 电话
	private String addressText = "";

	private CommentAdapter commentAdapter;
	/**
	 * Detail record; nearly every value on the page comes from here through getFieldStr, so it
	 * must be set before initLifeInfo runs.
	 *
	 * changeStatus reads "classify" from this object, so it must be non-null before that method
	 * runs.
	 *
	 * The raw post detail read by the share and delete cases, so it must be loaded before those
	 * buttons are used.
	 *
	 * detailJson is the source that setupBanner reads its "photo", "video" and "videopic" fields
	 * from.
	 */
	private JSONObject detailJson;
	private TextView actionButton;

	private String[] areaValues;
	private String defaultType;

	private String listParam = "";

	private SliderLayout bannerSlider;

	/**
	 * When true, back press also finishes this activity explicitly after the default back
	 * handling.
	 */
	private boolean backToList = false; // 是否从发帖进入
	private boolean isFromHistory = false;
	private String listFilter = "";
	private InputMethodManager inputMethodManager;

	private long lifeId; // 帖子ID
	private String itemId;

	boolean canComment = true;
	boolean canShare = true;
	/**
	 * Popup whose text is sent as a reply by submitCommentWithCaptcha; commentPopup carries new
	 * top-level comments.
	 *
	 * Separate from commentPopup. onCommentSuccess clears this window's content and uses its edit
	 * text to hide the soft keyboard.
	 *
	 * Reply popup, created lazily on the first reply tap and kept for later ones; it is a
	 * different popup from commentPopup, which the 119 branch clears after a post.
	 */
	public CommentPopupWindow cacheSettings ;//评论互动窗口
	/**
	 * Exposed publicly, unlike the other popup field, so code outside this class can reach it.
	 */
	private CommentPopupWindow commentPopup; // 评论pop
	/**
	 * Closes this screen when a broadcast carrying PUBLISH_SUCCESS_ACTION arrives; broadcasts with
	 * any other action are ignored.
	 *
	 * 收到发布成功的广播时关闭页面
	 *
	 * Finishes this detail page when the publish-success broadcast arrives.
	 */
	public class PublishSucceededReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(PUBLISH_SUCCESS_ACTION)) {
				DebugLog.logMessage(TAG, "PublishSucceededReceiver LifeContentActivity finish");
				finish();
			}
		}
	}
	private PublishSucceededReceiver publishReceiver;
	public static final String PUBLISH_SUCCESS_ACTION = "au.com.valtevio.today.publish.success.ACTION";

	/**
	 * Defaults such as lifeType "rent" and categoryId 163 hold until the launching data replaces
	 * them, and buildRequestParams sends whatever values are current.
	 *
	 * Starts as "0" and is replaced by lifeInfo.getChanged() in initLifeInfo; it is the input to
	 * BaseUtils.formatTimeAgoWithDate.
	 */
	private String changedTime = "0";
	private boolean isAdLoaded = false;
	private boolean isGuideShown = false;
	private boolean needRefresh = false;
	private boolean isFullScreen = false;
	/**
	 * Despite the names, this NewsRepository handles favourites (keepUserAdd), while dataManager,
	 * a LifeRepository, handles topic status and deleteUserTopic.
	 *
	 * lifeRepository holds a NewsRepository, while dataManager holds a LifeRepository. Both are
	 * created in onCreate, and dataManager is created before the redirect check.
	 */
	private NewsRepository lifeRepository;

	private LifeRepository dataManager;

	/**
	 * Sent as the type parameter when a new comment is posted and when fetchTopPosts is called.
	 */
	private String lifeType = "rent"; // 生活帖类型
	/**
	 * Set to "1" whenever a related post is opened from this page.
	 */
	private String flagValue = "0";
	/**
	 * When true, the update-time texts (phoneText and content_item_date) are hidden rather than
	 * filled.
	 */
	private boolean hasLoaded = false;
	private int pageIndex = 0;
	/**
	 * Checked only after every numeric category id has failed to match, and it switches the ad sid
	 * and the type sent to the server to "yellowpage".
	 */
	private boolean isYellowPage = false; // 是否为黄页生活帖
	/**
	 * When true, the detail comes from ContentCache under the "pushinfo" key instead of a network
	 * call under "data", and the favourite-history save is skipped.
	 *
	 * Picks the JSON root object that parseComments reads comments from: "pushinfo" when true,
	 * "data" otherwise.
	 *
	 * Set from the launching intent and cleared again in onStop.
	 */
	private boolean fromAvosPush = false; // 是否由推送打开
	private String adContentJsonString;

	private String currentUserId = "0";

	/**
	 * Map coordinates from the detail's lat and lng keys, or geocoded from its address when those
	 * are missing; they stay 0 unless the 163 branch reads them for a non-blank address.
	 */
	private double latitude2 = 0;
	private double longitude2 = 0;

	private JSONArray adList;
	private GuideAdBean guideAd;
	private GuideAdBean popupAd; // 浮层广告

	/**
	 * Starts at -1, outside any list position.
	 *
	 * -1 means no comment is chosen as the reply target; postComment returns at once in that
	 * state.
	 *
	 * Holds -1 when no reply target is set; onCommentSuccess resets it to -1 after each successful
	 * post.
	 *
	 * Stays -1 until a reply is tapped, then holds the tapped comment's row.
	 *
	 * Stays -1 until a reply target is chosen.
	 */
	private int replyPosition = -1;

	/**
	 * Author record; only its reportbynums and _id keys are read here.
	 */
	private JSONObject userJson;

	private Gson gson = new Gson();

	/**
	 * Set only by checkCollected; if that call throws, the value from before the call is kept.
	 */
	private boolean isFavorite; // 是不是自己发布的信息
	/**
	 * The poster's user id, compared with the signed-in user in onResume to decide which
	 * owner-only controls are shown.
	 */
	private String authorId;// 帖子所属用户id
	/**
	 * 163 is also one of the three category ids that buildRequestParams checks for the guide rule.
	 *
	 * Defaults to 163, which hides the reply area and picks the first safety prompt unless another
	 * id is assigned before initViews.
	 *
	 * Defaults to 163, which is none of the media categories tested in initDetail, so the
	 * text-only branch is used unless the value is changed.
	 *
	 * Chooses which detail section initLifeInfo builds; with the default 163 the rows are the
	 * rental-style ones (出租方式, 房屋类型 and so on).
	 *
	 * Picks which bean types parseDetail uses and is sent as sid and catid; the default 163
	 * selects the rent beans.
	 *
	 * The default category id is paired with its default name; categoryId later picks the
	 * related-list adapter and lifeType, and is sent as "tid" to the comment and publish screens.
	 *
	 * These defaults are replaced in onCreate by the tid and tname extras; 163 is also the id that
	 * selects the house-rent layout.
	 *
	 * Defaults to 163. init derives lifeType from this value when no life_type extra is given, and
	 * showDefraudDialog only acts for 163, 164 and 167.
	 */
	private int categoryId = 163; // 分区id
	private String categoryName = "房屋出租"; // 板块名
	private String title = ""; // 帖子标题

	private View headerView;
	private View detailView;
	private View scrollView;
	private View bottomBar;
	private View detailLayout;
	private View emptyView;
	private View adView;
	private View contentView;
	private View headView;
	private ViewGroup rootLayout;
	private LinearLayout adLayout;
	private LinearLayout bottomLayout;
	private LinearLayout infoLayout;
	private LinearLayout tagLayout;
	private LinearLayout contentLayout;
	private LinearLayout shareLayout;
	private LinearLayout collectLayout;
	private LinearLayout callLayout;
	private LinearLayout chatLayout;
	private RelativeLayout bannerLayout;
	private MyListView commentListView;
	private MyListView recommendListView;
	private ImageView backButton;
	private ImageView favoriteIcon;
	private ImageView shareIcon;
	private ImageView avatarImage;
	private ImageView collectImage;
	private ImageView moreImage;
	private TextView titleBarText;
	private TextView rightText;
	private TextView statusText;
	private TextView contactText;
	private TextView commentHintText;
	private TextView typeText;
	private TextView priceText;
	private TextView dateText;
	private TextView viewsText;
	private TextView areaText;
	private TextView commentSendText;
	private TextView replyText;
	private Dialog tipsDialog;
	/**
	 * Typed view of the listing; in the 172 branch it is cast to LifeCarInfoBean, so that branch
	 * expects that subclass.
	 *
	 * Null until a parse succeeds; loadDetailData checks it before it dispatches code 375.
	 */
	private LifeDetailInfo lifeInfo; // 生活详情页内容实体
	private UMImage shareMedia;
	private UMImage shareMediaThumb;

	private int imageCount = 0;
	private int currentImageIndex = 0;
	private int loadCount = 0;
	private String mapAddress = "";
	private String mapCity = "";
	/**
	 * The address to look up is appended after "&address=", so callers must add an already-encoded
	 * address to the end of this string.
	 *
	 * Built once per instance from the key returned by BaseUtils.getEncodedConfigValue(); the string
	 * ends with an empty address parameter.
	 *
	 * The URL ends with the address parameter, so a caller appends the address text directly to
	 * this string.
	 *
	 * Prefix for a geocoding request that carries the app's map key; an address string is appended
	 * after the trailing parameter.
	 *
	 * The address is appended as it is at request time, so any encoding it needs must already be
	 * applied by the caller.
	 */
	private String geocodeUrl = "https://maps.googleapis.com/maps/api/geocode/json?key=" + BaseUtils.getEncodedConfigValue() + "&address=";
	/**
	 * lifeType starts as "rent" to match the default category 163; the 374 branch overwrites it,
	 * and it is sent with the touch request and with the comment and publish intents.
	 */
	private List<Map<String, Object>> imageList = new ArrayList<>();
	private List<String> imagePaths = new ArrayList<>();
	private List<CommentBean> commentList = new ArrayList<>();
	private List<LifeItem> lifeItems = new ArrayList<>();
	private List<String> tagList = new ArrayList<>();

	/**
	 * Reports share progress to the user and to analytics; which platform was used is decided by
	 * comparing against SHARE_MEDIA constants.
	 */
	private UMShareListener shareListener = new UMShareListener() {
		@Override
		public void onCancel(SHARE_MEDIA share_media) {
			Toast.makeText(LifeContentActivity.this, "分享取消", Toast.LENGTH_SHORT).show();
			DebugLog.logWarning(TAG, "onCancel 分享取消 platform", share_media + "");
			// Ad config is reloaded after a cancel only for QQ and QZONE, while onResult reloads
			// it for every platform.
			if (SHARE_MEDIA.QQ.equals(share_media) || SHARE_MEDIA.QZONE.equals(share_media)) {
				loadAdConfig();
			}
		}

		@Override
		public void onError(SHARE_MEDIA share_media, Throwable throwable) {
			if (throwable != null) {
				DebugLog.logMessage(TAG, "onError 分享失败 throw" + throwable.getMessage());
				String message = throwable.getMessage();
				// A message that contains both the error-code marker and 2008 gets the
				// not-installed toast; a null message or any other message gets the generic
				// failure toast.
				if (message != null && message.contains("错误码") && message.contains("2008")) {
					Toast.makeText(LifeContentActivity.this, "没有安装应用", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(LifeContentActivity.this, "分享失败", Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(LifeContentActivity.this, "分享失败", Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		public void onResult(SHARE_MEDIA share_media) {
			DebugLog.logWarning(TAG, "onResult 分享成功 platform", share_media + "");
			Toast.makeText(LifeContentActivity.this, "分享成功", Toast.LENGTH_SHORT).show();
			loadAdConfig();
			// Analytics failures are caught and only logged, so a bad field cannot undo the
			// success toast or the ad reload above.
			try {
				Bundle params = new Bundle();
				params.putString("板块", "生活");
				params.putString("id", itemId);
				params.putString("标题", title);

				if (SHARE_MEDIA.WEIXIN_CIRCLE.equals(share_media)) {
					params.putString("分享渠道", "微信朋友圈");
				} else if (SHARE_MEDIA.WEIXIN.equals(share_media)) {
					params.putString("分享渠道", "微信好友");
				} else if (SHARE_MEDIA.QQ.equals(share_media)) {
					params.putString("分享渠道", "QQ好友");
				} else if (SHARE_MEDIA.SINA.equals(share_media)) {
					params.putString("分享渠道", "新浪微博");
				} else if (SHARE_MEDIA.WEIXIN_FAVORITE.equals(share_media)) {
					// 微信收藏不记录分享渠道
				} else if (SHARE_MEDIA.QZONE.equals(share_media)) {
					params.putString("分享渠道", "QQ空间");
				} else if (SHARE_MEDIA.FACEBOOK.equals(share_media)) {
					params.putString("分享渠道", "FaceBook");
				} else if (SHARE_MEDIA.SMS.equals(share_media)) {
					params.putString("分享渠道", "短信");
				} else if (SHARE_MEDIA.EMAIL.equals(share_media)) {
					params.putString("分享渠道", "邮件");
				} else if (SHARE_MEDIA.DINGTALK.equals(share_media)) {
					params.putString("分享渠道", "钉钉");
				}


				AnalyticsTracker.getInstance(LifeContentActivity.this).logEvent("分享", params);
			} catch (Exception e) {
				DebugLog.logMessage(TAG, "广告分享统计出错");
			}
		}

		@Override
		public void onStart(SHARE_MEDIA share_media) {
			DebugLog.logWarning(TAG, "onStart 开始分享 platform", share_media + "");

			// Records the attempt before the outcome is known, labelling the section by
			// isYellowPage.
			try {
				JSONObject json = new JSONObject();
				json.put("标题", title);
				json.put("板块", isYellowPage ? "黄页" :"生活");
				json.put("分类", categoryName);
				json.put("分享平台", ShareUtils.getPlatformName(share_media));
				UserUtils.trackEvent(LifeContentActivity.this, "帖子分享", json);
			} catch (Exception e) {
				DebugLog.logWarning(TAG, "recordEvent e", e.getMessage());
			}
		}
	};
    private static final int MAX_IMAGE_SIZE = 1024;
    private static final int SCREEN_BASE_WIDTH = 375;
    private View footerView;
    private TextView allCommentsText;
    private ImageView avatarView;
    private TextView titleView;
    View topView;
    private ImageView reloadImage;
    private TextView updateDateText;
    private CommentPopupWindow morePopup;
    private TextView tipText;
    private TextView infoText;
    private LinearLayout phoneLayout;
    private LinearLayout smsLayout;
    private LinearLayout wechatLayout;
    private RelativeLayout adBar;
    private TextView reportTipText;
    private Dialog dialog;
    private TextView contentText;
    private TextView summaryText;
    private String[] photoUrls;
    boolean isFirstLoad = true;
    /**
     * Starts true, so the company profile begins collapsed; the expand button flips it on each
     * tap.
     */
    boolean profileCollapsed = true;
    private String qqNumber = "";
    private boolean dataLoaded = false;
    private List<Map<String, Object>> dataList = new ArrayList<>();
	private static final int BASE_SCREEN_WIDTH = 375;
	// 详情文本是否处于收起状态
	boolean isCollapsed = true;
	private ImageView backIcon;

	private int infoType;
	private TextView commentText;
	private TextView commentHeader;
	private LinearLayout sliderContainer;
	private boolean isCarSales = false;
	/**
	 * At most one of these category flags is set in onCreate from tid; ids without a dedicated
	 * layout leave all of them false.
	 */
	private boolean isSpecialLayout = false;
	private TextView detailText;
	private TextView expandText;
	private LinearLayout lifeAdLayout;
	private LinearLayout detailPicsLayout;
	private boolean isJob = false;
	private View topContentView;
	private View recommendLayout;
	private View priceSourceView;
	private View shareFavoriteMenu;
	private View deleteModifyMenu;
	View favoriteLayout;
	/**
	 * Cleared on each parse and replaced when the detail's photo array is non-empty, so an empty or
	 * missing array leaves it empty.
	 *
	 * Banner sources in display order. setupBanner may insert the post's video at index 0, so
	 * slide indexes count the video as well.
	 *
	 * Image source for sharing: when the post has a video, index 0 is the video and the share
	 * image is taken from index 1.
	 */
	private List<String> photoPaths = new ArrayList<String>();
	private ViewGroup contentContainer;// 文章内容Layout
	private CommentPopupWindow commentPopupWindow;
	private TextView deleteText;
	private TextView applyButton;
    /**
     * Kept in the same selected state as favoriteIcon2 whenever parseDetail reads the listing's
     * iskeep flag.
     *
     * Kept in step with favoriteIcon: toggleFavorite flips both selections together, so the two
     * controls always show the same state.
     */
    View favoriteButton;
    private boolean isCollected = false;
    /**
     * hasEmail, not the email string itself, decides whether the email row is shown.
     */
    private boolean hasEmail = false;
    private LinearLayout bottomLayout2;
    private ImageView favoriteIcon2;
    private LinearLayout callLayout2;

    /**
     * Holds the detail's put_name key, which becomes the title text; memberPhoto holds put_avatar,
     * which is loaded as the avatar image URL.
     */
    private String memberName = "";
    private String memberPhoto = "";

    private View bottomBar2;
    private View emptyView2;
    private String lastPhone;
    /**
     * Parsed from comm_nums; it stays 0 when that key is blank.
     *
     * Total comment count from the server, not the size of the shown list; each successful post
     * adds one, and it drives both the empty-header visibility and the "全部回复(n)" label.
     */
    private int commentCount = 0;
    private TextView authorText;
    /**
     * Container for the extra field rows; while it is null, the 376 branch returns before hiding
     * the loading logo.
     */
    private LinearLayout headerLayout;
    /**
     * Indexed by replyPosition, so the reply path depends on this list and that index staying in
     * step.
     *
     * This list is the one handed to commentAdapter.updateComments in onCommentSuccess.
     *
     * The comment adapter is built over this same list, so in-place inserts and removals show
     * after notifyDataSetChanged without a new adapter.
     */
    private List<CommentBean> comments = new ArrayList<>();
    private Gson defaultGson = new Gson();
    /**
     * Cleared at the start of every parseDetail call and then filled with the "recommend" rows.
     *
     * The related-item click handler reads this list by row position, so it must stay in step with
     * what the adapter shows.
     */
    private List<LifeItem> items = new ArrayList<>();
    private int loadedPhotos = 0;

    private static final int FLAG_IMMERSIVE = 0x00000400;

    private View topBar;

    private TextView tvHit;

    private boolean hasSent = false;
    private InputMethodManager imm;
    private static final int DESIGN_WIDTH_DP = 375;
    private TextView categoryView, createTimeView, phoneText, noticeView;
    /**
     * price is filled from the detail's jiage key in initLifeInfo. An empty price is turned into
     * "面议" by showDetailFields. After that, the blank checks on
     * price in that method no longer take their blank branch.
     *
     * The contact fields start as empty strings rather than null; the dial buttons treat blank as
     * no number and prefer mobilePhone over telePhone.
     */
    private String price = "", contact = "", mobilePhone = "", telePhone = "";
    private String email = "", qqAccount = "", wechatAccount = "";

    private static final int REQUEST_CODE = 1024;
    private static final int MSG_LIFE_DETAIL = 375;
    private boolean isLoaded = false;
    private boolean isPending = false;

    private LinearLayout fieldsLayout;
    private JSONArray imagesArray;
    private MyListView relatedListView;
    private View relatedLayout;
    private LinearLayout commentLayout;
    private ImageView headerImage;
    private TextView descriptionText;
    private TextView timeText;
    private LinearLayout imageLayout;
    private LinearLayout contactLayout;
    private TextView viewCountText;
    private TextView wechatText;
    private String wechatId = "";
    private double latitude = 0.0;
    private double longitude = 0.0;
    private TextView contactText2;
    private boolean isOwner;

    /**
     * Defaults to "0", but onCreate overwrites it with the extra, which may be null when the extra
     * is absent.
     */
    private String pushNotificationId = "0";
    private String pushTargetUrl;
    private String weixinId = "";
    private String[] areaOptions;

	/**
	 * Returns a fresh map on each call; a null itemId is first replaced by an empty string so "id"
	 * is never null.
	 */
	private Map<String, String> buildRequestParams() {
		if (itemId == null) {
			itemId = "";
		}

		// avoid starts at "1" and stays "1" only while the guide flag is "true", the category is
		// 163, 164 or 167, and a saved time exists that is under 14 whole days old; every other
		// path sets "0".
		boolean is_guide = getSharedPreferences("novice_guide_name", Context.MODE_PRIVATE).getString("guide_open_chat", "false")
				.equals("true");
		String avoid = "1";
		if (is_guide) {
			if (categoryId == 163 || categoryId == 164 || categoryId == 167) {
				// The saved time is stored under the category id as text, e.g. key "163"; a
				// non-numeric value makes Long.valueOf throw.
				String guide_save_time = getSharedPreferences("novice_guide_name", Context.MODE_PRIVATE).getString(categoryId+"", "");
				if (!isBlank(guide_save_time)) {
					long savetime = Long.valueOf(guide_save_time);
					long nowtime = System.currentTimeMillis();
					long diff = nowtime - savetime;
					// Integer division drops partial days: a time saved 13.9 days ago gives 13 and
					// keeps avoid "1", while 15 days gives 15 and sets avoid "0".
					long day = diff / (24 * 60 * 60 * 1000);
					DebugLog.logMessage(TAG, "相差的天数" + day);
					if (day >= 14) {
						avoid = "0";
					}
				}
			} else {
				avoid = "0";
			}
		} else {
			avoid = "0";
		}


		Map<String, String> params = new HashMap<>();
		// Yellow-page requests leave out type, domain_id and state_id; life requests send
		// AppSettings.currentThemeId as both domain_id and state_id.
		if (isYellowPage) {
			params.put("id", itemId);
			params.put("token", UserSession.token);
			params.put("flag", flagValue);

			params.put("sbID", BaseUtils.loadClientId(this));
			params.put("version", "202211263");
			params.put("avoid",avoid);
		} else {
			params.put("id", itemId);
			params.put("type", lifeType);
			params.put("token", UserSession.token);
			params.put("flag", flagValue);

			params.put("sbID", BaseUtils.loadClientId(this));
			params.put("version", "202211263");
			params.put("avoid", avoid);

			params.put("domain_id", AppSettings.currentThemeId+"");
			params.put("state_id", AppSettings.currentThemeId+"");
		}
		return params;
	}

    /**
     * Builds a fresh dialog on each call and keeps no reference to it.
     */
    private void showOkTipsDialog(String message) {
        Dialog dialog = new Dialog(this, R.style.TipsDialog);
        View view = LayoutInflater.from(this).inflate(R.layout.tips_ok_dialog, null);
        dialog.setContentView(view);

        TextView text = (TextView) view.findViewById(R.id.confirm_title);
        text.setText(message);

        dialog.show();
        // The dialog is shown first, then 1000 with TimeUnit.MILLISECONDS and finishOnError are
        // handed to the chain; showTipsDialog does the same with 3000 and finishOnSubscribe.
        Flowable.timer(1000, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(tick -> {
                    if (!isDestroyed()) {
                        dialog.dismiss();
                    }
                    finishOnError(tick);
                });
    }

    /**
     * 记录内容浏览事件，参数为城市、ID和标题
     */
    private void trackContentView() {
        Bundle params = new Bundle();
        params.putString("城市", LifeTidUtils.getCityNameByCode(AppSettings.currentThemeId));
        params.putString("ID", itemId);
        params.putString("标题", title);

        // The event name joins the category key between two fixed parts, so a key "k" yields
        // "生活_k_内容".
        String category = LifeTidUtils.getCategoryKey(categoryId);
        AnalyticsTracker.getInstance(this).logEvent("生活_" + category + "_内容", params);
    }

    private void showTipsDialog(String message) {
        Dialog dialog = new Dialog(this, R.style.TipsDialog);
        View view = LayoutInflater.from(this).inflate(R.layout.tips_dialog, null);
        dialog.setContentView(view);

        TextView text = (TextView) view.findViewById(R.id.confirm_title);
        text.setText(message);

        dialog.show();
        Flowable.timer(3000, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(tick -> {
                    if (!isDestroyed()) {
                        dialog.dismiss();
                    }
                    finishOnSubscribe(tick);
                });
    }

    /**
     * Unlike the tips dialogs, this one stays open until its positive button is pressed.
     */
    private void showMessageDialog(String msg) {
        final Dialog dialog = new Dialog(this, R.style.MediaTodayDialog);
        View view = LayoutInflater.from(this).inflate(R.layout.okhttp_msg_dialog, null);
        dialog.setContentView(view);
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        // Width is the screen width minus 48dp; if dpToPx returns 144 on a 1080px-wide screen, the
        // dialog is 936px wide.
        params.width = getResources().getDisplayMetrics().widthPixels - BaseUtils.dpToPx(this, 48.0f);
        dialog.getWindow().setAttributes(params);
        TextView msgTitle = (TextView) view.findViewById(R.id.msg_title);
        msgTitle.setText(msg);
        TextView positiveButton = (TextView) view.findViewById(R.id.positive_button);
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Maps ad positions to slots: index 2 to bottomLayout, index 1 to lin_ad_content, index 0 to
     * adLayout. A list of two fills only the last two slots.
     */
    private void bindAdViews() {
        try {
            if (adList != null && adList.length() > 0) {
                // Slots are bound from the highest index down, so an exception on a later entry
                // stops all binding below it and is caught without any message.
                if (adList.length() >= 3) {
                    Type listType = new TypeToken<AdBean>() {
                    }.getType();
                    Gson gson = new Gson();
                    AdBean ad = gson.fromJson(adList.getJSONObject(2).toString(), listType);
                    addAdView(ad, bottomLayout);
                }

                if (adList.length() >= 2) {
                    Type listType = new TypeToken<AdBean>() {
                    }.getType();
                    Gson gson = new Gson();
                    AdBean ad = gson.fromJson(adList.getJSONObject(1).toString(), listType);
                    addAdView(ad, (LinearLayout) findViewById(R.id.lin_ad_content));
                }

                if (adList.length() >= 1) {
                    Type listType = new TypeToken<AdBean>() {
                    }.getType();
                    Gson gson = new Gson();
                    AdBean ad = gson.fromJson(adList.getJSONObject(0).toString(), listType);
                    addAdView(ad, adLayout);
                }
            }

        } catch (Exception e) {

        }
    }


    /**
     * Needs detailJson, lifeInfo, authorId and UserSession.currentUser set, because each is
     * dereferenced here without a null check.
     */
    private void refreshPostView() {
        emptyView.setVisibility(View.VISIBLE);
        bottomBar.setVisibility(View.VISIBLE);
        findViewById(R.id.front).setVisibility(View.VISIBLE);
        scrollView.setVisibility(View.VISIBLE);
        adView.setVisibility(isFavorite ? View.VISIBLE : View.GONE);
        // Sold-out posts get one of two labels depending on whether the status string ends in "1";
        // all other posts get the delete label.
        if (detailJson.optInt("is_soldout") == 1) {
            actionButton.setText(lifeInfo.getStatus().endsWith("1") ? "下架" : "恢复");
        } else {
            actionButton.setText("删除");
        }

        // Without a valid login the detail layout is always shown; with one, it follows
        // isFavorite, the same flag that controls adView.
        if (!BaseUtils.refreshLoginState(this)) {
            detailLayout.setVisibility(View.VISIBLE);
        } else {
            detailLayout.setVisibility(isFavorite ? View.VISIBLE : View.GONE);
        }

        if (chatLayout != null) {
            // Disables chat when the post's author is the current user.
            if (authorId.equals(UserSession.currentUser.getUid())) {
                chatLayout.setEnabled(false);
            } else {
                chatLayout.setEnabled(true);
            }
        }

        detailView.invalidate();

        // Runs after all visibility changes so the notification check and popup ad act on the
        // finished layout.
        checkNotificationStatus();
        showPopupAd();
        // Once per page: the anti-fraud notice, or when it is not due, the open-chat guide.
        if (!isGuideShown) {
            isGuideShown = true;
            if (!showDefraudDialog()) {
                showOpenChatGuide();
            }
        }
    }

    /**
     * When notifications are off, asks at most once every five days (the same first_pref stamp
     * that MainActivity keeps) to turn them on; the prompt opens the app's settings page.
     */
    private void checkNotificationStatus() {
        SharedPreferences prefs = getSharedPreferences("first_pref", Context.MODE_PRIVATE);
        long lastQueryTime = prefs.getLong("notifi_enabled", 0);
        if (BaseUtils.areNotificationsEnabled(getApplicationContext())
                || System.currentTimeMillis() - lastQueryTime < TimeUnit.DAYS.toMillis(5)) {
            return;
        }
        prefs.edit().putLong("notifi_enabled", System.currentTimeMillis()).apply();
        final Dialog dialog = new Dialog(this);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.abn_notifi_dialog);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.findViewById(R.id.select).setOnClickListener(v -> {
            dialog.dismiss();
            startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.fromParts("package", getPackageName(), null)));
        });
        dialog.findViewById(R.id.close).setOnClickListener(v -> dialog.dismiss());
        dialog.show();
    }

    /**
     * Builds two parallel arrays for the current city's areas, where the same index gives a label
     * and its key.
     */
    private void initAreaOptions() {
        try {
            // Throws if domainCityJson has no entry for AppSettings.currentThemeId; the exception is
            // caught, so imageUrls and areaValues keep their previous contents.
            JSONObject areaJson = MainActivity.domainCityJson.getJSONObject("" + AppSettings.currentThemeId);
            DataUtil.copyIterator(areaJson.keys());

            List<String> areaLabels = new ArrayList<>();
            List<String> areaValueList = new ArrayList<>();
            // Index 0 is always the placeholder pair, label "区域" with value "all", so real areas
            // start at index 1.
            areaLabels.add("区域");
            areaValueList.add("all");

            // Labels come from the JSON values and keys become the values, in the order the
            // iterator returns them.
            for (Iterator<String> it = areaJson.keys(); it.hasNext(); ) {
                String key = it.next();
                areaLabels.add(areaJson.getString(key));
                areaValueList.add(key);
            }

            imageUrls = areaLabels.toArray(new String[areaLabels.size()]);
            areaValues = areaValueList.toArray(new String[areaValueList.size()]);
            new StringBuilder().append(TAG).append(", initAreaOption area city length = ").append(imageUrls.length).append(", area value length = ").append(areaValues.length);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Fills the poster card: name, avatar, join and post summary, the three counters, the
     * user-type badge, and the optional business block.
     */
    private void initUserInfo() {
        TextView tvName = findViewById(R.id.name);
        TextView tvUserType = findViewById(R.id.user_type);
        TextView tvUserDesc = findViewById(R.id.detail);
        ImageView ivHead = findViewById(R.id.image);

        TextView tvFavCount = findViewById(R.id.re_fav);
        TextView tvContactCount = findViewById(R.id.re_phone);
        TextView tvReportCount = findViewById(R.id.re_art);
        TextView tvMiaoshu = findViewById(R.id.tv_miaoshu);
        TextView tvUrl = findViewById(R.id.tv_url);
        TextView tvAddress = findViewById(R.id.tv_address);
        TextView tvZizhi = findViewById(R.id.tv_zizhi);

        LinearLayout layoutSjxx = findViewById(R.id.layout_sjxx);
        LinearLayout layoutUrl = findViewById(R.id.layout_url);
        LinearLayout layoutAddress = findViewById(R.id.layout_address);

        String userTypeText;
        try {
            String jyXingzhi = getFieldStr(detailJson, "jy_xingzhi");
            // Only this exact jy_xingzhi value labels the poster "商家"; any other value, or an
            // empty one, gives "个人".
            if (!TextUtils.isEmpty(jyXingzhi) && "1499671022".equals(jyXingzhi)) {
                userTypeText = "商家";
            } else {
                userTypeText = "个人";
            }
            // Every read in this block runs in order, so a missing userJson key stops the rest.
            // For example, a missing "photo" also leaves the description and all three counters
            // unset.
            try {
                tvName.setText(userJson.getString("nickyname"));
                tvName.getPaint().setFakeBoldText(true);

                GlideRequest<Drawable> avatarRequest = GlideHelper.with(getApplicationContext())
                        .load(userJson.getString("photo"))
                        .centerCrop()
                        .placeholder(R.drawable.default_avatar);
                // Draws the avatar through a circle transform with a white colour, and uses the
                // default_avatar drawable set just above.
                avatarRequest.transform(new UserCenterActivity.CircleBitmapTransform(
                                getApplicationContext(), 0,
                                getApplicationContext().getResources().getColor(R.color.white)))
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .into(ivHead);

                // The join time comes from UserUtils.formatElapsedTime applied to the
                // integer "created". The post count is inserted as the raw "post_nums" string.
                String descText = "加入" + getString(R.string.app_name)
                        + UserUtils.formatElapsedTime(userJson.getInt("created"))
                        + "，在本版块共发表过" + userJson.getString("post_nums") + "篇帖子";
                tvUserDesc.setText(descText);

                // The favourite count comes from the listing (detailJson "keep_nums"). The contact
                // and complaint counts come from the poster (userJson).
                String beiShouCang = getFieldStr(detailJson, "keep_nums");
                setTimesText(beiShouCang, tvFavCount, "被收藏");

                String lianXi = userJson.getString("contact_nums");
                setTimesText(lianXi, tvContactCount, "被联系");

                String tousu = userJson.getString("reportbynums");
                setTimesText(tousu, tvReportCount, "被投诉");

            } catch (Exception e) {
                // Leave the user info views as they are
            }
        } catch (Exception e) {
            // Without a user type the user info is skipped
            userTypeText = "";
        }

        // Runs whether or not the user block above succeeded. If the outer catch fired, the badge
        // holds only open_year.
        tvUserType.setVisibility(View.VISIBLE);
        String openYear = getFieldStr(detailJson, "open_year");
        if (TextUtils.isEmpty(openYear)) {
            openYear = "";
        }
        // A missing open_year becomes an empty prefix, so the badge then reads just "个人" or "商家".
        tvUserType.setText(openYear + userTypeText);
        tvUserType.setBackgroundResource(R.drawable.market_user_person);

        String bizInfo = getFieldStr(detailJson, "biz_info");
        String bizAddr = getFieldStr(detailJson, "biz_addr");
        String bizUrl = getFieldStr(detailJson, "biz_url");
        String zhengshu = getFieldStr(detailJson, "zhengshu");

        // The business block appears when at least one of the four fields is non-empty. Inside it,
        // each row is shown only if its own field has a value.
        if (!TextUtils.isEmpty(bizInfo) || !TextUtils.isEmpty(bizAddr)
                || !TextUtils.isEmpty(bizUrl) || !TextUtils.isEmpty(zhengshu)) {
            layoutSjxx.setVisibility(View.VISIBLE);

            if (!TextUtils.isEmpty(bizInfo)) {
                tvMiaoshu.setVisibility(View.VISIBLE);
                tvMiaoshu.setText(bizInfo);
            }

            if (!TextUtils.isEmpty(bizUrl)) {
                layoutUrl.setVisibility(View.VISIBLE);
                tvUrl.setText(bizUrl);
            }

            if (!TextUtils.isEmpty(bizAddr)) {
                layoutAddress.setVisibility(View.VISIBLE);
                tvAddress.setText(bizAddr);
            }

            if (!TextUtils.isEmpty(zhengshu)) {
                tvZizhi.setVisibility(View.VISIBLE);
                // The listener captures zhengshu and opens MaxPictureActivity with a one-element
                // image list holding that value.
                tvZizhi.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(LifeContentActivity.this, MaxPictureActivity.class);
                        intent.putExtra("pos", 1);
                        ArrayList<String> list = new ArrayList<>();
                        list.add(zhengshu);
                        intent.putStringArrayListExtra("imageAddress", list);
                        BaseUtils.startActivityWithAnim(LifeContentActivity.this, intent);
                    }
                });
            }
        }

        // Avatar click - go to user center
        ivHead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A missing "uid" key throws inside getString and is logged. A blank uid, or one
                // equal to ChatUtils.sendFlag, shows the anonymous-user toast instead of opening
                // the user center.
                try {
                    String uid = detailJson.getString("uid");
                    if (BaseUtils.isEmptyOrNull(uid)
                            || uid.equals(ChatUtils.sendFlag)) {
                        Toast.makeText(getApplicationContext(), "匿名用户",
                                Toast.LENGTH_SHORT).show();
                    } else {
                        Intent intent = new Intent(LifeContentActivity.this,
                                UserCenterActivity.class);
                        intent.putExtra("uid", detailJson.getString("uid"));
                        intent.putExtra("position", "2");
                        BaseUtils.startActivityWithAnim(LifeContentActivity.this, intent);
                    }
                } catch (Exception e) {
                    DebugLog.e("LifeContentActivity", "getUid e", e.getMessage());
                }
            }
        });
    }

    /**
     * Shows the company profile, collapsed under an expand/collapse toggle, or hides the section
     * when the HTML-converted profile is blank.
     */
    private void initCompanyDetail() {
        // Returns before any view lookup, so a missing listing leaves the section's layout state
        // unchanged.
        if (detailJson == null) {
            return;
        }

        try {
            final TextView tvDesc = findViewById(R.id.company_introduction);
            final TextView tvExpand = findViewById(R.id.company_profile);
            LinearLayout layoutCompanyProfile = findViewById(R.id.companyprofile_lay);

            // Styles the toggle with the theme values held in MainActivity's static fields.
            tvExpand.setBackgroundResource(MainActivity.buttonBgRes);
            tvExpand.setTextColor(ContextCompat.getColor(this, MainActivity.colorPrimary));

            String companyProfile = getFieldStr(detailJson, "companyprofile");
            companyProfile = BaseUtils.htmlFromText(companyProfile);

            // The blank check runs after BaseUtils.htmlFromText, so the decision is made on the
            // converted text.
            layoutCompanyProfile.setVisibility(isBlank(companyProfile) ? View.GONE : View.VISIBLE);

            if (!isBlank(companyProfile)) {
                tvDesc.setText(companyProfile);
                tvExpand.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Expanding clears the ellipsis and turns off single-line mode, so the
                        // full text shows. Collapsing restores a six-line limit that ends in an
                        // ellipsis.
                        if (profileCollapsed) {
                            profileCollapsed = false;
                            tvDesc.setEllipsize(null);
                            tvDesc.setSingleLine(profileCollapsed);
                            if (tvExpand instanceof TextView) {
                                tvExpand.setText("点击收起");
                            }
                        } else {
                            profileCollapsed = true;
                            tvDesc.setLines(6);
                            tvDesc.setEllipsize(TextUtils.TruncateAt.END);
                            if (tvExpand instanceof TextView) {
                                tvExpand.setText("展开全部");
                            }
                        }
                    }
                });
            } else {
                tvExpand.setVisibility(View.GONE);
            }

        } catch (Exception e) {
            DebugLog.e("LifeContentActivity", "initCompanyDetail e", e.getMessage());
            // This fallback goes through detailView rather than the activity. A lookup failure on
            // that path is caught and logged separately.
            try {
                detailView.findViewById(R.id.companyprofile_lay).setVisibility(View.GONE);
            } catch (Exception ex) {
                DebugLog.e("LifeContentActivity", "initCompanyDetail ex", ex.getMessage());
            }
        }
    }

    /**
     * Binds the toolbar, contact and report controls and sets the category prompt. initViews2 runs
     * first, and categoryId must already be final here.
     */
    private void initViews() {
        initViews2();

        // Only category 163 hides the reply area.
        findViewById(R.id.reply_view).setVisibility(
                categoryId == 163 ? View.GONE : View.VISIBLE);

        allCommentsText = findViewById(R.id.all_reply);
        allCommentsText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openCommentList();
            }
        });

        // Reload button
        reloadImage = findViewById(R.id.reLoadImage);
        reloadImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts the detail reload, then shows the loading logo. It hides the controls
                // with INVISIBLE, which keeps their layout space, and resets the scroll to the top
                // so the reloaded page starts there.
                loadDetailData();
                LoadingLogoManager.getInstance().show(LifeContentActivity.this);
                reloadImage.setVisibility(View.GONE);
                bottomBar.setVisibility(View.INVISIBLE);
                findViewById(R.id.front).setVisibility(View.INVISIBLE);
                scrollView.setVisibility(View.INVISIBLE);
                scrollView.scrollTo(0, 0);
            }
        });

        findViewById(R.id.backBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                if (backToList) {
                    Intent intent = new Intent(LifeContentActivity.this, LifeListActivity.class);
                    intent.putExtra("tid", categoryId);
                    intent.putExtra("tname", categoryName);
                }
            }
        });

        // The four contact rows all go to this activity's onClick(View).
        phoneLayout = findViewById(R.id.ll_dianhua);
        phoneLayout.setOnClickListener(this);

        smsLayout = findViewById(R.id.ll_duanxin);
        smsLayout.setOnClickListener(this);

        wechatLayout = findViewById(R.id.ll_weixin);
        wechatLayout.setOnClickListener(this);

        chatLayout = findViewById(R.id.ll_chat);
        chatLayout.setOnClickListener(this);

        View adView = findViewById(R.id.life_ad1);
        // The cast runs only when the view exists, so adLayout stays null in layouts without
        // life_ad1.
        if (adView != null) {
            adLayout = (LinearLayout) adView;
        }

        // Front button
        findViewById(R.id.front).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chatWithPoster();
            }
        });

        // QQ information
        findViewById(R.id.qq_information).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isBlank(qqAccount)) {
                    Toast.makeText(LifeContentActivity.this, "没有qq号", Toast.LENGTH_SHORT).show();
                } else {
                    // The clip-change listener is registered before setPrimaryClip, so the copy it
                    // triggers shows the confirmation toast. sendLifeRequest then runs after each
                    // copy.
                    ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData clip = ClipData.newPlainText("复制", qqAccount);
                    clipboard.addPrimaryClipChangedListener(new ClipboardManager.OnPrimaryClipChangedListener() {
                        @Override
                        public void onPrimaryClipChanged() {
                            Toast.makeText(LifeContentActivity.this, "qq号已经拷贝到粘贴板！", Toast.LENGTH_SHORT).show();
                            clipboard.removePrimaryClipChangedListener(this);
                        }
                    });
                    clipboard.setPrimaryClip(clip);
                    sendLifeRequest();
                }
            }
        });

        // Email information
        findViewById(R.id.email_information).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent data = new Intent(Intent.ACTION_SEND);
                try {
                    // A mailto: URI of the address. If no app can handle the intent,
                    // startActivity throws, the exception is swallowed, and sendLifeRequest is
                    // skipped.
                    data = new Intent(Intent.ACTION_SENDTO);
                    data.setData(Uri.parse("mailto:" + email));
                    startActivity(data);
                    sendLifeRequest();
                } catch (Exception e) {
                    // Ignore
                }
            }
        });

        // Report
        findViewById(R.id.img_jubao).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a valid login opens the report page; anyone else gets the login
                // confirmation dialog.
                if (BaseUtils.refreshLoginState(LifeContentActivity.this)) {
                    openReportPage();
                } else {
                    new LoginConfirmDialog(LifeContentActivity.this, R.style.MediaTodayDialog).show();
                }
            }
        });

        // These header views are bound only for categories other than 163, 167 and 172; for those
        // three the fields stay null.
        if (categoryId != 163
                && categoryId != 167
                && categoryId != 172) {
            avatarView = findViewById(R.id.iv_head);
            shareIcon = findViewById(R.id.iv_v);
            favoriteIcon = findViewById(R.id.iv_v1);
            titleView = findViewById(R.id.tv_name);
            dateText = priceText = findViewById(R.id.tv_market_price);
            phoneText = updateDateText = findViewById(R.id.tv_update_date);
        }

        adBar = findViewById(R.id.rl_head_ad);
        reportTipText = findViewById(R.id.tv_jubao);

        // Safety prompt based on category
        SpannableStringBuilder prompt;
        if (categoryId == 163) {
            // Indices 0–2 are "如遇 ". The span from 3 up to 29 colours the listed issues through
            // the space before "及", that is, indices 3 to 28.
            prompt = new SpannableStringBuilder("如遇 无法入住、拒绝看房、拒签合同、与事实不符、定金不退 及其他问题，请立即举报");
            prompt.setSpan(new ForegroundColorSpan(Color.parseColor("#EC5A50")),
                    3, 29, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            reportTipText.setText(prompt);
        } else if (categoryId == 167) {
            prompt = new SpannableStringBuilder("如遇 工作内容可疑、工作信息不符、要求预先交钱及其他问题，请立即举报。警惕在线面试等方式");
            // Colouring 3 up to 23 covers the three listed issues and stops just before "及".
            prompt.setSpan(new ForegroundColorSpan(Color.parseColor("#EC5A50")), 3, 23, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            reportTipText.setText(prompt);
        } else {
            prompt = new SpannableStringBuilder("如遇 无效、虚假、诈骗信息，请立即举报！切勿提前支付任何费用，先汇款或不见面交易均属诈骗！");
            // Colouring 3 up to 14 covers the listed items and the full-width comma at index 13.
            prompt.setSpan(new ForegroundColorSpan(Color.parseColor("#EC5A50")), 3, 14, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            reportTipText.setText(prompt);
        }
    }

    /**
     * Sets isFavorite from BaseUtils.isCurrentUser for authorId.
     */
    private void checkCollected() {
        try {
            isFavorite = BaseUtils.isCurrentUser(this, authorId);
        } catch (Exception e) {
            // Ignore
        }
    }

	/**
	 * Does nothing unless both detailJson and lifeInfo are non-null. Any exception in the body is
	 * caught and logged, and for yellow-page posts the whole detail block is then hidden.
	 */
	private void initDetail() {
		if (detailJson != null && lifeInfo != null) {
			try {
				detailText = (TextView) findViewById(R.id.tv_detail);
				expandText = (TextView) findViewById(R.id.img_chakan);
				detailPicsLayout = (LinearLayout) findViewById(R.id.lin_detail_pics);
				LinearLayout lifeDetailLayout = (LinearLayout) findViewById(R.id.ll_life_detail);

				expandText.setBackgroundResource(MainActivity.buttonBgRes);
				expandText.setTextColor(ContextCompat.getColor(this, MainActivity.colorPrimary));

				// The "aboutme" field passes through BaseUtils.htmlFromText first, so the
				// emptiness checks below test the converted text, not the raw field.
				String contentText = getFieldStr(detailJson, "aboutme");
				contentText = BaseUtils.htmlFromText(contentText);
				detailText.setText(contentText);

				// Media categories get the picture area and always show the text at full length,
				// so the expand button is hidden in this branch.
				if (categoryId == 173 || categoryId == 171 || categoryId == 283) {
					if (detailPicsLayout != null) {
						detailPicsLayout.removeAllViews();
						detailPicsLayout.setVisibility(View.VISIBLE);
					}
					// The detail block is hidden only when the text is empty and photoPaths is
					// null or has no entries; a video thumbnail alone does not keep it visible.
					if (isBlank(contentText)) {
						if (photoPaths == null)
							lifeDetailLayout.setVisibility(View.GONE);
						else if (photoPaths.size() == 0)
							lifeDetailLayout.setVisibility(View.GONE);
					}
					String videoImage = "";
					try {
						// getString throws when "videopic" is absent. The catch below then clears
						// detailPicsLayout, which at that point can hold only this video view,
						// because photos are added afterwards.
						videoImage = detailJson.getString("videopic");
						if (!BaseUtils.isEmptyOrNull(videoImage)) {
							RelativeLayout videoLayout = new RelativeLayout(this);
							RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
									RelativeLayout.LayoutParams.MATCH_PARENT, BaseUtils.dpToPx(this, 316.0F));
							videoLayout.setLayoutParams(layoutParams);
							// add video pic
							final ImageView itemView = new ImageView(this);
							RelativeLayout.LayoutParams itemViewLP = new RelativeLayout.LayoutParams(
									RelativeLayout.LayoutParams.MATCH_PARENT, BaseUtils.dpToPx(this, 316.0F));
							itemViewLP.topMargin = BaseUtils.dpToPx(this, 5.0F);
							itemView.setScaleType(ImageView.ScaleType.CENTER_CROP);
							itemView.setLayoutParams(itemViewLP);
							GlideHelper.with(this).load(videoImage)
									.placeholder(R.drawable.icon_big_place_holder)
									.error(R.drawable.icon_big_place_holder).into(itemView);
							videoLayout.addView(itemView);
							// add play icon
							final ImageView playIcon = new ImageView(this);
							RelativeLayout.LayoutParams playIconLP = new RelativeLayout.LayoutParams(
									RelativeLayout.LayoutParams.WRAP_CONTENT,
									RelativeLayout.LayoutParams.WRAP_CONTENT);
							playIcon.setLayoutParams(playIconLP);
							playIcon.setImageResource(R.drawable.ic_video_play);
							// The rule is added after setLayoutParams but to the same params
							// object, so the icon is still centred when layout runs.
							playIconLP.addRule(RelativeLayout.CENTER_IN_PARENT);
							videoLayout.addView(playIcon);
							detailPicsLayout.addView(videoLayout);

							playIcon.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									try {
										// The "video" path is read only when the icon is tapped.
										// It is passed as a one-item list with mimetype "video"
										// and index 0, and any failure is silently ignored.
										String filePath = detailJson.getString("video");
										ArrayList<Photo> photos = new ArrayList<Photo>();
										Photo photo = new Photo();
										photo.setPath(filePath);
										photo.setMimetype("video");
										photos.add(photo);
										Intent i = new Intent(LifeContentActivity.this, PreviewActivity1.class);
										i.putExtra("index", 0);
										i.putExtra("fromTAG", "LifeContentActivity");
										i.putExtra("photoList", photos);
										BaseUtils.startActivityWithAnim(LifeContentActivity.this, i);
									} catch (Exception ex) {
									}
								}
							});
						}
					} catch (Exception ex) {
						detailPicsLayout.removeAllViews();
					}

					try {
						// load pics from server
						if (photoPaths != null && photoPaths.size() > 0) {
							// Photos are added in list order. An exception stops the remaining
							// photos, because the try wraps the whole loop.
							for (int i = 0; i < photoPaths.size(); i++) {
								addPhoto(photoPaths.get(i));
							}
						}
					} catch (Exception ex) {
					}

					detailText.setEllipsize(null);
					detailText.setSingleLine(false);
					expandText.setVisibility(View.GONE);

				} else {
					if (detailPicsLayout != null)
						detailPicsLayout.setVisibility(View.GONE);

					if (isBlank(contentText)) {
						lifeDetailLayout.setVisibility(View.GONE);
						expandText.setVisibility(View.GONE);
					} else {
						// 限制高度
						if (detailText.getLineCount() < 10) {
							expandText.setVisibility(View.GONE);
						}
						// 点击展开与关闭文本显示限制
						expandText.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								// isCollapsed starts true, so the first tap expands the text: the
								// ellipsis is cleared, single-line mode is turned off, and the
								// label becomes "点击收起".
								if (isCollapsed) {// 复原
									isCollapsed = false;
									detailText.setEllipsize(null);
									detailText.setSingleLine(isCollapsed);
									if (expandText instanceof TextView) {
										expandText.setText("点击收起");
									}

								} else {// 限制高度
									isCollapsed = true;
									// Collapsing fixes the view at exactly 10 lines with a
									// trailing ellipsis and sets the label back to "展开全部".
									detailText.setLines(10);
									detailText.setEllipsize(TextUtils.TruncateAt.END);
									if (expandText instanceof TextView) {
										expandText.setText("展开全部");
									}
								}
							}
						});
					}
				}
			} catch (Exception e) {
				if (isYellowPage) {
					findViewById(R.id.ll_life_detail).setVisibility(View.GONE);
				}
				DebugLog.logWarning("LifeContentActivity", "initDetail e", e.getMessage());
			}
		}

	}

	/**
	 * Every call clears adBar and adds a fresh view, so calling it again replaces the ad instead
	 * of stacking a second one.
	 */
	private void initAd() {
		if (guideAd != null) {
			adBar.setVisibility(View.VISIBLE);
			View adView = null;
			// Show type "5097" uses the multi-thumbnail list layout. Any other type uses the
			// simple head-ad layout with title, description and one image.
			if (guideAd.getShowtype().equals("5097")) {
				adView = this.getLayoutInflater().inflate(R.layout.item_list_ads_big_thumbnail, adBar, false);
				// When no group photos are given but a single photo URL exists, that URL becomes a
				// one-item group_photo list, so it takes the single big-image path below.
				if (guideAd.group_photo.size() == 0 && !TextUtils.isEmpty(guideAd.getPhotoUrl())) {
					List<String> urls = new ArrayList<String>();
					urls.add(guideAd.getPhotoUrl());
					guideAd.group_photo = urls;
				}

				// With no photos at all, the ad view is hidden, yet it is still attached to adBar
				// and given the click listener.
				if (guideAd.group_photo.size() == 0) {
					adView.setVisibility(View.GONE);
				}

				// An ad id of "0" hides the title row.
				if (guideAd.get_id().equals("0")) {
					adView.findViewById(R.id.title_lv).setVisibility(View.GONE);
				}

				ImageView bigAd = (ImageView) adView.findViewById(R.id.imageAds);
				TextView adTitle = (TextView) adView.findViewById(R.id.ads_title);
				LinearLayout rootll = (LinearLayout) adView.findViewById(R.id.llAds);

				// One photo fills the big image. Two photos fill the first two slots and make the
				// third INVISIBLE, which keeps its space. Three or more fill all three slots, and
				// any extra photos are ignored.
				if (guideAd.group_photo.size() == 1) {

					bigAd.setVisibility(View.VISIBLE);
					rootll.setVisibility(View.GONE);

					GlideHelper.with(this).load(ImageLoader.getGlideUrl(this, guideAd.group_photo.get(0)))
							.placeholder(R.drawable.base_load_default_list_banner)
							.error(R.drawable.base_load_default_list_banner).centerCrop().into(bigAd);

				} else if (guideAd.group_photo.size() > 1) {
					bigAd.setVisibility(View.GONE);
					rootll.setVisibility(View.VISIBLE);

					final ImageView ll_1 = (ImageView) adView.findViewById(R.id.news_item_image);
					final ImageView ll_2 = (ImageView) adView.findViewById(R.id.news_item_image_2);
					final ImageView ll_3 = (ImageView) adView.findViewById(R.id.news_item_image_3);

					GlideHelper.with(this).load(ImageLoader.getGlideUrl(this, guideAd.group_photo.get(0)))
							.placeholder(R.drawable.base_load_default_list_banner)
							.error(R.drawable.base_load_default_list_banner).centerCrop().into(ll_1);
					GlideHelper.with(this).load(ImageLoader.getGlideUrl(this, guideAd.group_photo.get(1)))
							.placeholder(R.drawable.base_load_default_list_banner)
							.error(R.drawable.base_load_default_list_banner).centerCrop().into(ll_2);

					if (guideAd.group_photo.size() > 2) {
						GlideHelper.with(this).load(ImageLoader.getGlideUrl(this, guideAd.group_photo.get(2)))
								.placeholder(R.drawable.base_load_default_list_banner)
								.error(R.drawable.base_load_default_list_banner).centerCrop().into(ll_3);
					} else {
						ll_3.setVisibility(View.INVISIBLE);
					}
				}

				// The photo count is passed along with the investor and comment count.
				AdsFixTextBinder.bindFixText(adView, guideAd.getInvestor(), guideAd.getComm_nums(),
						guideAd.group_photo.size());

				adTitle.setText(guideAd.getTitle());

			} else {
				adView = this.getLayoutInflater().inflate(R.layout.news_content_head_ad, adBar, false);
				ImageView iv = (ImageView) adView.findViewById(R.id.iv_ad);
				TextView tv_title = (TextView) adView.findViewById(R.id.tv_title);
				TextView tv_descrption = (TextView) adView.findViewById(R.id.tv_description);
				tv_title.setText(guideAd.getTitle());
				tv_descrption.setText(guideAd.getDescription());
				// This branch loads getPhotoUrl directly, while the 5097 branch wraps its URLs
				// with ImageLoader.getGlideUrl.
				GlideHelper.with(this).load(guideAd.getPhotoUrl()).placeholder(R.drawable.base_load_default_img)
						.error(R.drawable.base_load_default_img).into(iv);
			}
			adView.setOnClickListener(new GuideAdClickListener());
			adBar.removeAllViews();
			adBar.addView(adView);
		} else {
			adBar.setVisibility(View.GONE);
		}

	}

	/**
	 * headerLayout, priceSourceView, contentContainer and applyButton are looked up only
	 * for the layouts that match the flags. For other layouts those fields stay null, so later
	 * code must check the same flags before using them.
	 */
	private void initViews2() {
		detailView = findViewById(R.id.lifeContentView);
		if (!isCarSales && !isSpecialLayout && !isJob) {
			headerLayout = (LinearLayout) findViewById(R.id.section2_content_view);
		}
		if (!isJob)
			priceSourceView = findViewById(R.id.price_source);
		if (isJob || isCarSales || isSpecialLayout) {
			contentContainer = (ViewGroup) findViewById(R.id.content);
		}
		noticeView = (TextView) findViewById(R.id.email_notice);
		bottomBar = findViewById(R.id.bottom_fun);
		// The bottom bar, front view, scroll content and share/favorite menu start INVISIBLE
		// rather than GONE, so they keep their space in the layout.
		bottomBar.setVisibility(View.INVISIBLE);
		findViewById(R.id.front).setVisibility(View.INVISIBLE);
		scrollView = findViewById(R.id.life_content_scrollview);
		scrollView.setVisibility(View.INVISIBLE);
		sliderContainer = (LinearLayout) findViewById(R.id.slider_layout);
		bannerSlider = (SliderLayout) findViewById(R.id.slider_image);
		emptyView = shareFavoriteMenu = findViewById(R.id.menu_share_favorite);
		shareFavoriteMenu.setVisibility(View.INVISIBLE);
		detailLayout = deleteModifyMenu = findViewById(R.id.menu_delete_modify);

		// The comment views are looked up inside detailView instead of the whole window.
		commentHeader = (TextView) detailView.findViewById(R.id.tv_nopeople);
		commentText = (TextView) detailView.findViewById(R.id.tv_lifecomment);
		commentText.setOnClickListener(this);
		commentText.setBackgroundResource(MainActivity.buttonBgRes);
		commentText.setTextColor(ContextCompat.getColor(this, MainActivity.colorPrimary));
		commentListView = (MyListView) detailView.findViewById(R.id.comment_list_view);
		adView = topContentView = findViewById(R.id.being_top_content);
		topContentView.setOnClickListener(this);

		shareIcon = (ImageView) findViewById(R.id.menu_share);
		shareIcon.setOnClickListener(this);
		favoriteIcon = (ImageView) findViewById(R.id.menu_favorite);
		favoriteIcon2 = favoriteIcon;
		favoriteLayout = findViewById(R.id.ll_fav);
		favoriteButton = favoriteLayout;
		favoriteLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Toggling a favorite needs a valid login; without one, a login confirmation
				// dialog is shown and the favorite state is left unchanged.
				if (BaseUtils.refreshLoginState(LifeContentActivity.this)) {
					toggleFavorite();
				} else {
					LoginConfirmDialog loginDialog = new LoginConfirmDialog(LifeContentActivity.this,
							R.style.MediaTodayDialog);
					loginDialog.show();
				}
			}
		});

		favoriteIcon.setOnClickListener(this);
		actionButton = deleteText = (TextView) findViewById(R.id.menu_delete);
		deleteText.setOnClickListener(this);
		findViewById(R.id.menu_modify).setOnClickListener(this);
		findViewById(R.id.user_info).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					// An empty authorId, or one equal to ChatUtils.sendFlag, is treated as
					// anonymous and shows a toast instead of opening the user center.
					if (!BaseUtils.isEmptyOrNull(authorId) && !authorId.equals(ChatUtils.sendFlag)) {
						Intent i = new Intent(LifeContentActivity.this, UserCenterActivity.class);
						i.putExtra("uid", authorId);
						i.putExtra("position", "2");
						DebugLog.logWarning("LifeContentActivity", "点击头像 uid", authorId);
						BaseUtils.startActivityWithAnim(LifeContentActivity.this, i);
					} else {
						Toast.makeText(LifeContentActivity.this, "匿名用户", Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					DebugLog.logWarning("LifeContentActivity", "getUid e", e.getMessage());
				}
			}

		});
		relatedLayout = recommendLayout = findViewById(R.id.life_recommend_layout);

		relatedListView = recommendListView = (MyListView) findViewById(R.id.recommend_list_view);

		lifeAdLayout = (LinearLayout) findViewById(R.id.life_ad);

		if (isJob) {
			applyButton = (TextView) findViewById(R.id.apply_job);
			applyButton.setBackgroundResource(MainActivity.solidBgRes);
			applyButton.setOnClickListener(this);

			// 已申请过的职位不能再次申请
			List<ApplyBean> applyBeans = LifeUtils.loadApplyBeans(this);
			for (int i = 0; i < applyBeans.size(); i++) {
				if (lifeId == applyBeans.get(i).getNid()) {

					applyButton.setText("已申请");
					applyButton.setEnabled(false);
					applyButton.setBackgroundResource(R.drawable.button_sydney_solid_disable_bg);
					break;
				}
			}
		}
	}

    /**
     * Fills the page from detailJson, userJson and lifeInfo, so all three and the view fields must
     * be assigned first. Each optional part runs in its own try block, so one bad field logs a
     * warning and the rest still renders.
     */
    private void initLifeInfo() {
        setupBanner();

        // comm_nums is parsed with Integer.parseInt, so it is expected to be a plain integer
        // string when present.
        String commStr = getFieldStr(detailJson, "comm_nums");
        if(!isBlank(commStr)) {
            commentCount = Integer.parseInt(commStr);
        }

        // Each key's value goes to the field on its left, even where the names differ (put_name
        // into memberName, mobile into cityText, weixin into wechatAccount).
        memberName = getFieldStr(detailJson, "put_name");
        memberPhoto = getFieldStr(detailJson, "put_avatar");
        contact = getFieldStr(detailJson, "contact");
        cityText = mobilePhone = getFieldStr(detailJson, "mobile");
        cityName = telePhone = getFieldStr(detailJson, "telephone");
        email = getFieldStr(detailJson, "email");
        wechatAccount = weixinId = getFieldStr(detailJson, "weixin");
        qqAccount = getFieldStr(detailJson, "qq");
        String commentStr = getFieldStr(detailJson, "comment");
        // The count of reports against the author; it is 0 when blank, and a value above 0 later
        // makes the tips banner clickable.
        String hasReportNum = getFieldStr(userJson, "reportbynums");
        int hasReportedNum = 0;
        if(!TextUtils.isEmpty(hasReportNum)) {
            hasReportedNum = Integer.parseInt(hasReportNum);
        }

        // The tips banner is built only when topicMsg is non-empty; its text is rendered as HTML.
        String topicMsg = getFieldStr(detailJson, "topicMsg");
        if(!TextUtils.isEmpty(topicMsg)) {
            View reportRemainingView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.life_content_tips, null, false);
            TextView remainingView = reportRemainingView.findViewById(R.id.remaining);
            remainingView.setText(Html.fromHtml(topicMsg));
            // With reportbynums of 0 the banner is shown but not clickable; above 0, a tap opens
            // LifeReportActivity with the author's _id as "uid".
            if(hasReportedNum > 0) {
                reportRemainingView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        bundle.putString("uid", getFieldStr(userJson, "_id"));
                        Intent intent = new Intent(LifeContentActivity.this, LifeReportActivity.class);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                });
            }
            // Index 0 places the banner before every existing child of bottomLayout2.
            if (bottomLayout2 != null) {
                bottomLayout2.addView(reportRemainingView, 0);
            }
        }
        
        // The reply view stays visible only when comment equals exactly "2"; empty, "1" or
        // anything else hides it.
        if(TextUtils.isEmpty(commentStr) || !commentStr.equals("2")) {
            findViewById(R.id.reply_view).setVisibility(View.GONE);
        }


        // This header block runs only for categories other than 163, 167 and 172.
        if (categoryId != 163 && categoryId != 167 && categoryId != 172) {
            if(!isBlank(memberName)) {
                titleView.setText(memberName);
            }

            // Shows the relative change time plus " 更新" until hasLoaded is set; INVISIBLE keeps
            // the view's space in the layout.
            if(!hasLoaded) {
                phoneText.setVisibility(View.VISIBLE);
                phoneText.setText(BaseUtils.formatTimeAgoWithDate(lifeInfo.getChanged()) + " 更新");
            } else {
                phoneText.setVisibility(View.INVISIBLE);
            }

            try {
                // The price shows 面议 when blank, when it contains 面议, or when it is "0" once
                // spaces are removed (for example " 0 " gives 面议). Any other value is put into the
                // car_price string resource.
                String priceStr = lifeInfo.getJiage();
                if (isBlank(priceStr)) {
                    dateText.setText("面议");
                } else {
                    if (priceStr.contains("面议")) {
                        dateText.setText("面议");
                    } else if(priceStr.trim().replace(" ", "").equals("0")) {
                        dateText.setText("面议");
                    } else {
                        dateText.setText(String.format(getResources().getString(R.string.car_price), priceStr));
                    }

                }
            } catch (Exception e) {
                DebugLog.logMessage("LifeContentActivity", "price error" + e.getMessage());
            }

            // Loads the put_avatar URL held in memberPhoto into avatarView, with default_avatar and
            // a CircleTransform; user_avatar is loaded the same way near the end for every
            // category.
            GlideHelper.with(this)
                    .load(memberPhoto)
                    .placeholder(R.drawable.default_avatar)
                    .error(R.drawable.default_avatar)
                    .transform(new CircleTransform(this))
                    .into(avatarView);
        }


        // The vitem image is set on the header shareIcon (categories other than 163, 167 and
        // 172) and on iv_v1 in separate try blocks; if vitem is absent both throw and both icons
        // keep their previous image.
        try {
            String vitemStr = detailJson.getString("vitem");
            if (categoryId != 163 && categoryId != 167 && categoryId != 172) {
                BaseUtils.setImageFromName(vitemStr,  this, shareIcon);
            }
        } catch (Exception e) {

        }

        try {
            String vitemStr = detailJson.getString("vitem");
            BaseUtils.setImageFromName(vitemStr,  this, (ImageView)findViewById(R.id.iv_v1));
        } catch (Exception e) {

        }

        // Any exception in this block, such as a non-numeric _id or put_time or a null iskeep,
        // skips every line after it in the block, but the steps after the block still run.
        try {
            lifeId = Long.parseLong(lifeInfo.get_id());
            authorId = lifeInfo.getUid();
            title = BaseUtils.htmlFromText(lifeInfo.getTitle());
            setTextOrEmpty(R.id.content_item_title, title);
            changedTime = lifeInfo.getChanged();

            // put_time is parsed as a long and formatted as elapsed time, then shown as 加入「<app
            // name>App」 followed by that text.
            String days = UserUtils.formatElapsedTime(Long.parseLong(getFieldStr(detailJson, "put_time")));
            setTextOrEmpty(R.id.join_days, "加入「" + getString(R.string.app_name) + "App" + "」" + days);

            defaultType = BaseUtils.formatTimeAgoWithDate(changedTime);

            TextView contentDate = (TextView) findViewById(R.id.content_item_date);

            // For 171 and 283 the date line shows whether delivery is "99" (可送) or not (不可送), and
            // 173 hides it along with market_delivery. 167 shows the bare relative date and other
            // categories add " 更新"; hasLoaded overrides all of these and hides the line.
            if(hasLoaded) {
                contentDate.setVisibility(View.GONE);
            } else {
                contentDate.setVisibility(View.VISIBLE);
                if(categoryId == 171
                        || categoryId == 283) {
                    contentDate.setText(getFieldStr(detailJson, "delivery").equals("99") ? "可送" : "不可送");
                } else if(categoryId == 173) {
                    findViewById(R.id.market_delivery).setVisibility(View.GONE);
                    contentDate.setVisibility(View.GONE);
                } else if(categoryId == 167) {
                    contentDate.setText(defaultType);
                } else{
                    contentDate.setText(defaultType  + " 更新");
                }
            }


            // True when the author uid matches the current user according to
            // BaseUtils.isCurrentUser.
            isFavorite = BaseUtils.isCurrentUser(this, authorId);
            price = getFieldStr(detailJson, "jiage");
            // Any iskeep other than "0" counts as collected, and both favourite views take the
            // same selected state.
            isCollected = !lifeInfo.getIskeep().equals("0");
            favoriteIcon2.setSelected(isCollected);
            favoriteButton.setSelected(isCollected);
            lastPhone = lifeInfo.getStatus();

            DebugLog.logEvent("LifeContentActivity", "isCollect", "" + isCollected, "status", lastPhone);
        } catch (Exception e) {
            DebugLog.logWarning("LifeContentActivity", "666 e", e.getMessage());
        }

        // Runs after the identity block, so it sees lifeId and title if that block succeeded.
        trackContentView();

        // hasEmail reflects only whether the email key was non-blank.
        hasEmail = !isBlank(email);
        DebugLog.logMessage("LifeContentActivity", "initLifeInfoField...");
        // The owner contact, detail and company sections each have their own try block, so a
        // failure in one does not stop the next.
        try {
            showDetailFields();
        } catch (Exception e) {
            DebugLog.logWarning("LifeContentActivity", "setOwnerContactInforText e", e.getMessage());
        }

        try {
            initDetail();
        } catch (Exception e) {
            DebugLog.logWarning("LifeContentActivity", "initDetail e", e.getMessage());
        }

        try {
            initCompanyDetail();
        } catch (Exception e) {
            DebugLog.logWarning("LifeContentActivity", "initCompanyDetail e", e.getMessage());
        }

        // The container is cleared before the category rows are added, so calling initLifeInfo
        // again replaces the rows rather than appending to them.
        if(contentContainer != null) {
            contentContainer.removeAllViews();
        }

        // Each branch collects parallel lists, fieldSet for labels and fieldValue for values,
        // adding an entry only when the value is non-blank. Keep both lists the same length.
        if(categoryId == 163) {
            setTextOrEmpty(R.id.house_trade_source, LifeTidUtils.getLabelsByTids(getFieldStr(detailJson, "source")));

            // Most values here pass through LifeTidUtils.getLabelsByTids, which turns tid strings
            // into display labels before the blank check.
            List<String> fieldSet = new ArrayList<>();
            List<String> fieldValue = new ArrayList<>();

            // fangshi
            String fangshi = LifeTidUtils.getLabelsByTids(getFieldStr(detailJson, "fangshi"));
            if(!isBlank(fangshi)) {
                fieldSet.add("出租方式");
                fieldValue.add(fangshi);
            }

            String huxing = LifeTidUtils.getLabelsByTids(getFieldStr(detailJson, "huxing"));
            if(!isBlank(huxing)) {
                fieldSet.add("房屋类型");
                fieldValue.add(huxing);
            }
            // 入住时间
            String inDate = getFieldStr(detailJson, "indate");
            // indate is shown only when non-blank; values of 10 or more characters are treated as
            // starting with yyyy-MM-dd.
            if(!isBlank(inDate)) {
                fieldSet.add("入住时间");
                if(inDate.length() >= 10) {

                    SimpleDateFormat formatDate = new SimpleDateFormat("yyyy-MM-dd",
                            Locale.getDefault());
                    Date inDateDate = null;
                    try {
                        // Only the first 10 characters are parsed, so "2024-05-01 10:00" parses as
                        // local midnight on that day.
                        inDateDate = formatDate.parse(inDate.substring(0, 10));
                        Date currentDate = new Date();

                        // Any date before now, including earlier today, shows 立即入住; a future date
                        // shows its yyyy-MM-dd part. On a parse error the full original string is
                        // kept.
                        if(currentDate.after(inDateDate)) {
                            // 入住时间早于当前时间，则立即入住。
                            inDate = "立即入住";
                        } else {
                            inDate = inDate.substring(0, 10);
                        }
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                }
                fieldValue.add(inDate);
            }

            // 最短租期
            String minday = getFieldStr(detailJson, "minday");
            // A minimum term of "0" is treated like a blank one, so no row is added; otherwise the
            // value gets the 周 suffix (for example "4" gives "4周").
            if(!isBlank(minday) &&  !minday.equals("0")) {
                fieldSet.add("最短租期");
                fieldValue.add(minday + "周");
            }

            // 独立卫浴
            String bathroom = LifeTidUtils.getLabelsByTids(getFieldStr(detailJson, "bathroom"));
            if(!isBlank(bathroom)) {
                fieldSet.add("独立卫浴");
                fieldValue.add(bathroom);
            }

            // 每行两列，数量为奇数时补一个空项
            if(fieldSet.size() % 2 == 1) {
                fieldSet.add("");
                fieldValue.add("");
            }

            // Rows take two pairs each, and the padding above makes the count even. Five fields
            // become six entries, so i takes 0, 2 and 4, and the last row's second slot is an
            // empty label and value.
            for(int i = 0; i < fieldSet.size() ; i = i + 2) {
                ViewGroup layout = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.life_content_item, null);
                contentContainer.addView(layout);
                TextView firstLabel = layout.findViewById(R.id.first_label);
                TextView firstText = layout.findViewById(R.id.first_text);
                TextView secondLabel = layout.findViewById(R.id.second_label);
                TextView secondText = layout.findViewById(R.id.second_text);

                firstLabel.setText(fieldSet.get(i));
                secondLabel.setText(fieldSet.get(i + 1));
                firstText.setText(fieldValue.get(i));
                secondText.setText(fieldValue.get(i + 1));
            }

            // 清空后继续使用
            fieldSet.clear();
            fieldValue.clear();
            // 房屋设备
            String config = LifeTidUtils.getLabelsByTids(getFieldStr(detailJson, "config"));
            if(!isBlank(config)) {
                fieldSet.add("房屋设备");
                fieldValue.add(config);
            }
            // 附近设施
            String sheshi = LifeTidUtils.getLabelsByTids(getFieldStr(detailJson, "sheshi"));
            if(!isBlank(sheshi)) {
                fieldSet.add("附近设施");
                fieldValue.add(sheshi);
            }

            // Each entry gets its own life_content_item_one row, so no padding is needed here.
            for(int i = 0; i < fieldSet.size() ; i ++) {
                ViewGroup layout = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.life_content_item_one, null);
                contentContainer.addView(layout);
                TextView firstLabel = layout.findViewById(R.id.label);
                TextView firstText = layout.findViewById(R.id.text);

                firstLabel.setText(fieldSet.get(i));
                firstText.setText(fieldValue.get(i));

            }

            String address = getFieldStr(detailJson, "address");
            // The address row is shown only for a non-blank address, and its text is set either
            // way.
            if(isBlank(address)) {
                findViewById(R.id.detailed_address).setVisibility(View.GONE);
            } else {
                findViewById(R.id.detailed_address).setVisibility(View.VISIBLE);
            }

            setTextOrEmpty(R.id.house_detailed_address, address);
            String train_station = getFieldStr(detailJson, "train_station");
            TextView tvTrainStation = findViewById(R.id.tv_train_station);
            LinearLayout llTrainStation = findViewById(R.id.ll_train_station);
            if(!isBlank(train_station)) {
                // The prefix "附近1km的火车站: " is 11 characters long, which the span offsets below
                // depend on. Both ASCII and full-width commas in the station list become 、.
                train_station = "附近1km的火车站: " + train_station;
                train_station = train_station.replaceAll(",", "、").replaceAll("，", "、");
                SpannableStringBuilder builder = new SpannableStringBuilder(train_station);
                ForegroundColorSpan red = new ForegroundColorSpan(ContextCompat.getColor(this, R.color.text_second_color));
                ForegroundColorSpan white = new ForegroundColorSpan(ContextCompat.getColor(this, R.color.text_main_color));
                // Characters 0 to 11 (the prefix) get text_second_color and the rest get
                // text_main_color. Changing the prefix text means changing the 11.
                builder.setSpan(red, 0, 11, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                builder.setSpan(white, 11, train_station.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                tvTrainStation.setText(builder);
                llTrainStation.setVisibility(View.VISIBLE);
            } else {
                llTrainStation.setVisibility(View.GONE);
            }

            // Coordinates are read only when there is an address; a missing lat or lng resets both
            // to 0 and geocodes the address.
            if(!isBlank(address)) {
                try {
                    latitude2 = detailJson.getDouble("lat");
                    longitude2 = detailJson.getDouble("lng");
                } catch (JSONException e) {
                    latitude2 = 0;
                    longitude2 = 0;
                    geocodeAddress(Uri.encode(address));
                }
            }

            // The listener is attached even when the row is hidden; it opens HouseRentMapsActivity
            // with the coordinates held at tap time.
            findViewById(R.id.detailed_address).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(LifeContentActivity.this, HouseRentMapsActivity.class);
                    intent.putExtra("lat", latitude2);
                    intent.putExtra("lng", longitude2);
                    startActivity(intent);
                }
            });
        } else if(categoryId == 167) {
            String salary = getFieldStr(detailJson, "salary");
            // A blank salary, one that contains 面议, or exactly "0" hides the per_week view;
            // otherwise the wage shows as "$" plus the raw value.
            if(isBlank(salary) || salary.contains("面议") || "0".equals(salary)) {
                findViewById(R.id.per_week).setVisibility(View.GONE);
            } else {
                TextView wageLevel = findViewById(R.id.wage_level);
                wageLevel.setText("$" + salary);
            }

            // The same label and value pairing as in the 163 branch, with work-specific fields.
            List<String> fieldSet = new ArrayList<>();
            List<String> fieldValue = new ArrayList<>();

            // 公司名称
            String companyName = getFieldStr(detailJson, "companyname");
            if(!isBlank(companyName)) {
                fieldSet.add("公司名称");
                fieldValue.add(companyName);
            }

            // 招聘职位
            String position = getFieldStr(detailJson, "position");
            if(!isBlank(position)) {
                fieldSet.add("招聘职位");
                fieldValue.add(position);
            }

            // 工作性质
            String nature = LifeTidUtils.getLabelsByTids(getFieldStr(detailJson, "nature"));
            if(!isBlank(nature)) {
                fieldSet.add("工作性质");
                fieldValue.add(nature);
            }

            // 招聘人数
            String number = getFieldStr(detailJson, "number");
            if(!isBlank(number)) {
                fieldSet.add("招聘人数");
                fieldValue.add(number);
            }

            // 经验要求
            String experience = LifeTidUtils.getLabelsByTids(getFieldStr(detailJson, "experience"));
            if(!isBlank(experience)) {
                fieldSet.add("经验要求");
                fieldValue.add(experience);
            }

            // 学历要求
            String wedu = LifeTidUtils.getLabelsByTids(getFieldStr(detailJson, "wedu"));
            if(!isBlank(wedu)) {
                fieldSet.add("学历要求");
                fieldValue.add(wedu);
            }

            // 性别要求
            String sex = LifeTidUtils.getLabelsByTids(getFieldStr(detailJson, "sex"));
            if(!isBlank(sex)) {
                fieldSet.add("性别要求");
                fieldValue.add(sex);
            }

            // 工作区域
            try {
                String address = getFieldStr(detailJson, "address");
                // The city's global_placa lookup runs before the address check, so if the city
                // entry is missing the exception skips the 工作区域 row even when address is set.
                String domainCityJsonStr = MainActivity.domainCityJson.getJSONObject("" + AppSettings.currentThemeId).getString("global_placa");

                // The detail address wins, and the city-level global_placa text is used only when
                // the address is blank.
                if(!isBlank(address)) {
                    fieldSet.add("工作区域");
                    fieldValue.add(address);
                } else if(!isBlank(domainCityJsonStr)) {
                    fieldSet.add("工作区域");
                    fieldValue.add(domainCityJsonStr);
                }
            } catch (Exception e) {
                DebugLog.logWarning("LifeContentActivity", "address e", e.getMessage());
            }

            // 所属行业
            String industry = LifeTidUtils.getLabelsByTids(getFieldStr(detailJson, "industry"));
            if(!isBlank(industry)) {
                fieldSet.add("所属行业");
                fieldValue.add(industry);
            }

            // 签证要求
            String visa = LifeTidUtils.getLabelsByTids(getFieldStr(detailJson, "visa"));
            if(!isBlank(visa)) {
                fieldSet.add("签证要求");
                fieldValue.add(visa);
            }

            // 每行两列，数量为奇数时补一个空项
            if(fieldSet.size() % 2 == 1) {
                fieldSet.add("");
                fieldValue.add("");
            }

            // Same two-column layout as above; for example nine job fields are padded to ten and
            // give five rows.
            for(int i = 0; i < fieldSet.size() ; i = i + 2) {
                ViewGroup layout = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.life_content_item, null);
                contentContainer.addView(layout);
                TextView firstLabel = layout.findViewById(R.id.first_label);
                TextView firstText = layout.findViewById(R.id.first_text);
                TextView secondLabel = layout.findViewById(R.id.second_label);
                TextView secondText = layout.findViewById(R.id.second_text);

                firstLabel.setText(fieldSet.get(i));
                secondLabel.setText(fieldSet.get(i + 1));
                firstText.setText(fieldValue.get(i));
                secondText.setText(fieldValue.get(i + 1));
            }
        } else if(categoryId == 172) {
            try {
                // The car branch runs in one try block, so a failed cast of lifeInfo or any other
                // exception here skips all car rows after the point of failure.
                setTextOrEmpty(R.id.car_trade_source, LifeTidUtils.getLabelsByTids(((LifeCarInfoBean)lifeInfo).getSource()));

                List<String> fieldSet = new ArrayList<>();
                List<String> fieldValue = new ArrayList<>();

                // 购车年份
                String nianfen = getFieldStr(detailJson, "nianfen");
                if(!isBlank(nianfen)) {
                    fieldSet.add("购车年份");
                    fieldValue.add(nianfen);
                }

                try {
                    // 以详情中的 global_placa 为键取地区名
                    String domainCityJsonStr = MainActivity.domainCityJson.getJSONObject("" + AppSettings.currentThemeId).getString(getFieldStr(detailJson, "global_placa"));

                    // Here the detail's own global_placa value is used as the key inside the
                    // current city's object, and 交易地区 is added only when that lookup gives
                    // non-blank text.
                    if(!isBlank(domainCityJsonStr)) {
                        fieldSet.add("交易地区");
                        fieldValue.add(domainCityJsonStr);
                    }
                } catch (Exception e) {
                    DebugLog.logWarning("LifeContentActivity", "global_placa e", e.getMessage());
                }

                // 变速箱
                String gearbox = LifeTidUtils.getLabelsByTids(getFieldStr(detailJson, "gearbox"));
                if(!isBlank(gearbox)) {
                    fieldSet.add("变速箱");
                    fieldValue.add(gearbox);
                }

                // 里程
                String mileage = getFieldStr(detailJson, "mileage");
                if(!isBlank(mileage)) {
                    fieldSet.add("里程");
                    fieldValue.add(mileage);
                }

                // 每行两列，数量为奇数时补一个空项
                if(fieldSet.size() % 2 == 1) {
                    fieldSet.add("");
                    fieldValue.add("");
                }

                // Same padding and pairing as the other branches, with up to four car fields,
                // giving at most two rows.
                for(int i = 0; i < fieldSet.size() ; i = i + 2) {
                    ViewGroup layout = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.life_content_item, null);
                    contentContainer.addView(layout);
                    TextView firstLabel = layout.findViewById(R.id.first_label);
                    TextView firstText = layout.findViewById(R.id.first_text);
                    TextView secondLabel = layout.findViewById(R.id.second_label);
                    TextView secondText = layout.findViewById(R.id.second_text);

                    firstLabel.setText(fieldSet.get(i));
                    secondLabel.setText(fieldSet.get(i + 1));
                    firstText.setText(fieldValue.get(i));
                    secondText.setText(fieldValue.get(i + 1));
                }

            } catch (Exception e) {
                DebugLog.logWarning("LifeContentActivity", "TidUtils.CARS e", e.getMessage());
            }


        }

        // Always loads the put_avatar URL into user_avatar, whatever categoryId is.
        ImageView userAvatar = findViewById(R.id.user_avatar);
        GlideHelper.with(this)
                .load(memberPhoto)
                .placeholder(R.drawable.default_avatar)
                .error(R.drawable.default_avatar)
                .transform(new CircleTransform(this))
                .into(userAvatar);

        // A blank contact hides the whole user_info block rather than showing an empty name.
        if(!isBlank(contact)) {
            setTextOrEmpty(R.id.tv_person, contact);
        } else {
            findViewById(R.id.user_info).setVisibility(View.GONE);
        }

        if(!isBlank(cityText)) {

        } else if(!isBlank(cityName)) {

        }

        // Runs last, after the listing views and the category rows are in place.
        initUserInfo();
    }

    /**
     * Appends one full-width image, 316dp tall with a 5dp top margin, cropped to fill, to
     * detailPicsLayout, so pictures show in the order of the calls. The same placeholder drawable
     * is passed twice to the GlideHelper chain.
     */
    private void addPhoto(String photoUrl) {
        ImageView view = new ImageView(LifeContentActivity.this);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, BaseUtils.dpToPx(LifeContentActivity.this, 316));
        params.topMargin = BaseUtils.dpToPx(LifeContentActivity.this, 5);
        view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        view.setLayoutParams(params);
        GlideHelper.with(LifeContentActivity.this).load(photoUrl).placeholder(R.drawable.icon_big_place_holder).error(R.drawable.icon_big_place_holder).into(view);
        detailPicsLayout.addView(view);
    }

    /**
     * Treats null, empty, whitespace-only text and the literal word "null" after trimming as
     * blank. For example, " null " gives true and " a " gives false.
     */
    private boolean isBlank(String text) {
        if (text == null) {
            return true;
        }
        String trimmed = text.trim();
        if (trimmed.equals("") || trimmed.equals("null")) {
            return true;
        }
        return false;
    }

    /**
     * Throws if the root key or "info" is missing, and the exception reaches the caller's error
     * path. Ad fields keep their earlier values when a response leaves them out.
     */
    private void parseDetail(String json) throws Exception {
        Gson gson = new Gson();
        JSONObject responseData;
        items.clear();
        // Push payloads nest the detail under "pushinfo" and normal responses nest it under
        // "data".
        if (fromAvosPush) {
            responseData = new JSONObject(json).getJSONObject("pushinfo");
        } else {
            responseData = new JSONObject(json).getJSONObject("data");
            // Records the listing in FavoriteRepository with its id, classify, title and first
            // photo, or the text "null" when there are no photos. Any missing field or number
            // format error skips only this save.
            try {
                FavoriteStore.getInstance(LifeContentActivity.this).addRecord(Long.parseLong(responseData.getJSONObject("info").getString("_id")), Integer.parseInt(responseData.getJSONObject("info").getString("classify")), "", responseData.getJSONObject("info").getString("title"), "0", responseData.getJSONObject("info").getJSONArray("photo").length() > 0 ? responseData.getJSONObject("info").getJSONArray("photo").getString(0) : "null");
            } catch (Exception e) {
            }

        }
        JSONObject adJson;
        Type adBeanType;
        if (responseData.has("ads_detail")) {
            adJson = responseData.getJSONObject("ads_detail");
            adBeanType = new TypeToken<GuideAdBean>() {
            }.getType();
            guideAd = (GuideAdBean) new Gson().fromJson(adJson.toString(), adBeanType);
            DebugLog.logMessage("LifeContentActivity", "adbean  id" + guideAd.get_id());
        }
        if (responseData.has("popads")) {
            // An empty popads value shows up as the text "[]", and calling getJSONObject on it
            // would throw, so that case is skipped.
            if (!responseData.get("popads").toString().equals("[]")) {
                adJson = responseData.getJSONObject("popads");
                adBeanType = new TypeToken<GuideAdBean>() {
                }.getType();
                popupAd = (GuideAdBean) new Gson().fromJson(adJson.toString(), adBeanType);
                DebugLog.logMessage("LifeContentActivity", "adbean  id" + popupAd.get_id());
            }

        }
        if (responseData.has("ads")) {
            adList = responseData.getJSONArray("ads");
        }
        Type detailInfoType = null;
        Type listItemType = null;

        // Maps the category id to a detail bean type and a recommend-list type. For example, 172
        // gives LifeCarInfoBean and List<LifeListCarsBean>. If no id matches and isYellowPage is
        // false, both types stay null.
        if (categoryId == 163) {
            detailInfoType = new TypeToken<LifeRentInfoBean>() {
            }.getType();
            listItemType = new TypeToken<List<LifeListRentBean>>() {
            }.getType();
        } else if (categoryId == 164) {
            detailInfoType = new TypeToken<LifeForRentInfoBean>() {
            }.getType();
            listItemType = new TypeToken<List<LifeListForRentBean>>() {
            }.getType();
        } else if (categoryId == 167) {
            detailInfoType = new TypeToken<LifeJobInfoBean>() {
            }.getType();
            listItemType = new TypeToken<List<LifeListJobBean>>() {
            }.getType();
        } else if (categoryId == 281) {
            detailInfoType = new TypeToken<LifeBusiInfoBean>() {
            }.getType();
            listItemType = new TypeToken<List<LifeListBusiBean>>() {
            }.getType();
        } else if (categoryId == 171) {
            detailInfoType = new TypeToken<LifeMarketInfoBean>() {
            }.getType();
            listItemType = new TypeToken<List<LifeListMarketBean>>() {
            }.getType();
        } else if (categoryId == 172) {
            detailInfoType = new TypeToken<LifeCarInfoBean>() {
            }.getType();
            listItemType = new TypeToken<List<LifeListCarsBean>>() {
            }.getType();
        } else if (categoryId == 173) {
            detailInfoType = new TypeToken<LifeBookInfoBean>() {
            }.getType();
            listItemType = new TypeToken<List<LifeListBookBean>>() {
            }.getType();
        } else if (categoryId == 177) {
            detailInfoType = new TypeToken<LifeDatingInfoBean>() {
            }.getType();
            listItemType = new TypeToken<List<LifeListDatingBean>>() {
            }.getType();
        } else if (isYellowPage) {
            detailInfoType = new TypeToken<YellowInfoBean>() {
            }.getType();
            listItemType = new TypeToken<List<YellowListBean>>() {
            }.getType();
        }
        // "info" is required; getJSONObject throws when it is absent and ends the parse.
        detailJson = responseData.getJSONObject("info");
        photoPaths.clear();
        try {
            // Photos are optional; any failure here is swallowed and leaves photoPaths empty.
            JSONArray photoArray = detailJson.getJSONArray("photo");
            if (photoArray != null && photoArray.length() > 0) {
                photoPaths.clear();
                Type photoListType = new TypeToken<List<String>>() {
                }.getType();
                photoPaths = (List) new Gson().fromJson(photoArray.toString(), photoListType);
            }
        } catch (Exception e) {
        }
        // The cast requires every selected detail bean type to be a LifeDetailInfo.
        lifeInfo = (LifeDetailInfo) gson.fromJson(detailJson.toString(), detailInfoType);
        // The string "0" means not collected, and any other value counts as collected.
        isCollected = !lifeInfo.getIskeep().equals("0");
        favoriteIcon2.setSelected(isCollected);
        favoriteButton.setSelected(isCollected);
        if (responseData.has("authorInfo")) {
            userJson = responseData.getJSONObject("authorInfo");
        }
        // Yellow pages have no recommend rows, so items stays empty for them.
        if (!isYellowPage) {
            HttpDataUtils.addPushRows(items, json, "recommend", listItemType, "LifeContentActivity", fromAvosPush);
        }
    }

    /**
     * Sends a new top-level comment, but the check is on the content argument while the text sent
     * is the popup's current content. The popup is closed as soon as the request starts; empty
     * content only shows a toast.
     */
    private void submitMessageWithCaptcha(String content, boolean attach, String captcha) {
        if (!TextUtils.isEmpty(content)) {
            postReply(commentPopup.getContent(), captcha);
            commentPopup.dismiss();
        } else {
            Toast.makeText(this, "内容为空", android.widget.Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Sends a reply. Unlike a top-level comment, it needs a valid login, and without one a login
     * confirmation dialog opens and nothing is sent.
     */
    private void submitCommentWithCaptcha(String content, boolean attach, String captcha) {
        if (!TextUtils.isEmpty(content)) {
            if (BaseUtils.refreshLoginState(this)) {
                postComment(cacheSettings.getContent(), captcha);
                cacheSettings.dismiss();
            } else {
                new LoginConfirmDialog(this, R.style.MediaTodayDialog).show();
            }
        } else {
            Toast.makeText(this, "内容为空", android.widget.Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Goes back unless the activity is already finishing or destroyed, so onBackPressed is never
     * called on a dead activity; the tick value is ignored.
     */
    private void finishOnSubscribe(Long tick) throws Exception {
        if (!isFinishing() && !isDestroyed()) {
            onBackPressed();
        }
    }

    /**
     * Same guard as finishOnSubscribe; it also ignores its argument.
     */
    private void finishOnError(Long tick) throws Exception {
        if (!isFinishing() && !isDestroyed()) {
            onBackPressed();
        }
    }

    /**
     * Asks for two ads for the "yellowpage" sid or for the numeric category id. The "data" object,
     * which is null when absent, is dispatched as code 376.
     */
    private void loadAds() {
        String adSid;
        if (isYellowPage) {
            adSid = "yellowpage";
        } else {
            adSid = categoryId + "";
        }
        Map<String,String> parameters=new HashMap<>();
        parameters.put("sid",adSid);
        parameters.put("num","2");
        parameters.put("token",UserSession.token);
        parameters.put("sbID",BaseUtils.loadClientId(LifeContentActivity.this));
        // This subscriber is built without a context, unlike most of the other calls here.
        dataManager.fetchNodeSection(parameters).observeOn(AndroidSchedulers.mainThread()).subscribe(new ErrorToastSubscriber<JSONObject>() {
            @Override
            protected void active(JSONObject object) {
                Message message = new Message();
                message.what = 376;
                message.obj = object.optJSONObject("data");
                dispatchMessage(message);
            }
        });
    }

    /**
     * Calls fetchTopPosts with this item's id and with "yellowpage" or lifeType as the type, then
     * dispatches the response's "msg" string as code 153.
     */
    private void loadMailBindStatus() {
        String endpoint;
        if (isYellowPage) {
            endpoint = "yellowpage";
        } else {
            endpoint = lifeType;
        }
        Map<String,String> requestParams=new HashMap<>();
        requestParams.put("token",UserSession.token);
        requestParams.put("sbID",BaseUtils.loadClientId(LifeContentActivity.this));
        requestParams.put("type",endpoint);
        requestParams.put("id",itemId);
        dataManager.fetchTopPosts(requestParams).observeOn(AndroidSchedulers.mainThread()).subscribe(new ErrorToastSubscriber<JSONObject>(this) {
            @Override
            protected void active(JSONObject object) {
                Message message = new Message();
                message.obj = object.optString("msg");
                message.what = 153;
                dispatchMessage(message);
            }
        });
    }

    /**
     * Posts a reply to comments[replyPosition], sending that comment's _iid as both pid and cid.
     * On success it updates the local model at once: if there are no children, the list is created
     * or cleared, this reply becomes the only child and rpnums becomes "1". Otherwise the reply
     * goes in at index 0 and rpnums goes up, for example "4" to "5". Code 0x1000 is then
     * dispatched, or 387 if updating the model throws.
     */
    private void postComment(String subject, String captchaResponse) {
        if (replyPosition == -1) {
            return;
        }
        final CommentBean originalComment = comments.get(replyPosition);
        String commentId = originalComment.get_iid();
        Map params=new HashMap();
        params.put("token", UserSession.token);
        params.put("nid", itemId);
        params.put("uname", UserSession.currentUser.getNickyname());
        params.put("pid", commentId);
        params.put("cid", commentId);
        params.put("subject", subject);
        params.put("ip", BaseUtils.getConfigValue(LifeContentActivity.this));
        params.put("device", BaseUtils.getDeviceModel());
        params.put("lat", BaseUtils.getLatitude() + "");
        params.put("lng", BaseUtils.getLongitude() + "");
        params.put("h-captcha-response", captchaResponse);
        new CommentRepository().postComment(params, "bread").observeOn(AndroidSchedulers.mainThread()).subscribe(new ErrorToastSubscriber<JSONObject>(this, getDestroyPresenter()) {
            @Override
            protected void active(JSONObject object) {
                try {
                    Gson parser = new Gson();
                    DebugLog.logWarning("LifeContentActivity", "发布评论成功 resultData 1111", object.toString());
                    if (originalComment.getChlids() == null || originalComment.getChlids().isEmpty()) {
                        if (originalComment.getChlids() == null) {
                            ArrayList<CommentBean.ChlidsEntity> entityList = new ArrayList<>();
                            originalComment.setChlids(entityList);
                        }
                        originalComment.getChlids().clear();
                        CommentBean.ChlidsEntity reply = new CommentBean.ChlidsEntity();
                        reply.setSubject(subject);
                        reply.setName(UserSession.currentUser.getNickyname());
                        originalComment.getChlids().add(reply);
                        originalComment.setRpnums("1");
                    } else {
                        CommentBean.ChlidsEntity reply = new CommentBean.ChlidsEntity();
                        reply.setSubject(subject);
                        reply.setName(UserSession.currentUser.getNickyname());
                        originalComment.getChlids().add(0, reply);
                        try {
                            // If rpnums cannot be parsed, the count is left unchanged and only a
                            // log entry is written; the reply is still inserted.
                            String count = (Integer.parseInt(originalComment.getRpnums()) + 1) + "";
                            originalComment.setRpnums(count);
                        } catch (Exception e) {
                            DebugLog.logMessage("LifeContentActivity", "rpnums error");
                        }
                    }
                    Message msg = new Message();
                    msg.what = 0x1000;
                    dispatchMessage(msg);
                } catch (Exception e) {
                    dispatchMessage(NetworkRequest.createMessage(387));
                    DebugLog.logWarning("LifeContentActivity", "发布评论失败 e", e.getMessage());
                }
            }
        });
    }

    /**
     * Marks the session as bound before it chains to loadMailBindStatus. A ResultException means
     * the server gave a business error and opens the bind-email dialog; any other error shows a
     * toast.
     */
    private void checkMailBind() {
        new UserRepository2().mailSuccess().observeOn(AndroidSchedulers.mainThread()).subscribe(new ErrorToastSubscriber<String>(LifeContentActivity.this, getDestroyPresenter()) {
            @Override
            protected void active(String response) {
                UserSession.markBound(LifeContentActivity.this);
                loadMailBindStatus();
            }

            @Override
            public void onError(Throwable e) {
                if (e instanceof ResultException) {
                    showBindEmailDialog();
                } else {
                    Toast.makeText(LifeContentActivity.this, "获取邮箱绑定状态失败", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * Requests the Google Geocoding API and takes only the first result's geometry.location,
     * dispatched as code 768. An empty results array, a parse failure and a network error all
     * dispatch 1024 with no payload.
     */
    private void geocodeAddress(String address) {
        String requestUrl = geocodeUrl + address;
        NetworkRequest client = new NetworkRequest(this, NetworkRequest.HttpMethod.GET, requestUrl);
        client.setStringCallback(new NetworkRequest.StringCallback() {

            @Override
            public void onProgress(double progressPercentage) {
            }

            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject root = new JSONObject(response);
                    JSONObject location = root.getJSONArray("results").getJSONObject(0).getJSONObject("geometry").getJSONObject("location");
                    Message message = new Message();
                    message.what = 768;
                    message.obj = location;
                    dispatchMessage(message);
                } catch (Exception e) {
                    Message message = new Message();
                    message.what = 1024;
                    dispatchMessage(message);
                    DebugLog.logWarning("LifeContentActivity", "获取经纬度 e", e.getMessage());
                }
            }

            @Override
            public void onError() {
                Message message = new Message();
                message.what = 1024;
                dispatchMessage(message);
            }
        });
        client.get(null);
    }

    /**
     * The push path reads the cached content at the push's URL and also sends a push-click
     * report; the normal path builds request parameters and fetches the detail. Each JSON string
     * is passed to parseDetail.
     */
    private void loadDetailData() {
        Flowable<String> loadAction;
        if (fromAvosPush) {
            loadAction = ContentCache.getInstance().load(pushTargetUrl, this);
            loadUserCatalog();
        } else {
            Map<String,String> param=buildRequestParams();
            loadAction = dataManager.fetchDetail(param, isYellowPage);
        }
        loadAction.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).doOnNext(json -> parseDetail(json)).subscribe(new ErrorToastSubscriber<String>(this, getDestroyPresenter()) {
            @Override
            public void onError(Throwable t) {
                // A ResultException carries a message from the server, which is shown in a tips
                // dialog; any other failure dispatches code 387.
                if (t instanceof ResultException) {
                    showTipsDialog(t.getMessage());
                } else {
                    dispatchMessage(NetworkRequest.createMessage(387));
                }
            }

            @Override
            protected void active(String response) {
                // Code 375 is dispatched only when parsing produced a detail bean, but code 374
                // below is always dispatched after it.
                if (lifeInfo != null) {
                    Message message = NetworkRequest.createMessage(375);
                    dispatchMessage(message);
                }
                // Rent listings (163) skip parseComments with "comment".
                if (categoryId != 163) {
                    parseComments(response, "comment");
                }
                Message message = NetworkRequest.createMessage(374);
                dispatchMessage(message);
            }
        });
    }

    /**
     * Posts a new top-level comment for this item. The uname is sent as an empty string when the
     * nickname is blank under isBlank. On success the "data" object is turned into a CommentBean
     * and dispatched as code 0x77; a parse failure is only logged.
     */
    private void postReply(String subject, String captchaResponse) {
        String displayName;
        String nickyname = UserSession.currentUser.getNickyname();
        if (isBlank(nickyname)) {
            displayName = "";
        } else {
            displayName = nickyname;
        }
        Map<String,String> params=new HashMap<>();
        params.put("token", UserSession.token);
        params.put("sbID", BaseUtils.loadClientId(LifeContentActivity.this));
        params.put("nid", itemId);
        params.put("uname", displayName);
        params.put("type", lifeType);
        params.put("subject", subject);
        params.put("ip", BaseUtils.getConfigValue(LifeContentActivity.this));
        params.put("device", BaseUtils.getDeviceModel());
        params.put("lat", BaseUtils.getLatitude() + "");
        params.put("lng", BaseUtils.getLongitude() + "");
        params.put("h-captcha-response", captchaResponse);
        new CommentRepository().postComment(params, "bread").observeOn(AndroidSchedulers.mainThread()).subscribe(new ErrorToastSubscriber<JSONObject>(this, getDestroyPresenter()) {
            @Override
            protected void active(JSONObject object) {
                try {
                    Gson parser = new Gson();
                    JSONObject payload = object.getJSONObject("data");
                    DebugLog.logWarning("LifeContentActivity", "发布评论成功 data beanJson", payload.toString());
                    Type entityType = new TypeToken<CommentBean>() {
                    }.getType();
                    CommentBean newComment = parser.fromJson(payload.toString(), entityType);
                    // When the server returns no name, the name and avatar are taken from the
                    // current session so that the new comment can still be shown.
                    if (isBlank(newComment.getName())) {
                        newComment.setName(UserSession.currentUser.getNickyname());
                        newComment.setAvatar(UserSession.getPhotoPath());
                    }
                    Message msg = new Message();
                    msg.obj = newComment;
                    msg.what = 0x77;
                    dispatchMessage(msg);
                } catch (Exception e) {
                    DebugLog.logWarning("LifeContentActivity", "发布评论失败 e", e.getMessage());
                }
            }

            @Override
            public void onError(Throwable t) {
                // Server-side rejections show their message as a toast; other errors dispatch code
                // 387.
                if (t instanceof ResultException) {
                    Toast.makeText(LifeContentActivity.this, t.getMessage(), Toast.LENGTH_SHORT).show();
                } else {
                    Message message = NetworkRequest.createMessage(387);
                    dispatchMessage(message);
                }
            }
        });
    }

    /**
     * Sends a push-click report with the push's id.
     */
    private void loadUserCatalog() {
        lifeRepository.reportPushClick(pushNotificationId);
    }

    /**
     * Sends a share-click report for this item with the category id and the current city id from
     * AppSettings.
     */
    private void loadListItems() {
        Map<String,String> params=new HashMap<>();
        params.put("token", UserSession.token);
        params.put("sbID", BaseUtils.loadClientId(LifeContentActivity.this));
        params.put("catid", categoryId + "");
        params.put("id",itemId);
        params.put("domain_id", AppSettings.currentThemeId + "");
        lifeRepository.reportShareClick(params);
    }

    /**
     * Sends a share-topic report that carries only the token and the device id.
     */
    private void loadAdConfig() {
        Map<String,String> params=new HashMap<>();
        params.put("token", UserSession.token);
        params.put("sbID", BaseUtils.loadClientId(this));
        lifeRepository.reportShareTopic(params);
    }

    /**
     * Fetches the profile for the given uid and dispatches the UidUserBean as code 377; errors are
     * left to the subscriber's default handling.
     */
    private void loadUserProfile(String uid) {
        Map<String,String> params=new HashMap<>();
        params.put("uid", uid);
        params.put("token", UserSession.token);
        params.put("sbID", BaseUtils.loadClientId(LifeContentActivity.this));
        new LoginRepository().fetchUserInfo(params).observeOn(AndroidSchedulers.mainThread()).subscribe(new ErrorToastSubscriber<UidUserBean>() {

            @Override
            protected void active(UidUserBean object) {
                Message message = new Message();
                message.what = 377;
                message.obj = object;
                dispatchMessage(message);
            }
        });
    }

    /**
     * Asks the server for the post's status using the session token, device id, item id and a
     * type. A yellow-page post always sends "yellowpage" as the type, whatever lifeType holds. The
     * status parameter is fixed at "-1".
     */
    private void fetchLifeDetail() {
        String topic = isYellowPage ? "yellowpage" : lifeType;
        Map<String, String> map = new HashMap<>();
        map.put("token", UserSession.token);
        map.put("sbID", BaseUtils.loadClientId(this));
        map.put("id", itemId);
        map.put("type", topic);
        map.put("status", "-1");
        dataManager.deleteTopic(map)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ErrorToastSubscriber<JSONObject>(this, getDestroyPresenter()) {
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
        map.put("sbID", BaseUtils.loadClientId(this));
        map.put("nid", itemId);
        map.put("type", topic);
        // Both selections are flipped before the request is sent, so the UI changes immediately
        // rather than waiting for the server.
        favoriteIcon.setSelected(!favoriteIcon.isSelected());
        favoriteButton.setSelected(!favoriteButton.isSelected());
        lifeRepository.keepUserAdd(map, this)
                .subscribe(new ErrorToastSubscriber<JSONObject>(this) {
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
        // is LifeTidUtils.getCategoryKey(163).
        if (isBlank(lifeType)) {
            lifeType = LifeTidUtils.getCategoryKey(categoryId);
        }
        flagValue = getIntent().getExtras().getString("life_position_flag");
        isYellowPage = getIntent().getExtras().getBoolean("from_yellow_page");
        // The type overrides the flag. For example, life_type "yellowpage" with from_yellow_page
        // false still sets isYellowPage to true, so later requests send type "yellowpage".
        if (lifeType.equals("yellowpage")) {
            isYellowPage = true;
        }
        DebugLog.logEvent("LifeContentActivity", "init mTid", "" + categoryId, "_id", "" + itemId, "lifetype", lifeType); // 打印出相关的Log
        backToList = getIntent().getExtras().getBoolean("fromPublish");
        isFromHistory = getIntent().getExtras().getBoolean("fromHistory");
        // 推送数据分析
        if (fromAvosPush) {
            try {
                UserUtils.sendEvent("打开推送", "帖子推送", title);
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
            UserUtils.sendEvent(sectionName, title, itemId);
        } catch (Exception e) {
            DebugLog.logMessage("LifeContentActivity", "生活详情页统计出错");
        }
        // Runs last, after every intent extra has been read.
        checkCollected();
    }

    /**
     * Builds the type from the post's "classify" value. "282" maps to "takeaway"; any other value
     * is parsed as an int and passed to LifeTidUtils.getCategoryKey. For example, "164" gives
     * getCategoryKey(164). A non-numeric classify throws NumberFormatException before any request
     * is made. Both detailJson and lifeInfo must already be loaded.
     */
    private void changeStatus(final String status) {
        String paramsLifeType = "";
        if (detailJson.optString("classify").equals("282")) {
            paramsLifeType = "takeaway";
        } else {
            paramsLifeType = LifeTidUtils.getCategoryKey(Integer.parseInt(detailJson.optString("classify")));
        }
        Map map = new HashMap();
        map.put("domain_id", AppSettings.currentThemeId + "");
        map.put("id", lifeInfo.get_id());
        map.put("type", paramsLifeType);
        map.put("status", status);
        Map head = new HashMap();
        head.put("sbID", BaseUtils.loadClientId(this));
        head.put("version", "202211263");
        head.put("sbtype", "2");
        head.put("token", UserSession.token);
        // The progress bar shown here is hidden on both success and error, so a failed request
        // never leaves it on screen.
        showProgressBar(false, true, "");
        dataManager.deleteUserTopic(map)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ErrorToastSubscriber<JSONObject>() {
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
            json.put("当前城市", LifeTidUtils.getCityNameByCode(AppSettings.currentThemeId));
            json.put("标题", title);
            json.put("板块", isYellowPage ? "黄页" : "生活");
            json.put("分类", categoryName);
            UserUtils.trackEvent(this, "点击交谈", json);
        } catch (Exception e) {
            DebugLog.logWarning("LifeContentActivity", "recordEvent e", e.getMessage());
        }
        // An empty author id or "0" counts as anonymous. In that case the user gets a toast and
        // nothing else happens, not even the login check.
        if (TextUtils.isEmpty(authorId) || authorId.equals("0")) {
            Toast.makeText(this, "对方为匿名用户，不可直接交谈", Toast.LENGTH_SHORT).show();
            return;
        }
        if (BaseUtils.refreshLoginState(this)) {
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
                UserUtils.sendEvent("私信", title, itemId);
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
        BaseUtils.startActivityWithAnim(this, intent);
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
        // Width and height of MATCH_PARENT make the dialog cover the screen.
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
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
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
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
        commentPopup.showAtLocation((View) findViewById(R.id.app_toolbar), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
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
        BaseUtils.startActivityWithAnim(LifeContentActivity.this, intent);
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
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        dialog.getWindow().setAttributes(layoutParams);
        dialog.setCancelable(false);
        // The image loads asynchronously after the dialog is built, so the placeholder shows until
        // the bitmap arrives.
        GlideHelper.with(this)
                .asBitmap()
                .load(popupAd.getPhotoUrl())
                .placeholder(R.drawable.base_load_default_img)
                .error(R.drawable.base_load_default_img)
                .into(new SimpleTarget<Bitmap>() {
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
                BaseUtils.startActivityWithAnim(LifeContentActivity.this, intent);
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
                UserUtils.sendEvent("短信", title, itemId);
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

    /**
     * ListView部分的广告视图
     */
    private void addAdView(final AdBean ad, LinearLayout listAdsContainer) {
        // A missing ad or container leaves the container untouched, so any previously shown ad
        // stays in place.
        if (ad == null || listAdsContainer == null) {
            return;
        }
        // Clearing first means a repeated call replaces the old ad instead of stacking a second
        // divider and ad below it.
        listAdsContainer.removeAllViews();
        View adsView = null;
        String showType = ad.getShowtype();
        View divider = new View(this);
        divider.setBackgroundColor(getResources().getColor(R.color.divider_line));
        // An 8dp-high strip in the divider colour, added above the ad view at the end of the
        // method.
        divider.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, BaseUtils.dpToPx(this, 8.0F)));
        // "5096" inflates the small-thumbnail layout, which uses the first photo only. "5097"
        // inflates the big-thumbnail layout, which uses one full-width image or a row of up to
        // three.
        if (showType.equals("5096")) { // 小缩略图
            adsView = LayoutInflater.from(this).inflate(R.layout.item_list_ads_small_thumbnail_life, listAdsContainer, false);

            TextView adsDate = (TextView) adsView.findViewById(R.id.ads_date);

            ImageView moduleLeftThumbNailPic = (ImageView) adsView.findViewById(R.id.imageAds);
            TextView homepageTitleText = (TextView) adsView.findViewById(R.id.ads_title);
            TextView commentNum = (TextView) adsView.findViewById(R.id.ads_source);

            adjustItemSize(moduleLeftThumbNailPic);
            GlideHelper.with(LifeContentActivity.this).load(ad.getPhoto().get(0))
                    .placeholder(R.drawable.base_load_default_img)
                    .error(R.drawable.base_load_default_img).centerCrop()
                    .into(moduleLeftThumbNailPic);
            homepageTitleText.setText(ad.getTitle());
            // When the ad has no investor name, the source label falls back to "资讯".
            commentNum.setText(!TextUtils.isEmpty(ad.getInvestor()) ? ad.getInvestor() : "资讯");
            String comm_nums = ad.getComm_nums();
            // The comment count is blanked when it is missing or exactly "0". Otherwise it shows
            // as the count followed by "评论", e.g. "12评论".
            if (TextUtils.isEmpty(comm_nums) || comm_nums.equals("0")) {
                adsDate.setText("");
            } else {
                adsDate.setText(comm_nums + "评论");
            }
        } else if (showType.equals("5097")) { // 大缩略图
            adsView = LayoutInflater.from(this).inflate(R.layout.item_list_ads_big_thumbnail, listAdsContainer, false);

            ImageView moduleLeftThumbNailPic = (ImageView) adsView.findViewById(R.id.imageAds);
            TextView homepageTitleText = (TextView) adsView.findViewById(R.id.ads_title);
            final LinearLayout llAds = (LinearLayout) adsView.findViewById(R.id.llAds);
            ImageView ads_image_1 = (ImageView) adsView.findViewById(R.id.news_item_image);
            ImageView ads_image_2 = (ImageView) adsView.findViewById(R.id.news_item_image_2);
            ImageView ads_image_3 = (ImageView) adsView.findViewById(R.id.news_item_image_3);

            // 静态的高度需要从服务器端获取图片的宽高计算得出
            if (ad.getPhoto().size() == 1) {
                // Default height keeps an 84:300 ratio to the usable width. For example, a 1080px
                // screen at density 3 loses 72px to the 24dp margin, giving 1008 * 84 / 300 =
                // 282px in integer division.
                int ad_page_imgHeight = (getResources().getDisplayMetrics().widthPixels - BaseUtils.dpToPx(this, 24.0F)) * 84 / 300;
                ViewGroup.LayoutParams params = moduleLeftThumbNailPic.getLayoutParams();
                params.height = ad_page_imgHeight;
                params.width = getResources().getDisplayMetrics().widthPixels - BaseUtils.dpToPx(this, 24.0F);
                moduleLeftThumbNailPic.setLayoutParams(params);
                // When the ad supplies both sizes, they replace the 84:300 default. Both must
                // parse as integers. A width of 0 keeps the default so the division cannot fail.
                // For example, width 600 and height 200 on a 1008px usable width give 1008 * 200 /
                // 600 = 336px.
                if (!BaseUtils.isEmptyOrNull(ad.getWidth())
                        && !BaseUtils.isEmptyOrNull(ad.getHeight())) {
                    int width = Integer.parseInt(ad.getWidth());
                    int height = Integer.parseInt(ad.getHeight());
                    if (width != 0) {
                        int ad_page_img_Height = (getResources().getDisplayMetrics().widthPixels - BaseUtils
                                                                                         .dpToPx(this, 24.0F)) * height / width;
                        ViewGroup.LayoutParams paramsdownLoad = moduleLeftThumbNailPic.getLayoutParams();
                        paramsdownLoad.height = ad_page_img_Height;
                        paramsdownLoad.width = getResources().getDisplayMetrics().widthPixels - BaseUtils
                                                                                      .dpToPx(this, 24.0F);
                        moduleLeftThumbNailPic.setLayoutParams(paramsdownLoad);
                    }
                }
                moduleLeftThumbNailPic.setVisibility(View.VISIBLE);
                llAds.setVisibility(View.GONE);
                GlideHelper.with(LifeContentActivity.this)
                        .load(ImageLoader.getGlideUrl(LifeContentActivity.this, ad.getPhoto().get(0)))
                        .placeholder(R.drawable.base_load_default_list_banner)
                        .error(R.drawable.base_load_default_list_banner)
                        .fitCenter()
                        .dontAnimate()
                        .into(moduleLeftThumbNailPic);
            } else {
                moduleLeftThumbNailPic.setVisibility(View.GONE);
                llAds.setVisibility(View.VISIBLE);
                adjustItemSize(ads_image_1);
                adjustItemSize(ads_image_2);
                adjustItemSize(ads_image_3);
                GlideHelper.with(LifeContentActivity.this)
                        .load(ImageLoader.getGlideUrl(LifeContentActivity.this, ad.getPhoto().get(0)))
                        .placeholder(R.drawable.base_load_default_list_banner)
                        .error(R.drawable.base_load_default_list_banner)
                        .centerCrop()
                        .dontAnimate()
                        .into(ads_image_1);
                GlideHelper.with(LifeContentActivity.this)
                        .load(ImageLoader.getGlideUrl(LifeContentActivity.this, ad.getPhoto().get(1)))
                        .placeholder(R.drawable.base_load_default_list_banner)
                        .error(R.drawable.base_load_default_list_banner)
                        .centerCrop()
                        .dontAnimate()
                        .into(ads_image_2);
                if (ad.getPhoto().size() > 2) {
                    GlideHelper.with(LifeContentActivity.this)
                            .load(ImageLoader.getGlideUrl(LifeContentActivity.this, ad.getPhoto().get(2)))
                            .placeholder(R.drawable.base_load_default_list_banner)
                            .error(R.drawable.base_load_default_list_banner)
                            .centerCrop()
                            .dontAnimate()
                            .into(ads_image_3);
                } else {
                    // INVISIBLE rather than GONE keeps the third slot's space, so two images keep
                    // the same size and position as in a three-image row.
                    ads_image_3.setVisibility(View.INVISIBLE);
                }
            }
            String invertSourceText = !TextUtils.isEmpty(ad.getInvestor()) ? ad.getInvestor() : "资讯";// 广告投放
            // 来源
            TextView adsSource = (TextView) adsView.findViewById(R.id.ads_fixText1);

            // 评论数
            TextView commentNum = (TextView) adsView.findViewById(R.id.tv_comment_num);
            adsSource.setText(invertSourceText);
            // comm_nums must be numeric here, because it goes through Integer.parseInt. The count
            // is shown only when it is non-zero.
            if (!TextUtils.isEmpty(ad.getComm_nums())
                    && Integer.parseInt(ad.getComm_nums()) != 0) {
                commentNum.setText(ad.getComm_nums() + " 评论");
                commentNum.setVisibility(View.VISIBLE);
            } else {
                commentNum.setVisibility(View.GONE);
            }

            if (TextUtils.isEmpty(ad.getTitle())) {
                homepageTitleText.setVisibility(View.GONE);
            } else {
                homepageTitleText.setVisibility(View.VISIBLE);
                homepageTitleText.setText(ad.getTitle());
            }
        }
        // A click first logs an analytics event with the ad id and a fixed channel label. It then
        // opens the ad with a key built from the current category's key plus "_detail".
        adsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 广告点击统计
                Bundle bundleGoogle = new Bundle();
                bundleGoogle.putString("id", ad.get_id());
                bundleGoogle.putString("channel", "生活黄页详情页广告");
                AnalyticsTracker.getInstance(getApplicationContext()).logEvent("广告", bundleGoogle);
                // 打开广告界面
                NewsUtils.openAd(LifeContentActivity.this, ad, LifeTidUtils
                                                                     .getCategoryKey(categoryId) + "_detail");
            }
        });
        // The divider is added before the ad, so it sits above it.
        listAdsContainer.addView(divider);
        listAdsContainer.addView(adsView);
    }

    /**
     * 显示帖子的详情, 价格, 电话, Email, 微信, 手机号码, 座机号码, QQ 等
     */
    private void showDetailFields() {
        DebugLog.logEvent("LifeContentActivity", "mobile", lifeInfo.getMobile(), "telephone", lifeInfo.getTelephone(), "qq", lifeInfo.getQq(), "mPrice", price);
        // From this point price is never blank. A missing price is displayed as "面议" (negotiable).
        if (isBlank(price))
            price = "面议";

        try {
            // The price view is written only for a rental or a car sale.
            // Lookup or formatting errors are caught and logged, so the contact rows below still
            // render.
            if (!isBlank(price) && (isSpecialLayout || isCarSales)) {
                // A price containing "面议", or exactly "0", shows as "面议". For category 163, the
                // default house-rental category, the per-week suffix is also hidden because it
                // would make no sense after "面议".
                if (price.contains("面议") || price.equals("0")) {
                    setTextOrEmpty(R.id.price, "面议");
                    if (categoryId == 163) {
                        findViewById(R.id.per_week).setVisibility(View.GONE);
                    }
                } else {
                    TextView priceView = (TextView) findViewById(R.id.price);
                    priceView.setText(String.format(getResources().getString(R.string.house_rent_price2), price));
                    // Prices mentioning "日" are treated as per-day prices, so the per-week suffix
                    // is hidden.
                    if (price.contains("日"))
                        findViewById(R.id.per_week).setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            DebugLog.logWarning("LifeContentActivity", "R.id.price e", e.getMessage());
        }

        if (emptyView2 != null && !isSpecialLayout && !isJob && !isCarSales) {
            if (isBlank(price))
                emptyView2.setVisibility(View.GONE);
            else
                emptyView2.setVisibility(View.GONE);
        }

        // Each contact row follows the same rule: a blank value hides the whole row, otherwise the
        // value is filled in and the row is shown. The phone numbers also register this activity
        // as their click listener.
        if (isBlank(mobilePhone)) {
            detailView.findViewById(R.id.mobile_phone_information).setVisibility(View.GONE);
        } else {
            setTextOrEmpty(R.id.mobile_phone, mobilePhone);
            detailView.findViewById(R.id.mobile_phone).setOnClickListener(this);
            detailView.findViewById(R.id.mobile_phone_information).setVisibility(View.VISIBLE);
        }

        if (isBlank(telePhone)) {
            detailView.findViewById(R.id.telephone_information).setVisibility(View.GONE);
        } else {
            setTextOrEmpty(R.id.tele_phone, telePhone);
            detailView.findViewById(R.id.tele_phone).setOnClickListener(this);
            detailView.findViewById(R.id.telephone_information).setVisibility(View.VISIBLE);
        }

        // The notice view is toggled only for a job. Otherwise its visibility stays as
        // it was.
        if (!hasEmail) {
            if (isJob)
                noticeView.setVisibility(View.INVISIBLE);
            detailView.findViewById(R.id.email_information).setVisibility(View.GONE);
        } else {
            if (isJob)
                noticeView.setVisibility(View.VISIBLE);
            setTextOrEmpty(R.id.email_account, email);
            detailView.findViewById(R.id.email_information).setVisibility(View.VISIBLE);
        }

        if (isBlank(wechatAccount)) {
            detailView.findViewById(R.id.wechat_information).setVisibility(View.GONE);
        } else {
            setTextOrEmpty(R.id.wechat_account, wechatAccount);
            detailView.findViewById(R.id.wechat_information).setVisibility(View.VISIBLE);
        }

        if (isBlank(qqAccount)) {
            detailView.findViewById(R.id.qq_information).setVisibility(View.GONE);
        } else {
            setTextOrEmpty(R.id.qq_account, qqAccount);
            detailView.findViewById(R.id.qq_information).setVisibility(View.VISIBLE);
        }
    }

    /**
     * 解析评论
     */
    private void parseComments(String result, String type) {
        try {
            Gson gson = new Gson();
            // Clearing before parsing means that, if parsing fails, comments is left empty rather
            // than holding the previous post's comments.
            comments.clear();
            String typePushinfo = "data";
            if (fromAvosPush)
                typePushinfo = "pushinfo";

            // Expects a shape like {"data": {"comment": [...]}}, or the "pushinfo" root for
            // push-opened posts. A missing key throws and is only logged.
            JSONArray array = new JSONObject(result).getJSONObject(typePushinfo).getJSONArray(type);

            DebugLog.logWarning("LifeContentActivity", "comment duxiaobang", array.toString());
            DebugLog.logWarning("LifeContentActivity", "请求成功 " + type + "Array len", "" + array.length());

            // Only the "comment" type is deserialized and passed on. Any other type reaches this
            // point only to be logged.
            if (type.equals("comment")) {
                Type listType = new TypeToken<List<CommentBean>>() {
                }.getType();
                DebugLog.logWarning("LifeContentActivity", "comment", array.toString());
                List<CommentBean> temp = gson.fromJson(array.toString(), listType);

                comments.addAll(temp); // 请求到服务器的评论

                // The same list added to comments is passed as msg.obj, so the receiver of
                // MSG_COMMENTS sees exactly the newly parsed entries.
                Message msg = new Message();
                msg.obj = temp;
                msg.what = MSG_COMMENTS;
                dispatchMessage(msg);
            }
        } catch (Exception e) {
            DebugLog.logWarning("LifeContentActivity", type + " 请求异常 e", e.getMessage());
        }
    }

    private void registerPublishReceiver() {
        // 注册广播
        IntentFilter filter = new IntentFilter();
        // Must match the action string checked in PublishSucceededReceiver.onReceive.
        filter.addAction("au.com.valtevio.today.publish.success.ACTION");
        publishReceiver = new PublishSucceededReceiver();
        registerReceiver(publishReceiver, filter);
    }

    private void addSection2View(String aKey, String aValue, String aValueName) {
        try {
            // No row is added for a rental, a job or a car sale, or when the key, value or
            // display name is blank.
            if (isSpecialLayout || isJob || isCarSales || isBlank(aKey)
                    || isBlank(aValue) || isBlank(aValueName))
                return;

            String labelString = "";
            // 数字或以逗号分隔的值需要换成对应的名称
            if (BaseUtils.isAllDigits(aValue)) {
                if (!aKey.equals("jiage")) {
                    if (aKey.equals("global_placa")) {
                        aValue = MainActivity.domainCityJson
                                              .getJSONObject("" + AppSettings.currentThemeId).getString(aValue);
                    } else {
                        labelString = LifeTidUtils.getLabelsByTids(aValue);
                        if (!isBlank(labelString))
                            aValue = labelString;
                    }
                }
            } else {
                // Non-numeric values are translated only when they contain a comma, i.e. look like
                // a list of ids. Plain text passes through unchanged.
                if (aValue.contains(",")) {
                    labelString = LifeTidUtils.getLabelsByTids(aValue);
                    if (!isBlank(labelString))
                        aValue = labelString;
                }
            }

            // A translation that produces a blank string, e.g. a city lookup returning "", drops
            // the row.
            if (isBlank(aValue))
                return;

            View addSectionView = LayoutInflater.from(this).inflate(R.layout.life_section2_item, null);
            LinearLayout lsLinearLayout = (LinearLayout) addSectionView.findViewById(R.id.lin_item);

            TextView nameTextView = (TextView) addSectionView.findViewById(R.id.item_label);
            nameTextView.setText(aValueName); // 设置名称

            TextView valueTextView = (TextView) addSectionView.findViewById(R.id.item_text);

            //修改价格显示
            if (aValueName.equals("价格")) {

                // Uses the shared price field as well as the row's own value. For example, aValue
                // "350" with price "350" shows "$350", while price "面议" or aValue "0" shows "面议".
                // The colour comes from MainActivity.colorPrimary.
                aValue = price.contains("面议") || aValue.equals("0") ? "面议"
                        : "$" + aValue;
                valueTextView.setTextColor(ContextCompat.getColor(this, MainActivity.colorPrimary));
            }

            try {
                // Rows whose rendered text is "0", rows named "交易性质", and rows that fail to render
                // are hidden. They are still added to headerLayout, so they occupy a child slot
                // without being seen.
                if (!BaseUtils.htmlFromText(aValue).equals("0")) {

                    valueTextView.setText(BaseUtils.htmlFromText(aValue)); // 设置数值
                } else {
                    addSectionView.setVisibility(View.GONE);
                }
                if (aValueName.equals("交易性质")) {
                    addSectionView.setVisibility(View.GONE);
                }

            } catch (Exception e) {
                addSectionView.setVisibility(View.GONE);
            }
            headerLayout.addView(addSectionView);
            headerLayout.invalidate();
        } catch (Exception e) {
            DebugLog.logWarning("LifeContentActivity", "addSection2View e", e.getMessage());
        }
    }

    private void setupBanner() {
        if (bannerSlider == null) return;
        // Called on the slider before any slides are added.
        bannerSlider.removeAllSliders();

        getFieldStr(detailJson, "photo");
        int size = photoPaths.size();

        // Categories 171, 173 and 283 never show the banner. The photo count is still used below
        // for the analytics event.
        if (categoryId == 171 || categoryId == 173 || categoryId == 283) {
            bannerSlider.setVisibility(View.GONE);
        } else {
            // A video, when present, goes to the front of photoPaths and is counted as one more
            // slide. This puts it at slide 0 and shifts every photo index by one.
            String video = getFieldStr(detailJson, "video");
            if (!BaseUtils.isEmptyOrNull(video)) {
                size += 1;
                if (photoPaths == null) {
                    photoPaths = new ArrayList<String>();
                }
                photoPaths.add(0, video);
            }
            bannerSlider.setVisibility(size > 0 ? View.VISIBLE : View.GONE);
        }

        try {
            // The "打开帖子" event is sent whenever this method runs past the null check, including
            // when the banner is hidden or empty. "是否有图" counts the video as a picture.
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("标题", title);
            jsonObject.put("板块", isYellowPage ? "黄页" : "生活");
            jsonObject.put("是否有图", size > 0 ? "有" : "无");
            jsonObject.put("分类", categoryName);

            UserUtils.trackEvent(this, "打开帖子", jsonObject);
        } catch (Exception e) {
            DebugLog.logWarning("LifeContentActivity", "recordEvent e", e.getMessage());
        }

        // With no photos or video, the method returns before drawing cache is enabled.
        if (size <= 0) return;
        if (bannerSlider.getVisibility() == View.VISIBLE) {
            // Auto-cycling every 5 seconds, with the custom indicator, applies only when there is
            // more than one slide. A single slide takes the other slider call instead.
            if (size > 1) {
                bannerSlider.setCustomIndicator((PagerIndicator) findViewById(R.id.custom_slider_image_indicator));
                bannerSlider.startAutoCycle(5000L, 5000L, true);
            } else
                bannerSlider.stopAutoCycle();

            // 设置banner中的图片和视频
            for (int i = 0; i < size; i++) {
                String path = photoPaths.get(i);
                // Stops at the first blank path. Every later entry is skipped, even non-blank
                // ones.
                if (isBlank(path)) break;

                BaseSliderView textSliderView = new CustomSliderView(this, path);
                // ".mp4" paths get a slide built with the post's "videopic" value as an extra
                // argument. Other paths use the plain constructor.
                if (path.endsWith(".mp4")) // 是视频的话
                    textSliderView = new CustomSliderView(this, path, getFieldStr(detailJson, "videopic"));
                // Copies the loop index into a final local so each click handler keeps its own
                // slide position.
                final int singlePosition = i;
                textSliderView.setOnSliderClickListener(new BaseSliderView.OnSliderClickListener() {
                    @Override
                    public void onSliderClick(BaseSliderView slider) {
                        // 查看图片大图
                        ArrayList<Photo> photoList = new ArrayList<>();
                        for (String photoPath : photoPaths) {
                            Photo photo = new Photo();
                            photo.setPath(photoPath);
                            if (photoPath.endsWith(".mp4"))
                                photo.setMimetype("video");
                            else
                                photo.setMimetype("image");
                            photoList.add(photo);
                        }
                        try {
                            final Intent i = new Intent(LifeContentActivity.this, PreviewActivity1.class);
                            i.putExtra("index", singlePosition);
                            i.putExtra("fromTAG", "LifeContentActivity");
                            i.putExtra("photoList", photoList);
                            BaseUtils.startActivityWithAnim(LifeContentActivity.this, i);
                        } catch (Exception ignored) {
                        }
                    }
                });
                // Each slide gets a fresh Bundle, and its path is stored under "url" through the
                // slider's getBundle() accessor.
                textSliderView.bundle(new Bundle());
                textSliderView.getBundle().putString("url", path);

                bannerSlider.addSlider(textSliderView); // 加入到滚动条
            }
        }
        bannerSlider.setDrawingCacheEnabled(true);
    }

    /**
     * Both choices in the dialog get the same number, captured when the dialog is built.
     */
    private void showContactDialog(final String phoneString) {
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.dialog_contact_type);
        dialog.setTitle("联系对方");
        TextView logBtn = (TextView) dialog.findViewById(R.id.phone_call);
        logBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callPhone(phoneString);
            }
        });
        TextView signupBtn = (TextView) dialog.findViewById(R.id.sms_send);
        signupBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendSms(phoneString);
            }
        });
        dialog.show();
    }


    /**
     * A blank value becomes "" so the view is cleared instead of keeping earlier text; an id with
     * no matching view is skipped without error.
     */
    private void setTextOrEmpty(int viewId, String text) {
        if (isBlank(text)) {
            text = "";
        }
        TextView textView = (TextView) findViewById(viewId);
        if (textView != null) {
            textView.setText(text);
        }
    }


    /**
     * The dialog width is the screen width less 48 dp; e.g. if dpToPx gives 144 px on a 1080 px
     * screen, the dialog is 936 px wide.
     */
    private void showBindEmailDialog() {
        final Dialog dialog = new Dialog(this, R.style.MediaTodayDialog);
        LayoutInflater inflater = LayoutInflater.from(this);
        View vDialogMsgLin = inflater.inflate(R.layout.dialog_email_bind, null);
        dialog.setContentView(vDialogMsgLin);
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.width = getResources().getDisplayMetrics().widthPixels - BaseUtils.dpToPx(this, 48);
        dialog.getWindow().setAttributes(params);
        TextView title = (TextView) vDialogMsgLin.findViewById(R.id.msg_title);
        title.setText("为保障账户安全性，你需要绑定邮箱才能顶帖");
        TextView buttonOk = (TextView) vDialogMsgLin.findViewById(R.id.positive_button);
        buttonOk.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The analytics event, tagged with the current city name, is logged before
                // BindEmailActivity opens, and the dialog is closed only after that launch.
                Bundle evtBundle = new Bundle();
                evtBundle.putString("城市", LifeTidUtils.getCityNameByCode(AppSettings.currentThemeId));
                AnalyticsTracker.getInstance(LifeContentActivity.this).logEvent("绑定邮箱_顶帖", evtBundle);
                Intent intent = new Intent(LifeContentActivity.this, BindEmailActivity.class);
                BaseUtils.startActivityWithAnim(LifeContentActivity.this, intent);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Gives the view an equal share of its row (width 0, weight 1) and a fixed height. The height
     * is a third of (screen width − 30 dp), scaled by 76/115 with integer division. E.g. 1080 px
     * with 30 dp = 90 px gives a 330 px column and a height of 330*76/115 = 218. The view must
     * already carry LinearLayout params, or the cast throws.
     */
    private void adjustItemSize(View view) {
        Resources resources = this.getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        int widthPixels = dm.widthPixels;
        int gapPx = BaseUtils.dpToPx(this.getApplicationContext(), 30);
        int mColumnWidth = (widthPixels - gapPx) / 3;
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) view.getLayoutParams();
        lp.width = 0;
        lp.weight = 1;
        lp.height = mColumnWidth * 76 / 115 ;
        view.setLayoutParams(lp);
    }

    /**
     * Returns "" when the key is absent or the object is null, because every failure is caught and
     * only logged; callers cannot tell a missing field from an empty one.
     */
    private String getFieldStr(JSONObject jsonObject, String fieldkey) {
        String fieldValue = "";
        try {
            fieldValue = jsonObject.getString(fieldkey);
        } catch (Exception e) {
            DebugLog.logWarning("LifeContentActivity", "getFieldStr lifeInfo e", e.getMessage());
        }
        return fieldValue;
    }


    /**
     * Stores the current WeChat text in wechatId. A tap on that text then opens the popup, and the
     * copy item puts the text on the clipboard. The toast comes from the clip-changed listener, so
     * it appears only when the system reports the clip change.
     */
    private void showCopyMenu(final String s) {
        final PopupMenu menu = new PopupMenu(this, wechatText);
        menu.inflate(R.menu.pop_up_copy);
        wechatId = (String) wechatText.getText() ;
        wechatText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        final int id = item.getItemId();
                        if (id == R.id.copy_item) {
                            ClipboardManager cmb = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                            ClipData shareClipData = ClipData.newPlainText("复制", wechatText.getText());
                            cmb.addPrimaryClipChangedListener(new ClipboardManager.OnPrimaryClipChangedListener() {
                                @Override
                                public void onPrimaryClipChanged() {
                                    Toast.makeText(LifeContentActivity.this, "微信号已经拷贝到粘贴板！", Toast.LENGTH_SHORT).show();
                                    cmb.removePrimaryClipChangedListener(this);
                                }
                            });
                            cmb.setPrimaryClip(shareClipData);
                            return true;
                        }
                        return false;
                    }
                });
                menu.show();
            }
        });
    }

    /**
     * The 376 branch sits outside the main if/else chain. After building rows it falls through to
     * the shared try block, which hides the loading logo and shows the front view for every
     * message code. Everything in that try, including the code-specific branches, stops at the
     * first exception, which is only logged.
     */
    public void dispatchMessage(Message msg) {

        // Each key of the section schema maps to an entry with field, label, type and vid. The
        // field's value is looked up in detailJson, and one bad entry is skipped without losing
        // the rest.
        if (msg.what == 376) {
            JSONObject jsonObject = (JSONObject) msg.obj ;
            DebugLog.logWarning("LifeContentActivity", "okHttp node_section2请求成功 section2", jsonObject.toString());
            Iterator it = jsonObject.keys();
            if(headerLayout == null)
                return;

            // Cleared before rebuilding so a repeated dispatch, such as after opening a related
            // post, does not duplicate rows.
            headerLayout.removeAllViews();

            while (it.hasNext()) {
                String key = (String) it.next();
                JSONObject fieldJson = null;
                try {
                    fieldJson = jsonObject.getJSONObject(key);
                    String fieldkey = fieldJson.getString("field");
                    String fieldValue = getFieldStr(detailJson, fieldkey);

                    String label = fieldJson.getString("label");
                    String type = fieldJson.getString("type");
                    String vid = fieldJson.getString("vid");
                    DebugLog.logEvent("LifeContentActivity","fieldkey", fieldkey, "fieldValue" ,fieldValue, "label", label);


                    addSection2View(fieldkey, fieldValue, label);
                } catch (Exception e) {
                    DebugLog.logWarning("LifeContentActivity", "section2 异常 e", e.getMessage());
                }
            }

        }


        try {
            LoadingLogoManager.getInstance().hide();
            findViewById(R.id.front).setVisibility(View.VISIBLE);

            // Shows the server message, posts a LoginEvent and closes the page; if "msg" is
            // missing, the exception skips both the event and finish.
            if (msg.what == 39) {
                String tip = ((JSONObject) msg.obj).getString("msg");
                Toast.makeText(LifeContentActivity.this, tip, Toast.LENGTH_SHORT).show();
                EventBus.getDefault().post(new LoginEvent(37016));
                finish();
            }
            else if(msg.what == 57) {
                JSONObject jsonObject = (JSONObject) msg.obj ;
                int res = jsonObject.getInt("data");
                int currentNum = res;
                favoriteIcon2.setSelected(currentNum ==1);
                favoriteButton.setSelected(currentNum ==1);
                // 统计
                try {
                    JSONObject eventParams = new JSONObject();
                    eventParams.put("标题", title);
                    eventParams.put("板块", isYellowPage? "黄页" : "生活");
                    eventParams.put("收藏状态", jsonObject.getString("msg"));
                    eventParams.put("分类", categoryName);
                    UserUtils.trackEvent(LifeContentActivity.this, "帖子收藏", eventParams);
                } catch (Exception e) {
                    DebugLog.logWarning("LifeContentActivity", "recordEvent e", e.getMessage());
                }
                Toast.makeText(LifeContentActivity.this, jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
            }
            else if(msg.what == 119) {
                // 评论
                if (inputMethodManager == null)
                    inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

                // The input is cleared and the keyboard hidden before the list is updated, so the
                // popup is empty for the next comment.
                commentPopup.clearContent();
                //隐藏一下软键盘
                if (inputMethodManager.isActive(commentPopup.getEditText())) {//显示则隐藏
                    inputMethodManager.hideSoftInputFromWindow(commentPopup.getEditText().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }

                final CommentBean commentBean = (CommentBean) msg.obj;
                Toast.makeText(LifeContentActivity.this, "评论成功！", Toast.LENGTH_SHORT).show();


                // 修改列表：插在第一条未被点赞的评论之前
                int lessIndex = 0 ;
                while (lessIndex < comments.size() && !comments.get(lessIndex).getCommlike().equals("0")) {
                    lessIndex++;
                }

                comments.add(lessIndex, commentBean);

                // 控制显示几条评论
                if (comments.size() > 5)
                    comments.remove(comments.size() - 1);

                commentCount ++ ;
                // The empty-comments header shows only while the count is zero; after a successful
                // post it is always hidden.
                commentHeader.setVisibility(commentCount > 0 ? View.GONE : View.VISIBLE);
                if (commentCount > 0) {
                    allCommentsText.setText("全部回复(" + commentCount + ")");
                }
                if (commentAdapter != null) {
                    commentAdapter.notifyDataSetChanged();
                }
            }
            else if(msg.what == 4096) {
                onCommentSuccess();
            }
            else if(msg.what == MSG_COMMENTS) {
                // 评论
                commentListView.setFocusable(false);

                DebugLog.logWarning("LifeContentActivity", "加载评论 commentList commentSize", "" + commentCount);

                commentAdapter = new CommentAdapter(this, comments);
                commentAdapter.setReplyListener(this);
                commentAdapter.notifyDataSetChanged();
                commentListView.setAdapter(commentAdapter);
                commentListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // A tap opens the comment thread for that row, passing the post id,
                        // category, comment type (yellow page or not), lifeType and the tapped
                        // comment's id.
                        String commentType = isYellowPage ? "yellowpage" : "bread";
                        Intent intent = new Intent(LifeContentActivity.this, DetailCommentActivity.class);
                        intent.putExtra("nid", itemId);
                        intent.putExtra("tid", categoryId);
                        intent.putExtra("comment_type", commentType);
                        intent.putExtra("life_type", lifeType);
                        intent.putExtra("id", comments.get(position).get_id());


                        BaseUtils.startActivityWithAnim(LifeContentActivity.this, intent);
                    }
                });



                commentHeader.setVisibility( commentCount > 0 ? View.GONE : View.VISIBLE);
                if(commentCount > 0) {
                    allCommentsText.setText("全部回复(" + commentCount + ")");
                }
                else
                    allCommentsText.setText("全部回复");



            }
            else if(msg.what == MSG_LIFE_DETAIL) {

                initLifeInfo();

            }
            else if(msg.what == 374) {
                if (adBar != null) {
                    initAd();
                }
                refreshPostView();

                // For categories outside this list, the field schema is read from the cached
                // node-fields file. It is keyed by "yellowpage" or by the category id as a string,
                // and its section2 part is dispatched at once as a 376 message.
                if(categoryId != 163 && categoryId != 167 && categoryId != 171 && categoryId != 172 && categoryId != 173 && categoryId!= 283) {
                    JSONObject jsonSection2 = null;
                    try {
                        ContentCache shared = ContentCache.getInstance();
                        String cachePath = shared.getCacheDirectory(getApplicationContext()).getPath() + "/" + FileUtil2.nodeFieldsFileName;

                        String nodeJsonString = FileUtil2.readCacheFile(cachePath);
                        JSONObject jsonObject = new JSONObject(nodeJsonString);

                        JSONObject nodeJson = jsonObject.getJSONObject("data");

                        DebugLog.logWarning("LifeContentActivity", "读取node_fields.json 文件 成功 nodeJson", nodeJson.toString());

                        jsonSection2 = nodeJson.getJSONObject(isYellowPage ? "yellowpage" : "" + categoryId).getJSONObject("section2");

                        DebugLog.logWarning("LifeContentActivity", "jsonSection2", jsonSection2 .toString());
                        Message sectionMessage = new Message();
                        sectionMessage.what = 376;
                        sectionMessage.obj = jsonSection2 ;
                        dispatchMessage(sectionMessage);

                    } catch (Exception e) {
                        DebugLog.logWarning("LifeContentActivity", "读取 node_fields.json 文件失败 e", e.getMessage());
                    }

                    // jsonSection2 stays null when the file, the key or the parse fails, so a
                    // missing or empty schema falls back to loadAds.
                    if(jsonSection2 == null || jsonSection2.length() <= 0) {
                        loadAds();
                    }
                }



                // The adapter and lifeType are set only for the listed category ids; for any other
                // category, the related list keeps its previous adapter and lifeType keeps its
                // previous value.
                if (items.size() > 0) {
                    relatedListView.setFocusable(false);
                    relatedLayout.setVisibility(View.VISIBLE);
                    if(categoryId == 163) {
                        lifeType = "rent";

                        relatedListView.setAdapter(new HouseRentAdapter(this, items, 0));
                    } else if(categoryId == 164) {
                        lifeType = "forrent";
                        relatedListView.setAdapter(new LifeListAdapter(this, items, categoryId));
                    } else if(categoryId == 281) {
                        lifeType = "business" ;
                        relatedListView.setAdapter(new LifeListAdapter(this, items, categoryId));
                    } else if(categoryId == 171) {
                        lifeType = "market";
                        relatedListView.setAdapter(new LifeMarketAdapter2(this, items, 0));
                    } else if (categoryId == 172) {
                        lifeType = "cars";
                        relatedListView.setAdapter(new CarListAdapter(this, items, 0));
                    } else if(categoryId == 173) {
                        lifeType = "book";
                        relatedListView.setAdapter(new LifeBookRecAdapter(this, items, 0));
                    } else if(categoryId == 177) {
                        lifeType = "dating";
                        relatedListView.setAdapter(new LifeListAdapter(this, items, categoryId));
                    }
                    // The list's height is fitted to its rows once the adapter is set.
                    BaseUtils.fitListViewHeight(relatedListView);

                    // Opening a related post reuses this activity. It swaps in the new itemId,
                    // shows the loading logo, refreshes FavoriteStore, hides the content, scrolls
                    // back to the top, then reloads. The content reappears when later messages
                    // pass through the shared visibility step.
                    relatedListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            LifeItem lifeItem = items.get(position) ;
                            itemId = lifeItem.get_iid() ;

                            flagValue = "1";
                            LoadingLogoManager.getInstance().show(LifeContentActivity.this);
                            FavoriteStore.getInstance(LifeContentActivity.this).init();

                            reloadImage.setVisibility(View.GONE);
                            bottomBar.setVisibility(View.INVISIBLE);
                            findViewById(R.id.front).setVisibility(View.INVISIBLE);
                            scrollView.setVisibility(View.INVISIBLE);
                            scrollView.scrollTo(0, 0);
                            loadDetailData();

                        }
                    });
                } else {
                    relatedLayout.setVisibility(View.GONE);
                }
                bindAdViews();
            }
            else if(msg.what == 387) {
                // A blank error falls back to a default network message; only the reload image
                // stays visible so the user can load the empty page again.
                String errTip =  (String) msg.obj;
                errTip = isBlank(errTip) ? "网络问题，加载失败" : errTip ;
                Toast.makeText(this, errTip, Toast.LENGTH_SHORT).show();
                reloadImage.setVisibility(View.VISIBLE);
                bottomBar.setVisibility(View.INVISIBLE);
                findViewById(R.id.front).setVisibility(View.INVISIBLE);
                scrollView.setVisibility(View.INVISIBLE);
                scrollView.scrollTo(0, 0);
            }
            else if(msg.what == 153) {
                showMessageDialog((String) msg.obj);
            }
            else if(msg.what == 377) {
                // The poster is added to the saved chat contacts, matched by uid, only if absent,
                // so repeated opens do not add duplicates; the chat then opens with the stored
                // name and photo.
                UidUserBean uidUserBean = (UidUserBean) msg.obj;
                List<ChatBean> chatBeen = LifeUtils.loadChatBeans(this);
                boolean hasThisBean = LifeUtils.hasChatBean(chatBeen, lifeInfo.getUid());
                if (!hasThisBean) {
                    ChatBean chatBean = new ChatBean();
                    chatBean.setMemberUid(lifeInfo.getUid());
                    chatBean.setMemberName(memberName);
                    chatBean.setMemberPhoto(memberPhoto);
                    LifeUtils.addChatContact(this, LifeUtils.loadChatBeans(this), chatBean);
                }
                ChatUtils.openChat(this, lifeInfo.getUid(),
                        memberName, memberPhoto, "LifeContentActivity");
            }
            else if(msg.what == 145) {

                Toast.makeText(this, "获取用户信息失败！",Toast.LENGTH_SHORT).show();

            } else if(msg.what == 768) {
                // The geocoded address: the address row opens the map there.
                final JSONObject geoJson = (JSONObject) msg.obj;
                latitude2 = geoJson.getDouble("lat");
                longitude2 = geoJson.getDouble("lng");
                // 定位 获取坐标

            }
        } catch (Exception e) {
            DebugLog.logWarning("LifeContentActivity", "e", e.getMessage());
        }
    }

    /**
     * Opens the publish screen in edit mode with the current post serialized as "modifyinfo";
     * detailJson must already be loaded, or toString throws.
     */
    public void openPublishPage() {
        Intent intent = new Intent(this, LifePublishActivity.class);
        intent.putExtra("_id", itemId);
        intent.putExtra("tid", categoryId);
        intent.putExtra("from_yellow_page", isYellowPage);
        intent.putExtra("tname", categoryName);
        intent.putExtra("fromHistory", false);
        intent.putExtra("life_type", lifeType);
        intent.putExtra("title", title);
        intent.putExtra("modifyinfo", detailJson.toString());
        BaseUtils.startActivityWithAnim(LifeContentActivity.this, intent);
    }

    @Override
    public void onReplyClick(int position) {
        this.replyPosition = position ;
        if(cacheSettings == null) {
            cacheSettings = new CommentPopupWindow(this, (s, fromCamera, verifyCode) -> submitCommentWithCaptcha(s, fromCamera, verifyCode));
        }
        CommentPopupWindow.showKeyboard(this);
        cacheSettings.showAtLocation((View) findViewById(R.id.app_toolbar), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * Sends the current city id, post id and lifeType through UserRepository2.touchUser; no
     * result is handled here.
     */
    public void sendLifeRequest() {
        Map<String, String> parames = new HashMap<>();
        parames.put("domain_id","" + AppSettings.currentThemeId);
        parames.put("id", itemId);
        parames.put("type", lifeType);
        new UserRepository2().touchUser(parames);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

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
                if (BaseUtils.refreshLoginState(this))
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
                    UserUtils.trackEvent(this, "帖子拨号", data);
                } catch (Exception e) {
                    DebugLog.logWarning("LifeContentActivity", "recordEvent e", e.getMessage());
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
                // blank.
                if (isBlank(mobilePhone) && isBlank(telePhone)) {
                    Toast.makeText(this, "没有联系号码", Toast.LENGTH_SHORT).show();
                } else {
                    if (!isBlank(mobilePhone)) {
                        sendSms(mobilePhone);
                    } else if (!isBlank(telePhone)) {
                        sendSms(telePhone);
                    }
                }
                break;
            case R.id.ll_weixin:

                // A statistics failure is logged and does not stop the copy.
                try{
                    UserUtils.sendEvent("微信", title, itemId);
                } catch (Exception e)
                {
                    DebugLog.logMessage("LifeContentActivity", "微信统计出错");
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
                            clipboardManager.removePrimaryClipChangedListener(this);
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
                    UserUtils.trackEvent(this, "帖子拨号", data);
                } catch (Exception e) {
                    DebugLog.logWarning("LifeContentActivity", "recordEvent e", e.getMessage());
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
                    UserUtils.trackEvent(this, "帖子拨号", data);
                } catch (Exception e) {
                    DebugLog.logWarning("LifeContentActivity", "recordEvent e", e.getMessage());
                }

                if (!isBlank(telePhone)) {
                    callPhone(telePhone);
                } else {
                    Toast.makeText(this, "没有联系号码", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.menu_favorite:
                if (BaseUtils.refreshLoginState(this))
                    toggleFavorite();
                else {
                    LoginConfirmDialog dialog = new LoginConfirmDialog(this, R.style.MediaTodayDialog);
                    dialog.show();
                }
                break;
            case R.id.menu_modify:
                if (BaseUtils.refreshLoginState(this))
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
                    int mediaIndex = BaseUtils.isEmptyOrNull(getFieldStr(detailJson, "video")) ? 0 : 1;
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
                if (BaseUtils.refreshLoginState(this)) {
                    // 已登录
                } else {
                    LoginConfirmDialog dialog = new LoginConfirmDialog(this, R.style.MediaTodayDialog);
                    dialog.show();
                }
                break;
            case R.id.being_top_content:
                if (BaseUtils.refreshLoginState(this)) {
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
                if (BaseUtils.refreshLoginState(this)) {
                    // 已登录
                    if (detailJson.optInt("is_soldout") == 1) {
                        if (lifeInfo.getStatus().equals("1")) {
                            changeStatus("0");
                        } else {
                            changeStatus("1");
                        }
                        return;
                    }

                    // Deletion needs explicit confirmation. Only the positive button calls
                    // fetchLifeDetail, and cancel just closes the dialog.
                    new AlertDialog.Builder(this)
                            .setTitle("客官且慢...")
                            .setMessage("确定删除该分类信息吗?")
                            .setPositiveButton("删除", new DialogInterface.OnClickListener() {  //添加确定按钮
                                @Override
                                public void onClick(DialogInterface dialog, int which) { // 确定按钮的响应事件
                                    fetchLifeDetail();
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
                    au.com.valtevio.today.activity.life.LifeBookContentActivity.LifeContentNewActivity.class);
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
        DebugLog.logEvent("LifeContentActivity", "fromAvosPush", "" + fromAvosPush,
                "pushNotifiId", pushNotificationId, "targeturl", pushTargetUrl);

        int tid = categoryId;

        // The category id picks both the layout and the matching flag. Ids 171, 173 and 283 share
        // the market layout, and any other id gets the generic one.
        if (tid == 163) {
            isSpecialLayout = true;
            setContentView(R.layout.activity_life_content_house_rent);
        } else if (tid == 167) {
            isJob = true;
            setContentView(R.layout.activity_life_content_recruit_info);
        } else if (tid == 172) {
            isCarSales = true;
            setContentView(R.layout.activity_life_content_car_sales);
        } else if ((tid == 171) || (tid == 173) || (tid == 283)) {
            setContentView(R.layout.activity_life_content_market);
            isSpecialLayout = false;
            isCarSales = false;
            isJob = false;
        } else {
            setContentView(R.layout.activity_life_content);
            isSpecialLayout = false;
            isCarSales = false;
            isJob = false;
        }

        // Raised above the content so that the toolbar stays on top in every layout.
        findViewById(R.id.app_toolbar).bringToFront();

        // The loading logo is shown before init and before the data loads start.
        LoadingLogoManager.getInstance().show(this);

        // Order matters: setContentView above must run first so that init and initViews can find
        // their views, and the area options are prepared before the views are built.
        init();

        BaseUtils.initGrayToolbar(this, R.id.app_toolbar);

        initAreaOptions();
        initViews();


        // The publish receiver is registered first, then the post detail is requested.
        registerPublishReceiver();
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
                        BaseUtils.startActivityWithAnim(this, intent);
                        try {
                            UserUtils.sendEvent("拨打电话", title, itemId);
                        } catch (Exception e) {
                            DebugLog.logMessage("LifeContentActivity", "打电话统计出错");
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
        if (!BaseUtils.refreshLoginState(this)) {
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
            bannerSlider.stopAutoCycle();
        }
        // Once the activity has stopped, it no longer counts as opened from a push.
        fromAvosPush = false;
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (bannerSlider != null && bannerSlider.getVisibility() == View.VISIBLE && photoPaths != null && photoPaths.size() > 1) {
            bannerSlider.startAutoCycle(5000L, 5000L, true);
        }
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
                    DebugLog.logMessage("LifeContentActivity", " GuideAdListener error");
                }
            } else {
                // Every other show type opens the URL as a plain ad link.
                NewsUtils.openAdLink(LifeContentActivity.this, guideAd.getUrl());
            }

            // The click statistic is sent whichever handler opened the ad, and its failure is only
            // logged.
            try {
                DebugLog.logMessage("LifeContentActivity", "title" + guideAd.getTitle());
                UserUtils.sendEvent("内容页广告", "生活顶部", guideAd.getTitle());
            } catch (Exception e) {
                DebugLog.logMessage("LifeContentActivity", "内容页广告点赞统计出错");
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

}
