/*
 * Shows a fixed list of city areas and returns the one the user taps to the calling screen.
 * onCreate reads the caller's extras, including a preselected code under EXTRA_KEY. initList then
 * fills areas from buildAreaJson through loadAreas, marks the preselected entry, copies every
 * entry into SchoolSearchItem options and binds them to a ContactsAdapter. A tap sends the area
 * code and name back under EXTRA_KEY and EXTRA_VALUE with RESULT_OK and closes the screen. The
 * back button also closes with RESULT_OK but adds no extras, so callers have to check for the
 * keys.
 */
package au.com.valtevio.today.activity.life;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import au.com.valtevio.today.R;
import au.com.valtevio.today.activity.SearchSchoolFrom.SchoolAdapter;
import au.com.valtevio.today.activity.SearchSchoolFrom.SchoolSearchItem;
import au.com.valtevio.today.activity.SwipeActivity;
import au.com.valtevio.today.adapters.ContactsAdapter;
import au.com.valtevio.today.beans.life.VidJsonBean;
import au.com.valtevio.today.utils.BaseUtils;
import au.com.valtevio.today.utils.DataUtil;
import au.com.valtevio.today.utils.DebugLog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class LifePublishDomainActivity extends SwipeActivity implements View.OnClickListener {
    private String TAG = LifePublishDomainActivity.class.getSimpleName();


    /**
     * These extra names go both ways: the caller passes the current code under EXTRA_KEY, and the
     * result carries the chosen code and display name under EXTRA_KEY and EXTRA_VALUE.
     */
    public static String EXTRA_KEY = "key";
    public static String EXTRA_VALUE = "value";
    private LinearLayoutManager layoutManager;
    private List<VidJsonBean> areas = new ArrayList<>();


    private String selectedKey = "";

    private List<SchoolSearchItem> options = new ArrayList<>();
    private ContactsAdapter adapter;
    private String areaId;

    private String fieldName;

    /**
     * Rebuilds areas from the code-to-name JSON, adding one VidJsonBean per key in the order the
     * copied iterator yields them. Any exception stops the loop and is only logged, so areas keeps
     * the entries added before the failure.
     */
    private void loadAreas() {
        try {
            areas.clear();
            JSONObject provinceObject = buildAreaJson();
            if (provinceObject == null) {
                return;
            }

            Iterator<String> it = DataUtil.copyIterator(provinceObject.keys());
            VidJsonBean selectedVidBean = new VidJsonBean();
            while (it.hasNext()) {
                // get key
                String key = it.next();

                // get value
                String value = provinceObject.getString(key);

                VidJsonBean vidJsonBean = new VidJsonBean();
                vidJsonBean.setValue(value);
                vidJsonBean.setKey(key);
                areas.add(vidJsonBean);

            }

        } catch (Exception e) {
            DebugLog.logWarning(TAG, "initAreaOption e", e.getMessage());
        }
    }

    /**
     * options is appended to and never cleared, unlike areas, so this runs once per activity; a
     * second call would list every area twice.
     */
    private void initList() {
        loadAreas();
        // Only the first area whose key equals the passed key is checked. With no key passed, or
        // no match, every item starts unselected.
        if (!BaseUtils.isEmptyOrNull(selectedKey)) {
            for (int i = 0; i < areas.size(); i++) {
                if (areas.get(i).getKey().equals(selectedKey)) {
                    areas.get(i).setChecked(true);
                    break;
                }
            }
        }
        for (VidJsonBean v : areas) {
            SchoolSearchItem item = new SchoolSearchItem();
            item.name = v.getValue();
            item.code = v.getKey();
            item.selected = v.isChecked();
            options.add(item);
        }

        final RecyclerView recyclerView = (RecyclerView) findViewById(R.id.id_recyclerview);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new ContactsAdapter(this);
        adapter.setItems(options);

        adapter.onItemClickListener = new SchoolAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // A position outside options skips setResult but still finishes, so the caller
                // gets the default cancelled result.
                if (0 <= position && options != null && position < options.size()) {
                    String item = options.get(position).name;
                    String itemCode = options.get(position).code;

                    Intent intent = new Intent();
                    intent.putExtra(EXTRA_KEY, itemCode);
                    intent.putExtra(EXTRA_VALUE, item);
                    setResult(RESULT_OK, intent);
                }
                finish();
            }
        };

        recyclerView.setAdapter(adapter);
    }

    /**
     * Keys are area codes and values are display names. The same object is returned even if a put
     * fails, holding only the entries added up to that point.
     */
    private JSONObject buildAreaJson() {
        JSONObject areaObj = new JSONObject();
        try {
            areaObj.put("2113", "悉尼");
            areaObj.put("6421", "卧龙岗");
            areaObj.put("5274", "纽卡斯尔");
            areaObj.put("6422", "中央海岸");
            areaObj.put("2114", "墨尔本");
            areaObj.put("6423", "基隆");
            areaObj.put("4833", "布里斯班");
            areaObj.put("6419", "黄金海岸");
            areaObj.put("5275", "凯恩斯");
            areaObj.put("6424", "阳光海岸");
            areaObj.put("5271", "堪培拉");
            areaObj.put("5276", "珀斯");
            areaObj.put("5277", "阿德莱德");
            areaObj.put("5272", "霍巴特");
            areaObj.put("5273", "达尔文");
        } catch (JSONException e) {
        }
        return areaObj;
    }

    /**
     * Copies each entry and derives an index letter from the first character of its value: an
     * uppercase A–Z letter is kept, and anything else becomes "#". For example, a value starting
     * with "s" gives "S", while each Chinese city name here gives "#". An empty value makes
     * substring throw.
     */
    private List<VidJsonBean> buildPinYinList(List<VidJsonBean> list) {
        List<VidJsonBean> pinYinList = new ArrayList<>();

        for (int i = 0; i < list.size(); i++) {
            String letter = list.get(i).getValue();
            String pinyin = letter.substring(0, 1).toUpperCase();
            VidJsonBean vidJsonBean = new VidJsonBean();
            vidJsonBean.setValue(list.get(i).getValue());
            vidJsonBean.setKey(list.get(i).getKey());
            vidJsonBean.setChecked(list.get(i).isChecked());
            vidJsonBean.setPinYin(letter);
            if (pinyin.matches("[A-Z]")) {
                vidJsonBean.setFirstPinYin(pinyin);
            } else {
                vidJsonBean.setFirstPinYin("#");
            }
            pinYinList.add(vidJsonBean);

        }

        return pinYinList;
    }


    @Override
    public void onClick(View view) {

        // The back button still reports RESULT_OK, but with an empty intent.
        if (view.getId() == R.id.backBtn) {
            Intent intent = new Intent();
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.life_publish_domain);
        BaseUtils.initGrayToolbar(this, R.id.app_toolbar);
        if (getIntent().hasExtra("vid")) {
            areaId = getIntent().getStringExtra("vid");
        }
        if (getIntent().hasExtra("field")) {
            fieldName = getIntent().getStringExtra("field");
        }
        findViewById(R.id.backBtn).setOnClickListener(this);
        selectedKey = getIntent().getStringExtra(EXTRA_KEY);

        ((TextView) findViewById(R.id.head_title)).setText("请选择城市");
        initList();
    }
}
