/*
 * Supplies a fixed 100-row RecyclerView list with no backing data. Each row reuses the invite-list
 * item layout, and only the name text is filled, with a fixed label followed by the row position.
 * The avatar and content image views are found in the holder, but binding never sets them.
 */
package au.com.valtevio.today.adapters.user;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import au.com.valtevio.today.R;

public class FeedAdapter extends RecyclerView.Adapter<FeedAdapter.FeedViewHolder> {
    private static final String TAG = "FeedAdapter";

    @Override
    public void onBindViewHolder(FeedViewHolder holder, final int position) {
        // Binding only sets the text, so for row 5 the name reads the fixed label with " 5" added.
        holder.nameText.setText("Taeyeon " + position);
    }

    @Override
    public FeedAdapter.FeedViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_list_invite_frident_list1, parent, false);
        return new FeedViewHolder(itemView);
    }

    @Override
    public int getItemCount() {
        // Always 100 rows, whatever else is on screen, since the adapter has no list to size
        // against.
        return 100;
    }

    /**
     * Returns the same default avatar drawable for every position.
     */
    private int getAvatarResource(int position) {
        return R.drawable.default_avatar;
    }

    private int getContentResource(int position) {
        return R.drawable.default_avatar;
    }

    public static class FeedViewHolder extends RecyclerView.ViewHolder {
        ImageView avatarView;
        TextView nameText;
        ImageView contentView;

        public FeedViewHolder(View itemView) {
            super(itemView);
            avatarView = (ImageView) itemView.findViewById(R.id.iv_avatar);
            contentView = (ImageView) itemView.findViewById(R.id.iv_content);
            nameText = (TextView) itemView.findViewById(R.id.tv_name);
        }
    }
}
