/*
 * Hosts a Flutter page and prepares the window and parameters that the MonitorFlutterActivity base
 * uses. onCreate makes the status bar transparent and clears its dark icons. It then reads the
 * optional "catid" and "path" intent extras into catId and url. getUrl returns that path, and
 * getPageParams returns the one shared params map with the category, current city id and a fresh
 * page id.
 */
package au.com.valtevio.today.activity.life;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.core.view.ViewCompat;

import au.com.valtevio.today.activity.MonitorFlutterActivity;
import au.com.valtevio.today.utils.BaseUtils;
import au.com.valtevio.today.utils.StatusBarUtils;

import java.util.HashMap;
import java.util.Map;

public class LifeFlutterHomeActivity extends MonitorFlutterActivity {
    /**
     * Stays null when the launching intent has no "path" extra.
     */
    private  String url ;

    @Override
    public String getUrl() {
        return url;
    }

    /**
     * The same map instance is returned on every getPageParams call, with cateId written once in
     * onCreate and domain_id and pageUniqueID overwritten on each call.
     */
    Map<String,Object> params = new HashMap<>();

    /**
     * Remains 0 when there is no "catid" extra, and getIntExtra also falls back to 0.
     */
    private  int catId;
    protected void setTransparentStatusBar(){
        try {
            // On KITKAT and above, the translucent status flag plus a first content child that
            // does not fit system windows lets the layout extend under the status bar; any
            // exception from these calls is swallowed by the catch below.
            if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT)
            {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                ViewGroup contentView= (ViewGroup) ((ViewGroup) this.findViewById(android.R.id.content)).getChildAt(0);
                ViewCompat.setFitsSystemWindows(contentView, false);
                contentView.setClipToPadding(true);
            }
            if (Build.VERSION.SDK_INT>=21)
            {
                // On API 21 and above, the translucent flags added above are cleared again and
                // replaced by fullscreen layout flags with a transparent drawn bar background, so
                // content still draws behind the status bar.
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE|View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                getWindow().setStatusBarColor(Color.TRANSPARENT);
            }
        }catch (Exception e){

        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTransparentStatusBar();
        StatusBarUtils.clearDarkIcon(this);
        if(getIntent().hasExtra("catid")){
            // getIntExtra's default of 0 is only a fallback, because the hasExtra check already
            // guards this read.
            catId = getIntent().getIntExtra("catid",0);
        }
        if(getIntent().hasExtra("path")){
            url = getIntent().getStringExtra("path");
        }
        // cateId is always put, as 0 when the extra was absent, so the map always carries this
        // key.
        params.put("cateId",catId);
    }

    @Override
    public Map getPageParams() {
        // Both values are sent as strings; pageUniqueID is the current time in milliseconds, so it
        // differs on every call made in a different millisecond.
        params.put("domain_id",""+BaseUtils.getSavedCityId(this));
        params.put("pageUniqueID",""+System.currentTimeMillis());
        return params;
    }
}
