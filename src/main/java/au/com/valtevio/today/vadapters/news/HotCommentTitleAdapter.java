/*
 * Supplies the heading row placed above the hot-comment list: one row while visible and none
 * otherwise. setVisible flips the flag and forces a rebind, and binding only makes the title bold.
 */
package au.com.valtevio.today.vadapters.news;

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
import com.alibaba.android.vlayout.layout.LinearLayoutHelper;

public class HotCommentTitleAdapter extends DelegateAdapter.Adapter<RecyclerView.ViewHolder> {
    /**
     * False at first, so the heading stays hidden until setVisible(true).
     */
    private boolean visible;
    private Activity activity;
    public HotCommentTitleAdapter(Activity activity){
        this.activity = activity;
    }
    @Override
    public int getItemCount() {
        return visible?1:0;
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return new LinearLayoutHelper();
    }

    public void setVisible(boolean visible){
        this.visible = visible;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        // Fake bold is set on the TextView's paint on every bind, and nothing in this class undoes
        // it.
        viewHolder.tvTitle.getPaint().setFakeBoldText(true);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates with the application context; attachToRoot is false because RecyclerView adds
        // the row itself.
        LayoutInflater inflater = LayoutInflater.from(activity.getApplicationContext());
        View view = inflater.inflate(R.layout.layout_hot_comment_title, parent, false);
        return new ViewHolder(view);
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.tv_title)
        TextView tvTitle;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this,itemView);
        }
    }
}
