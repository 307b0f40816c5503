/*
 * Backs a list of related-video rows. The constructor copies the given beans into the adapter's
 * own list, and getCount and getItem read from that list by position. getView inflates a row or
 * reuses one, keeping its four child views in a ViewHolder stored as the row's tag. Each row shows
 * the title, the source name when it is present, the first photo loaded through GlideHelper with a
 * default placeholder, and a comment count that is shown only when it parses to a positive number.
 * Any exception while binding is logged, and the row is returned as it is.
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
import au.com.valtevio.today.beans.video.VideoXGBean;
import au.com.valtevio.today.glide.GlideHelper;
import au.com.valtevio.today.utils.BaseUtils;
import au.com.valtevio.today.utils.DebugLog;

import java.util.ArrayList;
import java.util.List;

public class SpecialItemAdapter2 extends BaseAdapter {

    private static final String TAG = "SpecialItemAdapter";

    private List<VideoXGBean> beans = new ArrayList<>();
    private Context context;

    public SpecialItemAdapter2(Context context, List<VideoXGBean> beanList) {
        beans.clear();
        // A null beanList throws NullPointerException here, before the context is stored.
        DebugLog.logWarning(TAG, "相关视频 beanList size", beanList.size() + "");
        this.context = context;
        // Copies the entries into this adapter's own list, so later adds or removes on the
        // caller's list do not change what this adapter shows.
        beans.addAll(beanList);
    }

    @Override
    public int getCount() {
        return beans.size();
    }

    @Override
    public Object getItem(int position) {
        return beans.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        try {
            // The lookup happens inside the try, so an out-of-range position is logged rather than
            // thrown, and the returned convertView may be null.
            VideoXGBean bean = beans.get(position);
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(
                        R.layout.video_xg_list_item, parent, false);
                holder.image = (ImageView) convertView.findViewById(R.id.image);
                holder.title = (TextView) convertView.findViewById(R.id.title);
                holder.sourceName = (TextView) convertView.findViewById(R.id.source_name);
                holder.commentNums = (TextView) convertView.findViewById(R.id.comm_nums);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.title.setText(bean.getTitle());
            if (!BaseUtils.isEmptyOrNull(bean.getSource_name())) {
                holder.sourceName.setText(bean.getSource_name());
            } else {
                holder.sourceName.setText("");
            }
            // An empty photo list shows the default image instead.
            if (bean.getPhoto().isEmpty()) {
                holder.image.setImageResource(R.drawable.base_load_default_img);
            } else {
                GlideHelper.with(context)
                        .load(bean.getPhoto().get(0))
                        .placeholder(R.drawable.base_load_default_img)
                        .error(R.drawable.base_load_default_img)
                        .centerCrop()
                        .into(holder.image);
            }

            int commentNum = 0;
            try {
                // For example, "12" shows "12 评论". A null or non-numeric value throws instead,
                // commentNum stays 0, and the count view is hidden below.
                commentNum = Integer.parseInt(bean.getComm_nums());
                holder.commentNums.setText(commentNum + " 评论");
            } catch (Exception e) {
                commentNum = 0;
            }
            holder.commentNums.setVisibility(commentNum > 0 ? View.VISIBLE : View.GONE);

        } catch (Exception e) {
            // Logging instead of rethrowing keeps one bad bean from crashing the list, but the row
            // may be left only partly bound.
            DebugLog.logWarning(TAG, "getView e", e.getMessage());
        }

        return convertView;
    }

    private class ViewHolder {
        public ImageView image;
        public TextView title;
        public TextView sourceName;
        public TextView commentNums;
    }
}
