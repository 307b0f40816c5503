/*
 * Shows one special-column card in a vlayout section, with its title, brief, circular icon and a
 * button that opens the column's own screen. The card exists only while a column is set, because
 * getItemCount returns 1 for a non-null column and 0 otherwise. setColumn swaps the column without
 * notifying the view. The button's listener reads the field at click time, so the id it sends
 * belongs to whichever column is current when tapped.
 */
package au.com.valtevio.today.vadapters.news;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import au.com.valtevio.today.R;
import au.com.valtevio.today.activity.news.SpecialColumnActivity;
import au.com.valtevio.today.beans.news.SpecialColumnBean;
import au.com.valtevio.today.glide.CircleTransform;
import au.com.valtevio.today.glide.GlideHelper;
import au.com.valtevio.today.utils.BaseUtils;

public class SpecialColumnAdapter extends DelegateAdapter.Adapter<RecyclerView.ViewHolder>{
    private Activity activity;
    private LayoutHelper layoutHelper;
    private SpecialColumnBean column;
    private String newsTabName;

    public SpecialColumnAdapter(LayoutHelper layoutHelper, Activity activity, SpecialColumnBean specialColumnBean, String newsTabName) {
        this.layoutHelper = layoutHelper;
        this.activity = activity;
        this.column = specialColumnBean;
        this.newsTabName = newsTabName;
    }

    @Override
    public int getItemCount() {
        if (column == null) {
            return 0;
        } else {
            return 1;
        }
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return layoutHelper;
    }

    /**
     * Does not notify the adapter, so callers must do that to redraw the card. Passing null drops
     * the item count to 0.
     */
    public void setColumn(SpecialColumnBean column) {
        this.column = column;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Relies on column being non-null, which holds whenever getItemCount has returned 1.
        SpecialColumnViewHolder specialColumnViewHolder = (SpecialColumnViewHolder) holder;
        specialColumnViewHolder.brief.setText(column.getBrief());
        specialColumnViewHolder.title.setText(column.getTitle());
        specialColumnViewHolder.gotoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(activity, SpecialColumnActivity.class);
                intent.putExtra("news_tab_name", newsTabName);
                intent.putExtra("special_column_id", column.get_id());
                // CLEAR_TOP with SINGLE_TOP brings an existing SpecialColumnActivity back to the
                // top. Screens above it are closed and the intent goes to that instance instead of
                // creating a new one.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                BaseUtils.startActivityWithAnim(activity, intent);
            }
        });

        // The icon is cached on disk in every form, cropped to a circle by CircleTransform, and
        // given the default avatar resource.
        GlideHelper.with(activity).load(column.getPictitle())
                .placeholder(R.drawable.default_avatar)
                .error(R.drawable.default_avatar)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .transform(new CircleTransform(activity))
                .into(specialColumnViewHolder.icon);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(activity.getApplicationContext()).inflate(R.layout.item_list_special_column, parent, false);
        return new SpecialColumnViewHolder(inflate);
    }

    @Override
    public int getItemViewType(int position) {
        // One constant view type for the single row.
        return 14;
    }

    /**
     * Caches the card's four views, looked up once when the row is created.
     */
    class SpecialColumnViewHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        TextView title;
        TextView gotoButton;
        TextView brief;
        public SpecialColumnViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.iv_user_icon);
            title = itemView.findViewById(R.id.tv_title);
            gotoButton = itemView.findViewById(R.id.tv_goto_special_column);
            brief = itemView.findViewById(R.id.tv_brief);
        }
    }
}
