/*
 * Runs a takeaway store screen with a two-page pager (menu and store details), a popup that picks
 * the menu's price sort order, owner-only actions (edit, delete or restore, pin to top) and an
 * order confirmation step. onCreate sets the layout, finds the views, builds the pager and popup,
 * and parses the local field definitions before it requests the store detail, so the definitions
 * exist when the response is mapped onto them. Each network callback wraps its result in a Message
 * and passes it to handleCollectMessage, which updates the UI, closes the screen or shows a
 * dialog. The fetched store is kept in the static TakeawayBaseActivity.storeDetail, and later
 * clicks, the order bean and onActivityResult read it from there.
 */
package au.com.valtevio.today.activity.life;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import au.com.valtevio.today.LoginConfirmDialog;
import au.com.valtevio.today.MainActivity;
import au.com.valtevio.today.R;
import au.com.valtevio.today.UserSession;
import au.com.valtevio.today.beans.life.PublishStoreBean;
import au.com.valtevio.today.beans.life.TakeAwayData;
import au.com.valtevio.today.beans.life.TakeawayMenuBean;
import au.com.valtevio.today.beans.life.TakeawayOrderBean;
import au.com.valtevio.today.beans.life.TakeawayStoreDetailBean;
import au.com.valtevio.today.fragment.life.TakeawayMenuFragment;
import au.com.valtevio.today.fragment.life.TakeawayStoreDetailFragment;
import au.com.valtevio.today.repository.LifeRepository;
import au.com.valtevio.today.server.ErrorToastSubscriber;
import au.com.valtevio.today.system.util.network.NetworkRequest;
import au.com.valtevio.today.utils.BaseUtils;
import au.com.valtevio.today.utils.DataUtil;
import au.com.valtevio.today.utils.DebugLog;
import au.com.valtevio.today.utils.LoadingLogoManager;
import au.com.valtevio.today.utils.StatusBarHelper;
import au.com.valtevio.today.utils.UserUtils;
import au.com.valtevio.today.views.ScrollViewPager;

import com.google.gson.Gson;

import au.com.valtevio.today.repository.FavoriteStore;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 外卖档口详情
 */

public class TakeawayStoreDetailActivity extends TakeawayBaseActivity implements View.OnClickListener {
    /**
     * Message codes that the network callbacks pass to handleCollectMessage. MSG_TOP_STORE is
     * public and its value differs from the three private codes, so the switch can tell every case
     * apart.
     */
    private final int MSG_LOAD_OK = 0X0100;
    private final int MSG_LOAD_ERROR = 0X0200;
    private final int MSG_DELETE_OK = 0X0300;
    public static final int MSG_TOP_STORE = 153;

    public ScrollViewPager viewPager;

    /**
     * Replaced in onCreate by the "sid" intent extra; loadStoreDetail sends no request when the
     * value is empty or null.
     */
    public String storeId = "";
    public int sortType = 0;             // 排序类型, 价格降序 1, 价格升序 2

    private RelativeLayout menuTabLayout;

    private ImageView menuTabArrow;
    private TextView menuTabView, detailTabView;
    private PopupWindow sortPopup;
    private LinearLayout chatContainer;

    private TakeawayMenuFragment menuFragment;
    private TakeawayStoreDetailFragment detailFragment;
    private StorePagerAdapter pagerAdapter;

    /**
     * Holds the menu fragment at index 0 and the detail fragment at index 1; the pager adapter
     * returns these same instances by position.
     */
    private ArrayList<Fragment> fragmentList = new ArrayList<>();
    private static final int REQUEST_DEFAULT = 49;

    /**
     * Must run after setContentLayoutRes, because every lookup here reads the inflated layout. The
     * tab views are found before initViewPager because it calls setTabColor and selectTab on them.
     * parseStoreFields runs last and fills publishStoreLists, which fillFieldValues needs once the
     * detail response arrives.
     */
    private void bindViews() {
        // scrollView is inherited from the base activity; this resets it to the top.
        scrollView.smoothScrollTo(0, 0);

        menuTabView = (TextView) findViewById(R.id.tv_menu_tab);
        detailTabView = (TextView) findViewById(R.id.tv_store_detail_tab);
        menuTabView.setOnClickListener(this);
        detailTabView.setOnClickListener(this);

        menuTabLayout = (RelativeLayout) findViewById(R.id.rl_menu_tab);
        menuTabLayout.setOnClickListener(this);

        menuTabArrow = (ImageView) findViewById(R.id.iv_menu_tab);

        chatContainer = (LinearLayout) findViewById(R.id.ll_chat_contcat);
        chatContainer.setOnClickListener(this);

        initViewPager();

        initSortPopup();

        findViewById(R.id.iv_back).setOnClickListener(this);

        parseStoreFields();
    }

    /**
     * Builds the two-page pager. The adapter is given a count of 2, and the offscreen limit of 2
     * keeps both fragments alive, so switching tabs never rebuilds the menu or its selections.
     */
    private void initViewPager () {
        viewPager = (ScrollViewPager) findViewById(R.id.viewpager);

        fragmentList = new ArrayList<Fragment>();
        menuFragment = new TakeawayMenuFragment();
        detailFragment = new TakeawayStoreDetailFragment();

        fragmentList.add(menuFragment);
        fragmentList.add(detailFragment);

        pagerAdapter = new StorePagerAdapter(getSupportFragmentManager(), fragmentList, 2, 1);
        viewPager.setAdapter(pagerAdapter);
        setTabColor(MainActivity.tabTitleColor);
        // Keeps the tab highlight and the ScrollViewPager's current page in step when the user
        // swipes, not only when a tab is tapped.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                viewPager.setCurrentPage(position);
                selectTab(position);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }

        });

        viewPager.setOffscreenPageLimit(2);
        // Highlights the menu tab at start, since the pager opens on page 0.
        selectTab(0);
    }

    /**
     * The null check makes this run only once, so the popup and its click listeners are never
     * built twice.
     */
    private void initSortPopup() {
        if (null == sortPopup) {
            // The popup is half the screen width, e.g. 540 px on a 1080 px wide display, and its
            // height wraps its content.
            int width = getResources().getDisplayMetrics().widthPixels / 2;
            sortPopup = new PopupWindow(width, ViewGroup.LayoutParams.WRAP_CONTENT);
            sortPopup.setAnimationStyle(R.style.pop_menu_animation);

            View sortView = getLayoutInflater().inflate(R.layout.takeaway_pop_menu, null);
            sortPopup.setContentView(sortView);
            // Focusable, outside-touchable and a background drawable together let a tap outside
            // the popup dismiss it, which then runs the dismiss listener below.
            sortPopup.setFocusable(true);
            sortPopup.setOutsideTouchable(true);
            sortPopup.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
            sortPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    // Turns the arrow back down on every dismissal, whether from a sort choice or
                    // an outside tap; the menu tab click turns it up.
                    menuTabArrow.setImageResource(R.drawable.choosebar_press_down);
                }
            });

            // Both sort entries route to this activity's onClick, where the chosen order is stored
            // and the menu is reloaded.
            TextView priceDesc = (TextView) sortView.findViewById(R.id.tv_price_desc);
            priceDesc.setOnClickListener(this);

            TextView priceAsc = (TextView) sortView.findViewById(R.id.tv_price_asc);
            priceAsc.setOnClickListener(this);
        }
    }
    private String TAG = "TakeawayStoreDetailActivity";
    /**
     * One list per root key of the field-definition JSON, each sorted by its "order" value.
     * fillFieldValues writes values into these beans, and the edit button sends the whole
     * structure to TakeawayStoreEditActivity.
     */
    private ArrayList<ArrayList<PublishStoreBean>> publishStoreLists = new ArrayList<>();
    /**
     * Reads the field-definition JSON from BaseUtils.getPublishStoreJson, expected as an object of
     * groups, each an object of field objects. Every field object becomes a PublishStoreBean. Any
     * exception ends the whole parse and is only logged, so publishStoreLists keeps just the
     * groups finished before the failure.
     */
    private void parseStoreFields() {

        try {
            String json = BaseUtils.getPublishStoreJson(this);
            JSONObject fieldDataJson = new JSONObject(json) ;
            Iterator rootKeys = fieldDataJson.keys();
            // The key iterator is copied through DataUtil.copyIterator and that copy is walked;
            // the group lists follow the JSON object's key order.
            Iterator<?> rootKeyIterator =  DataUtil.copyIterator(rootKeys);
            // Cleared first so a repeated call replaces the groups rather than appending
            // duplicates.
            publishStoreLists.clear();
            while (rootKeyIterator.hasNext()) {
                String rootKey = (String) rootKeyIterator.next();
                DebugLog.logMessage(TAG,"root key value" + rootKey);
                JSONObject jsonObject = (JSONObject) fieldDataJson.get(rootKey);
                Iterator xunHuanKeys = jsonObject.keys();
                Iterator<?> xunHuanIterator =  DataUtil.copyIterator(xunHuanKeys);
                ArrayList<PublishStoreBean> beanList = new ArrayList<>();

                while (xunHuanIterator.hasNext()) {
                    String xunhuanKey = (String) xunHuanIterator.next();
                    JSONObject beanJson = fieldDataJson.getJSONObject(rootKey).getJSONObject(xunhuanKey);
                    PublishStoreBean bean = new PublishStoreBean();
                    // getString and getInt throw when a key is missing, so a field without field,
                    // label, type, require, vid, keyboard or order stops parsing. Only "note" is
                    // read with optString and may be absent.
                    bean.setField(beanJson.getString("field"));
                    bean.setLabel(beanJson.getString("label"));
                    bean.setType(beanJson.getString("type"));
                    bean.setRequire(beanJson.getString("require"));
                    bean.setVid(beanJson.getString("vid"));
                    bean.setKeyboard(beanJson.getString("keyboard"));
                    bean.setOrder(beanJson.getInt("order"));
                    bean.setNote(beanJson.optString("note"));
                    beanList.add(bean);
                }

                // Ascending by order: fields with orders 3, 1, 2 end up as 1, 2, 3. Equal orders
                // compare as 0, and Collections.sort is stable, so such fields keep their JSON
                // order.
                Collections.sort(beanList, new Comparator<PublishStoreBean>() {
                    @Override
                    public int compare(PublishStoreBean o1, PublishStoreBean o2) {
                        if (o2.getOrder() > o1.getOrder()) {
                            return -1;
                        } else if (o2.getOrder() < o1.getOrder()) {
                            return 1;
                        } else {
                            return 0;
                        }
                    }
                });
                publishStoreLists.add(beanList);

            }

        } catch (Exception e) {

            DebugLog.logMessage(TAG,"errorMsg" + e.getMessage());

        }


    }

    /**
     * Asks the server to pin this store, using the id from the already loaded storeDetail. The
     * response's "msg" text, or an empty string if it is absent, travels in message.obj to the
     * MSG_TOP_STORE case, which shows it in a dialog.
     */
    private void setStoreOnTop() {
        Map<String, String> params = new HashMap<>();
        params.put("token", UserSession.token);
        params.put("sbID", BaseUtils.loadClientId(this));
        params.put("type", "takeaway");
        params.put("id", storeDetail.get_id());
        LifeRepository repository = new LifeRepository();
        repository.fetchTopPosts(params).observeOn(AndroidSchedulers.mainThread()).subscribe(new ErrorToastSubscriber<JSONObject>(this, getDestroyPresenter()) {
            @Override
            protected void active(JSONObject obj) {
                Message message = new Message();
                message.obj = obj.optString("msg");
                message.what = MSG_TOP_STORE;
                handleCollectMessage(message);
            }
        });
    }

    /**
     * Requests the store detail with the current sortType and page 1. The subscriber's active
     * callback does nothing when the response has no info, so MSG_LOAD_OK is never sent and the
     * owner controls stay hidden.
     */
    private void loadStoreDetail() {
        if (BaseUtils.isEmptyOrNull(storeId)) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("id", storeId);
        params.put("token", UserSession.token);
        params.put("sbID", BaseUtils.loadClientId(this));
        params.put("sort", sortType + "");
        params.put("page","1");
        LifeRepository repository = new LifeRepository();
        repository.fetchTakeawayDetail(params).observeOn(AndroidSchedulers.mainThread()).subscribe(new ErrorToastSubscriber<TakeAwayData>(this, getDestroyPresenter()) {
            @Override
            protected void active(TakeAwayData takeAwayData) {
                LoadingLogoManager.getInstance().hide();   // the store has loaded
                TakeawayStoreDetailBean storeDetail = takeAwayData.getInfo();
                if (storeDetail != null) {
                    try {
                        // Saves a record of the viewed store. The id is parsed as a long and the
                        // classify as an int. The image is the first photo, or the literal text
                        // "null" when there are none. Any failure, such as a non-numeric id, is
                        // swallowed so that the rest of the load still runs.
                        FavoriteStore.getInstance(TakeawayStoreDetailActivity.this)
                                .addRecord(Long.parseLong(storeDetail.get_id()), Integer.parseInt(storeDetail.getClassify()),
                                        "", storeDetail.getTitle(), "0", (storeDetail.getPhoto() != null && storeDetail.getPhoto().size() > 0) ? storeDetail.getPhoto().get(0) : "null");
                    } catch (Exception e) {
                    }

                    // The bean is serialized with Gson and read back as a JSONObject so
                    // fillFieldValues can match its property names to the field definitions'
                    // "field" keys. A JSONException skips the filling but not the rest of the
                    // load.
                    try {
                        String beanString = new Gson().toJson(storeDetail);
                        JSONObject json = new JSONObject(beanString);
                        fillFieldValues(json);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // The static base-class field is set before MSG_LOAD_OK is sent, because
                    // handleCollectMessage and later clicks read storeDetail from there rather
                    // than from this local variable.
                    TakeawayBaseActivity.storeDetail = storeDetail;
                    // Rows are attached after the JSON mapping, so fillFieldValues never sees
                    // them. handleCollectMessage then copies the store's delivery fee onto each
                    // row.
                    storeDetail.setRows(takeAwayData.getRows());
                    Message message = NetworkRequest.createMessage(MSG_LOAD_OK);
                    handleCollectMessage(message);
                }
            }

            @Override
            public void onError(Throwable e) {
                Message message = NetworkRequest.createMessage(MSG_LOAD_ERROR);
                handleCollectMessage(message);
                super.onError(e);
            }
        });
    }

    /**
     * Flips the store's status on the server: a current status of "1" sends "0", and any other
     * value sends "1". The success path posts MSG_DELETE_OK whichever way the status went.
     */
    private void toggleStoreStatus() {
        Map<String, String> params = new HashMap<>();
        params.put("token", UserSession.token);
        params.put("sbID", BaseUtils.loadClientId(this));
        params.put("id", storeDetail.get_id());
        params.put("type", "takeaway");
        params.put("status", storeDetail.getStatus().equals("1") ? "0" : "1");
        LifeRepository repository = new LifeRepository();
        repository.deleteTopic(params).observeOn(AndroidSchedulers.mainThread()).subscribe(new ErrorToastSubscriber<JSONObject>(this, getDestroyPresenter()) {
            @Override
            protected void active(JSONObject obj) {
                Message message = new Message();
                message.obj = obj;
                message.what = MSG_DELETE_OK;
                handleCollectMessage(message);
            }
        });
    }

    /**
     * For each property of the serialized store, every bean in every group whose field name equals
     * the key gets a value. Beans with a vid keep send_time as plain text and any other field as a
     * comma-joined array. A "service" field is also comma-joined, an "image" field takes the first
     * array element, and anything else takes the plain string. Each bean's failure is logged and
     * skipped, so one bad value never stops the others.
     */
    private void fillFieldValues (JSONObject json) {

        Iterator xunHuanKeys = json.keys();
        // The key iterator is copied through DataUtil.copyIterator and that copy is walked, like
        // the parse above.
        Iterator<?> xunHuanIterator =  DataUtil.copyIterator(xunHuanKeys);
        while (xunHuanIterator.hasNext()) {
            String jsonKey = (String) xunHuanIterator.next();

            for (int i = 0; i < publishStoreLists.size(); i++) {
                ArrayList<PublishStoreBean> beanList = publishStoreLists.get(i);
                for (int j = 0; j < beanList.size(); j++) {

                    if (beanList.get(j).getField().equals(jsonKey)) {

                        try {

                            if (!BaseUtils.isEmptyOrNull(beanList.get(j).getVid()))  {

                                if (beanList.get(j).getField().equals("send_time")) {


                                    beanList.get(j).setValue(json.getString(jsonKey));

                                } else {
                                    // Joins the array with commas and drops the trailing one, e.g.
                                    // ["a", 2, "c"] becomes "a,2,c". An empty array leaves the
                                    // bean's value unset, and the length check always holds once
                                    // at least one element was appended.
                                    JSONArray array = json.getJSONArray(jsonKey);
                                    if (array.length() > 0) {
                                        String string = "";
                                        for (int k = 0; k < array.length(); k++) {
                                            Object object = array.get(k);
                                            string = string + object.toString() + ",";
                                        }
                                        if (string.length() > 0) {
                                            string = string.substring(0,string.length() - 1);
                                            beanList.get(j).setValue(string);
                                        }

                                    }
                                }

                            } else if (beanList.get(j).getField().equals("service")) {
                                JSONArray array = json.getJSONArray(jsonKey);
                                if (array.length() > 0) {
                                    String string = "";
                                    for (int k = 0; k < array.length(); k++) {
                                        Object object = array.get(k);
                                        string = string + object.toString() + ",";
                                    }
                                    if (string.length() > 0) {
                                        string = string.substring(0,string.length() - 1);
                                        beanList.get(j).setValue(string);
                                    }

                                }

                            } else if (beanList.get(j).getType().equals("image")) {
                                JSONArray array = json.getJSONArray(jsonKey);
                                if (array.length() > 0) {
                                    // Only the first image is kept; an empty array leaves the
                                    // value unset.
                                    beanList.get(j).setValue(array.get(0).toString());
                                }

                            } else {



                                beanList.get(j).setValue(json.getString(jsonKey));
                            }


                        } catch (Exception e) {

                            DebugLog.logMessage(TAG,"errorMsg store_info Json" + e.getMessage());

                        }



                    } else {
                        // timeToTime beans never match a JSON key by name. Whenever any other key
                        // is examined, they read the store's top-level "begin" into value and
                        // "end" into value2. A store missing either key only logs an error and
                        // leaves that bean as it was.
                        if (beanList.get(j).getType().equals("timeToTime")) {
                            try {

                                beanList.get(j).setValue(json.getString("begin"));
                                beanList.get(j).setValue2(json.getString("end"));
                            } catch (Exception e) {
                                DebugLog.logMessage(TAG,"errorMsg time Error");
                            }
                        }


                    }
                }
            }

        }

        // Debug pass that logs every field with both of its values after filling.
        for (int i = 0; i < publishStoreLists.size(); i++) {

            ArrayList<PublishStoreBean> beanList = publishStoreLists.get(i);
            for (int j = 0; j < beanList.size(); j++) {
                DebugLog.logMessage(TAG,"beanList value" + beanList.get(j).getField() + "----------" + beanList.get(j).getValue() + "66666" + beanList.get(j).getValue2());
            }


        }



    }

    /**
     * Sets or clears only the translucent-status flag bit, leaving the window's other flags
     * untouched; e.g. clearing ANDs the flags with the inverted bit.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void setStatusBarTranslucent(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    /**
     * The argument is passed on as a color state list resource id, so a tab's text color can
     * follow its selected state, which selectTab sets.
     */
    private void setTabColor (int nightMode) {
        menuTabView.setTextColor(ContextCompat.getColorStateList(this, nightMode));
        detailTabView.setTextColor(ContextCompat.getColorStateList(this, nightMode));
    }

    /**
     * Shows a centered message dialog 48 dp narrower than the screen; its OK button only dismisses
     * it.
     */
    private void showMessageDialog(String message) {
        final Dialog dialog = new Dialog(this, R.style.MediaTodayDialog);
        LayoutInflater inflater = LayoutInflater.from(this);
        View dialogView = inflater.inflate(R.layout.okhttp_msg_dialog, null);
        dialog.setContentView(dialogView);

        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.width = getResources().getDisplayMetrics().widthPixels - BaseUtils.dpToPx(this, 48);
        dialog.getWindow().setAttributes(params);

        TextView msgTitle = (TextView) dialogView.findViewById(R.id.msg_title);
        msgTitle.setText(message);

        TextView msgOK = (TextView) dialogView.findViewById(R.id.positive_button);
        msgOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Exactly one tab is marked selected; positions other than 0 and 1 change nothing.
     */
    private void selectTab (int position) {
        if (position == 0) {
            menuTabView.setSelected(true);
            detailTabView.setSelected(false);
        } else if (position == 1) {
            menuTabView.setSelected(false);
            detailTabView.setSelected(true);
        }
    }

    @Override
    public String getDishName() {

        // Overrides the base-class hook with an empty string on this screen.
        return "";
    }

    /**
     * The page count comes from the constructor argument, not the list size, so count must not
     * exceed fragmentList.size() or getItem would go out of range.
     */
    public class StorePagerAdapter extends FragmentPagerAdapter {
        private int count = 0;
        private int revolve = 0;
        private List<Fragment> fragmentList;
        private FragmentManager fragmentManager;

        public StorePagerAdapter(FragmentManager fm, List<Fragment> fragments,
                                 int count, int revolve) {
            super(fm);
            this.fragmentManager = fm;
            this.fragmentList = fragments;
            this.count = count;
            this.revolve = revolve;
        }

        @Override
        public int getCount() {
            return count;
        }

        @Override
        public Fragment getItem(int position) {
            return fragmentList.get(position);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return super.instantiateItem(container, position);
        }

    }

    @Override
    public void handleCollectMessage(Message msg) {

        switch (msg.what) {

            case MSG_LOAD_OK:
                // Guards against a result arriving while the shared storeDetail is still null.
                if (null == storeDetail) {
                    return;
                }

                // The edit, delete and pin controls are shown and wired only when the store's uid
                // equals the signed-in user's uid; otherwise they keep their layout visibility.
                if (storeDetail.getUid().equals(UserSession.currentUser.getUid())) {
                    editText.setVisibility(View.VISIBLE);
                    editText.setOnClickListener(this);
                    deleteText.setVisibility(View.VISIBLE);
                    deleteText.setOnClickListener(this);
                    onTopText.setVisibility(View.VISIBLE);
                    onTopText.setOnClickListener(this);
                }

                if (null != detailFragment) {
                    detailFragment.setStoreInfo(storeDetail);
                }

                /*设置配送费*/
                if (!storeDetail.getRows().isEmpty()) {
                    for (int i = 0; i < storeDetail.getRows().size(); i++) {
                        storeDetail.getRows().get(i).setSend_fee(storeDetail.getSend_fee());

                    }
                }

                bindStoreDetail();
                DebugLog.logMessage(TAG,"mTakeawayStoreDetailBean Uid" + storeDetail.getUid() + "====" + storeDetail.getPut_name() + "----" + storeDetail.getPut_avatar());

                // Copies the store id, owner and contact details into the order bean, which the
                // confirm-order click fills with items and sends on to TakeawayPeisongActivity.
                orderBean.setmSid(storeDetail.get_id());
                orderBean.setMemberUid(storeDetail.getUid());
                orderBean.setmPutAvatar(storeDetail.getPut_avatar());
                orderBean.setWeixin(storeDetail.getWeixin());
                orderBean.setContactPhone(storeDetail.getMobile());

                break;
            case MSG_LOAD_ERROR:
                LoadingLogoManager.getInstance().hide();
                break;
            case MSG_DELETE_OK: {
                Toast.makeText(TakeawayStoreDetailActivity.this, storeDetail.getStatus().equals("1") ? "删除店铺成功" : "恢复店铺成功", Toast.LENGTH_SHORT).show();
                // After the status change succeeds the screen closes.
                this.finish();

            }
            break;
            case MSG_TOP_STORE: {
                showMessageDialog((String)msg.obj);

                // After showing the server's message, records an analytics event with the store
                // title and fixed section and category labels; a tracking failure is only logged.
                try {
                    JSONObject properties = new JSONObject();
                    properties.put("店铺名", storeDetail.getTitle());
                    properties.put("板块", "生活");
                    properties.put("分类", "外卖服务");
                    UserUtils.trackEvent(this, "置顶店铺", properties);
                } catch (Exception e) {
                    DebugLog.logWarning(TAG, "recordEvent e", e.getMessage());
                }

            }
            break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Request code 291 returns an edited menu item under the "result" extra. The matching
            // item in the menu fragment's list is replaced by id and the list refreshed. The order
            // total is then recomputed over all items.
            case 291:
                if (resultCode == RESULT_OK) {
                    if (null == data) {
                        return;
                    }
                    TakeawayMenuBean selectBean = (TakeawayMenuBean) data.getSerializableExtra("result");
                    if (null != menuFragment) {
                        double total = 0;
                        int fei = 0;
                        for (int i = 0; i < menuFragment.getMenuList().size(); i++) {
                            if (selectBean.get_id().equals(menuFragment.getMenuList().get(i).get_id())) {
                                menuFragment.getMenuList().set(i, selectBean);
                                menuFragment.refreshAdapter(menuFragment.getMenuList());
                                break;
                            }
                        }

                        // Sums price times quantity over items with a positive quantity and takes
                        // the store's delivery fee only if at least one item is chosen. For
                        // example, prices "12.5" × 2 and "8" × 1 with send_fee "5" give total 33.0
                        // and fee 5; with nothing chosen both stay 0.
                        for (int i = 0; i < menuFragment.getMenuList().size(); i++) {
                            if (menuFragment.getMenuList().get(i).getNum() > 0) {
                                total += Double.parseDouble(menuFragment.getMenuList().get(i).getJiage()) * menuFragment.getMenuList().get(i).getNum();
                                fei = Integer.parseInt(storeDetail.getSend_fee());
                            }
                        }
                        updatePrice(total, fei);

                    }
                }
                break;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_edit: {
                Intent intent = new Intent(this, TakeawayStoreEditActivity.class);
                intent.putExtra("storeId", storeDetail.get_id());
                // Hands the parsed and filled field definitions to the edit screen, so it starts
                // from the store's current values.
                intent.putExtra("publish_store_List", publishStoreLists);
                BaseUtils.startActivityWithAnim(this,intent);

            }
            break;
            case R.id.tv_delete: {
                // Deleting or restoring needs a valid login; otherwise a login prompt is shown
                // instead.
                if (BaseUtils.refreshLoginState(this)) {
                    String title, message, action;

                    // The dialog wording follows the status toggleStoreStatus will flip: "1"
                    // offers delete, any other value offers restore. Only the positive button
                    // sends the request.
                    if (storeDetail.getStatus().equals("1")) {
                        title = "客官且慢...";
                        message = "确定删除该店铺信息吗?";
                        action = "删除";
                    } else {
                        title = "恢复信息";
                        message = "确定恢复该分类信息吗?";
                        action = "恢复";
                    }
                    AlertDialog alert = new AlertDialog.Builder(this).
                            setTitle(title)
                            .setMessage(message)
                            .setPositiveButton(action, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    toggleStoreStatus();
                                }
                            })
                            .setNegativeButton("取消", null).create();
                    alert.show();
                } else {
                    final LoginConfirmDialog loginDialog = new LoginConfirmDialog(this, R.style.MediaTodayDialog);
                    loginDialog.show();
                }

            }
            break;
            case R.id.tv_on_top: {
                setStoreOnTop();
            }
            break;
            // Tapping the menu tab, or the layout around it, both switches to the menu page and
            // opens the sort popup under the tab, turning the arrow up.
            case R.id.rl_menu_tab:
            case R.id.tv_menu_tab:
                selectTab(0);
                viewPager.setCurrentItem(0, true);

                sortPopup.showAsDropDown(menuTabLayout);
                menuTabArrow.setImageResource(R.drawable.choosebar_press_up);
                break;
            case R.id.tv_store_detail_tab:
                selectTab(1);
                viewPager.setCurrentItem(1, true);
                break;
            case R.id.tv_price_desc:
                // The menu reloads only when the chosen order differs from the current one;
                // sortType is set before loadData runs, and the popup closes either way.
                if (sortType != 1) {
                    sortType = 1;
                    menuFragment.loadData();
                }
                sortPopup.dismiss();
                break;
            case R.id.tv_price_asc:
                if (sortType != 2) {
                    sortType = 2;
                    menuFragment.loadData();
                }
                sortPopup.dismiss();
                break;
            // Rebuilds the order's item list from scratch with every menu item whose quantity is
            // above zero. The store title and delivery fee are set inside the loop, so they are
            // written only when the menu has at least one item. Integer.parseInt throws on a
            // non-integer send_fee. With no item chosen, a toast appears instead of the delivery
            // screen.
            case R.id.ll_confirm_order: {

                orderBean.getmOrderDetailList().clear();
                boolean isSelect = false;
                for (int i = 0; i < menuFragment.getMenuList().size(); i++) {
                    if (menuFragment.getMenuList().get(i).getNum() > 0) {
                        TakeawayOrderBean.OrderDetail orderDetail = orderBean.new OrderDetail();
                        orderDetail.setName(menuFragment.getMenuList().get(i).getTitle());
                        orderDetail.setNum(menuFragment.getMenuList().get(i).getNum());
                        orderDetail.setJiage(menuFragment.getMenuList().get(i).getJiage());
                        orderBean.getmOrderDetailList().add(orderDetail);
                        isSelect = true;
                    }
                    orderBean.setTitle(storeDetail.getTitle());
                    orderBean.setSend_fee(Integer.parseInt(storeDetail.getSend_fee()));
                    orderBean.setmPutAvatar("");




                }
                if (isSelect) {

                    Intent intent = new Intent(this,TakeawayPeisongActivity.class);
                    BaseUtils.startActivityWithAnim(this,intent);
                } else {
                    Toast.makeText(this,"请至少选择一种外卖", Toast.LENGTH_SHORT).show();
                }
            }
            break;
            default:
                break;
        }

        // Always forwarded to the base activity after this switch, so its own click handling also
        // runs.
        super.onClick(view);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // On KitKat and later the status bar is made translucent; older versions get a solid
        // status bar color from StatusBarHelper instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setStatusBarTranslucent(true);
        } else {
            StatusBarHelper.setMainStatusBarColor(this);
        }

        storeId = this.getIntent().getStringExtra("sid");
        setContentLayoutRes(R.layout.activity_takeaway_store_detail);
        // The loading logo is shown before the views are bound and the detail request starts.
        LoadingLogoManager.getInstance().show(this);
        bindViews();

        // Runs after bindViews, so publishStoreLists is already filled when the response is mapped
        // onto the field beans.
        loadStoreDetail();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
