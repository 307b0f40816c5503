/*
 * Adds a single fixed "view all" row to a vlayout list and passes taps on its text to a
 * TitleAdapter.OnMoreClickListener. The row count is always one, so the row appears regardless of
 * any data.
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

public class ViewAllAdapter extends com.alibaba.android.vlayout.DelegateAdapter.Adapter<RecyclerView.ViewHolder> {

    private Activity activity;
    private com.alibaba.android.vlayout.LayoutHelper layoutHelper;
    private TitleAdapter.OnMoreClickListener listener;

    public ViewAllAdapter(com.alibaba.android.vlayout.LayoutHelper layoutHelper, Activity activity, TitleAdapter.OnMoreClickListener listener) {
        this.layoutHelper = layoutHelper;
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    public com.alibaba.android.vlayout.LayoutHelper onCreateLayoutHelper() {
        // Returns the helper given to the constructor unchanged; this adapter never creates or
        // replaces it.
        return layoutHelper;
    }

    @Override
    public int getItemCount() {
        return 1;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ViewAllHolder viewAllHolder = (ViewAllHolder)holder;
        // The label is set on every bind, so a recycled holder always shows the same fixed text.
        viewAllHolder.viewAllText.setText("查看全部");
        viewAllHolder.viewAllText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback takes no arguments, so the tap carries no position or data.
                listener.onMoreClick();
            }
        });
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated from the activity's application context rather than from the activity itself.
        View v = LayoutInflater.from(this.activity.getApplicationContext()).inflate(R.layout.item_titletomore, parent ,false);
        return new ViewAllHolder(v);
    }

    class ViewAllHolder extends RecyclerView.ViewHolder {

        TextView viewAllText;

        public ViewAllHolder(View itemView) {
            super(itemView);
            viewAllText = itemView.findViewById(R.id.tv_openmore);
        }
    }
}
