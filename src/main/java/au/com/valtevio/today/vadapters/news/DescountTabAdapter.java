/*
 * Shows a row of deal category tabs and tracks which one is selected, giving it a distinct text
 * color. A tap on a different tab moves the selection, rebinds every item so the colors are
 * redone, and passes that deal's cate_seo value to the CategoryListener. The list arrives through
 * setDeals and may be null until then.
 */
package au.com.valtevio.today.vadapters.news;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import au.com.valtevio.today.R;
import au.com.valtevio.today.beans.news.DealBean;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.List;

public class DescountTabAdapter extends RecyclerView.Adapter<DescountTabAdapter.ViewHolder> {

    private List<DealBean> deals;
    private Context context;
    private CategoryListener listener;

    /**
     * Index of the highlighted tab; it starts at the first tab and is not reset when setDeals
     * replaces the list.
     */
    private int selectedPosition =0 ;

    public DescountTabAdapter(Context context,CategoryListener listener){
        this.context = context;
        this.listener = listener;
    }
    @Override
    public int getItemCount() {
        // A null list means no tabs, so binding never runs before setDeals supplies data.
        return deals==null?0:deals.size();
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        DealBean dealBean = deals.get(position);
        holder.tvDescount.setText(dealBean.getTitle());
        if (selectedPosition == position){
            holder.tvDescount.setTextColor(Color.parseColor("#E22A1E"));
        }else{
            holder.tvDescount.setTextColor(Color.parseColor("#4A4A4A"));
        }

        holder.itemView.setOnClickListener(view->{
            // Tapping the tab that is already selected does nothing, so the listener fires only on
            // a change.
            if (position != selectedPosition){
                selectedPosition = position;
                // Full refresh, because both the old and the new selected tab need their colors
                // redone.
                notifyDataSetChanged();
                DealBean selectedDeal = deals.get(position);
                listener.onCategorySelected(selectedDeal.getCate_seo());
            }
        });
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ViewHolder holder = new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_list_descounttab,parent,false));
        return holder;
    }

    /**
     * Only swaps the reference and makes no notify call, so the caller must refresh the adapter
     * for the new tabs to appear.
     */
    public void setDeals(List<DealBean> data) {
        this.deals = data;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_descount)
        TextView tvDescount;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
    public interface CategoryListener{
        void onCategorySelected(String seo);
    }

}
