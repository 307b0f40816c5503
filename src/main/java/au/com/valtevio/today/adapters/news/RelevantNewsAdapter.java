/*
 * Backs related-news and hot-news lists with one list of IdentifiableNews. Constructors accept
 * RelatedNewsBean, HotNewsBean or IdentifiableNews lists: the first two are copied into a new
 * list, the last is kept by reference. replaceBeans and appendBeans swap or extend the contents.
 * Rows are recycled through a RelevantNewsHolder, and each shows a title, a source name or tid
 * labels, a comment count, a divider and the first photo.
 */
package au.com.valtevio.today.adapters.news;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import au.com.valtevio.today.R;
import au.com.valtevio.today.beans.news.HotNewsBean;
import au.com.valtevio.today.beans.news.RelatedNewsBean;
import au.com.valtevio.today.glide.GlideHelper;
import au.com.valtevio.today.utils.BaseUtils;
import au.com.valtevio.today.utils.DebugLog;
import au.com.valtevio.today.utils.LifeTidUtils;

import au.com.valtevio.today.beans.IdentifiableNews;

import java.util.ArrayList;
import java.util.List;

public class RelevantNewsAdapter extends BaseAdapter {

    private static final String TAG = "RelevantHotAdapter";

    private Context context;
    private List<IdentifiableNews> beans;

    public RelevantNewsAdapter(Context context) {
        this.beans = new ArrayList<>();
        this.context = context;
    }

    /**
     * List<RelatedNewsBean> and List<HotNewsBean> erase to the same type, so the trailing String
     * and int parameters are what let these two constructors coexist as overloads.
     */
    public RelevantNewsAdapter(Context context, List<RelatedNewsBean> beanList, String str) {
        this.beans = new ArrayList<>();
        this.beans.clear();

        DebugLog.logWarning(TAG, "相关新闻 111 beanList size", "" + beanList.size());
        this.context = context;
        this.beans.addAll(beanList);
    }

    /**
     * Returns null instead of throwing for a position at or past the end; for example, size 3 and
     * position 3 give null. A negative position still throws.
     */
    public IdentifiableNews getBean(int position) {

        if (beans != null && beans.size() > position) {
            return beans.get(position);
        }
        return null;
    }


    public RelevantNewsAdapter(Context context, List<HotNewsBean> beanList, int bean) {
        this.beans = new ArrayList<>();
        this.beans.clear();

        DebugLog.logWarning(TAG, "热门新闻 222 beanList size", "" + beanList.size());

        this.context = context;
        this.beans.addAll(beanList);
    }

    public RelevantNewsAdapter(Context context, List<IdentifiableNews> beanList) {
        this.beans = new ArrayList<>();
        this.beans.clear();

        DebugLog.logWarning(TAG, "所有 beanList size", "" + beanList.size());

        this.context = context;
        // The caller's list is kept by reference, so replaceBeans and appendBeans change it in
        // place, and fail if it cannot be modified.
        this.beans = beanList;
    }

    /**
     * Unlike appendBeans, this does not call notifyDataSetChanged, so the caller must notify the
     * list afterwards.
     */
    public void replaceBeans(List<HotNewsBean> beanList) {
        beans.clear();
        DebugLog.logWarning(TAG, "热门新闻 222 beanList size", "" + beanList.size());

        beans.addAll(beanList);
    }

    public void appendBeans(List<HotNewsBean> beanList) {
        beans.addAll(beanList);
        notifyDataSetChanged();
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
        // Any failure while binding is logged, and whatever view exists at that point is returned.
        try {
            IdentifiableNews bean = beans.get(position);

            RelevantNewsHolder holder;
            if (convertView == null) {
                holder = new RelevantNewsHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.item_list_embed_news, parent, false);
                holder.imageView = convertView.findViewById(R.id.image);
                holder.titleView = convertView.findViewById(R.id.title);
                holder.sourceView = convertView.findViewById(R.id.source);
                holder.commentsView = convertView.findViewById(R.id.comm_nums);
                holder.dividerView = convertView.findViewById(R.id.view_drvier);
                holder.headlineView = convertView.findViewById(R.id.news_item_headline);
                convertView.setTag(holder);
            } else {
                holder = (RelevantNewsHolder) convertView.getTag();

            }

            holder.titleView.setText(bean.getTitle());
            if (!BaseUtils.isEmptyOrNull(bean.getSource_name())) {
                holder.sourceView.setText(bean.getSource_name());
            } else {
                holder.sourceView.setText("");
            }

            // commentsNum stays 0 when the value is not a valid integer, and the count is then
            // hidden. For example, "7" shows "7 评论".
            int commentsNum = 0;
            try {
                commentsNum = Integer.parseInt(bean.getComm_nums());
                holder.commentsView.setText(commentsNum + " 评论");
            } catch (Exception nfe) {
            }
            holder.commentsView.setVisibility(commentsNum > 0 ? View.VISIBLE : View.GONE);
            // The divider is hidden only when the list has exactly one item.
            if (beans.size() == 1) {
                holder.dividerView.setVisibility(View.GONE);
            } else {
                holder.dividerView.setVisibility(View.VISIBLE);
            }
            String annotation = bean.getAnnotation();
            String headline = null;
            // headline is assigned inside the condition. The label view replaces the source only
            // when annotation is non-empty and getLabelsByTids returns non-empty text; otherwise
            // the source shows and the label hides.
            if (!TextUtils.isEmpty(annotation) && !TextUtils.isEmpty(headline = LifeTidUtils.getLabelsByTids(annotation))) {
                holder.headlineView.setText(headline);
                holder.headlineView.setVisibility(View.VISIBLE);
                holder.sourceView.setVisibility(View.GONE);
            } else {
                holder.headlineView.setVisibility(View.GONE);
                holder.sourceView.setVisibility(View.VISIBLE);
            }
            // A load starts only when the first photo URL is non-empty; otherwise the image view
            // shows the default image.
            if (bean.getPhoto() != null && bean.getPhoto().size() > 0 && !TextUtils.isEmpty(bean.getPhoto().get(0))) {
                GlideHelper.with(context).load(bean.getPhoto().get(0)).placeholder(R.drawable.base_load_default_img).error(R.drawable.base_load_default_img).centerCrop().into(holder.imageView);
            } else {
                holder.imageView.setImageResource(R.drawable.base_load_default_img);
            }
        } catch (Exception e) {
            DebugLog.logWarning(TAG, "getView e", e.getMessage());
        }
        return convertView;
    }

    /**
     * Caches a row's child views once per inflation, so recycled rows skip findViewById.
     */
    private class RelevantNewsHolder {
        public TextView titleView;
        TextView sourceView;
        public TextView commentsView;
        ImageView imageView;
        View dividerView;
        TextView headlineView;
    }

}
