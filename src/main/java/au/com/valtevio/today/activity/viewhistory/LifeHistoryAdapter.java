/*
 * Turns HistoryBean records into swipeable news rows showing the title, the source name and an
 * image, with a day header before the first row of each day. Tapping a row opens the news item
 * through NewsUtils with the browse-history label. The delete action goes to the owning
 * ViewNewsHistoryFragment through onNewsClick. addItems, clearItems and removeItem leave
 * refreshing to the caller; only setItems notifies.
 */
package au.com.valtevio.today.activity.viewhistory;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import au.com.valtevio.today.R;
import au.com.valtevio.today.beans.life.HistoryBean;
import au.com.valtevio.today.glide.GlideHelper;
import au.com.valtevio.today.utils.BaseUtils;
import au.com.valtevio.today.utils.NewsUtils;
import au.com.valtevio.today.views.SwipeLayout;

import au.com.valtevio.today.repository.FavoriteStore;

import java.util.ArrayList;
import java.util.List;

public class LifeHistoryAdapter extends BaseAdapter {
    /**
     * setItems and the three-argument constructor replace this with the caller's own list, so the
     * mutators then change that list.
     */
    private List<HistoryBean> items = new ArrayList<>();
    private Context context;
    private ViewNewsHistoryFragment callback;

    public LifeHistoryAdapter(Context context, ViewNewsHistoryFragment callback) {
        this.context = context;
        this.callback = callback;
    }

    public void addItems(List<HistoryBean> _items) {
        items.addAll(_items);
    }

    public void clearItems() {
        items.clear();
    }

    public void setItems(List<HistoryBean> _items) {
        items = _items;
        notifyDataSetChanged();
    }

    public void removeItem(HistoryBean item) {
        items.remove(item);
    }

    @Override
    public int getCount() {
        // A null list, which setItems(null) can leave behind, reports zero rows.
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns null for a null or empty list instead of throwing.
        if (items == null || items.size() == 0)
            return null;
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        LifeViewHolder holder;
        final HistoryBean item = items.get(position);
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_list_favorite_news, parent, false);
            holder = new LifeViewHolder();
            holder.image = (ImageView) convertView.findViewById(R.id.image);
            holder.title = (TextView) convertView.findViewById(R.id.title);
            holder.date = (TextView) convertView.findViewById(R.id.date);
            holder.source = (TextView) convertView.findViewById(R.id.source);
            holder.deleteView = convertView.findViewById(R.id.item_delete);
            holder.swipeLayout = (SwipeLayout) convertView.findViewById(R.id.swipelayout);
            holder.head = (TextView) convertView.findViewById(R.id.head);
            holder.divider = convertView.findViewById(R.id.line);
            convertView.setTag(holder);
        } else {
            holder = (LifeViewHolder) convertView.getTag();
        }

        holder.title.setText(item.getTitle());

        holder.date.setVisibility(View.GONE);


        // Every row sets the header and divider visibility, because a recycled view may carry
        // either state. A header appears at position 0 and wherever the formatted day changes from
        // the previous row. For days A, B, B, headers appear at positions 0 and 1 only.
        if(position == 0){
            //第一项或日期变化时显示日期头
            holder.head.setVisibility(View.VISIBLE);
            holder.divider.setVisibility(View.VISIBLE);
            holder.head.setText(BaseUtils.formatDayDate(item.getChanged()).substring(5));
        }else if(!BaseUtils.formatDayDate(items.get(position - 1).getChanged()).equals(BaseUtils.formatDayDate(item.getChanged()))){
            holder.head.setVisibility(View.VISIBLE);
            holder.divider.setVisibility(View.VISIBLE);
            holder.head.setText(BaseUtils.formatDayDate(item.getChanged()).substring(5));
        }else{
            holder.head.setVisibility(View.GONE);
            holder.divider.setVisibility(View.GONE);
        }

        holder.date.setText(BaseUtils.formatUpdatedAt(item.getChanged()));

        // Listeners are set again on each bind, so a recycled row refers to its current item.
        // Deleting is handed to onNewsClick, and the row is not removed here.
        holder.deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callback.onNewsClick(item);
            }
        });

        holder.swipeLayout.setOnSwipeLayoutClickListener(new SwipeLayout.SwipeClickListener() {
            @Override
            public void onClick() {
                NewsUtils.openNewsWithTab(context, item.get_id(), "0", "", item.getDocType(), "浏览历史");
            }
        });

        // The source text shows the bean's source name, and is cleared when that name is empty.
        if (!BaseUtils.isEmptyOrNull(item.getSource_name())) {
            holder.source.setText(item.getSource_name());
        } else {
            holder.source.setText("");
        }

        // Load failures are printed and ignored so the row is still returned. The default drawable
        // is passed to both placeholder and error.
        try {
            GlideHelper.with(context)
                    .load(item.getPhoto())
                    .placeholder(R.drawable.base_load_default_img)
                    .error(R.drawable.base_load_default_img)
                    .centerCrop()
                    .into(holder.image);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return convertView;
    }

    /**
     * This constructor also calls init on FavoriteStore.getInstance(context); the two-argument one
     * does not.
     */
    public LifeHistoryAdapter(Context context, List<HistoryBean> items, ViewNewsHistoryFragment callback) {
        this.context = context;
        this.items = items;
        this.callback = callback;
        FavoriteStore.getInstance(context).init();
    }

    /**
     * Child views cached on the row's tag so that recycled rows skip findViewById.
     */
    class LifeViewHolder {
        ImageView image;
        TextView title;
        TextView date;
        TextView source;
        View deleteView;
        View divider;
        SwipeLayout swipeLayout;
        TextView head;
    }
}
