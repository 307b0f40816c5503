/*
 * Builds the rows of a car-sales list from LifeItem entries, which must be LifeListCarsBean
 * instances. getView reads each bean's showtype and picks one of four layouts: a normal listing
 * row with title, first photo, update time, price and read state; a big ad with one to three
 * images; a small ad with one thumbnail; or a hidden placeholder. Every call inflates a fresh view
 * instead of reusing convertView. Any exception while binding is logged, and the view built so far
 * is returned. setLifeBeans swaps the backing list and asks the list to redraw.
 */
package au.com.valtevio.today.adapters.life;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import au.com.valtevio.today.R;
import au.com.valtevio.today.beans.life.LifeListCarsBean;
import au.com.valtevio.today.glide.GlideHelper;
import au.com.valtevio.today.utils.BaseUtils;
import au.com.valtevio.today.utils.AdsFixTextBinder;
import au.com.valtevio.today.utils.DebugLog;
import au.com.valtevio.today.utils.AdsSourceHelper;
import au.com.valtevio.today.repository.FavoriteStore;
import au.com.valtevio.today.beans.LifeItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CarListAdapter extends BaseAdapter {
    private static final String TAG = "LifeCarsAdapter";

    private Context context;
    private List<LifeItem> lifeBeans = new ArrayList<>();
    public static HashMap<Integer, View> viewCache = new HashMap<>();
    /**
     * Positions below this index get the pinned title style. A value of 0 pins nothing.
     */
    private int topCount = 0; //置顶的条目

    private Handler handler = new Handler();

    /**
     * The list is kept by reference, not copied, so the caller's later changes show once the
     * adapter is notified. A null list throws at the size call in the log line.
     */
    public CarListAdapter(Context context, List<LifeItem> lifeBeans, int topCount) {
        this.context = context;
        this.lifeBeans = lifeBeans;
        this.topCount = topCount;
        DebugLog.logWarning(TAG, "汽车买卖列表 lifeBeanList size", "" + lifeBeans.size());
    }

    /**
     * Replaces the list by reference and triggers a redraw, so getCount and getView read the new
     * list from then on.
     */
    public void setLifeBeans(List<LifeItem> lifeBeans) {
        this.lifeBeans = lifeBeans;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return lifeBeans.size();
    }

    @Override
    public Object getItem(int position) {
        return lifeBeans.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids shift whenever items are inserted or removed ahead
        // of a row.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        try {
            // The cast requires every item to be a LifeListCarsBean. Any other LifeItem throws
            // ClassCastException, which the final catch logs before returning convertView
            // unchanged.
            LifeListCarsBean lifeListBean = (LifeListCarsBean) lifeBeans.get(position);

            //获取标题类型，正常内容(0)，大广告(5097)，小广告(5096)
            String showtype = lifeListBean.getShowtype();
            // Writing the default back to the bean means anything reading showtype from this same
            // item later sees "0" rather than an empty value.
            if (BaseUtils.isEmptyOrNull(showtype)){
                showtype = "0"; //空则按照正常
                lifeListBean.setShowtype("0");
            }

            //正常内容
            if (showtype.equals("0")) {
                // A new holder and a newly inflated row are built on every call. Grey colours set
                // for a read item therefore never carry over to another position, and nothing has
                // to be reset.
                CarViewHolder holder = new CarViewHolder();

                convertView = LayoutInflater.from(context).inflate(R.layout.item_list_car_sales, null);
                holder.image = (ImageView) convertView.findViewById(R.id.image);
                holder.title = (TextView) convertView.findViewById(R.id.title);
                holder.onBeTop = (TextView) convertView.findViewById(R.id.on_be_top);
                holder.year = (TextView) convertView.findViewById(R.id.nian_fen);
                holder.mileage = (TextView) convertView.findViewById(R.id.gong_li_shu);
                holder.gearbox = (TextView) convertView.findViewById(R.id.bian_su_xiang);
                holder.engineSize = (TextView) convertView.findViewById(R.id.pai_liang);
                holder.price = (TextView) convertView.findViewById(R.id.car_price);
                holder.updateDate = (TextView) convertView.findViewById(R.id.update_date);

                convertView.setTag(holder);

                String title = lifeListBean.getTitle();

                // With topCount 2, positions 0 and 1 pass true to setTopLabelText and position 2
                // onward pass false. With topCount 0 every row passes false. The on_be_top view is
                // hidden in every branch.
                if (topCount == 0) {
                    holder.onBeTop.setVisibility(View.GONE);
                    BaseUtils.setTopLabelText(context, holder.title, title, false);
                } else if (position < topCount) {
                    holder.onBeTop.setVisibility(View.GONE);
                    BaseUtils.setTopLabelText(context, holder.title, title, true);
                } else {
                    holder.onBeTop.setVisibility(View.GONE);
                    BaseUtils.setTopLabelText(context, holder.title, title, false);
                }

                // With a null or empty photo list no image request is made, and the image view
                // keeps what the layout itself shows.
                if (lifeListBean.getPhoto() != null && lifeListBean.getPhoto().size() > 0){
                    GlideHelper.with(context)
                            .load(lifeListBean.getPhoto().get(0))
                            .placeholder(R.drawable.base_load_default_img)
                            .error(R.drawable.base_load_default_img)
                            .centerCrop()
                            .into(holder.image);
                }

                holder.updateDate.setText(BaseUtils.formatUpdatedAt(lifeListBean.getChanged()));
                //判断价格是否存在
                String jiage = lifeListBean.getJiage();
                // The price shows "面议" when it is empty, contains that word, or parses to 0, so ""
                // and "0" look the same. A value like "15000" is passed through the car_price
                // format string. A value that is not a plain integer, such as "15,000", is passed
                // through the format string as given.
                if (BaseUtils.isEmptyOrNull(jiage)){
                    holder.price.setText("面议");
                }else if (jiage.contains("面议")){
                    holder.price.setText("面议");
                }else if(isZeroPrice(jiage)){
                    holder.price.setText("面议");
                }else {
                    holder.price.setText(String.format(context.getResources().getString(R.string.car_price),jiage));
                }

                //如果已阅读，则更改颜色
                boolean yied = FavoriteStore.getInstance(context).isFavorite(Long.parseLong(lifeListBean.get_id()),1);
                // The read check parses the item id as a long and queries FavoriteStore with that
                // id and the value 1. Only when a record exists are the title, date and price
                // turned grey. A non-numeric id throws and ends binding for this row.
                if (yied){
                    holder.title.setTextColor(Color.GRAY);
                    holder.updateDate.setTextColor(Color.GRAY);
                    holder.price.setTextColor(Color.GRAY);
                }
            }
            //大广告
            else if (showtype.equals("5097")) {
                CarViewHolder holder = new CarViewHolder();
                // Ads are inflated against the parent with attachToRoot false, so the root's
                // layout attributes apply but the ListView adds the view itself.
                convertView = LayoutInflater.from(context).inflate(R.layout.item_list_ads_big_thumbnail, parent, false);
                // A null photo list throws here, and the catch then returns this inflated ad
                // layout with nothing bound.
                if (lifeListBean.getPhoto().size() == 0){
                    //没有图片则隐藏此条目
                    convertView.setVisibility(View.GONE);
                }else {
                    holder.image = (ImageView) convertView.findViewById(R.id.imageAds);
                    holder.title = (TextView) convertView.findViewById(R.id.ads_title);
                    LinearLayout layoutAds = (LinearLayout)convertView.findViewById(R.id.llAds);

                    // One photo fills the single wide image and hides the three-image strip. Two
                    // or more photos hide the wide image and fill the strip instead.
                    if (lifeListBean.getPhoto().size() == 1){
                        holder.image.setVisibility(View.VISIBLE);
                        layoutAds.setVisibility(View.GONE);
                        //显示大广告
                        GlideHelper.with(context)
                                .load(lifeListBean.getPhoto().get(0))
                                .placeholder(R.drawable.base_load_default_list_banner)
                                .error(R.drawable.base_load_default_list_banner)
                                .fitCenter()
                                .into(holder.image);
                    }else {
                        holder.image.setVisibility(View.GONE);
                        layoutAds.setVisibility(View.VISIBLE);

                        ImageView image1=(ImageView)convertView.findViewById(R.id.news_item_image);
                        ImageView image2=(ImageView)convertView.findViewById(R.id.news_item_image_2);
                        ImageView image3=(ImageView)convertView.findViewById(R.id.news_item_image_3);

                        //显示大广告
                        GlideHelper.with(context)
                                .load(lifeListBean.getPhoto().get(0))
                                .placeholder(R.drawable.base_load_default_list_banner)
                                .error(R.drawable.base_load_default_list_banner)
                                .fitCenter()
                                .into(image1);
                        GlideHelper.with(context)
                                .load(lifeListBean.getPhoto().get(1))
                                .placeholder(R.drawable.base_load_default_list_banner)
                                .error(R.drawable.base_load_default_list_banner)
                                .fitCenter()
                                .into(image2);
                        // With exactly two photos the third slot becomes INVISIBLE rather than
                        // GONE, so it still takes its space in the strip. With four or more
                        // photos, only the first three are shown.
                        if (lifeListBean.getPhoto().size()>2){
                            GlideHelper.with(context)
                                    .load(lifeListBean.getPhoto().get(2))
                                    .placeholder(R.drawable.base_load_default_list_banner)
                                    .error(R.drawable.base_load_default_list_banner)
                                    .fitCenter()
                                    .into(image3);
                        }else {
                            image3.setVisibility(View.INVISIBLE);
                        }
                    }

                    // The photo count goes to BigAdsBinder along with investor and comment count.
                    // This call is skipped for ads that were hidden for having no photos.
                    AdsFixTextBinder.bindFixText(convertView,lifeListBean.getInvestor(),lifeListBean.getComm_nums(),lifeListBean.getPhoto().size());
                    holder.title.setText(lifeListBean.getTitle());
                }
            }
            //小广告
            else if (showtype.equals("5096")) {
                CarViewHolder holder = new CarViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.item_list_ads_small_thumbnail, parent, false);
                holder.updateDate = (TextView) convertView.findViewById(R.id.ads_date);
                holder.image = (ImageView) convertView.findViewById(R.id.imageAds);
                holder.title = (TextView) convertView.findViewById(R.id.ads_title);
                // Small ads use only the first photo and skip the image request when the list is
                // empty.
                if (lifeListBean.getPhoto().size()>0){
                    GlideHelper.with(context)
                            .load(lifeListBean.getPhoto().get(0))
                            .placeholder(R.drawable.base_load_default_img)
                            .error(R.drawable.base_load_default_img)
                            .centerCrop()
                            .into(holder.image);
                }
                //显示发布时间
                AdsSourceHelper.bindSourceAndComments(convertView,holder.updateDate,lifeListBean.getInvestor(),lifeListBean.getComm_nums());
                // Source and comment count are bound into ads_date first, and the title is set
                // last.
                holder.title.setText(lifeListBean.getTitle());
            }
            //google广告
            else if (showtype.equals("5098") || convertView == null) {
                // Rows of showtype 5098 are inflated and hidden at once, with nothing bound. A
                // showtype that matches none of the four branches gets the same hidden row when
                // the list passed no view in, and otherwise returns the recycled row.
                convertView = LayoutInflater.from(context).inflate(R.layout.item_list_rl_googlead, parent, false);
                convertView.setVisibility(View.GONE);
            }


        } catch (Exception e) {
            // Binding ends here on any exception, such as a bad cast, a null photo list or a
            // failed number parse. The message is logged and whatever convertView holds at that
            // point is returned.
            DebugLog.logWarning(TAG, "异常 getView e", e.getMessage());
        }
        return convertView;
    }

    private static boolean isZeroPrice(String jiage) {
        try {
            return Integer.parseInt(jiage) == 0;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * Holds a normal row's child views. Each one is looked up right after inflation and the holder
     * is stored as the row's tag.
     */
    public static class CarViewHolder {
        public ImageView image;
        public TextView title;
        public TextView onBeTop;
        public TextView year;
        public TextView mileage;
        public TextView gearbox;
        public TextView engineSize;
        public TextView price;
        public TextView updateDate;
    }
}
