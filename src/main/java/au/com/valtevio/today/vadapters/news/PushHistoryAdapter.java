/*
 * Lists pushed news history items with a title, a formatted creation date and the first photo, and
 * reports row taps to a PushItemListener. Items are kept in an internal list that addItems creates
 * on first use and appends to, for paging. clear empties that list. The adapter never notifies
 * itself, so the caller must refresh the view after either call.
 */
package au.com.valtevio.today.vadapters.news;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.LayoutHelper;

import au.com.valtevio.today.R;
import au.com.valtevio.today.beans.news.PushHistory;
import au.com.valtevio.today.glide.GlideHelper;
import au.com.valtevio.today.utils.BaseUtils;

import java.util.ArrayList;
import java.util.List;

public class PushHistoryAdapter extends com.alibaba.android.vlayout.DelegateAdapter.Adapter<RecyclerView.ViewHolder> {
    private Activity activity;
    private LayoutHelper layoutHelper;
    /**
     * Stays null until the first addItems call; getItemCount treats null as zero rows.
     */
    private List<PushHistory> items;
    private PushItemListener callback;

    public PushHistoryAdapter(LayoutHelper bannerHelper, Activity activity, PushItemListener lis) {
        this.layoutHelper = bannerHelper;
        this.activity = activity;
        this.callback = lis;
    }

    /**
     * Appends and never replaces, so adding the same page twice produces duplicate rows. A null
     * argument throws from addAll.
     */
    public void addItems(List<PushHistory> list) {
        if (items == null) {
            items = new ArrayList<>();
        }
        items.addAll(list);
    }

    /**
     * Empties the existing list but keeps it, so later addItems calls reuse the same list object.
     */
    public void clear() {
        if (items != null) items.clear();
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Captured as final so the click listener reports the item from this bind, not from any
        // later position.
        final PushHistory item = items.get(position);
        PushHistoryViewHolder hol = (PushHistoryViewHolder) holder;
        hol.titleView.setText(item.getTitle());
        // created is converted to text by concatenation with "" before BaseUtils.formatUpdatedAt
        // formats it.
        hol.dateView.setText(BaseUtils.formatUpdatedAt("" + item.getCreated()));
        hol.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onItemClick(item);
            }
        });
        try {
            // Only the first photo is used. With a null or empty photo list any earlier load is
            // cleared and the image view shows the default image.
            if (item.getPhoto() != null && item.getPhoto().size() > 0) {
                GlideHelper.with(activity).load(item.getPhoto().get(0)).placeholder(R.drawable.base_load_default_img)
                        .error(R.drawable.base_load_default_img).centerCrop().into(((PushHistoryViewHolder) holder).imageView);
            } else {
                GlideHelper.with(activity).clear(((PushHistoryViewHolder) holder).imageView);
                ((PushHistoryViewHolder) holder).imageView.setImageResource(R.drawable.base_load_default_img);
            }
        } catch (Exception e) {
            // Image errors are only printed, so the title, date and click handler set above still
            // apply.
            e.printStackTrace();
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(activity.getApplicationContext());
        View itemView = layoutInflater.inflate(R.layout.item_list_push_news, parent, false);

        return new PushHistoryViewHolder(itemView);
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return layoutHelper;
    }

    @Override
    public int getItemCount() {
        // Reports the internal list size, or zero before the first addItems.
        return items == null ? 0 : items.size();
    }

    class PushHistoryViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        TextView titleView;
        TextView dateView;
        View rootView;

        public PushHistoryViewHolder(@NonNull View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.image);
            titleView = itemView.findViewById(R.id.title);
            dateView = itemView.findViewById(R.id.date);
            // Clicks are attached to this inner layout_root view, not to itemView.
            rootView = itemView.findViewById(R.id.layout_root);
        }

    }

    public interface PushItemListener {
        void onItemClick(PushHistory item);
    }

}
