/*
 * Shows a category section page with a banner slider and a fallback top image, a search box, buy
 * and sell entries, and a grid of brand logos. onCreate first renders the banners cached under
 * section key "172". loadBanners then fetches fresh ones, and handleBanner swaps them in and
 * rewrites the cache only when they differ. Guide entries in the same response are added by
 * showGuide. A single onClick routes every tap: buy, all brands and the logos open
 * LifeListActivity; sell and publish open LifePublishActivity once the user is logged in; the top
 * image opens the first banner's ad.
 */
package au.com.valtevio.today.activity.life;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import au.com.valtevio.today.AppSettings;
import au.com.valtevio.today.LoginConfirmDialog;
import au.com.valtevio.today.MainActivity;
import au.com.valtevio.today.R;
import au.com.valtevio.today.SearchActivity;
import au.com.valtevio.today.UserSession;
import au.com.valtevio.today.activity.SwipeActivity;
import au.com.valtevio.today.beans.life.LifeBean;
import au.com.valtevio.today.beans.life.LifeDrainageBean;
import au.com.valtevio.today.repository.LifeRepository;
import au.com.valtevio.today.server.ErrorToastSubscriber;
import au.com.valtevio.today.utils.AnalyticsTracker;
import au.com.valtevio.today.utils.BaseUtils;
import au.com.valtevio.today.utils.DebugLog;
import au.com.valtevio.today.utils.LifeTidUtils;
import au.com.valtevio.today.utils.NewsUtils;
import au.com.valtevio.today.utils.UserUtils;
import au.com.valtevio.today.views.LifeDrainageView;
import au.com.valtevio.today.views.SearchEditText;

import com.daimajia.slider.library.Indicators.PagerIndicator;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.DefaultSliderView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class CarSalesActivity extends SwipeActivity implements View.OnClickListener {

	public static final String TAG = "CarSalesActivity";

	/**
	 * Category id passed as "tid" to the list and publish screens and used for ad keys; the search
	 * and banner requests hard-code the same 172 instead of reading this field.
	 */
	public int lifeType = 172;
	/**
	 * Page title, also passed as "tname" to the list and publish screens.
	 */
	public String carSalesName = "汽车买卖";

	private static final int MSG_UNUSED = 1557;
	/**
	 * handleBanner only acts on messages with this tag; loadBanners sets it on a Message it builds
	 * itself rather than posting one through a Handler.
	 */
	private static final int MSG_BANNER_LOADED = 1558;

	private LinearLayout hotHorizontalLayout;
	private SearchEditText searchEdit;
	private SliderLayout sliderLayout;

	/**
	 * Banners currently shown: loaded from the cache in onCreate, replaced by handleBanner, and
	 * read by the top-image click, which only uses entry 0.
	 */
	private JSONArray bannerArray;
	private ImageView topImage;

	private Gson gson = new Gson();

	private List<LifeBean> lifeBeans = new ArrayList<LifeBean>();

	/**
	 * Requests the section's ads with city, session token and device id. The callback wraps
	 * data.section_list in a Message so it takes the same handleBanner path, then adds the
	 * optional guide block.
	 */
	private void loadBanners() {

		Map map = new HashMap();
		map.put("domain_id", "" + AppSettings.currentThemeId);
		map.put("token", UserSession.token);
		map.put("sbID", BaseUtils.loadClientId(this));
		map.put("classify", "172");
		map.put("platform", "5095");
		map.put("version", "202211263");

		(new LifeRepository()).fetchAdsSection(map)
				.observeOn(AndroidSchedulers.mainThread()).subscribe(
						new ErrorToastSubscriber<JSONObject>(null,getDestroyPresenter()) {
					@Override
					protected void active(JSONObject json) {

						Message message = new Message();
						JSONObject dataJson = json.optJSONObject("data");
						message.obj = dataJson.optJSONArray("section_list");
						message.what = MSG_BANNER_LOADED;
						handleBanner(message);

						// The guide array is optional; without the key no guide view is added.
						if (dataJson.has("guide")) {
							showGuide(dataJson.optJSONArray("guide"));
						}

					}
				});
	}
	/**
	 * CLEAR_TOP plus SINGLE_TOP make Android reuse a LifeListActivity already in the back stack
	 * and hand it this intent, instead of stacking a second copy.
	 */
	private void openLifeList(int tag_tid, String tagName) {

		Intent intent = new Intent(CarSalesActivity.this, LifeListActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

		intent.putExtra("tid", tag_tid);
		intent.putExtra("from_car_sales", true);

		intent.putExtra("tname", tagName);

		startActivity(intent);
		overridePendingTransition(R.anim.push_left_in, R.anim.push_no);
	}

	/**
	 * Launches like openLifeList, plus car_brand_args, the brand tid as a string. The analytics
	 * event is built first; any failure there is only logged and does not stop the navigation.
	 */
	private void openBrandList(int tag_tid, String tagName, int brand_tid) {

		try {
			JSONObject eventParams = new JSONObject();
			eventParams.put("热门品牌", LifeTidUtils.getLabelsByTids(""+brand_tid));
			UserUtils.trackEvent(CarSalesActivity.this, "点击汽车买卖热门品牌", eventParams);
		} catch (Exception e) {
			DebugLog.logWarning(TAG, "recordEvent e", e.getMessage());
		}
		Intent intent = new Intent(CarSalesActivity.this, LifeListActivity.class);

		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.putExtra("tid", tag_tid);
		intent.putExtra("from_car_sales", true);
		intent.putExtra("tname", tagName);
		intent.putExtra("car_brand_args", ""+brand_tid);
		startActivity(intent);
		overridePendingTransition(R.anim.push_left_in, R.anim.push_no);
	}

	/**
	 * onClick only reaches this after the login check passes.
	 */
	private void openPublish() {
		Intent intent = new Intent(CarSalesActivity.this, LifePublishActivity.class);
		intent.putExtra("tid", lifeType);
		intent.putExtra("tname", carSalesName);
		intent.putExtra("from_tag", "CarSalesActivity");
		startActivity(intent);
		overridePendingTransition(R.anim.push_left_in, R.anim.push_no);
	}

	/**
	 * The logo views' tags must be decimal strings such as "5"; a null or non-numeric tag makes
	 * Integer.valueOf throw out of onClick.
	 */
	private int toInt(Object tag) {
		return Integer.valueOf((String) tag);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.car_sales_activity);

		BaseUtils.initTransparentToolbar(this, R.id.app_toolbar);

		((TextView) findViewById(R.id.head_title)).setText(carSalesName);

		topImage = findViewById(R.id.top_image);
		topImage.setOnClickListener(this);

		// setup slider
		sliderLayout = findViewById(R.id.slider_image);
		sliderLayout.setDuration(3000);

		// get banner
		try {
			// Cached banners are shown at once so the page has content before the network answers;
			// any parse failure leaves bannerArray null.
			bannerArray = new JSONArray(BaseUtils.getLifeBannerJson(this, "172"));
			DebugLog.logMessage(TAG, "banner info" + BaseUtils.getLifeBannerJson(this, "172"));
		} catch (Exception e) {
			bannerArray = null;
			DebugLog.logMessage(TAG, e.getMessage());
		}
		// A cached empty array "[]" skips setupSlider entirely.
		if (bannerArray != null && !bannerArray.toString().equals("[]")) {
			// 设置图片src
			setupSlider();

		}
		// Runs even when the cache was used; handleBanner decides whether the fresh list replaces
		// it.
		loadBanners();

		hotHorizontalLayout = (LinearLayout)findViewById(R.id.hot_horizontal_layout);


		searchEdit = (SearchEditText) findViewById(R.id.edit);
		searchEdit.setIconPosition(SearchEditText.IconPosition.Center);
		searchEdit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Search is scoped to category 172 and told which screen it came from.
				Intent i = new Intent();
				i.putExtra("lifeType", 172);

				i.setClass(CarSalesActivity.this, SearchActivity.class);
				i.putExtra("from_tag", "CarSalesActivity");

				BaseUtils.startActivityWithAnimAndFinish(CarSalesActivity.this, i,
						false);
			}
		});
		// Non-focusable, so a tap fires the click listener instead of focusing the field and
		// raising the keyboard; the box only acts as a button.
		searchEdit.setFocusable(false);
		this.findViewById(R.id.all_brands).setOnClickListener(this);
		((TextView)findViewById(R.id.all_brands)).setTextColor(ContextCompat.getColor(this,MainActivity.colorPrimary));
		this.findViewById(R.id.buy_car).setBackgroundResource(MainActivity.solidBgRes);
		findViewById(R.id.publish_btn).setOnClickListener(this);
		findViewById(R.id.backBtn).setOnClickListener(this);
		findViewById(R.id.buy_car).setOnClickListener(this);
		findViewById(R.id.sell_car).setOnClickListener(this);

		// Every logo shares onClick, which reads the tapped view's tag as its brand tid.
		findViewById(R.id.toyota_logo).setOnClickListener(this);
		findViewById(R.id.mazda_logo).setOnClickListener(this);
		findViewById(R.id.nissan_logo).setOnClickListener(this);
		findViewById(R.id.honda_logo).setOnClickListener(this);

		findViewById(R.id.holden_logo).setOnClickListener(this);
		findViewById(R.id.volkswagen_logo).setOnClickListener(this);
		findViewById(R.id.hyundai_logo).setOnClickListener(this);
		findViewById(R.id.mitsubishi_logo).setOnClickListener(this);

		findViewById(R.id.bmw_logo).setOnClickListener(this);
		findViewById(R.id.mercedes_benz).setOnClickListener(this);
		findViewById(R.id.audi_logo).setOnClickListener(this);
		findViewById(R.id.lexus_logo).setOnClickListener(this);

		findViewById(R.id.porshe_logo).setOnClickListener(this);
		findViewById(R.id.land_rover).setOnClickListener(this);
		findViewById(R.id.ford_logo).setOnClickListener(this);
		findViewById(R.id.subaru_logo).setOnClickListener(this);


	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

			case R.id.top_image:

				try {
					// Only the first banner is used; a null or empty bannerArray throws here and
					// is caught, so the tap just logs.
					String url = BaseUtils.getFieldStr(bannerArray.getJSONObject(0), "url");
					if (!BaseUtils.isEmptyOrNull(url)) {
						NewsUtils.openAdFromJson(CarSalesActivity.this, bannerArray.getJSONObject(0),
								LifeTidUtils.getCategoryKey(lifeType) + "_index");
					}
				} catch (Exception e) {
					DebugLog.logMessage(TAG, "top_image json Error "  + e.getMessage());
				}
				break;
			case R.id.backBtn:
				CarSalesActivity.this.finish();
				break;

			// Publishing needs a valid login; otherwise a login dialog is shown and nothing is
			// opened.
			case R.id.publish_btn:
			case R.id.sell_car:
				if (!BaseUtils.refreshLoginState(this)) {
					LoginConfirmDialog dialog = new LoginConfirmDialog(this, R.style.MediaTodayDialog);
					dialog.show();
				} else {
					openPublish();
				}
				break;
			case R.id.buy_car:
			case R.id.all_brands:
				openLifeList(lifeType, carSalesName);
				break;

			case R.id.nissan_logo:
			case R.id.toyota_logo:
			case R.id.mazda_logo:
			case R.id.honda_logo:
			case R.id.holden_logo:
			case R.id.volkswagen_logo:
			case R.id.hyundai_logo:
			case R.id.mitsubishi_logo:
			case R.id.bmw_logo:
			case R.id.mercedes_benz:
			case R.id.audi_logo:
			case R.id.lexus_logo:
			case R.id.porshe_logo:
			case R.id.land_rover:
			case R.id.ford_logo:
			case R.id.subaru_logo:
				// All logos open the same category list, narrowed by the brand tid from the tag.
				openBrandList((lifeType), carSalesName, toInt(v.getTag()));
				break;
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}
	@Override
	protected void onStop() {
		super.onStop();
		if (sliderLayout != null) {
			sliderLayout.stopAutoCycle();
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		if (sliderLayout != null && bannerArray != null && bannerArray.length() > 1) {
			sliderLayout.startAutoCycle();
		}
	}


	/**
	 * Rebuilds the slider from bannerArray. When there are banners, the slider replaces the top
	 * image; when there are none, the top image comes back. One banner and several banners take
	 * different slider calls.
	 */
	private void setupSlider() {

		try {
			if (sliderLayout == null) {
				return;
			}
			sliderLayout.removeAllSliders();
			if (bannerArray.length() > 0) {
				topImage.setVisibility(View.GONE);
				sliderLayout.setVisibility(View.VISIBLE);
				sliderLayout
						.setCustomIndicator((PagerIndicator) findViewById(R.id.custom_slider_image_indicator));
				if (bannerArray.length() > 1) {
					sliderLayout.startAutoCycle();
				} else {
					sliderLayout.stopAutoCycle();
				}

			} else {
				topImage.setVisibility(View.VISIBLE);
				sliderLayout.setVisibility(View.GONE);
			}

			// Slides are added in array order, and the loop stops at the first entry whose photo
			// is empty, so later banners are dropped: photos ["a", "", "c"] give one slide. A
			// missing "photo" key throws to the catch, and any slides already added stay.
			for (int i = 0; i < bannerArray.length(); i++) {

				// setup slider
				BaseSliderView textSliderView = new DefaultSliderView(this);
				final String bannerUrl = bannerArray.getJSONObject(i).getString("photo");
				if (!BaseUtils.isEmptyOrNull(bannerUrl)) {

					// Final so each click listener keeps its own banner entry.
					final JSONObject banner = bannerArray.getJSONObject(i);
					textSliderView
							.image(bannerUrl)
							.setScaleType(BaseSliderView.ScaleType.Fit)
							.empty(R.drawable.car_sales_top_bg)
							.error(R.drawable.car_sales_top_bg)
							.setOnSliderClickListener(new BaseSliderView.OnSliderClickListener() {
								@Override
								public void onSliderClick(BaseSliderView slider) {
									// A slide tap logs an analytics event with the banner's _id,
									// then opens the ad under the category key plus "_index".
									Bundle bun = new Bundle();
									bun.putString("id", banner.optString("_id"));
									bun.putString("channel", "版块首页广告");
									AnalyticsTracker.getInstance(
											getApplicationContext()).logEvent("广告",
											bun);

									NewsUtils.openAdFromJson(CarSalesActivity.this,
											banner,
											LifeTidUtils.getCategoryKey(lifeType)
													+ "_index");

								}
							});

					// add your extra information
					textSliderView.bundle(new Bundle());
					textSliderView.getBundle().putString("url", bannerUrl);
					// add slider
					sliderLayout.addSlider(textSliderView);
				} else {
					break;
				}

			}


			sliderLayout.setDrawingCacheEnabled(true);

		} catch (Exception e) {

			DebugLog.logMessage(TAG, "setSliderImage error");

		}
	}

	/**
	 * Replaces the shown banners when none are shown yet, or when the fresh JSON text differs from
	 * the cached text. It then rebuilds the slider and overwrites the cache, so an unchanged
	 * response causes no redraw. A missing section_list ends in an exception that is only logged.
	 */
	public void handleBanner(Message msg) {
		try {
			if (msg.what == MSG_BANNER_LOADED) {

				// get banner from web
				JSONArray bannerJson = (JSONArray) msg.obj;
				if (bannerArray == null || !(bannerJson.toString().equals(BaseUtils.getLifeBannerJson(this, "172")))) {
					bannerArray = bannerJson;
					setupSlider();
					BaseUtils.saveLifeBannerJson(this, "172", bannerJson.toString());
				}

			}

		} catch (Exception e) {
			DebugLog.logWarning(TAG, "生活banner广告 e", e.getMessage());
		}
	}

	/**
	 * Parses the guide array with Gson and appends one LifeDrainageView to layout_guide when it
	 * has items. Each call adds a new view; loadBanners is the only caller and runs once per
	 * onCreate.
	 */
	private void showGuide(JSONArray json) {
		Gson gson = new Gson();
		TypeToken<List<LifeDrainageBean>> token = new TypeToken<List<LifeDrainageBean>>() {};
		List<LifeDrainageBean> guides = gson.fromJson(json.toString(), token.getType());
		if(guides != null && guides.size() > 0) {
			LifeDrainageView drainage = new LifeDrainageView(this, true);
			drainage.setDrainages(guides);
			LinearLayout layout = (LinearLayout) findViewById(R.id.layout_guide);
			layout.addView(drainage);
		}
	}
}
