/*
 * Shows one placeholder row when a comment list is empty, or nothing at all. It starts hidden, and
 * setHidden both changes the row count and notifies the adapter, so callers need no separate
 * refresh. The row carries no data, so binding does nothing.
 */
package au.com.valtevio.today.vadapters.news;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;

import au.com.valtevio.today.R;

public class EmptyCommentAdapter extends DelegateAdapter.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    /**
     * Starts true, so there are no rows until setHidden(false) is called.
     */
    private boolean hidden = true;

    public EmptyCommentAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getItemCount() {
        if (hidden) {
            return 0;
        } else {
            return 1;
        }
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return new com.alibaba.android.vlayout.layout.LinearLayoutHelper();
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
        // Notifying here lets the list pick up the change from 0 to 1 row, or back, right away.
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context.getApplicationContext()).inflate(R.layout.layout_comment_empty, parent, false);

        return new EmptyViewHolder(view);
    }

    /**
     * The placeholder layout is static, so there is nothing to bind.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

    }

    class EmptyViewHolder extends RecyclerView.ViewHolder {

        public EmptyViewHolder(@NonNull View itemView) {
            super(itemView);

        }
    }
}
