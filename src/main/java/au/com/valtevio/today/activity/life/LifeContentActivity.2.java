/*
 * Shows the detail screen for one life-section listing: who posted it, any business details and
 * company profile, contact and report actions, and a category-specific safety prompt. The screen
 * is filled from detailJson (the listing) and userJson (the poster), which must be set before
 * initUserInfo and initCompanyDetail run. categoryId is read in several places, so it must be
 * settled before initViews. It decides whether the reply area shows, which header views are bound,
 * and which report prompt is styled. Contact rows are routed to the activity's own click handler,
 * and the QQ and email actions report back through sendLifeRequest.
 */
package au.com.valtevio.today.activity.life;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.core.content.ContextCompat;

import au.com.valtevio.today.LoginConfirmDialog;
import au.com.valtevio.today.MainActivity;
import au.com.valtevio.today.R;
import au.com.valtevio.today.activity.SwipeActivity;
import au.com.valtevio.today.activity.UserCenterActivity;
import au.com.valtevio.today.activity.news.MaxPictureActivity;
import au.com.valtevio.today.adapters.news.CommentAdapter;
import au.com.valtevio.today.beans.news.GuideAdBean;
import au.com.valtevio.today.glide.GlideHelper;
import au.com.valtevio.today.glide.GlideRequest;
import au.com.valtevio.today.utils.BaseUtils;
import au.com.valtevio.today.utils.CommentPopupWindow;
import au.com.valtevio.today.utils.Constants;
import au.com.valtevio.today.utils.LoadingLogoManager;
import au.com.valtevio.today.utils.LogUtils;
import au.com.valtevio.today.utils.StatisticsUtils;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import org.json.JSONObject;

/**
 * Acts as its own click listener for the phone, SMS, WeChat and chat rows, and as a
 * CommentAdapter.ReplyListener.
 */
public class LifeContentActivity extends SwipeActivity implements View.OnClickListener, CommentAdapter.ReplyListener {
    private static final int MAX_IMAGE_SIZE = 1024;
    private static final int SCREEN_BASE_WIDTH = 375;
    private String authorId;
    private LinearLayout adLayout;
    /**
     * Set only by checkCollected; if that call throws, the value from before the call is kept.
     */
    private boolean isFavorite;
    private View detailView;
    private View scrollView;
    private JSONObject detailJson;
    private View bottomBar;
    private View headerView;
    private View footerView;
    private TextView allCommentsText;
    private ImageView avatarView;
    public CommentPopupWindow commentPopup;
    private ImageView shareIcon;
    private ImageView favoriteIcon;
    private TextView titleView;
    View topView;
    private TextView priceText;
    private ImageView reloadImage;
    private TextView updateDateText;
    private CommentPopupWindow morePopup;
    private TextView tipText;
    private TextView infoText;
    private LinearLayout phoneLayout;
    private LinearLayout smsLayout;
    private LinearLayout wechatLayout;
    private LinearLayout chatLayout;
    private GuideAdBean guideAd;
    private RelativeLayout adBar;
    private TextView reportTipText;
    private Dialog dialog;
    private JSONObject userJson;
    private TextView contentText;
    private TextView summaryText;
    private String[] photoUrls;
    boolean isFirstLoad = true;
    /**
     * Starts true, so the company profile begins collapsed; the expand button flips it on each
     * tap.
     */
    boolean profileCollapsed = true;
    private String email = "";
    private String qqNumber = "";
    /**
     * Defaults to 163, which hides the reply area and picks the first safety prompt unless another
     * id is assigned before initViews.
     */
    private int categoryId = 163;
    private String categoryName = "房屋出租";
    private boolean backToList = false;
    private boolean dataLoaded = false;
    /**
     * Built once per instance from the key returned by BaseUtils.getGoogleApiKey(); the string
     * ends with an empty address parameter.
     */
    private String geocodeUrl = "https://maps.googleapis.com/maps/api/geocode/json?key=" + BaseUtils.getGoogleApiKey() + "&address=";
    private double latitude = 0.0;
    private List<Map<String, Object>> dataList = new ArrayList<>();
    private List<String> imageList = new ArrayList<>();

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

                GlideRequest<Drawable> avatarRequest = GlideHelper.with2(getApplicationContext())
                        .load(userJson.getString("photo"))
                        .h()
                        .C0(R.drawable.default_avatar);
                // Draws the avatar through a circle transform with a white colour, and uses the
                // default_avatar drawable set just above.
                avatarRequest.P0(new UserCenterActivity.CircleBitmapTransform(
                                getApplicationContext(), 0,
                                getApplicationContext().getResources().getColor(R.color.white)))
                        .diskCacheStrategy(DiskCacheStrategy.d)
                        .into(ivHead);

                // The join time comes from StatisticsUtils.formatElapsedTime applied to the
                // integer "created". The post count is inserted as the raw "post_nums" string.
                String descText = "加入" + getString(R.string.app_name)
                        + StatisticsUtils.formatElapsedTime(userJson.getInt("created"))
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
                        BaseUtils.startActivityWithSlide(LifeContentActivity.this, intent);
                    }
                });
            }
        }

        // Avatar click - go to user center
        ivHead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A missing "uid" key throws inside getString and is logged. A blank uid, or one
                // equal to Constants.sendFlag, shows the anonymous-user toast instead of opening
                // the user center.
                try {
                    String uid = detailJson.getString("uid");
                    if (BaseUtils.isEmptyOrNull(uid)
                            || uid.equals(Constants.sendFlag)) {
                        Toast.makeText(getApplicationContext(), "匿名用户",
                                Toast.LENGTH_SHORT).show();
                    } else {
                        Intent intent = new Intent(LifeContentActivity.this,
                                UserCenterActivity.class);
                        intent.putExtra("uid", detailJson.getString("uid"));
                        intent.putExtra("position", "2");
                        BaseUtils.startActivityWithSlide(LifeContentActivity.this, intent);
                    }
                } catch (Exception e) {
                    LogUtils.e("LifeContentActivity", "getUid e", e.getMessage());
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
            LogUtils.e("LifeContentActivity", "initCompanyDetail e", e.getMessage());
            // This fallback goes through detailView rather than the activity. A lookup failure on
            // that path is caught and logged separately.
            try {
                detailView.findViewById(R.id.companyprofile_lay).setVisibility(View.GONE);
            } catch (Exception ex) {
                LogUtils.e("LifeContentActivity", "initCompanyDetail ex", ex.getMessage());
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
                if (qqNumber.equals("") || qqNumber == null) {
                    Toast.makeText(LifeContentActivity.this, "没有qq号", Toast.LENGTH_SHORT).show();
                } else {
                    // The clip-change listener is registered before setPrimaryClip, so the copy it
                    // triggers shows the confirmation toast. sendLifeRequest then runs after each
                    // copy.
                    ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData clip = ClipData.newPlainText("复制", qqNumber);
                    clipboard.addPrimaryClipChangedListener(new ClipboardManager.OnPrimaryClipChangedListener() {
                        @Override
                        public void onPrimaryClipChanged() {
                            Toast.makeText(LifeContentActivity.this, "qq号已经拷贝到粘贴板！", Toast.LENGTH_SHORT).show();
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
                    // The URI comes straight from email. If no app can handle the intent,
                    // startActivity throws, the exception is swallowed, and sendLifeRequest is
                    // skipped.
                    data = new Intent(Intent.ACTION_SENDTO);
                    data.setData(Uri.parse(email));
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
                if (BaseUtils.isLoginValid(LifeContentActivity.this)) {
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
            priceText = findViewById(R.id.tv_market_price);
            updateDateText = findViewById(R.id.tv_update_date);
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
}
