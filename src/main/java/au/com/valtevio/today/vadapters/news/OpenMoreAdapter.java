/*
 * Provides a single "open more" button row in a vlayout DelegateAdapter list and forwards taps to
 * an OpenMoreListener supplied at construction. Unlike TitleAdapter, it starts hidden: visible
 * defaults to false, so the row appears only after setVisible(true). On each bind, the button's
 * background and text color come from MainActivity's current theme values.
 */
package au.com.valtevio.today.vadapters.news;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;

import au.com.valtevio.today.MainActivity;
import au.com.valtevio.today.R;

public class OpenMoreAdapter extends DelegateAdapter.Adapter<RecyclerView.ViewHolder> {

    private LayoutHelper layoutHelper;
    private Activity activity;
    /**
     * Not set in the constructor, so it stays false and getItemCount returns 0 until
     * setVisible(true) is called.
     */
    private boolean visible;
    private String text;

    /**
     * The listener is kept for every later click; text is the button label applied on each bind.
     */
    public OpenMoreAdapter(LayoutHelper layoutHelper, Activity activity, String text, OpenMoreListener listener) {
        this.layoutHelper = layoutHelper;
        this.activity = activity;
        this.listener = listener;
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

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        OpenMoreViewHolder holder = (OpenMoreViewHolder) viewHolder;
        holder.openMoreView.setBackgroundResource(MainActivity.buttonBgRes);
        holder.openMoreView.setTextColor(ContextCompat.getColor(activity, MainActivity.colorPrimary));
        holder.openMoreView.setText(text);
        // Each bind replaces the click listener, so a recycled holder always calls this adapter's
        // listener.
        holder.openMoreView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick();
            }
        });
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(activity.getApplicationContext()).inflate(R.layout.item_open_more, parent, false);
        return new OpenMoreViewHolder(v);
    }

    @Override
    public int getItemViewType(int position) {
        // Fixed view type for this row, separate from the 17 and 18 of the other adapters.
        return 19;
    }

    class OpenMoreViewHolder extends RecyclerView.ViewHolder {
        TextView openMoreView;

        public OpenMoreViewHolder(View itemView) {
            super(itemView);
            openMoreView = itemView.findViewById(R.id.open_more_comm);
        }
    }

    /**
     * Receives onClick each time the button is tapped; it is never replaced after construction.
     */
    private OpenMoreListener listener;

    public interface OpenMoreListener {
        void onClick();
    }

}
