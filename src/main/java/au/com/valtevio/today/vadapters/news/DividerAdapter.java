/*
 * Draws a blank full-width spacer row whose height and colour are set from outside. The owner sets
 * visible, height and plain, and none of these setters notify, so changes show only after the
 * owner refreshes the adapter. The row is a bare View created in code, and it gets its layout
 * params and background on every bind.
 */
package au.com.valtevio.today.vadapters.news;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;

import au.com.valtevio.today.R;
import au.com.valtevio.today.utils.BaseUtils;

public class DividerAdapter extends DelegateAdapter.Adapter<RecyclerView.ViewHolder> {

    private Activity activity;

    private LayoutHelper layoutHelper;

    /**
     * Starts false, so there is no row until setVisible(true) is called.
     */
    private boolean visible;
    /**
     * Measured in dp; 0 selects the 50dp white default.
     */
    private float height;

    /**
     * When true, the row is white whatever the height.
     */
    private boolean plain = false;

    public DividerAdapter(LayoutHelper layoutHelper, Activity activity) {

        this.layoutHelper = layoutHelper;
        this.activity = activity;
    }

    @Override
    public int getItemCount() {
        return visible ? 1 : 0;
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return layoutHelper;
    }


    public void setHeight(float height) {
        this.height = height;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void setPlain(boolean plain) {
        this.plain = plain;
    }

    @Override
    public int getItemViewType(int position) {

        // A fixed type 6 for the single spacer row.
        return 6;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Height 0 means a 50dp white spacer
        holder.itemView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                BaseUtils.dpToPx(activity, height == 0 ? 50.0F : height)));

        // Examples: height 0 gives a 50dp white row; height 8 with plain false gives an 8dp row in
        // divider_line; height 8 with plain true gives an 8dp white row.
        if (0f == height || plain) {
            holder.itemView.setBackgroundColor(activity.getResources().getColor(R.color.white));
        } else {
            holder.itemView.setBackgroundColor(activity.getResources().getColor(R.color.divider_line));
        }

    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // No layout is inflated; the holder's whole row is this bare View.
        View v = new View(activity);
        return new DividerViewHolder(v);
    }

    class DividerViewHolder extends RecyclerView.ViewHolder {

        public DividerViewHolder(View v) {
            super(v);

        }
    }
}
