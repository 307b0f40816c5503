/*
 * Shows a special-topic page: it loads the topic header and its first page of article rows, fills
 * a collapsing header with picture, title and optional child-category tabs, and lists the rows in
 * a RecyclerView built from several delegate adapters. The data comes either from the network by
 * topic id or from cached push JSON. Paging and tab switches go through loadTopicPage, which
 * replaces or appends rows in itemAdapter. Results from loadTopic and toggleFavorite are routed
 * through dispatchMessage, which updates the UI by message code. The fields topic, topicRows,
 * tabId, page and isLastPage are shared by these paths, and views and adapters must exist before
 * loadTopic runs because its callbacks write to them.
 */
package au.com.valtevio.today.activity.news;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import au.com.valtevio.today.AppSettings;
import au.com.valtevio.today.LoginConfirmDialog;
import au.com.valtevio.today.R;
import au.com.valtevio.today.UserSession;
import au.com.valtevio.today.activity.PushTargetActivity;
import au.com.valtevio.today.beans.news.HomePageListRowsBean;
import au.com.valtevio.today.beans.news.SpecialTopicNewBean;
import au.com.valtevio.today.beans.news.TopicTopBean;
import au.com.valtevio.today.glide.GlideHelper;
import au.com.valtevio.today.repository.NewsRepository;
import au.com.valtevio.today.server.ErrorToastSubscriber;
import au.com.valtevio.today.system.util.network.NetworkRequest;
import au.com.valtevio.today.utils.BaseUtils;
import au.com.valtevio.today.utils.LifeTidUtils;
import au.com.valtevio.today.utils.ClickThrottleUtil;
import au.com.valtevio.today.utils.ContentCache;
import au.com.valtevio.today.utils.DebugLog;
import au.com.valtevio.today.utils.LoadingLogoManager;
import au.com.valtevio.today.utils.NewsUtils;
import au.com.valtevio.today.utils.ShareUtils;
import au.com.valtevio.today.utils.StatusBarUtils;
import au.com.valtevio.today.utils.UserUtils;
import au.com.valtevio.today.vadapters.news.HomeNewsAdapter;
import au.com.valtevio.today.vadapters.special.ChildCategoryAdapter;
import au.com.valtevio.today.vadapters.special.SpecialFootAdapter;
import au.com.valtevio.today.vadapters.special.SpecialItemAdapter;
import au.com.valtevio.today.vadapters.special.SpecialMoreAdapter;
import au.com.valtevio.today.vadapters.special.SpecialToListAdapter;
import au.com.valtevio.today.views.MyGridView;
import au.com.valtevio.today.views.MyPopupWindow;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.Flowable;

import au.com.valtevio.today.beans.NewsItem;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 专题列表
 */
public class SpecialTopicActivity extends PushTargetActivity implements View.OnClickListener, HomeNewsAdapter.ItemClickListener, AppBarLayout.OnOffsetChangedListener {
    private final static String TAG = "SpecialTopicActivity";
    /**
     * Message codes handled only by dispatchMessage; they only need to differ from each other so
     * each branch can be told apart.
     */
    private static final int MSG_TOPIC_LOADED = 1793;
    private static final int MSG_NETWORK_ERROR = 1794;
    private static final int MSG_FAVORITE_RESULT = 513;
    private ImageView reloadButton;
    private View reloadLayout;
    private TextView titleView;
    /**
     * "-1" means no topic id came in the intent; loadTopic replaces it with the id of the loaded
     * topic while it still holds this value.
     */
    private String specialTopicId = "-1";

    private RecyclerView recyclerView;
    private DelegateAdapter delegateAdapter;
    private VirtualLayoutManager layoutManager;
    private List<DelegateAdapter.Adapter> adapters;
    private SpecialFootAdapter footAdapter;
    private SpecialItemAdapter itemAdapter;
    private NewsRepository repository;
    private List<SpecialTopicNewBean> topicRows = new ArrayList<>();
    /**
     * Related rows parsed from the optional "rand_history" array and shown by footAdapter.
     */
    private List<HomePageListRowsBean> randHistory = new ArrayList<>();
    private String newsTabName = "";
    /**
     * Null until loadTopic succeeds; onOffsetChanged checks for null, while sharing and tracking
     * code dereference it inside try blocks.
     */
    private TopicTopBean topic;
    private ImageView backButton;
    private ImageView favoriteButton;
    private ImageView shareButton;
    private ImageView dropdownMoreButton;
    private ImageView headerImage;
    private TextView titleHead;
    private AppBarLayout appBarLayout;
    private TabLayout tabLayout;
    private String title;
    private RelativeLayout toolbarLayout;
    /**
     * Decides where loadTopic reads from (push cache or network) and which JSON key holds the
     * payload ("pushinfo" or "data").
     */
    private boolean fromAvosPush = false;
    /**
     * The value "0" means there is no notification to mark as read.
     */
    private String pushNotificationId = "0";
    /**
     * Taken from "is_page" of the latest response, where 0 means there is no further page; the
     * load-more row reads it before requesting another page.
     */
    private boolean isLastPage = false;
    private PopupWindow morePopup;
    /**
     * Page counter for loadTopicPage; it is reset to 1 by switchTab and by a loaded topic, and
     * incremented before each load-more request; a failed load-more gives it back.
     */
    private int page = 1;
    /**
     * Empty while the topic has no child tabs, so loadTopicPage falls back to specialTopicId;
     * otherwise it holds the selected child's id.
     */
    private String tabId = "";
    private ChildCategoryAdapter categoryAdapter;
    private RelativeLayout adsLayout;

    /**
     * Share callbacks show the outcome to the user, send a tracking event when sharing starts, and
     * report finished shares through recordShare.
     */
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(SpecialTopicActivity.this, "分享取消", Toast.LENGTH_SHORT).show();
            DebugLog.e(TAG, "onCancel 分享取消 platform", platform + "");
            // A cancel coming from the QQ or QZONE platforms is still reported as a share; cancels
            // from other platforms are not.
            if (SHARE_MEDIA.QQ.equals(platform) || SHARE_MEDIA.QZONE.equals(platform)) {
                recordShare();
            }
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            if (t != null) {
                DebugLog.d(TAG, "onError 分享失败 throw" + t.getMessage());
                String msg = t.getMessage();
                // An error whose message contains both "错误码" and "2008" shows the
                // app-not-installed toast; any other error or a null throwable shows the generic
                // failure toast.
                if (msg != null && msg.contains("错误码") && msg.contains("2008")) {
                    Toast.makeText(SpecialTopicActivity.this, "没有安装应用", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(SpecialTopicActivity.this, "分享失败", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(SpecialTopicActivity.this, "分享失败", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            DebugLog.e(TAG, "onResult 分享成功 platform", platform + "");
            Toast.makeText(SpecialTopicActivity.this, "分享成功", Toast.LENGTH_SHORT).show();
            recordShare();
        }

        @Override
        public void onStart(SHARE_MEDIA platform) {
            DebugLog.e(TAG, "onStart 开始分享 platform", platform + "");
            // Any failure while building the event, for example while topic is still null, is only
            // logged, so tracking never stops the share.
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("当前城市", LifeTidUtils.getCityNameByCode(AppSettings.currentThemeId));
                jsonObject.put("新闻频道", newsTabName);
                jsonObject.put("新闻标题", topic.getTitle());
                jsonObject.put("位置", "专题详情");
                jsonObject.put("分享平台", ShareUtils.getPlatformName(platform));
                UserUtils.trackEvent(SpecialTopicActivity.this, "新闻分享", jsonObject);
            } catch (Exception e) {
                DebugLog.e(TAG, "recordEvent e", e.getMessage());
            }
        }
    };

    /**
     * Parses "rand_history" into HomePageListRowsBean items and gives them to footAdapter; any
     * exception is swallowed and randHistory keeps its previous list.
     */
    private void parseRandHistory(Type type, Gson gson, JSONObject data) {
        try {
            Type typeSpecial = new TypeToken<List<HomePageListRowsBean>>() {
            }.getType();
            JSONArray jsonRandList = data.getJSONArray("rand_history");
            randHistory = gson.fromJson(jsonRandList.toString(), typeSpecial);
            footAdapter.setItems(randHistory);
        } catch (Exception ignored) {
        }
    }

    /**
     * Called directly rather than posted to a Handler, so it runs on the caller's thread. Each
     * code updates a different part of the UI, and the loading logo is hidden once the branch
     * completes.
     */
    public void dispatchMessage(Message msg) {
        try {
            switch (msg.what) {
                case MSG_FAVORITE_RESULT:
                    JSONObject data = (JSONObject) msg.obj;
                    // On status 200, the "data" field sets the favorite state: 1 selects the
                    // button and 0 clears it, so the button follows the server rather than
                    // toggling locally.
                    if (data.getInt("status") == 200) {
                        int favoriteState = data.getInt("data");
                        favoriteButton.setSelected(favoriteState == 1);
                        Toast.makeText(this, data.getString("msg"), Toast.LENGTH_SHORT).show();

                        // 统计
                        try {
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("当前城市", LifeTidUtils.getCityNameByCode(AppSettings.currentThemeId));
                            jsonObject.put("新闻频道", "专题列表");
                            jsonObject.put("新闻标题", topic.getTitle());
                            jsonObject.put("收藏状态", data.getString("msg"));
                            UserUtils.trackEvent(this, "新闻收藏", jsonObject);
                        } catch (Exception e) {
                            DebugLog.e(TAG, "recordEvent e", e.getMessage());
                        }
                    } else {
                        if (!BaseUtils.isEmptyOrNull(data.toString())) {
                            Toast.makeText(this, data.getString("msg"), Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
                case MSG_TOPIC_LOADED:
                    // "iskeep" equal to "1" means the topic is already in the user's favorites.
                    favoriteButton.setSelected(topic.getIskeep().equals("1") ? true : false);
                    // Only the first picture is used as the header image; an empty or null list
                    // leaves the header image unchanged.
                    if (topic.getPic() != null && topic.getPic().size() > 0) {
                        GlideHelper.with(this)
                                .load(topic.getPic().get(0))
                                .centerCrop()
                                .into(headerImage);
                    }
                    titleHead.getPaint().setFakeBoldText(true);  // 加粗
                    titleHead.setText(topic.getTitle());

                    // With child categories, the collapsed toolbar is made 105dp tall to leave
                    // room for the visible tab strip.
                    if (topic.getChildren() != null && topic.getChildren().size() > 0) {
                        View shadow = findViewById(R.id.collapse_toolbar);
                        CollapsingToolbarLayout.LayoutParams collapseParams = (CollapsingToolbarLayout.LayoutParams) shadow.getLayoutParams();
                        collapseParams.height = BaseUtils.dpToPx(this, 105f);
                        shadow.setLayoutParams(collapseParams);
                        findViewById(R.id.tab_layout).setVisibility(View.VISIBLE);
                        // tabId is set to the first child before any tab is added, because adding
                        // the first tab to a TabLayout selects it and fires onTabSelected.
                        // switchTab then sees the same id and does not reload rows that loadTopic
                        // already has.
                        tabId = topic.getChildren().get(0).get_id();
                        tabLayout.removeAllTabs();
                        for (TopicTopBean.ChildrenEntity each : topic.getChildren()) {
                            TabLayout.Tab tab = tabLayout.newTab();
                            tab.setTag(each.get_id());
                            tab.setText(each.getTitle());
                            tabLayout.addTab(tab);
                        }
                        // The popup grid gets the same children in the same order, so a grid
                        // position chosen in showMorePopup maps to the tab at that position.
                        categoryAdapter.setChildren(topic.getChildren());
                    } else {
                        // Without children, the app bar shrinks to 200dp, the ad block loses its
                        // bottom margin, the collapsed toolbar is 64dp and the tab strip is
                        // hidden.
                        CoordinatorLayout.LayoutParams appParams = (CoordinatorLayout.LayoutParams) appBarLayout.getLayoutParams();
                        appParams.height = BaseUtils.dpToPx(this, 200f);
                        appBarLayout.setLayoutParams(appParams);

                        CollapsingToolbarLayout.LayoutParams adParams = (CollapsingToolbarLayout.LayoutParams) adsLayout.getLayoutParams();
                        adParams.bottomMargin = 0;
                        adsLayout.setLayoutParams(adParams);

                        View shadow = findViewById(R.id.collapse_toolbar);
                        CollapsingToolbarLayout.LayoutParams collapseParams = (CollapsingToolbarLayout.LayoutParams) shadow.getLayoutParams();
                        collapseParams.height = BaseUtils.dpToPx(this, 64f);
                        shadow.setLayoutParams(collapseParams);
                        findViewById(R.id.tab_layout).setVisibility(View.GONE);
                    }
                    titleView.setText(topic.getTitle());
                    // The first page's rows replace the contents of itemAdapter, and paging starts
                    // again after them; later pages and tab switches go through loadTopicPage
                    // instead.
                    page = 1;
                    itemAdapter.setItems(topicRows);
                    itemAdapter.notifyDataSetChanged();
                    break;
                case MSG_NETWORK_ERROR:
                    DebugLog.d(TAG, "网络问题，加载失败!");
                    break;
            }
            LoadingLogoManager.getInstance().hide();
        } catch (Exception e) {
            DebugLog.e(TAG, "mHandler e", e.getMessage());
        }
    }

    /**
     * Also updates isLastPage as a side effect. It throws if "data", "is_page" or "rows" is
     * missing, so the caller must handle the exception.
     */
    private List<SpecialTopicNewBean> parseTopicRows(JSONObject jsonObject) throws Exception {
        Gson gson = new Gson();
        JSONObject data = jsonObject.getJSONObject("data");
        int is_page = data.getInt("is_page");
        isLastPage = is_page == 0 ? true : false;
        Type type = new TypeToken<List<SpecialTopicNewBean>>() {
        }.getType();
        return gson.fromJson(data.getJSONArray("rows").toString(), type);
    }

    private void showReloadLayout() {
        LoadingLogoManager.getInstance().hide();
        reloadLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Requests one page of rows for the active child tab, or for the topic itself when there are
     * no tabs. Page 1 replaces the adapter contents and any other page appends to them. Failures
     * show the reload layout and a toast.
     */
    private void loadTopicPage(final int pageNo) {
        Map<String, String> request = new HashMap<>();
        // For example, with tabId "" and specialTopicId "42" the request id is "42"; after a tab
        // with tag "7" is selected it becomes "7".
        request.put("id", TextUtils.isEmpty(tabId) ? specialTopicId : tabId);
        request.put("token", UserSession.token);
        request.put("version", "202211263");
        request.put("sbID", BaseUtils.loadClientId(this));
        request.put("domain_id", AppSettings.currentThemeId + "");
        request.put("page", pageNo + "");
        repository.fetchSpecialNav(request)
                .map(this::parseTopicRows)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ErrorToastSubscriber<List<SpecialTopicNewBean>>(SpecialTopicActivity.this, getDestroyPresenter()) {
                    @Override
                    public void onError(Throwable t) {
                        if (pageNo > 1) page--;
                        hideProgressBar();
                        showReloadLayout();
                        super.onError(t);
                        Toast.makeText(SpecialTopicActivity.this, "获取内容失败", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    protected void active(List<SpecialTopicNewBean> newsDatas) {
                        hideProgressBar();
                        // Page 1 only arrives here after a tab switch, so the old tab's rows must
                        // be replaced rather than extended.
                        if (pageNo == 1) {
                            itemAdapter.setItems(newsDatas);
                        } else {
                            itemAdapter.addItems(newsDatas);
                        }
                        itemAdapter.notifyDataSetChanged();
                    }
                });
    }


    /**
     * Builds the list from four adapters, added in this order: topic rows, a load-more row, the
     * related-history footer, and a link to the full topic list. The list is then handed to
     * delegateAdapter.
     */
    private void initAdapters() {
        layoutManager = new VirtualLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        // Gives this list its own recycled view pool, separate from other RecyclerViews.
        RecyclerView.RecycledViewPool viewPool = new RecyclerView.RecycledViewPool();
        recyclerView.setRecycledViewPool(viewPool);
        delegateAdapter = new DelegateAdapter(layoutManager, false);
        recyclerView.setAdapter(delegateAdapter);
        adapters = new LinkedList<>();

        itemAdapter = new SpecialItemAdapter(this);
        adapters.add(itemAdapter);

        SpecialMoreAdapter adapter = new SpecialMoreAdapter(new LinearLayoutHelper(), SpecialTopicActivity.this, new SpecialMoreAdapter.MoreClickListener() {
            @Override
            public void onMoreClick() {
                // On the last page only a toast is shown; otherwise page is incremented before the
                // request, and loadTopicPage gives it back if that request fails.
                if (isLastPage) {
                    Toast.makeText(SpecialTopicActivity.this, "暂无更多", Toast.LENGTH_LONG).show();
                } else {
                    page++;
                    showProgressBar(true, true, "");
                    loadTopicPage(page);
                }
            }
        });
        adapters.add(adapter);

        footAdapter = new SpecialFootAdapter(this, this);
        adapters.add(footAdapter);

        SpecialToListAdapter to_Adapter = new SpecialToListAdapter(new LinearLayoutHelper(), SpecialTopicActivity.this, new SpecialToListAdapter.ListClickListener() {
            @Override
            public void onListClick() {
                // Opens NewsListActivity on a fixed tab id with the tab name "专题".
                Intent intent = new Intent(SpecialTopicActivity.this, NewsListActivity.class);
                intent.putExtra("tabid", "1533102656");
                intent.putExtra("tabname", "专题");
                BaseUtils.startActivityWithAnim(SpecialTopicActivity.this, intent);
            }
        });
        adapters.add(to_Adapter);

        delegateAdapter.setAdapters(adapters);
    }

    /**
     * Reports a completed share with only the user token and device id. The returned value is not
     * used here.
     */
    private void recordShare() {
        Map<String, String> request = new HashMap<>();
        request.put("token", UserSession.token);
        request.put("sbID", BaseUtils.loadClientId(this));
        repository.reportShareTopic(request);
    }

    /**
     * Loads the topic header, the first page of rows and the optional related rows. A push launch
     * reads the cached JSON at pushJsonUrl, and any other launch asks the server for page 1 of
     * specialTopicId. Success builds topic and topicRows and then dispatches MSG_TOPIC_LOADED.
     */
    private void loadTopic() {
        Flowable observable;
        if (fromAvosPush) {
            observable = ContentCache.getInstance().loadObservable(pushJsonUrl, this).map(rawJson -> new JSONObject(rawJson));
        } else {
            Map<String, String> request = new HashMap<>();
            request.put("id", specialTopicId);
            request.put("token", UserSession.token);
            request.put("version", "202211263");
            request.put("sbID", BaseUtils.loadClientId(this));
            request.put("domain_id", AppSettings.currentThemeId + "");
            request.put("page", "1");
            observable = repository.fetchTopicSpDetail(request);
        }
        observable.observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ErrorToastSubscriber<JSONObject>(SpecialTopicActivity.this, getDestroyPresenter()) {
                    @Override
                    protected void active(JSONObject response) {
                        try {
                            Gson gson = new Gson();
                            // Push payloads are accepted without a status check; network responses
                            // must carry status "200".
                            if (response.optString("status").equals("200") || fromAvosPush) {
                                DebugLog.e(TAG, "专题列表请求成功 response", response.toString());
                                Type type = new TypeToken<TopicTopBean>() {
                                }.getType();
                                JSONObject data = response.getJSONObject(fromAvosPush ? "pushinfo" : "data");
                                JSONObject jTopic = data.getJSONObject("topic");
                                topic = gson.fromJson(jTopic.toString(), type);

                                // When the intent carried no id, the loaded topic's id is kept so
                                // later page loads and favorites target the right topic.
                                if (specialTopicId.equals("-1")) {
                                    specialTopicId = topic.get_id();
                                }
                                int is_page = data.getInt("is_page");
                                isLastPage = is_page == 0 ? true : false;
                                Type spType = new TypeToken<List<SpecialTopicNewBean>>() {
                                }.getType();
                                topicRows = gson.fromJson(data.getJSONArray("rows").toString(), spType);

                                // "rand_history" is optional, and failures in parsing it are
                                // swallowed so the main rows still show.
                                try {
                                    if (data.has("rand_history")) {
                                        parseRandHistory(spType, gson, data);
                                    }
                                } catch (Exception ignored) {
                                }
                                dispatchMessage(NetworkRequest.createMessage(MSG_TOPIC_LOADED));
                            } else {
                                try {
                                    showReloadLayout();
                                    Toast.makeText(SpecialTopicActivity.this, response.optString("msg"), Toast.LENGTH_SHORT).show();
                                } catch (Exception e) {
                                    Toast.makeText(SpecialTopicActivity.this, "获取内容失败", Toast.LENGTH_SHORT).show();
                                }
                            }
                        } catch (JSONException e) {
                            dispatchMessage(NetworkRequest.createMessage(MSG_NETWORK_ERROR));
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        showReloadLayout();
                        super.onError(t);
                        Toast.makeText(SpecialTopicActivity.this, "获取内容失败", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    // 收藏
    private void toggleFavorite() {
        DebugLog.e(TAG, "检测 url", specialTopicId);
        Map<String, String> request = new HashMap<>();
        request.put("token", UserSession.token);
        request.put("sbID", BaseUtils.loadClientId(this));
        request.put("nid", specialTopicId);
        request.put("type", "zhuanti");
        repository.keepUserAdd(request, this).subscribe(new ErrorToastSubscriber<JSONObject>(getApplicationContext()) {
            @Override
            protected void active(JSONObject data) {
                Message msg = new Message();
                msg.obj = data;
                msg.what = MSG_FAVORITE_RESULT;
                dispatchMessage(msg);
            }
        });
    }

    /**
     * Builds the category popup once and reuses it on later taps. It spans the full screen height,
     * and taps on the dimmed area or the close view dismiss it.
     */
    private void showMorePopup() {
        if (morePopup == null) {
            View morePopupView = getLayoutInflater().inflate(R.layout.layout_special_more, null);
            morePopup = new MyPopupWindow(morePopupView, ViewGroup.LayoutParams.MATCH_PARENT, getResources().getDisplayMetrics().heightPixels);
            morePopup.setAnimationStyle(R.style.PopupWindowAnimation);
            morePopup.setFocusable(true);
            morePopup.setOutsideTouchable(true);
            morePopup.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#00000000")));
            morePopupView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    morePopup.dismiss();
                }
            });

            View pop = morePopupView.findViewById(R.id.pop_content);
            // The empty listener makes the content area clickable, so taps on its blank parts are
            // consumed and do not reach the root's dismiss listener.
            pop.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });
            morePopupView.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    morePopup.dismiss();
                }
            });

            GridView gridView = (MyGridView) morePopupView.findViewById(R.id.class_list);
            // Choosing a grid item dismisses the popup and selects the tab at the same position,
            // which goes through onTabSelected and switchTab.
            categoryAdapter.setListener(new ChildCategoryAdapter.OnCategorySelectListener() {
                @Override
                public void onItemSelected(int pos) {
                    morePopup.dismiss();
                    tabLayout.getTabAt(pos).select();
                }
            });
            gridView.setAdapter(categoryAdapter);
            categoryAdapter.notifyDataSetChanged();
        }
        // Anchored below the holder_morepop view so the popup drops from under the header.
        morePopup.showAsDropDown(findViewById(R.id.holder_morepop));
    }

    /**
     * Ignores a reselect of the current id. Resetting page to 1 makes loadTopicPage replace the
     * rows instead of appending.
     */
    private void switchTab(String newTabId) {
        if (!tabId.equals(newTabId)) {
            tabId = newTabId;
            page = 1;
            showProgressBar(true, true, "");
            loadTopicPage(page);
        }
    }


    /**
     * KitKat and later get a translucent status bar. On Lollipop and later that flag is cleared
     * again and replaced by a transparent status bar with fullscreen layout, so the header image
     * draws under it. Any exception is ignored.
     */
    protected void setStatusBarTransparent() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                Window window = getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                ViewGroup mContentView = (ViewGroup) findViewById(Window.ID_ANDROID_CONTENT);
                ViewGroup mChildView = (ViewGroup) mContentView.getChildAt(0);
                ViewCompat.setFitsSystemWindows(mChildView, false);
                mChildView.setClipToPadding(true);
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                getWindow().setStatusBarColor(Color.TRANSPARENT);
            }
        } catch (Exception ignored) {
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backBtn:
                finish();
                break;
            case R.id.menu_favorite:
                // Favorites require a valid login; otherwise a login dialog is shown and no
                // request is sent.
                if (BaseUtils.refreshLoginState(this)) {
                    toggleFavorite();
                } else {
                    LoginConfirmDialog dialog = new LoginConfirmDialog(this, R.style.MediaTodayDialog);
                    dialog.show();
                }
                break;
            case R.id.menu_share:
                try {
                    // The first row's picture is the share thumbnail; if topic is null or
                    // topicRows is empty, the exception is logged and no share board appears.
                    ShareUtils.showLinkShareBoard(this, shareListener, topic.getTitle(), topic.getBrief(),
                            topicRows.get(0).getPic(), topic.getPath());
                } catch (Exception e) {
                    DebugLog.e(TAG, "专题列表 menu_share e", e.getMessage());
                }
                break;
            // Retrying reruns the full loadTopic, not loadTopicPage, so the header and the first
            // page are rebuilt.
            case R.id.reLoadImage:
                try {
                    reloadLayout.setVisibility(View.GONE);
                    LoadingLogoManager.getInstance().show(this);
                    loadTopic();
                } catch (Exception e) {
                    DebugLog.e(TAG, "专题列表 menu_share e", e.getMessage());
                }
                break;
            default:
                break;
        }
    }

    /**
     * Location of the push JSON, read from the intent; loadTopic uses it only when fromAvosPush is
     * true.
     */
    private String pushJsonUrl;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.repository = new NewsRepository();

        // The intent must carry an extras bundle, because every read below goes through getExtras
        // without a null check.
        specialTopicId = getIntent().getExtras().getString("special_topic_id", "-1");
        newsTabName = getIntent().getExtras().getString("news_tab_name", "澳洲");
        title = getIntent().getExtras().getString("title", ""); // 推送标题
        fromAvosPush = getIntent().getExtras().getBoolean("from_avos_push", false);
        pushJsonUrl = getIntent().getExtras().getString("avos_push_json_url");
        pushNotificationId = getIntent().getExtras().getString("push_notification_id", "0");
        DebugLog.d(TAG, "专题 sptopid = " + specialTopicId + ", fromAvosPush = " + fromAvosPush + ", targeturl = " + pushJsonUrl);

        if (fromAvosPush) {
            try {
                UserUtils.sendEvent("打开推送", "新闻推送", title);
            } catch (Exception e) {
                DebugLog.d(TAG, "打开推送统计出错");
            }
        }

        // Marks the notification read unless its id is "0".
        if (!pushNotificationId.equals("0")) {
            markPushRead(pushNotificationId);
        }

        setContentView(R.layout.activity_special_topic_new);
        StatusBarUtils.setDarkIcon(this);
        backButton = (ImageView) findViewById(R.id.backBtn);
        backButton.setOnClickListener(this);
        reloadButton = (ImageView) findViewById(R.id.reLoadImage);
        reloadButton.setOnClickListener(this);
        reloadLayout = findViewById(R.id.layout_reload);
        LoadingLogoManager.getInstance().show(SpecialTopicActivity.this);
        titleView = (TextView) findViewById(R.id.title);

        setStatusBarTransparent();

        favoriteButton = (ImageView) findViewById(R.id.menu_favorite);
        favoriteButton.setOnClickListener(this);
        shareButton = (ImageView) findViewById(R.id.menu_share);
        shareButton.setOnClickListener(this);
        recyclerView = (RecyclerView) findViewById(R.id.pull_refresh_list);
        toolbarLayout = (RelativeLayout) findViewById(R.id.layout_toolbar);
        appBarLayout = (AppBarLayout) findViewById(R.id.app_bar);
        // Registered here and again in onResume, and removed in onPause, so header styling reacts
        // only while the screen is active.
        appBarLayout.addOnOffsetChangedListener(this);
        adsLayout = (RelativeLayout) findViewById(R.id.layout_ads);
        headerImage = (ImageView) findViewById(R.id.header_image);
        titleHead = (TextView) findViewById(R.id.title_head);
        tabLayout = (TabLayout) findViewById(R.id.tab_View);

        categoryAdapter = new ChildCategoryAdapter(this);
        // Tab selection keeps the popup grid's highlight in step with the tabs and loads rows for
        // the child id stored in the tab's tag.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                categoryAdapter.setSelectedPosition(tab.getPosition());
                switchTab((String) tab.getTag());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

        dropdownMoreButton = (ImageView) findViewById(R.id.iv_dropdown_more);
        dropdownMoreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMorePopup();
            }
        });

        // Adapters must exist before loadTopic because its callbacks write to itemAdapter and
        // footAdapter.
        initAdapters();
        loadTopic();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onItemClicked(NewsItem newsItem, int index, Bundle adItem) {
        // Rapid repeat taps are ignored so one tap opens only one article.
        if (!ClickThrottleUtil.isQuickClick()) {
            NewsUtils.openNews(this, newsItem, index, adItem, newsTabName, "");
        }
    }

    /**
     * -1 before the first offset event so one style is always applied, 0 for the collapsed dark
     * style and 1 for the expanded light style; resources are swapped only when the state changes.
     */
    private int headerState = -1;

    /**
     * Fades the toolbar background and switches icon styles as the header collapses; it does
     * nothing while the topic has no header picture. For example, with a total scroll range of
     * 400px and an offset of -300, the ratio is 0.75, the alpha is 191 and the dark style applies;
     * at -100 the ratio is 0.25, the alpha is 63 and the light style applies.
     */
    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        if (topic == null || topic.getPic() == null || topic.getPic().isEmpty()
                || TextUtils.isEmpty(topic.getPic().get(0))) {
            return;
        }
        float showRatio = Math.abs(verticalOffset) / (float) appBarLayout.getTotalScrollRange() * 1;
        // mutate keeps this alpha change from reaching other views that share the same background
        // drawable.
        toolbarLayout.getBackground().mutate().setAlpha((int) (255 * showRatio));

        if (showRatio > 0.5) {
            if (headerState != 0) {
                StatusBarUtils.setDarkIcon(this);
                titleView.setVisibility(View.VISIBLE);
                shareButton.setImageResource(R.drawable.icon_special_share1);
                backButton.setImageResource(R.drawable.back_icon_grey);
                favoriteButton.setImageResource(R.drawable.menu_s_favorite_selector_dark);
                headerState = 0;
            }
        } else {
            if (headerState != 1) {
                StatusBarUtils.clearDarkIcon(this);
                titleView.setVisibility(View.GONE);
                shareButton.setImageResource(R.drawable.icon_special_share);
                backButton.setImageResource(R.drawable.back_icon_white);
                favoriteButton.setImageResource(R.drawable.menu_s_favorite_selector_light);
                headerState = 1;
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Removed while paused so offset events do not restyle the status bar of a screen that is
        // not in front.
        appBarLayout.removeOnOffsetChangedListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        appBarLayout.addOnOffsetChangedListener(this);
    }
}
