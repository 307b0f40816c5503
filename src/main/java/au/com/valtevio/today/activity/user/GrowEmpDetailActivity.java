/*
 * Shows the growth-value introduction page from data held in GrowupMainActivity.growthData, which
 * must be filled before this activity starts. initView sets the header text from "grow_info". For
 * each entry of the "task_info" array it then inflates an item with a title and a ListView, whose
 * GrowupEmpDetailAdapter gets the parsed list and the entry's index. After the items are added it
 * scrolls back to the top.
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
import au.com.valtevio.today.utils.BaseUtils;
import au.com.valtevio.today.utils.DebugLog;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GrowEmpDetailActivity extends SwipeActivity implements View.OnClickListener {


    private ScrollView scrollContainer;
    private TextView empDetailsText;
    private LinearLayout taskContainer;
    private JSONObject growInfo;
    private String logTag = "GrowEmpDetailActivity";

    private List<GrowupLevelBean> levelBeans = new ArrayList<GrowupLevelBean>();

    private void initView() {
        // This reads a static field shared with GrowupMainActivity, not an intent extra, so
        // whatever that field holds at this moment decides what is shown.
        growInfo = GrowupMainActivity.growthData;
        TextView headTitle = findViewById(R.id.head_title);
        findViewById(R.id.backBtn).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
        headTitle.setText("成长值介绍");
        findViewById(R.id.tv_hint).setVisibility(View.INVISIBLE);
        empDetailsText = (TextView) findViewById(R.id.tv_emp_details);
        String text = BaseUtils.getFieldStr(growInfo, "grow_info");
        empDetailsText.setText(text);
        taskContainer = (LinearLayout) findViewById(R.id.ll_listview_content);
        scrollContainer = (ScrollView) findViewById(R.id.scrollview);
        try {

            // getJSONArray throws when the key is missing or is not an array. The catch below
            // then logs it, leaves the task area empty and skips the scroll reset.
            JSONArray jsonArray = growInfo.getJSONArray("task_info");
            if (jsonArray != null && jsonArray.length() > 0) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    View convertView = getLayoutInflater().inflate(R.layout.item_growemp_detail_listview, null);
                    TextView progressTitle = (TextView) convertView.findViewById(R.id.tv_title);
                    ListView listview = (ListView) convertView.findViewById(R.id.listview);
                    // The list is bound before the title is set, so if getString("title") throws,
                    // the loop stops and this item is never added.
                    bindTaskList("task_info", listview, i);
                    progressTitle.setText(jsonArray.getJSONObject(i).getString("title"));
                    taskContainer.addView(convertView);
                }

            }

            // 布局完成后让scrollview回到顶部
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    // This runs from the posted Runnable after onCreate has returned, so it acts
                    // on the scroll view with every item already added.
                    scrollContainer.scrollTo(0, 0);
                }
            });

        } catch (Exception e) {
            DebugLog.logMessage(logTag, "initView e" + e.getMessage());
        }

    }

    private void bindTaskList(String key, ListView listview, int pos) {
        Gson gson = new Gson();
        try {
            // Each call parses the whole "task_info" array again, and only pos differs between
            // calls. For example, three entries give three ListViews, each built from the same
            // three beans with pos 0, 1 and 2.
            JSONArray taskarray = growInfo.getJSONArray(key);
            Type type = new TypeToken<List<GrowupLevelBean>>(){}.getType();
            List<GrowupLevelBean> levelList = gson.fromJson(taskarray.toString(), type);
            // A null or empty result leaves this ListView with no adapter.
            if (levelList != null && !levelList.isEmpty()) {
                GrowupEmpDetailAdapter levelAdapter = new GrowupEmpDetailAdapter(this, levelList, pos);
                listview.setAdapter(levelAdapter);
                // fitListViewHeight is called after setAdapter, so it sees the filled adapter.
                BaseUtils.fitListViewHeight(listview);
            }
        } catch (Exception e) {
            // A parse error is logged under logTag and this item's list stays empty, while the
            // loop in initView goes on.
            DebugLog.logMessage(logTag, "parseGrowupJson e" + e.getMessage());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_growemp_detail);
        BaseUtils.initGrayToolbar(this, R.id.app_toolbar);
        // The window background is made transparent after the layout and toolbar are set and
        // before initView fills the content.
        getWindow().setBackgroundDrawableResource(R.color.transparent);
        initView();
    }

    @Override
    public void onClick(View v) {

    }

}
