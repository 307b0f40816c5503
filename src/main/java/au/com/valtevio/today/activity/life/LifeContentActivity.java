/*
 * Shows one classified post (a rental-style life listing or a yellow-page entry) with its
 * comments, ads and sharing. It builds the detail request from fields such as itemId, lifeType,
 * flagValue and categoryId. Once the detail and ad data are stored in fields, refreshPostView and
 * bindAdViews turn them into visible state. The share callbacks and trackContentView read the same
 * itemId, title, categoryName and isYellowPage fields, so these must be filled before sharing or
 * tracking. Short dialogs report results; two of them hand a follow-up action to a delayed chain.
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
import au.com.valtevio.today.utils.CityUtils;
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
import com.umeng.socialize.media.m_2;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.l_2;
import io.reactivex.schedulers.b_2;

import model.LifeDetailInfo;
import model.LifeItem;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as the click listener for its own views and as the reply callback for CommentAdapter, so
 * clicks and reply requests are routed back into this activity's fields.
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
	private static final int MSG_COMMENTS = 373;

	/**
	 * Public so other classes can start or recognise a reply or edit request with the same codes
	 * this activity uses.
	 */
	public static final int REQUEST_CODE_REPLY = 152;
	public static final int REQUEST_CODE_EDIT = 153;

	private String lastKeyword = null;

	private String[] imageUrls;

	private String nickname = "";
	private String contact = "";
	private String cityText = "";
	private String cityName = "";
	private String addressText = "";

	private String email = "";
	private String categoryName2 = "";

	private CommentAdapter commentAdapter;
	private JSONObject detailJson;
	private TextView actionButton;

	private String[] areaValues;
	private String defaultType;

	private String listParam;

	private SliderLayout bannerSlider;

	private boolean backToList = false;
	private boolean isFromHistory = false;
	private String listFilter = "";
	private InputMethodManager inputMethodManager;

	private long lifeId;
	private String itemId;

	boolean canComment = true;
	boolean canShare = true;
	public CommentPopupWindow cacheSettings;
	private CommentPopupWindow commentPopup;
	/**
	 * Closes this screen when a broadcast carrying PUBLISH_SUCCESS_ACTION arrives; broadcasts with
	 * any other action are ignored.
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
	 */
	private String changedTime = "0";
	private boolean isCommentLoaded = false;
	private boolean isAdLoaded = false;
	private boolean isGuideShown = false;
	private boolean needRefresh = false;
	private boolean isFullScreen = false;
	private NewsRepository lifeRepository;

	private LifeRepository dataManager;

	private String lifeType = "rent";
	private String flagValue = "0";
	private boolean hasLoaded = false;
	private int pageIndex;
	private boolean isYellowPage = false;
	private boolean fromAvosPush = false;
	private String adContentJsonString;

	private String currentUserId = "0";

	private double latitude2 = 0;
	private double longitude2 = 0;

	private JSONArray adList;
	private GuideAdBean guideAd;
	private GuideAdBean popupAd;

	/**
	 * Starts at -1, outside any list position.
	 */
	private int replyPosition = -1;

	private JSONObject userJson;

	private Gson gson = new Gson();

	private boolean isFavorite;
	private String authorId;
	/**
	 * 163 is also one of the three category ids that buildRequestParams checks for the guide rule.
	 */
	private int categoryId = 163;
	private String categoryName = "\u623f\u5c4b\u51fa\u79df";
	private String title = "";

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
	private LifeDetailInfo lifeInfo;
	private m_2 shareMedia;
	private m_2 shareMediaThumb;

	private int imageCount = 0;
	private int currentImageIndex = 0;
	private int loadCount = 0;
	private String mapAddress = "";
	private String mapCity = "";
	/**
	 * The address to look up is appended after "&address=", so callers must add an already-encoded
	 * address to the end of this string.
	 */
	private String geocodeUrl = "https://maps.googleapis.com/maps/api/geocode/json?key=" + BaseUtils.getGoogleMapsKey() + "&address=";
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
		// AppSettings.cityId as both domain_id and state_id.
		if (isYellowPage) {
			params.put("id", itemId);
			params.put("token", UserSession.token);
			params.put("flag", flagValue);

			params.put("sbID", BaseUtils.getImei(this));
			params.put("version", "202211263");
			params.put("avoid",avoid);
		} else {
			params.put("id", itemId);
			params.put("type", lifeType);
			params.put("token", UserSession.token);
			params.put("flag", flagValue);

			params.put("sbID", BaseUtils.getImei(this));
			params.put("version", "202211263");
			params.put("avoid", avoid);

			params.put("domain_id", AppSettings.cityId+"");
			params.put("state_id", AppSettings.cityId+"");
		}
		return params;
	}

    /**
     * Builds a fresh dialog on each call and keeps no reference to it.
     */
    private void showOkTipsDialog(String str) {
        Dialog dialog = new Dialog(this, R.style.TipsDialog);
        View view = LayoutInflater.from(this).inflate(R.layout.tips_ok_dialog, null);
        dialog.setContentView(view);

        TextView text = (TextView) view.findViewById(R.id.confirm_title);
        text.setText(str);

        dialog.show();
        // The dialog is shown first, then 1000 with TimeUnit.MILLISECONDS and finishOnError are
        // handed to the chain; showTipsDialog does the same with 3000 and finishOnSubscribe.
        l_2.v7(1000, TimeUnit.MILLISECONDS)
                .m6(b_2.d())
                .m4(AndroidSchedulers.mainThread())
                .g6(this::finishOnError);
    }

    /**
     * 记录内容浏览事件，参数为城市、ID和标题
     */
    private void trackContentView() {
        Bundle params = new Bundle();
        params.putString("城市", CityUtils.getCityNameByCode(AppSettings.cityId));
        params.putString("ID", itemId);
        params.putString("标题", title);

        // The event name joins the category key between two fixed parts, so a key "k" yields
        // "生活_k_内容".
        String category = CityUtils.getCategoryKey(categoryId);
        AnalyticsTracker.getInstance(this).logEvent("生活_" + category + "_内容", params);
    }

    private void showTipsDialog(String str) {
        Dialog dialog = new Dialog(this, R.style.TipsDialog);
        View view = LayoutInflater.from(this).inflate(R.layout.tips_dialog, null);
        dialog.setContentView(view);

        TextView text = (TextView) view.findViewById(R.id.confirm_title);
        text.setText(str);

        dialog.show();
        l_2.v7(3000, TimeUnit.MILLISECONDS)
                .m6(b_2.d())
                .m4(AndroidSchedulers.mainThread())
                .g6(this::finishOnSubscribe);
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
            public void onClick(View arg0) {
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
                    bindAdItem(ad, bottomLayout);
                }

                if (adList.length() >= 2) {
                    Type listType = new TypeToken<AdBean>() {
                    }.getType();
                    Gson gson = new Gson();
                    AdBean ad = gson.fromJson(adList.getJSONObject(1).toString(), listType);
                    bindAdItem(ad, (LinearLayout) findViewById(R.id.lin_ad_content));
                }

                if (adList.length() >= 1) {
                    Type listType = new TypeToken<AdBean>() {
                    }.getType();
                    Gson gson = new Gson();
                    AdBean ad = gson.fromJson(adList.getJSONObject(0).toString(), listType);
                    bindAdItem(ad, adLayout);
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
        if (!BaseUtils.isLoginValid(this)) {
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
    }

    /**
     * Builds two parallel arrays for the current city's areas, where the same index gives a label
     * and its key.
     */
    private void initAreaOptions() {
        try {
            // Throws if domainCityJson has no entry for AppSettings.cityId; the exception is
            // caught, so imageUrls and areaValues keep their previous contents.
            JSONObject areaJson = MainActivity.domainCityJson.getJSONObject("" + AppSettings.cityId);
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

}
