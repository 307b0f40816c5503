/*
 * Binds car-sale listing beans into RecyclerView rows for LifeListBaseAdapter.
 * createItemViewHolder inflates item_list_car_sales and caches its child views in a CarViewHolder.
 * bindItem fills one row from items at a given position, and getRootView and getTitleView hand
 * the cached views back to the base class. Every holder cast relies on createItemViewHolder being
 * the only source of holders. Only the title, first photo, update time and price are filled; the
 * year, mileage, gearbox and displacement views are looked up but never written.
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
import au.com.valtevio.today.beans.life.LifeListCarsBean;
import au.com.valtevio.today.glide.GlideHelper;
import au.com.valtevio.today.utils.BaseUtils;

public class CarSalesAdapter extends LifeListBaseAdapter<LifeListCarsBean> {

    /**
     * Looks up each child view once per inflated row, so a rebind needs no findViewById; an id
     * missing from the layout leaves its field null.
     */
    public static class CarViewHolder extends RecyclerView.ViewHolder {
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

        public CarViewHolder(View itemView) {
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

    public CarSalesAdapter(LayoutHelper layoutHelper, Activity activity, ItemClickListener clickListener, int typeIndex) {
        super(layoutHelper, activity, clickListener, typeIndex);
    }

    @Override
    protected int getFixedWidth() {
        // Row width for the base class: 96 dp converted to pixels by dpToPx for this activity.
        return BaseUtils.dpToPx(activity, 96);
    }

    @Override
    protected void bindItem(@NonNull RecyclerView.ViewHolder holder, int position) {
        CarViewHolder vh = (CarViewHolder) holder;
        LifeListCarsBean life = items.get(position);
        String title = life.getTitle();
        // The separate top badge is always hidden, and pinned status is shown through the title
        // text instead; only getIsTop() equal to 1 counts as pinned.
        vh.topBadge.setVisibility(View.GONE);
        if(life.getIsTop() == 1) {
            BaseUtils.setTopLabelText(activity, vh.titleView, title, true);
        } else {
            BaseUtils.setTopLabelText(activity, vh.titleView, title, false);
        }
        // Loads only the first photo, and only when the list is non-null and non-empty.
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

        // Price rule: empty or null text, text containing 面议 (negotiable), or a numeric 0 all show
        // 面议; any other value is shown through the car_price format string.
        int jiage = 0;
        String priceText = life.getJiage();
        if(BaseUtils.isEmptyOrNull(priceText))
            priceText = "面议";
        if(priceText.contains("面议")) {
            priceText = "面议";
            vh.priceView.setText(priceText);
        }else {
            // This branch is reached only for non-empty text without 面议; parseInt is used only
            // for the zero test, text that does not parse is not treated as zero, and the display
            // uses the original string, so "0150" is shown as "0150" while "0" becomes 面议.
            try {
                jiage = Integer.parseInt(priceText);
            } catch (NumberFormatException e) {
                jiage = -1;
            }
            if(jiage == 0) //价格为0，表示面议
                priceText = "面议";
            else
                priceText = String.format(activity.getResources().getString(R.string.car_price), priceText);
            vh.priceView.setText(priceText);
        }

    }

    @Override
    protected RecyclerView.ViewHolder createItemViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row to its parent itself.
        View itemView = LayoutInflater.from(activity.getApplicationContext()).inflate(R.layout.item_list_car_sales, parent, false);
        RecyclerView.ViewHolder holder = new CarViewHolder(itemView);
        return holder;
    }

    @Override
    protected View getRootView(RecyclerView.ViewHolder holder) {
        return ((CarViewHolder) holder).rootView;
    }

    @Override
    protected TextView getTitleView(RecyclerView.ViewHolder holder) {
        return ((CarViewHolder) holder).titleView;
    }

}
