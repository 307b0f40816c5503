/*
 * Presents a searchable, letter-indexed list of options and returns the tapped entry's key and
 * value. onCreate reads vid, field, domain id and the preselected key from the intent. setupList
 * then loads rows from one of several JSON sources chosen by field, derives each row's index
 * letter, sorts, optionally prepends hot entries, ticks the preselected key and converts the rows
 * into SchoolSearchItem objects for the adapter. allItems keeps the full converted list while
 * sortList is what the adapter and index bar show; the search box refills sortList from allItems
 * and refreshLetters rebuilds the index from it. Tapping a row or pressing back ends the screen
 * with RESULT_OK.
 */
package au.com.valtevio.today.activity.life;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import au.com.valtevio.today.AppSettings;
import au.com.valtevio.today.MainActivity;
import au.com.valtevio.today.R;
import au.com.valtevio.today.activity.SearchSchoolFrom.QuickIndexBar;
import au.com.valtevio.today.activity.SearchSchoolFrom.SchoolAdapter;
import au.com.valtevio.today.activity.SearchSchoolFrom.SchoolSearchItem;
import au.com.valtevio.today.activity.SwipeActivity;
import au.com.valtevio.today.beans.life.VidJsonBean;
import au.com.valtevio.today.utils.BaseUtils;
import au.com.valtevio.today.utils.ContentCache;
import au.com.valtevio.today.utils.DataUtil;
import au.com.valtevio.today.utils.DebugLog;
import au.com.valtevio.today.views.sort.PinYinComparator;

import ca.barrenechea.widget.recyclerview.decoration.StickyHeaderDecoration;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LifePublishSortViewActivity extends SwipeActivity implements View.OnClickListener {

    /**
     * Key into optionsConfig and the cars_model array; also compared with "30" to decide whether
     * hot entries are prepended.
     */
    private String vid;

    public static String KEY_EXTRA = "key";
    public static String VALUE_EXTRA = "value";


    private String tag = "LifePublishSortViewActivity";
    private List<VidJsonBean> vidList = new ArrayList<>();
    private String selectedKey = "";

    /**
     * Rows currently shown; the search filter refills this same list in place.
     */
    private List<SchoolSearchItem> sortList = new ArrayList<>();
    private List<String> letters = new ArrayList<>();
    /**
     * Full unfiltered rows, sharing item objects with sortList, used to restore the list when the
     * search text is cleared.
     */
    private List<SchoolSearchItem> allItems = new ArrayList<>();
    private QuickIndexBar indexBar;
    private LinearLayoutManager layoutManager;
    private SchoolAdapter adapter;
    private String hotTitle;
    private String field;
    /**
     * Defaults to AppSettings.currentThemeId when the intent has no domain_id.
     */
    private int domainId;


    /**
     * Appends one row per array element, taking the key from tid and the text from name; a null or
     * empty array adds nothing, and a missing field throws to the caller.
     */
    private void appendFromJsonArray(JSONArray detail) throws JSONException {
        if (detail != null && detail.length() > 0) {
            int size = detail.length();
            for (int i = 0; i < size; i++) {
                JSONObject brand_value = detail.getJSONObject(i);
                VidJsonBean bean = new VidJsonBean();
                bean.setKey(brand_value.getString("tid"));
                bean.setValue(brand_value.getString("name"));
                vidList.add(bean);
            }
        }
    }

    /**
     * 建立拥有拼音 的VidJsonBean列表
     */
    private List<VidJsonBean> buildPinyinList(List<VidJsonBean> brands) {
        List<VidJsonBean> resultList = new ArrayList<>();

        for (int j = 0; j < brands.size(); j++) {
            String content_value = brands.get(j).getValue();
            // 取出拼音的首字母
            String firstPinYin = content_value.substring(0, 1).toUpperCase();
            VidJsonBean item = new VidJsonBean();
            item.setValue(brands.get(j).getValue());
            item.setKey(brands.get(j).getKey());
            item.setChecked(brands.get(j).isChecked());
            item.setPinYin(content_value);
            if (firstPinYin.matches("[A-Z]")) {
                item.setFirstPinYin(firstPinYin);
            } else {
                item.setFirstPinYin("#");
            }
            resultList.add(item);
        }

        return resultList;
    }

    /**
     * 加载列表
     */
    private void loadItems() {
        try {
            vidList.clear();

            JSONObject brand_value = null;

            // field picks the source: global_placa and any other or empty value read
            // domainCityJson under domainId, brands reads optionsConfig under vid, and cars_model
            // reads an array under vid from a cached or bundled file.
            if (!TextUtils.isEmpty(field) && field.equals("global_placa")) {
                brand_value = MainActivity.domainCityJson.getJSONObject("" + domainId);
            } else if (!TextUtils.isEmpty(field) && field.equals("brands")) {
                brand_value = MainActivity.optionsConfig.getJSONObject("" + vid);
            } else if (!TextUtils.isEmpty(field) && field.equals("cars_model")) {
                ContentCache cache = ContentCache.getInstance();
                String content = cache.readCachedOrAsset("http://cdn.app.example/config/appInfo/sortDtdata.json", getApplicationContext());
                JSONObject json = new JSONObject(content);
                appendFromJsonArray(json.getJSONArray("" + vid));
                // Returns early because the array path has already filled vidList; the loop below
                // handles key/value objects only.
                return;
            } else {
                brand_value = MainActivity.domainCityJson.getJSONObject("" + domainId);
            }

            if (brand_value == null) return;

            Iterator<String> iterator = DataUtil.copyIterator(brand_value.keys());
            VidJsonBean bean = new VidJsonBean();
            while (iterator.hasNext()) {
                String key = iterator.next();
                String value = brand_value.getString(key);
                bean = new VidJsonBean();
                bean.setValue(value);
                bean.setKey(key);
                vidList.add(bean);
            }
        } catch (Exception e) {
            // Any parse or lookup failure is only logged and leaves vidList as filled so far, so
            // the screen shows an empty or partial list.
            DebugLog.logWarning(tag, "initAreaOption e", e.getMessage());
        }
    }

    private void setupList() {
        loadItems();
        //设置分拣数据
        //矫正数据
        vidList = buildPinyinList(vidList);
        //按照拼音排序对象集合
        Collections.sort(vidList, new PinYinComparator());

        // Hot entries are inserted after sorting, so they stay at the top in file order; their
        // names get a leading "#", which gives them the "#" index letter and is stripped again on
        // tap.
        if ("30".equals(vid)) {
            //如果是车系用户选择器则在首位填充 热门汽车
            String content = ContentCache.getInstance().readCachedOrAsset("http://cdn.app.example/config/appInfo/lifeIndex.json", this);
            if (!TextUtils.isEmpty(content)) {
                try {
                    JSONObject json = new JSONObject(content);
                    if (json.has("hotcarsmodel")) {
                        JSONArray detail = json.getJSONArray("hotcarsmodel");
                        if (detail != null && detail.length() > 0) {
                            int size = detail.length();
                            List<VidJsonBean> hotList = new ArrayList<>();
                            for (int i = 0; i < size; i++) {
                                VidJsonBean bean = new VidJsonBean();
                                JSONObject brand_value = detail.getJSONObject(i);
                                bean.setKey(brand_value.getString("tid"));
                                bean.setValue("#" + brand_value.getString("name"));
                                hotList.add(bean);
                            }
                            if (hotList.size() > 0) {
                                vidList.addAll(0, hotList);
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        // Because hot entries come first, a key present both there and in the sorted part ticks
        // only the hot copy.
        if (!BaseUtils.isEmptyOrNull(selectedKey)) {
            for (int i = 0; i < vidList.size(); i++) {
                if (vidList.get(i).getKey().equals(selectedKey)) {
                    vidList.get(i).setChecked(true);
                    break;
                }
            }
        }

        for(VidJsonBean bean : vidList){
            SchoolSearchItem item = new SchoolSearchItem();
            item.name = bean.getValue();
            item.code = bean.getKey();
            item.selected = bean.isChecked();
            sortList.add(item);
        }

        // Copy of the full list taken before any filtering, so the search watcher can restore it.
        allItems.addAll(sortList);

        RecyclerView mRv = findViewById(R.id.id_recyclerview);
        indexBar = findViewById(R.id.qib);

        // Needs indexBar, so it must follow the findViewById above.
        refreshLetters();

        layoutManager = new LinearLayoutManager(this);
        mRv.setHasFixedSize(true);
        mRv.setLayoutManager(layoutManager);
        adapter = new SchoolAdapter(this);
        adapter.setSchools(sortList);
        adapter.setHeaderText(hotTitle);
        adapter.listener = new SchoolAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The bounds check guards against a position that no longer fits the list; finish
                // still runs when it fails, with no result set here.
                if(sortList!=null && position<sortList.size()) {
                    // replace removes every "#", not just the leading marker: "#Camry" returns
                    // "Camry".
                    String value = sortList.get(position).name.replace("#","");
                    String key = sortList.get(position).code.replace("#","");
                    Intent intent = new Intent();
                    intent.putExtra(KEY_EXTRA,key);
                    intent.putExtra(VALUE_EXTRA,value);
                    setResult(RESULT_OK,intent);
                }
                finish();
            }
        };
        StickyHeaderDecoration decoration = new StickyHeaderDecoration(adapter);
        mRv.setAdapter(adapter);
        mRv.addItemDecoration(decoration);
        indexBar.setOnLetterChangeListener(new QuickIndexBar.OnLetterChangeListener() {
            @Override
            public void onLetterChanged(String letter) {
                // Finds the first shown row whose uppercased first character matches the touched
                // letter, then asks the adapter for the position of that character in its original
                // case; -1 means no position, so nothing scrolls.
                for (int i = 0; i < sortList.size(); i++) {
                    if (letter.equals(sortList.get(i).name.substring(0, 1).toUpperCase())) {
                        int position = adapter.getPositionForLetter(sortList.get(i).name.substring(0, 1).charAt(0));
                        if (position != -1) {
                            layoutManager.scrollToPositionWithOffset(position, 0);
                        }
                        break;
                    }
                }
            }

            @Override
            public void onTouchReleased() {

            }
        });
    }


    /**
     * Collects distinct uppercased first characters in list order, not alphabetical order, so with
     * hot entries present "#" comes first.
     */
    public void refreshLetters() {
        letters.clear();
        for (int i = 0; i < sortList.size(); i++) {
            String letter = sortList.get(i).name.substring(0, 1).toUpperCase();
            if (!letters.contains(letter))
                letters.add(letter);
        }
        indexBar.setLETTERS(letters);
    }


    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.backBtn) {
            // Back also reports RESULT_OK, but the key and value extras are absent in that case.
            setResult(RESULT_OK, new Intent());
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.life_publish_sortview);
        BaseUtils.initGrayToolbar(this, R.id.app_toolbar);
        // These extras must be read before setupList, which uses vid, field and domainId to choose
        // and fetch the data.
        if (getIntent().hasExtra(LifePublishListSelectorActivity.VID_EXTRA)) {
            vid = getIntent().getStringExtra(LifePublishListSelectorActivity.VID_EXTRA);
        }
        if (getIntent().hasExtra("hotTitle")) {
            hotTitle = getIntent().getStringExtra("hotTitle");
        }
        if (getIntent().hasExtra("field")) {
            field = getIntent().getStringExtra("field");
        }
        domainId = getIntent().getIntExtra("domain_id", AppSettings.currentThemeId);
        findViewById(R.id.backBtn).setOnClickListener(this);
        selectedKey = getIntent().getStringExtra(KEY_EXTRA);
        setupList();


        ((EditText) findViewById(R.id.et_selelct)).setHint("请输入关键词");
        //搜索框的文本变化实时监听
        ((EditText) findViewById(R.id.et_selelct)).addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {

                // Filtering is a case-sensitive substring match on the displayed name, including
                // any "#" prefix; an empty or blank query restores allItems.
                String tempName = s.toString().trim();
                sortList.clear();
                if (BaseUtils.isEmptyOrNull(tempName)) {
                    sortList.addAll(allItems);
                } else {
                    for (int i = 0; i < allItems.size(); i++) {
                        if (allItems.get(i).name.contains(tempName)) {
                            sortList.add(allItems.get(i));
                        }
                    }
                }

                adapter.setSchools(sortList);
                adapter.notifyDataSetChanged();
                // The index bar is rebuilt so it offers only letters present in the filtered rows.
                refreshLetters();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
        });

    }
}
