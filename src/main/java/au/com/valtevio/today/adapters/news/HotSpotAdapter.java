/*
 * Feeds a ListView of HomePageListRowsBean entries, where each row's showtype string picks one of
 * four layouts: a small-thumbnail ad, a large or multi-image ad, a hidden layout, or a plain news
 * row. getView inflates a fresh view and a fresh HotSpotViewHolder on every call, so nothing
 * carries over from a recycled row. The beans are passed to the ad builders as NewsItem, so
 * HomePageListRowsBean must be usable as one.
 */
package au.com.valtevio.today.adapters.news;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import au.com.valtevio.today.R;
import au.com.valtevio.today.beans.news.HomePageListRowsBean;
import au.com.valtevio.today.glide.GlideHelper;
import au.com.valtevio.today.glide.ImageLoader;
import au.com.valtevio.today.utils.AdsFixTextBinder;
import au.com.valtevio.today.utils.AdsSourceHelper;

import au.com.valtevio.today.beans.NewsItem;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class HotSpotAdapter extends BaseAdapter {

    private static final String TAG = "HotSpotAdapter";
    private List<HomePageListRowsBean> beans = new ArrayList<>();
    private Context context;
    public static HashMap<Object,Object> viewCache = new HashMap<>();

    public HotSpotAdapter(Context context, List<HomePageListRowsBean> beans) {
        this.context = context;
        this.beans = beans;
    }

    private View createSmallAdView(View convertView, HotSpotViewHolder viewHolder, final NewsItem entry, ViewGroup parent) {
        convertView = LayoutInflater.from(context).inflate(R.layout.item_list_ads_small_thumbnail, parent, false);
        viewHolder.date = convertView.findViewById(R.id.ads_date);
        // The date shown is today's date in yyyy-MM-dd form, taken from the device clock and not
        // from the entry. bindSourceAndComments then receives this view along with the investor and the
        // comment count.
        SimpleDateFormat formater = new SimpleDateFormat("yyyy-MM-dd");
        String publishDate = formater.format(new Date());
        viewHolder.date.setText(publishDate);

        viewHolder.image = convertView.findViewById(R.id.imageAds);
        viewHolder.title = convertView.findViewById(R.id.ads_title);

        // Only the first photo is used, so the entry needs at least one.
        GlideHelper.with(context).load(ImageLoader.getGlideUrl(context, entry.getPhoto().get(0)))
                .placeholder(R.drawable.base_load_default_img)
                .error(R.drawable.base_load_default_img).centerCrop().into(viewHolder.image);

        AdsSourceHelper.bindSourceAndComments(convertView, viewHolder.date, entry.getInvestor(), entry.getComm_nums());

        viewHolder.title.setText(entry.getTitle());
        return convertView;
    }

    private View createBigAdView(View convertView, HotSpotViewHolder viewHolder, final NewsItem entry, ViewGroup parent) {
        convertView = LayoutInflater.from(context).inflate(R.layout.item_list_ads_big_thumbnail, parent, false);

//        带一张大图
        if (entry.getPhoto().size() == 0) {
            // An entry with no photos yields an inflated but hidden row, returned before any
            // binding.
            convertView.setVisibility(View.GONE);
            return convertView;
        }
        // An id of exactly "0" hides the title_lv part of the row; get_id must not return null
        // here.
        if (entry.get_id().equals("0")) {
            convertView.findViewById(R.id.title_lv).setVisibility(View.GONE);
        }
        viewHolder.image = convertView.findViewById(R.id.imageAds);
        viewHolder.title = convertView.findViewById(R.id.ads_title);
        LinearLayout llAds = convertView.findViewById(R.id.llAds);

        // One photo fills the single large image and hides the llAds strip. Two or more photos
        // hide the large image and fill the strip's first two slots, plus the third only when a
        // third photo exists. With exactly two, the third slot is made INVISIBLE so it still takes
        // its space in the strip.
        if (entry.getPhoto().size() == 1) {
            viewHolder.image.setVisibility(View.VISIBLE);
            llAds.setVisibility(View.GONE);

            GlideHelper.with(context).load(ImageLoader.getGlideUrl(context, entry.getPhoto().get(0)))
                    .placeholder(R.drawable.base_load_default_list_banner)
                    .error(R.drawable.base_load_default_list_banner).fitCenter().into(viewHolder.image);
        } else {
            viewHolder.image.setVisibility(View.GONE);
            llAds.setVisibility(View.VISIBLE);
            ImageView imageViewOne = convertView.findViewById(R.id.news_item_image);
            ImageView imageViewTwo = (ImageView) convertView.findViewById(R.id.news_item_image_2);
            ImageView imageViewThree = (ImageView) convertView.findViewById(R.id.news_item_image_3);

            GlideHelper.with(context).load(ImageLoader.getGlideUrl(context, entry.getPhoto().get(0)))
                    .placeholder(R.drawable.base_load_default_list_banner)
                    .error(R.drawable.base_load_default_list_banner).fitCenter().into(imageViewOne);
            GlideHelper.with(context).load(ImageLoader.getGlideUrl(context, entry.getPhoto().get(1)))
                    .placeholder(R.drawable.base_load_default_list_banner)
                    .error(R.drawable.base_load_default_list_banner).fitCenter().into(imageViewTwo);
            if (entry.getPhoto().size() > 2) {
                GlideHelper.with(context).load(ImageLoader.getGlideUrl(context, entry.getPhoto().get(2)))
                        .placeholder(R.drawable.base_load_default_list_banner)
                        .error(R.drawable.base_load_default_list_banner).fitCenter().into(imageViewThree);
            } else {
                imageViewThree.setVisibility(View.INVISIBLE);
            }
        }
        // The photo count is passed on together with the investor and the comment count.
        AdsFixTextBinder.bindFixText(convertView, entry.getInvestor(), entry.getComm_nums(), entry.getPhoto().size());
        viewHolder.title.setText(entry.getTitle());
        return convertView;
    }

    /**
     * The layout is inflated and hidden at once; the view and position arguments are not read.
     */
    private View createGoogleAdView(View view, int position, ViewGroup parent) {
        view = LayoutInflater.from(context).inflate(R.layout.item_list_rl_googlead, parent, false);
        view.setVisibility(View.GONE);
        return view;
    }

    /**
     * Swaps in a new list and refreshes; getCount reads it directly, so it must not be null.
     */
    public void setBeans(List<HomePageListRowsBean> beans) {
        this.beans = beans;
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
        HotSpotViewHolder viewHolder = new HotSpotViewHolder();
        HomePageListRowsBean entry = beans.get(position);

        // The showtype checks run in this order and each returns at once. Any other value falls
        // through to the news row, and a null showtype throws here.
        if (entry.getShowtype().equals("5096")) {
            return createSmallAdView(convertView, viewHolder, entry, parent);
        }

        if (entry.getShowtype().equals("5097")) {

            return createBigAdView(convertView, viewHolder, entry, parent);
        }

        // 谷歌广告
        if (entry.getShowtype().equals("5098")) {

           return createGoogleAdView(convertView, position, parent);
        }

        convertView = LayoutInflater.from(context).inflate(R.layout.item_list_news, parent, false);
        viewHolder.image = convertView.findViewById(R.id.news_item_image);
        viewHolder.title = convertView.findViewById(R.id.news_item_title);
        viewHolder.date = convertView.findViewById(R.id.news_item_date);
        viewHolder.source = convertView.findViewById(R.id.news_item_source);
        viewHolder.headline = convertView.findViewById(R.id.news_item_headline);
        viewHolder.pageviews = convertView.findViewById(R.id.news_pageviews);
        convertView.setTag(viewHolder);

        // Any failure while starting the first-photo load, such as an empty photo list, is
        // swallowed so the row still shows its text.
        try {
            GlideHelper.with(context).load(ImageLoader.getGlideUrl(context, entry.getPhoto().get(0)))
                    .placeholder(R.drawable.base_load_default_img)
                    .error(R.drawable.base_load_default_img).centerCrop().into(viewHolder.image);
        } catch (Exception e) {
        }

        //设置标题
        viewHolder.title.setText(entry.getTitle());
        // The date view is always hidden in the news row.
        viewHolder.date.setVisibility(View.GONE);

        viewHolder.source.setText(entry.getSource_name());
        int num = 0;
        // The comment count is parsed from text. "12" gives "12 评论" and a visible label, while a
        // blank, non-numeric or zero value leaves num at 0 and hides the label.
        try {

            num = Integer.parseInt(entry.getComm_nums());

            viewHolder.pageviews.setText(num + " 评论");
        } catch (Exception e) {

        }

        viewHolder.pageviews.setVisibility(num <= 0 ? View.GONE : View.VISIBLE);

        return convertView;
    }


    public class HotSpotViewHolder {
        public ImageView image;
        public ImageView secondaryImage;
        public ImageView tertiaryImage;
        public ImageView extraImage;
        public ImageView extraImageTwo;
        public ImageView extraImageThree;
        public TextView title;
        public TextView extraText;
        public TextView extraSubtitle;
        public TextView extraLabel;
        public TextView date;
        public TextView source;
        public TextView headline;
        public TextView pageviews;
    }
}
