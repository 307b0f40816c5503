/*
 * Shows a fixed heading row above a hot-comment list, present only after setVisible(true).
 * setVisible notifies the adapter itself, so callers need no separate refresh. The layout is
 * static, so binding does nothing.
 */
package au.com.valtevio.today.vadapters.news;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;

import au.com.valtevio.today.R;

public class HotCommentHeadAdapter extends DelegateAdapter.Adapter<RecyclerView.ViewHolder> {
    private Activity activity;
    /**
     * Starts false, so there is no heading until setVisible(true) is called.
     */
    private boolean visible;

    public HotCommentHeadAdapter(Activity activity) {
        this.activity = activity;

    }

    @Override
    public int getItemCount() {
        return visible ? 1 : 0;
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return new com.alibaba.android.vlayout.layout.LinearLayoutHelper();
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
        // Notifying here lets the row count change between 0 and 1 right away.
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity.getApplicationContext()).inflate(R.layout.layout_hot_comment_list_head, parent, false);

        return new HeadViewHolder(view);
    }

    /**
     * The heading layout is static, so there is nothing to bind.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

    }


    class HeadViewHolder extends RecyclerView.ViewHolder {
        public HeadViewHolder(@NonNull View itemView) {
            super(itemView);

        }
    }
}
