/*
 * Shows one "no comments" row with a comment button, or nothing at all when it is hidden.
 * setHidden switches getItemCount between 1 and 0, and the change appears once the list is
 * rebound. While the row is visible, each bind restyles the button from MainActivity's static
 * buttonBgRes and colorPrimary and sends taps to the CommentCallback.
 */
package au.com.valtevio.today.vadapters.news;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.LayoutHelper;

import au.com.valtevio.today.MainActivity;
import au.com.valtevio.today.R;

import app.callback.CommentCallback;

public class NoCommentAdapter extends com.alibaba.android.vlayout.DelegateAdapter.Adapter<RecyclerView.ViewHolder> {

    private Activity activity;
    private CommentCallback listener;
    /**
     * When true, getItemCount reports 0; it defaults to false, so the row shows until it is
     * hidden.
     */
    private boolean hidden;

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return layoutHelper;
    }

    private LayoutHelper layoutHelper;

    public NoCommentAdapter(LayoutHelper bannerHelper, Activity activity, CommentCallback listener) {
        this.layoutHelper = bannerHelper;
        this.activity  = activity;
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The styling is re-read from MainActivity on every bind, so a changed theme value shows
        // up on the next rebind.
        if(!hidden){
            ((NoCommentViewHolder)holder).noCommentNotice.setVisibility(View.VISIBLE);
            ((NoCommentViewHolder)holder).actionButton.setBackgroundResource(MainActivity.buttonBgRes);
            ((NoCommentViewHolder)holder).actionButton.setTextColor(ContextCompat.getColor(activity, MainActivity.colorPrimary));
            ((NoCommentViewHolder)holder).actionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // listener must be non-null; it is dereferenced on every tap.
                    listener.showCommentPopup();
                }
            });
        }else{
            ((NoCommentViewHolder)holder).noCommentNotice.setVisibility(View.GONE);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(activity.getApplicationContext());
        View itemView = layoutInflater.inflate(R.layout.item_news_nocomment, parent, false);

        return new NoCommentViewHolder(itemView);
    }

    @Override
    public int getItemCount() {
        return hidden ? 0 : 1;
    }

    /**
     * Only stores the flag; the caller must trigger a rebind for the item count to be read again.
     */
    public void setHidden(boolean hidden){
        this.hidden = hidden;
    }

    @Override
    public int getItemViewType(int position) {
        // A fixed type value, distinct from those of the sibling adapters.
        return 10;
    }

    class NoCommentViewHolder extends RecyclerView.ViewHolder{
        TextView actionButton;
        LinearLayout noCommentNotice;
        public NoCommentViewHolder(@NonNull View itemView) {
            super(itemView);
            actionButton = itemView.findViewById(R.id.qiang_shafa);
            noCommentNotice = itemView.findViewById(R.id.no_comm_notice);
        }
    }
}
