/*
 * Hosts the main screen. It restores the news and recommended channel lists from
 * SharedPreferences, falling back to built-in JSON arrays, deduplicates them and records the first
 * news channel's tid. It requests splash ads again when the cached ad is missing or past its end
 * time. The bottom menu JSON is parsed on a background scheduler and handed to MenuView on the
 * main thread, with a default config if parsing fails. It also wires the toolbar and sliding ad
 * panel, loads ad images with Glide into a current or a next slot, and starts the IM SDK on the UI
 * thread.
 */
package au.com.valtevio.today;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;
import au.com.valtevio.today.activity.BaseActivity;
import au.com.valtevio.today.beans.life.PublishBean;
import au.com.valtevio.today.beans.news.NewsNaviBean;
import au.com.valtevio.today.fragment.news.NewsTabFragment;
import au.com.valtevio.today.glide.GlideHelper;
import au.com.valtevio.today.server.ErrorToastSubscriber;
import au.com.valtevio.today.utils.BaseUtils;
import au.com.valtevio.today.utils.ClickThrottleUtil;
import au.com.valtevio.today.utils.DebugLog;
import au.com.valtevio.today.utils.ImageScaleUtils;
import au.com.valtevio.today.utils.LifeTidUtils;
import au.com.valtevio.today.utils.ShareUtils;
import au.com.valtevio.today.utils.StatusBarUtils;
import au.com.valtevio.today.utils.TimUserSigUtils;
import au.com.valtevio.today.utils.UserUtils;
import au.com.valtevio.today.views.MenuView;
import au.com.valtevio.today.views.SlideAdsLayout;
import au.com.valtevio.today.views.UPMarqueeView;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMLogLevel;
import com.tencent.qcloud.presentation.business.InitBusiness;
import com.tencent.qcloud.timchat.model.UserInfo;
import com.tencent.qcloud.tlslibrary.service.TlsBusiness;
import com.umeng.socialize.UMShareListener;
import event.AdsVisibilityEvent;
import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.reactivestreams.Publisher;

import permission.declare.PermissionGroup;

/**
 * The activity is itself the click listener for every toolbar view wired in initToolbar, as well
 * as the IM callback and the menu tab listener, so all of those events arrive on this one
 * instance.
 */
@PermissionGroup
public class MainActivity extends BaseActivity implements
		View.OnClickListener,
		TIMCallBack,
		MenuView.TabListener {

	public static final String TAG = "MainActivity";

	private FrameLayout searchLayout;
	public int currentTab = 1;
	public static int launchCount;
	private SlideAdsLayout slideAdsLayout;
	private ImageView adsImage;
	private Toolbar toolbar;
	/**
	 * These lists are static, so they outlive any single activity instance; loadNaviChannels and
	 * loadNaviAndAds replace them with deduplicated or freshly parsed lists rather than editing
	 * them in place.
	 */
	public static List<NewsNaviBean> newsNaviList = new ArrayList<>();
	public static List<NewsNaviBean> recomNaviList = new ArrayList<>();

	public static JSONObject domainCityJson = new JSONObject();

	private final UMShareListener shareListener;
	public int requestCode = 2113;
	private boolean adClosing = false;
	/**
	 * These fields describe the ad currently shown in adsImage; loadAdImage fills them only when
	 * the image view has no drawable yet, and the share button reads adTitle and adUrl.
	 */
	private String adTitle = "", adId = "", adUrl = "", adImageUrl = "",
			adDuration = "";
	/**
	 * These fields hold a second ad that finished loading while one was already on screen, so it
	 * can be shown later without a new request.
	 */
	private String nextAdTitle = "", nextAdUrl = "", nextAdImageUrl = "",
			nextAdDuration = "";

	private RelativeLayout signInLayout;
	private View yellowTitleLayout;
	private ImageView signInImage;
	private TextView nameText;
	private ImageView cityIcon;
	private TextView unreadCountText;
	private TextView actionBarTitle;
	private LinearLayout postLayout, scanLayout;
	private RelativeLayout cityChoiceLayout;
	private View dingLayout, videoAction;
	private ImageView shareVideoImage;
	private ImageView shareImage;
	public UPMarqueeView marqueeView;
	private MenuView menuView;
	private int adsOpt;
	public int newsOpt = 0;
	public int liveOpt = 0;
	public PublishBean publishBean;
	private JSONObject bottomTitles;

	private boolean isFirstLaunch;

	public static int buttonBgRes = R.drawable.button_sydney_nosolid_bg;
	public static int colorPrimaryDark = R.color.sydney_color_dark_new;
	/**
	 * This is static, so the most recently loaded ad drawable survives past this activity
	 * instance; every successful Glide load overwrites it.
	 */
	private static Drawable cachedAdDrawable;
	public static JSONObject optionsConfig = new JSONObject();
	public static JSONObject promoConfig = new JSONObject();
	public static int voteShowSwitch = 0;
	private boolean adDragging = false;
	private boolean firstLaunch2;
	/**
	 * This is true while the sliding ad panel is open; both the ad image click and the share
	 * button do nothing unless it is set.
	 */
	private boolean drawerOpen = false;
	String apkUrlCache;
	private boolean adOpening = false;
	private boolean isAdEnabled;
	/**
	 * The ad image click negates this value and uses it as the panel's X translation when it
	 * resets the panel.
	 */
	private int adSlideOffset = 0;
	private List<Fragment> fragments;

	/**
	 * 从本地缓存加载新闻导航与推荐数据，并检查开屏广告配置。
	 */
	private void loadNaviChannels() {
		try {
			// The list is deduplicated before the cache is read, and firstNewsTid takes the first
			// entry's tid; on an empty list the tid is left unchanged.
			newsNaviList = NewsNaviBean.removeRepeatNavi(newsNaviList);
			if (newsNaviList.size() > 0) {
				AppSettings.firstNewsTid = newsNaviList.get(0).getTid();
			}
			recomNaviList = NewsNaviBean.removeRepeatNavi(recomNaviList);

			DebugLog.d(TAG, "新闻频道获取失败 从本地获取新闻导航栏");
			// Both cached strings have built-in defaults, so the parse below has input even on a
			// first launch with nothing stored.
			SharedPreferences adsPrefs = getSharedPreferences("home_news_navigation_bar", MODE_PRIVATE);
			String cachedNavi = adsPrefs.getString("news_navigation_channel",
					"[{\"is_fixed\":\"2\",\"name\":\"\u70ed\u95e8\",\"seo\":\"popular\",\"tid\":\"1534124754\"},{\"is_fixed\":\"2\",\"name\":\"\u5934\u6761\",\"seo\":\"headline\",\"tid\":\"1491534322\"},{\"is_fixed\":\"2\",\"name\":\"\u6fb3\u6d32\",\"seo\":\"au-news\",\"tid\":\"2008\"},{\"is_fixed\":\"2\",\"name\":\"\u6298\u6263\",\"seo\":\"discount\",\"tid\":\"6848\"},{\"is_fixed\":\"2\",\"name\":\"\u8bdd\u9898\",\"seo\":\"gambit\",\"tid\":\"1509604812\"},{\"is_fixed\":\"2\",\"name\":\"\u89c6\u9891\",\"seo\":\"video\",\"tid\":\"1498208210\"},{\"is_fixed\":\"1\",\"name\":\"\u4e2d\u56fd\",\"seo\":\"society-news\",\"tid\":\"2095\"},{\"is_fixed\":\"1\",\"name\":\"\u56fd\u9645\",\"seo\":\"international-news\",\"tid\":\"2011\"},{\"is_fixed\":\"2\",\"name\":\"\u4e13\u9898\",\"seo\":\"zhuanti\",\"tid\":\"1533102656\"},{\"is_fixed\":\"1\",\"name\":\"\u5a31\u4e50\",\"seo\":\"entertainment\",\"tid\":\"2093\"},{\"children\":[{\"name\":\"\u5730\u4ea7\u89c2\u70b9\",\"seo\":\"experts-opinions\",\"tid\":\"2177\"}],\"is_fixed\":\"1\",\"name\":\"\u5730\u4ea7\",\"seo\":\"realestate-news\",\"tid\":\"2175\"},{\"is_fixed\":\"1\",\"name\":\"\u8d22\u7ecf\",\"seo\":\"finance\",\"tid\":\"2015\"},{\"children\":[{\"name\":\"\u7f8e\u98df\u6587\u5316\",\"seo\":\"Food-culture\",\"tid\":\"2022\"}],\"is_fixed\":\"1\",\"name\":\"\u7f8e\u98df\",\"seo\":\"gourmet\",\"tid\":\"2018\"},{\"is_fixed\":\"1\",\"name\":\"\u7b7e\u8bc1\",\"seo\":\"visa-guide\",\"tid\":\"2028\"},{\"is_fixed\":\"1\",\"name\":\"\u6c7d\u8f66\",\"seo\":\"moto\",\"tid\":\"6853\"},{\"is_fixed\":\"1\",\"name\":\"\u65c5\u6e38\",\"seo\":\"tourism\",\"tid\":\"2034\"},{\"is_fixed\":\"1\",\"name\":\"\u65f6\u5c1a\",\"seo\":\"cn-fashion\",\"tid\":\"1486111920\"},{\"is_fixed\":\"1\",\"name\":\"-----\",\"seo\":\"\",\"tid\":\"\"}]");
			if (!BaseUtils.isEmptyOrNull(cachedNavi)) {
				// parseNaviBeans receives the current list and its result replaces it.
				// loadNaviAndAds then refreshes splash ads and deduplicates the news list again;
				// it runs only when the news string is non-empty.
				newsNaviList = parseNaviBeans(new JSONArray(cachedNavi), newsNaviList);
				loadNaviAndAds();
			}
			String cachedRecom = adsPrefs.getString("news_navigation_recom_channel",
					"[{\"is_fixed\":\"2\",\"name\":\"\u70ed\u95e8\",\"seo\":\"popular\",\"tid\":\"1534124754\"},{\"is_fixed\":\"2\",\"name\":\"\u5934\u6761\",\"seo\":\"headline\",\"tid\":\"1491534322\"},{\"is_fixed\":\"2\",\"name\":\"\u6fb3\u6d32\",\"seo\":\"au-news\",\"tid\":\"2008\"},{\"is_fixed\":\"2\",\"name\":\"\u89c6\u9891\",\"seo\":\"video\",\"tid\":\"1498208210\"},{\"is_fixed\":\"0\",\"name\":\"\u6559\u80b2\",\"seo\":\"edu-news\",\"tid\":\"2024\"},{\"is_fixed\":\"0\",\"name\":\"\u79d1\u6280\",\"seo\":\"tech\",\"tid\":\"6405\"},{\"is_fixed\":\"0\",\"name\":\"\u4f53\u80b2\",\"seo\":\"sport\",\"tid\":\"6408\"},{\"is_fixed\":\"0\",\"name\":\"\u4e24\u6027\",\"seo\":\"relationships\",\"tid\":\"6413\"},{\"is_fixed\":\"0\",\"name\":\"\u519b\u4e8b\",\"seo\":\"war\",\"tid\":\"1486109056\"},{\"is_fixed\":\"0\",\"name\":\"\u5386\u53f2\",\"seo\":\"history\",\"tid\":\"6414\"},{\"is_fixed\":\"0\",\"name\":\"\u5065\u5eb7\",\"seo\":\"healthy\",\"tid\":\"2020\"},{\"is_fixed\":\"0\",\"name\":\"\u4eba\u7269\",\"seo\":\"interviews\",\"tid\":\"2013\"},{\"is_fixed\":\"0\",\"name\":\"\u5065\u8eab\",\"seo\":\"body-build\",\"tid\":\"6401\"},{\"is_fixed\":\"0\",\"name\":\"\u5ba0\u7269\",\"seo\":\"pet\",\"tid\":\"1486109263\"},{\"is_fixed\":\"0\",\"name\":\"\u60c5\u611f\",\"seo\":\"emotion\",\"tid\":\"6412\"},{\"is_fixed\":\"0\",\"name\":\"\u661f\u5ea7\",\"seo\":\"constellation\",\"tid\":\"6416\"},{\"is_fixed\":\"0\",\"name\":\"\u89c6\u89c9\",\"seo\":\"sight\",\"tid\":\"1486109183\"},{\"is_fixed\":\"0\",\"name\":\"\u6e38\u620f\",\"seo\":\"game\",\"tid\":\"6415\"},{\"is_fixed\":\"0\",\"name\":\"\u4e13\u680f\",\"seo\":\"column\",\"tid\":\"6855\"},{\"is_fixed\":\"0\",\"name\":\"\u793e\u533a\",\"seo\":\"community-news\",\"tid\":\"2009\"},{\"is_fixed\":\"0\",\"name\":\"-----\",\"seo\":\"\",\"tid\":\"\"}]");
			if (!BaseUtils.isEmptyOrNull(cachedRecom)) {
				// This parse happens after loadNaviAndAds has already run, so the recommended list
				// is not deduplicated again within this call.
				recomNaviList = parseNaviBeans(new JSONArray(cachedRecom), recomNaviList);
			}
		} catch (Exception e) {
			// Any exception here aborts the rest of the method. For example, a malformed cached
			// news string also skips the recommended-list parse, and both lists keep whatever they
			// held before.
			DebugLog.e(TAG, "NAVI_FAIL_MSG e", e.getMessage());
		}
	}

	/**
	 * 初始化搜索跑马灯 UI。
	 */
	private void setupSearchMarquee() {
		// The marquee gets only one placeholder item, which is why flipping is stopped at the end
		// of the method.
		List<View> views = new ArrayList<>();
		View view = LayoutInflater.from(MediaTodayApp.getAppContext()).inflate(R.layout.item_seach, null);
		TextView textView = view.findViewById(R.id.content_iv);
		textView.setText("搜一搜！");
		views.add(view);
		marqueeView.setViews(views);
		marqueeView.setOnItemClickListener(new UPMarqueeView.OnItemClickListener() {

			@Override
			public void onItemClick(int position, View view) {
				// The throttle drops repeated taps, so a double tap opens the search screen only
				// once.
				if (!ClickThrottleUtil.isQuickClick()) {
					try {
						TextView searchText = view.findViewById(R.id.content_iv);
						String keyWord = searchText.getText().toString();
						// Tracking runs in its own try block so that a failure to build the event
						// label still lets the search screen open.
						try {
							JSONObject eventLabel = new JSONObject();
							eventLabel.put("当前城市", LifeTidUtils.getCityNameByCode(AppSettings.currentCityCode));
							UserUtils.trackEvent(MediaTodayApp.getAppContext(), "首页搜索", eventLabel);
						} catch (Exception e) {
							DebugLog.e(TAG, "recordEvent e", e.getMessage());
						}
						Intent intent = new Intent();
						// SearchActivity receives the source tag and the marquee text as the
						// keyword.
						intent.putExtra("from_tag", "MainActivity");
						intent.putExtra("key_word", keyWord);
						intent.setClass(MainActivity.this, SearchActivity.class);
						BaseUtils.startActivityWithSlide(MainActivity.this, intent);
					} catch (Exception e) {
						// Any other failure, such as the item view lacking content_iv, drops the
						// click without any feedback.
						return;
					}
				}
			}
		});
		marqueeView.stopFlipping();
	}

	/**
	 * 拉取底部菜单配置并加载到 MenuView。
	 */
	private void loadMenuData() {
		// A null bottomTitles becomes an empty object, so the map step still runs and any parse
		// error falls through to the default config below.
		JSONObject optionsJson = bottomTitles != null ? bottomTitles : new JSONObject();
		Flowable.just(optionsJson).map((jsonObject) -> {
			return getBottomBarArray(jsonObject);
		}).onErrorResumeNext(new Function<Throwable, Publisher<? extends JSONArray>>() {
			@Override
			public Publisher<? extends JSONArray> apply(
					Throwable throwable
			) throws Exception {
				// 解析失败时使用默认底部菜单配置
				return Flowable.just(new JSONArray(getBottomConfigJson()));
			}
		}).m6(Schedulers.d()).m4(AndroidSchedulers.mainThread()).e(new ErrorToastSubscriber<JSONArray>() {
			@Override
			protected void active(JSONArray jsonArray) {
				// The menu is built from the parsed or default array together with the news, live
				// and ads option flags held by this activity.
				menuView.loadMenu(jsonArray, newsOpt, liveOpt, adsOpt);
			}
		});
	}

	/**
	 * 开屏广告缺失或已过期时重新请求，并对导航栏数据去重。
	 */
	private void loadNaviAndAds() {
		try {
			// The cached splash JSON counts as having no ad when it is empty, null, "false" or
			// "[]"; each of those cases triggers a new request.
			String ads = BaseUtils.getSplashAdsJson(MainActivity.this);
			if (!BaseUtils.isEmptyOrNull(ads) && !ads.equals("false") && !ads.equals("[]")) {
				JSONArray objects = new JSONArray(ads);
				String enddate = objects.getJSONObject(0).getString("enddate");
				// enddate is in seconds and is compared with the time in milliseconds. For
				// example, "100" becomes 100000 ms, which is already past, so ads are requested.
				// Only the first element's enddate is checked.
				Long endDate = Long.parseLong(enddate) * 1000;
				Long cur = new Date().getTime();
				if (endDate <= cur) {
					requestSplashAds();
				}
			} else {
				requestSplashAds();
			}
		} catch (Exception e) {
			// A parse failure, such as a non-numeric enddate, is only logged, and no request is
			// made in that case.
			DebugLog.d(TAG, "okHttpADSRequest " + e.getMessage());
		}
		// Deduplication runs here whether or not the ad check failed, because the try block ends
		// before this line.
		newsNaviList = NewsNaviBean.removeRepeatNavi(newsNaviList);
		if (newsNaviList.size() > 0) {
			AppSettings.firstNewsTid = newsNaviList.get(0).getTid();
		}
		recomNaviList = NewsNaviBean.removeRepeatNavi(recomNaviList);
	}

	/**
	 * 绑定滑动广告容器与图标点击事件。
	 */
	private void initAdsViews() {
		slideAdsLayout = findViewById(R.id.rl_ads);
		adsImage = findViewById(R.id.iv_ads);
		adsImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (drawerOpen) {
					// Tapping the ad while the panel is open puts the panel back at -adSlideOffset
					// and clears all four open, close and drag flags before openSlideAd runs.
					slideAdsLayout.setTranslationX(-adSlideOffset);
					drawerOpen = false;
					adOpening = false;
					adClosing = false;
					adDragging = false;
					EventBus.getDefault().q(new AdsVisibilityEvent(false));
					openSlideAd();
				}

			}
		});
		shareImage = findViewById(R.id.iv_share);
		nameText = findViewById(R.id.tv_name);
		nameText.setVisibility(View.GONE);
		// The panel starts shifted left by the full screen width, so it is off screen until it is
		// slid in.
		slideAdsLayout.setTranslationX(-getResources().getDisplayMetrics().widthPixels);
		shareImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Sharing needs the panel to be open and an ad drawable to be loaded; the ad's
				// bitmap is scaled to 150 by 150 to serve as the share thumbnail.
				if (drawerOpen && adsImage.getDrawable() != null) {
					Bitmap bitmap = ImageScaleUtils.scaleBitmap(((BitmapDrawable) adsImage.getDrawable()).getBitmap(),
							150, 150);
					ShareUtils.showImageShareBoard(MainActivity.this, shareListener, adTitle, "",
							bitmap, adUrl);
				}
			}
		});

	}

	/**
	 * 从页面列表中移除所有新闻频道 Fragment。
	 */
	private void removeNewsTabFragments() {
		List<Fragment> fragments = this.fragments;
		if (fragments != null) {
			Iterator<Fragment> iterator = fragments.iterator();
			// Iterator.remove is used so that the list can be changed during the loop without a
			// ConcurrentModificationException; a null list is skipped.
			while (iterator.hasNext()) {
				if (iterator.next() instanceof NewsTabFragment) {
					iterator.remove();
				}
			}
		}
	}

	/**
	 * 保存开屏广告 JSON 并下载对应资源。
	 *
	 * @param object 接口返回的 JSON 对象
	 * @throws JSONException JSON 解析异常
	 */
	private void saveSplashAds(JSONObject object) throws JSONException {
		DebugLog.e(TAG, "请求成功 开屏广告", object.toString());
		SharedPreferences splashSp = getSharedPreferences("splash_ads_json", MODE_PRIVATE);
		SharedPreferences.Editor editor = splashSp.edit();
		// A missing "data" key makes getJSONArray throw, and that JSONException passes on to the
		// caller.
		JSONArray array = object.getJSONArray("data");
		if (array.length() > 0) {
			JSONObject adsJsonObject = array.getJSONObject(0);
			String imgUrl = adsJsonObject.getString("photo");
			String extension = ".png";
			// Only the ".mp4" check ignores case. For example, "a.PNG" matches none of the earlier
			// checks and gets ".jpg".
			if (imgUrl.endsWith(".png")) {
				extension = ".png";
			} else if (imgUrl.endsWith(".jpg")) {
				extension = ".jpg";
			} else if (imgUrl.endsWith(".jpeg")) {
				extension = ".jpeg";
			} else if (imgUrl.endsWith(".gif")) {
				extension = ".gif";
			} else if (imgUrl.toLowerCase().endsWith(".mp4")) {
				extension = ".mp4";
			} else {
				extension = ".jpg";
			}
			if (!extension.equals(".mp4")) {
				// For images, the screen-size suffix and the extension are added after the whole
				// URL. For example, "x.png" becomes "x.png" plus the suffix plus ".png". A video
				// URL is downloaded unchanged.
				imgUrl = imgUrl + BaseUtils.getScreenSizeSuffix(this) + extension;
				BaseUtils.downloadSplashAd(this, imgUrl, object);
			} else {
				BaseUtils.downloadSplashAd(this, imgUrl, object);
			}
		} else {
			// When the data array is empty, "[]" is stored, and loadNaviAndAds treats that value
			// as having no ad, so it requests ads again on its next run.
			editor.putString("splash_ads", "[]").apply();
		}

	}

	/**
	 * 初始化自定义 Toolbar 与相关点击事件。
	 */
	private void initToolbar() {
		// This must run after the content view is set; otherwise the lookups return null and the
		// listener calls below fail.
		toolbar = findViewById(R.id.app_toolbar);
		BaseUtils.initTransparentToolbar(this, R.id.app_toolbar);

		cityChoiceLayout = toolbar.findViewById(R.id.city_choice_action);
		cityIcon = toolbar.findViewById(R.id.city_img_logo);
		actionBarTitle = toolbar.findViewById(R.id.action_bar_title);
		postLayout = toolbar.findViewById(R.id.post_action);
		scanLayout = toolbar.findViewById(R.id.scan_action);
		videoAction = toolbar.findViewById(R.id.video_action);
		dingLayout = toolbar.findViewById(R.id.rl_ding);
		yellowTitleLayout = toolbar.findViewById(R.id.life_yellow_title_layout);
		searchLayout = toolbar.findViewById(R.id.seach_fl);
		shareVideoImage = toolbar.findViewById(R.id.iv_share_video);
		signInImage = toolbar.findViewById(R.id.sigin_iv);
		unreadCountText = toolbar.findViewById(R.id.tv_unread_count);
		signInLayout = toolbar.findViewById(R.id.sigin_rl);
		// The toolbar starts hidden, and every action view below sends its clicks to this
		// activity's onClick.
		toolbar.setVisibility(View.GONE);
		dingLayout.setOnClickListener(this);
		yellowTitleLayout.setOnClickListener(this);
		cityChoiceLayout.setOnClickListener(this);
		signInLayout.setOnClickListener(this);
		postLayout.setOnClickListener(this);
		videoAction.setOnClickListener(this);
		scanLayout.setOnClickListener(this);
		shareVideoImage.setOnClickListener(this);
		searchLayout.setOnClickListener(this);
	}

	/**
	 * 初始化腾讯 IM SDK 与用户登录态。
	 */
	private void initTim() {
		// The SDK setup is posted to the UI thread; if the caller is already on it, the body runs
		// at once.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				SharedPreferences pref = getSharedPreferences("data", MODE_PRIVATE);
				// The log level comes from the "data" preferences and defaults to the ordinal of
				// TIMLogLevel.DEBUG.
				int logLvl = pref.getInt("loglvl", TIMLogLevel.DEBUG.ordinal());
				DebugLog.d(TAG, "initTIM InitBusiness.start loglvl = " + logLvl);
				InitBusiness.start(getApplicationContext(), logLvl);
				DebugLog.d(TAG, "initTIM TlsBusiness.init");
				TlsBusiness.init(getApplicationContext());
				DebugLog.d(TAG, "initTIM TlsBusiness.init222");

				// The IM user id is the logged-in uid, or the device IMEI when the login is not
				// valid.
				if (BaseUtils.isLoginValid(MainActivity.this)) {
					UserInfo.getInstance().setId(UserSession.currentUser.getUid());
				} else {
					UserInfo.getInstance().setId(BaseUtils.getImei(MainActivity.this));
				}
				DebugLog.d(TAG, "initTIM TlsBusiness.init333");
				String userSig = TimUserSigUtils.getUserSig(MainActivity.this);
				UserInfo.getInstance().setUserSig(userSig);
				DebugLog.d(TAG, "initTIM TlsBusiness.init444");
				// initIm runs only after both the user id and the signature have been set on
				// UserInfo.
				initIm();
			}
		});
	}

	/**
	 * 加载广告图片：尚无图片时直接显示，否则暂存为下一张广告。
	 *
	 * @param object 广告数据节点
	 */
	private void loadAdImage(final JSONObject object) {
		try {
			String imgUrl = object.getString("photo");
			// Unlike saveSplashAds, this method has no gif or mp4 case; any other ending gets
			// ".jpg". It also uses the adjusted screen-size suffix.
			String extension = ".png";
			if (imgUrl.endsWith(".png")) {
				extension = ".png";
			} else if (imgUrl.endsWith(".jpg")) {
				extension = ".jpg";
			} else if (imgUrl.endsWith(".jpeg")) {
				extension = ".jpeg";
			} else {
				extension = ".jpg";
			}
			final String screenSize = BaseUtils.getScreenSizeSuffixAdjusted(this);
			final String finalImgUrl = imgUrl + screenSize
					+ extension;
			// adId and bindAdData are applied right away, before the image finishes loading or
			// even if the load fails.
			adId = object.optString("_id");
			bindAdData(object);
			GlideHelper.with(this).load(finalImgUrl).H().into(new SimpleTarget<Drawable>() {
				@Override
				public void onResourceReady(@NonNull Drawable drawable,
						@Nullable Transition<? super Drawable> transition) {
					if (drawable != null) {
						cachedAdDrawable = drawable;
						// The first ad to load is shown and fills the current fields. Any later
						// one only fills the next fields, and the image on screen stays the same.
						if (adsImage.getDrawable() == null) {
							adTitle = BaseUtils.getFieldStr(object, "title");
							adUrl = BaseUtils.getFieldStr(object, "url");
							adDuration = BaseUtils.getFieldStr(object, "duration");
							adImageUrl = finalImgUrl;
							adsImage.setImageDrawable(drawable);
						} else {
							nextAdTitle = BaseUtils.getFieldStr(object, "title");
							nextAdUrl = BaseUtils.getFieldStr(object, "url");
							nextAdDuration = BaseUtils.getFieldStr(object, "duration");
							nextAdImageUrl = finalImgUrl;
						}
					}
				}
			});
		} catch (Exception e) {
			// A missing "photo" key or any other failure clears only the current ad fields; adId
			// and the next fields keep their values.
			adImageUrl = "";
			adTitle = "";
			adUrl = "";
			adDuration = "";
			DebugLog.d(TAG, "获取网络图片" + e.getMessage());
		}
	}

	/**
	 * 设置沉浸式状态栏样式。
	 */
	private void setupStatusBar() {
		int currentApiVersion = android.os.Build.VERSION.SDK_INT;
		try {
			// API 19 and above gets a translucent status bar, and the root child stops fitting
			// system windows.
			if (currentApiVersion >= 19) {
				Window window = getWindow();

				// 设置透明状态栏
				window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
				ViewGroup mContentView = findViewById(Window.ID_ANDROID_CONTENT);
				ViewGroup mChildView = (ViewGroup) mContentView.getChildAt(0);
				ViewCompat.setFitsSystemWindows(mChildView, false);
				mChildView.setClipToPadding(true);
			}
			if (currentApiVersion >= 21) {
				Window window = getWindow();
				// On API 21 and above, the translucent flags set by the block above are cleared
				// again in favour of a fullscreen layout with a transparent status bar.
				window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
						| WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
				View decorView = window.getDecorView();
				int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
				decorView.setSystemUiVisibility(option);
				window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
				window.setStatusBarColor(Color.TRANSPARENT);
			}
			// On API 23 and above the light status bar flag is added. Below that, StatusBarUtils
			// handles dark icons, so API 22, for example, runs the 19 and 21 blocks and then
			// setDarkIcon.
			if (currentApiVersion >= 23) {
				Window window = getWindow();
				View decorView = window.getDecorView();
				int option = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
						| View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
				decorView.setSystemUiVisibility(option);
			} else {
				StatusBarUtils.setDarkIcon(this);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * 持久化最近导航栏的所属国家。
	 *
	 * @param navCountry 国家名称
	 */
	private void saveLastNavCountry(String navCountry) {
		// The value is stored under "LastNavCountry" in the "first_pref" file, and apply writes it
		// asynchronously.
		SharedPreferences adsPrefs = getSharedPreferences("first_pref", MODE_PRIVATE);
		adsPrefs.edit().putString("LastNavCountry", navCountry).apply();
	}
}
