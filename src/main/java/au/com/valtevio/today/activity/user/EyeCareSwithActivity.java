/*
 * Lets the user turn eye-care mode on and off and see its time window, keeping both in the
 * "first_pref" preferences that the time screen also writes. initView reads "eyecareenable" to set
 * the switch and the ExpandableLayout, then listens for toggles. Each toggle saves the flag,
 * reports a stats event and tells EyeCareManager. onResume redraws the start and end labels from
 * "eyecaretime", so edits made on the time screen show up when this screen is shown again.
 */
package au.com.valtevio.today.activity.user;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import au.com.valtevio.today.R;
import au.com.valtevio.today.activity.SwipeActivity;
import au.com.valtevio.today.repository.StatsRepository2;
import au.com.valtevio.today.utils.BaseUtils;
import au.com.valtevio.today.utils.EyeCareManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.util.HashMap;
import java.util.Map;

import net.cachapa.expandablelayout.ExpandableLayout;

public class EyeCareSwithActivity extends SwipeActivity {


    @BindView(R.id.switch_btn)
    Switch switchBtn;
    @BindView(R.id.tv_eyecase_start)
    TextView tvEyecaseStart;
    @BindView(R.id.tv_eyecase_end)
    TextView tvEyecaseEnd;
    @BindView(R.id.expand_eyecase_time)
    ExpandableLayout expandEyecaseTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_eyecase_swith);
        ButterKnife.bind(this);
        BaseUtils.initTransparentToolbar(this, R.id.app_toolbar);
        initView();

    }

    private void initView() {
        findViewById(R.id.publish_btn).setVisibility(View.GONE);
        TextView headTitle = findViewById(R.id.head_title);
        headTitle.setText("护眼模式");
        findViewById(R.id.backBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // With no stored value the default is false, so the switch starts off. The first layout
        // state uses expand(false) or collapse(false), while the toggles below use expand() and collapse().
        boolean eyeCaseEnable = getSharedPreferences("first_pref", Context.MODE_PRIVATE).getBoolean("eyecareenable", false);
        switchBtn.setChecked(eyeCaseEnable);
        if (eyeCaseEnable) {
            expandEyecaseTime.expand(false);
        } else {
            expandEyecaseTime.collapse(false);
        }
        switchBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SharedPreferences sharedPreferences = getSharedPreferences("first_pref", Context.MODE_PRIVATE);
                // apply() returns at once and writes in the background, and "night_dialog" is set
                // to true on every toggle in either direction.
                sharedPreferences.edit().putBoolean("eyecareenable", isChecked).putBoolean("night_dialog", true).apply();
                if (isChecked) {
                    expandEyecaseTime.expand();
                } else {
                    expandEyecaseTime.collapse();
                }

                Map<String, String> osVersion = new HashMap<String, String>();
                // "standby_a" is "1" when the switch is turned on and "0" when it is turned off,
                // and "event_name" is always "eyecare_switch".
                osVersion.put("standby_a", isChecked ? "1" : "0");
                osVersion.put("event_name", "eyecare_switch");
                new StatsRepository2().reportAppEvent(osVersion);

                // This runs after the preference write has been queued and the stats report has
                // been started.
                EyeCareManager.getInstance(EyeCareSwithActivity.this).onEyeCareToggled(isChecked, EyeCareSwithActivity.this);
            }
        });
    }

    private String getEyecareTime() {
        // The value is stored as "start/end"; the default "22:00:00/6:00:00" stands for 22:00 to
        // 6:00 when nothing is saved.
        return getSharedPreferences("first_pref", Context.MODE_PRIVATE).getString("eyecaretime", "22:00:00/6:00:00");
    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshTimeLabels();
    }

    private void refreshTimeLabels() {
        // Labels change only while eye care is on; when it is off they keep the text from the
        // layout or from an earlier call.
        if (getSharedPreferences("first_pref", Context.MODE_PRIVATE).getBoolean("eyecareenable", false)) {
            String eyecaseTime = getEyecareTime();
            if (!TextUtils.isEmpty(eyecaseTime)) {
                // For example, "22:00:00/6:00:00" splits into "22:00:00" and "6:00:00", each
                // passed to BaseUtils.formatAmPmTime. A value with no "/" gives one part and
                // leaves the labels unchanged.
                String[] strings = eyecaseTime.split("/");
                if (strings.length > 1) {
                    tvEyecaseStart.setText(BaseUtils.formatAmPmTime(strings[0]));
                    tvEyecaseEnd.setText(BaseUtils.formatAmPmTime(strings[1]));
                }
            }
        }
    }

    /**
     * The binding class routes clicks on layout_eyecase_time here through a debouncing listener.
     */
    @OnClick(R.id.layout_eyecase_time)
    public void onViewClicked() {
        BaseUtils.startActivityWithAnimAndFinish(EyeCareSwithActivity.this, new Intent(EyeCareSwithActivity.this, EyeCareTimectivity.class), false);
    }

}
