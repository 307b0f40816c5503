/*
 * Shows a list of BefondofBean items in a RecyclerView and draws each row as checked or unchecked
 * from the bean's flag. Tapping a row flips that bean's flag in the list itself and redraws the
 * whole adapter, so the selection lives in the beans and a caller reads it back through getItems.
 * setItems replaces the list and refreshes.
 */
package au.com.valtevio.today.vadapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import au.com.valtevio.today.R;
import au.com.valtevio.today.beans.BefondofBean;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.List;

public class BefondofGridAdapter extends RecyclerView.Adapter<BefondofGridAdapter.ViewHolder>{

    private Context context;
    private List<BefondofBean> items;

    public BefondofGridAdapter(Context context){
        this.context = context;
    }

    public List<BefondofBean> getItems() {
        return items;
    }

    @Override
    public int getItemCount() {
        // A null list, as before setItems is called, shows as empty instead of failing.
        return items == null ? 0 : items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        final BefondofBean bean = items.get(position);
        // Both branches set the background, icon and text colour, so a recycled holder never keeps
        // the look of its previous row.
        if (bean.isCheck()){
            holder.itemView.setBackgroundResource(R.drawable.bg_item_befondof_check);
            holder.ivChecked.setImageResource(R.drawable.icon_befondof_checked);
            holder.tvName.setTextColor(context.getResources().getColor(R.color.white));
        } else {
            holder.itemView.setBackgroundResource(R.drawable.bg_item_befondof);
            holder.ivChecked.setImageResource(R.drawable.icon_befondof_add);
            holder.tvName.setTextColor(context.getResources().getColor(R.color.text_second_color));
        }

        holder.tvName.setText(bean.getName());

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the flag read from the bean captured at bind time; for example, an
                // unchecked item becomes checked, and notifyDataSetChanged rebinds every row so
                // the new look shows.
                items.get(position).setCheck(!bean.isCheck());

                notifyDataSetChanged();
            }
        });
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_befondof, parent,  false));
    }

    public void setItems(List<BefondofBean> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    class ViewHolder extends RecyclerView.ViewHolder{

        @BindView(R.id.iv_checked) ImageView ivChecked;
        @BindView(R.id.tv_name) TextView tvName;
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

}
