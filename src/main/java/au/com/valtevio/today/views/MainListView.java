/*
 * Home-feed section with a header, a RecyclerView of either news or life items, a footer and a
 * "more" button. setType must be called first: it creates the matching adapter and its click
 * handling, and setRowsBeanInterfaceList needs the news adapter while setIdInterfacesList needs
 * the life adapter, either of which is null otherwise. Both list setters copy the data into the
 * view's own lists, update the adapter and show the section only when there are items. The context
 * must be an Activity.
 */
package au.com.valtevio.today.views;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import au.com.valtevio.today.R;
import au.com.valtevio.today.beans.LifeItem;
import au.com.valtevio.today.beans.NewsItem;
import au.com.valtevio.today.repository.FavoriteStore;
import au.com.valtevio.today.utils.DebugLog;
import au.com.valtevio.today.utils.LifeUtils;
import au.com.valtevio.today.utils.NewsUtils;
import au.com.valtevio.today.vadapters.life.LifeListAdapter;
import au.com.valtevio.today.vadapters.life.LifeListBaseAdapter;
import au.com.valtevio.today.vadapters.news.HomeNewsAdapter;

import java.util.ArrayList;
import java.util.List;

public class MainListView extends LinearLayout {
    private static final String TAG = "MainListView";
    private RecyclerView recyclerView;
    private TextView headTextView;
    private TextView footTextView;
    private View moreView;
    private ListType type = ListType.News;

    private OnMoreClickListener listener;
    private String headTitle;
    private String footTitle;

    /**
     * Internal copies of the last lists given; the getters return these same list objects.
     */
    private List<NewsItem> rowsBeanList = new ArrayList<>();
    private List<LifeItem> idInterfacesList = new ArrayList<>();
    private List<String> names = new ArrayList<>();

    private Activity activity;
    private HomeNewsAdapter newsAdapter;
    private LifeListAdapter lifeAdapter;

    public MainListView(Context context) {
        this(context, null);
    }

    public MainListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MainListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Fails with a cast error for a non-Activity context; the Activity is used to build the
        // adapters and open pages.
        activity = (Activity) context;
        initView(context);
    }

    private void initView(Context context) {
        inflate(context, R.layout.main_list_view, this);
        headTextView = findViewById(R.id.head_title);
        footTextView = findViewById(R.id.foot_title);
        moreView = findViewById(R.id.more);
        recyclerView = findViewById(R.id.list);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        moreView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(v);
                }
            }
        });

        // Stays hidden until a list setter receives at least one item.
        setVisibility(GONE);
    }

    public String getFootTitle() {
        return footTitle;
    }

    public String getHeadTitle() {
        return headTitle;
    }

    public List<LifeItem> getIdInterfacesList() {
        return idInterfacesList;
    }

    public OnMoreClickListener getListener() {
        return listener;
    }

    public List<NewsItem> getRowsBeanInterfaceList() {
        return rowsBeanList;
    }

    public ListType getType() {
        return type;
    }

    public void setFootTitle(String footTitle) {
        this.footTitle = footTitle;
        footTextView.setText(footTitle);
    }

    public void setHeadTitle(String headTitle) {
        this.headTitle = headTitle;
        headTextView.setText(headTitle);
    }

    /**
     * Visibility follows the size of the incoming list, but only its first three items are kept:
     * with 5 items, items 0 to 2 are shown; with 2, both are. Requires setType(ListType.Life)
     * beforehand.
     */
    public void setIdInterfacesList(List<LifeItem> idInterfacesList) {
        if (idInterfacesList.size() > 0) {
            setVisibility(VISIBLE);
        } else {
            setVisibility(GONE);
        }
        // Cleared first so repeated calls replace the items rather than append to them.
        this.idInterfacesList.clear();
        // 最多显示前3条
        for (int i = 0; i < 3; i++) {
            if (i < idInterfacesList.size()) {
                this.idInterfacesList.add(idInterfacesList.get(i));
            } else {
                break;
            }
        }
        lifeAdapter.setItems(this.idInterfacesList);
        lifeAdapter.notifyDataSetChanged();
    }

    public void setListener(OnMoreClickListener listener) {
        this.listener = listener;
    }

    /**
     * Replaces the news items with a full copy of the given list, logging each item's show type
     * and title, then hands the copy to the news adapter. Requires setType(ListType.News)
     * beforehand.
     */
    public void setRowsBeanInterfaceList(List<NewsItem> rowsBeanInterfaceList) {
        if (rowsBeanInterfaceList.size() > 0) {
            setVisibility(VISIBLE);
        } else {
            setVisibility(GONE);
        }

        for (NewsItem bean : rowsBeanInterfaceList) {
            DebugLog.logWarning(TAG, "setRowsBeanInterfaceList showtype", bean.getShowtype() + ", title = " + bean.getTitle());
        }

        this.rowsBeanList.clear();
        this.rowsBeanList.addAll(rowsBeanInterfaceList);
        newsAdapter.setItemsAndNotify(this.rowsBeanList);
    }

    /**
     * Each call builds a fresh adapter for the chosen type and attaches it, replacing any earlier
     * one; the other type's adapter field keeps whatever it held.
     */
    public void setType(ListType type) {
        this.type = type;
        if (type == ListType.News) {
            newsAdapter = new HomeNewsAdapter(activity, true);
            recyclerView.setAdapter(newsAdapter);
            newsAdapter.setItemClickListener(new HomeNewsAdapter.ItemClickListener() {
                @Override
                public void onItemClicked(NewsItem newsBean, int pos, Bundle bundle) {

                    // Records the article in FavoriteStore before opening it; any failure here,
                    // for example a non-numeric id or no first photo, is caught so the article
                    // still opens.
                    try {
                        FavoriteStore.getInstance(activity).addRecord(Long.parseLong(newsBean.get_id())
                                , newsBean.getSource_name(),
                                newsBean.getTitle(), newsBean.getPosttime(), newsBean.getPhoto().get(0), newsBean.getDoctype());
                    } catch (Exception e) {

                    }

                    // Opens the article with tab "0" and the source label "搜索列表".
                    NewsUtils.openNewsWithTab(activity, newsBean.get_id(), "0", "搜索列表", newsBean.getDoctype(), "搜索列表");
                }
            });
        } else if (type == ListType.Life) {

            lifeAdapter = new LifeListAdapter(activity);
            recyclerView.setAdapter(lifeAdapter);
            lifeAdapter.setItemClickListener(new LifeListBaseAdapter.ItemClickListener() {
                @Override
                public void onItemClick(LifeItem lifeItem) {
                    // Opens the life detail page with "0" as its last argument.
                    LifeUtils.openLifeDetail(activity, lifeItem, "0");
                }
            });
        }


    }

    public interface OnMoreClickListener {
        void onClick(View view);
    }

    public enum ListType {
        News, Life
    }

}
