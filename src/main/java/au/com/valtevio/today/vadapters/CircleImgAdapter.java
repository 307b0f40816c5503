/*
 * Shows up to three cover images of one CircleAdsRow as square, rounded, center-cropped tiles.
 * onCreateViewHolder sizes each tile to a third of the screen width left after a fixed margin, and
 * onBindViewHolder loads the cover at that position through Glide. When the row has more than
 * three covers, the third tile also shows the total count. setRow stores the row without notifying
 * the adapter.
 */
package au.com.valtevio.today.vadapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import au.com.valtevio.today.R;
import au.com.valtevio.today.beans.CircleAdsRow;
import au.com.valtevio.today.glide.GlideHelper;
import au.com.valtevio.today.utils.BaseUtils;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

import java.util.List;

public class CircleImgAdapter extends RecyclerView.Adapter<CircleImgAdapter.ViewHolder>{

    private CircleAdsRow row;
    private Context context;

    public CircleImgAdapter(Context context){
        this.context = context;
    }

    public CircleAdsRow getRow() {
        return row;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // A 4 dp corner radius, converted to pixels for the current screen.
        RoundedCorners roundedCorners = new RoundedCorners(BaseUtils.dpToPx(context, 4.0F));
        List<String> covers = row.getCover();

        GlideHelper.with(context)
                .load(covers.get(position))
                .apply(new RequestOptions().transform(new CenterCrop(), roundedCorners))
                .into(holder.ivCircleImg);

        // Only the last visible tile shows the count; for example, 5 covers draw three tiles and
        // the third reads "5张".
        if (covers.size() > 3 && position == 2){
            holder.tvCount.setVisibility(View.VISIBLE);
            holder.tvCount.setText(covers.size() + "张");
        } else {
            holder.tvCount.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        // Capped at 3, so position never exceeds 2 and covers.get stays in range while the list is
        // unchanged; a null row or null cover list gives 0 items.
        return row == null || row.getCover() == null ? 0 : Math.min(row.getCover().size(), 3);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ViewHolder holder = new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_circle_img, parent,  false));

        int widthPixels = context.getResources().getDisplayMetrics().widthPixels;
        ViewGroup.LayoutParams layoutParams = holder.layoutItem.getLayoutParams();
        // Subtracts 82 dp from the screen width and splits the rest in three; for example, a 1080
        // px screen where 82 dp is 246 px gives 834 / 3 = 278 px per side, with integer division
        // dropping any remainder.
        int px = (widthPixels - BaseUtils.dpToPx(context, 82.0F)) / 3;
        layoutParams.width = px;
        layoutParams.height = px;
        holder.layoutItem.setLayoutParams(layoutParams);

        // The image gets the same size as its container, so the crop fills the whole square.
        ViewGroup.LayoutParams imgLayoutParams = holder.ivCircleImg.getLayoutParams();
        imgLayoutParams.width = px;
        imgLayoutParams.height = px;
        holder.ivCircleImg.setLayoutParams(imgLayoutParams);

        return holder;
    }

    public void setRow(CircleAdsRow row) {
        this.row = row;
    }

    class ViewHolder extends RecyclerView.ViewHolder{

        @BindView(R.id.iv_circle_img) ImageView ivCircleImg;
        @BindView(R.id.tv_count) TextView tvCount;
        @BindView(R.id.layout_item) RelativeLayout layoutItem;
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
