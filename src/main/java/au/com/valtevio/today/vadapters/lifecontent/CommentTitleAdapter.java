/*
 * Supplies one header row showing a bold comment title, the comment count in parentheses, and a
 * "more" icon when at least one comment exists. setCount stores the number and calls
 * notifyDataSetChanged so the row rebinds with the new text. Tapping the row while the count is
 * positive calls onClick on the OpenMoreListener. That listener is set only by the two-argument
 * constructor.
 */
package au.com.valtevio.today.vadapters.lifecontent;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import au.com.valtevio.today.R;
import au.com.valtevio.today.vadapters.news.OpenMoreAdapter;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.layout.SingleLayoutHelper;

public class CommentTitleAdapter extends DelegateAdapter.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private OpenMoreAdapter.OpenMoreListener listener;
    /**
     * Zero is both the default and the no-comments case: the title then carries no number and the
     * icon is hidden.
     */
    private int count;

    public CommentTitleAdapter(Context context) {
        this.context = context;
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return new SingleLayoutHelper();
    }

    public void setCount(int count){
        this.count = count;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        CommentTitleViewHolder viewHolder = (CommentTitleViewHolder) holder;
        viewHolder.titleView.getPaint().setFakeBoldText(true);
        // For count 5 the text is the title followed by "  (5)". For count 0 it is the bare title.
        viewHolder.titleView.setText("留言"+(count == 0?"":"  ("+count+")"));
        if(count>0){
            viewHolder.moreIcon.setVisibility(View.VISIBLE);
            // The row listener is attached only when there is something to open, and each such
            // bind replaces the previous listener.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onClick();
                    }
                }
            });
        }else {
            viewHolder.moreIcon.setVisibility(View.GONE);
            holder.itemView.setOnClickListener(null);
        }

    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context.getApplicationContext())
                .inflate(R.layout.item_text_title_life_commend, parent, false);
        return new CommentTitleViewHolder(v);
    }


    @Override
    public int getItemCount() {
        return 1;
    }

    @Override
    public int getItemViewType(int position) {
        return 21;
    }



    /**
     * Only this constructor sets listener, which the row's click handler calls.
     */
    public CommentTitleAdapter(Context context, OpenMoreAdapter.OpenMoreListener listener) {
        this.context = context;
        this.listener = listener;
    }

    class CommentTitleViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;
        ImageView moreIcon;
        public CommentTitleViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tv_title);
            moreIcon = itemView.findViewById(R.id.tv_tomore);
        }
    }
}
