/*
 * Lets the user pick either a preset option or a hot group, and returns the pick to the caller.
 * onCreate binds the views and reads the VID extra. initView then turns the matching entry of
 * MainActivity.optionsConfig into option labels, wires the label clicks and the search box, and
 * starts the loading spinner. loadGroups fetches hot groups, which parseGroups stores and shows
 * before the spinner hides. A tap finishes with RESULT_OK: KEY_EXTRA holds the option key or group
 * id, and VALUE_EXTRA holds the option value or group name.
 */
package au.com.valtevio.today.activity.life;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import au.com.valtevio.today.AppSettings;
import au.com.valtevio.today.MainActivity;
import au.com.valtevio.today.R;
import au.com.valtevio.today.UserSession;
import au.com.valtevio.today.activity.SwipeActivity;
import au.com.valtevio.today.beans.life.GroupInfo;
import au.com.valtevio.today.beans.life.VidJsonBean;
import au.com.valtevio.today.repository.LifeRepository;
import au.com.valtevio.today.server.ErrorToastSubscriber;
import au.com.valtevio.today.system.util.network.NetworkRequest;
import au.com.valtevio.today.utils.BaseUtils;
import au.com.valtevio.today.utils.DataUtil;
import au.com.valtevio.today.utils.DebugLog;
import au.com.valtevio.today.views.autolable.AutoLabelUI;
import au.com.valtevio.today.views.autolable.Label;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GroupChoiceActivity extends SwipeActivity {
    public static final String TAG_KEY = "TAG";
    public static final String VID_KEY = "VID";
    /**
     * Key into MainActivity.optionsConfig, read from the VID extra; a null or empty value means no
     * option labels.
     */
    private String vid;

    private EditText searchEdit;
    private AutoLabelUI hotGroupView;
    private AutoLabelUI labelView;

    private ImageView loadingImage;
    private View loadingLayout;
    /**
     * Full option list; filterVids derives subsets from it.
     */
    private ArrayList<VidJsonBean> vidList;
    /**
     * Stays null until the group request succeeds; the search box skips group filtering while it
     * is null.
     */
    private ArrayList<GroupInfo> groupList;
    /**
     * Lists currently shown as labels; the label clicks read from these.
     */
    private ArrayList<VidJsonBean> shownVids;
    private ArrayList<GroupInfo> shownGroups;

    /**
     * Reads optionsConfig[key] as a flat object and turns each name/value pair into a VidJsonBean,
     * e.g. {"a":"X","b":"Y"} gives (a,X) and (b,Y) in the object's key order. Returns null for an
     * empty key, or when the key is missing or any read fails.
     */
    private ArrayList<VidJsonBean> parseVidOptions(String key) {
        try {
            if(BaseUtils.isEmptyOrNull(key)) {
                return null;
            }
            ArrayList<VidJsonBean> options = new ArrayList<>();
            JSONObject object = MainActivity.optionsConfig.getJSONObject("" + key);
            //遍历jsonObject的key
            Iterator it = DataUtil.copyIterator(object.keys());
            VidJsonBean keyJsonBean = new VidJsonBean();
            while (it.hasNext()) {
                String optionKey = (String) it.next();
                VidJsonBean entry = new VidJsonBean();
                entry.setValue(object.getString(optionKey));
                entry.setKey(optionKey);
                options.add(entry);
            }
            return options;
        } catch(Exception e) {
            DebugLog.logWarning(TAG_KEY, "initAreaOption e", e.getMessage());
        }
        return null;
    }

    /**
     * Turns 360 * 10000 degrees over 10,000,000 ms, which is one full turn per second around the
     * view's centre. The linear interpolator keeps the speed constant, and the animation repeats
     * forever.
     */
    private void startLoadingAnimation() {
        RotateAnimation ra = new RotateAnimation(0, 360 * 10000, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        ra.setDuration(10 * 1000 * 1000);
        ra.setInterpolator(new LinearInterpolator());
        ra.setRepeatCount(Animation.INFINITE);
        ra.setRepeatMode(Animation.RESTART);

        loadingImage.startAnimation(ra);
    }

    private void readVidExtra() {
        Intent intent = getIntent();
        vid= intent.getStringExtra(VID_KEY);
    }

    /**
     * Requests the first page of hot groups for the current city and session. On success the
     * "data" array goes to parseGroups and the spinner hides. A missing "data" array or a failed
     * request shows the network toast and leaves the spinner visible.
     */
    private void loadGroups() {
        Map map = new HashMap<>();
        map.put("version", "202211263");
        map.put("sbID", BaseUtils.loadClientId(this));
        map.put("token", UserSession.token);
        map.put("domain_id", "" + AppSettings.currentThemeId);

        map.put("type", "2");
        map.put("page", "1");

        (new LifeRepository()).fetchHotGroup(map)
                .observeOn(AndroidSchedulers.mainThread()).subscribe(
                new ErrorToastSubscriber<JSONObject>(GroupChoiceActivity.this, getDestroyPresenter()) {
                    @Override
                    protected void active(JSONObject json) {
                        try {

                            JSONArray groupList = json.getJSONArray("data");
                            parseGroups(groupList);
                            loadingLayout.setVisibility(View.GONE);
                        } catch (JSONException e) {
                            showNetworkError(NetworkRequest.createMessage(387));
                        }
                    }
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        showNetworkError(NetworkRequest.createMessage(387));
                    }
                });
    }

    /**
     * 根据过滤字符过滤出需要展示的标签
     */
    private ArrayList<VidJsonBean> filterVids(String filterKey) {
        // An empty filter, or no options at all, returns vidList itself, not a copy.
        if(TextUtils.isEmpty(filterKey) || vidList == null) {
            return vidList;
        }
        ArrayList<VidJsonBean> vidJsonBeans = new ArrayList<>();
        for(VidJsonBean vidJsonBean : vidList) {
            // Case-sensitive substring match on the label text, e.g. "ab" keeps "cab" but not
            // "AB".
            if(vidJsonBean.getValue().contains(filterKey)) {
                vidJsonBeans.add(vidJsonBean);
            }
        }
        return vidJsonBeans;
    }

    /**
     * 根据过滤字符过滤出需要展示的群
     */
    private ArrayList<GroupInfo> filterGroups(String filterKey) {
        // groupList is not null-checked here; the text watcher only calls this once groups have
        // loaded.
        if(TextUtils.isEmpty(filterKey)) {
            return groupList;
        }
        ArrayList<GroupInfo> groupInfos = new ArrayList<>();
        for(GroupInfo groupInfo : groupList) {
            if(groupInfo.getName().contains(filterKey)) {
                groupInfos.add(groupInfo);
            }
        }
        return groupInfos;
    }

    /**
     * Clears and re-adds every label, giving each its index in the list passed in.
     */
    private void showVidLabels(ArrayList<VidJsonBean> vidJsonBeans) {
        labelView.clearLabels();
        shownVids = vidJsonBeans;
        if (vidJsonBeans != null && vidJsonBeans.size() > 0) {
            int i = 0;
            final int size = vidJsonBeans.size();
            for (; i < size; ++i) {
                final VidJsonBean vidJsonBean = vidJsonBeans.get(i);
                labelView.addLabel(vidJsonBean.getValue(),i);
            }
        }
    }


    private void parseGroups(JSONArray groupJsonList) {
        // A null or empty array leaves groupList and the group labels as they were.
        if (groupJsonList != null && groupJsonList.length() > 0) {
            Type todayRootsType = new TypeToken<ArrayList<GroupInfo>>() {
            }.getType();
            Gson gson = new Gson();
            groupList = gson.fromJson(groupJsonList.toString(), todayRootsType);
            showGroupLabels(groupList);
        }
    }


    private void showGroupLabels(ArrayList<GroupInfo> groupJsonList) {
        hotGroupView.clearLabels();
        shownGroups = groupJsonList;
        if (groupJsonList != null && groupJsonList.size() > 0) {
            int i = 0;
            final int size = groupJsonList.size();
            for (; i < size; ++i) {
                final GroupInfo groupInfo = groupJsonList.get(i);
                hotGroupView.addLabel(groupInfo.getName(),i);
            }
        }
    }
    /**
     * init view
     */
    private void initView() {
        findViewById(R.id.backBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        vidList = parseVidOptions(vid);
        showVidLabels(vidList);

        AutoLabelUI.OnLabelClickListener clickListener = new AutoLabelUI.OnLabelClickListener() {
            @Override
            public void onLabelClick(Label label, int position) {
                String tid = shownVids.get(position).getValue();
                String token = shownVids.get(position).getKey();
                Intent intent = new Intent();
                intent.putExtra(LifePublishSortViewActivity.KEY_EXTRA, token);
                intent.putExtra(LifePublishSortViewActivity.VALUE_EXTRA, tid);
                // Finishing right away delivers the pick to the caller's onActivityResult.
                setResult(RESULT_OK, intent);
                finish();
            }
        };

        labelView.setOnLabelClickListener(clickListener);

        hotGroupView.setOnLabelClickListener(new AutoLabelUI.OnLabelClickListener() {
            @Override
            public void onLabelClick(Label label, int position) {
                String groupName = shownGroups.get(position).getName();
                String token = shownGroups.get(position).getId();
                Intent intent = new Intent();
                intent.putExtra(LifePublishSortViewActivity.KEY_EXTRA, token);
                intent.putExtra(LifePublishSortViewActivity.VALUE_EXTRA, groupName);
                setResult(RESULT_OK, intent);
                finish();
            }
        });

        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Trimmed, so a filter of only spaces counts as empty and restores the full lists.
                String key = s.toString().trim();
                if(groupList != null) {
                    showGroupLabels(filterGroups(key));
                }
                showVidLabels(filterVids(key));
            }
        });
        // These are bound here, before loadGroups runs in onCreate, because its callback hides
        // loadingLayout.
        loadingLayout = findViewById(R.id.layout_loading);
        loadingImage = findViewById(R.id.img_loading);
        startLoadingAnimation();
    }

    /**
     * The Message argument is ignored; every failure shows the same short toast.
     */
    public void showNetworkError(Message msg) {
        Toast.makeText(this, "网络信号不佳!", Toast.LENGTH_SHORT).show();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_choice);
        hotGroupView = (AutoLabelUI) findViewById(R.id.hot_group);
        labelView = (AutoLabelUI) findViewById(R.id.label_view);
        searchEdit = (EditText) findViewById(R.id.et_search);
        BaseUtils.initGrayToolbar(GroupChoiceActivity.this, R.id.app_toolbar);
        ((TextView) findViewById(R.id.head_title)).setText("交易圈选择");
        // Must run before initView, which parses the options from vid.
        readVidExtra();
        initView();
        loadGroups();
    }
}
