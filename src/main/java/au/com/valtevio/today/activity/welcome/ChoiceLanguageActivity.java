/*
 * Shows a list of language options and, once one is picked, stores it, reports it and closes.
 * onCreate styles the status bar and binds a WelComeLanguageAdapter that calls back into this
 * activity as its LanguageSelectListener. onLanguageSelected then saves the index in first_pref,
 * sends an analytics event and a stats report, posts a LanguageChangedEvent on the default
 * EventBus and finishes.
 */
package au.com.valtevio.today.activity.welcome;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import au.com.valtevio.today.R;
import au.com.valtevio.today.AppSettings;
import au.com.valtevio.today.activity.BaseActivity;
import au.com.valtevio.today.adapters.user.WelComeLanguageAdapter;
import au.com.valtevio.today.repository.StatsRepository2;
import au.com.valtevio.today.utils.BaseUtils;
import au.com.valtevio.today.utils.AnalyticsTracker;
import au.com.valtevio.today.utils.StatusBarUtils;

import au.com.valtevio.today.event.LanguageChangedEvent;

import app.listener.LanguageSelectListener;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class ChoiceLanguageActivity extends BaseActivity implements LanguageSelectListener {

    /**
     * Maps the index to a label and a stats code: 1 gives the Taiwan label and code 3, 2 gives the
     * Hong Kong & Macau label and code 2, and anything else, including 0, gives the simplified
     * label and code 1.
     */
    private void reportLanguageSwitch(int languageType) {
        String languageName;
        int selectedValue;
        if (languageType != 1) {
            if (languageType != 2) {
                languageName = "简体中文";
                selectedValue = 1;
            } else {
                languageName = "繁體中文（香港 & 澳門）";
                selectedValue = 2;
            }
        } else {
            languageName = "繁體中文（臺灣）";
            selectedValue = 3;
        }

        Bundle bundle = new Bundle();
        bundle.putString("domain_id", "" + AppSettings.currentThemeId);
        bundle.putString("切换状态", "切" + languageName);
        AnalyticsTracker.getInstance(this).logEvent("简繁切换", bundle);

        Map<String, String> params = new HashMap<>();
        params.put("standby_a", selectedValue + "");
        int languageConfigType = BaseUtils.getLanguageType(this);
        // standby_b applies the same coding (0 to "1", 1 to "3", anything else to "2") to
        // BaseUtils.getLanguageType, which here runs after onLanguageSelected has committed the
        // new index.
        params.put("standby_b", languageConfigType == 0 ? "1" : (languageConfigType == 1 ? "3" : "2"));
        params.put("event_name", "language_env");
        new StatsRepository2().reportAppEvent(params);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choice_language);

        applyStatusBarStyle();

        RecyclerView recyclerView = findViewById(R.id.list_language);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        WelComeLanguageAdapter adapter = new WelComeLanguageAdapter(this, this);
        recyclerView.setAdapter(adapter);
    }


    /**
     * commit() writes synchronously, so language_index and language_choiced are stored before the
     * report, the event and finish() run.
     */
    @Override
    public void onLanguageSelected(int index) {
        //保存所选语言
        getSharedPreferences("first_pref", Context.MODE_PRIVATE)
                .edit()
                .putInt("language_index", index)
                .putBoolean("language_choiced", true)
                .commit();

        reportLanguageSwitch(index);

        // The event flag is true only for index 0, the option reported as simplified Chinese.
        EventBus.getDefault().post(new LanguageChangedEvent(index == 0));

        finish();
    }

    protected void applyStatusBarStyle() {
        try {
            int sdkInt = Build.VERSION.SDK_INT;
            // From API 19 the status bar turns translucent and the content view's first child
            // stops fitting system windows, so the layout draws under the bar.
            if (sdkInt >= Build.VERSION_CODES.KITKAT) {
                //透明状态栏
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                //设置 contentView
                ViewGroup mContentView = findViewById(android.R.id.content);
                ViewGroup mChildView = (ViewGroup) mContentView.getChildAt(0);
                ViewCompat.setFitsSystemWindows(mChildView, false);
                mChildView.setClipToPadding(true);
            }
            // From API 21 those translucent flags are cleared again, and the window draws its own
            // transparent status bar behind a full-screen layout.
            if (sdkInt >= Build.VERSION_CODES.LOLLIPOP) {
                //状态栏
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                getWindow().setStatusBarColor(Color.TRANSPARENT);
            }
            // setSystemUiVisibility replaces every flag, so the two layout flags are repeated
            // beside the light-status-bar flag; below API 23 StatusBarUtils.setDarkIcon is called
            // instead.
            if (sdkInt >= Build.VERSION_CODES.M) {
                getWindow().getDecorView().setSystemUiVisibility((View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR) | (View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN) | (View.SYSTEM_UI_FLAG_LAYOUT_STABLE));
            } else {
                StatusBarUtils.setDarkIcon(this);
            }
        } catch (Exception e) {
        }
    }
}
