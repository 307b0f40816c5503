/*
 * Shows the tool menu as a swipeable ViewPager of grid pages, five tools per page, with a dots
 * indicator under it. Each bind inflates one GridView per page, backed by a MenuGridAdapter that
 * gets the whole tool list and its page index. The pages are then handed to a simple view-based
 * PagerAdapter. The page count is derived from the list size whenever the list is set.
 */
package au.com.valtevio.today.vadapters.life.lifeyellow;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import au.com.valtevio.today.R;
import au.com.valtevio.today.adapters.MenuGridAdapter;
import au.com.valtevio.today.beans.life.LifeMenuBean;
import au.com.valtevio.today.views.DotsIndicator;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.layout.LinearLayoutHelper;

import app.callback.ActionListener;

import java.util.ArrayList;
import java.util.List;

public class ToolMenuAdapter extends DelegateAdapter.Adapter<RecyclerView.ViewHolder> {

    private List<LifeMenuBean.ToolBean> tools = new ArrayList<LifeMenuBean.ToolBean>();
    private Activity activity;
    private ActionListener listener;
    private int pageCount = 0;
    /**
     * The number of tools on each grid page; pageCount and each MenuGridAdapter both rely on it.
     */
    private int pageSize = 5;
    private List<View> pageViews = new ArrayList<View>();
    /**
     * A public flag read at bind time. While true, the divider line is hidden, so a change takes
     * effect only on the next bind.
     */
    public boolean expanded = false;

    public ToolMenuAdapter(Activity activity, List<LifeMenuBean.ToolBean> items, ActionListener listener) {
        this.tools = items;
        this.activity = activity;
        this.listener = listener;
        // The page count is rounded up: 12 tools give ceil(12 / 5.0) = 3 pages (5, 5 and 2 tools),
        // and an empty list gives 0 pages.
        pageCount = (int) Math.ceil(items.size() * 1.0 / pageSize);
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return new LinearLayoutHelper();
    }

    public void setTools(List<LifeMenuBean.ToolBean> tools) {
        this.tools = tools;
        // Recomputes pageCount only; no rebind is requested, so the pager shows the new tools from
        // the next bind onward.
        pageCount = (int) Math.ceil(tools.size() * 1.0 / pageSize);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        MenuViewHolder menuViewHolder = (MenuViewHolder) holder;
        if(expanded)
            menuViewHolder.line.setVisibility(View.GONE);
        else
            menuViewHolder.line.setVisibility(View.VISIBLE);
        new StringBuilder().append(expanded).append("");
        // The last GridPagerAdapter holds this same list object, so it is emptied and refilled
        // here before the new pager adapter is set.
        pageViews.clear();
        LayoutInflater inflater = LayoutInflater.from(this.activity);
        new StringBuilder().append(this.tools.size()).append("");
        for (int i = 0; i < this.pageCount; i++) {
            GridView gridView = (GridView) inflater.inflate(R.layout.gridview_layout, menuViewHolder.pager, false);
            // Every page adapter gets the whole list plus its page index i and pageSize, from
            // which it picks out its own slice.
            MenuGridAdapter adapter = new MenuGridAdapter(activity, tools, i, pageSize, this.listener);
            gridView.setAdapter(adapter);
            pageViews.add(gridView);
        }
        GridPagerAdapter adapter = new GridPagerAdapter(pageViews);
        menuViewHolder.pager.setAdapter(adapter);
        // Set up the DotsIndicator
        menuViewHolder.indicator.setViewPager(menuViewHolder.pager);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity.getApplicationContext())
                .inflate(R.layout.layout_item_server, parent, false);
        return new MenuViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return 1;
    }

    class MenuViewHolder extends RecyclerView.ViewHolder {
        ViewPager pager;
        DotsIndicator indicator;
        View line;

        public MenuViewHolder(View itemView) {
            super(itemView);
            this.pager = itemView.findViewById(R.id.viewpager);
            this.indicator = itemView.findViewById(R.id.dots_indicator);
            this.line = itemView.findViewById(R.id.line);
        }
    }

    /**
     * A minimal PagerAdapter over prebuilt views: each page view is also the key object the pager
     * tracks.
     */
    class GridPagerAdapter extends PagerAdapter {

        private List<View> views;

        public GridPagerAdapter(List<View> views) {
            this.views = views;
        }

        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        public int getCount() {
            return views != null ? views.size() : 0;
        }

        /**
         * Adds the prebuilt page view to the container and returns it, so isViewFromObject can
         * match it by identity.
         */
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(views.get(position));
            return views.get(position);
        }

        /**
         * Pages match by reference, because instantiateItem returns the view itself.
         */
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }
}
