/*
 * Turns a list of HistoryBean records into swipeable rows showing the title, the category name and
 * an image, with a day header before the first row of each day. Tapping a row opens a life detail
 * screen. A delete tap goes to the owning ViewLifeHistoryFragment through onHistoryClick, and a
 * share tap calls the bean's share. Of the mutators, only setItems refreshes the list; the others
 * leave that to the caller.
 */
package au.com.valtevio.today.activity.viewhistory;

import android.app.Activity;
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
import au.com.valtevio.today.utils.LifeTidUtils;
import au.com.valtevio.today.utils.LifeUtils;
import au.com.valtevio.today.utils.RawResourceReader;
import au.com.valtevio.today.views.SwipeLayout;

import au.com.valtevio.today.repository.FavoriteStore;

import java.util.ArrayList;
import java.util.List;

public class NewsHistoryAdapter extends BaseAdapter {
    /**
     * Starts as an empty list. setItems and the three-argument constructor replace it with the
     * caller's own list, so later addItems, clearItems and removeItem calls change that list too.
     */
    private List<HistoryBean> items = new ArrayList<>();
    private Context context;
    private ViewLifeHistoryFragment callback;

    public NewsHistoryAdapter(Context context, ViewLifeHistoryFragment callback) {
        this.context = context;
        this.callback = callback;
    }

    /**
     * Does not notify the list view. The caller must call notifyDataSetChanged, as with clearItems
     * and removeItem.
     */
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
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns null for an empty list instead of throwing; otherwise the index must be in
        // range.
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
        NewsViewHolder holder;
        final HistoryBean item = items.get(position);
        String vocabularyName = "";
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_list_favorite_news, parent, false);
            holder = new NewsViewHolder();
            holder.image = (ImageView) convertView.findViewById(R.id.image);
            holder.title = (TextView) convertView.findViewById(R.id.title);
            holder.date = (TextView) convertView.findViewById(R.id.date);
            holder.source = (TextView) convertView.findViewById(R.id.source);
            holder.popIcon = (ImageView) convertView.findViewById(R.id.popicon);
            holder.deleteView = convertView.findViewById(R.id.item_delete);
            holder.shareView = convertView.findViewById(R.id.item_share);
            holder.swipeLayout = (SwipeLayout) convertView.findViewById(R.id.swipelayout);
            holder.headerView = (TextView) convertView.findViewById(R.id.head);
            holder.divider = convertView.findViewById(R.id.line);
            convertView.setTag(holder);
        } else {
            holder = (NewsViewHolder) convertView.getTag();
        }

        holder.title.setText(item.getTitle());

        holder.date.setVisibility(View.GONE);


        // A day header is shown on the first row and wherever a row's formatted day differs from
        // the previous row's. For days A, A, B, headers appear at positions 0 and 2. Every branch
        // sets visibility, so a recycled row never keeps an old header. The header text drops the
        // first five characters of the formatDayDate result.
        if(position == 0){
            //第一项或日期变化时显示日期头
            holder.headerView.setVisibility(View.VISIBLE);
            holder.divider.setVisibility(View.VISIBLE);
            holder.headerView.setText(BaseUtils.formatDayDate(item.getChanged()).substring(5));
        }else if(!BaseUtils.formatDayDate(items.get(position - 1).getChanged()).equals(BaseUtils.formatDayDate(item.getChanged()))){
            holder.headerView.setVisibility(View.VISIBLE);
            holder.divider.setVisibility(View.VISIBLE);
            holder.headerView.setText(BaseUtils.formatDayDate(item.getChanged()).substring(5));
        }else{
            holder.headerView.setVisibility(View.GONE);
            holder.divider.setVisibility(View.GONE);
        }

        // tid must parse as a decimal int; parseInt throws otherwise, both here and in the click
        // handler.
        vocabularyName = RawResourceReader.getVocabularyValue(context, 20, Integer.parseInt(item.getTid()));

        holder.source.setText(vocabularyName);

        // Listeners are set again on every bind, so a recycled row acts on its current item. The
        // swipe tap casts context to Activity, so this adapter needs an Activity context.
        holder.swipeLayout.setOnSwipeLayoutClickListener(new SwipeLayout.SwipeClickListener() {
            @Override
            public void onClick() {
                LifeUtils.startLifeDetail((Activity) context, item.get_id(),Integer.parseInt(item.getTid()), LifeTidUtils.getCategoryKey(Integer.parseInt(item.getTid())), LifeTidUtils.getCategoryKey(Integer.parseInt(item.getTid())), "0");
            }
        });

        holder.deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The row is not removed here; removing it is left to the handler behind
                // onHistoryClick.
                callback.onHistoryClick(item);
            }
        });

        holder.shareView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                item.share(context);
            }
        });

        // Image failures are swallowed so that one bad row still renders. The default drawable is
        // passed to both placeholder and error.
        try {
            GlideHelper.with(context)
                    .load(item.getPhoto())
                    .placeholder(R.drawable.base_load_default_img)
                    .error(R.drawable.base_load_default_img)
                    .centerCrop()
                    .into(holder.image);
        } catch (Exception e) {
        }
        return convertView;
    }

    /**
     * Unlike the two-argument constructor, this one also calls init on
     * FavoriteStore.getInstance(context).
     */
    public NewsHistoryAdapter(Context context, List<HistoryBean> items, ViewLifeHistoryFragment callback) {
        this.context = context;
        this.items = items;
        this.callback = callback;
        FavoriteStore.getInstance(context).init();
    }

    /**
     * Cached child views, stored as the row's tag so that a recycled row skips findViewById.
     */
    class NewsViewHolder {
        ImageView image;
        TextView title;
        TextView date;
        TextView source;
        ImageView popIcon;
        View deleteView;
        View shareView;
        View divider;
        SwipeLayout swipeLayout;
        TextView headerView;
    }
}
