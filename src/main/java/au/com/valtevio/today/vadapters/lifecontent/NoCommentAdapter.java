/*
 * Supplies an empty-comments notice row whose LayoutHelper comes from the caller instead of being
 * built here. setHidden turns the row off: getItemCount drops to 0, and a bind that still happens
 * while hidden collapses the notice layout. The setter does not notify, so the caller must refresh
 * the adapters before the new count takes effect.
 */
package au.com.valtevio.today.vadapters.lifecontent;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import au.com.valtevio.today.R;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;

public class NoCommentAdapter extends DelegateAdapter.Adapter<RecyclerView.ViewHolder> {
    private Activity activity;
    private boolean hidden;
    private LayoutHelper layoutHelper;

    /**
     * The helper is returned unchanged from onCreateLayoutHelper, so the caller decides how this
     * row is laid out.
     */
    public NoCommentAdapter(LayoutHelper layoutHelper, Activity activity) {
        this.layoutHelper = layoutHelper;
        this.activity = activity;
    }

    @Override
    public int getItemCount() {
        // Hidden means zero items, so no holder is created or bound; otherwise there is exactly
        // one.
        return hidden == true?0:1;
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return layoutHelper;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        NoCommentViewHolder viewHolder = (NoCommentViewHolder) holder;
        // The notice is set to GONE while hidden and back to VISIBLE otherwise.
        if(hidden){
            viewHolder.noCommentLayout.setVisibility(View.GONE);
        } else {
            viewHolder.noCommentLayout.setVisibility(View.VISIBLE);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity.getApplicationContext()).inflate(R.layout.item_news_nocommen_lifet, parent, false);
        return new NoCommentViewHolder(view);
    }

    @Override
    public int getItemViewType(int position) {
        return 10;
    }

    class NoCommentViewHolder extends RecyclerView.ViewHolder {
        LinearLayout noCommentLayout;


        public NoCommentViewHolder(View itemView) {
            super(itemView);
            noCommentLayout = itemView.findViewById(R.id.no_comm_notice);
        }
    }
}
