/*
 * Shows search keywords in a RecyclerView, each row holding the keyword text and a marker icon
 * that appears only for entries flagged as hot. The list is typed List<Object>, but
 * onBindViewHolder casts every element to LifeHotnewsBean.TagsRowsBean, so callers must fill it
 * with that type only. Each bound row stores its position as a view tag and sends taps through the
 * adapter's own onClick, which passes the view and position to the listener set by
 * setClickListener.
 */
package au.com.valtevio.today.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import au.com.valtevio.today.R;
import au.com.valtevio.today.beans.life.LifeHotnewsBean;

import java.util.List;

/**
 * The adapter is also the click handler for every row, so one listener object serves the whole
 * list.
 */
public class HotSearchAdapter extends RecyclerView.Adapter<HotSearchAdapter.HotSearchHolder> implements View.OnClickListener{
    Context context;
    List<Object> items;
    public HotSearchAdapter(Context context,List<Object> keywords) {
        this.context = context;
        this.items = keywords;
    }

    @Override
    public void onBindViewHolder(HotSearchHolder holder, int position) {
        // Any element of another type throws ClassCastException here.
        LifeHotnewsBean.TagsRowsBean item = (LifeHotnewsBean.TagsRowsBean) items.get(position);
        String name = item.getKd();
        ///是否是热搜，1为热搜
        if (item.getIshot() == 1){
            holder.ivHot.setVisibility(View.VISIBLE);
        }else{
            holder.ivHot.setVisibility(View.GONE);
        }
        // A null or empty keyword clears the text.
        if (!TextUtils.isEmpty(name))
            holder.tvName.setText(name);
        else
            holder.tvName.setText("");
        // The tag is the only link from a tapped view back to its data index. onClick reads it
        // back as an Integer.
        holder.llContent.setTag(position);
        holder.llContent.setOnClickListener(this);
    }

    @Override
    public HotSearchHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new HotSearchHolder(LayoutInflater.from(context).inflate(R.layout.item_hotsearch, parent, false));
    }

    @Override
    public int getItemCount() {
        // A null list shows zero rows instead of throwing.
        return (items == null) ? 0 : items.size();
    }



    class HotSearchHolder extends RecyclerView.ViewHolder {
        TextView tvName;
        ImageView ivHot;
        LinearLayout llContent;

        public HotSearchHolder(View itemView) {
            super(itemView);
            tvName = (TextView)itemView.findViewById(R.id.name_tv);
            ivHot = (ImageView)itemView.findViewById(R.id.hot_iv);
            llContent = (LinearLayout)itemView.findViewById(R.id.ll);

        }
    }

    private OnItemClickListener clickListener = null;

    public void setClickListener(OnItemClickListener listener) {
        clickListener = listener;
    }

    /**
     * Keeps the caller's list reference and redraws every row, so later changes to that list
     * appear on the next bind.
     */
    public void setItems(List<Object> items) {
        this.items = items;

        notifyDataSetChanged();
    }

    @Override
    public void onClick(View view) {
        if (clickListener != null) {
            // The unboxing cast holds because onBindViewHolder always stores an Integer. With no
            // listener set, taps are ignored.
            clickListener.onItemClick(view, (Integer) view.getTag());
        }
    }


    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

}
