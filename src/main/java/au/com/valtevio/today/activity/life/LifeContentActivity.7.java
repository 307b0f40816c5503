/*
 * Shows one life-section post in detail: a photo/video banner, labelled rows for the post's
 * fields, contact rows and price, a list ad, and comments parsed from a JSON response. The methods
 * share state held in fields. Flags such as isCommentLoaded, hasLoaded and isCarSales decide which
 * parts render. price, the contact strings and categoryId are read by both showDetailFields and
 * addSection2View. photoPaths and detailJson feed setupBanner. Parsed comments go into the
 * comments list and are also handed on through dispatchMessage under MSG_COMMENTS. A registered
 * broadcast receiver closes the page when a publish-success action arrives.
 */
package au.com.valtevio.today.activity.life;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.core.content.ContextCompat;

import au.com.valtevio.today.AppSettings;
import au.com.valtevio.today.MainActivity;
import au.com.valtevio.today.R;
import au.com.valtevio.today.activity.SwipeActivity;
import au.com.valtevio.today.adapters.news.CommentAdapter;
import au.com.valtevio.today.beans.AdBean;
import au.com.valtevio.today.beans.comment.CommentBean;
import au.com.valtevio.today.beans.life.Photo;
import au.com.valtevio.today.beans.news.GuideAdBean;
import au.com.valtevio.today.glide.GlideHelper;
import au.com.valtevio.today.glide.ImageLoader;
import au.com.valtevio.today.utils.AnalyticsTracker;
import au.com.valtevio.today.utils.BaseUtils;
import au.com.valtevio.today.utils.CommentPopupWindow;
import au.com.valtevio.today.utils.DebugLog;
import au.com.valtevio.today.utils.LifeTidUtils;
import au.com.valtevio.today.utils.NewsUtils;
import au.com.valtevio.today.utils.StatisticsUtils;
import au.com.valtevio.today.views.CustomSliderView;

import com.daimajia.slider.library.Indicators.PagerIndicator;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import model.LifeDetailInfo;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 生活模块帖子内容详情Activity
 */
public class LifeContentActivity extends SwipeActivity implements View.OnClickListener, CommentAdapter.ReplyListener {
    /**
     * Message "what" code that marks the message built in parseComments, whose obj carries the
     * freshly parsed comment list.
     */
    private static final int MSG_COMMENTS = 373;
    private static final int DESIGN_WIDTH_DP = 375;
    private TextView categoryView, createTimeView, phoneText, noticeView;
    View favoriteButton;
    private LinearLayout headerLayout, bottomLayout2, callLayout, callLayout2;
    private View detailView, emptyView2;
    /**
     * Exposed publicly, unlike the other popup field, so code outside this class can reach it.
     */
    public CommentPopupWindow commentPopup;
    private CommentPopupWindow cacheSettings;
    private SliderLayout bannerSlider;
    private ImageView backIcon, favoriteIcon2;
    boolean canComment = true, canShare = true;
    private Dialog dialog;
    private GuideAdBean popupAd;
    /**
     * detailJson is the source that setupBanner reads its "photo", "video" and "videopic" fields
     * from.
     */
    private JSONObject detailJson, userJson;
    private boolean isFavorite;
    /**
     * An empty price is turned into "面议" by showDetailFields. After that, the blank checks on
     * price in that method no longer take their blank branch.
     */
    private String price = "", contact = "", mobilePhone = "", telePhone = "";
    private String email = "", qqAccount = "", wechatAccount = "";
    private int categoryId = 163, infoType; // 帖子板块分类ID, 默认为房屋出租
    private String categoryName = "房屋出租";
    private String title = "";
    private long lifeId;
    /**
     * hasEmail, not the email string itself, decides whether the email row is shown.
     */
    private boolean hasEmail = false, backToList = false;
    private String changedTime = "0";
    /**
     * Any of isCommentLoaded, hasLoaded or isCarSales makes addSection2View return without adding
     * a row. isCommentLoaded or isCarSales is required before showDetailFields writes the price.
     */
    private boolean isCommentLoaded = false, isCarSales = false, hasLoaded = false, isYellowPage = false;
    /**
     * Picks the JSON root object that parseComments reads comments from: "pushinfo" when true,
     * "data" otherwise.
     */
    private boolean fromAvosPush = false;
    private String latitude = "";
    private List<Map<String, Object>> dataList = new ArrayList<>();
    private List<CommentBean> comments = new ArrayList<>();
    /**
     * Banner sources in display order. setupBanner may insert the post's video at index 0, so
     * slide indexes count the video as well.
     */
    private List<String> photoPaths = new ArrayList<>();
    private LifeDetailInfo lifeInfo;
    private PublishSucceededReceiver publishReceiver;

    /**
     * 收到发布成功的广播时关闭页面
     */
    public class PublishSucceededReceiver extends BroadcastReceiver {

        /**
         * Only the publish-success action closes the page. The filter built in
         * registerPublishReceiver uses the same action string, so the two literals must change
         * together.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("au.com.valtevio.today.publish.success.ACTION")) {
                DebugLog.logMessage("LifeContentActivity", "PublishSucceededReceiver LifeContentActivity finish");
                finish();
            }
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
        View divider2 = new View(this);
        divider2.setBackgroundColor(getResources().getColor(R.color.divider_line));
        // An 8dp-high strip in the divider colour, added above the ad view at the end of the
        // method.
        divider2.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, BaseUtils.dpToPx(this, 8.0F)));
        // "5096" inflates the small-thumbnail layout, which uses the first photo only. "5097"
        // inflates the big-thumbnail layout, which uses one full-width image or a row of up to
        // three.
        if (showType.equals("5096")) { // 小缩略图
            adsView = LayoutInflater.from(this).inflate(R.layout.item_list_ads_small_thumbnail_life, listAdsContainer, false);

            TextView adsDate = (TextView) adsView.findViewById(R.id.ads_date);

            ImageView moduleLeftThumbNailPic = (ImageView) adsView.findViewById(R.id.imageAds);
            TextView homepageText1 = (TextView) adsView.findViewById(R.id.ads_title);
            TextView commentNum = (TextView) adsView.findViewById(R.id.ads_source);

            adjustItemSize(moduleLeftThumbNailPic);
            GlideHelper.with(LifeContentActivity.this).load((String) ad.getPhoto().get(0))
                    .placeholder(R.drawable.base_load_default_img)
                    .error(R.drawable.base_load_default_img).centerCrop()
                    .into(moduleLeftThumbNailPic);
            homepageText1.setText(ad.getTitle());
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
                        .load(ImageLoader.getGlideUrl(LifeContentActivity.this, (String) ad.getPhoto().get(0)))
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
                        .load(ImageLoader.getGlideUrl(LifeContentActivity.this, (String) ad.getPhoto().get(0)))
                        .placeholder(R.drawable.base_load_default_list_banner)
                        .error(R.drawable.base_load_default_list_banner)
                        .centerCrop()
                        .dontAnimate()
                        .into(ads_image_1);
                GlideHelper.with(LifeContentActivity.this)
                        .load(ImageLoader.getGlideUrl(LifeContentActivity.this, (String) ad.getPhoto().get(1)))
                        .placeholder(R.drawable.base_load_default_list_banner)
                        .error(R.drawable.base_load_default_list_banner)
                        .centerCrop()
                        .dontAnimate()
                        .into(ads_image_2);
                if (ad.getPhoto().size() > 2) {
                    GlideHelper.with(LifeContentActivity.this)
                            .load(ImageLoader.getGlideUrl(LifeContentActivity.this, (String) ad.getPhoto().get(2)))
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
        listAdsContainer.addView(divider2);
        listAdsContainer.addView(adsView);
    }

    /**
     * 显示帖子的详情, 价格, 电话, Email, 微信, 手机号码, 座机号码, QQ 等
     */
    private void showDetailFields() {
        DebugLog.logEventFull("LifeContentActivity", "mobile", lifeInfo.getMobile(), "telephone", lifeInfo.getTelephone(), "qq", lifeInfo.getQq(), "mPrice", price);
        // From this point price is never blank. A missing price is displayed as "面议" (negotiable).
        if (isBlank(price))
            price = "面议";

        try {
            // The price view is written only once comments have loaded or the post is a car sale.
            // Lookup or formatting errors are caught and logged, so the contact rows below still
            // render.
            if (!isBlank(price) && (isCommentLoaded || isCarSales)) {
                // A price containing "面议", or exactly "0", shows as "面议". For category 163, the
                // default house-rental category, the per-week suffix is also hidden because it
                // would make no sense after "面议".
                if (price.contains("面议") || price.equals("0")) {
                    setTextOrEmpty(R.id.price, "面议");
                    if (categoryId == 163) {
                        findViewById(R.id.per_week).setVisibility(View.GONE);
                    }
                } else {
                    TextView priceTv2 = (TextView) findViewById(R.id.price);
                    priceTv2.setText(String.format(getResources().getString(R.string.house_rent_price2), price));
                    // Prices mentioning "日" are treated as per-day prices, so the per-week suffix
                    // is hidden.
                    if (price.contains("日"))
                        findViewById(R.id.per_week).setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            DebugLog.logWarning("LifeContentActivity", "R.id.price e", e.getMessage());
        }

        if (emptyView2 != null && !isCommentLoaded && !hasLoaded && !isCarSales) {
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

        // The notice view is toggled only when hasLoaded is set. Otherwise its visibility stays as
        // it was.
        if (!hasEmail) {
            if (hasLoaded)
                noticeView.setVisibility(View.INVISIBLE);
            detailView.findViewById(R.id.email_information).setVisibility(View.GONE);
        } else {
            if (hasLoaded)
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
                Type type1 = new TypeToken<List<CommentBean>>() {
                }.getType();
                DebugLog.logWarning("LifeContentActivity", "comment", array.toString());
                List<CommentBean> temp = gson.fromJson(array.toString(), type1);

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
            // No row is added once any load or car-sale flag is set, or when the key, value or
            // display name is blank.
            if (isCommentLoaded || hasLoaded || isCarSales || isBlank(aKey)
                    || isBlank(aValue) || isBlank(aValueName))
                return;

            String labelString = "";
            // 数字或以逗号分隔的值需要换成对应的名称
            if (BaseUtils.isNumeric(aValue)) {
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
        bannerSlider.k();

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

            StatisticsUtils.trackEvent(this, "打开帖子", jsonObject);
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
                bannerSlider.s();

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
                            BaseUtils.startActivityWithSlide(LifeContentActivity.this, i);
                        } catch (Exception ignored) {
                        }
                    }
                });
                // Each slide gets a fresh Bundle, and its path is stored under "url" through the
                // slider's h() accessor.
                textSliderView.bundle(new Bundle());
                textSliderView.h().putString("url", path);

                bannerSlider.addSlider(textSliderView); // 加入到滚动条
            }
        }
        bannerSlider.setDrawingCacheEnabled(true);
    }

}
