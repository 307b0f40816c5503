/*
 * Shows related news rows with a title, source, comment count and first photo, and reports row
 * taps to one registered listener. The adapter itself is the click listener of every row view.
 * onBindViewHolder stores each row's position in the view tag, and onClick reads it back to call
 * the listener.
 */
package au.com.valtevio.today.adapters.news;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import au.com.valtevio.today.R;
import au.com.valtevio.today.beans.news.RelatedNewsBean;
import au.com.valtevio.today.glide.GlideHelper;
import au.com.valtevio.today.utils.BaseUtils;

import java.util.List;

/**
 * 相关新闻列表
 */
public class RelatedNewsAdapter extends RecyclerView.Adapter<RelatedNewsAdapter.RelatedNewsViewHolder> implements View.OnClickListener {
    private Context context;
    private List<RelatedNewsBean> relatedNews;
    /**
     * Receives row taps; while it is null, taps are ignored.
     */
    private OnItemClickListener clickListener = null;
    private OnItemClickListener fallbackListener;

    public RelatedNewsAdapter(Context context, List<RelatedNewsBean> relatedNews) {
        this.context = context;
        this.relatedNews = relatedNews;
    }


    @Override
    public RelatedNewsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_list_embed_news, parent, false);
        RelatedNewsViewHolder relatedNewsViewHolder = new RelatedNewsViewHolder(view);
        // Every row shares this adapter as its click handler; the row's position comes from the
        // tag set in onBindViewHolder.
        view.setOnClickListener(this);
        return relatedNewsViewHolder;
    }

    @Override
    public void onBindViewHolder(RelatedNewsViewHolder holder, int position) {
        //赋值
        RelatedNewsBean item = relatedNews.get(position);
        holder.title.setText(item.getTitle());
        // Source text is set when it is non-empty and cleared otherwise.
        if (!BaseUtils.isEmptyOrNull(item.getSource_name())) {
            holder.source.setText(item.getSource_name());
        } else {
            holder.source.setText("");
        }
        // An unparsable comm_nums leaves count at 0 and hides the counter; for example, "12" shows
        // "12 评论".
        int count = 0;
        try {
            count = Integer.parseInt(item.getComm_nums());
            String text = "" + count + " 评论";
            holder.commentCount.setText(text);
        } catch (Exception e) {

        }
        if (count > 0) {
            holder.commentCount.setVisibility(View.VISIBLE);
        } else {
            holder.commentCount.setVisibility(View.GONE);
        }
        // With a single related item the divider is hidden.
        if (relatedNews.size() == 1) {
            holder.dividerView.setVisibility(View.GONE);
        } else {
            holder.dividerView.setVisibility(View.VISIBLE);
        }

        // A null or empty photo list throws from get(0), and the row falls back to the default
        // image.
        try {
            GlideHelper.with(context).load(item.getPhoto().get(0)).placeholder(R.drawable.base_load_default_img)
                    .error(R.drawable.base_load_default_img).centerCrop().into(holder.image);

        } catch (Exception e) {
            holder.image.setImageResource(R.drawable.base_load_default_img);
        }
        // The tag is rewritten on each bind, so a recycled view reports its current position.
        holder.itemView.setTag(position);
    }

    @Override
    public int getItemCount() {
        return relatedNews == null ? 0 : relatedNews.size();
    }

    class RelatedNewsViewHolder extends RecyclerView.ViewHolder {
        public ImageView image;
        public TextView title;
        public TextView source;
        public TextView commentCount;
        public View dividerView;

        public RelatedNewsViewHolder(View view) {
            super(view);
            image = view.findViewById(R.id.image);
            title = view.findViewById(R.id.title);
            source = view.findViewById(R.id.source);
            commentCount = view.findViewById(R.id.comm_nums);
            dividerView = view.findViewById(R.id.view_drvier);

        }
    }

    public void setClickListener(OnItemClickListener listener) {
        this.clickListener = listener;
    }


    @Override
    public void onClick(View v) {
        if (clickListener != null) {
            // Reads the position stored by onBindViewHolder and passes it with the tapped view.
            clickListener.onItemClick(v, (int) v.getTag());
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}
