/*
 * Shows a takeaway store's dish list as one page of the host TakeawayStoreDetailActivity's pager,
 * and loads more dishes page by page as the user scrolls. The list lives inside the activity's
 * ScrollView, so touches on that ScrollView are watched here. Lifting a finger starts a short
 * polling task that waits until the scroll reaches the bottom, then calls loadData. loadData reads
 * the store id and sort order from the activity and requests a page through LifeRepository. The
 * reply goes through onLoadResult, which appends rows to menuList and updates the adapter, the
 * footer and the empty-state text.
 */
package au.com.valtevio.today.fragment.life;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import au.com.valtevio.today.R;
import au.com.valtevio.today.UserSession;
import au.com.valtevio.today.activity.life.TakeawayBaseActivity;
import au.com.valtevio.today.activity.life.TakeawayDetailActivity;
import au.com.valtevio.today.activity.life.TakeawayStoreDetailActivity;
import au.com.valtevio.today.adapters.life.TakeawayMenuAdapter;
import au.com.valtevio.today.beans.life.TakeAwayData;
import au.com.valtevio.today.beans.life.TakeawayMenuBean;
import au.com.valtevio.today.repository.LifeRepository;
import au.com.valtevio.today.server.ErrorToastSubscriber;
import au.com.valtevio.today.system.util.network.NetworkRequest;
import au.com.valtevio.today.utils.BaseUtils;
import au.com.valtevio.today.utils.DebugLog;
import au.com.valtevio.today.utils.UserUtils;

import com.google.gson.Gson;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class TakeawayMenuFragment extends Fragment implements View.OnTouchListener {
    private static final String TAG = "TakeawayMenuFragment";
    private static final int MSG_LOAD_OK = 256;
    private static final int MSG_LOAD_ERROR = 512;
    private ListView listView;
    private ScrollView scrollView;
    private TakeawayMenuAdapter adapter;
    private View footerView;
    private TextView loadResultText;
    private ProgressBar loadMoreProgress;
    /**
     * Set while a page request is out; the polling task requests no more until its result comes
     * back, nor once isLastPage is set.
     */
    private boolean loading;
    private TextView noDataText;
    public int sortType = 0;
    private Gson gson = new Gson();
    private String storeId = "0";
    private String storeUid = "0";
    private int touchY = 0;
    /**
     * This is the page number last requested; nextPage advances it only when rows are already
     * loaded, and a failed request gives it back.
     */
    private int page = 1;
    private boolean hasMore = true;
    private int unusedCountA = 0;
    private int unusedCountB = 0;
    private boolean isLastPage = false;

    private List<TakeawayMenuBean> menuList = new ArrayList<>();

    /**
     * The ScrollView comes from the activity's layout, not the fragment's own view, so the
     * activity's scroller drives paging here. The footer is added before any adapter is set, and
     * it stays hidden until a load starts.
     */
    private void initViews(View rootView) {
        scrollView = (ScrollView) getActivity().findViewById(R.id.scrollView);
        scrollView.setOnTouchListener(this);
        listView = (ListView) rootView.findViewById(R.id.listview);
        // 创建列表底部加载进度条
        footerView = getActivity().getLayoutInflater().inflate(
                R.layout.listview_footer, null);
        loadResultText = (TextView) footerView
                .findViewById(R.id.tv_load_result);
        loadMoreProgress = (ProgressBar) footerView.findViewById(R.id.pb_load_more);
        listView.addFooterView(footerView);
        footerView.setVisibility(View.GONE);
        noDataText = (TextView) rootView.findViewById(R.id.tv_nodata);
        noDataText.setText("店铺还未上架菜品");
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    JSONObject eventInfo = new JSONObject();
                    TakeawayStoreDetailActivity takeAway = (TakeawayStoreDetailActivity) getActivity();
                    eventInfo.put("店铺名", TakeawayBaseActivity.storeDetail.getTitle());
                    eventInfo.put("板块", "生活");
                    eventInfo.put("分类", "外卖服务");
                    // The click position indexes menuList directly; the footer is the only extra
                    // row and sits after every dish.
                    eventInfo.put("菜名", menuList.get(position).getTitle());
                    UserUtils.trackEvent(getActivity(), "菜品详情", eventInfo);
                } catch (Exception e) {
                    DebugLog.logWarning(TAG, "recordEvent e", e.getMessage());
                }
                Intent intent = new Intent(getActivity(), TakeawayDetailActivity.class);
                // The detail screen gets the whole list plus the tapped index, so it can move
                // between dishes. The result returns to the activity because
                // startActivityForResult is called on it.
                intent.putExtra("list", (Serializable) menuList);
                intent.putExtra("pos", position);
                getActivity().startActivityForResult(intent, 291);
            }
        });
    }

    //添加新页数据
    private <T> String nextPage(List<T> list) {
        // With rows present, page goes up and the new value is returned; an empty list always
        // restarts at "1". For example, with 10 rows and page 2 this returns "3".
        if (list.size() > 0) {
            T t = list.get(list.size() - 1);
            page++;
            return page + "";
        } else {
            return 1 + "";
        }
    }

    public List<TakeawayMenuBean> getMenuList() {
        return menuList;
    }

    /**
     * Only MSG_LOAD_OK changes the rows; an error message only hides the loading footer.
     */
    public void onLoadResult(Message msg) {
        loading = false;
        if (msg.what == MSG_LOAD_OK) {
            ArrayList list = (ArrayList) msg.obj;
            if (!list.isEmpty()) {
                menuList.addAll(list);
                // The first non-empty page creates the adapter and scrolls to the top. Later pages
                // hand the grown list to the existing adapter.
                if (adapter == null) {
                    adapter = new TakeawayMenuAdapter(getActivity(), menuList);
                    listView.setAdapter(adapter);
                    scrollView.smoothScrollTo(0, 0);
                } else {
                    adapter.setMenus(menuList);
                }
                // A page with fewer than 25 rows hides the loading footer.
                if (list.size() < 25) {
                    footerView.setVisibility(View.GONE);
                }
                listView.setVisibility(View.VISIBLE);
            } else {
                // An empty reply shows the no-data text only when nothing was loaded before.
                // Otherwise the rows already shown stay visible.
                if (menuList.isEmpty()) {
                    noDataText.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.GONE);
                } else {
                    listView.setVisibility(View.VISIBLE);
                    footerView.setVisibility(View.GONE);
                }
            }
        }
        footerView.setVisibility(View.GONE);
        // The ListView sits inside a ScrollView, so its height is set from its rows; otherwise
        // the outer scroller would not scroll past it.
        BaseUtils.fitListViewHeight(listView);
    }

    /**
     * A missing store id stops the load before any request is sent. A page key of "1" with an
     * adapter in place means a fresh start, so shown rows are cleared first.
     */
    public void loadData() {
        final String uniquekey = nextPage(menuList);
        String id = ((TakeawayStoreDetailActivity) getActivity()).storeId;
        sortType = ((TakeawayStoreDetailActivity) getActivity()).sortType;
        if (BaseUtils.isEmptyOrNull(id)) {
            return;
        }
        if (adapter != null && uniquekey.equals("1") && menuList != null) {
            footerView.setVisibility(View.GONE);
            menuList.clear();
            adapter.setMenus(menuList);
        }
        noDataText.setVisibility(View.GONE);
        loading = true;
        Map<String, String> data = new HashMap<>();
        data.put("id", id);
        data.put("token", UserSession.token);
        data.put("sbID", BaseUtils.loadClientId(getActivity()));
        data.put("sort", sortType + "");
        data.put("page", uniquekey);
        data.put("version", "202211263");
        new LifeRepository().fetchTakeawayDetail(data)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ErrorToastSubscriber<TakeAwayData>(getContext()) {
                    @Override
                    protected void active(TakeAwayData data) {
                        if (uniquekey.equals("1")) {
                            page = 1;
                            menuList.clear();
                        }
                        // The server's ispage value of 1 means more pages follow. Any other value
                        // marks this as the last page.
                        isLastPage = data.getIspage() == 1 ? false : true;
                        List<TakeawayMenuBean> list = data.getRows();
                        Message msg = NetworkRequest.createMessage(MSG_LOAD_OK);
                        msg.obj = data.getRows();
                        TakeawayStoreDetailActivity act = (TakeawayStoreDetailActivity) getActivity();
                        // When store details are known, every row gets a quantity of 0 and the
                        // store's delivery fee before it is shown.
                        if (TakeawayBaseActivity.storeDetail != null) {
                            TakeawayStoreDetailActivity takeAway = (TakeawayStoreDetailActivity) getActivity();
                            String send_fee = TakeawayBaseActivity.storeDetail.getSend_fee();
                            for (int i = 0; i < list.size(); i++) {
                                list.get(i).setNum(0);
                                list.get(i).setSend_fee(send_fee);
                            }
                        }
                        onLoadResult(msg);
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (page > 1) {
                            page--;
                        }
                        Message imgMsg = NetworkRequest.createMessage(MSG_LOAD_ERROR);
                        onLoadResult(imgMsg);
                        super.onError(e);
                    }
                });
    }

    /**
     * Swaps the given list into the adapter; it does nothing before the first page has created
     * one.
     */
    public void refreshAdapter(List<TakeawayMenuBean> menuList) {
        if (adapter != null) {
            adapter.setMenus(menuList);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_takeaway_menu, null);
        initViews(view);
        // The first load starts as the view is built. The view is then added to the activity's
        // pager at index 0.
        loadData();
        ((TakeawayStoreDetailActivity) getActivity()).viewPager.addPage(view, 0);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Each event is forwarded to the activity first. Returning false lets the ScrollView still
     * handle it. ACTION_UP starts the 5 ms bottom check.
     */
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        ((TakeawayStoreDetailActivity) getActivity()).onTouch(view, motionEvent);
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:

                break;
            case MotionEvent.ACTION_UP:
                Handler h = new Handler();
                h.postDelayed(scrollCheckTask, 5);

                break;
            case MotionEvent.ACTION_MOVE:
                touchY = (int) motionEvent.getRawY();
                break;
        }
        return false;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    // Polls until the scroll view reaches the bottom, then loads the next page
    Runnable scrollCheckTask = new Runnable() {
        @Override
        public void run() {
            Handler h = new Handler();
            if (scrollView.getHeight() + scrollView.getScrollY() < scrollView.getChildAt(0).getMeasuredHeight()) {
                h.postDelayed(scrollCheckTask, 5);
            } else {
                if (!isLastPage && !loading) {
                    footerView.setVisibility(View.VISIBLE);
                    loadData();
                }
                h.removeCallbacks(scrollCheckTask);
            }
        }
    };
}
