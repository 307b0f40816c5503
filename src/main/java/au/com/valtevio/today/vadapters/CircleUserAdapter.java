/*
 * Lists recommended users with an avatar, a name, a brief and an optional verification badge. A
 * tap opens the user's Flutter profile page and logs an analytics event with the current city.
 * Rows come from setItems and are read by position at bind time, and the badge image is picked
 * from the row's vName value. Because holders are recycled, badge visibility is set on both
 * branches, so a row without a badge never shows one left over from a previous row.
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
import au.com.valtevio.today.beans.CircleUserBean;
import au.com.valtevio.today.glide.GlideHelper;
import au.com.valtevio.today.utils.AnalyticsTracker;
import au.com.valtevio.today.utils.LifeTidUtils;
import au.com.valtevio.today.utils.NewsUtils;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CircleUserAdapter extends RecyclerView.Adapter<CircleUserAdapter.ViewHolder> {
    /**
     * Null until setItems is called; getItemCount treats that as an empty list.
     */
    private List<CircleUserBean.CircleUserRow> items;
    private Context context;
    public CircleUserAdapter(Context context) {
        this.context = context;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        CircleUserBean.CircleUserRow item= items.get(position);
        holder.tvUsername.setText(item.getName());
        holder.tvSubtitle.setText(item.getBrief());
        if(!TextUtils.isEmpty(item.getPhoto())) {
            // CircleCrop applied after CenterCrop gives a round avatar. The default image covers
            // loading and failure, and an empty photo URL shows the default image.
            GlideHelper.with(context).load(item.getPhoto()).placeholder(R.drawable.base_load_default_img).error(R.drawable.base_load_default_img).apply(new RequestOptions().transform(new CenterCrop(), new CircleCrop())).into(holder.ivUseravatar);
        } else {
            GlideHelper.with(context).load(R.drawable.base_load_default_img).into(holder.ivUseravatar);
        }
        if (!TextUtils.isEmpty(item.getvName())){
            // Yellow is the fallback, so any non-empty vName other than red_v or blue_v gets this
            // badge. Example: "red_v" picks the red drawable, while "gold" stays yellow.
            int id = R.drawable.circle_v_yellow;
            if (item.getvName().equals("red_v"))
                id = R.drawable.circle_v_red;
            else if (item.getvName().equals("blue_v"))
                id = R.drawable.circle_v_blue;
            // The chosen badge drawable is loaded through Glide without animation.
            GlideHelper.with(context).load(id).dontAnimate().diskCacheStrategy(DiskCacheStrategy.NONE).into(holder.ivV);
            holder.ivV.setVisibility(View.VISIBLE);
        }
        else {
            holder.ivV.setVisibility(View.GONE);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String,String> map = new HashMap<>();
                map.put("url", "flt_mt_circle_MeCenterPage");
                // Profile pages are keyed by uid, while the other circle pages in this package are
                // opened with an id.
                map.put("uid", item.getUid() + "");
                // The context must be an Activity for this cast to succeed.
                NewsUtils.openCircleFlutterPage((Activity) context, map);
                Bundle bundle = new Bundle();
                bundle.putString("城市", LifeTidUtils.getCityNameByCode(AppSettings.currentThemeId));
                AnalyticsTracker.getInstance(context).logEvent("头条_点击澳洲圈嵌入式引流_点击推荐关注的用户", bundle);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_circle_b1,parent,false));
    }
    class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.iv_useravatar)
        ImageView ivUseravatar;
        @BindView(R.id.iv_v)
        ImageView ivV;
        @BindView(R.id.tv_username)
        TextView tvUsername;
        @BindView(R.id.tv_subtitle)
        TextView tvSubtitle;
        @BindView(R.id.tv_tocircle)
        TextView tvTocircle;
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this,itemView);
        }
    }
    public void setItems(List<CircleUserBean.CircleUserRow> list) {
        this.items = list;
    }
}
