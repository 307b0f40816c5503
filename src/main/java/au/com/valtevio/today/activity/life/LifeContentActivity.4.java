/*
 * Renders the detail page of one life listing from detailJson, userJson and lifeInfo into the
 * activity's views. initLifeInfo reads these in a fixed order: header fields, a report-tips
 * banner, the price or date line, identity and favourite state, then optional sections, each in
 * its own try block. It then builds rows of label and value pairs into contentContainer, with a
 * branch chosen by categoryId. Failures in optional sections are logged and skipped, so a bad
 * field hides only its own part of the page. Most text fields are keyed by JSON names that differ
 * from the Java names, so always check the getFieldStr key.
 */
package au.com.valtevio.today.activity.life;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.core.content.ContextCompat;

import au.com.valtevio.today.MainActivity;
import au.com.valtevio.today.R;
import au.com.valtevio.today.activity.SwipeActivity;
import au.com.valtevio.today.adapters.news.CommentAdapter;
import au.com.valtevio.today.AppSettings;
import au.com.valtevio.today.beans.content.LifeCarInfoBean;
import au.com.valtevio.today.glide.CircleTransform;
import au.com.valtevio.today.glide.GlideHelper;
import au.com.valtevio.today.utils.BaseUtils;
import au.com.valtevio.today.utils.CommentPopupWindow;
import au.com.valtevio.today.utils.LifeTidUtils;
import au.com.valtevio.today.utils.DebugLog;
import au.com.valtevio.today.utils.UserUtils;

import feed.LifeDetailInfo;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * An activity with swipe behaviour that also acts as a view click listener and a comment reply
 * listener. The fields below are the state that initLifeInfo fills and later handlers read.
 */
public class LifeContentActivity extends SwipeActivity implements View.OnClickListener, CommentAdapter.ReplyListener {
    private View detailView;
    private View detailLayout;
    private String title = "";
    private ImageView shareIcon;

    private TextView commentText;
    private TextView titleView;
    private TextView categoryView;
    private TextView dateText;
    private ImageView backIcon;

    private TextView phoneText;
    View favoriteButton;
    private boolean isCollected = false;
    private boolean isFavorite; // 是不是自己发布的信息
    private boolean hasEmail = false;
    /**
     * Detail record; nearly every value on the page comes from here through getFieldStr, so it
     * must be set before initLifeInfo runs.
     */
    private JSONObject detailJson;
    /**
     * Author record; only its reportbynums and _id keys are read here.
     */
    private JSONObject userJson;
    private String defaultType;
    /**
     * Starts as "0" and is replaced by lifeInfo.getChanged() in initLifeInfo; it is the input to
     * formatRelativeDate.
     */
    private String changedTime = "0";
    private long lifeId;
    private String authorId;
    /**
     * Typed view of the listing; in the 172 branch it is cast to LifeCarInfoBean, so that branch
     * expects that subclass.
     */
    private LifeDetailInfo lifeInfo;
    /**
     * When true, the update-time texts (phoneText and content_item_date) are hidden rather than
     * filled.
     */
    private boolean hasLoaded = false;
    private String[] imageUrls;
    boolean canShare = true;
    private InputMethodManager inputMethodManager;
    private boolean isYellowPage = false;

    /**
     * Filled from the detail's jiage key in initLifeInfo.
     */
    private String nickname = "";
    private String contact = ""; // 联系人
    /**
     * Holds the detail's mobile key; cityName below holds its telephone key.
     */
    private String cityText = ""; // 手机
    private String cityName = ""; // 电话
    private String email = ""; // 邮箱地址
    /**
     * Holds the detail's qq key; contactPhone below holds its weixin key.
     */
    private String categoryName2 = ""; // QQ
    private String contactPhone = ""; // 微信
    /**
     * Chooses which detail section initLifeInfo builds; with the default 163 the rows are the
     * rental-style ones (出租方式, 房屋类型 and so on).
     */
    private int categoryId = 163;

    private ImageView avatarView;
    private LinearLayout bottomLayout2;
    private ImageView favoriteIcon2;
    private LinearLayout callLayout2;

    /**
     * Holds the detail's put_name key, which becomes the title text; longitude holds put_avatar,
     * which is loaded as the avatar image URL.
     */
    private String latitude = "";
    private String longitude = "";
    /**
     * Map coordinates from the detail's lat and lng keys; they stay 0 unless the 163 branch reads
     * them for a non-blank address.
     */
    private double latitude2 = 0;
    private double longitude2 = 0;

    private View bottomBar2;
    private View emptyView2;

    private ViewGroup contentContainer;

    private List<Map<String, Object>> dataList = new ArrayList<>();
    public CommentPopupWindow cacheSettings;
    private String lastPhone;
    private Dialog dialog;
    private int infoType;
    /**
     * Parsed from comm_nums; it stays 0 when that key is blank.
     */
    private int commentCount = 0;

    /**
     * Fills the page from detailJson, userJson and lifeInfo, so all three and the view fields must
     * be assigned first. Each optional part runs in its own try block, so one bad field logs a
     * warning and the rest still renders.
     */
    private void initLifeInfo() {
        initBottomBar();

        // comm_nums is parsed with Integer.parseInt, so it is expected to be a plain integer
        // string when present.
        String commStr = getFieldStr(detailJson, "comm_nums");
        if(!isBlank(commStr)) {
            commentCount = Integer.parseInt(commStr);
        }

        // Each key's value goes to the field on its left, even where the names differ (put_name
        // into latitude, mobile into cityText, weixin into contactPhone).
        latitude = getFieldStr(detailJson, "put_name");
        longitude = getFieldStr(detailJson, "put_avatar");
        contact = getFieldStr(detailJson, "contact");
        cityText = getFieldStr(detailJson, "mobile");
        cityName = getFieldStr(detailJson, "telephone");
        email = getFieldStr(detailJson, "email");
        contactPhone = getFieldStr(detailJson, "weixin");
        categoryName2 = getFieldStr(detailJson, "qq");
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
            bottomLayout2.addView(reportRemainingView, 0);
        }
        
        // The reply view stays visible only when comment equals exactly "2"; empty, "1" or
        // anything else hides it.
        if(TextUtils.isEmpty(commentStr) || !commentStr.equals("2")) {
            findViewById(R.id.reply_view).setVisibility(View.GONE);
        }


        // This header block runs only for categories other than 163, 167 and 172.
        if (categoryId != 163 && categoryId != 167 && categoryId != 172) {
            if(!isBlank(latitude)) {
                titleView.setText(latitude);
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

            // Loads the put_avatar URL held in longitude into avatarView, with default_avatar and
            // a CircleTransform; user_avatar is loaded the same way near the end for every
            // category.
            GlideHelper.with(this)
                    .load(longitude)
                    .C0(R.drawable.default_avatar)
                    .D(R.drawable.default_avatar)
                    .P0(new CircleTransform(this))
                    .o1(avatarView);
        }


        // The vitem image is set on shareIcon and on iv_v1 in separate try blocks; if vitem is
        // absent both throw and both icons keep their previous image.
        try {
            String vitemStr = detailJson.getString("vitem");
            BaseUtils.setImageFromName(vitemStr,  this, shareIcon);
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

            defaultType = BaseUtils.formatRelativeDate(changedTime);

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
            nickname = getFieldStr(detailJson, "jiage");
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
            setOwnerContactInfo();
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
            String tags3 = LifeTidUtils.getLabelsByTids(getFieldStr(detailJson, "bathroom"));
            if(!isBlank(tags3)) {
                fieldSet.add("独立卫浴");
                fieldValue.add(tags3);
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
            // to 0.
            if(!isBlank(address)) {
                try {
                    latitude2 = detailJson.getDouble("lat");
                    longitude2 = detailJson.getDouble("lng");
                } catch (JSONException e) {
                    latitude2 = 0;
                    longitude2 = 0;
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
                String domainCityJsonStr = MainActivity.domainCityJson.getJSONObject("" + AppSettings.cityId).getString("global_placa");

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
                    String domainCityJsonStr = MainActivity.domainCityJson.getJSONObject("" + AppSettings.cityId).getString(getFieldStr(detailJson, "global_placa"));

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
                .load(longitude)
                .C0(R.drawable.default_avatar)
                .D(R.drawable.default_avatar)
                .P0(new CircleTransform(this))
                .o1(userAvatar);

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

}
