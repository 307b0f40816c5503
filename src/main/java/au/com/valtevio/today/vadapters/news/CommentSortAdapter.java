/*
 * Renders a single header row for a comment list that shows the comment count and a sort button;
 * tapping the button opens a bubble popup just below it with two sort choices. setCount stores the
 * count text and triggers a rebind, which rewrites the count label. The popup is built on the
 * first tap and reused afterwards. Picking a choice dismisses it, reports a numeric sort code to
 * the SortListener given at construction, and relabels the button.
 */
package au.com.valtevio.today.vadapters.news;

import android.app.Activity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import au.com.valtevio.today.R;
import com.daasuu.bl.BubbleLayout;
import com.daasuu.bl.BubblePopupHelper;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.layout.LinearLayoutHelper;

public class CommentSortAdapter extends DelegateAdapter.Adapter<RecyclerView.ViewHolder> {
    private Activity activity;
    private PopupWindow popupWindow;
    private SortListener sortListener;
    /**
     * Raw count text that goes inside the label's parentheses; when it is null or empty, the label
     * keeps its constructor default.
     */
    private String count;
    public CommentSortAdapter(Activity activity,SortListener sortListener){
        this.activity = activity;
        this.sortListener = sortListener;
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return new LinearLayoutHelper();
    }

    /**
     * Pass the count as display text, e.g. "12"; notifyDataSetChanged makes the single row rebind
     * so the label picks up the new value.
     */
    public void setCount(String count){
        this.count = count;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        if (!TextUtils.isEmpty(count)){
            viewHolder.tvCommentCount.setText("跟帖评论("+count+")");
        }
        // Each bind replaces this click listener, but the popup it opens is shared through the
        // popupWindow field.
        viewHolder.tvCommentSort.setOnClickListener(v->{
            // Built lazily, only once; the two choice listeners are wired only here, so they keep
            // the holder from the bind in which the first tap happened.
            if (popupWindow == null){
                BubbleLayout content = (BubbleLayout) LayoutInflater.from(activity).inflate(R.layout.layout_commentsort_popup, null);
                popupWindow = BubblePopupHelper.create(activity,content);
                popupWindow.setOutsideTouchable(true);
                View tv_sort_new = content.findViewById(R.id.tv_sort_new);
                tv_sort_new.setOnClickListener(newButton -> {
                    popupWindow.dismiss();
                    // Code 2 is sent for the newest-first choice, and the other choice below sends
                    // 1.
                    sortListener.onSortChanged(2);
                    viewHolder.tvCommentSort.setText("最新评论");
                });

                View tv_sort_hot = content.findViewById(R.id.tv_sort_hot);
                tv_sort_hot.setOnClickListener(hotButton -> {
                    popupWindow.dismiss();
                    sortListener.onSortChanged(1);
                    viewHolder.tvCommentSort.setText("最热评论");
                });
            }

            // 在排序按钮正下方弹出
            int[] location = new int[2];
            v.getLocationInWindow(location);
            // Window y of the button's bottom edge: a button at window (40, 300) that is 48 px
            // tall puts the popup's top-left corner at (40, 348).
            int top = v.getHeight() + location[1];
            popupWindow.showAtLocation(v, Gravity.NO_GRAVITY, location[0], top);
        });
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates from the application context rather than the activity; the parent is used only
        // for layout params, with attachToRoot false because RecyclerView attaches the row itself.
        LayoutInflater inflater = LayoutInflater.from(activity.getApplicationContext());
        View view = inflater.inflate(R.layout.layout_comment_sort, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public int getItemCount() {
        // Always exactly one header row, whatever the count.
        return 1;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_comment_count)
        TextView tvCommentCount;
        @BindView(R.id.tv_comment_sort)
        TextView tvCommentSort;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this,itemView);
            // Default labels that stay until a non-empty count is bound or a sort choice is made.
            tvCommentCount.setText("跟帖评论");
            tvCommentSort.setText("评论排序");
        }
    }
    /**
     * Receives the code chosen in the popup, 1 or 2 as sent above.
     */
    public interface SortListener{
        void onSortChanged(int sortBy);
    }

}
