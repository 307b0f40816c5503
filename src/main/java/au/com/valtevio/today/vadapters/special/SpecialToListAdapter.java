/*
 * A single-row vlayout section that shows the item_special_list_more layout and passes taps on its
 * open_more_comm view to a ListClickListener given by the caller. It has the same shape as
 * SpecialMoreAdapter: the LayoutHelper is injected, onCreateViewHolder inflates the row and binds
 * its one field through ButterKnife, and onBindViewHolder attaches the handler.
 */
package au.com.valtevio.today.vadapters.special;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import au.com.valtevio.today.R;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;

public class SpecialToListAdapter extends DelegateAdapter.Adapter<RecyclerView.ViewHolder> {

    private LayoutHelper layoutHelper;
    private Activity activity;
    /**
     * Called on every tap without a null check, so it must be supplied.
     */
    private ListClickListener listener;

    public SpecialToListAdapter(LayoutHelper layoutHelper, Activity activity, ListClickListener listener) {
        this.layoutHelper = layoutHelper;
        this.activity = activity;
        this.listener = listener;
    }

    public interface ListClickListener {
        void onListClick();
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return this.layoutHelper;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Safe to cast because this adapter only creates its own ViewHolder type.
        ViewHolder viewHolder = (ViewHolder)holder;

        viewHolder.openMoreComm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onListClick();
            }
        });
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Uses the application context of the stored activity, with parent given only for layout
        // params.
        View itemView = LayoutInflater.from(activity.getApplicationContext()).inflate(R.layout.item_special_list_more, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public int getItemCount() {
        // The section always holds one row.
        return 1;
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.open_more_comm)
        View openMoreComm;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
