/*
 * Settings screen for the language, the image cache, the eye-care schedule and a link to
 * UserBefondofActivity, with its views bound by ButterKnife. All settings live in the first_pref
 * SharedPreferences under language_index, language_choiced, eyecareenable and eyecaretime. A
 * language change goes out to LanguageActivity with startActivityForResult and comes back through
 * onActivityResult. That callback saves the index, posts a LanguageChangedEvent on EventBus,
 * reports analytics and relabels the row. The eye-care label is re-read in onResume, and an
 * auto_index extra of eyecare opens the eye-care screen straight from onCreate.
 */
package au.com.valtevio.today.activity.user;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import au.com.valtevio.today.AppSettings;
import au.com.valtevio.today.R;
import au.com.valtevio.today.activity.SwipeActivity;
import au.com.valtevio.today.repository.StatsRepository2;
import au.com.valtevio.today.utils.AnalyticsTracker;
import au.com.valtevio.today.utils.BaseUtils;
import au.com.valtevio.today.utils.CacheUtils;
import au.com.valtevio.today.utils.FileUtil2;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import au.com.valtevio.today.event.LanguageChangedEvent;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class SystemSettingActivity extends SwipeActivity {

    /**
     * Tags the LanguageActivity launch so that onActivityResult ignores other results. There the
     * parameter of the same name shadows this field, hence this.requestCode.
     */
    private final int requestCode = 10000;

    @BindView(R.id.tv_language)
    TextView tvLanguage;
    @BindView(R.id.tv_cache)
    TextView tvCache;
    @BindView(R.id.tv_eye_case)
    TextView tvEyeCase;

    /**
     * Logs a 个人中心 analytics event whose only parameter is the name of the tapped row.
     */
    private void trackClick(String titleName) {
        Bundle bundle = new Bundle();
        bundle.putString("按钮名字", titleName);
        AnalyticsTracker.getInstance(this).logEvent("个人中心", bundle);
    }

    /**
     * Maps the saved index to a label and a server code: 0 or any unknown index gives 简体中文 and 1,
     * index 1 gives the Taiwan label and 3, and index 2 gives the Hong Kong & Macau label and 2.
     * The initial 2 and 简体中文 are always overwritten by the switch. standby_b applies the same 0→1,
     * 1→3, other→2 mapping to BaseUtils.getLanguageType. Example: saved index 1 with
     * getLanguageType 0 sends standby_a 3 and standby_b 1.
     */
    private void reportLanguageEvent() {
        int currentIndex = getLanguageIndex();
        int index = 2;
        String dimValue = "简体中文";
        switch (currentIndex) {
            default:
                dimValue = "简体中文";
                index = 1;
                break;
            case 1:
                dimValue = "繁體中文（臺灣）";
                index = 3;
                break;
            case 2:
                dimValue = "繁體中文（香港 & 澳門）";
                index = 2;
        }

        Bundle bundle = new Bundle();
        bundle.putString("domain_id", "" + AppSettings.currentThemeId);
        bundle.putString("切换状态", "切"+dimValue);
        AnalyticsTracker.getInstance(this).logEvent("简繁切换", bundle);

        Map<String, String> requestParams = new HashMap<>();
        requestParams.put("standby_a", ""+index);
        int languageType = BaseUtils.getLanguageType(this);
        requestParams.put("standby_b", (languageType == 0) ? "1" :
                (languageType == 1) ? "3" : "2");
        requestParams.put("event_name", "language_env");
        new StatsRepository2().reportAppEvent(requestParams);
    }

    /**
     * The previous index is read before the write, so the event compares the new choice with the
     * stored one. commit writes synchronously, so getLanguageIndex called right after already
     * returns the new value. language_choiced is set to true on every save.
     */
    private void saveLanguage(int index) {
        int currentIndex = getLanguageIndex();
        getSharedPreferences("first_pref", MODE_PRIVATE)
                .edit()
                .putInt("language_index", index)
                .putBoolean("language_choiced", true).commit();
        EventBus.getDefault().post(new LanguageChangedEvent(index == currentIndex));
    }

    /**
     * An index outside 0 to 2 leaves the label unchanged.
     */
    private void refreshLanguageLabel() {
        int index = getLanguageIndex();
        switch (index) {
            case 0:
                tvLanguage.setText("简体中文");
                break;
            case 1:
                tvLanguage.setText("繁體中文（臺灣）");
                break;
            case 2:
                tvLanguage.setText("繁體中文（香港 & 澳門）");
                break;
        }
    }

    /**
     * When eye care is enabled, the stored string is split on / and each half is passed to
     * BaseUtils.formatAmPmTime. With the default 22:00:00/6:00:00, the halves are 22:00:00 and
     * 6:00:00, joined by " - ". A string with no / leaves the label as it was.
     */
    private void refreshEyeCareLabel() {
        boolean enable = getSharedPreferences("first_pref", MODE_PRIVATE)
                .getBoolean("eyecareenable", false);
        if (enable) {
            String timeStr = getEyeCareTime();
            if (!TextUtils.isEmpty(timeStr)) {
                String[] timeStrs = timeStr.split("/");
                if (timeStrs.length > 1) {
                    tvEyeCase.setText(BaseUtils.formatAmPmTime(timeStrs[0]) + " - " + BaseUtils.formatAmPmTime(timeStrs[1]));
                }
            }
        } else {
            tvEyeCase.setText("关闭");
        }
    }

    /**
     * The cache size label is computed once here and changed again only by the clear-cache dialog.
     * The eye-care label is left to onResume.
     */
    private void initView() {
        findViewById(R.id.publish_btn).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.head_title)).setText("系统设置");
        findViewById(R.id.backBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        tvCache.setText(CacheUtils.getImageCacheSize(this));
        refreshLanguageLabel();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (this.requestCode == requestCode) {
            // A cancelled picker or a missing seleteIndex extra changes nothing.
            if (resultCode == RESULT_OK && data != null && data.hasExtra("seleteIndex")) {
                // Saving comes first so that reportLanguageEvent and refreshLanguageLabel both
                // read the new index from preferences.
                saveLanguage(data.getExtras().getInt("seleteIndex"));
                //简繁切换事件上报
                reportLanguageEvent();
                refreshLanguageLabel();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_system_setting);
        ButterKnife.bind(this);
        BaseUtils.initTransparentToolbar(this, R.id.app_toolbar);
        initView();

        Intent extras = getIntent();
        // Only the exact string eyecare opens the eye-care screen; any other value, or an empty
        // one, is ignored.
        if (extras.hasExtra("auto_index")) {
            String value = getIntent().getStringExtra("auto_index");
            if (!TextUtils.isEmpty(value) && value.equals("eyecare")) {
                toEyeCare();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The label is refreshed on every resume, not only in onCreate, so returning from the
        // eye-care screen shows the stored schedule.
        refreshEyeCareLabel();
    }

    @OnClick({R.id.layout_language, R.id.layout_cache, R.id.layout_befondof})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.layout_language:
                trackClick("语言环境");
                Intent requestIntent = new Intent(this, LanguageActivity.class);
                // Passes the currently saved index as defaultIndex.
                requestIntent.putExtra("defaultIndex", getLanguageIndex());
                startActivityForResult(requestIntent, requestCode);
                break;
            case R.id.layout_cache:
                trackClick("清除缓存");
                showClearCacheDialog();
                break;
            case R.id.layout_befondof:
                Intent befondofIntent = new Intent(this, UserBefondofActivity.class);
                startActivity(befondofIntent);
        }
    }

    private void showClearCacheDialog() {
        final Dialog dialog = new Dialog(this, R.style.MediaTodayDialog);
        View view = LayoutInflater.from(this).inflate(R.layout.apply_job_confirm_dialog, null);
        dialog.setContentView(view);

        // 调整dialog背景大小
        WindowManager.LayoutParams params =
                dialog.getWindow().getAttributes();
        // Width is the screen width in pixels minus BaseUtils.dpToPx(this, 96). For example, if
        // that returns 288, a 1080px screen gives a 792px dialog.
        params.width = getResources().getDisplayMetrics().widthPixels - BaseUtils.dpToPx(this, 96.0F);
        dialog.getWindow().setAttributes(params);

        TextView title = view.findViewById(R.id.title);
        title.setText("清除缓存");
        TextView message = view.findViewById(R.id.message);
        message.setText("确定要清除图片缓存吗？");

        TextView okBtn = view.findViewById(R.id.ok_go);
        okBtn.setTextColor(ContextCompat.getColor(this, R.color.melbourne_color_new));
        okBtn.setText("确定");
        TextView cancleBtn = view.findViewById(R.id.cancel);
        cancleBtn.setText("取消");
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is dismissed first. Then both image cache folders under getCacheDir
                // are cleared and CacheUtils.clearAppCache runs. Any exception is swallowed, so a
                // failure partway skips the toast and the label reset while the dialog stays
                // closed.
                try {
                    dialog.dismiss();
                    FileUtil2.clearFiles(getCacheDir() + "/image_manager_disk_cache/");
                    FileUtil2.clearFiles(getCacheDir() + "/picasso-cache/");
                    CacheUtils.clearAppCache(SystemSettingActivity.this);
                    Toast.makeText(SystemSettingActivity.this, "缓存已清除", Toast.LENGTH_SHORT).show();
                    // The label is set to the fixed text 0K, not recomputed.
                    tvCache.setText("0K");
                } catch (Exception e) {

                }
            }
        });

        cancleBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Bound to the eye-care row and also called directly from onCreate for the auto_index
     * shortcut.
     */
    @OnClick(R.id.layout_eye_case)
    public void toEyeCare() {
        Intent eyeCareIntent = new Intent(this, EyeCareSwithActivity.class);
        BaseUtils.startActivityWithAnimAndFinish(this, eyeCareIntent, false);
    }

    /**
     * The stored format is start/end separated by /, as parsed in refreshEyeCareLabel. The default
     * applies when nothing has been saved.
     */
    private String getEyeCareTime() {
        return getSharedPreferences("first_pref", MODE_PRIVATE)
                .getString("eyecaretime", "22:00:00/6:00:00");
    }

    /**
     * Falls back to BaseUtils.getLanguageType until a choice is saved, so the label and analytics
     * follow that value until LanguageActivity returns an index.
     */
    private int getLanguageIndex() {
        return getSharedPreferences("first_pref", MODE_PRIVATE)
                .getInt("language_index", BaseUtils.getLanguageType(this));
    }
}
