/*
 * Opens the Flutter "resume_publish_page" route inside MonitorFlutterActivity, passing a page ID
 * taken from the current time in milliseconds.
 */
package au.com.valtevio.today.activity.resume;

import android.os.Bundle;

import au.com.valtevio.today.R;
import au.com.valtevio.today.activity.MonitorFlutterActivity;
import au.com.valtevio.today.utils.StatusBarUtils;

import java.util.HashMap;
import java.util.Map;

public class ResumeViewActivity extends MonitorFlutterActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The gray status-bar colour is set only when setDarkIcon returns a non-zero value.
        if(StatusBarUtils.setDarkIcon(this) != 0) {
            StatusBarUtils.setStatusBarColor(this, R.color.gray_action_bar);
        }
    }

    @Override
    public Map getPageParams() {
        HashMap params = new HashMap();
        // Each call gives a new ID from the current time, in milliseconds, as a string.
        params.put("pageUniqueID", System.currentTimeMillis()+"");
        return params;
    }

    @Override
    public String getUrl() {
        return "resume_publish_page";
    }
}
