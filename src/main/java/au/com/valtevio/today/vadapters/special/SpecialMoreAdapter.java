/*
 * A single-row section for a vlayout DelegateAdapter that shows a "more" row and passes taps on
 * its open_more_comm view to a MoreClickListener given by the caller. The LayoutHelper comes in
 * through the constructor, so the caller decides where the row goes. onCreateViewHolder inflates
 * the row and lets ButterKnife fill the holder's fields, and onBindViewHolder then attaches the
 * click handler to the bound view.
 */
package au.com.valtevio.today.vadapters.special;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import au.com.valtevio.today.R;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;

public class SpecialMoreAdapter extends DelegateAdapter.Adapter<RecyclerView.ViewHolder> {

    /**
     * Returned unchanged from onCreateLayoutHelper, so the caller's helper alone fixes how this
     * row is placed.
     */
    private LayoutHelper layoutHelper;
    private Activity activity;
    /**
     * Called on every tap without a null check, so a listener must be given to the constructor.
     */
    private MoreClickListener listener;

    public SpecialMoreAdapter(LayoutHelper layoutHelper, Activity activity, MoreClickListener listener) {
        this.layoutHelper = layoutHelper;
        this.activity = activity;
        this.listener = listener;
    }

    public interface MoreClickListener {
        void onMoreClick();
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return this.layoutHelper;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever returns this class's ViewHolder.
        ViewHolder viewHolder = (ViewHolder)holder;

        viewHolder.openMoreComm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onMoreClick();
            }
        });
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated against parent with attachToRoot false, so the row gets the parent's layout
        // params while the RecyclerView still attaches it itself.
        View itemView = LayoutInflater.from(activity.getApplicationContext()).inflate(R.layout.item_special_more, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public int getItemCount() {
        // Always exactly one row, so position is always 0 and goes unused.
        return 1;
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.tv_title)
        TextView tvTitle;
        @BindView(R.id.open_more_comm)
        View openMoreComm;

        public ViewHolder(View itemView) {
            super(itemView);
            // Fills both tvTitle and openMoreComm from itemView; this adapter never writes to
            // tvTitle.
            ButterKnife.bind(this, itemView);
        }
    }
}
