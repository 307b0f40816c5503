/*
 * Builds a parameter map from every extra of the launching intent, plus the ids of comments stored
 * locally as liked. getPageParams returns that map with a fresh pageUniqueID on each call, and
 * getUrl always returns the fixed name news_notice.
 */
package au.com.valtevio.today.activity.news;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;

import au.com.valtevio.today.R;
import au.com.valtevio.today.activity.MonitorFlutterActivity;
import au.com.valtevio.today.utils.StatusBarUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class NewsNoticeActivity extends MonitorFlutterActivity {
    Map<String, Object> params = new HashMap<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtils.setStatusBarColor(this, R.color.sydney_color_new);
        Bundle mBundle = getIntent().getExtras();
        // getString with a default returns "" for any extra that is not a String, so non-string
        // extras are stored as empty strings.
        Set<String> originalSet = mBundle.keySet();
        for (String key : originalSet) {
            params.put(key, mBundle.getString(key,""));
        }
        String like_com_ids = getLikeCommentIds();
        if (!TextUtils.isEmpty(like_com_ids)) {
            params.put("like_com_ids",like_com_ids);
        }
    }

    @Override
    public Map getPageParams() {
        // Writes the current time in milliseconds into the same map each time, replacing the
        // earlier value.
        params.put("pageUniqueID", System.currentTimeMillis() + "");
        return params;
    }

    @Override
    public String getUrl() {
        return "news_notice";
    }

    /**
     * Joins the stored set with commas in the set's iteration order: {"7","9"} gives "7,9" or
     * "9,7". A missing or empty set yields "", and onCreate then leaves like_com_ids out.
     */
    private String getLikeCommentIds() {
        String comIds = "";
        SharedPreferences sp = getSharedPreferences("NEWS_DATA", Context.MODE_PRIVATE);
        Set<String> mycomments = sp.getStringSet("LIKE_COMMENTS", null);
        if (mycomments != null && mycomments.size() > 0) {
            for (String item : mycomments) {
                comIds += " " + item;
            }
            comIds = comIds.trim().replace(" ", ",");
        }
        return comIds;
    }
}
