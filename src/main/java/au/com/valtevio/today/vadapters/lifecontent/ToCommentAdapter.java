/*
 * Supplies exactly one row to a vlayout DelegateAdapter, placed by a SingleLayoutHelper, showing a
 * tappable text entry and an optional divider line. The host calls setShowLine before the row
 * binds to reveal the divider. Every tap on the text is forwarded to the CommentCallback given to
 * the constructor.
 */
package au.com.valtevio.today.vadapters.lifecontent;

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
import com.alibaba.android.vlayout.layout.SingleLayoutHelper;

import app.callback.CommentCallback;

public class ToCommentAdapter extends DelegateAdapter.Adapter<RecyclerView.ViewHolder> {
    private Activity activity;
    private boolean showLine;
    private LayoutHelper layoutHelper;
    private CommentCallback callback;

    public ToCommentAdapter(Activity activity, CommentCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return new SingleLayoutHelper();
    }

    /**
     * Only read in onBindViewHolder, so a change shows once the row is rebound; nothing here calls
     * notifyDataSetChanged.
     */
    public void setShowLine(boolean showLine){
        this.showLine = showLine;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        // The line is only ever switched to VISIBLE here; when showLine is false it keeps whatever
        // visibility the inflated layout gave it.
        if(showLine){
            viewHolder.tocommentLine.setVisibility(View.VISIBLE);
        }
        // Each bind replaces the previous listener, so a tap always reaches the callback passed to
        // the constructor.
        viewHolder.tvToCommend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.showCommentPopup();
            }
        });

    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(activity.getApplicationContext())
                .inflate(R.layout.item_news_tocomment, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public int getItemCount() {
        return 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Fixed view type for the single row; onCreateViewHolder ignores viewType and always
        // inflates the same layout.
        return 20;
    }


    class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tocomment_line)
        View tocommentLine;
        @BindView(R.id.tv_to_commend)
        TextView tvToCommend;
        public ViewHolder(View itemView) {
            super(itemView);
            // ButterKnife.bind fills both @BindView fields through the matching _ViewBinding
            // class, which throws if either id is absent from the inflated layout.
            ButterKnife.bind(this,itemView);
        }
    }
}
