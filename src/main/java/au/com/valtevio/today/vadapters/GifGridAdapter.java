/*
 * Shows stickers as a grid of animated GIFs read from local files, each with its description, and
 * hands the tapped FaceBeans to the listener's onGifSelected. Each cell's image is forced to a
 * square of the size passed to the constructor when its holder is created, so binding only fills
 * in content.
 */
package au.com.valtevio.today.vadapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import au.com.valtevio.today.R;
import au.com.valtevio.today.beans.FaceBeans;
import au.com.valtevio.today.glide.GlideHelper;

import butterknife.BindView;
import butterknife.ButterKnife;

import app.listener.CommentInputListener;

import java.io.File;
import java.util.List;

public class GifGridAdapter extends RecyclerView.Adapter<GifGridAdapter.ViewHolder> {
    private Context context;
    private List<FaceBeans> items;
    /**
     * Side length in pixels, used for both the width and the height of each GIF view.
     */
    private int size;
    private CommentInputListener listener;

    public GifGridAdapter(Context context, List<FaceBeans> data, int size, CommentInputListener listener) {
        this.context = context;
        this.items = data;
        this.size = size;
        this.listener = listener;
    }
    @Override
    public int getItemCount() {
        return items.size();
    }
    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        GifGridAdapter.ViewHolder holder = new GifGridAdapter.ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_gif_face, parent, false));
        // The cast requires the image's parent in item_gif_face to be a LinearLayout; any other
        // parent makes it throw ClassCastException.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.gifFace.getLayoutParams();
        layoutParams.width = layoutParams.height = size;
        holder.gifFace.setLayoutParams(layoutParams);
        return holder;
    }
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        FaceBeans data = items.get(position);
        holder.gifName.setText(data.getDesc());
        // The file at the stored path is decoded as a GIF, and Glide's memory cache is skipped for
        // this load.
        GlideHelper.with(context).asGif().load(new File(data.getPath())).skipMemoryCache(true).into(holder.gifFace);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The whole bean is passed to the listener, not only its path.
                listener.onGifSelected(data);
            }
        });
    }
    class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.iv_gif_face)
        ImageView gifFace;
        @BindView(R.id.tv_gif_name)
        TextView gifName;
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
