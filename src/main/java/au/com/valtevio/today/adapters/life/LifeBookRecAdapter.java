/*
 * Builds ListView rows for a list of LifeItem entries, each treated as a LifeListBookBean, and
 * picks a layout from the item's showtype. Showtype "0" gives a normal product row with thumbnail,
 * title, update date and price. "5097" and "5096" give the large-image and small-image ad rows.
 * Rows before topCount get the top label. Each call inflates a new row, and an exception while
 * binding is logged and the partly bound row is returned.
 */
package au.com.valtevio.today.adapters.life;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import au.com.valtevio.today.R;
import au.com.valtevio.today.beans.life.LifeListBookBean;
import au.com.valtevio.today.glide.GlideHelper;
import au.com.valtevio.today.utils.AdsFixTextBinder;
import au.com.valtevio.today.utils.AdsSourceHelper;
import au.com.valtevio.today.utils.BaseUtils;
import au.com.valtevio.today.utils.DebugLog;
import au.com.valtevio.today.repository.FavoriteStore;
import au.com.valtevio.today.beans.LifeItem;

import java.util.ArrayList;
import java.util.List;

public class LifeBookRecAdapter extends BaseAdapter {

    private static final String TAG = "LifeBookRecAdapter";
    /**
     * Every element must really be a LifeListBookBean. getView casts it before its try block, so
     * any other LifeItem makes getView throw.
     */
    private List<LifeItem> items = new ArrayList<>();
    private Context context;
    private int topCount = 0;

    public LifeBookRecAdapter(Context context, List<LifeItem> list, int topCount) {
        super();
        this.context = context;
        this.items = list;
        this.topCount = topCount;
        // list.size() is called here, so a null list fails at construction.
        DebugLog.logWarning(TAG, "教科书列表 lifeBeanList size", list.size()+"");
    }

    @Override
    public int getCount() {
        return this.items.size();
    }

    @Override
    public Object getItem(int position) {
        return this.items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is simply the position.
        return position;

    }

    /**
     * Groups one row's views. The product branch fills thumb, titleText, dateText and priceText,
     * and the ad branches fill adImage, adTitle and adDate.
     */
    public class BookViewHolder {

        private ImageView adImage;
        private ImageView thumb;
        private TextView adDate;
        private TextView adTitle;
        private TextView dateText;
        private TextView priceText;
        private TextView titleText;

    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        BookViewHolder holder;
        // The cast and the showtype normalisation below happen outside the try, so failures here
        // reach the ListView instead of being logged.
        LifeListBookBean item = (LifeListBookBean)items.get(position);
        String showType = item.getShowtype();
        // A missing showtype is treated as a normal product, and the bean is set to "0" so later
        // binds agree.
        if (BaseUtils.isEmptyOrNull(showType)){
            showType = "0";
            item.setShowtype("0");
        }

        try {
            if (showType.equals("0")) { // 普通产品
                holder = new BookViewHolder();
                convertView = LayoutInflater.from(this.context).inflate(R.layout.item_list_life_book, null);
                holder.thumb = (ImageView) convertView.findViewById(R.id.iv_thumb);
                holder.titleText = (TextView) convertView.findViewById(R.id.tv_title);
                holder.dateText = (TextView) convertView.findViewById(R.id.tv_update_date);
                holder.priceText = (TextView) convertView.findViewById(R.id.tv_price);
                // The photo list is checked for null here, but the ad branches call size() without
                // that check.
                if (item.getPhoto() != null && !item.getPhoto().isEmpty()) {
                    GlideHelper.with(context).load(item.getPhoto().get(0)).
                            placeholder(R.drawable.base_load_default_img).
                            error(R.drawable.base_load_default_img).
                            centerCrop().
                            into(holder.thumb);
                }
                String title = item.getTitle();
                // 设置置顶标签的文本
                if (topCount == 0) {//0 代表非顶级帖
                    BaseUtils.setTopLabelText(context, holder.titleText, title, false);
                } else {
                    if (position < topCount) {//顶级贴
                        BaseUtils.setTopLabelText(context, holder.titleText, title, true);
                    } else { //推荐贴
                        BaseUtils.setTopLabelText(context, holder.titleText,title,false);
                    }
                }
                holder.dateText.setText(BaseUtils.formatUpdatedAt(item.getChanged()));
                // An empty price, one containing 面议, or zero ("0", "0.00") all show 面议. Other text,
                // "350" or "1,200", is shown through the car_price format string.
                String price = item.getJiage();
                if (BaseUtils.isEmptyOrNull(price)) {
                    holder.priceText.setText("面议");
                } else if (price.contains("面议")) {
                    holder.priceText.setText("面议");
                } else if(price.matches("0+(\\.0+)?")){
                    holder.priceText.setText("面议");
                }else {
                    holder.priceText.setText(String.format(context.getResources().getString(R.string.car_price), price));
                }
                // The id is parsed as a long. Favourited rows get a grey title and date.
                if (FavoriteStore.getInstance(this.context).isFavorite(Long.parseLong(item.get_id()), 1)) {
                    holder.titleText.setTextColor(Color.GRAY);
                    holder.dateText.setTextColor(Color.GRAY);
                }
            } else if (showType.equals("5097")) { // 广告大图
                holder = new BookViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.item_list_ads_big_thumbnail, parent, false);
                // An ad with no photos is inflated but returned hidden.
                if(item.getPhoto().size() == 0){
                    convertView.setVisibility(View.GONE);
                }else {
                    holder.adImage = (ImageView) convertView.findViewById(R.id.imageAds);
                    holder.adTitle = (TextView) convertView.findViewById(R.id.ads_title);
                    LinearLayout llAds = (LinearLayout) convertView.findViewById(R.id.llAds);
                    // One photo shows the single large image. Two or more switch to the strip of
                    // small images.
                    if( item.getPhoto().size() == 1) {// 显示大图
                        holder.adImage.setVisibility(View.VISIBLE);
                        llAds.setVisibility(View.GONE);
                        GlideHelper.with(context).load(item.getPhoto().get(0)).
                                placeholder(R.drawable.base_load_default_list_banner).
                                error(R.drawable.base_load_default_list_banner).fitCenter().
                                into(holder.adImage);
                    }else { // 显示小图

                        holder.adImage.setVisibility(View.GONE);
                        llAds.setVisibility(View.VISIBLE);
                        // 初始化小图
                        ImageView image1 = convertView.findViewById(R.id.news_item_image);
                        ImageView image2 = convertView.findViewById(R.id.news_item_image_2);
                        ImageView image3 = convertView.findViewById(R.id.news_item_image_3);

                        GlideHelper.with(context).load(item.getPhoto().get(0)).
                                placeholder(R.drawable.base_load_default_list_banner).
                                error(R.drawable.base_load_default_list_banner).fitCenter().
                                into(image1);
                        GlideHelper.with(context).load(item.getPhoto().get(1)).
                                placeholder(R.drawable.base_load_default_list_banner).
                                error(R.drawable.base_load_default_list_banner).fitCenter().
                                into(image2);
                        // With exactly two photos, the third slot is INVISIBLE, so its space is
                        // kept.
                        if(item.getPhoto().size() > 2){
                            GlideHelper.with(context).load(item.getPhoto().get(2)).
                                    placeholder(R.drawable.base_load_default_list_banner).
                                    error(R.drawable.base_load_default_list_banner).fitCenter().
                                    into(image3);
                        }else {
                            image3.setVisibility(View.INVISIBLE);
                        }

                    }
                    AdsFixTextBinder.bindFixText(convertView,item.getInvestor(),item.getComm_nums(),item.getPhoto().size());
                    holder.adTitle.setText(item.getTitle());
                }
            } else if (showType.equals("5096")) { // 广告小图
                holder = new BookViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.item_list_ads_small_thumbnail, parent, false);
                holder.adDate = (TextView) convertView.findViewById(R.id.ads_date);
                holder.adImage = (ImageView) convertView.findViewById(R.id.imageAds);
                holder.adTitle = (TextView) convertView.findViewById(R.id.ads_title);
                // With no photos, only the source line and title are bound.
                if (item.getPhoto().size() > 0) {
                    GlideHelper.with(context).load(item.getPhoto().get(0)).
                            placeholder(R.drawable.base_load_default_img).
                            error(R.drawable.base_load_default_img).
                            centerCrop().
                            into(holder.adImage);
                }
                AdsSourceHelper.bindSourceAndComments(convertView,holder.adDate,item.getInvestor(),item.getComm_nums());
                holder.adTitle.setText(item.getTitle());
            }

        } catch (Exception e) {
            DebugLog.logMessage(TAG, e.getMessage());
        }
        // Returns the new row. If showtype matched no branch, for example "5098", it returns the
        // convertView that was passed in, or an empty View when that is null.
        return convertView != null ? convertView : new View(context);
    }
}
