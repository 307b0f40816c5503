/*
 * Shows a single text header row in a vlayout DelegateAdapter list, with its text and presence
 * controlled from outside. The header is present by default. setVisible(false) drops the item
 * count to zero, and setText changes what the next bind displays.
 */
package au.com.valtevio.today.vadapters.news;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;

import au.com.valtevio.today.R;

public class TitleAdapter extends DelegateAdapter.Adapter<RecyclerView.ViewHolder> {

    /**
     * Starts true, so a newly built header occupies one row until it is hidden.
     */
    private boolean visible = true;
    private LayoutHelper layoutHelper;
    private String text;
    private Context context;

    /**
     * Leaves text null, so the header binds empty until setText supplies a value.
     */
    public TitleAdapter(LayoutHelper layoutHelper, Context context) {
        this.layoutHelper = layoutHelper;
        this.context = context;
    }

    public TitleAdapter(LayoutHelper layoutHelper, Context context, String text) {
        this.layoutHelper = layoutHelper;
        this.context = context;
        this.text = text;
    }

    @Override
    public int getItemCount() {
        return visible ? 1 : 0;
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return layoutHelper;
    }

    public String getText() {
        return text;
    }

    /**
     * Changes only the count that getItemCount returns; the list sees the change once it queries
     * the adapter again.
     */
    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void setText(String text) {
        this.text = text;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        TitleViewHolder holder = (TitleViewHolder) viewHolder;
        holder.titleView.setText(text);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context.getApplicationContext()).inflate(R.layout.item_text_title, parent, false);
        return new TitleViewHolder(v);
    }

    @Override
    public int getItemViewType(int position) {
        // Fixed view type shared by all title holders, kept apart from the 17 and 19 used by the
        // sibling adapters.
        return 18;
    }

    class TitleViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;

        public TitleViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tv_title);
        }
    }

}
