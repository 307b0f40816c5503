/*
 * Lists history entries as rows showing a title, a Glide-loaded image and a label line, in the
 * history_life_item layout. The label is built from the entry's tid by LifeTidUtils.getLabelsByTids.
 * The list is fixed at construction. Taps send the row's stored position to the
 * HotSearchAdapter.OnItemClickListener set by setClickListener.
 */
package au.com.valtevio.today.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import au.com.valtevio.today.R;
import au.com.valtevio.today.beans.life.HistoryBean;
import au.com.valtevio.today.glide.GlideHelper;
import au.com.valtevio.today.glide.ImageLoader;
import au.com.valtevio.today.utils.LifeTidUtils;

import java.util.List;

public class HistoryAdapter extends RecyclerView.Adapter<HistoryAdapter.HistoryHolder> implements View.OnClickListener{
    Context context;
    List<HistoryBean> items;
    public HistoryAdapter(Context context, List<HistoryBean> list) {
        this.context = context;
        this.items = list;
    }

    @Override
    public void onBindViewHolder(HistoryHolder holder, int position) {
        HistoryBean item = items.get(position);
        holder.tvTitle.setText(item.getTitle());
        // The single photo value goes through ImageLoader.getGlideUrl. The default drawable covers
        // loading and failure, and applyListStyle is GlideHelper's list-thumbnail option.
        GlideHelper.with(context).load(ImageLoader.getGlideUrl(context,item.getPhoto())).placeholder(R.drawable.base_load_default_img)
                .error(R.drawable.base_load_default_img).applyListStyle().into(holder.ivImage);
        // The source line shows the text LifeTidUtils.getLabelsByTids returns for this entry's tid.
        holder.tvSource.setText(LifeTidUtils.getLabelsByTids(item.getTid()));
        // The position tag lets onClick report which row was tapped.
        holder.llContent.setTag(position);
        holder.llContent.setOnClickListener(this);
    }

    @Override
    public HistoryHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new HistoryHolder(LayoutInflater.from(context).inflate(R.layout.history_life_item, parent, false));
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows.
        return (items == null) ? 0 : items.size();
    }



    /**
     * Looks up the same view ids as KeepAdapter's holder, since both inflate history_life_item.
     */
    class HistoryHolder extends RecyclerView.ViewHolder {
        TextView tvTitle;
        ImageView ivImage;
        TextView tvSource;
        LinearLayout llContent;

        public HistoryHolder(View itemView) {
            super(itemView);
            tvTitle = (TextView)itemView.findViewById(R.id.title);
            ivImage = (ImageView)itemView.findViewById(R.id.image);
            tvSource = (TextView)itemView.findViewById(R.id.source);
            llContent = (LinearLayout)itemView.findViewById(R.id.re);

        }
    }

    /**
     * Shares HotSearchAdapter's listener type with the other adapters.
     */
    private HotSearchAdapter.OnItemClickListener clickListener = null;

    public void setClickListener(HotSearchAdapter.OnItemClickListener listener) {
        clickListener = listener;
    }




    @Override
    public void onClick(View view) {
        if (clickListener != null) {
            // Unboxes the Integer position set during binding; taps are ignored while no listener
            // is set.
            clickListener.onItemClick(view, (Integer) view.getTag());
        }
    }

}
