/*
 * Builds the publishing hub: a grid of top-level entries from a cached configuration, plus the
 * login, phone-binding and routing rules that every publish path goes through. onCreate lays out
 * the entries three per row, and the first two open the complaint and tip-off screens directly.
 * Category listeners call startPublish, which checks for a quick repeat tap, login and a bound
 * all-digit mobile number, then routes by category id to a native screen or to fetchCategoryData.
 * That method asks the server about the user's posting status and passes the returned data to a
 * Flutter screen. subContainer and container1 are shared with CategoryClickListener, which manages
 * the expandable sub-category panel.
 */
package au.com.valtevio.today.activity.life;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import au.com.bradelia.taobao.com.xservicekitexample.FlutterNativeBridge.FlutterRouter;
import au.com.valtevio.today.R;
import au.com.valtevio.today.AppSettings;
import au.com.valtevio.today.LoginConfirmDialog;
import au.com.valtevio.today.UserSession;
import au.com.valtevio.today.activity.BindMobileActivity;
import au.com.valtevio.today.activity.SwipeActivity;
import au.com.valtevio.today.activity.TucaoPublishActivity;
import au.com.valtevio.today.activity.report.BaoliaoActivity;
import au.com.valtevio.today.beans.life.PublishBean;
import au.com.valtevio.today.glide.GlideHelper;
import au.com.valtevio.today.glide.ImageLoader;
import au.com.valtevio.today.repository.LifeRepository;
import au.com.valtevio.today.server.ErrorToastSubscriber;
import au.com.valtevio.today.utils.AnalyticsTracker;
import au.com.valtevio.today.utils.BaseUtils;
import au.com.valtevio.today.utils.ContentCache;
import au.com.valtevio.today.utils.LifeTidUtils;
import au.com.valtevio.today.utils.LifeUtils;
import au.com.valtevio.today.utils.ClickThrottleUtil;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LifePublishIndexActivity extends SwipeActivity {
    /**
     * container holds the top-level grid built in onCreate; container1 is the parent into which
     * CategoryClickListener inserts and removes subContainer.
     */
    LinearLayout container, container1;


    /**
     * This is the open sub-category panel, or null when none is shown; CategoryClickListener reads
     * it to decide whether a click opens or closes a panel.
     */
    LinearLayout subContainer;

    public static final String TAG = "LifePublishIndexActivity";

    private void openPublishCategory(Activity activity, int categoryId) {
        fetchCategoryData(activity, categoryId);
    }

    /**
     * Shows a progress bar before the request and hides it on both success and error. The
     * parameters carry the user id, category id, session token, device id and a fixed version
     * string. On success only the "data" object is passed on: categories 172 and 167 go to
     * openFlutterPublish, and all others go to openFlutterChannel. A missing "data" key or an
     * unparseable body is printed, a short notice is shown and nothing opens.
     */
    private void fetchCategoryData(Activity activity, int categoryId) {
        showProgressBar(false, true, "");
        Map<String, String> params = new HashMap<>();

        params.put("uid", UserSession.currentUser.getUid());
        params.put("classify", categoryId + "");
        params.put("token", UserSession.token);
        params.put("sbID", BaseUtils.loadClientId(activity));
        params.put("version", "202211263");

        LifeRepository lifeRepository = new LifeRepository();
        // The result is observed on the Android main thread, so the callbacks can touch the
        // progress bar and start screens.
        lifeRepository.checkUserTopics(params)
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new ErrorToastSubscriber<String>(LifePublishIndexActivity.this) {
            @Override
            protected void active(String s) {
                LifePublishIndexActivity.this.hideProgressBar();
                try {
                    JSONObject object = new JSONObject(s);
                    JSONObject data = object.getJSONObject("data");
                    if (categoryId == 172 || categoryId == 167) {
                        openFlutterPublish(activity, data.toString(), categoryId);
                    } else {
                        openFlutterChannel(activity, data.toString(), categoryId);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(activity, "发布失败，请稍后重试", Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onError(Throwable e) {
                LifePublishIndexActivity.this.hideProgressBar();
                super.onError(e);
            }
        });
    }

    private void showPostLimitDialog(int categoryId, String categoryName) {
        final Dialog dialog = new Dialog(LifePublishIndexActivity.this, R.style.MediaTodayDialog);
        LayoutInflater inflater = LayoutInflater.from(LifePublishIndexActivity.this);
        final View view = inflater.inflate(R.layout.apply_job_confirm_dialog, null);
        dialog.setContentView(view);

        // The dialog width is the screen width minus 96dp of total margin. For example, a
        // 1080-pixel screen at density 3 gives 1080 − 288 = 792 pixels.
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        int displayWidth = getResources().getDisplayMetrics().widthPixels;
        int margin = BaseUtils.dpToPx(LifePublishIndexActivity.this, 96);
        params.width = displayWidth - margin;
        dialog.getWindow().setAttributes(params);
        ((TextView) view.findViewById(R.id.title)).setText("你在本版块的发帖次数已用完。");
        ((TextView) view.findViewById(R.id.message)).setText("是否需要查看上次发布的帖子？");

        TextView ok = (TextView) view.findViewById(R.id.ok_go);
        ok.setText("是");
        TextView No = (TextView) view.findViewById(R.id.cancel);

        No.setText("否");
        ok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                LifeUtils.openYellowDetail(LifePublishIndexActivity.this, categoryName, categoryId, LifeTidUtils.getCategoryName(categoryId), "0");

            }
        });
        No.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Starts PublishFlutterTypeActivity by default and switches the target to
     * PublishFlutterActivity for category 167. The dealerMap extra is added only when the server
     * data is non-empty.
     */
    private void openFlutterPublish(Activity activity, String postSituationData, int categoryId) {
        Intent intent = new Intent(activity, PublishFlutterTypeActivity.class);
        if (!TextUtils.isEmpty(postSituationData)) intent.putExtra("dealerMap", postSituationData);
        if (categoryId == 167) intent.setClass(activity, PublishFlutterActivity.class);
        intent.putExtra("catid", categoryId);
        BaseUtils.startActivityWithAnim(activity, intent);

    }

    /**
     * The server JSON is parsed again with fastjson, so the "yp_publish" route receives a
     * structured object rather than a string under postSituationData.
     */
    private void openFlutterChannel(Activity activity, String postSituationData, int categoryId) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("cateId", categoryId);
        params.put("postSituationData", JSON.parse(postSituationData));
        FlutterRouter.openPage(this, "yp_publish", params);
    }


    /**
     * Uses the same layout and width rule as showPostLimitDialog. The bind button starts
     * BindMobileActivity with request code 0x111 and then dismisses; cancel only dismisses.
     */
    private void showBindMobileDialog() {
        final Dialog dialog = new Dialog(LifePublishIndexActivity.this, R.style.MediaTodayDialog);
        LayoutInflater inflater = LayoutInflater.from(LifePublishIndexActivity.this);
        final View view = inflater.inflate(R.layout.apply_job_confirm_dialog, null);
        dialog.setContentView(view);

        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        int displayWidth = getResources().getDisplayMetrics().widthPixels;
        int margin = BaseUtils.dpToPx(LifePublishIndexActivity.this, 96);
        params.width = displayWidth - margin;
        dialog.getWindow().setAttributes(params);

        ((TextView) view.findViewById(R.id.message)).setText("您需要绑定手机号才能发帖！");

        TextView ok = (TextView) view.findViewById(R.id.ok_go);
        ok.setText("去绑定");
        TextView No = (TextView) view.findViewById(R.id.cancel);

        No.setText("取消绑定");
        ok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LifePublishIndexActivity.this, BindMobileActivity.class);
                startActivityForResult(intent, 0x111);
                overridePendingTransition(R.anim.push_left_in, R.anim.push_no);
                dialog.dismiss();
            }
        });
        No.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }


    /**
     * The event name is a fixed prefix plus the tapped label, so "爆料" gives "生活_发布_爆料". The bundle
     * carries the city name for AppSettings.currentThemeId.
     */
    public void trackPublishClick(String value) {
        Bundle bundle = new Bundle();
        bundle.putString("城市", LifeTidUtils.getCityNameByCode(AppSettings.currentThemeId));
        AnalyticsTracker.getInstance(this).logEvent("生活_发布_" + value, bundle);
    }

    /**
     * This is the entry point for every category publish, and the order of checks matters. A
     * repeated quick tap is dropped first, then a logged-out user gets the login dialog, then a
     * missing or non-numeric mobile number gets the bind dialog, and only then is tid routed.
     */
    public void startPublish(int tid, String tname) {

        if (ClickThrottleUtil.isQuickClick()) return;

        if (BaseUtils.refreshLoginState(this)) {
            String mobile = UserSession.currentUser.getMobile();

            // An empty number and a number containing any non-digit character both lead to the
            // same bind prompt.
            if (BaseUtils.isEmptyOrNull(mobile)) {
                showBindMobileDialog();
                return;
            } else if (!BaseUtils.isAllDigits(mobile)) {
                showBindMobileDialog();
                return;
            }

            // Category 282 goes to the takeaway store form. 172 and 167 are tested before the
            // yellowpage key lookup, and both of these paths go through the server check in
            // fetchCategoryData.
            if (tid == 282) {
                Intent intent = new Intent(this, TakeawayPublishStoreActivity.class);
                BaseUtils.startActivityWithAnim(this, intent);
                return;
            } else if (tid == 172 || tid == 167) {
                openPublishCategory(this, tid);
                return;
            } else if (LifeTidUtils.getCategoryKey(tid).equals("yellowpage")) {
                openPublishCategory(this, tid);
                return;
            }

            // Any other category uses the generic form with tid, tname and the caller tag as
            // extras. Category 283 keeps those extras but targets PetPublishActivity instead.
            Intent intent = new Intent(LifePublishIndexActivity.this, LifePublishActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("tid", tid);
            intent.putExtra("tname", tname);
            intent.putExtra("from_tag", LifePublishIndexActivity.class.getSimpleName());
            if (tid == 283) {
                intent.setClass(this, PetPublishActivity.class);
            }
            startActivity(intent);
            overridePendingTransition(R.anim.push_left_in, R.anim.push_no);
        } else {
            new LoginConfirmDialog(LifePublishIndexActivity.this, R.style.MediaTodayDialog).show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_life_publish_index_new);
        BaseUtils.initTransparentToolbar(this, R.id.app_toolbar);
        ((TextView) findViewById(R.id.head_title)).setText("选择发布类别");
        ((TextView) findViewById(R.id.head_title)).setTextColor(Color.WHITE);

        findViewById(R.id.backBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((ImageView) findViewById(R.id.backBtn)).setColorFilter(Color.WHITE);

        container = (LinearLayout) findViewById(R.id.container);
        container1 = (LinearLayout) findViewById(R.id.container1);

        final PublishBean publishBean = ContentCache.getInstance().loadObject("http://cdn.example/config/appInfo/posts700.json", this, PublishBean.class);

        LinearLayout layout = null;

        // Builds rows of three: a new weighted row starts whenever i is a multiple of 3, and the
        // following views go into it. The loop stops before the last configured item; for example,
        // with 5 items i runs 0..3, giving one full row and a row with one entry.
        for (int i = 0; i < publishBean.getPublishItem().size() - 1; i++) {
            if (i % 3 == 0) {
                layout = new LinearLayout(this);
                layout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                layout.setWeightSum(3);
                container.addView(layout);
            }

            View view = getLayoutInflater().inflate(R.layout.item_publish_index, layout, false);
            final int index = i;
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    trackPublishClick(publishBean.getPublishItem().get(index).getTitle());
                    // Only positions 0 and 1 have an action; taps on other grid entries are
                    // tracked but open nothing. Position 0 requires login and position 1 does not,
                    // and both use request code 0x147.
                    if (index == 0) {//安心吐槽

                        if (BaseUtils.refreshLoginState(LifePublishIndexActivity.this)) {
                            Intent intent = new Intent(LifePublishIndexActivity.this, TucaoPublishActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            intent.putExtra("isanim", false);
                            intent.putExtra("classify", "1500858237");
                            startActivityForResult(intent, 0x147);
                            overridePendingTransition(R.anim.push_left_in, R.anim.push_no);
                        } else {
                            new LoginConfirmDialog(LifePublishIndexActivity.this, R.style.MediaTodayDialog).show();
                        }

                    } else if (index == 1) {//爆料
                        Intent intent = new Intent(LifePublishIndexActivity.this, BaoliaoActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivityForResult(intent, 0x147);
                        overridePendingTransition(R.anim.push_left_in, R.anim.push_no);

                    }
                }
            });
            ImageView imageView = (ImageView) view.findViewById(R.id.icon_iv);
            // A bitmap already held by the item is shown directly. Otherwise the photo URL from
            // ImageLoader.getGlideUrl goes through the Glide chain, with base_load_default_img
            // passed to it twice.
            if (publishBean.getPublishItem().get(i).getBitmap() == null) {
                String path = publishBean.getPublishItem().get(i).getPhoto();
                GlideHelper.with(this).load(ImageLoader.getGlideUrl(this, publishBean.getPublishItem().get(i).getPhoto()))
                        .placeholder(R.drawable.base_load_default_img).error(R.drawable.base_load_default_img).diskCacheStrategy(DiskCacheStrategy.NONE).into(imageView);

            } else {
                imageView.setImageBitmap(publishBean.getPublishItem().get(i).getBitmap());
            }
            TextView textView = (TextView) view.findViewById(R.id.name_tv);
            textView.setText(publishBean.getPublishItem().get(i).getTitle());


            layout.addView(view);
        }

        // The life categories, three per row in container1; CategoryClickListener opens a
        // category's children or starts publishing in it.
        for (int i = 0; i < publishBean.getLifeItems().size(); i++) {
            if (i % 3 == 0) {
                layout = new LinearLayout(this);
                layout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                layout.setWeightSum(3);
                container1.addView(layout);
            }
            View view = getLayoutInflater().inflate(R.layout.item_publish_index, layout, false);
            view.setOnClickListener(new CategoryClickListener(this, publishBean, i));
            GlideHelper.with(this).load(ImageLoader.getGlideUrl(this, publishBean.getLifeItems().get(i).getPhoto()))
                    .placeholder(R.drawable.base_load_default_img).into((ImageView) view.findViewById(R.id.icon_iv));
            ((TextView) view.findViewById(R.id.name_tv)).setText(publishBean.getLifeItems().get(i).getTitle());
            layout.addView(view);
        }

        findViewById(R.id.tv_publish_life).setVisibility(View.GONE);


    }
}
