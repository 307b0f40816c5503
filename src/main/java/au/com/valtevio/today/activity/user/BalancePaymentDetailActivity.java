/*
 * Shows a paged list of balance income and expense entries fetched through UserRepository2, with
 * pull-to-refresh, load-more and the first load all going through loadPage. loadPage first asks
 * nextPageParam for the page number, which also sets isRefresh and advances pageNo. The response
 * handler clears beans only for a refresh and hands the rows to onDataLoaded wrapped in a Message.
 * onDataLoaded appends the rows to the shared beans list, creates the adapter once and afterwards
 * only passes the list to it. onCreate must call initView before loadPage, because both loadPage
 * and nextPageParam read listView and refreshLayout.
 */
package au.com.valtevio.today.activity.user;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import au.com.valtevio.today.MainActivity;
import au.com.valtevio.today.R;
import au.com.valtevio.today.UserSession;
import au.com.valtevio.today.activity.SwipeActivity;
import au.com.valtevio.today.adapters.user.BalancePaymentAdapter;
import au.com.valtevio.today.beans.BaseListData;
import au.com.valtevio.today.beans.user.BalancePaymentBean;
import au.com.valtevio.today.repository.UserRepository2;
import au.com.valtevio.today.server.ErrorToastSubscriber;
import au.com.valtevio.today.system.util.network.NetworkRequest;
import au.com.valtevio.today.utils.BaseUtils;
import au.com.valtevio.today.utils.DebugLog;
import au.com.valtevio.today.utils.ScrollLoadHelper;
import au.com.valtevio.today.views.SmartListViewHead;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

public class BalancePaymentDetailActivity extends SwipeActivity {
	/**
	 * Shared list backing the adapter; rows build up across pages and are cleared only when a
	 * refresh response arrives.
	 */
	private List<BalancePaymentBean> beans = new ArrayList<BalancePaymentBean>();
	private BalancePaymentAdapter adapter;
	/**
	 * onDataLoaded merges rows only when message.what equals this value; any other message skips
	 * straight to the refreshLayout calls at its end.
	 */
	private final static int MSG_LIST_LOADED = 0x100;
	private ListView listView;
	private String extraParam = "";
	/**
	 * Last page number requested. nextPageParam pre-increments it for load-more, and a refresh
	 * response resets it to 1; after page 1 loads, a load-more requests "2" and leaves pageNo at
	 * 2.
	 */
	private int pageNo = 1;
	private String TAG = "BalancePaymentDetailActivity";
	/**
	 * Set by nextPageParam before each request and read by the response handler to decide whether
	 * to clear beans; it starts true so the first load behaves as a refresh.
	 */
	private boolean isRefresh = true;
	private SmartRefreshLayout refreshLayout;

	private void loadPage() {
		try {
			// Must run before the request is built, because it sets isRefresh and pageNo, which
			// the response handler reads.
			String page = nextPageParam(listView, beans);
			Map<String, String> params = new HashMap<>();
			params.put("sbID", BaseUtils.loadClientId(this));
			params.put("version", "202211263");
			params.put("token", UserSession.token);
			params.put("page", page);
			UserRepository2 repository = new UserRepository2();
			// Results are observed on the main thread, so the handler can touch views and the
			// beans list directly.
			repository
					.myInoutItem(params)
					.observeOn(AndroidSchedulers.mainThread())
					.subscribe(new ErrorToastSubscriber<BaseListData<BalancePaymentBean>>(this, getDestroyPresenter()) {

						@Override
						protected void active(BaseListData<BalancePaymentBean> data) {
							// A getIspage() value of 1 selects the true branch; any other value,
							// including 0, selects false.
							if (data.getIspage() == 1) {
								refreshLayout.setEnableLoadMore(true);
							} else {
								refreshLayout.setEnableLoadMore(false);
							}
							// Old rows are cleared here, when the response arrives, not when the
							// refresh starts, so they stay on screen until the new page replaces
							// them.
							if (isRefresh) {
								pageNo = 1;
								beans.clear();
							}
							Message message = new Message();
							message.what = MSG_LIST_LOADED;
							message.obj = data.getRows();
							onDataLoaded(message);
						}

						@Override
						public void onError(Throwable e) {
							// onDataLoaded is still called on failure so that the refreshLayout
							// calls at its end run for errors as well.
							if (!isRefresh) {
								pageNo--;
							}
							Message message = NetworkRequest.createMessage(387);
							onDataLoaded(message);
							super.onError(e);
						}
					});

		} catch (Exception e) {
			// Failures while building the request take the same path as network errors.
			onDataLoaded(NetworkRequest.createMessage(387));
			DebugLog.logWarning(TAG, "收藏列表请求失败 e", e.getMessage());
		}
	}

	/**
	 * 计算请求的页码：列表为空或刷新时为第一页，加载更多时为下一页
	 */
	private <T> String nextPageParam(ListView listview, List<T> datas) {
		String page = null;
		// With an empty list, page 1 is always requested, and neither isRefresh nor pageNo is
		// touched.
		if (datas.size() > 0) {
			// When rows already exist, the result of refreshLayout.isRefreshing() chooses between a fresh
			// first page and the next page.
			if (refreshLayout.isRefreshing()) {
				isRefresh = true;
				page = "1";
			} else {
				isRefresh = false;
				T t = datas.get(datas.size() - 1);
				// Pre-increment: with pageNo at 3 this returns "4" and stores 4.
				page = "" + (++pageNo);
			}
		} else {
			page = "1";
		}
		return page;

	}

	private void initView() {
		getWindow().setBackgroundDrawableResource(R.color.transparent);
		BaseUtils.initGrayToolbar(this, R.id.app_toolbar);
		TextView mTitleText = (TextView) findViewById(R.id.head_title);
		mTitleText.setText("收支明细");
		findViewById(R.id.tv_hint).setVisibility(View.INVISIBLE);
		findViewById(R.id.backBtn).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		listView = (ListView) findViewById(R.id.pull_listview);
		refreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
		ScrollLoadHelper.attachListLoadMore(listView, refreshLayout);
		refreshLayout.setPrimaryColorsId(MainActivity.colorPrimary);
		// Refresh and load-more share loadPage; nextPageParam tells the two apart by the state of
		// refreshLayout.
		refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {

			@Override
			public void onRefresh(RefreshLayout layout) {
				loadPage();
			}

			@Override
			public void onLoadMore(RefreshLayout layout) {
				loadPage();
			}
		});
		refreshLayout.setRefreshHeader(new SmartListViewHead(this));
		refreshLayout.setHeaderHeight(80.0F);
	}

	public void onDataLoaded(Message message) {
		if (message.what == MSG_LIST_LOADED) {
			if (message.obj != null) {
				// message.obj is data.getRows() from the success handler; a null row list adds
				// nothing but still updates the adapter.
				List<BalancePaymentBean> rows = (List<BalancePaymentBean>) message.obj;
				beans.addAll(rows);
			}
			// The adapter is created on the first loaded result. Later results pass the same beans
			// reference through setBeans instead of creating a new adapter.
			if (adapter == null) {
				adapter = new BalancePaymentAdapter(this, beans);
				listView.setAdapter(adapter);
			} else {
				adapter.setBeans(beans);
			}
		}
		refreshLayout.finishRefresh();
		refreshLayout.finishLoadMore();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_list);
		initView();
		// Initial load; beans is empty, so page 1 is requested.
		loadPage();
	}

}
