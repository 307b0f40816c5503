/*
 * Fills market-listing rows from LifeListMarketBean entries. Each row shows a title with an
 * optional top label, a row of tag labels, an update time, a price and a thumbnail.
 * createItemViewHolder inflates item_list_lifewant_market and caches its views in
 * LifeMarketViewHolder. bindItem then turns each bean's raw string fields into display text: the
 * product tags come from LifeTidUtils, and the price is normalised to either the negotiable label
 * or the car_price format. getRootView returns the holder's itemView and getTitleView returns
 * the title view.
 */
package au.com.valtevio.today.vadapters.life;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import au.com.valtevio.today.R;
import au.com.valtevio.today.beans.life.LifeListMarketBean;
import au.com.valtevio.today.glide.GlideHelper;
import au.com.valtevio.today.utils.BaseUtils;
import au.com.valtevio.today.utils.LifeTidUtils;
import au.com.valtevio.today.views.autolable.AutoLabelUI;

public class LifeMarketAdapter2 extends LifeListBaseAdapter<LifeListMarketBean> {

    public LifeMarketAdapter2(com.alibaba.android.vlayout.LayoutHelper layoutHelper, Activity activity, ItemClickListener clickListener, int spanCount) {
        super(layoutHelper, activity, clickListener, spanCount);
    }

    @Override
    protected int getFixedWidth() {
        // Passes 97 to BaseUtils.dpToPx, the same value the yellow-page adapter uses.
        return BaseUtils.dpToPx(activity, 97);
    }

    @Override
    protected void bindItem(@NonNull RecyclerView.ViewHolder holder, int position) {
        LifeListMarketBean lifeMarketBean = items.get(position);
        LifeMarketViewHolder viewHolder = (LifeMarketViewHolder)holder;
        String title = lifeMarketBean.getTitle();
        // Only an isTop value of exactly 1 passes true, which asks setTopLabelText to mark the
        // title as pinned; every other value passes false.
        if(lifeMarketBean.getIsTop() == 1){
            BaseUtils.setTopLabelText(activity, viewHolder.title, title, true);
        }else{
            BaseUtils.setTopLabelText(activity, viewHolder.title, title, false);
        }
        String car_type_id = lifeMarketBean.getJy_xingzhi();

        // The label view is cleared first because RecyclerView reuses holders; without this,
        // labels from the previously bound item would pile up.
        viewHolder.labelView.clearLabels();
        viewHolder.labelView.setNoMargin(true);
        if(!TextUtils.isEmpty(lifeMarketBean.getProduct_tag())) {
            String product_tag = lifeMarketBean.getProduct_tag();
            // Product tags are a comma-separated list of ids, each mapped to a label by
            // LifeTidUtils.getLabelByTid. Ids with no label (null) add nothing. For example,
            // "12,34" with both ids known gives label(12), " . ", label(34).
            String[] tagarr = product_tag.split(",");
            int size = tagarr.length;
            boolean hasLabel = false;
            for(int i = 0; i < size; i++) {
                String labelname = LifeTidUtils.getLabelByTid(tagarr[i]);
                if(labelname != null){
                    // The " . " separator is added before a label only when an earlier label
                    // has already been shown.
                    if(hasLabel) {
                        viewHolder.labelView.addLabel(" . ");
                    }
                    viewHolder.labelView.addLabel(labelname);
                    hasLabel = true;
                }
            }
        }
        viewHolder.updateDate.setText(BaseUtils.formatUpdatedAt(lifeMarketBean.getChanged()));
        String pritPrice = lifeMarketBean.getJiage();
        // Empty or null prices, prices containing 面议, and zero prices all show 面议. For example,
        // "0.00" shows 面议, while "1500" or "15,000" goes through the car_price format string.
        if(BaseUtils.isEmptyOrNull(pritPrice)){
            viewHolder.marketPrice.setText("面议");
        }else{
            if(pritPrice.contains("面议")){
                viewHolder.marketPrice.setText("面议");
            }else  if(pritPrice.matches("0+(\\.0+)?")){
                viewHolder.marketPrice.setText("面议");
            }else{
                // The raw price string, not a parsed number, is substituted into
                // R.string.car_price, so its digits are shown exactly as received.
                viewHolder.marketPrice.setText(String.format(activity.getResources().getString(R.string.car_price), pritPrice));
            }
        }
        // A video picture takes priority and shows the video flag; otherwise the flag is hidden
        // and the first photo is loaded. A null or empty photo list shows the default image.
        if(!BaseUtils.isEmptyOrNull(lifeMarketBean.getVideopic())){
            viewHolder.videoFlag.setVisibility(View.VISIBLE);
            GlideHelper.with(activity).load(lifeMarketBean.getVideopic()).placeholder(R.drawable.base_load_default_img).error(R.drawable.base_load_default_img).centerCrop().into(viewHolder.image);
        }else{
            viewHolder.videoFlag.setVisibility(View.GONE);
            if(lifeMarketBean.getPhoto() != null && lifeMarketBean.getPhoto().size() > 0){
                GlideHelper.with(activity).load(lifeMarketBean.getPhoto().get(0)).placeholder(R.drawable.base_load_default_img).error(R.drawable.base_load_default_img).centerCrop().into(viewHolder.image);
            }else{
                GlideHelper.with(activity).load((String) null).placeholder(R.drawable.base_load_default_img).error(R.drawable.base_load_default_img).centerCrop().into(viewHolder.image);
            }
        }

    }

    @Override
    protected RecyclerView.ViewHolder createItemViewHolder(@NonNull ViewGroup parent, int viewType) {
        View rootView = LayoutInflater.from(activity.getApplicationContext()).inflate(R.layout.item_list_lifewant_market, parent, false);
        LifeMarketViewHolder viewHolder = new LifeMarketViewHolder(rootView);
        return viewHolder;
    }

    @Override
    protected View getRootView(RecyclerView.ViewHolder holder) {
        // The row's own itemView serves as the root, unlike LifeListAdapter2, which uses an inner
        // layout_root child.
        return holder.itemView;
    }

    @Override
    protected TextView getTitleView(RecyclerView.ViewHolder holder) {
        return ((LifeMarketViewHolder)holder).title;
    }

    public static class LifeMarketViewHolder extends RecyclerView.ViewHolder{

        public ImageView image;
        public TextView title;
        public TextView updateDate;
        public TextView marketPrice;
        public AutoLabelUI labelView;
        public ImageView videoFlag;

        public LifeMarketViewHolder(View view) {
            super(view);
            image = view.findViewById(R.id.image);
            title = view.findViewById(R.id.title);
            updateDate = view.findViewById(R.id.update_date);
            marketPrice = view.findViewById(R.id.market_price);
            labelView = view.findViewById(R.id.label_view);
            videoFlag = view.findViewById(R.id.iv_video_flag);
        }
    }
}
