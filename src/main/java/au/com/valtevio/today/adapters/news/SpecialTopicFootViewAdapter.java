/*
 * Renders HomePageListRowsBean rows as a title, a formatted change time and a large picture taken
 * from the row's first photo, using the item_list_specialsmall_pic layout. Row views are recycled
 * through a ViewHolder stored as the view's tag. Rows without photos return the view cleared,
 * with nothing bound. Any exception while binding is swallowed, leaving whatever was set before it.
 */
package au.com.valtevio.today.adapters.news;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import au.com.valtevio.today.R;
import au.com.valtevio.today.beans.news.HomePageListRowsBean;
import au.com.valtevio.today.glide.GlideHelper;
import au.com.valtevio.today.glide.ImageLoader;
import au.com.valtevio.today.utils.BaseUtils;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.ArrayList;
import java.util.List;

public class SpecialTopicFootViewAdapter extends BaseAdapter {
    private static final String LOG_TAG = "SpecialTopicFootViewAdapter";
    private List<HomePageListRowsBean> rows = new ArrayList<HomePageListRowsBean>();
    private Context context;


    public SpecialTopicFootViewAdapter(Context context, List<HomePageListRowsBean> rows) {
        this.context = context;
        // Keeps the caller's list itself rather than a copy.
        this.rows = rows;
    }

    @Override
    public int getCount() {
        return rows.size();
    }

    @Override
    public Object getItem(int position) {
        return rows.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HomePageListRowsBean newsBean = rows.get(position);
        // This holder is used only for a new view; for a recycled view it is replaced by the
        // tagged holder.
        ViewHolder holder = new ViewHolder();
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_list_specialsmall_pic, parent, false);
            holder.bigPicture = (ImageView) convertView.findViewById(R.id.iv_big_pic);
            holder.titleText = (TextView) convertView.findViewById(R.id.title);
            holder.timeText = (TextView) convertView.findViewById(R.id.time);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // No photos means no binding at all. A new view stays blank, and a recycled one is cleared
        // of the previous row's title, time and image.
        if (newsBean.getPhoto() == null || newsBean.getPhoto().isEmpty()) {
            holder.titleText.setText("");
            holder.timeText.setText("");
            holder.bigPicture.setImageDrawable(null);
            return convertView;
        }

        try {
            holder.titleText.setText(newsBean.getTitle());
            // getChanged is formatted by BaseUtils.formatTimestamp with the year-month-day
            // hour:minute pattern.
            String time = BaseUtils.formatTimestamp(newsBean.getChanged(), "yyyy-MM-dd HH:mm");
            holder.timeText.setText(time);

            // Width fills the parent and height follows the image. The maximum size is screen
            // width by twice screen width, so a 1080-pixel-wide screen gives at most 1080 by 2160.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            holder.bigPicture.setLayoutParams(layoutParams);
            holder.bigPicture.setMaxWidth(context.getResources().getDisplayMetrics().widthPixels);
            holder.bigPicture.setMaxHeight(context.getResources().getDisplayMetrics().widthPixels*2);

            // Only the first photo in the list is loaded.
            GlideHelper.with(context).load(ImageLoader.getGlideUrl(context, newsBean.getPhoto().get(0)))
                    .placeholder(R.drawable.base_load_default_img)
                    .error(R.drawable.base_load_default_img)
                    .diskCacheStrategy(DiskCacheStrategy.ALL).into(holder.bigPicture);


        } catch (Exception e) {

        }

        return convertView;
    }


    /**
     * getView fills only bigPicture, titleText and timeText.
     */
    public static class ViewHolder {
        public ImageView iconImage;
        public ImageView leftImage;
        public ImageView rightImage;
        public TextView subtitleText;
        public TextView titleText;
        public TextView summaryText;
        public TextView sourceText;
        public TextView commentText;
        public TextView labelText;
        public ImageView bigPicture;
        public TextView tagText;
        public TextView authorText;
        public ImageView topImage;
        public ImageView avatarImage;
        public ImageView badgeImage;
        public TextView viewText;
        public TextView countText;
        public TextView timeText;
    }

}
