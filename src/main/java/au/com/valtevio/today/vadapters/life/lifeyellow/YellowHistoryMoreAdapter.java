/*
 * Shows the user's saved items as one vlayout cell: a nested RecyclerView driven by a KeepAdapter,
 * plus a "more" view. Both this class and KeepAdapter read the same keepItems list, so appending
 * to it is what makes new rows appear. Tapping the more view calls loadMore, which asks the
 * repository for the page after page with cateid "2". When the result arrives, loadMore hides
 * the more view, resets loadStatus to 0, appends the returned rows and refreshes the inner
 * adapter. Callers set loadStatus to decide whether the more view is shown at the next bind.
 */
package au.com.valtevio.today.vadapters.life.lifeyellow;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import au.com.valtevio.today.AppSettings;
import au.com.valtevio.today.R;
import au.com.valtevio.today.UserSession;
import au.com.valtevio.today.adapters.HotSearchAdapter;
import au.com.valtevio.today.adapters.KeepAdapter;
import au.com.valtevio.today.beans.BaseListData;
import au.com.valtevio.today.beans.life.LifeKeepBean;
import au.com.valtevio.today.repository.UserRepository2;
import au.com.valtevio.today.server.ErrorToastSubscriber;
import au.com.valtevio.today.utils.BaseUtils;
import au.com.valtevio.today.utils.DebugLog;
import au.com.valtevio.today.utils.LifeTidUtils;
import au.com.valtevio.today.utils.LifeUtils;
import au.com.valtevio.today.utils.UserUtils;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.layout.SingleLayoutHelper;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class YellowHistoryMoreAdapter extends DelegateAdapter.Adapter<RecyclerView.ViewHolder> {


    /**
     * Used only as the tag when reporting an event upload fails.
     */
    final String logTag = "HomeYellowHistoryMoreAdapter";

    private Activity activity;
    private KeepAdapter listAdapter;

    /**
     * The constructor replaces this empty default with the caller's list, and KeepAdapter is built
     * over that same list. Item clicks use the inner position as an index into it.
     */
    public List<LifeKeepBean> keepItems = new ArrayList<>();
    /**
     * 0 hides the more view at the next bind and any other value shows it. Every successful load
     * sets it back to 0.
     */
    public int loadStatus =0;
    /**
     * Last page number loaded. It starts at 1, each request asks for the page after it and a
     * successful response advances it, so the first tap asks for page 2.
     */
    int page = 1;


    @Override
    public LayoutHelper onCreateLayoutHelper() {
        // A single full-width cell, which matches getItemCount always returning 1.
        SingleLayoutHelper layoutHelper = new SingleLayoutHelper();
        return layoutHelper;
    }

    public YellowHistoryMoreAdapter(Activity activity, List<LifeKeepBean> keepItems){

        this.activity =  activity;
        this.keepItems = keepItems;
        // Created once and reused on every bind, so the inner list keeps its adapter and data
        // across rebinds.
        this.listAdapter = new KeepAdapter(activity, keepItems);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {

        final MoreViewHolder viewHolder = (MoreViewHolder ) holder;


        // A one-column staggered grid lays the items out as a plain vertical list. With nested
        // scrolling off, the inner list moves with the outer page instead of scrolling on its own.
        viewHolder.recyclerView.setLayoutManager(new StaggeredGridLayoutManager(1,
                StaggeredGridLayoutManager.VERTICAL));
        viewHolder.recyclerView.setNestedScrollingEnabled(false);
        viewHolder.recyclerView.setAdapter(listAdapter);


        // Visibility is worked out only here, so a new loadStatus takes effect only when this cell
        // is bound again.
        if(loadStatus == 0){
            // 查看更多
            viewHolder.moreView.setVisibility(View.GONE);
        }else{
            viewHolder.moreView.setVisibility(View.VISIBLE);
        }
        viewHolder.moreView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // loadMore sends the page after the last loaded one; e.g. page 1 sends "2" and
                // page becomes 2 only when that response succeeds.
                loadMore("2",v);

            }
        });

        // Set again on every bind, replacing the previous listener on the shared inner adapter.
        listAdapter.setClickListener(new HotSearchAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {

                LifeKeepBean item = keepItems.get(position);

                String id =  item.get_id();
                String title = item.getTitle();
                String picture_url = item.getChanged();

                // classify is parsed as an int twice. A non-numeric value throws here, before
                // navigation and before the event is sent.
                LifeUtils.startLifeDetail(activity, item.get_id(),
                        Integer.parseInt(item.getClassify()), item.getSource_name(),
                        LifeTidUtils.getCategoryKey(  Integer.parseInt(item.getClassify())) , "0"
                );


                // The event upload is guarded, so its failure is only logged and does not undo the
                // navigation already started.
                try {
                    UserUtils.sendEvent("我的收藏", item.getTitle(), item.get_id());
                } catch (Exception e) {
                    DebugLog.logMessage(logTag, "内容页广告点赞统计出错");
                }


            }
        });


    }

    /**
     * cateid and the current page go into the request parameters. The view passed in is the more
     * view, and it is hidden when a response succeeds.
     */
    private void loadMore(final String cateid, final View view){

        Map<String, String> parameters = new HashMap<>();

        // Values are sent as strings. domain_id comes from the current theme id and page is the
        // one after the last loaded page.
        final int nextPage = page + 1;
        parameters.put("domain_id", AppSettings.currentThemeId +"");
        parameters.put("page", nextPage+"");
        parameters.put("cateid", cateid);


        Map<String, String> header = new HashMap<>();


        header.put("sbID", BaseUtils.loadClientId(activity));
        header.put("version",  "202211263");
        header.put("sbtype", "2");
        header.put("token", UserSession.token);

        new StringBuilder().append(AppSettings.currentThemeId).append(" ").append(BaseUtils.loadClientId(activity)).append(" ")
                .append("202211263").append(" 2 ").append(UserSession.token);


        UserRepository2 repository2 = new UserRepository2();
        // Results are delivered on the main thread, so the callback can touch views and the
        // adapter directly. Failures go to ErrorToastSubscriber and leave the list and loadStatus
        // untouched.
        repository2.favsRows(parameters).observeOn(AndroidSchedulers.mainThread()).subscribe(new ErrorToastSubscriber<BaseListData<LifeKeepBean>>(activity) {
            @Override
            protected void active(BaseListData<LifeKeepBean> bannerBaseBeans) {


                // Runs on every successful response, even when rows is null or empty. Once hidden,
                // the more view returns only when loadStatus is set non-zero and the cell is bound
                // again.
                view.setVisibility(View.GONE);
                loadStatus = 0;
                page = nextPage;

                // Null rows leave the list as it was. Otherwise rows are appended at the end
                // without checking for duplicates, and the whole inner list is refreshed.
                if(bannerBaseBeans.getRows() != null){

                    keepItems.addAll(bannerBaseBeans.getRows());
                    listAdapter.notifyDataSetChanged();

                }


            }
        });

    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // Inflated through the application context rather than the activity.
        LayoutInflater inflater = LayoutInflater.from(activity.getApplicationContext());

        View view = inflater.inflate(R.layout.collect_more, parent,false);

        MoreViewHolder viewHolder = new MoreViewHolder(view);
        return viewHolder;
    }

    @Override
    public int getItemCount() {

        return  1;
    }

    /**
     * Holds the inner list and the more view found in collect_more.
     */
    class MoreViewHolder extends RecyclerView.ViewHolder {

        RecyclerView recyclerView;
        View moreView;


        public MoreViewHolder(View itemView) {
            super(itemView);
            recyclerView = (RecyclerView) itemView.findViewById(R.id.id_recyclerview);
            moreView = itemView.findViewById(R.id.more);
        }
    }

}
