/*
 * Builds on WithAdsAdapter to show a list of LifeItem rows with an optional full-width header row
 * placed before them, and converts adapter positions into indexes in items. Subclasses create and
 * bind their own rows and expose each row's root and title views. The overridden
 * createOtherViewHolder and bindOtherItem hooks build and bind either the header or a subclass
 * row. onBindViewHolder then sets the title colour and click handler on list rows. The header, and
 * the one-slot shift in every index conversion, both depend on extraView being non-null, so they
 * stay in step only while setExtraView is the single place that changes it.
 */
package au.com.valtevio.today.vadapters.life;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.LayoutHelper;

import app.feed.holder.BlankHolder;
import au.com.valtevio.today.repository.FavoriteStore;
import au.com.valtevio.today.beans.LifeItem;
import au.com.valtevio.today.R;
import au.com.valtevio.today.activity.life.GroupDetailActivity;
import au.com.valtevio.today.activity.life.LifeListActivity;
import au.com.valtevio.today.activity.life.LifeMarketActivity;
import au.com.valtevio.today.activity.life.LifePetActivity;
import au.com.valtevio.today.activity.life.TakeawayActivity;
import au.com.valtevio.today.activity.life.YellowPgeListActivity;
import au.com.valtevio.today.vadapters.WithAdsAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class LifeListBaseAdapter<T extends LifeItem> extends WithAdsAdapter<T> {

    /**
     * Receives the tapped item from the click handlers set in onBindViewHolder; it is called
     * without a null check, so it must be non-null.
     */
    protected ItemClickListener listener;
    protected int spanCount = 0;

    /**
     * When non-null, the header takes the first adapter slot, which is why each data index is the
     * adapter position minus one while it is set.
     */
    private View extraView;

    public LifeListBaseAdapter(LayoutHelper layoutHelper, Activity activity, ItemClickListener listener, int spanCount) {
        super(layoutHelper, activity);
        this.listener = listener;
        this.spanCount = spanCount;
    }

    /**
     * The position passed here is already an index into items, with the header slot removed.
     */
    protected abstract void bindItem(@NonNull RecyclerView.ViewHolder viewHolder, int position);

    /**
     * Receives the same int that createOtherViewHolder compares with typeHeader, so it is a view
     * type rather than an adapter position.
     */
    protected abstract RecyclerView.ViewHolder createItemViewHolder(@NonNull ViewGroup parent, int viewType);

    /**
     * The view returned here gets the row's click listener in onBindViewHolder.
     */
    protected abstract View getRootView(RecyclerView.ViewHolder viewHolder);

    /**
     * The view returned here has its colour reset on every bind and is greyed when the row is
     * tapped.
     */
    protected abstract TextView getTitleView(RecyclerView.ViewHolder viewHolder);

    @Override
    protected RecyclerView.ViewHolder createOtherViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The int argument is tested as a view type, not as an adapter position.
        RecyclerView.ViewHolder holder;
        // extra header view
        if (viewType == typeHeader) {
            // Every header holder wraps the same extraView instance instead of inflating a new
            // view.
            holder = new BlankHolder(extraView);
        } else {
            holder = createItemViewHolder(parent, viewType);
        }
        return holder;
    }

    @Override
    protected void bindOtherItem(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        int dataPosition = position;
        // The header gets MATCH_PARENT width and WRAP_CONTENT height so it fills the row, and it
        // is never passed to bindItem.
        if (getItemViewType(position) == typeHeader) {
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            viewHolder.itemView.setLayoutParams(lp);
        } else {
            // With a header, adapter position 3 binds items.get(2); without one, position 3 binds
            // items.get(3).
            dataPosition = extraView != null ? position - 1 : position;
            bindItem(viewHolder, dataPosition);
        }
    }

    public void setData(List<T> data) {
        // The list is copied so that later changes to the caller's list do not change items; a
        // null argument is passed to setItems as null.
        List<T> dst = null;
        if (data != null) {
            dst = new ArrayList<>();
            dst.addAll(data);
        }

        setItems(dst);
        // The whole list is replaced, so the adapter refreshes every row rather than notifying
        // individual changes.
        notifyDataSetChanged();
    }

    public void setExtraView(View view) {
        extraView = view;
        // The parent's header flag follows whether a view was given, so passing null removes the
        // header.
        setHeaderShown(view != null);
    }

    public void setSpanCount(int spanCount) {
        this.spanCount = spanCount;
    }

    @Override
    public int getItemCount() {
        int itemCount = super.getItemCount();
        // An empty list counts as 0 even when a header view is set, so the header stays hidden
        // until data arrives; 5 items plus a header give 6.
        if (itemCount == 0) {
            itemCount = 0;
        } else if (extraView != null) {
            itemCount = itemCount + 1;
        }
        return itemCount;
    }

    @Override
    protected boolean isReportEnabled() {
        // Reporting is on whenever the host is one of these six activity types; otherwise the
        // parent class decides.
        return activity instanceof GroupDetailActivity
                || activity instanceof LifeListActivity
                || activity instanceof LifeMarketActivity
                || activity instanceof LifePetActivity
                || activity instanceof TakeawayActivity
                || activity instanceof YellowPgeListActivity
                || super.isReportEnabled();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The parent binds first, which reaches bindOtherItem, and the title colour and click
        // handler below are then applied on top.
        super.onBindViewHolder(holder, position);

        // This is computed for every view type and is -1 on the header, but it is only used inside
        // the list-row branch.
        int dataPosition = extraView != null ? position - 1 : position;

        // list item
        if (getItemViewType(position) == typeDefault) {
            // get_id must hold a decimal long, because Long.parseLong throws on anything else.
            // Both branches set a colour because recycled holders keep the colour from their last
            // item.
            if (FavoriteStore.getInstance(activity).isFavorite(Long.parseLong(items.get(dataPosition).get_id()), 1)) {
                getTitleView(holder).setTextColor(Color.GRAY);
            } else {
                getTitleView(holder).setTextColor(activity.getResources().getColor(R.color.text_main_color));
            }

            getRootView(holder).setOnClickListener(new View.OnClickListener() {

                // The index is captured in a final field when the row is bound, so a click reads
                // the item at that index in the current list.
                final int position;

                {
                    this.position = dataPosition;
                }

                @Override
                public void onClick(View v) {
                    // The title turns grey at once, the same colour a favourite gets on bind,
                    // without waiting for a rebind.
                    getTitleView(holder).setTextColor(Color.GRAY);
                    // If setData has since replaced items with a shorter list, the captured index
                    // may be out of range; the click then only greys the title.
                    if (position < items.size()) {
                        listener.onItemClick(items.get(position));
                    }
                }
            });
        }
    }


    @Override
    protected boolean isCompactLayout() {
        return true;
    }

    @Override
    protected String getPageId() {
        // Every subclass shown here inherits this page id.
        return "lifelist";
    }

    /**
     * Single callback used by the row click handlers, which pass the tapped item.
     */
    public interface ItemClickListener {
        void onItemClick(LifeItem item);
    }
}
