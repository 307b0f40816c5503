/*
 * Shows one takeaway store for editing: its field rows on top and a paged list of its dishes
 * below. Field layouts come from locally stored publish JSON (store groups and dish groups of
 * PublishStoreBean/PublishDishBean sorted by order). Values come either from an intent extra or
 * from the first page of the store-detail request, which also returns the first page of dishes.
 * Dish pages arrive through handleCollectMessage, which keeps dishList and dishJsonArray
 * index-aligned. openDishMenu and onActivityResult rely on that alignment to pass a dish to the
 * dish page and to apply its edits or deletion. Touch release on scrollView3 starts a polling task
 * that requests the next page once the bottom is reached.
 */
package au.com.valtevio.today.activity.life;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import au.com.valtevio.today.AppSettings;
import au.com.valtevio.today.MainActivity;
import au.com.valtevio.today.R;
import au.com.valtevio.today.UserSession;
import au.com.valtevio.today.adapters.life.TakeawayDishMenuAdapter;
import au.com.valtevio.today.beans.life.PublishDishBean;
import au.com.valtevio.today.beans.life.PublishStoreBean;
import au.com.valtevio.today.beans.life.TakeawayIndexBean;
import au.com.valtevio.today.beans.life.TakeawayStoreDetailBean;
import au.com.valtevio.today.glide.CircleTransform;
import au.com.valtevio.today.glide.GlideHelper;
import au.com.valtevio.today.repository.LifeRepository;
import au.com.valtevio.today.server.ErrorToastSubscriber;
import au.com.valtevio.today.system.util.network.NetworkRequest;
import au.com.valtevio.today.utils.BaseUtils;
import au.com.valtevio.today.utils.DataUtil;
import au.com.valtevio.today.utils.DebugLog;
import au.com.valtevio.today.utils.LifeTidUtils;
import au.com.valtevio.today.utils.LoadingLogoManager;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class TakeawayStoreEditActivity extends TakeawayBaseActivity implements View.OnClickListener, View.OnTouchListener {
    /**
     * Created during field initialisation on the thread that builds the activity, so the scroll
     * tasks posted to it run on the UI thread.
     */
    Handler handler = new Handler();
    /**
     * Always returns an empty string.
     */
    @Override
    public String getDishName() {
        return "";
    }

    // 店铺
    private LinearLayout storeDetailLayout;
    //分组
    private ArrayList<ArrayList<PublishStoreBean>> publishStoreGroups;

    /**
     * Tag for every DebugLog call in this activity.
     */
    private String logTag3 = TakeawayStoreEditActivity.class.getSimpleName();

    private int sortIndex = 0;
    private String storeId = "";
    private TakeawayStoreDetailBean storeDetail2;
    //菜品信息
    private LinearLayout dishInfoLayout;
    /**
     * True once a dish page came back empty; it stops scrollCheckTask from requesting more.
     */
    private boolean noMoreData = false;
    private ScrollView scrollView3;
    private int lastTouchY = 0;
    /**
     * Last requested dish page; it is 1 until nextPageNumber first sees a non-empty dishList.
     */
    private int pageNumber = 1;
    /**
     * Dishes shown in the list, in list order; row i here matches entry i of dishJsonArray.
     */
    private List<TakeawayIndexBean> dishList = new ArrayList<>();
    /**
     * Dish field groups from the local publish-dish JSON; openDishMenu writes the clicked dish's
     * values into them before passing them on.
     */
    private ArrayList<ArrayList<PublishDishBean>> dishPublishGroups = new ArrayList<>();
    /**
     * Gson-serialised copies of dishList rows, rebuilt on every non-empty page, with a slot
     * removed when a dish is deleted.
     */
    private JSONArray dishJsonArray = new JSONArray();
    private ListView listView;
    private TextView loadResultText;
    private ProgressBar loadMoreProgress;
    private View footerView;
    private TakeawayDishMenuAdapter adapter;

    private Gson gson = new Gson();

    /**
     * Message codes passed to handleCollectMessage for a parsed page and for a failed or
     * unparsable response.
     */
    private final int successWhat = 0x100;
    private final int failWhat = 0x200;

    /**
     * Without a publish_store_List extra the store rows can't be drawn here: only the empty schema
     * is loaded, and filling, rendering and loading the dish schema wait for the first page of
     * requestStoreDetail. With the extra, the groups already hold values, so rows and the dish
     * schema are ready before the request. The request always runs, and it returns at once when
     * storeId is empty.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_takeaway_store_edit);

        BaseUtils.initTransparentToolbar(this, R.id.app_toolbar);

        if (getIntent() != null && getIntent().getStringExtra("storeId") != null) {
            storeId = getIntent().getStringExtra("storeId");
        }

        TextView headTitle = (TextView) findViewById(R.id.head_title);
        headTitle.setText("编辑");
        findViewById(R.id.backBtn).setOnClickListener(this);

        findViewById(R.id.publish_btn).setOnClickListener(this);
        ((TextView)findViewById(R.id.publish_btn)).setText("添加菜品");

        bindViews();

        if(getIntent().hasExtra("publish_store_List")) {
            loadStoreFromIntent();
            loadDishInfo();
        } else {
            loadStoreInfo();
        }
        // A true publish_store_complate flag opens the add-dish page straight away, on top of this
        // page.
        if(getIntent().hasExtra("publish_store_complate")) {
            //从发布页面过来
            if( getIntent().getBooleanExtra("publish_store_complate",false)){
                Intent intent = new Intent(TakeawayStoreEditActivity.this, TakeawayPublishDishMenuActivity.class);
                DebugLog.logMessage(logTag3, "添加菜品 publish_btn");
                intent.putExtra("storeId", storeId);
                BaseUtils.startActivityWithAnim(TakeawayStoreEditActivity.this, intent);
            }
        } else {
            //需要到后台取数据
            LoadingLogoManager.getInstance().show(this);
        }
        requestStoreDetail();
    }

    private void bindViews() {
        scrollView3 = findViewById(R.id.scrollview);
        // Scroll touches are watched to detect reaching the bottom for paging.
        scrollView3.smoothScrollTo(0, 0);
        scrollView3.setOnTouchListener(this);
        storeDetailLayout = (LinearLayout) findViewById(R.id.ll_store_detail);
        dishInfoLayout = (LinearLayout) findViewById(R.id.ll_dish_info);
        listView = (ListView) findViewById(R.id.listview);
        footerView = this.getLayoutInflater().inflate(R.layout.listview_footer, null);
        loadResultText = (TextView)footerView.findViewById(R.id.tv_load_result);
        loadMoreProgress = (ProgressBar)footerView.findViewById(R.id.pb_load_more);
        // The footer holds the load-more progress and stays hidden until scrollCheckTask requests
        // another page.
        listView.addFooterView(footerView);
        footerView.setVisibility(View.GONE);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //点击item直接跳转到菜单页面
                openDishMenu(position);
            }
        });
    }

    /**
     * Inserted at index 1, directly after the first store row, and only when the layout already
     * has at least two rows; otherwise no edit button is shown. It must run after
     * renderStoreItems.
     */
    private void addEditStoreButton() {
        View itemView = getLayoutInflater().inflate(R.layout.activity_takeaway_edit_store_item, null);
        //添加点击事件
        ImageView editImageView = itemView.findViewById(R.id.iv_edit_store);
        editImageView.setOnClickListener(this);
        if (storeDetailLayout != null && storeDetailLayout.getChildCount() > 1) {
            storeDetailLayout.addView(itemView, 1);
        }
    }

    /**
     * Picks a row layout by bean type and fills it from the bean's value. The image, timeToTime
     * and default layouts show the value; the textView layout is inflated disabled with an empty
     * hint and gets no text. Lookup failures are only logged, leaving the row without a value.
     */
    private void addPublishItem(PublishStoreBean bean, boolean addDivider) {
        //加载发布列表的店铺详情到此页面，
        View itemView;//添加到此layout里面
        DebugLog.logMessage(logTag3, "initLayoutItem count");

        // The image value is loaded circle-cropped, with the default store icon as its placeholder
        // drawable.
        if (bean.getType().equals("image")) {
            itemView = getLayoutInflater().inflate(R.layout.activity_takeaway_publish_imageview_item, null);

            ImageView imageView = (ImageView) itemView.findViewById(R.id.iv_logo);

            GlideHelper.with(this)
                    .load(bean.getValue())
                    .placeholder(R.drawable.icon_takeaway_store_default)
                    .error(R.drawable.icon_takeaway_store_default)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .transform(new CircleTransform(this))
                    .into(imageView);

        } else if (bean.getType().equals("textView")) {
            itemView = getLayoutInflater().inflate(R.layout.activity_takeaway_publish_editview_item2, null);
            EditText editText = (EditText) itemView.findViewById(R.id.et_value);
            editText.setEnabled(false);
            editText.setHint("");

        } else  if (bean.getType().equals("timeToTime")) {
            itemView = getLayoutInflater().inflate(R.layout.activity_takeaway_publish_textview_item2, null);
            TextView tvLabel = itemView.findViewById(R.id.tv_start_time);
            tvLabel.setText(bean.getValue());
            tvLabel = itemView.findViewById(R.id.tv_end_time);
            tvLabel.setText(bean.getValue2());
        } else {
            itemView = getLayoutInflater().inflate(R.layout.activity_takeaway_publish_textview_item, null);
            TextView editText = (TextView) itemView.findViewById(R.id.tv_value);
            // A non-empty vid means the value is a comma list of tids, as built by
            // fillStoreValues; each tid is turned into its label and the labels are joined with
            // commas, e.g. "3,7" gives label(3) + "," + label(7).
            if (!BaseUtils.isEmptyOrNull(bean.getVid())) {
                //把tids转换成Strings
                String[] tids = bean.getValue().split(",");
                String labelString = "";
                for (int j = 0; j < tids.length; j++) {
                    labelString += LifeTidUtils.getLabelsByTids(tids[j]) + ",";
                }
                // Drops the trailing comma added after the last label.
                if (labelString.length() > 0) {
                    labelString = labelString.substring(0, labelString.length() - 1);
                }
                editText.setHint("");
                editText.setText(labelString);
            } else if (bean.getField().equals("global_placa")) {
                try {
                    editText.setHint("");
                    // Looks the value up as a key inside the domainCityJson entry for the current
                    // theme id.
                    String placaValue = MainActivity.domainCityJson.getJSONObject("" + AppSettings.currentThemeId).getString(bean.getValue());
                    editText.setText(placaValue);
                } catch (Exception e) {
                    //编码错误或为空
                    DebugLog.logMessage(logTag3, "jsonException global_placa");
                }
            } else if(bean.getField().equals("service")) {
                try {
                    // Each area id is mapped through the current theme's city JSON. An id of "0"
                    // replaces whatever was built so far with the all-areas label, so "0,5" gives
                    // the all-areas label followed by the name for 5.
                    String[] ids = bean.getValue().split(",");
                    String names = "";
                    for(int j = 0; j < ids.length; j++) {
                        if(ids[j].equals("0")) {
                            names = "全部区域" + ",";
                            continue;
                        }
                        names = names + MainActivity.domainCityJson.getJSONObject("" + AppSettings.currentThemeId).getString(ids[j]) + ",";
                    }
                    if (names.length() > 0) {
                        names = names.substring(0, names.length() - 1);
                    }
                    editText.setHint("");
                    editText.setText(names);
                } catch (Exception e) {
                    //编码错误或为空
                    DebugLog.logMessage(logTag3, "jsonException service");
                }
            } else {
                editText.setHint("");
                editText.setText(bean.getValue());
            }
        }

        TextView tvLabel = itemView.findViewById(R.id.tv_label);
        tvLabel.setText(bean.getLabel());

        ImageView dotImageView = itemView.findViewById(R.id.iv_require);
        // require is compared as the string "1"; any other value hides the dot but keeps its space
        // (INVISIBLE, not GONE).
        if (bean.getRequire().equals("1")) {
            dotImageView.setVisibility(View.VISIBLE);
        } else {
            dotImageView.setVisibility(View.INVISIBLE);
        }
        //单独到最后一个分组的最后一个item
        View divider = itemView.findViewById(R.id.view_group_divider);
        // renderStoreItems passes true only for the last row of each group, so dividers separate
        // groups.
        if (!addDivider) {
            divider.setVisibility(View.GONE);
        } else {
            divider.setVisibility(View.VISIBLE);
        }
        // Rows are appended, so renderStoreItems must run on an empty layout or after
        // removeAllViews to avoid duplicates.
        storeDetailLayout.addView(itemView);
    }

    /**
     * Builds the dish field groups from the stored publish-dish JSON: each root key is a group and
     * each of its entries becomes one PublishDishBean. A missing field key throws, stops parsing,
     * and is only logged; groups added before that stay. Groups are appended, not replaced.
     */
    private void loadDishInfo() {
        try {
            String json = BaseUtils.getPublishDishJson(this);
            DebugLog.logMessage(logTag3, "jsonObject" + json);

            JSONObject jsonObject = new JSONObject(json);

            Iterator<String> rootKeys = DataUtil.copyIterator(jsonObject.keys());
            // Also empties dishList, so this must run before dish pages arrive or it drops dishes
            // already shown.
            dishList.clear();
            while (rootKeys.hasNext()) {
                String rootKey = rootKeys.next();
                DebugLog.logMessage(logTag3, "root key value" + rootKey);

                Iterator<String> keys = DataUtil.copyIterator(((JSONObject) jsonObject.get(rootKey)).keys());
                ArrayList<PublishDishBean> publishDishes = new ArrayList<PublishDishBean>();

                while (keys.hasNext()) {
                    String key = keys.next();

                    //转化成对象
                    JSONObject fieldJson = jsonObject.getJSONObject(rootKey).getJSONObject(key);
                    PublishDishBean bean = new PublishDishBean();
                    bean.setField(fieldJson.getString("field"));
                    bean.setLabel(fieldJson.getString("label"));
                    bean.setType(fieldJson.getString("type"));
                    // Unlike the store schema, require and order are read as ints here.
                    bean.setRequire(fieldJson.getInt("require"));
                    bean.setVid(fieldJson.getString("vid"));
                    bean.setKeyboard(fieldJson.getString("keyboard"));
                    bean.setOrder(fieldJson.getInt("order"));
                    publishDishes.add(bean);
                }
                // Ascending by order: a negative result when o1's order is smaller.
                // Collections.sort is stable, so equal orders keep their JSON order.
                Collections.sort(publishDishes, new Comparator<PublishDishBean>() {
                    @Override
                    public int compare(PublishDishBean o1, PublishDishBean o2) {
                        if (o2.getOrder() > o1.getOrder()) {
                            return -1;
                        } else if(o2.getOrder() < o1.getOrder()) {
                            return 1;
                        } else {
                            return 0;
                        }
                    }
                });
                dishPublishGroups.add(publishDishes);
            }
        } catch (Exception e) {
            DebugLog.logMessage(logTag3, "errorMsg" + e.getMessage());
        }
    }

    /**
     * Draws every store row in group order, marking the last row of each group so it gets a
     * divider.
     */
    private void renderStoreItems() {
        for (int i = 0; i < publishStoreGroups.size(); i++) {
            ArrayList<PublishStoreBean> group = publishStoreGroups.get(i);
            for (int j = 0; j < group.size(); j++) {
                PublishStoreBean bean = group.get(j);
                if (j == (group.size() - 1)) {
                    //分组的最后一个需要分割线
                    addPublishItem(bean, true);
                } else {
                    addPublishItem(bean, false);
                }
            }
        }
    }

    /**
     * Groups passed in by the caller already carry values, so they are drawn without waiting for
     * the detail response.
     */
    private void loadStoreFromIntent() {
        publishStoreGroups = (ArrayList<ArrayList<PublishStoreBean>>) getIntent().getSerializableExtra("publish_store_List");
        renderStoreItems();
        addEditStoreButton();
    }

    /**
     * Builds the store field groups from the stored publish-store JSON, one list per root key,
     * sorted by ascending order. They have no values yet; fillStoreValues adds them from the
     * detail response. A parse error is only logged and leaves the groups read so far.
     */
    private void loadStoreInfo() {
        try {
            String json = BaseUtils.getPublishStoreJson(this);

            JSONObject jsonObject = new JSONObject(json);

            Iterator<String> rootKeys = DataUtil.copyIterator(jsonObject.keys());
            publishStoreGroups = new ArrayList<ArrayList<PublishStoreBean>>();

            while (rootKeys.hasNext()) {

                String rootKey = rootKeys.next();
                DebugLog.logMessage(logTag3, "root key value" + rootKey);

                Iterator<String> keys = DataUtil.copyIterator(((JSONObject) jsonObject.get(rootKey)).keys());

                ArrayList<PublishStoreBean> list = new ArrayList<>();
                while (keys.hasNext()) {
                    String key = keys.next();

                    //转化成对象
                    JSONObject fieldJson = jsonObject.getJSONObject(rootKey).getJSONObject(key);
                    PublishStoreBean bean = new PublishStoreBean();
                    bean.setField(fieldJson.getString("field"));
                    bean.setLabel(fieldJson.getString("label"));
                    bean.setType(fieldJson.getString("type"));
                    // Store beans keep require as a string, which addPublishItem compares with
                    // "1".
                    bean.setRequire(fieldJson.getString("require"));
                    bean.setVid(fieldJson.getString("vid"));
                    bean.setKeyboard(fieldJson.getString("keyboard"));
                    bean.setOrder(fieldJson.getInt("order"));
                    // optString, so a field without a note gets an empty string instead of failing
                    // the parse.
                    bean.setNote(fieldJson.optString("note"));
                    list.add(bean);
                }
                // 根据order从小至大
                Collections.sort(list, new Comparator<PublishStoreBean>() {
                    @Override
                    public int compare(PublishStoreBean o1, PublishStoreBean o2) {
                        if (o2.getOrder() > o1.getOrder()) {
                            return -1;
                        } else if(o2.getOrder() < o1.getOrder()) {
                            return 1;
                        } else {
                            return 0;
                        }
                    }
                });
                // Groups are added in root-key iteration order, which is the order
                // renderStoreItems draws them.
                publishStoreGroups.add(list);
            }
        } catch (Exception e) {
            DebugLog.logMessage(logTag3, "errorMsg" + e.getMessage());
        }
    }

    /**
     * Requests one page of store detail with its dishes. The page number comes from
     * nextPageNumber, so it must only be called once per page. The response is handled on the main
     * thread and always ends in a handleCollectMessage call, either with the parsed rows or with
     * failWhat.
     */
    private void requestStoreDetail() {
        if(BaseUtils.isEmptyOrNull(storeId)) {
            return;
        }
        // An empty dishList gives "1"; otherwise pageNumber is advanced first, e.g. after a first
        // page of 25 dishes this sends "2".
        final boolean pageAdvanced = !dishList.isEmpty();
        String page = nextPageNumber(dishList);
        Map<String, String> params = new HashMap<String, String>();
        params.put("id", storeId);
        params.put("token", UserSession.token);
        params.put("sbID", BaseUtils.loadClientId(this));
        params.put("sort", "0");
        params.put("page", page);
        params.put("tp", "1");

        LifeRepository repository = new LifeRepository();
        repository.fetchTakeawayDetailStr(params)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ErrorToastSubscriber<String>(TakeawayStoreEditActivity.this, getDestroyPresenter()) {

                    @Override
                    protected void active(String response) {
                        LoadingLogoManager.getInstance().hide();   // the store has loaded
                        try {
                            DebugLog.logMessage(logTag3, "店铺详情的数据是" + response);

                            // Only the first page carries the store info used here; pageNumber
                            // stays 1 until a later call advances it.
                            if (pageNumber == 1) {
                                JSONObject jsonObject = new JSONObject(response);
                                JSONObject data = jsonObject.getJSONObject("data");
                                JSONObject storeInfo = data.getJSONObject("info");
                                Type mType = new TypeToken<TakeawayStoreDetailBean>() {
                                }.getType();
                                storeDetail2 = new Gson().fromJson(storeInfo.toString(), mType);
                                // When the store groups came from the intent they were already
                                // drawn in onCreate, so filling and rendering them again would
                                // duplicate rows.
                                if(!getIntent().hasExtra("publish_store_List")) {
                                    fillStoreValues(storeInfo);
                                    renderStoreItems();
                                    addEditStoreButton();
                                    loadDishInfo();
                                }
                            }
                            // Every page, the first included, is parsed again for its dish rows.
                            JSONObject jsonObject = new JSONObject(response);
                            JSONObject data = jsonObject.getJSONObject("data");
                            JSONArray rows = data.getJSONArray("rows");
                            Type mType = new TypeToken<ArrayList<TakeawayIndexBean>>() {
                            }.getType();
                            ArrayList<TakeawayIndexBean> adapter = new Gson().fromJson(rows.toString(), mType);
                            // An empty page marks the end; scrollCheckTask checks this before
                            // requesting more.
                            noMoreData = adapter.isEmpty();
                            Message message = NetworkRequest.createMessage(successWhat);
                            message.obj = adapter;
                            handleCollectMessage(message);
                        } catch (Exception e) {
                            // Any parse error, including a missing data or rows entry, is logged
                            // and reported as failWhat.
                            DebugLog.logMessage(logTag3, "errorJsonMsg" + e.getMessage());
                            if (pageAdvanced) {
                                pageNumber--;
                            }
                            Message message = NetworkRequest.createMessage(failWhat);
                            handleCollectMessage(message);
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        if (pageAdvanced) {
                            pageNumber--;
                        }
                        // The failure message is handled here before the subscriber's own error
                        // handling runs.
                        Message message = NetworkRequest.createMessage(failWhat);
                        handleCollectMessage(message);
                        super.onError(t);
                    }
                });
    }

    /**
     * Fills the dish field groups from the clicked dish's JSON and opens the dish page for result
     * 1638. The dish is found by list position in a copy of dishJsonArray; null slots are not
     * copied, and the copy is indexed by dishPosition. A position with no entry
     * throws, and the click only logs.
     */
    private void openDishMenu(int dishPosition) {
        try {
            //合并json
            JSONArray jsonArray = new JSONArray();
            // Next write position in the copy.
            int jsonIndex = 0;
            for (int i = 0; i < dishJsonArray.length(); i++) {
                if (!dishJsonArray.isNull(i)) {
                    jsonArray.put(jsonIndex, dishJsonArray.get(i));
                    jsonIndex++;
                }
            }

            // For each key of the dish JSON, every schema bean with a matching field gets the
            // value as a string; image fields take only the first photo, and an empty photo array
            // leaves the old value.
            JSONObject jsonObject = jsonArray.getJSONObject(dishPosition);
            Iterator<String> keys = DataUtil.copyIterator(jsonObject.keys());
            while (keys.hasNext()) {
                String key = keys.next();
                //根据key查找属性,
                for (int i = 0; i < dishPublishGroups.size(); i++) {
                    ArrayList<PublishDishBean> group = dishPublishGroups.get(i);
                    for (int j = 0; j < group.size(); j++) {
                        if (group.get(j).getField().equals(key)) {
                            if (group.get(j).getType().equals("image")) {
                                JSONArray photos = jsonObject.getJSONArray(key);
                                if (photos.length() > 0) {
                                    group.get(j).setValue(photos.get(0).toString());
                                }
                            } else {
                                group.get(j).setValue(jsonObject.getString(key));
                            }
                        }
                    }
                }
            }
            // Only logs the filled values.
            for (int i = 0; i < dishPublishGroups.size(); i++) {
                ArrayList<PublishDishBean> group = dishPublishGroups.get(i);
                for (int j = 0; j < group.size(); j++) {
                    PublishDishBean dish = group.get(j);
                    DebugLog.logMessage(logTag3, "final value" + dish.getValue());
                }
            }
            //跳转到菜单页
            Intent intent = new Intent(TakeawayStoreEditActivity.this, TakeawayPublishDishMenuActivity.class);
            // storeId and the clicked dish's id go with the filled groups, so the dish page edits
            // this dish.
            intent.putExtra("publish_dish_List", dishPublishGroups);

            intent.putExtra("storeId", storeId);
            intent.putExtra("dishId", dishList.get(dishPosition).get_id());
            // onActivityResult matches 1638 to apply the returned dish.
            startActivityForResult(intent, 1638);
        } catch (Exception e) {
            DebugLog.logMessage(logTag3, "jsonerror setDishInfo" + e.getMessage());
        }
    }

    /**
     * Advances pageNumber on every call with a non-empty list and returns it as a string. An empty
     * list gives "1" and leaves pageNumber unchanged. The element read here is never used.
     */
    private <T> String nextPageNumber(List<T> currentDataList) {
        if(currentDataList.size() > 0) {
            T lastElement = currentDataList.get(currentDataList.size()-1);
            pageNumber++;
            return pageNumber + "";
        }
        return "1";
    }

    /**
     * Copies values from the store info JSON into the schema beans whose field equals the key. Tid
     * and service arrays are joined with commas, e.g. [3,7] gives "3,7", ready for addPublishItem
     * to turn into labels. A value that fails to convert is logged and that field keeps its
     * previous value.
     */
    private void fillStoreValues(JSONObject jsonObject) {
        Iterator<String> keys = DataUtil.copyIterator(jsonObject.keys());

        while (keys.hasNext()) {
            String key = keys.next();

            //根据key查找属性,
            for (int i = 0; i < publishStoreGroups.size(); i++) {
                ArrayList<PublishStoreBean> group = publishStoreGroups.get(i);
                for (int j = 0; j < group.size(); j++) {
                    if (group.get(j).getField().equals(key)) {
                        try {
                            // Any field with a vid is treated as a tid array, except send_time,
                            // which is stored as a plain string.
                            if (!BaseUtils.isEmptyOrNull(group.get(j).getVid())) {
                                if (group.get(j).getField().equals("send_time")) {
                                    group.get(j).setValue(jsonObject.getString(key));
                                } else {
                                    JSONArray array = jsonObject.getJSONArray(key);
                                    String tids = "";
                                    // An empty array leaves the value unset.
                                    if (array.length() > 0) {
                                        for (int k = 0; k < array.length(); k++) {
                                            tids += array.get(k).toString() + ",";
                                        }
                                        if (tids.length() > 0) {
                                            tids = tids.substring(0, tids.length() - 1);
                                            group.get(j).setValue(tids);
                                        }
                                    }

                                }
                            } else if (group.get(j).getField().equals("service")) {
                                // Service ids are stored as a comma list; addPublishItem maps them
                                // to area names.
                                JSONArray array = jsonObject.getJSONArray(key);
                                String names = "";
                                if (array.length() > 0) {
                                    for (int k = 0; k < array.length(); k++) {
                                        names += array.get(k).toString() + ",";
                                    }
                                    if (names.length() > 0) {
                                        names = names.substring(0, names.length() - 1);
                                        group.get(j).setValue(names);
                                    }
                                }
                            } else if (group.get(j).getType().equals("image")) {
                                // Only the first picture of an image array is kept.
                                JSONArray array = jsonObject.getJSONArray(key);
                                if (array.length() > 0) {
                                    group.get(j).setValue(array.get(0).toString());
                                }
                            } else {
                                // Every other matching field takes the JSON value as a string.
                                group.get(j).setValue(jsonObject.getString(key));
                            }
                        } catch (Exception e) {
                            DebugLog.logMessage(logTag3, "errorMsg store_info Json" + e.getMessage());
                        }
                    } else if(group.get(j).getType().equals("timeToTime")) {
                        // A timeToTime bean whose field isn't the current key takes the info
                        // object's begin and end, so it gets them from the first non-matching key.
                        // If either is missing, the log runs and the bean is left as it was.
                        try {
                            group.get(j).setValue(jsonObject.getString("begin"));
                            group.get(j).setValue2(jsonObject.getString("end"));
                        }catch(Exception e) {
                            DebugLog.logMessage(logTag3, "errorMsg time Error");
                        }
                    }
                }
            }
        }
    }


    /**
     * successWhat and failWhat are handled; other codes fall through the switch without changing the view.
     * The footer is hidden after every handled page.
     */
    @Override
    public void handleCollectMessage(Message msg) {
        switch (msg.what) {
            case successWhat:
            case failWhat:
                if (msg.obj != null) {
                    // Turns each new dish's sell_cycle tids into labels before storing, so the
                    // list stores labels.
                    ArrayList<TakeawayIndexBean> dishes = (ArrayList<TakeawayIndexBean>) msg.obj;
                    if (!dishes.isEmpty()) {
                        for(int i = 0; i < dishes.size(); i++) {
                            //把sell_cycle换成lables
                            String tids = dishes.get(i).getSell_cycle();
                            dishes.get(i).setSell_cycle(LifeTidUtils.getLabelsByTids(tids));
                        }
                        // Pages are appended, so dishList holds every page loaded so far.
                        dishList.addAll(dishes);
                        //同步更新dishjson数组
                        for (int i = 0; i < dishJsonArray.length(); i++) {
                            // Clears every slot, then rebuilds the whole array from dishList so
                            // slot i again serialises dishList row i.
                            try {
                                dishJsonArray.put(i, null);
                            } catch (Exception e) {
                            }
                        }

                        for (int i = 0; i < dishList.size(); i++) {
                            TakeawayIndexBean bean = dishList.get(i);
                            try {
                                JSONObject json = new JSONObject(gson.toJson(bean));
                                dishJsonArray.put(i, json);
                            } catch (Exception e) {
                            }
                        }
                        // The adapter is created once and then given the whole dishList on later
                        // pages.
                        if (adapter == null) {
                            adapter = new TakeawayDishMenuAdapter(this, dishList);
                            listView.setAdapter(adapter);
                        } else {
                            adapter.setDishes(dishList);
                        }
                        // A page of fewer than 25 dishes hides the footer.
                        if (dishes.size() < 25) {
                            footerView.setVisibility(View.GONE);
                            //没有了
                        }
                        listView.setVisibility(View.VISIBLE);
                        dishInfoLayout.setVisibility(View.VISIBLE);
                    } else {
                        // An empty page hides the dish section only when no dishes were loaded at
                        // all; otherwise the earlier pages stay visible.
                        if (dishList.isEmpty()) {
                            listView.setVisibility(View.GONE);
                            dishInfoLayout.setVisibility(View.GONE);
                        } else {
                            listView.setVisibility(View.VISIBLE);
                            footerView.setVisibility(View.GONE);
                        }
                    }
                    //根据有内容的item条数重新调整lv的高度
                    BaseUtils.fitListViewHeight(listView);

                } else {
                    // Runs when a message carries no dish list; a failed page hides the dish
                    // section only when no dishes were loaded at all.
                    if(msg.what == failWhat && dishList.isEmpty()) {
                        dishInfoLayout.setVisibility(View.GONE);
                    }
                }
                // Hidden even when more pages may follow; scrollCheckTask shows it again for the
                // next request.
                footerView.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 1638 comes from openDishMenu: the dish page returns the edited dish, which is matched to
        // its list row by id. Only the first match is changed.
        if (requestCode == 1638 && resultCode == RESULT_OK && data != null) {
            TakeawayIndexBean dishInfo = (TakeawayIndexBean) data.getSerializableExtra("dish_info");
            ArrayList<ArrayList<PublishDishBean>> ds = (ArrayList<ArrayList<PublishDishBean>>) data.getSerializableExtra("new_publish_dish_List");
            for (int i = 0; i < dishList.size(); i++) {
                if (dishList.get(i).get_id().equals(dishInfo.get_id())) {
                    // Status "-1" marks the dish as deleted: its row and its JSON slot are
                    // removed.
                    if(dishInfo.getStatus().equals("-1")) {
                        //删除 status = -1就是删除了
                        dishList.remove(i);
                        try {
                            dishJsonArray.remove(i);
                        } catch (Exception e) {
                        }
                    } else {
                        // The new bean replaces the row, and its JSON slot is updated in place,
                        // but only for keys the slot already has.
                        dishList.set(i, dishInfo);
                        String sourceString = new Gson().toJson(dishList.get(i));
                        try {

                            JSONObject okJson = (JSONObject) dishJsonArray.get(i);
                            JSONObject json = new JSONObject(sourceString);
                            Iterator<String> iterator = DataUtil.copyIterator(okJson.keys());
                            while (iterator.hasNext()) {
                                String key = iterator.next();
                                // The photo array replaces the stored one only when it is
                                // non-empty; all other keys are copied as strings.
                                if (key.equals("photo")) {
                                    JSONArray photoArray = json.getJSONArray(key);
                                    if (photoArray.length() > 0) {
                                        okJson.put(key, photoArray);
                                    }
                                } else {
                                    okJson.put(key, json.getString(key));
                                }
                            }
                        } catch (Exception e) {
                            DebugLog.logMessage(logTag3, "errorMsg" + e.getMessage());
                        }
                    }
                    break;
                }
            }
            // Refreshes the list, and hides the dish section once the last dish is deleted.
            if (adapter != null) {
                adapter.setDishes(dishList);
            }
            if(dishList.isEmpty()) {
                listView.setVisibility(View.GONE);
                dishInfoLayout.setVisibility(View.GONE);
            }
        } else if (requestCode == 2184 && resultCode == RESULT_OK && data != null) {
            //编辑store页面返回的信息
            if (data.getSerializableExtra("new_publish_store_List") != null) {
                // 2184 comes from the edit-store button; when the store page returns a list, the
                // rows are cleared and drawn again from publishStoreGroups with the edit button
                // re-inserted.
                publishStoreGroups = (ArrayList<ArrayList<PublishStoreBean>>) data.getSerializableExtra("new_publish_store_List");
                if (storeDetailLayout != null) {
                    storeDetailLayout.removeAllViews();
                }
                renderStoreItems();
                addEditStoreButton();
                // Posted so the scroll to top happens after the rebuilt rows are laid out.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        scrollView3.smoothScrollTo(0, 0);
                    }
                });
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Back finishes, the edit icon opens the store page for result 2184 with the current
        // groups, and publish_btn opens the add-dish page without waiting for a result.
        int viewId = v.getId();
        if (viewId == R.id.backBtn) {
            finish();
        } else if (viewId == R.id.iv_edit_store) {
            //编辑店铺
            Intent intent = new Intent(TakeawayStoreEditActivity.this, TakeawayPublishStoreActivity.class);
            intent.putExtra("publish_store_List", publishStoreGroups);
            intent.putExtra("storeId", storeId);
            startActivityForResult(intent, 2184);
        } else if (viewId == R.id.publish_btn) {

            //添加菜品，
            Intent intent = new Intent(TakeawayStoreEditActivity.this, TakeawayPublishDishMenuActivity.class);
            DebugLog.logMessage(logTag3, "添加菜品 publish_btn");
            intent.putExtra("storeId", storeId);
            BaseUtils.startActivityWithAnim(TakeawayStoreEditActivity.this, intent);
        }
    }

    /**
     * Polls the scroll position every 5 ms after a touch release and loads the next page when the
     * bottom is reached.
     */
    Runnable scrollCheckTask = new Runnable() {
        @Override
        public void run() {
            // Not at the bottom while the visible bottom is above the content height, e.g. height
            // 800 plus scrollY 1000 is below 2000; at scrollY 1200 it reaches 2000 and the load
            // starts.
            if ( (scrollView3.getHeight() + scrollView3.getScrollY()) < scrollView3.getChildAt(0).getMeasuredHeight()) {
                handler.postDelayed(this, 5);
            }else {
                //滚动停止页面底部的时候的任务
                if (!noMoreData) {
                    // Shows the footer and requests the next page, unless the last page came back
                    // empty.
                    footerView.setVisibility(View.VISIBLE);
                    requestStoreDetail();
                }

                // Stops the polling once the bottom is reached.
                handler.removeCallbacks(this);
            }
        }
    };

    //监控页面滚动，停在底端的时候加载更多
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int action = event.getAction();
        switch (action) {
            // Finger release starts the bottom check, and move events record the raw Y.
            case MotionEvent.ACTION_UP:
                handler.postDelayed(scrollCheckTask, 5);

                break;
            case MotionEvent.ACTION_DOWN:
                break;
            case MotionEvent.ACTION_MOVE:
                lastTouchY = (int) event.getRawY();
                break;
        }
        // Returning false leaves the touch to the ScrollView, so scrolling still works.
        return false;
    }

    private void releaseResources() {
        handler.removeCallbacks(scrollCheckTask);
    }

    @Override
    protected void onDestroy() {
        releaseResources();
        super.onDestroy();
    }
}
