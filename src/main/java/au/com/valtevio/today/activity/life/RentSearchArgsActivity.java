/*
 * Shows a single-choice list of rent search options for the category named by the
 * "house_args_tite" intent extra, and returns the chosen label and value to the caller as the
 * activity result. onCreate first parses filter groups from a raw resource into menuItems. It then
 * fills the parallel optionNames and optionValues lists, either from the current theme's entry in
 * MainActivity.domainCityJson for "区域", or from one group's child items for "方式", "户型" and "来源".
 * onResume binds those lists to the ListView through OptionListAdapter, and a row tap returns the
 * entry at that position through setResult and finishes. Both lists must stay the same length,
 * since one row position indexes both.
 */
package au.com.valtevio.today.activity.life;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import au.com.valtevio.today.AppSettings;
import au.com.valtevio.today.MainActivity;
import au.com.valtevio.today.R;
import au.com.valtevio.today.activity.MonitorActivity;
import au.com.valtevio.today.adapters.life.OptionListAdapter;
import au.com.valtevio.today.beans.cascadingmenu.MenuItem;
import au.com.valtevio.today.utils.BaseUtils;
import au.com.valtevio.today.utils.DataUtil;
import au.com.valtevio.today.utils.DebugLog;
import au.com.valtevio.today.utils.RawResourceReader;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RentSearchArgsActivity extends MonitorActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private static final String TAG = "RentSearchArgsActivity";

    private ListView listView;
    private OptionListAdapter adapter;

    /**
     * Read once in loadMenuItems, where its text form is the key passed to
     * RawResourceReader.getFilterArray.
     */
    public int argsResId = 163;
    //  option names
    private List<String> optionNames = new ArrayList<String>();
    // option values
    private List<String> optionValues = new ArrayList<String>();

    /**
     * Top-level filter groups in resource order; initItemsOptions picks them by fixed position, so
     * fewer than four loaded groups means no item options at all.
     */
    private ArrayList<MenuItem> menuItems = new ArrayList<>();

    /**
     * Category title taken from the intent; it chooses the option source in initOptions and is
     * also shown as the toolbar heading.
     */
    private String argType;

    /**
     * Copies the children of one group into the option lists, chosen by position: "来源" reads group
     * 0, "方式" group 1 and "户型" group 2. With fewer than four groups it returns early, leaving the
     * lists empty so the screen shows no rows.
     */
    private void initItemsOptions() {
        new StringBuilder().append(TAG).append(", 555 initItemsOptions size = ").append(menuItems.size());
        if (menuItems == null || menuItems.size() < 4) {
            return;
        }
        if (argType.equals("方式")) {
            //  init items all, 方式
            ArrayList<MenuItem> subMenuItems = menuItems.get(1).getChildMenuItems();
            fillOptions(subMenuItems.size(), subMenuItems);
        } else if (argType.equals("户型")) {
            //  init items all, 户型
            ArrayList<MenuItem> subMenuItems = menuItems.get(2).getChildMenuItems();
            fillOptions(subMenuItems.size(), subMenuItems);
        } else if (argType.equals("来源")) {
            //  init items all, 来源
            ArrayList<MenuItem> subMenuItems = menuItems.get(0).getChildMenuItems();
            fillOptions(subMenuItems.size(), subMenuItems);
        }
    }

    /**
     * Clears both lists and refills them pairwise, the name from getName and the value from
     * getTid, so index i in each list refers to the same child item.
     */
    private void fillOptions(int subMenuItemsCount, ArrayList<MenuItem> subMenuItems) {
        optionNames.clear();
        optionValues.clear();
        for (int i = 0; i < subMenuItemsCount; i++) {
            optionNames.add(subMenuItems.get(i).getName());
            optionValues.add(subMenuItems.get(i).getTid());
        }
    }

    private void initAreaOptions() {
        try {
            optionNames.clear();
            optionValues.clear();
            // The theme id in text form is the key into domainCityJson; for example, theme 5 reads
            // the "5" object.
            String indexStr = "" + AppSettings.currentThemeId;
            JSONObject domainCity = MainActivity.domainCityJson.getJSONObject(indexStr);
            Iterator iterator = DataUtil.copyIterator(domainCity.keys());
            // Row 0 is always "不限" with value "all", so area codes start at position 1 and follow
            // the order the iterator yields.
            optionNames.add("不限");
            optionValues.add("all");
            while (iterator.hasNext()) {
                String key = (String) iterator.next();
                optionNames.add(domainCity.getString(key));
                optionValues.add(key);
            }
        } catch (Exception e) {
            DebugLog.logWarning(TAG, "initAreaOption e", e.getMessage());
        }
    }

    /**
     * Each element of the resource array is itself an array of group objects. Every group becomes
     * a MenuItem with argIndex, machineName and label, and its optional "items" become child
     * MenuItems carrying vid, label and tid.
     */
    private void loadMenuItems() {
        JSONArray arrays = RawResourceReader.getFilterArray(getResources(), argsResId + "");
        if (arrays != null) {
            for (int i = 0; i < arrays.length(); i++) {
                // A parse error such as a missing key drops the rest of that inner array, but
                // later inner arrays are still read.
                try {
                    JSONArray array = arrays.getJSONArray(i);
                    for (int j = 0; j < array.length(); j++) {
                        JSONObject itemObject = array.getJSONObject(j);
                        new StringBuilder().append(TAG).append(", itemObject = ").append(itemObject.toString());
                        MenuItem item = new MenuItem();
                        item.setArgIndex(itemObject.getInt("argIndex"));
                        item.setMachineName(itemObject.getString("machineName"));
                        item.setName(itemObject.getString("label"));
                        // Marked as having children even when "items" is absent; in that case the
                        // child list is empty.
                        item.setHasChild(true);
                        ArrayList<MenuItem> childMenuItems = new ArrayList<>();
                        if (itemObject.has("items")) {
                            JSONArray subArray = itemObject.getJSONArray("items");
                            if (subArray != null) {
                                for (int k = 0; k < subArray.length(); k++) {
                                    JSONObject subItem = subArray.getJSONObject(k);
                                    if (subItem != null) {
                                        MenuItem subMenuItem = new MenuItem();
                                        subMenuItem.setVid(subItem.getString("vid"));
                                        subMenuItem.setName(subItem.getString("label"));
                                        subMenuItem.setTid(subItem.getString("tid"));
                                        childMenuItems.add(subMenuItem);
                                    }
                                }
                            }
                        }
                        item.setChildMenuItems(childMenuItems);
                        menuItems.add(item);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Any other category leaves both lists empty.
     */
    private void initOptions() {
        if (argType.equals("区域")) {
            initAreaOptions();
        } else if (argType.equals("方式") || argType.equals("户型") || argType.equals("来源")) {
            initItemsOptions();
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.backBtn) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Menu items must be loaded before initOptions runs, because initItemsOptions indexes into
        // them.
        loadMenuItems();
        Intent intent = getIntent();
        // Falls back to an empty string when the key is missing, so the equals checks in
        // initOptions run on a non-null value.
        argType = intent.getExtras().getString("house_args_tite", "");
        initOptions();
        setContentView(R.layout.house_search_args_activity);
        BaseUtils.initGrayToolbar(this, R.id.app_toolbar);
        TextView headTitle = (TextView) findViewById(R.id.head_title);
        headTitle.setText(argType);
        findViewById(R.id.backBtn).setOnClickListener(this);

        // The adapter and click listener are attached in onResume, which runs after onCreate, so
        // listView is already set there.
        listView = (ListView) findViewById(R.id.args_list_view);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ImageView selected_tick = (ImageView) view.findViewById(R.id.selected_tick);
        if (selected_tick != null) {
            selected_tick.setVisibility(View.VISIBLE);
        }
        Intent intent = new Intent();
        // The position indexes both lists directly; the caller reads the "selected_item_option"
        // and "selected_item_value" extras.
        intent.putExtra("selected_item_option", optionNames.get(position));
        intent.putExtra("selected_item_value", optionValues.get(position));
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A new adapter is built on every resume over the same two lists.
        adapter = new OptionListAdapter(this, optionNames, optionValues);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }
}
