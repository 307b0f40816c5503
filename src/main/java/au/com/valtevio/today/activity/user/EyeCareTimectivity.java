/*
 * Lets the user pick the start and end of the eye-care window with two TimePickers, each inside
 * its own ExpandableLayout. initView loads "eyecaretime" from "first_pref", splits it into
 * startTime and endTime, fills the labels and pickers, and then installs change listeners that
 * rewrite the whole "start/end" value on every change. savedTime keeps the value read when the
 * screen opened. The back button compares it with the current pair to decide whether to call
 * EyeCareManager.onEyeCareEnabled.
 */
package au.com.valtevio.today.activity.user;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.TimePicker;

import au.com.valtevio.today.R;
import au.com.valtevio.today.activity.SwipeActivity;
import au.com.valtevio.today.utils.BaseUtils;
import au.com.valtevio.today.utils.EyeCareManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import net.cachapa.expandablelayout.ExpandableLayout;

public class EyeCareTimectivity extends SwipeActivity {

    @BindView(R.id.tv_eyecase_start)
    TextView tvEyecaseStart;
    @BindView(R.id.expand_eyecase_start)
    ExpandableLayout expandEyecaseStart;
    @BindView(R.id.tv_eyecase_close)
    TextView tvEyecaseClose;
    @BindView(R.id.expand_eyecase_end)
    ExpandableLayout expandEyecaseEnd;
    @BindView(R.id.tp_start)
    TimePicker tpStart;
    @BindView(R.id.tp_end)
    TimePicker tpEnd;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_eyecase_time);
        ButterKnife.bind(this);
        BaseUtils.initTransparentToolbar(this, R.id.app_toolbar);
        initView();
    }

    private void initView() {
        findViewById(R.id.publish_btn).setVisibility(View.GONE);
        TextView headTitle = findViewById(R.id.head_title);
        headTitle.setText("定时");
        findViewById(R.id.backBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listeners save on every change, so this only checks whether the pair now
                // differs from what was read at open. For example, opened with "22:00:00/6:00:00"
                // and the start moved to 23:00, the pair becomes "23:0:00/6:00:00", which differs,
                // so onEyeCareEnabled runs.
                if (!savedTime.equals(startTime + "/" + endTime)) {
                    EyeCareManager.getInstance(EyeCareTimectivity.this).onEyeCareEnabled(EyeCareTimectivity.this);
                }
                finish();
            }
        });
        String[] strings = loadSavedTimes();
        // The stored value must contain "/", because both strings[0] and strings[1] are read.
        if (strings != null) {
            startTime = strings[0];
            endTime = strings[1];
            tvEyecaseStart.setText(BaseUtils.formatAmPmTime(startTime) );
            tvEyecaseClose.setText( BaseUtils.formatAmPmTime(endTime) );
            // The pickers are set before their listeners are attached, so loading does not trigger
            // a save.
            setPickerTime(tpStart, strings[0]);
            setPickerTime(tpEnd, strings[1]);
        }
        tpStart.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
            @Override
            public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
                // Hour and minute are joined without padding, so 7 and 5 give "7:5:00". The
                // current endTime is written with it, so both halves are always saved together.
                startTime = hourOfDay + ":" + minute + ":00";
                tvEyecaseStart.setText( BaseUtils.formatAmPmTime(startTime) );
                getSharedPreferences("first_pref", Context.MODE_PRIVATE).edit().putString("eyecaretime", startTime + "/" + endTime).putBoolean("night_dialog", true).apply();

            }
        });
        tpEnd.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
            @Override
            public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
                endTime = hourOfDay + ":" + minute + ":00";
                tvEyecaseClose.setText(BaseUtils.formatAmPmTime(endTime) );
                getSharedPreferences("first_pref", Context.MODE_PRIVATE).edit().putString("eyecaretime", startTime + "/" + endTime).putBoolean("night_dialog", true).apply();
            }
        });
    }

    private String[] loadSavedTimes() {
        // Also sets savedTime, which the back button compares against; initView calls this before
        // any click can arrive.
        savedTime = getSharedPreferences("first_pref", Context.MODE_PRIVATE).getString("eyecaretime", "22:00:00/6:00:00");
        if (!TextUtils.isEmpty(savedTime)) {
            // A stored empty string returns null, and the fields keep their defaults "22:00" and
            // "6:00".
            return savedTime.split("/");
        }
        return null;
    }

    private void setPickerTime(TimePicker tp, String oldTime) {
        if (!TextUtils.isEmpty(oldTime)) {
            // The "HH:mm" pattern reads only the leading hour and minute, and parse(String)
            // accepts the trailing ":00" because it needs only a match at the start.
            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm", Locale.CHINA);
            try {
                Date date = sdf.parse(oldTime);
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(date);
                // TimePicker.setHour and setMinute exist from API 23.
                tp.setHour(calendar.get(Calendar.HOUR_OF_DAY));
                tp.setMinute(calendar.get(Calendar.MINUTE));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
    }

    private String savedTime = "";


    String startTime = "22:00";
    String endTime = "6:00";

    @OnClick({R.id.layout_eyecase_start, R.id.layout_eyecase_close})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            // Each row calls expand() on its own layout and collapse() on the other, so one click acts on both
            // layouts.
            case R.id.layout_eyecase_close:
                expandEyecaseStart.collapse();
                expandEyecaseEnd.expand();
                break;
            case R.id.layout_eyecase_start:
                expandEyecaseStart.expand();
                expandEyecaseEnd.collapse();
                break;
        }
    }
}
