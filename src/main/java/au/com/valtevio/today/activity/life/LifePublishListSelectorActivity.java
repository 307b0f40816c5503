/*
 * Shows the option list stored under an intent-supplied vid and returns the user's pick to the
 * caller as key and value extras. onCreate reads the previously chosen keys, fills vidList from
 * MainActivity.optionsConfig, then builds the list and ticks those keys, so loading must run
 * before the list is built. The static singleSelect and multiSelect flags decide whether a tap
 * returns at once, toggles with a cap of three, or toggles freely. In the toggling modes the
 * overridden finish gathers every ticked row into comma-joined strings, so the back button and any
 * other finish both deliver the result.
 */
package au.com.valtevio.today.activity.life;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import au.com.valtevio.today.MainActivity;
import au.com.valtevio.today.R;
import au.com.valtevio.today.activity.SwipeActivity;
import au.com.valtevio.today.adapters.life.LifeListSelectorAdapter;
import au.com.valtevio.today.beans.life.VidJsonBean;
import au.com.valtevio.today.utils.BaseUtils;
import au.com.valtevio.today.utils.DataUtil;
import au.com.valtevio.today.utils.DebugLog;
import au.com.valtevio.today.utils.VidKeyComparator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

public class LifePublishListSelectorActivity extends SwipeActivity implements View.OnClickListener {
    public static final String VID_EXTRA = "vid";
    public static final String KEY_EXTRA = "key";
    public static final String VALUE_EXTRA = "value";

    /**
     * Static, so they hold whatever was last assigned to them rather than a per-launch value; this
     * activity reads them but never sets them.
     */
    public static boolean singleSelect = false;
    public static boolean multiSelect = false; // 多选 最多只能选三个

    private String vid = "";
    private ListView listView;
    private List<VidJsonBean> vidList = new ArrayList<>();
    private LifeListSelectorAdapter adapter;

    private String tag = "LifePublishListSelectorActivity";
    /**
     * Build-up buffers for the result; finish appends to them, so they start empty.
     */
    private String selectedKeys = "";
    private String selectedValues = "";
    private String checkedKeys = "";
    /**
     * Full-width comma placed between values, while keys use an ASCII comma; both are one
     * character, which is why finish drops exactly one trailing character.
     */
    private String separator = "，";

    /**
     * 根据VID加载Json选项
     */
    private void initVidOptions() {
        // Any failure, such as vid missing from optionsConfig (getJSONObject throws), is only
        // logged and leaves vidList empty or partly filled.
        try {
            vid = getIntent().getStringExtra(VID_EXTRA);
            DebugLog.logWarning(tag, "mVid", vid);
            if (BaseUtils.isEmptyOrNull(vid)) return;
            vidList.clear();
            final JSONObject brand_value = MainActivity.optionsConfig.getJSONObject("" + vid);
            Iterator<String> iterator = DataUtil.copyIterator(brand_value.keys());
            VidJsonBean bean = new VidJsonBean();
            // Each key/value pair of the vid's object becomes one row; the final order comes from
            // VidKeyComparator, not from the JSON order.
            while (iterator.hasNext()) {
                String key = iterator.next();
                String value = brand_value.getString(key);
                bean = new VidJsonBean();
                bean.setValue(value);
                bean.setKey(key);
                vidList.add(bean);
            }
            Collections.sort(vidList, new VidKeyComparator());
        } catch (Exception e) {
            DebugLog.logWarning(tag, "initAreaOption e", e.getMessage());
        }
    }

    private void initListView() {
        listView = findViewById(R.id.listview);

        // The incoming key extra uses the same comma-joined format that finish produces, so a
        // previous selection round-trips: "3,7" ticks the rows keyed "3" and "7".
        if (!BaseUtils.isEmptyOrNull(checkedKeys)) {
            String[] checkedKeyArray = checkedKeys.split(",");
            for (int i = 0; i < checkedKeyArray.length; i++) {
                String check = checkedKeyArray[i];
                for (int j = 0; j < vidList.size(); j++) {
                    if (vidList.get(j).getKey().equals(check)) {
                        //相等
                        vidList.get(j).setChecked(true);
                        // Only the first row with a matching key is ticked.
                        break;
                    }
                }
            }
        }

        adapter = new LifeListSelectorAdapter(this, vidList);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {  //加载注册监听器
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                if (singleSelect) {
                    // Clears every tick first so the returned row is the only one shown as checked
                    // before the screen closes.
                    for (int i = 0; i < vidList.size(); i++) {
                        vidList.get(i).setChecked(false);
                    }
                    vidList.get(position).setChecked(true);
                    adapter.notifyDataSetChanged();
                    Intent intent = new Intent();
                    selectedKeys = vidList.get(position).getKey();
                    selectedValues = vidList.get(position).getValue();
                    intent.putExtra(KEY_EXTRA, selectedKeys);
                    intent.putExtra(VALUE_EXTRA, selectedValues);
                    setResult(Activity.RESULT_OK, intent);
                    // finish skips its rebuild in single mode, so the result set just above is the
                    // one delivered.
                    finish();
                } else {
                    if (multiSelect) {
                        //计算选中的mubiao
                        int selectedIndex = 0;
                        for (int i = 0; i < vidList.size(); i++) {
                            if (vidList.get(i).isChecked()) {
                                selectedIndex += 1;
                                DebugLog.logWarning(tag, "选中", vidList.get(i).isChecked() + "");
                            }
                        }
                        // With three rows ticked, tapping an unticked row is refused with a toast,
                        // while tapping a ticked one still unticks it, so the count never goes
                        // past three.
                        if (selectedIndex >= 3) {
                            if (!vidList.get(position).isChecked()) {
                                Toast.makeText(LifePublishListSelectorActivity.this, "最多选三个行业", Toast.LENGTH_SHORT).show();
                                return;
                            } else {
                                vidList.get(position).setChecked(!vidList.get(position).isChecked());
                                adapter.notifyDataSetChanged();
                            }
                        } else {
                            vidList.get(position).setChecked(!vidList.get(position).isChecked());
                            adapter.notifyDataSetChanged();
                        }
                    } else {
                        vidList.get(position).setChecked(!vidList.get(position).isChecked());
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        });
    }

    /**
     * Runs the rebuild in multi and free modes for every close path. Example: rows "3"/"Food" and
     * "7"/"Cafe" ticked give "3,7," and "Food，Cafe，", each trimmed by one character to "3,7" and
     * "Food，Cafe". Nothing ticked gives two empty strings with RESULT_OK.
     */
    public void finish() {
        if (!singleSelect) {
            for (int i = 0; i < vidList.size(); i++) {
                if (vidList.get(i).isChecked()) {
                    selectedKeys += vidList.get(i).getKey() + ",";
                    selectedValues += vidList.get(i).getValue() + separator;
                }
            }
            Intent intent = new Intent();
            if (!BaseUtils.isEmptyOrNull(selectedKeys)) {
                selectedKeys = selectedKeys.substring(0, selectedKeys.length() - 1);
            } else {
                selectedKeys = "";
            }
            if (!BaseUtils.isEmptyOrNull(selectedValues)) {
                selectedValues = selectedValues.substring(0, selectedValues.length() - 1);
            } else {
                selectedValues = "";
            }
            intent.putExtra(KEY_EXTRA, selectedKeys);
            intent.putExtra(VALUE_EXTRA, selectedValues);
            setResult(Activity.RESULT_OK, intent);
        }
        // In single mode, when this is reached without a tap (for example via back), no result is
        // set here.
        super.finish();
    }

    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.backBtn) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.life_publish_listselector);
        BaseUtils.initGrayToolbar(this, R.id.app_toolbar);
        ((TextView) findViewById(R.id.head_title)).setText("");
        findViewById(R.id.backBtn).setOnClickListener(this);
        // Must be read before initListView, which uses it to tick rows.
        checkedKeys = getIntent().getStringExtra(KEY_EXTRA);
        initVidOptions();
        initListView();
    }
}
