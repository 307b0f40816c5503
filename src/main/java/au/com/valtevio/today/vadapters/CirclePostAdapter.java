/*
 * Shows up to three circle posts in a RecyclerView, each as a rounded cover image and a title, and
 * opens the post's Flutter detail page when a row is tapped. The host passes a list in through
 * setItems. getItemCount caps what is drawn at three, and onBindViewHolder reads rows from that
 * same list both while binding and later inside the click handler. A tap logs one of two analytics
 * events, chosen by whether the context is a MainActivity.
 */
package au.com.valtevio.today.vadapters;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import au.com.valtevio.today.AppSettings;
import au.com.valtevio.today.MainActivity;
import au.com.valtevio.today.R;
import au.com.valtevio.today.beans.CircleAdsRow;
import au.com.valtevio.today.glide.GlideHelper;
import au.com.valtevio.today.utils.AnalyticsTracker;
import au.com.valtevio.today.utils.BaseUtils;
import au.com.valtevio.today.utils.LifeTidUtils;
import au.com.valtevio.today.utils.NewsUtils;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CirclePostAdapter extends RecyclerView.Adapter<CirclePostAdapter.ViewHolder> {
    /**
     * Rows set by setItems; null until then, which getItemCount treats as an empty list.
     */
    private List<CircleAdsRow> items;
    private Context context;
    public CirclePostAdapter(Context context) {
        this.context = context;
    }
    @Override
    public int getItemCount() {
        // Example: a list of five rows yields 3, a list of two rows yields 2, and a null list
        // yields 0.
        return items == null ? 0 : Math.min(items.size(), 3);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Only the first cover URL is used; a null or empty cover list skips the image load
        // and clears the image view instead.
        if (items.get(position).getCover() != null&&items.get(position).getCover().size()>0) {
            // The 4dp corner radius is converted to pixels so it scales with screen density.
            RoundedCorners roundedCorners = new RoundedCorners(BaseUtils.dpToPx(context, 4f));
            GlideHelper.with(context).load(items.get(position).getCover().get(0)).apply(new RequestOptions().transform(new CenterCrop(), roundedCorners)).into(holder.ivPostImg);
        } else {
            Glide.with(context).clear(holder.ivPostImg);
            holder.ivPostImg.setImageDrawable(null);
        }
        holder.tvAdsFrom.setText(items.get(position).getTitle());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, String> map = new HashMap<>();
                map.put("url","flt_mt_circle_PostDetailPage");
                map.put("id",items.get(position).get_id()+"");
                // The context must be an Activity here, or this cast throws ClassCastException.
                NewsUtils.openCircleFlutterPage((Activity) context,map);
                Bundle bundle = new Bundle();
                // The analytics bundle carries the city name resolved from the current theme id.
                bundle.putString("城市", LifeTidUtils.getCityNameByCode(AppSettings.currentThemeId));
                // A MainActivity host logs one event name and any other host logs the other, so
                // taps from the two hosts are recorded under different events.
                if (context instanceof MainActivity){
                    AnalyticsTracker.getInstance(context).logEvent("头条_点击澳洲圈嵌入式引流_点击常规引流模块A-2_点击帖子", bundle);
                }
                else {
                    AnalyticsTracker.getInstance(context).logEvent("新闻详情页_点击澳洲圈常规引流口A-2_点击帖子", bundle);
                }
            }
        });
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_circle_a2,parent,false));
    }
    class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_ads_from)
        TextView tvAdsFrom;
        @BindView(R.id.iv_post_img)
        ImageView ivPostImg;
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this,itemView);
        }
    }
    public void setItems(List<CircleAdsRow> list) {
        this.items = list;
    }
}
