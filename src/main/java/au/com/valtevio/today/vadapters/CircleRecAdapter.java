/*
 * Lists recommended circles as fixed-size cards showing a hot count, a title and a rounded photo.
 * Tapping a card opens the circle's Flutter list page and logs an analytics event with the current
 * city. Card size is set once, when a holder is created, from the screen width, so every card in
 * the two-per-row grid has the same width and height. Data comes in through setItems and is read
 * by position during binding.
 */
package au.com.valtevio.today.vadapters;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import au.com.valtevio.today.AppSettings;
import au.com.valtevio.today.R;
import au.com.valtevio.today.beans.CircleRecBean;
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

public class CircleRecAdapter extends RecyclerView.Adapter<CircleRecAdapter.ViewHolder> {
    /**
     * Null until setItems is called; getItemCount then reports zero.
     */
    private List<CircleRecBean.CircleRecRow> items;
    private Context context;

    public CircleRecAdapter(Context context) {
        this.context = context;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // The row is captured here, so the click handler below uses the same object this card was
        // bound with.
        CircleRecBean.CircleRecRow item = items.get(position);
        // The hot count is passed through formatTenThousand before it is displayed.
        holder.tvCircleHot.setText(BaseUtils.formatTenThousand(item.getHot()));
        holder.tvCircleName.setText(item.getTitle());
        // A null or empty photo shows the default image without a load; otherwise the default
        // image shows while loading and after a failure.
        if (!TextUtils.isEmpty(item.getPhoto())) {
            RoundedCorners roundedCorners = new RoundedCorners(BaseUtils.dpToPx(context, 4f));
            GlideHelper.with(context).load(item.getPhoto()).placeholder(R.drawable.base_load_default_img).error(R.drawable.base_load_default_img).apply(new RequestOptions().transform(new CenterCrop(), roundedCorners)).into(holder.ivCircleImg);
        } else {
            Glide.with(context).clear(holder.ivCircleImg);
            holder.ivCircleImg.setImageResource(R.drawable.base_load_default_img);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, String> map = new HashMap<>();
                map.put("url", "flt_mt_circle_CircleListPage");
                map.put("id", item.get_id() + "");
                // The context must be an Activity for this cast to succeed.
                NewsUtils.openCircleFlutterPage((Activity) context, map);
                Bundle bundle = new Bundle();
                bundle.putString("城市", LifeTidUtils.getCityNameByCode(AppSettings.currentThemeId));
                AnalyticsTracker.getInstance(context).logEvent("头条_点击澳洲圈嵌入式引流_点击推荐关注的圈子", bundle);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @NonNull
    @Override
    public CircleRecAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ViewHolder viewHolder = new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_circle_b2, parent, false));
        // two items per row, the height follows a fixed aspect ratio
        int itemWidth = (context.getResources().getDisplayMetrics().widthPixels - BaseUtils.dpToPx(context, 31f)) / 2;
        // This relies on the inflated view already having layout params, which inflating with the
        // parent and attachToRoot false provides.
        ViewGroup.LayoutParams layoutParams = viewHolder.itemView.getLayoutParams();
        // Example: on a 1080 px wide screen at density 3, 31dp is 93 px, so each card is (1080 -
        // 93) / 2 = 493 px wide after integer division and (int)(493 * 0.48255813) = 237 px tall.
        layoutParams.width = itemWidth;
        layoutParams.height = (int) (itemWidth * 0.48255813f);
        // Setting the params again makes the view pick up the changed size.
        viewHolder.itemView.setLayoutParams(layoutParams);
        return viewHolder;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_circle_name)
        TextView tvCircleName;
        @BindView(R.id.tv_circle_hot)
        TextView tvCircleHot;
        @BindView(R.id.iv_circle_img)
        ImageView ivCircleImg;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    public void setItems(List<CircleRecBean.CircleRecRow> items) {
        this.items = items;
    }
}
