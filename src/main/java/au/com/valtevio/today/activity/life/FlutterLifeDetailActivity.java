/*
 * Opens the Flutter page "life_detail" for one post, with the category and post ids from the
 * launching intent as parameters. onCreate fills the params map once; getPageParams adds the city and
 * a fresh page id on every call and returns that same map.
 */
package au.com.valtevio.today.activity.life;

import android.content.Intent;
import android.os.Bundle;

import au.com.valtevio.today.R;
import au.com.valtevio.today.activity.MonitorFlutterActivity;
import au.com.valtevio.today.utils.BaseUtils;
import au.com.valtevio.today.utils.LifeTidUtils;
import au.com.valtevio.today.utils.StatusBarUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 展示Flutter的帖子内容界面
 */
public class FlutterLifeDetailActivity extends MonitorFlutterActivity {

    private Map<String, Object> params = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // The int "tid" extra becomes cateId, while the post's "_id" extra is stored under the
        // "tid" key.
        int tid = intent.getIntExtra("tid", 0);
        params.put("cateId", tid + "");
        String formWhere = intent.getStringExtra("_id");
        params.put("tid", formWhere);
        params.put("type", LifeTidUtils.getCategoryKey(tid));

        // The gray status bar color is set only when setDarkIcon returns non-zero.
        if (StatusBarUtils.setDarkIcon(this) != 0) {
            StatusBarUtils.setStatusBarColor(this, R.color.gray_action_bar);
        }
    }

    @Override
    public Map getPageParams() {
        String domain_id = "" + BaseUtils.getSavedCityId(this);
        params.put("domain_id", domain_id);
        //flutter的展示方式
        params.put("alertStyle", 0);
        // Current time in milliseconds, so each call yields a new id.
        params.put("pageUniqueID", System.currentTimeMillis() + "");
        return params;
    }


    @Override
    public String getUrl() {
        return "life_detail";
    }
}
