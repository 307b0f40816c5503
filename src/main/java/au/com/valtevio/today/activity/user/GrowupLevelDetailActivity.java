/*
 * Shows the level-introduction screen from a remote JSON config. onCreate loads the config text
 * through ContentCache, turns it into a JSONObject, stores it in detailJson and only then calls
 * initView. initView fills the intro text from level_info and inflates one titled section per
 * entry of level_table, binding each section's ListView through bindLevelTable. A delayed post
 * then returns the scroll view to the top.
 */
package au.com.valtevio.today.activity.user;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import au.com.valtevio.today.R;
import au.com.valtevio.today.activity.SwipeActivity;
import au.com.valtevio.today.adapters.GrowupEmpDetailAdapter;
import au.com.valtevio.today.beans.user.GrowupLevelBean;
import au.com.valtevio.today.server.ErrorToastSubscriber;
import au.com.valtevio.today.utils.BaseUtils;
import au.com.valtevio.today.utils.ContentCache;
import au.com.valtevio.today.utils.DebugLog;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 等级介绍
 */
public class GrowupLevelDetailActivity extends SwipeActivity implements View.OnClickListener {

    private String tag = "GrowupLevelDetailActivity";
    private TextView levelInfoText;
    private List<GrowupLevelBean> levelList = new ArrayList<>();
    private LinearLayout contentLayout;
    private ScrollView scrollView;
    /**
     * Set once, in onCreate's callback; bindLevelTable and initView read it and assume it is
     * non-null.
     */
    private JSONObject detailJson;

    /**
     * Parses the array under key into GrowupLevelBean objects with Gson. The anonymous TypeToken
     * subclass keeps the List element type that erasure would otherwise lose. A null or empty
     * result leaves listView without an adapter, and a missing key or malformed element is logged
     * instead of thrown.
     */
    private void bindLevelTable(String key, ListView listView, int id) {
        Gson gson = new Gson();
        try {
            JSONArray array = detailJson.getJSONArray(key);
            Type listType = new TypeToken<List<GrowupLevelBean>>() {
            }.getType();
            List<GrowupLevelBean> data = gson.fromJson(array.toString(), listType);
            if (data != null && !data.isEmpty()) {
                GrowupEmpDetailAdapter adapter = new GrowupEmpDetailAdapter(this, data, id);
                listView.setAdapter(adapter);
                BaseUtils.fitListViewHeight(listView);
            }
        } catch (Exception e) {
            DebugLog.logMessage(tag, "parseGrowupJson e" + e.getMessage());
        }
    }

    @Override
    public void onClick(View v) {

    }

    private void initView() {
        TextView head_title = findViewById(R.id.head_title);
        head_title.setText("等级介绍");
        findViewById(R.id.backBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView head_hint = findViewById(R.id.tv_hint);
        head_hint.setVisibility(View.INVISIBLE);

        levelInfoText = findViewById(R.id.tv_emp_details);
        levelInfoText.setText(BaseUtils.getFieldStr(detailJson, "level_info"));

        contentLayout = findViewById(R.id.ll_listview_content);
        scrollView = findViewById(R.id.scrollview);

        // A missing or non-array level_table makes getJSONArray throw. That skips every section
        // and the scroll reset, and the exception is logged.
        try {
            JSONArray array = detailJson.getJSONArray("level_table");
            if (array != null && array.length() > 0) {
                for (int i = 0; i < array.length(); i++) {
                    View v = getLayoutInflater().inflate(R.layout.item_growemp_detail_listview, null);
                    TextView tv_title = v.findViewById(R.id.tv_title);
                    ListView listView = v.findViewById(R.id.listview);
                    // Each section parses the whole level_table array again; only the index i
                    // passed on to the adapter differs between sections.
                    bindLevelTable("level_table", listView, i);

                    // getString throws if an entry has no title, which stops the loop at that
                    // entry and also skips the scroll reset below.
                    tv_title.setText(array.getJSONObject(i).getString("title"));
                    contentLayout.addView(v);
                }
            }

            // The Handler is bound to the looper of the thread running initView, and the 300 ms
            // delay places the scroll after the newly added sections.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    scrollView.scrollTo(0, 0);
                }
            }, 300);

        }catch (Exception e){
            DebugLog.logMessage(tag, "initView e" + e.getMessage());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_growemp_detail);
        BaseUtils.initDefaultToolbar(this, R.id.app_toolbar);
        getWindow().setBackgroundDrawableResource(R.color.transparent);
        String ossUrl = "http://static.newsportal.example/config/appInfo/growingConfig.json";
        // The fixed config address is loaded through ContentCache. The lambda turns the text into
        // a JSONObject, and malformed text makes that constructor throw JSONException before
        // active is reached.
        ContentCache.getInstance().load(ossUrl,this).map(loadResult ->
                new JSONObject(loadResult)
        ).observeOn(AndroidSchedulers.mainThread()).subscribe(new ErrorToastSubscriber<JSONObject>() {
            @Override
            protected void active(JSONObject jsonObject) {
                // initView depends on detailJson, so it is called only here; until a response
                // arrives, neither the header title nor the back-button listener is set.
                detailJson = jsonObject;
                initView();
            }
        });
    }


}
