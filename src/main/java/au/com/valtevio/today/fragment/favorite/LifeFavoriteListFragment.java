/*
 * Shows the user's saved life-section posts in a paged, pull-to-refresh list and opens a post's
 * detail on tap. loadData gets the page number from buildPageParam and asks UserRepository2 for
 * one page of the chosen category. It appends the rows to keepItems and hands a Message to
 * handleResult, which refreshes the adapter and restores the scroll position saved by the refresh
 * listeners. The first load uses category "2". LoginEvent codes 2183 and 2185 clear the list and
 * reload category "2" or the event's value. Because the instance is retained, cateId outlives view
 * rebuilds, and each rebuilt view loads page 1 of it again.
 */
package au.com.valtevio.today.fragment.favorite;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import au.com.valtevio.today.AppSettings;
import au.com.valtevio.today.MainActivity;
import au.com.valtevio.today.R;
import au.com.valtevio.today.UserSession;
import au.com.valtevio.today.adapters.favorite.LifeFavoriteAdapter;
import au.com.valtevio.today.beans.BaseListData;
import au.com.valtevio.today.beans.life.LifeKeepBean;
import au.com.valtevio.today.beans.news.NewsKeepBean;
import au.com.valtevio.today.repository.UserRepository2;
import au.com.valtevio.today.server.ErrorToastSubscriber;
import au.com.valtevio.today.system.util.network.NetworkRequest;
import au.com.valtevio.today.utils.BaseUtils;
import au.com.valtevio.today.utils.HttpDataUtils;
import au.com.valtevio.today.utils.LifeTidUtils;
import au.com.valtevio.today.utils.LifeUtils;
import au.com.valtevio.today.utils.LoadingLogoManager;
import au.com.valtevio.today.utils.DebugLog;
import au.com.valtevio.today.utils.ScrollLoadHelper;
import au.com.valtevio.today.utils.UserUtils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import au.com.valtevio.today.event.LoginEvent;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 生活信息收藏列表。
 */
public class LifeFavoriteListFragment extends Fragment {
    private static final String TAG = "LifeFavoriteFragment";

    private static boolean isNewsSource = false;
    private LifeFavoriteListFragment selfRef = null;
    private static final int MSG_LOAD_SUCCESS = 41;
    private static final int MSG_REFRESH = 48;

    /**
     * Category reused by refresh and load-more. Every loadData call and every code 2185 event
     * overwrites it.
     */
    String cateId = "2";

    /**
     * isNews is stored in a static field, so the most recent call decides it for every instance.
     */
    public static LifeFavoriteListFragment newInstance(String title, boolean isNews) {
        isNewsSource = isNews;
        LifeFavoriteListFragment fragment = new LifeFavoriteListFragment();
        Bundle args = new Bundle();
        args.putString("title", title);
        fragment.setArguments(args);
        return fragment;
    }

    private ListView listView;
    private LifeFavoriteAdapter adapter;
    private TextView emptyView;
    /**
     * Position of the first visible row and its pixel offset, saved just before each load and
     * restored in handleResult so that adding rows does not make the list jump.
     */
    private int scrollPosition = 0;
    private int scrollOffset = 0;
    private boolean isRefreshing = false;
    private String sourceType = "bread";
    private SmartRefreshLayout refreshLayout;
    private String lastChanged = "0";
    private String lastId = "0";
    /**
     * Last page number requested. buildPageParam advances it, a failed load-more gives it back,
     * and it is reset to 1 when the list is empty or a page-1 result arrives.
     */
    private int page = 1;
    private boolean isFirstPage = true;

    private List<LifeKeepBean> keepItems = new ArrayList<>();

    /**
     * Records cateId first so that later refreshes and load-mores reuse this category.
     */
    private void loadData(String cateId) {
        this.cateId = cateId;
        String page = buildPageParam(listView, keepItems);
        Map<String ,String > params = new HashMap();
        params.put("domain_id", "" + AppSettings.currentThemeId);
        params.put("page", page);
        params.put("cateid", cateId);
        Map<String, String> header = new HashMap<>();
        header.put("sbID", BaseUtils.loadClientId(getActivity()));
        header.put("version", "202211263");
        header.put("sbtype", "2");
        header.put("token", UserSession.token);


        new UserRepository2().favsRows(params)
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new ErrorToastSubscriber<BaseListData<LifeKeepBean>>(getContext()) {
            @Override
            protected void active(BaseListData<LifeKeepBean> lifeKeepBeanBaseListData) {

                // After a page-1 request, which buildPageParam marks through isFirstPage, the
                // counter is reset so the next load-more asks for page 2, and the old rows go.
                if (isFirstPage) {
                    LifeFavoriteListFragment.this.page = 1;
                    keepItems.clear();
                }
                if (lifeKeepBeanBaseListData.getIspage() == 0) {
                    refreshLayout.setEnableLoadMore(false);

                } else {
                    refreshLayout.setEnableLoadMore(true);
                }

                if (lifeKeepBeanBaseListData.getRows() != null) {

                    // Rows are appended. handleResult, which runs also when there are no rows,
                    // then replaces the list with the result of HttpDataUtils.removeDuplicateRows.
                    keepItems.addAll(lifeKeepBeanBaseListData.getRows());
                }
                Message msg = NetworkRequest.createMessage(MSG_LOAD_SUCCESS);
                handleResult(msg);

            }

            @Override
            public void onError(Throwable e) {
                // Any code other than MSG_LOAD_SUCCESS leaves the list untouched in handleResult
                // but still runs its closing calls; a failed load-more also gives back the page
                // number buildPageParam advanced.
                if (!isFirstPage && LifeFavoriteListFragment.this.page > 1) LifeFavoriteListFragment.this.page--;
                Message msg = NetworkRequest.createMessage(387);

                handleResult(msg);
            }
        });


    }

    /**
     * Chooses the page to send. With an empty list it sends "1" and leaves isFirstPage unchanged.
     * Otherwise, if refreshLayout.isRefreshing() is true, it marks a first-page load, resets lastChanged and
     * lastId to "0" and sends "1"; if not, it increments page and sends the new value. Example:
     * page 2 with 40 items and isRefreshing() false gives page 3 and sends "3".
     */
    private <T> String buildPageParam(ListView listview, List<T> items) {

        if (items.size() <= 0) {
            page = 1;
            return 1 + "";
        }

        String sentPage = "1";
        if (refreshLayout.isRefreshing()) {
            isFirstPage = true;
            lastChanged = "0";
            lastId = "0";
        } else {
            isFirstPage = false;
            T t = items.get(items.size() - 1);

            // lastChanged and lastId are updated only when the last item is a NewsKeepBean.
            if (t instanceof NewsKeepBean) {

                NewsKeepBean newsBeans = (NewsKeepBean) t;

                lastChanged = newsBeans.get_iChanged();
                lastId = newsBeans.get_iid();
            }
            page += 1;
            sentPage = page + "";
        }
        return sentPage;
    }

    // 当列表刷新后，更新UI。
    public void handleResult(Message msg) {

        if (msg.what == MSG_LOAD_SUCCESS) {
            // keepItems is reassigned here, so the adapter receives the new list through
            // replaceItems instead of keeping the list it was built with.
            keepItems = HttpDataUtils.removeDuplicateRows(keepItems);
            if (!keepItems.isEmpty()) {
                listView.setSelectionFromTop(scrollPosition, scrollOffset);
                emptyView.setVisibility(View.GONE);
                listView.setVisibility(View.VISIBLE);
            } else {
                emptyView.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
            }
            adapter.replaceItems(keepItems);
            adapter.notifyDataSetChanged();
        }

        // These calls run for every message code, success or error, and the loading logo is hidden
        // after every request that reaches here.
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
        LoadingLogoManager.getInstance().hide();
    }



    public void onListItemClick(ListView listView, View v, int position, long id) {
        // Ignores taps whose position is past the loaded items.
        if (keepItems == null || position >= keepItems.size()) {
            return;
        }

        LifeKeepBean keep = keepItems.get(position);
        TextView textView = (TextView) v.findViewById(R.id.title);
        TextView time = (TextView) v.findViewById(R.id.date);
        TextView source = (TextView) v.findViewById(R.id.source);


        // Greys the tapped row's title, date and source text directly on its views.
        source.setTextColor(Color.GRAY);
        textView.setTextColor(Color.GRAY);
        time.setTextColor(Color.GRAY);

        String itemId = keep.get_id();
        keep.getTitle();
        keep.getChanged();
        String sourceName = keep.getSource_name();

        // getClassify() must hold an integer string. A NumberFormatException here is not caught,
        // unlike the statistics call below.
        LifeUtils.startLifeDetail(getActivity(), itemId, Integer.parseInt(keep.getClassify()), sourceName, LifeTidUtils.getCategoryKey(Integer.parseInt(keep.getClassify())),"0");
        try {
            // 统计点赞
            UserUtils.sendEvent("我的收藏", keep.getTitle(), keep.get_id());
        } catch (Exception e) {
            DebugLog.logMessage(TAG, "内容页广告点赞统计出错");
        }


    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Retained so that keepItems, page and cateId survive configuration changes.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_favorite_news, container, false);
        view.findViewById(R.id.app_toolbar).setVisibility(View.GONE);

        emptyView = (TextView) view.findViewById(R.id.tv_nodata);
        emptyView.setText("你还没有收藏生活信息");
        listView = (ListView) view.findViewById(R.id.pull_refresh_list);
        // The adapter starts on the current keepItems list, and handleResult later hands it
        // replacements.
        adapter = new LifeFavoriteAdapter(getActivity(), keepItems);
        listView.setAdapter(adapter);

        refreshLayout = (SmartRefreshLayout) view.findViewById(R.id.refreshLayout);
        ScrollLoadHelper.attachListLoadMore(listView, refreshLayout);

        refreshLayout.setPrimaryColorsId(MainActivity.colorPrimary);
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Saves the first visible row and the offset of its top from the list padding for
                // setSelectionFromTop in handleResult. For example, a top of 40 with padding 10
                // gives 30, and an empty list gives 0.
                scrollPosition = listView.getFirstVisiblePosition();
                View view = listView.getChildAt(0);
                scrollOffset = (view == null ? 0 : (view.getTop() - listView.getPaddingTop()));
                refreshLayout.setEnableLoadMore(false);
                // Reloads the current cateId. buildPageParam decides whether this request is page
                // 1.
                loadData(cateId);
            }

            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                scrollPosition = listView.getFirstVisiblePosition();
                View view = listView.getChildAt(0);
                scrollOffset = (view == null ? 0 : (view.getTop() - listView.getPaddingTop()));
                loadData(cateId);
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onListItemClick(listView, view, position, id);

            }
        });
        // Paired with the EventBus call in onDestroyView, which brackets the view's lifetime.
        EventBus.getDefault().register(this);

         return view;
    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);



    }
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Loads page 1 of cateId: "2" at first, and after a rebuild of the retained fragment's
        // view the category chosen before, in place of the rows it kept.
        keepItems.clear();
        loadData(cateId);
    }
    @Override
    public void onResume() {
        super.onResume();
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LoginEvent event) {
        // Code 2183 reloads the default category. Clearing the list first makes buildPageParam
        // send page 1.
        if (event.getCode() == 2183) {
            keepItems.clear();
            loadData("2");
        }
        // Code 2185 carries a category id as text, such as the tid chosen in
        // FavoritePagerFragment's sort popup.
        if (event.getCode() == 2185) {
            keepItems.clear();
            cateId = event.getId();
            loadData(event.getId());
        }
    }



}
