/*
 * Plain RecyclerView adapter that lists LifeTidBean entries as key and value rows, one row per
 * bean. Each row shows the bean's tid as the key and its label as the value.
 */
package au.com.valtevio.today.vadapters.lifecontent;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import au.com.valtevio.today.R;
import au.com.valtevio.today.beans.LifeTidBean;
import au.com.valtevio.today.views.AlignedTextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.List;

public class HeadInfoAdapter extends RecyclerView.Adapter<HeadInfoAdapter.ViewHolder> {


    private Context context;
    private List<LifeTidBean> beans;

    public HeadInfoAdapter(Context context, List<LifeTidBean> beans) {
        this.context = context;
        this.beans = beans;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

        // position must be below beans.size(); getItemCount ensures this as long as the list is
        // not changed without notifying the adapter.
        LifeTidBean bean = beans.get(position);
        holder.tvInfoKey.setText(bean.getTid());
        holder.tvInfoValue.setText(bean.getLabel());


    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_lifehead_info, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows, so onBindViewHolder never touches it.
        return beans == null ? 0 : beans.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        /**
         * The key column is typed AlignedTextView, so the layout must declare that type at this
         * id.
         */
        @BindView(R.id.tv_info_key)
        AlignedTextView tvInfoKey;
        @BindView(R.id.tv_info_value)
        TextView tvInfoValue;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);


        }
    }
}
