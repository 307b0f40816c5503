/*
 * Binds one profile-card row inside a vlayout DelegateAdapter: nickname, round avatar, join and
 * post summary, three counters, a badge and a business-details block. statsJson feeds the badge,
 * the business fields and the favourite counter through getStringOrEmpty, and profileJson supplies
 * the other profile values. Binding fills the views in a fixed order and wires two click handlers:
 * the certificate text opens an image viewer, and the avatar opens a user page for the uid in
 * statsJson.
 */
package au.com.valtevio.today.vadapters.lifecontent;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import au.com.valtevio.today.R;
import au.com.valtevio.today.activity.UserCenterActivity;
import au.com.valtevio.today.activity.news.MaxPictureActivity;
import au.com.valtevio.today.glide.GlideHelper;
import au.com.valtevio.today.utils.BaseUtils;
import au.com.valtevio.today.utils.ChatUtils;
import au.com.valtevio.today.utils.DebugLog;
import au.com.valtevio.today.utils.UserUtils;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class BusinessInfoAdapter extends DelegateAdapter.Adapter<RecyclerView.ViewHolder> {

    final String tag = "BookHeadAdapter";
    ViewHolder currentHolder;
    /**
     * Read by getStringOrEmpty, for the favourite counter, and for the uid when the avatar is
     * clicked; if it is null, getStringOrEmpty returns empty strings.
     */
    JSONObject statsJson;
    /**
     * Supplies the nickname, photo, join time and the post, contact and complaint counts; it is
     * read only inside the try block of onBindViewHolder.
     */
    JSONObject profileJson; //个人信息
    private Activity activity;
    /**
     * Appended after open_year in the badge text; the three-argument constructor leaves it null,
     * and the bind step treats null as empty.
     */
    private String extraText;

    public BusinessInfoAdapter(Activity activity, JSONObject statsJson, JSONObject profileJson) {
        this.activity = activity;
        this.statsJson = statsJson;
        this.profileJson = profileJson;
    }

    public BusinessInfoAdapter(Activity activity, JSONObject statsJson, JSONObject profileJson, String extraText) {
        this.activity = activity;
        this.statsJson = statsJson;
        this.profileJson = profileJson;
        this.extraText = extraText;
    }

    /**
     * Returns an empty string when statsJson is null, the key is absent or getString throws, so
     * callers test the result with TextUtils.isEmpty instead of catching exceptions.
     */
    private String getStringOrEmpty(String key) {
        String value = "";

        if (this.statsJson != null && this.statsJson.has(key)) {

            try {
                value = this.statsJson.getString(key);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        return value;
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return new LinearLayoutHelper();
    }

    /**
     * The fixed offset 4 requires text to be exactly three characters. For text 被收藏 and value 12
     * the string is 被收藏 12次: indices 0 to 4 (label and space) turn grey, 4 to 6 (the 12) turn
     * bold, and 6 to 7 (the suffix) turn grey.
     */
    public void setStatLabel(String value, TextView tv, String text) {

        SpannableString ss = new SpannableString(text + " " + value + "次");
        int end = value.length() + 4;
        ss.setSpan(new StyleSpan(Typeface.BOLD), 4, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);// 粗体
        ss.setSpan(new ForegroundColorSpan(Color.parseColor("#9a9a9a")), 0, 4, Spannable.SPAN_EXCLUSIVE_INCLUSIVE); //前面的文字颜色
        ss.setSpan(new ForegroundColorSpan(Color.parseColor("#9a9a9a")), end, end + 1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE); //后面的文字颜色

        tv.setText(ss);
    }


    /**
     * The badge, the business block and the avatar handler still run when the try block stops
     * early.
     */
    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, int position) {

        currentHolder = (ViewHolder) holder;

        // A missing key, a created value that is not an int, or a null profileJson throws here.
        // The catch then logs a warning and ends the block at that step, and every field after the failing one
        // keeps what the view already showed.
        try {

            currentHolder.name.setText(this.profileJson.getString("nickyname"));
            currentHolder.name.getPaint().setFakeBoldText(true);

            GlideHelper.with(this.activity).
                    asBitmap().
                    load(this.profileJson.getString("photo")).
                    placeholder(R.drawable.default_avatar).transform(
                    new UserCenterActivity.CircleBitmapTransform(this.activity, 0, activity.getResources().getColor(R.color.white))
            ).diskCacheStrategy(DiskCacheStrategy.NONE).into(currentHolder.image);

            // Joins the app name, UserUtils.formatElapsedTime of the integer created value,
            // and post_nums between fixed phrases.
            currentHolder.detail.setText("加入" + activity.getString(R.string.app_name) + UserUtils.formatElapsedTime(this.profileJson.getInt("created")) +
                    "，在本版块共发表过" + this.profileJson.getString("post_nums") + "篇帖子");


            // The favourite count comes from statsJson, while the other two come from profileJson;
            // each label has the three characters setStatLabel needs.
            setStatLabel(this.statsJson.getString("keep_nums"), currentHolder.re_fav, "被收藏");
            setStatLabel(this.profileJson.getString("contact_nums"), currentHolder.re_phone, "被联系");
            setStatLabel(this.profileJson.getString("reportbynums"), currentHolder.re_art, "被投诉");

        } catch (Exception e) {
            DebugLog.logWarning(tag, "bind profile e", e.getMessage());
        }

        currentHolder.userType.setVisibility(View.VISIBLE);

        // Missing parts add nothing, so open_year 3 with extraText X gives the badge text 3X.
        String userTypeTitle = "";

        String open_year = getStringOrEmpty("open_year");

        if (!TextUtils.isEmpty(open_year)) {
            userTypeTitle += open_year;
        }

        userTypeTitle += extraText != null ? extraText : "";


        currentHolder.userType.setText(userTypeTitle);

        currentHolder.userType.setBackgroundResource(R.drawable.market_user_person);

        // The badge is hidden only when both parts are empty, overriding the VISIBLE set above.
        if (TextUtils.isEmpty(userTypeTitle)) {
            currentHolder.userType.setVisibility(View.GONE);

        } else {
            currentHolder.userType.setVisibility(View.VISIBLE);

        }

        // 商家信息
        String desp = getStringOrEmpty("biz_info");
        String addr = getStringOrEmpty("biz_addr");
        String url = getStringOrEmpty("biz_url");

        final String certificate = getStringOrEmpty("zhengshu");

        // The block appears when any one of the four fields is non-empty; each row inside is then
        // shown by its own check below.
        if (!TextUtils.isEmpty(desp) || !TextUtils.isEmpty(addr) || !TextUtils.isEmpty(url) || !TextUtils.isEmpty(certificate)) {

            currentHolder.layoutSjxx.setVisibility(View.VISIBLE);
        }

        if (!TextUtils.isEmpty(desp)) {

            currentHolder.tvMiaoshu.setVisibility(View.VISIBLE);
            currentHolder.tvMiaoshu.setText(desp);
        }

        if (!TextUtils.isEmpty(url)) {

            currentHolder.layoutUrl.setVisibility(View.VISIBLE);
            currentHolder.tvUrl.setText(url);
        }

        if (!TextUtils.isEmpty(addr)) {

            currentHolder.layoutAddress.setVisibility(View.VISIBLE);
            currentHolder.tvAddress.setText(addr);
        }

        if (!TextUtils.isEmpty(certificate)) {
            currentHolder.tvZizhi.setVisibility(View.VISIBLE);


            // Opens MaxPictureActivity with a one-element list holding the certificate string
            // under imageAddress, and pos set to 1.
            currentHolder.tvZizhi.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 查看图片

                    Intent intent = new Intent(activity, MaxPictureActivity.class);
                    intent.putExtra("pos", 1);
                    ArrayList<String> imageArray = new ArrayList<>();
                    imageArray.add(certificate);
                    intent.putStringArrayListExtra("imageAddress", imageArray);
                    BaseUtils.startActivityWithAnim(activity, intent);

                }
            });
        }

        // Set on every bind, whatever happened in the try block; the uid is read from statsJson
        // when the click happens, not at bind time.
        currentHolder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // A uid accepted by BaseUtils.isEmptyOrNull, or one equal to
                    // ChatUtils.sendFlag, only shows a toast. A missing uid key or a null
                    // statsJson throws and is logged as a warning.
                    if (BaseUtils.isEmptyOrNull(statsJson.getString("uid")) || statsJson.getString("uid").equals(ChatUtils.sendFlag)) {
                        Toast.makeText(activity, "匿名用户", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    Intent intent = new Intent(activity, UserCenterActivity.class);
                    intent.putExtra("uid", statsJson.getString("uid"));
                    intent.putExtra("position", "2");
                    BaseUtils.startActivityWithAnim(activity, intent);
                } catch (Exception e) {
                    DebugLog.logWarning(tag, "getUid e", e.getMessage());
                }
            }
        });
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity.getApplicationContext()).inflate(R.layout.life_content_businessinfo, parent, false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public int getItemCount() {
        // Always one row, so binding happens for position 0 only.
        return 1;

    }

    /**
     * ButterKnife.bind in the constructor fills every annotated field by id.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.name)
        TextView name;

        @BindView(R.id.user_type)
        TextView userType;

        @BindView(R.id.detail)
        TextView detail;

        @BindView(R.id.image)
        ImageView image;

        @BindView(R.id.re_fav)
        TextView re_fav;
        @BindView(R.id.re_phone)
        TextView re_phone;
        @BindView(R.id.re_art)
        TextView re_art;

        @BindView(R.id.tv_miaoshu)
        TextView tvMiaoshu;
        @BindView(R.id.tv_url)
        TextView tvUrl;
        @BindView(R.id.tv_address)
        TextView tvAddress;
        @BindView(R.id.tv_zizhi)
        TextView tvZizhi;

        @BindView(R.id.layout_sjxx)
        LinearLayout layoutSjxx;
        @BindView(R.id.layout_url)
        LinearLayout layoutUrl;
        @BindView(R.id.layout_address)
        LinearLayout layoutAddress;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }


}
