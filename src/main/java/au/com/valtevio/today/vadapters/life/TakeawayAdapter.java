/*
 * Fills takeaway-shop rows from TakeawayIndexBean entries. Each row shows a logo, shop name, fee
 * lines, sale-cycle text, an open or closed icon and a distance. createItemViewHolder inflates
 * activity_takeaway_home_item and caches the child views in TakeawayViewHolder. bindItem formats
 * the bean's raw strings into that holder, mapping the sale-cycle ids through LifeTidUtils and
 * rounding the distance to one decimal place. getTitleView returns the shop-name view.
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

import au.com.valtevio.today.R;
import au.com.valtevio.today.beans.life.TakeawayIndexBean;
import au.com.valtevio.today.glide.GlideHelper;
import au.com.valtevio.today.utils.BaseUtils;
import au.com.valtevio.today.utils.LifeTidUtils;

import java.text.DecimalFormat;

public class TakeawayAdapter extends LifeListBaseAdapter<TakeawayIndexBean> {

    public TakeawayAdapter(com.alibaba.android.vlayout.LayoutHelper layoutHelper, Activity activity, ItemClickListener clickListener, int spanCount) {
        super(layoutHelper, activity, clickListener, spanCount);
    }

    @Override
    protected void bindItem(@NonNull RecyclerView.ViewHolder holder, int position) {
        TakeawayIndexBean takeawayIndexBean = items.get(position);
        TakeawayViewHolder viewHolder = (TakeawayViewHolder) holder;
        try{
            // A null or empty photo list sets the default drawable directly, so a reused holder
            // never keeps the previous shop's logo. Any exception while loading is printed and
            // swallowed.
            if(takeawayIndexBean.getPhoto() != null){
                if(takeawayIndexBean.getPhoto().size() > 0){
                    GlideHelper.with(activity).load(takeawayIndexBean.getPhoto().get(0)).placeholder(R.drawable.base_load_default_img).error(R.drawable.base_load_default_img).centerCrop().into(viewHolder.logo);
                }else{
                    viewHolder.logo.setImageResource(R.drawable.base_load_default_img);
                }
            }else{
                viewHolder.logo.setImageResource(R.drawable.base_load_default_img);
            }
        }catch(Exception e){
            e.printStackTrace();
        }
        viewHolder.shopName.setText(takeawayIndexBean.getTitle());
        // The fee and average-price values are appended after "$" exactly as received, e.g. a
        // start_fee of "20" shows 起送$20.
        viewHolder.startFee.setText("起送$" +takeawayIndexBean.getStart_fee());
        viewHolder.deliveryFee.setText("配送$" +takeawayIndexBean.getSend_fee());
        viewHolder.avgPrice.setText("人均$" + takeawayIndexBean.getJiage());
        // Sell-cycle ids are turned into labels by LifeTidUtils.getLabelsByTids. When that yields
        // nothing, 联系店主 is shown instead.
        if(!BaseUtils.isEmptyOrNull(LifeTidUtils.getLabelsByTids(takeawayIndexBean.getSell_cycle()))) {
            viewHolder.sellCycle.setText(LifeTidUtils.getLabelsByTids(takeawayIndexBean.getSell_cycle()));
        } else {
            viewHolder.sellCycle.setText("联系店主");
        }
        // Only an is_buy_sell value of exactly "1" shows the open icon; any other value shows the
        // closed icon.
        if(takeawayIndexBean.getIs_buy_sell().equals("1")){
            viewHolder.statusIcon.setImageResource(R.drawable.icon_takeaway_open);
        }else{
            viewHolder.statusIcon.setImageResource(R.drawable.icon_takeaway_close);
        }
        // The check is made on "" + the distance, which is then parsed as a double.
        if(!BaseUtils.isEmptyOrNull("" + takeawayIndexBean.getDistance())){
            Double distance = Double.parseDouble(takeawayIndexBean.getDistance());
            // The distance is rounded to one decimal place and a trailing ".0" is removed. For
            // example, 3.04 becomes "3.0", then "3", and shows as 3km; 2.56 becomes "2.6", shown
            // as 2.6km.
            DecimalFormat df = new DecimalFormat("#0.0");
            String distanceStr = df.format(distance);
            if(distanceStr.endsWith(".0")){
                distanceStr = distanceStr.replace(".0", "");
            }
            // A distance of zero or less hides the view rather than showing 0km.
            if(distance > 0){
                viewHolder.distance.setText(distanceStr + "km");
                viewHolder.distance.setVisibility(View.VISIBLE);
            }else{
                viewHolder.distance.setVisibility(View.GONE);
            }
        }else{
            viewHolder.distance.setVisibility(View.GONE);
        }
    }

    @Override
    protected RecyclerView.ViewHolder createItemViewHolder(@NonNull ViewGroup parent, int viewType) {
        // As in the other adapters, attachToRoot is false so that RecyclerView can add the row
        // itself.
        View rootView = LayoutInflater.from(activity.getApplicationContext()).inflate(R.layout.activity_takeaway_home_item, parent, false);
        TakeawayViewHolder viewHolder = new TakeawayViewHolder(rootView);
        return viewHolder;
    }

    @Override
    protected View getRootView(RecyclerView.ViewHolder holder) {
        return holder.itemView;
    }

    @Override
    protected TextView getTitleView(RecyclerView.ViewHolder holder) {
        return ((TakeawayViewHolder)holder).shopName;
    }

    public static class TakeawayViewHolder extends RecyclerView.ViewHolder {

        View rootLayout;
        ImageView logo;
        TextView shopName;
        TextView startFee;
        TextView deliveryFee;
        TextView avgPrice;
        TextView sellCycle;

        TextView distance;
        ImageView statusIcon;

        public TakeawayViewHolder(View rootView) {
            super(rootView);
            rootLayout = rootView.findViewById(R.id.layout_root);
            logo = rootView.findViewById(R.id.iv_logo);
            shopName = rootView.findViewById(R.id.tv_name);
            startFee = rootView.findViewById(R.id.tv_qisong);
            deliveryFee = rootView.findViewById(R.id.tv_peisong);
            avgPrice = rootView.findViewById(R.id.tv_renjun);
            sellCycle = rootView.findViewById(R.id.tv_fangshi);
            distance = rootView.findViewById(R.id.tv_distance);
            statusIcon = rootView.findViewById(R.id.iv_status);
        }
    }
}
