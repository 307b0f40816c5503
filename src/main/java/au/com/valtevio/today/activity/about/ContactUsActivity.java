/*
 * Static contact screen that inflates its layout, styles the toolbar through
 * BaseUtils.initGrayToolbar and sets the header title. The back button finishes the activity. It
 * holds no state of its own and loads no data.
 */
package au.com.valtevio.today.activity.about;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import au.com.valtevio.today.R;
import au.com.valtevio.today.activity.MonitorActivity;
import au.com.valtevio.today.utils.BaseUtils;

public class ContactUsActivity extends MonitorActivity {
    private Toolbar toolbar;
    private TextView titleText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_us);
        BaseUtils.initGrayToolbar(this, R.id.app_toolbar);
        ((TextView) findViewById(R.id.head_title)).setText("联系我们");

        // finish returns the user to whichever activity sits below this one in the task.
        findViewById(R.id.backBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ContactUsActivity.this.finish();
            }
        });

    }
}
