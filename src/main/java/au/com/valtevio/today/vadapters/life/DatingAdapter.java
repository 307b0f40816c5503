/*
 * Binds dating listing beans into RecyclerView rows for LifeListBaseAdapter, reusing the car-sale
 * row layout item_list_car_sales and its view ids. createItemViewHolder builds a DatingViewHolder,
 * and bindItem fills the title with pinned status, the first photo and the update time. The price
 * view is always made invisible. getRootView and getTitleView return cached views to the base
 * class, and every cast assumes the holder came from createItemViewHolder.
 */
package au.com.valtevio.today.vadapters.life;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.LayoutHelper;

import au.com.valtevio.today.R;
import au.com.valtevio.today.beans.life.LifeListDatingBean;
import au.com.valtevio.today.glide.GlideHelper;
import au.com.valtevio.today.utils.BaseUtils;

public class DatingAdapter extends LifeListBaseAdapter<LifeListDatingBean> {
    /**
     * Never reassigned in the shown code, so the test in bindItem always sees 177.
     */
    private int hidePriceFlag = 177; //是否隐藏价格


    /**
     * A non-static inner class, so each holder keeps a reference to the adapter; its fields keep
     * car-oriented names because the layout is the car-sale row.
     */
    class DatingViewHolder extends RecyclerView.ViewHolder {
        public ImageView imageView;
        public TextView titleView;
        public TextView yearView; // 年份 (nian_fen)
        public TextView mileageView; // 公里数 (gong_li_shu)
        public TextView transmissionView; // 齿轮箱 (bian_su_xiang)
        public TextView displacementView; // 排量 (pai_liang)
        public TextView priceView; // 价格 (car_price)
        public TextView dateView; // 日期 (update_date)
        View rootView; // 根视图 (layout_root)
        public TextView topBadge;

        public DatingViewHolder(View itemView) {
            super(itemView);
            rootView = itemView.findViewById(R.id.layout_root);
            imageView = itemView.findViewById(R.id.image);
            titleView = itemView.findViewById(R.id.title);
            topBadge = itemView.findViewById(R.id.on_be_top);
            yearView = itemView.findViewById(R.id.nian_fen);
            mileageView = itemView.findViewById(R.id.gong_li_shu);
            transmissionView = itemView.findViewById(R.id.bian_su_xiang);
            displacementView = itemView.findViewById(R.id.pai_liang);
            priceView = itemView.findViewById(R.id.car_price);
            dateView = itemView.findViewById(R.id.update_date);
        }
    }

    public DatingAdapter(LayoutHelper layoutHelper, Activity activity, ItemClickListener clickListener, int typeIndex) {
        super(layoutHelper, activity, clickListener, typeIndex);
    }

    @Override
    protected int getFixedWidth() {
        return BaseUtils.dpToPx(activity, 96);
    }

    @Override
    protected void bindItem(@NonNull RecyclerView.ViewHolder holder, int position) {
        DatingViewHolder vh = (DatingViewHolder) holder;
        LifeListDatingBean life = items.get(position);
        String title = life.getTitle();
        // The badge is always hidden; only getIsTop() equal to 1 marks the title as pinned through
        // setTopLabelText.
        vh.topBadge.setVisibility(View.GONE);
        if(life.getIsTop() == 1) {
            BaseUtils.setTopLabelText(activity, vh.titleView, title, true);
        } else {
            BaseUtils.setTopLabelText(activity, vh.titleView, title, false);
        }
        // Only the first photo is loaded, and only when the photo list is non-null and non-empty.
        if(life.getPhoto() != null && life.getPhoto().size() > 0) {
            GlideHelper.with(activity)
                    .load(life.getPhoto().get(0))
                    .placeholder(R.drawable.base_load_default_img)
                    .error(R.drawable.base_load_default_img)
                    .centerCrop()
                    .into(vh.imageView);
        } else {
            vh.imageView.setImageResource(R.drawable.base_load_default_img);
        }
        vh.dateView.setText(BaseUtils.formatUpdatedAt(life.getChanged()));
        // INVISIBLE, unlike GONE, keeps the price view's space in the row, so the row measures the
        // same as when a price is shown.
        vh.priceView.setVisibility(View.INVISIBLE);
        if(hidePriceFlag == 177) {
            vh.priceView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected RecyclerView.ViewHolder createItemViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Same layout resource as CarSalesAdapter, which is why DatingViewHolder looks up the
        // car-sale ids.
        View itemView = LayoutInflater.from(activity.getApplicationContext()).inflate(R.layout.item_list_car_sales, parent, false);
        RecyclerView.ViewHolder holder = new DatingViewHolder(itemView);
        return holder;
    }

    @Override
    protected View getRootView(RecyclerView.ViewHolder holder) {
        // The cast holds because createItemViewHolder only ever creates DatingViewHolder.
        return ((DatingViewHolder) holder).rootView;
    }

    @Override
    protected TextView getTitleView(RecyclerView.ViewHolder holder) {
        return ((DatingViewHolder) holder).titleView;
    }

}
