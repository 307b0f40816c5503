/*
 * Shows special-column news rows in the shared item_list_news layout, reusing recycled row views
 * through a SpecialColumnViewHolder kept in the view's tag. Each row gets the photo, title, source
 * name and a comment count, and the date is always hidden.
 */
package au.com.valtevio.today.adapters.news;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import au.com.valtevio.today.R;
import au.com.valtevio.today.beans.news.SpecialColumnBean;
import au.com.valtevio.today.glide.GlideHelper;
import au.com.valtevio.today.glide.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 专栏新闻列表
 */

public class SpecialColumnAdapter extends BaseAdapter {
    private static final String LOG_TAG = "SpecialColumnAdapter";
    private List<SpecialColumnBean> columns = new ArrayList<>();
    private Context context;

    public SpecialColumnAdapter(Context context, List<SpecialColumnBean> columns) {
        this.context = context;
        // Keeps the caller's list itself, so edits to it show up after notifyDataSetChanged is
        // called on this adapter.
        this.columns = columns;
    }

    @Override
    public int getCount() {
        return columns.size();
    }

    @Override
    public Object getItem(int position) {
        return columns.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SpecialColumnBean columnBean = columns.get(position);
        SpecialColumnViewHolder holder;
        // A recycled view already holds its holder as its tag. A new one is inflated and tagged
        // once, so later rows skip the findViewById calls.
        View view = convertView;
        if (view == null) {
            holder = new SpecialColumnViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.item_list_news, parent, false);
            holder.photo = (ImageView) view.findViewById(R.id.news_item_image);
            holder.title = (TextView) view.findViewById(R.id.news_item_title);
            holder.date = (TextView) view.findViewById(R.id.news_item_date);
            holder.source = (TextView) view.findViewById(R.id.news_item_source);
            holder.headline = (TextView) view.findViewById(R.id.news_item_headline);
            holder.pageViews = (TextView) view.findViewById(R.id.news_pageviews);
            view.setTag(holder);
        } else {
            holder = (SpecialColumnViewHolder) view.getTag();
        }

        // The photo URL goes through ImageLoader.getGlideUrl, with base_load_default_img passed to
        // both placeholder and error.
        GlideHelper.with(context).load(ImageLoader.getGlideUrl(context, columnBean.getPhoto())).placeholder(R.drawable.base_load_default_img)
                .error(R.drawable.base_load_default_img).centerCrop().into(holder.photo);
        holder.title.setText(columnBean.getTitle());

        int viewNums = 0;
        // 去除时间逻辑
        holder.date.setVisibility(View.GONE);

        holder.source.setText(columnBean.getSource_name());
        try {
            // comm_nums is text, so "12" shows "12 评论". Null, empty or non-numeric text throws,
            // the exception is ignored, and viewNums stays 0, which hides the count. On a recycled
            // view the old text remains but is hidden.
            viewNums = Integer.parseInt(columnBean.getComm_nums());
            holder.pageViews.setText(viewNums + " 评论");
        } catch (Exception e) {

        }
        holder.pageViews.setVisibility(viewNums > 0 ? View.VISIBLE : View.GONE);
        return view;
    }

    public static class SpecialColumnViewHolder {
        public ImageView photo;
        public TextView title;
        public TextView date;
        public TextView source;
        public TextView headline;
        public TextView pageViews;
    }

}
