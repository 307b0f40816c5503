/*
 * Configures a MonitorFlutterActivity: getUrl names the life_report page and getPageParams supplies
 * the intent's uid plus a fresh page id, while onCreate adjusts the status bar.
 */
package au.com.valtevio.today.activity.life;

import android.os.Bundle;

import androidx.annotation.Nullable;

import au.com.valtevio.today.R;
import au.com.valtevio.today.activity.MonitorFlutterActivity;
import au.com.valtevio.today.utils.StatusBarUtils;

import java.util.HashMap;
import java.util.Map;

public class LifeReportActivity extends MonitorFlutterActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int code = StatusBarUtils.setDarkIcon(LifeReportActivity.this);
        //返回值不为0时设置状态栏颜色
        if(code != 0){
            StatusBarUtils.setStatusBarColor(LifeReportActivity.this, R.color.gray_action_bar);
        }
    }

    @Override
    public Map getPageParams() {
        Bundle bundle = getIntent().getExtras();
        // A missing uid becomes an empty string.
        String uid = bundle.getString("uid", "");
        Map params = new HashMap();
        params.put("uid", uid);
        // Current time in milliseconds, so each call yields a different id.
        params.put("pageUniqueID", "" + System.currentTimeMillis());
        return params;
    }

    @Override
    public String getUrl() {
        return "life_report";
    }
}
