/*
 * Shows a paged list of news items with hot comments in a RecyclerView whose DelegateAdapter holds
 * a head adapter followed by the comment adapter. The refresh layout's listener drives loading: a
 * refresh resets page to 1 and calls loadComments, and a load-more calls it with the current page.
 * Each success appends rows and advances page, so page always names the next page to request.
 */
package au.com.valtevio.today.activity.news;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import au.com.valtevio.today.MainActivity;
import au.com.valtevio.today.R;
import au.com.valtevio.today.activity.SwipeActivity;
import au.com.valtevio.today.beans.BaseListData;
import au.com.valtevio.today.beans.comment.HotCommetNews;
import au.com.valtevio.today.repository.CommentRepository;
import au.com.valtevio.today.server.ErrorToastSubscriber;
import au.com.valtevio.today.utils.BaseUtils;
import au.com.valtevio.today.utils.ScrollLoadHelper;
import au.com.valtevio.today.vadapters.news.HotCommentAdapter;
import au.com.valtevio.today.vadapters.news.HotCommentHeadAdapter;
import au.com.valtevio.today.views.SmartListViewHead;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.HashMap;
import java.util.Map;

import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

/**
 * 热门评论新闻列表
 */
public class HotCommentNewsActivity extends SwipeActivity {

    private SmartRefreshLayout refreshLayout;
    private HotCommentAdapter commentAdapter;
    private HotCommentHeadAdapter loadMoreAdapter;
    /**
     * Next page to fetch; a value of 1 means the list is replaced rather than appended to.
     */
    private int page = 1;

    /**
     * Sends the domain id and the current page. On page 1 the old items are cleared, and the head
     * adapter is made visible only if that first page has rows. is_page of 0 passes false to
     * refreshLayout.setEnableLoadMore and any other value passes true. page grows after every
     * success: a refresh followed by one load-more fetches pages 1 and 2 and leaves page at 3.
     */
    private void loadComments() {
        Map<String, String> params = new HashMap<>();
        params.put("domain_id", BaseUtils.getSavedCityId(this) + "");
        params.put("page", page + "");

        CommentRepository lifeRepository = new CommentRepository();
        lifeRepository.getHotDiscuss(params)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ErrorToastSubscriber<BaseListData<HotCommetNews>>(this, getDestroyPresenter()) {
                    @Override
                    protected void active(BaseListData<HotCommetNews> data) {
                        if (page == 1) {
                            commentAdapter.clearItems();
                            if (data.getRows().size() > 0) {
                                loadMoreAdapter.setVisible(true);
                            }
                        }
                        commentAdapter.addItems(data.getRows());
                        commentAdapter.notifyDataSetChanged();
                        if (data.getIs_page() == 0) {
                            refreshLayout.setEnableLoadMore(false);
                        } else {
                            refreshLayout.setEnableLoadMore(true);
                        }
                        page++;
                        refreshLayout.finishRefresh();
                        refreshLayout.finishLoadMore();
                    }
                    @Override
                    public void onError(Throwable e) {
                        refreshLayout.finishRefresh();
                        refreshLayout.finishLoadMore();
                        super.onError(e);
                    }
                });
    }

    private void initView() {
        BaseUtils.initDefaultToolbar(this, R.id.app_toolbar);
        final TextView title = (TextView) this.findViewById(R.id.head_title);
        title.setText("");

        final View iv = this.findViewById(R.id.backBtn);
        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        RecyclerView listView = (RecyclerView) findViewById(R.id.freshlist);
        VirtualLayoutManager layoutManager = new VirtualLayoutManager(this);
        listView.setLayoutManager(layoutManager);
        RecyclerView.RecycledViewPool viewPool = new RecyclerView.RecycledViewPool();
        listView.setRecycledViewPool(viewPool);

        // The head adapter is added before the comment adapter, and both share the
        // VirtualLayoutManager set on the list.
        final DelegateAdapter delegateAdapter = new DelegateAdapter(layoutManager, false);
        listView.setAdapter(delegateAdapter);
        loadMoreAdapter = new HotCommentHeadAdapter(this);
        delegateAdapter.addAdapter(loadMoreAdapter);
        commentAdapter = (new HotCommentAdapter(this));
        commentAdapter.setVisible(true);
        delegateAdapter.addAdapter(commentAdapter);

        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);//刷新组件
        ScrollLoadHelper.attachRecyclerLoadMore(listView, refreshLayout);
        refreshLayout.setPrimaryColorsId(MainActivity.colorPrimary);
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                loadComments();
            }

            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // A refresh restarts at page 1 so that loadComments clears the list before adding
                // rows; load-more keeps the current page.
                page = 1;
                loadComments();
            }
        });
        refreshLayout.setRefreshHeader(new SmartListViewHead(this));
        refreshLayout.setHeaderHeight(80);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hot_comment_news);
        initView();
        // Runs after initView because refreshLayout is first assigned there.
        refreshLayout.autoRefresh();
    }
}
