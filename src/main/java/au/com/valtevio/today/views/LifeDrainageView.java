/*
 * Shows a four-column staggered grid of life-channel shortcuts fed through setDrainages into
 * DrainageAdapter. Tapping an item reads its category id from the adapter and, when one is
 * present, opens that life category page. The compact flag, set only by the two-argument
 * constructor, chooses the divider decoration and whether the module title stays visible; every
 * other constructor takes the non-compact path.
 */
package au.com.valtevio.today.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import au.com.valtevio.today.R;
import au.com.valtevio.today.adapters.DrainageAdapter;
import au.com.valtevio.today.beans.life.LifeDrainageBean;
import au.com.valtevio.today.utils.NewsUtils;

import java.util.List;

/**
 * 生活频道分流节点
 */
public class LifeDrainageView extends LinearLayout {
    private DrainageAdapter adapter;
    private boolean compact;

    public LifeDrainageView(Context context, boolean compact) {
        super(context);
        // Must be set before initView, which reads it while building the grid.
        this.compact = compact;
        initView(context);
    }

    public LifeDrainageView(Context context) {
        super(context);
        initView(context);
    }

    public LifeDrainageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public LifeDrainageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public void initView(final Context context) {
        inflate(context, R.layout.layout_view_lifedrainage, this);
        RecyclerView recyclerView = findViewById(R.id.id_recyclerview);
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(4, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        // Scrolling is left to the enclosing scroll container.
        recyclerView.setNestedScrollingEnabled(false);

        if (compact) {
            recyclerView.addItemDecoration(new GridDividerDecoration(context));
        } else {
            recyclerView.addItemDecoration(new GridDividerDecoration2(context));
            // The non-compact layout hides the module name.
            findViewById(R.id.tv_modelname).setVisibility(GONE);
        }

        recyclerView.setAdapter(adapter = new DrainageAdapter(context));
        adapter.setClickListener(new DrainageAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                String cateId = adapter.getCateId(position);
                // Items without a category id do nothing on tap; a non-numeric id makes
                // Integer.parseInt throw.
                if (!TextUtils.isEmpty(cateId)) {
                    NewsUtils.openLifeCategoryPage(context,Integer.parseInt(cateId));
                }
            }
        });
    }

    /**
     * Passes the list straight to the adapter, which decides how it is stored and refreshed.
     */
    public void setDrainages(List<LifeDrainageBean> items) {
        adapter.setItems(items);
    }


}
