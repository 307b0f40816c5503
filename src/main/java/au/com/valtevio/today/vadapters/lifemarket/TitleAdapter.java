/*
 * Shows one section heading row in a vlayout list, taking its text from a field set at
 * construction or through setTitle. It also declares OnMoreClickListener, the callback that
 * ViewAllAdapter uses for its "view all" row.
 */
package au.com.valtevio.today.vadapters.lifemarket;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import au.com.valtevio.today.R;

public class TitleAdapter extends com.alibaba.android.vlayout.DelegateAdapter.Adapter<RecyclerView.ViewHolder> {

    private Activity activity;
    private com.alibaba.android.vlayout.LayoutHelper layoutHelper;

    private String title;

    public TitleAdapter(com.alibaba.android.vlayout.LayoutHelper layoutHelper, Activity activity, String title) {
        this.layoutHelper = layoutHelper;
        this.activity = activity;
        this.title = title;
    }

    @Override
    public com.alibaba.android.vlayout.LayoutHelper onCreateLayoutHelper() {
        return layoutHelper;
    }

    @Override
    public int getItemCount() {
        // Always one row, so the heading row appears even when title is null or empty.
        return 1;
    }

    /**
     * Does not notify the list, so the new text only appears when the row is bound again.
     */
    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        TitleHolder titleHolder = (TitleHolder)holder;
        // The field is read at bind time, so the latest setTitle value replaces the one from the
        // constructor.
        titleHolder.titleText.setText(this.title);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(this.activity.getApplicationContext()).inflate(R.layout.item_titlewithmore, parent ,false);
        return new TitleHolder(v);
    }


    class TitleHolder extends RecyclerView.ViewHolder {

        TextView titleText;

        public TitleHolder(View itemView) {
            super(itemView);
            titleText = itemView.findViewById(R.id.group_title);
        }
    }

    /**
     * Supplied by callers of ViewAllAdapter; its single method takes no arguments.
     */
    public interface OnMoreClickListener {
        public void onMoreClick();
    }
}
