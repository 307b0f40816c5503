/*
 * Lists saved entries as rows showing a title, the first of the entry's photos and a source name,
 * in the history_life_item layout. The data list comes from the constructor only. Each row stores
 * its position as a tag so onClick can report it to the HotSearchAdapter.OnItemClickListener set
 * by setClickListener.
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
import au.com.valtevio.today.beans.life.LifeKeepBean;
import au.com.valtevio.today.glide.GlideHelper;
import au.com.valtevio.today.glide.ImageLoader;

import java.util.List;

public class KeepAdapter extends RecyclerView.Adapter<KeepAdapter.KeepHolder> implements View.OnClickListener{
    Context context;
    List<LifeKeepBean> items;
    public KeepAdapter(Context context, List<LifeKeepBean> list) {
        this.context = context;
        this.items = list;
    }

    @Override
    public void onBindViewHolder(KeepHolder holder, int position) {
        LifeKeepBean item = items.get(position);
        holder.tvTitle.setText(item.getTitle());
        // getPhoto must not return null, since size() is called on it. An empty list skips the
        // image load and shows the default picture in place of the reused row's last one.
        List<?> imgs = item.getPhoto();
        if (imgs.size()>0) {
            // Only the first photo is shown, and it is cast to String, so the list must hold
            // strings. applyListStyle is GlideHelper's option for list thumbnails.
            GlideHelper.with(context).load(ImageLoader.getGlideUrl(context, (String) imgs.get(0))).placeholder(R.drawable.base_load_default_img)
                    .error(R.drawable.base_load_default_img).applyListStyle().into(holder.ivImage);
        } else {
            GlideHelper.with(context).clear(holder.ivImage);
            holder.ivImage.setImageResource(R.drawable.base_load_default_img);
        }
        // The row's source text comes straight from the bean's source name.
        holder.tvSource.setText(item.getSource_name());
        // The position tag is what onClick hands to the listener.
        holder.llContent.setTag(position);
        holder.llContent.setOnClickListener(this);
    }

    @Override
    public KeepHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new KeepHolder(LayoutInflater.from(context).inflate(R.layout.history_life_item, parent, false));
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows.
        return (items == null) ? 0 : items.size();
    }



    class KeepHolder extends RecyclerView.ViewHolder {
        TextView tvTitle;
        ImageView ivImage;
        TextView tvSource;
        LinearLayout llContent;

        public KeepHolder(View itemView) {
            super(itemView);
            tvTitle = (TextView)itemView.findViewById(R.id.title);
            ivImage = (ImageView)itemView.findViewById(R.id.image);
            tvSource = (TextView)itemView.findViewById(R.id.source);
            llContent = (LinearLayout)itemView.findViewById(R.id.re);

        }
    }

    /**
     * Uses HotSearchAdapter's listener type, so one implementation can serve several adapters.
     */
    private HotSearchAdapter.OnItemClickListener clickListener = null;

    public void setClickListener(HotSearchAdapter.OnItemClickListener listener) {
        clickListener = listener;
    }




    @Override
    public void onClick(View view) {
        if (clickListener != null) {
            // Unboxes the bind-time position; taps are dropped with no listener.
            clickListener.onItemClick(view, (Integer) view.getTag());
        }
    }

}
