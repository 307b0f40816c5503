/*
 * Shows up to eight pet breeds as tinted tiles, and each tile opens the pet-trade list screen
 * filtered to that breed. A tile's colour comes from a fixed eight-entry palette indexed by
 * position, and getItemCount never exceeds eight, which keeps that index in range. The context
 * must be an Activity, because the click handler casts it to one to launch with a slide
 * transition.
 */
package au.com.valtevio.today.vadapters.life.pet;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import au.com.valtevio.today.R;
import au.com.valtevio.today.activity.life.LifeListActivity;
import au.com.valtevio.today.beans.life.TidNameBean;
import au.com.valtevio.today.utils.BaseUtils;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.List;

public class PetGuideAdapter extends RecyclerView.Adapter<PetGuideAdapter.ViewHolder> {
    private Context context;
    private List<TidNameBean> items;
    private String trade;
    /**
     * Exactly eight colours; a tile's position is used directly as the index into this array.
     */
    private String[] colors;
    public PetGuideAdapter(Context context,List<TidNameBean> items,String trade){
        this.colors =new String[]{"#f5e9f7","#dff4f8","#ebf7e0","#e9f6fd","#f6f5d9","#fcecec","#e2f7f0","#f9f8dc"};
        this.context=context;
        this.items=items;
        this.trade=trade;
    }
    @Override
    public int getItemCount() {
        // Gives min(size, 8), or 0 for a null list. For example, 11 breeds show 8 tiles and 3
        // breeds show 3.
        int count=0;
        if (items != null) {
            if (items.size()<=8){
                count=items.size();
            } else {
                count=8;
            }
        }

        return count;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final TidNameBean bean = items.get(position);

        holder.tvPet.setText(bean.getName());
        // position is always below 8 because of getItemCount, so colors[position] stays in bounds.
        holder.itemLayout.setBackgroundColor(Color.parseColor(colors[position]));
        holder.tvPet.setAlpha(0.4f);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The tid is fixed at 283. The trade comes from the constructor, and the breed
                // name and breed id come from the clicked bean.
                Intent intent = new Intent(context, LifeListActivity.class);
                intent.putExtra("tid", 283);
                intent.putExtra("pet_trade", trade);
                intent.putExtra("breed_name", bean.getName());
                intent.putExtra("breed_id", bean.getTid());
                intent.putExtra("tname", "宠物交易");
                // Throws ClassCastException if the adapter was built with a context that is not an
                // Activity.
                BaseUtils.startActivityWithAnim((Activity) context, intent);

            }
        });

    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context.getApplicationContext());
        View view = inflater.inflate(R.layout.item_pet_guide, parent, false);
        PetGuideAdapter.ViewHolder viewHolder = new PetGuideAdapter.ViewHolder(view);
        return viewHolder;
    }

    /**
     * Its fields are filled in by ButterKnife.bind when the holder is constructed.
     */
    class ViewHolder extends  RecyclerView.ViewHolder{


        @BindView(R.id.tv_pet)
        TextView tvPet;
        @BindView(R.id.item_layout)
        LinearLayout itemLayout;
        public ViewHolder(@NonNull View view) {
            super(view);
            ButterKnife.bind(this,view);
        }
    }
}
