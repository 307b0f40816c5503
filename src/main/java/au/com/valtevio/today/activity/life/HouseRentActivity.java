/*
 * Shows the house-rent category home screen: a banner slider, hot-suburb shortcuts, rent-method
 * and property-type shortcuts, and a four-filter search bar, each leading to a listing, detail,
 * search or publish screen. Banners are first drawn from a locally cached JSON array, then
 * refreshed by requestBanners, whose response goes through handleBannerMessage; that method
 * rebuilds the slider and rewrites the cache only when the content changed. The filter rows open
 * picker activities for a result, and onActivityResult stores each choice both as a label field
 * and as an extra on the shared listIntent. onResume copies the labels to the screen, and
 * openSearchRentList launches that same listIntent. Shortcut views carry their numeric id as a
 * string tag, which parseTagId turns into the filter argument for openFilteredList.
 */
package au.com.valtevio.today.activity.life;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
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
import au.com.valtevio.today.utils.LifeTidUtils;
import au.com.valtevio.today.utils.NewsUtils;
import au.com.valtevio.today.utils.DebugLog;
import au.com.valtevio.today.utils.UserUtils;
import au.com.valtevio.today.views.LifeDrainageView;
import au.com.valtevio.today.views.SearchEditText;

import com.daimajia.slider.library.Indicators.PagerIndicator;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One activity serves as the click listener for every tappable view it binds, and onClick
 * dispatches on the view id.
 */
public class HouseRentActivity extends SwipeActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    public static final String TAG = "HouseRentActivity";

    /**
     * The what value checked by handleBannerMessage; a Message with any other what is ignored
     * there.
     */
    private static final int BANNER_MESSAGE_WHAT = 1558;
    private static final int ALT_MESSAGE_WHAT = 1557;

    /**
     * Category id passed to every launched list, detail and publish screen. The banner request,
     * the banner cache key and the search screen use the literal 163 on their own, so changing
     * this field alone leaves them unchanged.
     */
    public int tid = 163;
    /**
     * Shown in the header, sent as tname to launched screens, and recorded as the category in the
     * hot-suburb analytics event.
     */
    public String tname = "房屋出租";
    /**
     * Shared across calls: onActivityResult puts each chosen filter on it and openSearchRentList
     * later launches it, so earlier picks stay on it for the life of this activity. A putExtra
     * with the same key replaces the older value.
     */
    Intent listIntent = new Intent();
    private SearchEditText searchEdit;
    private LinearLayout hotLayout;
    private TextView areaLabel, methodLabel, typeLabel, sourceLabel;

    private ImageView topImage;
    private SliderLayout sliderLayout;
    /**
     * Banner entries, each an object read for photo, _id and, for the top image, url. Null when
     * the cache could not be parsed and no response has arrived yet.
     */
    private JSONArray bannerArray;

    /**
     * The same two arrays are handed to the generic picker for method, type and source alike.
     */
    private String[] optionNames, optionValues;

    private List<LifeBean> lifeBeans = new ArrayList<>();

    /**
     * Last value returned by any generic picker, defaulting to all when the picker sends none;
     * each result overwrites it, whichever filter it came from.
     */
    private String selectedValue = "all";

    /**
     * Labels shown in the four filter rows and sent in the search analytics event; all start as
     * the same default label and change only through onActivityResult.
     */
    private String areaText = "不限";
    private String methodText = "不限";
    private String typeText = "不限";
    private String sourceText = "不限";

    private Gson gson = new Gson();

    /**
     * Id of the chosen area, sent back to the area picker so it opens on the previous choice;
     * empty until one is picked.
     */
    private String areaId = "";

    /**
     * Asks the server for the category home data with the current theme id, session token and
     * device id; the classify, platform and version values are sent exactly as written.
     */
    private void requestBanners() {
        Map<String, String> args = new HashMap<>();
        args.put("domain_id", AppSettings.currentThemeId + "");
        args.put("token", UserSession.token);
        args.put("sbID", BaseUtils.loadClientId(this));
        args.put("classify", "163");
        args.put("platform", "5095");
        args.put("version", "202211263");
        new LifeRepository().fetchAdsSection(args).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ErrorToastSubscriber<JSONObject>(null, getDestroyPresenter()) {
                    @Override
                    protected void active(JSONObject jsonObject) {

                        // The Message only carries the section_list array. handleBannerMessage is
                        // called directly rather than through a Handler, so it runs inside this
                        // callback.
                        Message msg = new Message();
                        JSONObject data = jsonObject.optJSONObject("data");
                        msg.obj = data.optJSONArray("section_list");
                        msg.what = BANNER_MESSAGE_WHAT;
                        handleBannerMessage(msg);

                        // Guide entries are optional in the response; without them layout_guide
                        // stays as inflated.
                        if (data.has("guide")) {
                            showGuideDrainages(data.optJSONArray("guide"));
                        }
                    }
                });
    }

    /**
     * Opens the generic picker with a title and the option names and values it lists. The request
     * code chosen by the caller decides which filter onActivityResult updates. CLEAR_TOP together
     * with SINGLE_TOP makes Android reuse an existing picker instance instead of stacking another.
     */
    private void openRentSearchArgs(String city, String[] options, String[] values, int requestCode) {
        Intent intent = new Intent(this, RentSearchArgsActivity.class);
        intent.putExtra("house_args_tite", city);
        intent.putExtra("args_option_otring", options);
        intent.putExtra("args_items_value", values);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivityForResult(intent, requestCode);
        overridePendingTransition(R.anim.push_left_in, R.anim.push_no);
    }

    /**
     * Only beans whose type is the string 1 open the detail screen; any other type makes the tap
     * do nothing. The bean's id, suburb, title, date and first picture travel as extras along with
     * the fixed rent markers.
     */
    private void openLifeContent(LifeBean lifeBean) {
        if (lifeBean.getType().equals("1")) {
            Intent intent = new Intent(HouseRentActivity.this, LifeContentActivity.class);
            intent.putExtra("_id", lifeBean.getNid());
            intent.putExtra("tid", tid);
            intent.putExtra("suburb", lifeBean.getSuburb());
            intent.putExtra("title", lifeBean.getTitle());
            intent.putExtra("date", lifeBean.getCreated());
            intent.putExtra("thumbnail", lifeBean.getPic1());
            intent.putExtra("tname", tname);
            intent.putExtra("life_type", "rent");
            intent.putExtra("life_position_flag", "2");
            BaseUtils.startActivityWithAnim(HouseRentActivity.this, intent);
        }
    }

    /**
     * Opens the listing with one preset filter chosen by type: method puts house_method_args,
     * house_type puts house_type_args and suburb puts house_area_args. Each extra holds tagTid as
     * a decimal string, so tag 12 gives "12", and any other type adds no filter. The intent is
     * built locally, so filters collected on the listIntent field are not carried over.
     */
    private void openFilteredList(int tid, String tname, int tagTid, String type) {
        Intent listIntent = new Intent(HouseRentActivity.this, LifeListActivity.class);
        new StringBuilder()
                .append("HouseRentActivity, openLifeRentList tid = ")
                .append(tid)
                .append(", tag_tid = ")
                .append(tagTid)
                .append(", type = ")
                .append(type);
        // Analytics failures are caught and only logged, so a tracking error never stops the list
        // from opening.
        if (type.equals("method")) {
            listIntent.putExtra("house_method_args", tagTid + "");
            try {
                JSONObject objectEvent = new JSONObject();
                objectEvent.put("方式户型", LifeTidUtils.getLabelsByTids(tagTid + ""));
                UserUtils.trackEvent(HouseRentActivity.this, "点击方式与户型", objectEvent);
            } catch (Exception e) {
                DebugLog.logWarning(TAG, "recordEvent e", e.getMessage());
            }
        } else if (type.equals("house_type")) {
            listIntent.putExtra("house_type_args", tagTid + "");
            try {
                JSONObject objectEvent = new JSONObject();
                objectEvent.put("方式户型", LifeTidUtils.getLabelsByTids(tagTid + ""));
                UserUtils.trackEvent(HouseRentActivity.this, "点击方式与户型", objectEvent);
            } catch (Exception e) {
                DebugLog.logWarning(TAG, "recordEvent e", e.getMessage());
            }
        } else if (type.equals("suburb")) {
            // Suburb taps record both the category name and the resolved suburb label, under a
            // separate event from the method and type taps.
            try {
                JSONObject objectEvent = new JSONObject();
                objectEvent.put("分类", tname);
                objectEvent.put("区域", LifeTidUtils.getLabelsByTids(tagTid + ""));
                UserUtils.trackEvent(HouseRentActivity.this, "点击热门区域", objectEvent);
            } catch (Exception e) {
                DebugLog.logWarning(TAG, "recordEvent e", e.getMessage());
            }
            listIntent.putExtra("house_area_args", tagTid + "");
        }
        // tid, tname and from_house_rent are set on every listing launch, whatever the filter.
        listIntent.putExtra("tid", tid);
        listIntent.putExtra("from_house_rent", true);
        listIntent.putExtra("tname", tname);
        listIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        listIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        BaseUtils.startActivityWithAnim(HouseRentActivity.this, listIntent);
    }

    /**
     * Opens the listing with only tid, tname and the from_house_rent marker, so no filter is
     * preset.
     */
    private void openAllRentList(int tid, String tname, String renttype) {
        Intent listIntent = new Intent(HouseRentActivity.this, LifeListActivity.class);
        new StringBuilder()
                .append("HouseRentActivity, openLifeRentList tid = ")
                .append(tid)
                .append(", renttype = ")
                .append(renttype);
        listIntent.putExtra("tid", tid);
        listIntent.putExtra("from_house_rent", true);
        listIntent.putExtra("tname", tname);
        listIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        listIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        BaseUtils.startActivityWithAnim(HouseRentActivity.this, listIntent);
    }

    /**
     * Records the four chosen labels, then launches the shared listIntent, which already holds
     * whatever filter extras onActivityResult added. With no picks made it carries none and the
     * list opens unfiltered.
     */
    private void openSearchRentList() {
        try {
            JSONObject objectEvent = new JSONObject();
            objectEvent.put("区域", areaText);
            objectEvent.put("方式", methodText);
            objectEvent.put("户型", typeText);
            objectEvent.put("来源", sourceText);
            UserUtils.trackEvent(HouseRentActivity.this, "点击房屋出租搜索", objectEvent);
        } catch (Exception e) {
            DebugLog.logWarning(TAG, "recordEvent e", e.getMessage());
        }

        // The target class is set on each call because the field is created without one.
        listIntent.setClass(HouseRentActivity.this, LifeListActivity.class);
        new StringBuilder()
                .append("HouseRentActivity, openSearchHouseRentList mAreaShowText = ")
                .append(areaText).append(", mMethodShowText = ").append(methodText)
                .append(", mTypeShowText = ").append(typeText).append(", mSourceShowText = ").append(sourceText);
        listIntent.putExtra("tid", tid);
        listIntent.putExtra("from_house_rent", true);
        listIntent.putExtra("tname", tname);
        listIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        listIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        BaseUtils.startActivityWithAnim(HouseRentActivity.this, listIntent);
    }

    /**
     * Every view bound here must carry a string tag holding its numeric suburb id, because onClick
     * passes the tag to parseTagId. The whole block is shown or hidden by theme in onResume.
     */
    private void bindSydneySuburbs() {
        findViewById(R.id.ashfield).setOnClickListener(this);
        findViewById(R.id.auburn).setOnClickListener(this);
        findViewById(R.id.burwood).setOnClickListener(this);
        findViewById(R.id.campsie).setOnClickListener(this);
        findViewById(R.id.carlingford).setOnClickListener(this);
        findViewById(R.id.chatswood).setOnClickListener(this);
        findViewById(R.id.chippendale).setOnClickListener(this);
        findViewById(R.id.eastwood).setOnClickListener(this);
        findViewById(R.id.epping).setOnClickListener(this);
        findViewById(R.id.haymarket).setOnClickListener(this);
        findViewById(R.id.hurstville).setOnClickListener(this);
        findViewById(R.id.kingsford).setOnClickListener(this);
        findViewById(R.id.marsfield).setOnClickListener(this);
        findViewById(R.id.parramatta).setOnClickListener(this);
        findViewById(R.id.rhodes).setOnClickListener(this);
        findViewById(R.id.rockdale).setOnClickListener(this);
        findViewById(R.id.strathfield).setOnClickListener(this);
        findViewById(R.id.sydney).setOnClickListener(this);
        findViewById(R.id.ultimo).setOnClickListener(this);
        findViewById(R.id.waterloo).setOnClickListener(this);
        findViewById(R.id.wolli_creek).setOnClickListener(this);
        findViewById(R.id.zetland).setOnClickListener(this);
    }

    /**
     * Same contract as the Sydney set: each view needs a numeric string tag, and the block's
     * visibility follows the theme check in onResume.
     */
    private void bindMelbourneSuburbs() {
        findViewById(R.id.box_hill).setOnClickListener(this);
        findViewById(R.id.burwood_mel).setOnClickListener(this);
        findViewById(R.id.carlton).setOnClickListener(this);
        findViewById(R.id.carnegie).setOnClickListener(this);
        findViewById(R.id.caulfield).setOnClickListener(this);
        findViewById(R.id.chadstone).setOnClickListener(this);
        findViewById(R.id.clayton).setOnClickListener(this);
        findViewById(R.id.docklands).setOnClickListener(this);
        findViewById(R.id.doncaster).setOnClickListener(this);
        findViewById(R.id.glen_averley).setOnClickListener(this);
        findViewById(R.id.malvern_east).setOnClickListener(this);
        findViewById(R.id.melbourne_city).setOnClickListener(this);
        findViewById(R.id.mount_waverley).setOnClickListener(this);
        findViewById(R.id.north_melbourne).setOnClickListener(this);
        findViewById(R.id.oakleigh).setOnClickListener(this);
        findViewById(R.id.south_yarra).setOnClickListener(this);
        findViewById(R.id.south_bank).setOnClickListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.house_rent_activity);

        BaseUtils.initTransparentToolbar(this, R.id.app_toolbar);

        TextView titleView = (TextView) findViewById(R.id.head_title);
        titleView.setText(tname);

        // topImage and sliderLayout must be assigned before setSliderImages runs, because it
        // switches visibility between them.
        topImage = (ImageView) findViewById(R.id.top_image);
        topImage.setOnClickListener(this);

        sliderLayout = (SliderLayout) findViewById(R.id.slider_image);
        sliderLayout.setDuration(3000);

        // The cached copy is drawn first so the banner area is filled before the network answer
        // arrives. A missing or malformed cache is caught and leaves bannerArray null.
        try {
            bannerArray = new JSONArray(BaseUtils.getLifeBannerJson(this, "163"));
            DebugLog.logMessage("HouseRentActivity", "banner info" + BaseUtils.getLifeBannerJson(this, "163"));
        } catch (Exception e) {
            bannerArray = null;
            DebugLog.logMessage("HouseRentActivity", e.getMessage());
        }
        // An empty cached array is skipped, leaving the layout's default visibility until
        // requestBanners answers.
        if (bannerArray != null && !bannerArray.toString().equals("[]")) {
            setSliderImages();
        }
        // Started after the cached draw, so a changed server list replaces both the slides and the
        // cache once it arrives.
        requestBanners();

        hotLayout = (LinearLayout) findViewById(R.id.hot_horizontal_layout);

        areaLabel = (TextView) findViewById(R.id.query_area_text);
        methodLabel = (TextView) findViewById(R.id.query_method_text);
        typeLabel = (TextView) findViewById(R.id.query_type_text);
        sourceLabel = (TextView) findViewById(R.id.query_source_text);

        searchEdit = (SearchEditText) findViewById(R.id.edit);
        searchEdit.setIconPosition(SearchEditText.IconPosition.Center);
        // Tapping the search box opens the global search screen scoped to category 163 and tells
        // it which screen it came from.
        searchEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent searchIntent = new Intent();
                searchIntent.putExtra("lifeType", 163);
                searchIntent.setClass(HouseRentActivity.this, SearchActivity.class);
                searchIntent.putExtra("from_tag", TAG);
                BaseUtils.startActivityWithAnimAndFinish(HouseRentActivity.this, searchIntent, false);
            }
        });

        // The search button and the see-all links take the current theme's background and primary
        // color from MainActivity.
        findViewById(R.id.rent_search_btn).setBackgroundResource(MainActivity.solidBgRes);

        findViewById(R.id.see_all).setOnClickListener(this);
        ((TextView) findViewById(R.id.see_all)).setTextColor(ContextCompat.getColor(this, MainActivity.colorPrimary));

        findViewById(R.id.see_all_fanghu).setOnClickListener(this);
        ((TextView) findViewById(R.id.see_all_fanghu)).setTextColor(ContextCompat.getColor(this, MainActivity.colorPrimary));

        findViewById(R.id.backBtn).setOnClickListener(this);
        findViewById(R.id.publish_btn).setOnClickListener(this);

        // Each of the four filter rows opens a picker; onClick holds the request code used by
        // each.
        findViewById(R.id.query_area).setOnClickListener(this);
        findViewById(R.id.query_method).setOnClickListener(this);
        findViewById(R.id.query_type).setOnClickListener(this);
        findViewById(R.id.query_source).setOnClickListener(this);

        findViewById(R.id.rent_search_btn).setOnClickListener(this);

        // Rent-method and property-type shortcuts are routed by id in onClick and read their
        // filter id from the view tag.
        findViewById(R.id.zhengzu_rent_type).setOnClickListener(this);
        findViewById(R.id.danjian_rent_type).setOnClickListener(this);
        findViewById(R.id.share_rent_type).setOnClickListener(this);
        findViewById(R.id.keting_rent_type).setOnClickListener(this);
        findViewById(R.id.ll_bed).setOnClickListener(this);
        findViewById(R.id.ll_sublet).setOnClickListener(this);

        findViewById(R.id.apartment_layout).setOnClickListener(this);
        findViewById(R.id.house_layout).setOnClickListener(this);
        findViewById(R.id.unit_layout).setOnClickListener(this);
        findViewById(R.id.studio_layout).setOnClickListener(this);
        findViewById(R.id.town_house_layout).setOnClickListener(this);
        findViewById(R.id.office_layout).setOnClickListener(this);
        findViewById(R.id.warehouse_layout).setOnClickListener(this);
        findViewById(R.id.shops_layout).setOnClickListener(this);

        findViewById(R.id.all_house_layout).setOnClickListener(this);

        // Both suburb sets are bound regardless of theme; onResume hides the set that does not
        // apply.
        bindSydneySuburbs();
        bindMelbourneSuburbs();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes lifeBeans directly, so the adapter behind parent must present the same
        // list in the same order.
        openLifeContent(lifeBeans.get(position));
    }

    /**
     * Rebuilds the slider from bannerArray. A non-empty array hides the static top image and shows
     * the slider with the custom indicator, with one call for a single slide and another for
     * several. An empty array shows the top image instead. Any exception, including one from a
     * null bannerArray, is caught and only logged.
     */
    private void setSliderImages() {
        try {
            if (sliderLayout == null){
                return;
            }
            sliderLayout.removeAllSliders();
            if (bannerArray.length() > 0) {
                topImage.setVisibility(View.GONE);
                sliderLayout.setVisibility(View.VISIBLE);
                sliderLayout.setCustomIndicator((PagerIndicator) findViewById(R.id.custom_slider_image_indicator));
                if (bannerArray.length() > 1) {
                    sliderLayout.startAutoCycle();
                } else {
                    sliderLayout.stopAutoCycle();
                }
            } else {
                topImage.setVisibility(View.VISIBLE);
                sliderLayout.setVisibility(View.GONE);
            }

            // Slides are added in array order, and the loop stops at the first entry without a
            // photo, so later entries are never shown. For three entries whose second photo is
            // empty, only the first slide appears.
            for (int i = 0; i < bannerArray.length(); i++) {
                BaseSliderView sliderView = new com.daimajia.slider.library.SliderTypes.DefaultSliderView(this);
                String url = bannerArray.getJSONObject(i).getString("photo");
                if (BaseUtils.isEmptyOrNull(url)) {
                    break;
                }
                // Captured per iteration so each slide's click opens its own entry.
                final JSONObject arg = bannerArray.getJSONObject(i);
                sliderView.image(url).setScaleType(BaseSliderView.ScaleType.Fit)
                        .empty(R.drawable.house_rent_top_bg).error(R.drawable.house_rent_top_bg).setOnSliderClickListener(new BaseSliderView.OnSliderClickListener() {
                    @Override
                    public void onSliderClick(BaseSliderView slider) {
                        // A click logs an ad event with the entry's _id, then hands the whole
                        // entry to NewsUtils, tagged with the category key plus _index.
                        Bundle bundle = new Bundle();
                        bundle.putString("id", arg.optString("_id"));
                        bundle.putString("channel", "版块首页广告");
                        AnalyticsTracker.getInstance(getApplicationContext()).logEvent("广告", bundle);
                        NewsUtils.openAdFromJson(HouseRentActivity.this, arg, LifeTidUtils.getCategoryKey(tid) + "_index");
                    }
                });
                sliderView.bundle(new Bundle());
                sliderView.getBundle().putString("url", url);
                sliderLayout.addSlider(sliderView);
            }
            sliderLayout.setDrawingCacheEnabled(true);
        } catch (Exception e) {
            DebugLog.logMessage(TAG, "setSliderImage error");
        }
    }

    /**
     * Single dispatcher for all views registered with this activity; ids without a case are
     * ignored.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.top_image:
                // The static top image stands for the first banner entry and opens it only when
                // that entry has a non-empty url. A null or empty bannerArray throws inside the
                // try and is only logged.
                try {
                    String topUrl = BaseUtils.getFieldStr(bannerArray.getJSONObject(0), "url");
                    if (!BaseUtils.isEmptyOrNull(topUrl)) {
                        NewsUtils.openAdFromJson(this, bannerArray.getJSONObject(0), LifeTidUtils.getCategoryKey(tid) + "_index");
                    }
                } catch (Exception e) {
                    DebugLog.logMessage(TAG, "top_image json Error " + e.getMessage());
                }

                break;

            case R.id.backBtn:
                finish();
                break;

            // All four see-all style ids open the unfiltered listing.
            case R.id.see_all:
            case R.id.all_house_layout:
            case R.id.view_all:
            case R.id.see_all_fanghu:
                openAllRentList(tid, tname, "all");
                break;

            case R.id.ashfield:
            case R.id.auburn:
            case R.id.burwood:
            case R.id.campsie:
            case R.id.carlingford:
            case R.id.chatswood:
            case R.id.chippendale:
            case R.id.eastwood:
            case R.id.epping:
            case R.id.haymarket:
            case R.id.hurstville:
            case R.id.kingsford:
            case R.id.marsfield:
            case R.id.parramatta:
            case R.id.rhodes:
            case R.id.rockdale:
            case R.id.strathfield:
            case R.id.sydney:
            case R.id.ultimo:
            case R.id.waterloo:
            case R.id.wolli_creek:
            case R.id.zetland:
            case R.id.melbourne_city:
            case R.id.south_bank:
            case R.id.north_melbourne:
            case R.id.docklands:
            case R.id.burwood_mel:
            case R.id.carlton:
            case R.id.south_yarra:
            case R.id.caulfield:
            case R.id.malvern_east:
            case R.id.box_hill:
            case R.id.carnegie:
            case R.id.clayton:
            case R.id.doncaster:
            case R.id.glen_averley:
            case R.id.oakleigh:
            case R.id.chadstone:
            case R.id.mount_waverley:
                // Sydney and Melbourne suburbs share one path, and the suburb id comes only from
                // the view tag, not from the view id.
                openFilteredList(tid, tname, parseTagId(v.getTag()), "suburb");
                break;

            case R.id.apartment_layout:
            case R.id.house_layout:
            case R.id.studio_layout:
            case R.id.town_house_layout:
            case R.id.office_layout:
            case R.id.unit_layout:
            case R.id.warehouse_layout:
            case R.id.shops_layout:
                // Property-type shortcuts pass their tag id as the house_type filter.
                openFilteredList(tid, tname, parseTagId(v.getTag()), "house_type");
                break;

            case R.id.danjian_rent_type:
            case R.id.keting_rent_type:
            case R.id.share_rent_type:
            case R.id.ll_bed:
            case R.id.ll_sublet:
            case R.id.zhengzu_rent_type:
                // Rent-method shortcuts pass their tag id as the method filter.
                openFilteredList(tid, tname, parseTagId(v.getTag()), "method");
                break;
            case R.id.publish_btn:
                // Publishing needs a valid login; otherwise a login prompt dialog is shown and
                // nothing is opened.
                if (BaseUtils.refreshLoginState(HouseRentActivity.this)) {
                    openPublishPage();
                } else {
                    LoginConfirmDialog confirmDialog = new LoginConfirmDialog(HouseRentActivity.this, R.style.MediaTodayDialog);
                    confirmDialog.show();
                }
                break;

            case R.id.query_area:
                // The area filter uses its own picker, seeded with the previous areaId;
                // onActivityResult matches request code 273 to it.
                Intent areaIntent = new Intent(HouseRentActivity.this, LifePublishSortViewActivity.class);
                areaIntent.putExtra(LifePublishSortViewActivity.KEY_EXTRA, areaId);
                startActivityForResult(areaIntent, 273);
                overridePendingTransition(R.anim.push_left_in, R.anim.push_no);
                break;

            case R.id.query_method:
                // Method, type and source use the generic picker with request codes 274, 275 and
                // 276, which onActivityResult maps back to the matching filter.
                openRentSearchArgs("方式", optionNames, optionValues, 274);
                break;

            case R.id.query_type:
                openRentSearchArgs("户型", optionNames, optionValues, 275);
                break;

            case R.id.query_source:
                openRentSearchArgs("来源", optionNames, optionValues, 276);
                break;

            case R.id.rent_search_btn:
                openSearchRentList();
                break;

        }
    }

    /**
     * Tags must be String instances holding a base-10 integer, so "42" gives 42. A missing or
     * non-numeric tag throws here, and onClick does not catch it.
     */
    private int parseTagId(Object tag) {
        String tagTid = (String) tag;
        return Integer.parseInt(tagTid);
    }

    private void openPublishPage() {
        // Passes the category and a from_tag marker so the publish screen knows where it was
        // opened from.
        Intent intent = new Intent(this, LifePublishActivity.class);
        intent.putExtra("tid", tid);
        intent.putExtra("tname", tname);
        intent.putExtra("from_tag", "HouseRentActivity");
        BaseUtils.startActivityWithAnim(HouseRentActivity.this, intent);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Labels are copied here because onActivityResult runs before onResume when a picker
        // returns, so the new choice appears straight away.
        areaLabel.setText(areaText);
        methodLabel.setText(methodText);
        typeLabel.setText(typeText);
        sourceLabel.setText(sourceText);

        // Hot areas exist only for the themes 2113 (Sydney layout) and 2114 (Melbourne layout)
        boolean showSydneyHotLayout = AppSettings.currentThemeId == 2113;
        boolean showMelbourneHotLayout = AppSettings.currentThemeId == 2114;

        findViewById(R.id.sydney_hot_area_content).setVisibility(showSydneyHotLayout ? View.VISIBLE : View.GONE);
        findViewById(R.id.melbourne_hot_area_content).setVisibility(showMelbourneHotLayout ? View.VISIBLE : View.GONE);
        // The hot-area heading shows only when one of the two suburb blocks is visible.
        findViewById(R.id.hot_area_text).setVisibility(showSydneyHotLayout || showMelbourneHotLayout ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (sliderLayout != null && bannerArray != null && bannerArray.length() > 1) {
            sliderLayout.startAutoCycle();
        }
    }

    @Override
    protected void onStop() {

        super.onStop();

        // The null check covers a slider view that was not found in the layout.
        if (sliderLayout != null) {
            sliderLayout.stopAutoCycle();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled picker, or a result without extras, leaves every filter unchanged.
        if (resultCode != RESULT_OK || data == null || data.getExtras() == null) {
            return;
        }
        // Generic pickers return selected_item_value and selected_item_option; both fall back to
        // all when absent.
        selectedValue = data.getExtras().getString("selected_item_value", "all");
        String selectedOption = data.getExtras().getString("selected_item_option", "all");

        // The area picker answers with its own keys, so the area branch ignores the generic value
        // and option read above.
        if (requestCode == 273) {
            areaId = data.getStringExtra(LifePublishSortViewActivity.KEY_EXTRA);
            String currentAreaLabel = data.getStringExtra(LifePublishSortViewActivity.VALUE_EXTRA);
            // Each branch writes one key on the shared listIntent and one label field, and a later
            // pick for the same filter overwrites both.
            listIntent.putExtra("house_area_args", areaId);
            areaText = currentAreaLabel;
        } else if (requestCode == 274) {
            listIntent.putExtra("house_method_args", selectedValue);
            methodText = selectedOption;
        } else if (requestCode == 275) {
            listIntent.putExtra("house_type_args", selectedValue);
            typeText = selectedOption;
        } else if (requestCode == 276) {
            listIntent.putExtra("house_source_args", selectedValue);
            sourceText = selectedOption;
        }
    }

    /**
     * Public entry for banner data wrapped in a Message. The slider is rebuilt and the cache
     * rewritten only when no banners are held yet or the new array's JSON text differs from the
     * cached text, so an identical response causes no redraw. Errors, including an obj that is not
     * an array, are logged and leave the current banners in place.
     */
    public void handleBannerMessage(Message msg) {
        try {
            if (msg.what == BANNER_MESSAGE_WHAT) {
                JSONArray newBannerInfo = (JSONArray) msg.obj;
                if (bannerArray == null || !newBannerInfo.toString().equals(BaseUtils.getLifeBannerJson(HouseRentActivity.this, "163"))) {
                    bannerArray = newBannerInfo;
                    setSliderImages();
                    BaseUtils.saveLifeBannerJson(HouseRentActivity.this, "163", newBannerInfo.toString());
                }
            }
        } catch (Exception e) {
            DebugLog.logWarning(TAG, "生活banner广告 e", e.getMessage());
        }
    }

    /**
     * Maps the guide array onto LifeDrainageBean objects with Gson. A null or empty result adds
     * nothing; otherwise each call appends one new LifeDrainageView to layout_guide.
     */
    private void showGuideDrainages(JSONArray drainages) {
        Gson gson = new Gson();
        Type type = new TypeToken<List<LifeDrainageBean>>() {
        }.getType();
        List<LifeDrainageBean> islandTags = gson.fromJson(drainages.toString(), type);
        if (islandTags == null || islandTags.size() <= 0) {
            return;
        }
        LifeDrainageView drainageView = new LifeDrainageView(this, true);
        drainageView.setDrainages(islandTags);
        ((LinearLayout) findViewById(R.id.layout_guide)).addView(drainageView);
    }

    public class ViewHolder {
        public ImageView imageView;
        public TextView titleView;
        public ImageView iconView;
    }

}
