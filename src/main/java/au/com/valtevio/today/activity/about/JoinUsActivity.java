/*
 * Static join-us screen that inflates its layout, styles the toolbar with
 * BaseUtils.initGrayToolbar and sets the header title. The back button finishes the activity. It
 * keeps no state of its own and fetches no data.
 */
package au.com.valtevio.today.activity.about;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import au.com.valtevio.today.R;
import au.com.valtevio.today.activity.MonitorActivity;
import au.com.valtevio.today.utils.BaseUtils;

public class JoinUsActivity extends MonitorActivity {
    private Toolbar toolbar;
    private TextView titleText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_join_us);
        BaseUtils.initGrayToolbar(this, R.id.app_toolbar);
        ((TextView) findViewById(R.id.head_title)).setText("加入我们");

        // finish pops this screen and returns to the activity below it in the task.
        findViewById(R.id.backBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JoinUsActivity.this.finish();
            }
        });

    }
}
