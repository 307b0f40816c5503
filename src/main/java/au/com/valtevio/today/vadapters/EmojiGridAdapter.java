/*
 * Shows a grid of emoji strings followed by one delete cell, and reports taps to a
 * CommentInputListener. An emoji cell passes its string to onTextInput, and the last cell
 * calls delete. The list and the listener are fixed at construction, and the extra cell is
 * detected by comparing the position with the list size in both binding and clicking.
 */
package au.com.valtevio.today.vadapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.graphics.drawable.Drawable;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import au.com.valtevio.today.R;

import butterknife.BindView;
import butterknife.ButterKnife;

import app.listener.CommentInputListener;

import java.util.List;

public class EmojiGridAdapter extends RecyclerView.Adapter<EmojiGridAdapter.ViewHolder> {
    private Context context;
    /**
     * Must be non-null, since getItemCount reads its size directly.
     */
    private List<String> items;
    private CommentInputListener listener;

    public EmojiGridAdapter(Context context, List<String> data, CommentInputListener listener) {
        this.context = context;
        this.items = data;
        this.listener = listener;
    }

    // one extra cell at the end for the delete key
    @Override
    public int getItemCount() {
        return items.size() + 1;
    }
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Example: with 20 emojis, positions 0 to 19 show text, and position 20, equal to the
        // size, is the delete cell.
        if (position >= items.size()) {
            holder.tvEmoji.setText(null);
            holder.tvEmoji.setBackgroundResource(R.drawable.imoji_del);
        } else {
            holder.tvEmoji.setBackground(holder.defaultBackground);
            holder.tvEmoji.setText(items.get(position));
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (position >= items.size()) {
                    listener.delete();
                } else {
                    listener.onTextInput(items.get(position));
                }
            }
        });
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
      return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_emoji_text, parent, false));
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_emoji)
        TextView tvEmoji;
        Drawable defaultBackground;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            defaultBackground = tvEmoji.getBackground();
        }
    }
}
