/*
 * Opens the Flutter page "vidoes_list_page" as a video list, passing the "_id" and "news_tab_id"
 * extras as tId and cateId; both default to "" when absent. getPageParams writes a new pageUniqueID
 * timestamp into the same map on every call, replacing the previous one.
 */
package au.com.valtevio.today.activity.news;

import android.os.Bundle;

import androidx.annotation.Nullable;

import au.com.valtevio.today.activity.MonitorFlutterActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * 视频列表的flutter页面
 */
public class VideoContentActivity extends MonitorFlutterActivity {
    /**
     * 新闻ID
     */
    private String newsId;


    private Map<String, Object> params = new HashMap<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final Bundle extras = getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle();
        newsId = extras.getString("_id", "");
        final String newsTabId = extras.getString("news_tab_id", "");

        params.put("tId", newsId);
        params.put("cateId", newsTabId);
    }


    @Override
    public Map getPageParams() {

        params.put("pageUniqueID", System.currentTimeMillis() + "");

        return params;
    }

    @Override
    public String getUrl() {
        return "vidoes_list_page";
    }
}
