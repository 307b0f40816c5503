/*
 * Runs a textbook-market screen with three parts: a banner carousel, a list of school tiles chosen
 * by the saved city id, and buttons that open listing or publishing screens. onCreate first shows
 * any banners cached under the key "173" and then asks the server for the section data. The
 * response handler redraws and re-caches the banners only when they differ from the cache, and it
 * adds guide views when the response has a "guide" array. The banners field is shared by
 * showBanners, handleSectionMessage and the top-image click, so it must hold an array before any
 * of them read it.
 */
package au.com.valtevio.today.activity.life;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import au.com.valtevio.today.LoginConfirmDialog;
import au.com.valtevio.today.MainActivity;
import au.com.valtevio.today.R;
import au.com.valtevio.today.UserSession;
import au.com.valtevio.today.AppSettings;
import au.com.valtevio.today.activity.SwipeActivity;
import au.com.valtevio.today.adapters.life.LifeSchoolBookAdapter;
import au.com.valtevio.today.beans.life.LifeDrainageBean;
import au.com.valtevio.today.beans.life.LifeSchoolBean;
import au.com.valtevio.today.repository.LifeRepository;
import au.com.valtevio.today.server.ErrorToastSubscriber;
import au.com.valtevio.today.utils.BaseUtils;
import au.com.valtevio.today.utils.AnalyticsTracker;
import au.com.valtevio.today.utils.LifeTidUtils;
import au.com.valtevio.today.utils.DebugLog;
import au.com.valtevio.today.utils.NewsUtils;
import au.com.valtevio.today.views.LifeDrainageView;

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

import org.json.JSONArray;
import org.json.JSONObject;

public class SchoolBookActivity extends SwipeActivity implements View.OnClickListener {

    public static final String TAG = "SchoolBookActivity";
    private static final int MSG_OTHER = 1557;
    /**
     * Tags the Message built in requestSchoolBooks; handleSectionMessage ignores a message whose
     * what is anything else.
     */
    private static final int MSG_SECTION_LIST = 1558;

    /**
     * Sent as tid to the list and publish screens, and used to build the category key for ad
     * opening. The request and the banner cache use the literal "173" on their own, so changing
     * only this field does not change which banners load.
     */
    public int classifyId = 173;
    /**
     * Shown as the header title and passed as tname to every screen this activity opens.
     */
    public String schoolBookName = "教科书";

    private SliderLayout bannerSlider;
    /**
     * Null until onCreate parses the cached JSON, and null again if that parse fails. It is
     * replaced by the server's section_list when that differs from the cache.
     */
    private JSONArray banners;
    private ImageView topImage;
    private ListView schoolListView;
    /**
     * Each inner list is one row of the school list view, holding one or two beans. The adapter is
     * given this same list object, so it must be filled before the adapter is built.
     */
    private List<List<LifeSchoolBean>> schoolGroups = new ArrayList<>();

    private Gson gson = new Gson();

    /**
     * Appends rows to schoolGroups and never clears them. Each bean pairs an id string with a logo
     * drawable. Every listed branch adds four rows of two; for example, cityId 5277 matches only
     * the third branch and yields four rows. Any unlisted id falls to the final branch.
     */
    private void populateSchoolGroups(int cityId) {
        // school groups depend on the saved city id; anything unmatched gets the last group
        if (cityId == 2113 || cityId == 6421 || cityId == 5274 || cityId == 6422) {
            List<LifeSchoolBean> schools;
            schools = new ArrayList<>();
            schools.add(new LifeSchoolBean("5099", R.drawable.university_of_sydney));
            schools.add(new LifeSchoolBean("5100", R.drawable.university_of_new_south_wales));
            schoolGroups.add(schools);
            schools = new ArrayList<>();
            schools.add(new LifeSchoolBean("5108", R.drawable.university_of_newcastle));
            schools.add(new LifeSchoolBean("5107", R.drawable.macquarie_university));
            schoolGroups.add(schools);
            schools = new ArrayList<>();
            schools.add(new LifeSchoolBean("5113", R.drawable.university_of_western_sydney));
            schools.add(new LifeSchoolBean("5116", R.drawable.university_of_technology_sydney));
            schoolGroups.add(schools);
            schools = new ArrayList<>();
            schools.add(new LifeSchoolBean("5109", R.drawable.university_of_wollongong));
            schools.add(new LifeSchoolBean("1488349842", R.drawable.top_education_institute));
            schoolGroups.add(schools);
        } else if (cityId == 2114 || cityId == 6423) {
            List<LifeSchoolBean> schools;
            schools = new ArrayList<>();
            schools.add(new LifeSchoolBean("5101", R.drawable.the_university_of_melbourne));
            schools.add(new LifeSchoolBean("5103", R.drawable.monash_university1));
            schoolGroups.add(schools);
            schools = new ArrayList<>();
            schools.add(new LifeSchoolBean("5118", R.drawable.rmit_university));
            schools.add(new LifeSchoolBean("5136", R.drawable.victoria_university));
            schoolGroups.add(schools);
            schools = new ArrayList<>();
            schools.add(new LifeSchoolBean("5115", R.drawable.deakin_university));
            schools.add(new LifeSchoolBean("5132", R.drawable.the_university_of_ballarat));
            schoolGroups.add(schools);
            schools = new ArrayList<>();
            schools.add(new LifeSchoolBean("5120", R.drawable.la_trobe_university));
            schools.add(new LifeSchoolBean("5123", R.drawable.swinburne_university_of_technology));
            schoolGroups.add(schools);
        } else if (cityId == 5277) {
            List<LifeSchoolBean> schools;
            schools = new ArrayList<>();
            schools.add(new LifeSchoolBean("5102", R.drawable.university_of_adelaide));
            schools.add(new LifeSchoolBean("5124", R.drawable.university_of_south_australia));
            schoolGroups.add(schools);
            schools = new ArrayList<>();
            schools.add(new LifeSchoolBean("5111", R.drawable.flinders_university));
            schools.add(new LifeSchoolBean("1488349902", R.drawable.university_senior_college));
            schoolGroups.add(schools);
            schools = new ArrayList<>();
            schools.add(new LifeSchoolBean("1488349937", R.drawable.prince_alfred_college));
            schools.add(new LifeSchoolBean("1488349979", R.drawable.norwood_morialta_high_school));
            schoolGroups.add(schools);
            schools = new ArrayList<>();
            schools.add(new LifeSchoolBean("1488350010", R.drawable.unley_high_school));
            schools.add(new LifeSchoolBean("1488350038", R.drawable.stpeter_s_college));
            schoolGroups.add(schools);
        } else if (cityId == 4833 || cityId == 6419 || cityId == 5275 || cityId == 6424) {
            List<LifeSchoolBean> schools;
            schools = new ArrayList<>();
            schools.add(new LifeSchoolBean("5104", R.drawable.university_of_queensland));
            schools.add(new LifeSchoolBean("5135", R.drawable.university_of_the_sunshine_coast));
            schoolGroups.add(schools);
            schools = new ArrayList<>();
            schools.add(new LifeSchoolBean("5130", R.drawable.university_of_southern_queensland));
            schools.add(new LifeSchoolBean("5119", R.drawable.queensland_university_of_technology));
            schoolGroups.add(schools);
            schools = new ArrayList<>();
            schools.add(new LifeSchoolBean("5127", R.drawable.james_cook_university));
            schools.add(new LifeSchoolBean("5110", R.drawable.griffith_university));
            schoolGroups.add(schools);
            schools = new ArrayList<>();
            schools.add(new LifeSchoolBean("5144", R.drawable.central_queensland_university));
            schools.add(new LifeSchoolBean("5114", R.drawable.bond_university));
            schoolGroups.add(schools);
        } else if (cityId == 5276) {
            List<LifeSchoolBean> schools;
            schools = new ArrayList<>();
            schools.add(new LifeSchoolBean("5105", R.drawable.university_of_western_australia));
            schools.add(new LifeSchoolBean("1488350068", R.drawable.curtin_university));
            schoolGroups.add(schools);
            schools = new ArrayList<>();
            schools.add(new LifeSchoolBean("5133", R.drawable.edith_cowan_university));
            schools.add(new LifeSchoolBean("5121", R.drawable.murdoch_university));
            schoolGroups.add(schools);
            schools = new ArrayList<>();
            schools.add(new LifeSchoolBean("5128", R.drawable.university_of_notre_dame_australia));
            schools.add(new LifeSchoolBean("1488350089", R.drawable.perth_modern_school));
            schoolGroups.add(schools);
            schools = new ArrayList<>();
            schools.add(new LifeSchoolBean("1488350151", R.drawable.shenton_college));
            schools.add(new LifeSchoolBean("1488350175", R.drawable.carmel_school));
            schoolGroups.add(schools);
        } else {
            List<LifeSchoolBean> schools;
            schools = new ArrayList<>();
            schools.add(new LifeSchoolBean("5106", R.drawable.the_australian_national_university));
            schools.add(new LifeSchoolBean("5122", R.drawable.university_of_canberra));
            schoolGroups.add(schools);
            schools = new ArrayList<>();
            schools.add(new LifeSchoolBean("1488350201", R.drawable.australian_defence_force_academy));
            schools.add(new LifeSchoolBean("5158", R.drawable.charles_darwin_university));
            schoolGroups.add(schools);
            // This last row holds a single school, so the adapter must cope with a one-item row.
            schools = new ArrayList<>();
            schools.add(new LifeSchoolBean("5112", R.drawable.university_of_tasmania));
            schoolGroups.add(schools);
        }
    }

    /**
     * Builds the form parameters for the section request. domain_id comes from AppSettings.currentThemeId,
     * not from the saved city id that populateSchoolGroups uses, so the banners and the school
     * rows can follow different city sources.
     */
    private void requestSchoolBooks() {
        HashMap<String, String> paraMap = new HashMap<>();
        paraMap.put("domain_id", "" + AppSettings.currentThemeId);
        paraMap.put("token", UserSession.token);
        // sbID carries the device identifier returned by BaseUtils.loadClientId.
        paraMap.put("sbID", BaseUtils.loadClientId(this));
        paraMap.put("classify", "173");
        paraMap.put("platform", "5095");
        paraMap.put("version", "202211263");

        LifeRepository repository = new LifeRepository();
        // The result is delivered on the Android main thread, so the callback can touch views and
        // fields directly.
        repository.fetchAdsSection(paraMap).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ErrorToastSubscriber<JSONObject>(null, getDestroyPresenter()) {
                    @Override
                    protected void active(JSONObject jsonResponse) {
                        // The Message is handed straight to handleSectionMessage instead of being
                        // posted to a Handler, so its what field serves only as the tag check
                        // there.
                        Message message = new Message();
                        JSONObject obj = jsonResponse.optJSONObject("data");
                        if (obj == null) return;
                        // If data has no section_list, message.obj becomes null, and
                        // handleSectionMessage catches the resulting exception.
                        message.obj = obj.optJSONArray("section_list");
                        message.what = MSG_SECTION_LIST;
                        handleSectionMessage(message);
                        // The guide block is optional; without it no guide view is added.
                        if (obj.has("guide")) {
                            JSONArray guideArray = obj.optJSONArray("guide");
                            showGuide(guideArray);
                        }
                    }
                });
    }

    /**
     * With CLEAR_TOP plus SINGLE_TOP, an existing LifeListActivity in the task is brought forward
     * and the activities above it are closed, instead of stacking a new copy. The from_school_book
     * flag marks the caller.
     */
    private void openSchoolBookList(int tid, String tname) {
        Intent listInt = new Intent(SchoolBookActivity.this, LifeListActivity.class);
        listInt.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        listInt.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        listInt.putExtra("tid", tid);
        listInt.putExtra("from_school_book", true);
        listInt.putExtra("tname", tname);
        startActivity(listInt);
        overridePendingTransition(R.anim.push_left_in, R.anim.push_no);
    }

    /**
     * Same as openSchoolBookList, plus a school_book_args extra that carries tag_tid as a string,
     * so 5099 travels as "5099".
     */
    private void openSchoolBookListWithTag(int tid, String tname, int tag_tid) {
        Intent listInt = new Intent(SchoolBookActivity.this, LifeListActivity.class);
        listInt.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        listInt.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        listInt.putExtra("tid", tid);
        listInt.putExtra("from_school_book", true);
        listInt.putExtra("tname", tname);
        listInt.putExtra("school_book_args", "" + tag_tid);
        startActivity(listInt);
        overridePendingTransition(R.anim.push_left_in, R.anim.push_no);
    }

    /**
     * Same list launch, with a fixed school_book_buy_args value of "103" that the list screen
     * receives in place of a tag id.
     */
    private void openBuyList(int tid, String tname) {
        Intent listInt = new Intent(SchoolBookActivity.this, LifeListActivity.class);
        listInt.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        listInt.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        listInt.putExtra("tid", tid);
        listInt.putExtra("from_school_book", true);
        listInt.putExtra("tname", tname);
        listInt.putExtra("school_book_buy_args", "103");
        startActivity(listInt);
        overridePendingTransition(R.anim.push_left_in, R.anim.push_no);
    }

    /**
     * Unlike the list launches, it sets no task flags, so each publish opens a new screen on top.
     * from_tag names this activity as the caller.
     */
    private void openPublish() {
        Intent publishInt = new Intent(SchoolBookActivity.this, LifePublishActivity.class);
        publishInt.putExtra("tid", this.classifyId);
        publishInt.putExtra("tname", this.schoolBookName);
        publishInt.putExtra("from_tag", "SchoolBookActivity");
        startActivity(publishInt);
        overridePendingTransition(R.anim.push_left_in, R.anim.push_no);
    }

    /**
     * Rebuilds the carousel from the banners field. Any exception is only logged; this includes a
     * banner without a "photo" key, a null banners field, or an unparsable entry. In that case the
     * slider keeps whatever slides were added before the failure.
     */
    private void showBanners() {
        try {
            if(bannerSlider == null) return;
            bannerSlider.removeAllSliders();
            int bannerCount = banners.length();
            // A non-empty array hides the static top image and shows the slider; an empty one does
            // the reverse.
            if (bannerCount > 0) { // add customize images
                topImage.setVisibility(View.GONE);
                bannerSlider.setVisibility(View.VISIBLE);
                bannerSlider.setCustomIndicator((PagerIndicator) findViewById(R.id.custom_slider_image_indicator));
                // The slider call depends on whether there is more than one banner; onStop makes
                // the same call that this else branch makes.
                if (bannerCount > 1) {
                    bannerSlider.startAutoCycle();
                } else {
                    bannerSlider.stopAutoCycle();
                }
            } else {  // use default
                topImage.setVisibility(View.VISIBLE);
                bannerSlider.setVisibility(View.GONE);
            }

            for (int i = 0; i < banners.length(); i++) {
                BaseSliderView textSliderView = new DefaultSliderView(this);
                String photo = banners.getJSONObject(i).getString("photo");
                // Stops at the first banner with an empty photo, so later banners are dropped. For
                // example, if only the second of three is empty, only the first is shown.
                if (BaseUtils.isEmptyOrNull(photo)) break;
                // Held in a final local so the click listener keeps the banner for this iteration.
                final JSONObject banner = banners.getJSONObject(i);
                textSliderView.image(photo)
                        .setScaleType(BaseSliderView.ScaleType.Fit)
                        .empty(R.drawable.schoolbook_banner)
                        .error(R.drawable.schoolbook_banner)
                        .setOnSliderClickListener(new BaseSliderView.OnSliderClickListener() {
                            @Override
                            public void onSliderClick(BaseSliderView slider) {
                                // Logs an analytics event with the banner's _id before opening the
                                // ad. The category key is LifeTidUtils' key for classifyId
                                // followed by "_index".
                                Bundle params = new Bundle();
                                params.putString("id", banner.optString("_id"));
                                params.putString("channel", "版块首页广告");
                                AnalyticsTracker.getInstance(getApplicationContext()).logEvent("广告", params);
                                NewsUtils.openAdFromJson(SchoolBookActivity.this, banner,
                                        LifeTidUtils.getCategoryKey(classifyId) + "_index");
                            }
                        });
                // The slide's bundle stores the photo url under "url".
                textSliderView.bundle(new Bundle());
                textSliderView.getBundle().putString("url", photo);

                bannerSlider.addSlider(textSliderView);
            }
            bannerSlider.setDrawingCacheEnabled(true);
        } catch (Exception ex) {
            DebugLog.logMessage(TAG, "setSliderImage error");
        }
    }

    /**
     * Parses the guide array with Gson into drainage beans and appends one LifeDrainageView to
     * layout_guide. An empty array adds nothing. Each call appends another view instead of
     * replacing the previous one.
     */
    private void showGuide(JSONArray guideJson) {
        Gson gson = new Gson();
        List<LifeDrainageBean> beans = gson.fromJson(guideJson.toString(),
                new TypeToken<List<LifeDrainageBean>>() {
                }.getType());
        if (beans != null && beans.size() > 0) {
            LifeDrainageView drainageView = new LifeDrainageView(this, true);
            drainageView.setDrainages(beans);
            LinearLayout guideLayout = findViewById(R.id.layout_guide);
            guideLayout.addView(drainageView);
        }
    }

    private int parseInt(final Object data) {
        // The argument must be a String holding a decimal integer; anything else throws
        // ClassCastException or NumberFormatException.
        return Integer.valueOf((String)data).intValue();
    }

    /**
     * Routes every registered click. Both sell and publish require a valid login; otherwise a
     * login confirmation dialog is shown instead of the publish screen.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backBtn:
                this.finish();
                break;
            case R.id.market_buy:
                openBuyList(classifyId, schoolBookName);
                break;
            case R.id.market_sell:
            case R.id.publish_btn:
                if (BaseUtils.refreshLoginState(this)) {
                    openPublish();
                } else {
                    new LoginConfirmDialog(this, R.style.MediaTodayDialog)
                            .show();
                }
                break;
            case R.id.top_image:
                try {
                    // Opens the first banner only when its url field is non-empty. A null or empty
                    // banners array makes getJSONObject throw, and the catch only logs it.
                    if(!BaseUtils.isEmptyOrNull(BaseUtils.getFieldStr(banners.getJSONObject(0), "url"))) {
                        NewsUtils.openAdFromJson(SchoolBookActivity.this, banners.getJSONObject(0), LifeTidUtils.getCategoryKey(classifyId) + "_index");
                    }
                } catch (Exception ex) {
                    DebugLog.logMessage(TAG, "top_image json Error " + ex.getMessage());
                }
                break;
            case R.id.view_all:
                openSchoolBookList(classifyId, schoolBookName);
                break;
        }
    }

    /**
     * The order matters. The cached banners are shown before the network request, so the slider
     * fills at once. The request is asynchronous, and its handler later compares its result
     * against that cache. The school rows are built before the adapter, and the list height is
     * fitted only after the adapter is set.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.school_book_activity);
        BaseUtils.initTransparentToolbar(this, R.id.app_toolbar);
        ((TextView) findViewById(R.id.head_title)).setText(schoolBookName);

        topImage = (ImageView) findViewById(R.id.top_image);
        topImage.setOnClickListener(this);
        bannerSlider = (SliderLayout) findViewById(R.id.slider_image);
        // Sets the carousel's slide duration to 3000 ms.
        bannerSlider.setDuration(3000);
        try {
            // The cache key "173" matches the one handleSectionMessage reads and writes, so a
            // refreshed array is what the next launch shows first.
            banners = new JSONArray(BaseUtils.getLifeBannerJson(this, "173"));
            DebugLog.logMessage(TAG, "banner info" + BaseUtils.getLifeBannerJson(this, "173"));
        } catch(Exception ex) {
            // A missing or malformed cache leaves banners null, which makes handleSectionMessage
            // redraw whatever the server returns.
            banners = null;
            DebugLog.logMessage(TAG, ex.getMessage());
        }
        // An empty cached array skips showBanners, so the top image keeps its visibility from the
        // layout.
        if(banners != null && !banners.toString().equals("[]")) {
            showBanners();
        }

        requestSchoolBooks();
        ((TextView) findViewById(R.id.view_all)).setTextColor(
                ContextCompat.getColor(this, MainActivity.colorPrimary));
        findViewById(R.id.backBtn).setOnClickListener(this);
        findViewById(R.id.market_buy).setOnClickListener(this);
        findViewById(R.id.market_sell).setOnClickListener(this);
        findViewById(R.id.view_all).setOnClickListener(this);
        findViewById(R.id.publish_btn).setOnClickListener(this);
        // The saved city id picks the school rows; it is read once per creation.
        int cityId = BaseUtils.getSavedCityId(this);
        populateSchoolGroups(cityId);
        schoolListView = (ListView) this.findViewById(R.id.lv_school);
        LifeSchoolBookAdapter adapter = new LifeSchoolBookAdapter(this, schoolGroups);
        schoolListView.setAdapter(adapter);
        BaseUtils.fitListViewHeight(schoolListView);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override protected void onStop() {
        super.onStop();
        if(bannerSlider != null) bannerSlider.stopAutoCycle();
    }

    @Override protected void onRestart() {
        super.onRestart();
        if(bannerSlider != null && banners != null && banners.length() > 1) bannerSlider.startAutoCycle();
    }

    /**
     * Redraws when no banners were loaded, or when the server array's text differs from the cached
     * text. It shows the new array first and then saves it. For example, if the cache holds "[]"
     * and the server also returns "[]", banners is non-null and the strings match, so nothing
     * changes.
     */
    public void handleSectionMessage(Message msg) {
        try {
            if (msg.what == MSG_SECTION_LIST) {
                JSONArray banner_list = (JSONArray) msg.obj;
                // The comparison is by JSON string, so the same banners in a different order or
                // format count as a change.
                if (banners == null || !banner_list.toString().equals(BaseUtils.getLifeBannerJson(SchoolBookActivity.this, "173"))) {
                    banners = banner_list;
                    showBanners();
                    BaseUtils.saveLifeBannerJson(SchoolBookActivity.this, "173", banner_list.toString());
                }
            }
        } catch (Exception e) {
            // Any failure, including a null section_list, is only logged as a warning, and the
            // current banners stay as they are.
            DebugLog.logWarning(TAG, "生活banner广告 e" ,e.getMessage());
        }
    }

}
