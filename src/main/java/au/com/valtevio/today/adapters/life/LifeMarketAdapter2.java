/*
 * Feeds a list of marketplace listings and in-feed ads from LifeItem objects, and getView casts
 * each one to LifeListMarketBean. The bean's showtype picks the row layout. "0" builds a listing
 * row with thumbnail, title, update date and price; "5097" and "5096" build large and small ad
 * rows; a blank showtype is treated as "0". Every getView call inflates a fresh layout, so nothing
 * from a recycled row carries over. Any exception while binding is logged, and the partly bound
 * view is still returned. The first highlightCount rows draw their titles with the top label.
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
import au.com.valtevio.today.beans.life.LifeListMarketBean;
import au.com.valtevio.today.glide.GlideHelper;
import au.com.valtevio.today.utils.AdsFixTextBinder;
import au.com.valtevio.today.utils.AdsSourceHelper;
import au.com.valtevio.today.utils.BaseUtils;
import au.com.valtevio.today.utils.DebugLog;

import au.com.valtevio.today.repository.FavoriteStore;
import au.com.valtevio.today.beans.LifeItem;

import java.util.ArrayList;
import java.util.List;

public class LifeMarketAdapter2 extends BaseAdapter {
    private static final String TAG = "LifeMarketRecAdapter";

    private Context context;
    private List<LifeItem> lifeBeans = new ArrayList<>();
    /**
     * Number of leading rows whose titles get the top label; 0 turns it off. With 3, positions 0,
     * 1 and 2 are labelled and position 3 onward are not.
     */
    private int highlightCount = 0;

    public LifeMarketAdapter2(Context ctx, List<LifeItem> beanList, int highlightCount) {
        super();
        this.context = ctx;
        // The caller's list is kept by reference, so changes the caller makes to it appear on the
        // next redraw.
        this.lifeBeans = beanList;
        this.highlightCount = highlightCount;
        DebugLog.logWarning(TAG, "交易市场列表 lifeBeanList size", "" + this.lifeBeans.size());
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
        // The id is just the position, so it changes whenever items are inserted or removed ahead
        // of a row.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        // Every element must be a LifeListMarketBean; this cast sits outside the try, so any other
        // LifeItem type is not caught by the handler below.
        LifeListMarketBean lifeBook = (LifeListMarketBean) lifeBeans.get(position);
        String showtype = lifeBook.getShowtype();
        // A missing showtype is written back into the bean as "0", so later calls and other
        // readers of the bean see the same row type.
        if (BaseUtils.isEmptyOrNull(showtype)) {
            lifeBook.setShowtype("0");
            showtype = "0";
        }

        try {
            if (showtype.equals("0")) {
                MarketViewHolder holder = new MarketViewHolder();
                // A new row is inflated on every call and convertView is ignored, so the colours
                // and visibility set below always start from the layout's defaults.
                view = LayoutInflater.from(context).inflate(R.layout.item_list_life_book, null);
                holder.thumb = (ImageView) view.findViewById(R.id.iv_thumb);
                holder.title = (TextView) view.findViewById(R.id.tv_title);
                holder.date = (TextView) view.findViewById(R.id.tv_update_date);
                holder.price = (TextView) view.findViewById(R.id.tv_price);

                // Only the first photo is shown; with no photos the thumbnail keeps whatever the
                // layout defines.
                if ((lifeBook.getPhoto() != null) && (!lifeBook.getPhoto().isEmpty())) {
                    GlideHelper.with(context)
                            .load(lifeBook.getPhoto().get(0))
                            .placeholder(R.drawable.base_load_default_img)
                            .error(R.drawable.base_load_default_img)
                            .centerCrop()
                            .into(holder.thumb);
                }

                String title = lifeBook.getTitle();

                // Example: with highlightCount 2, rows 0 and 1 pass true and row 2 onward pass
                // false; with 0, every row passes false.
                if (highlightCount == 0) {
                    BaseUtils.setTopLabelText(context, holder.title, title, false);
                } else {
                    if (position < highlightCount) {
                        BaseUtils.setTopLabelText(context, holder.title, title, true);
                    } else {
                        BaseUtils.setTopLabelText(context, holder.title, title, false);
                    }
                }

                String changed_dic = lifeBook.getChanged();
                holder.date.setText(BaseUtils.formatUpdatedAt(changed_dic));
                String jiage = lifeBook.getJiage();
                // Price rules: a blank price, a price containing 面议, or a value that parses to 0
                // all show 面议. Otherwise the raw string, such as "1200", is inserted into
                // R.string.car_price.
                if (BaseUtils.isEmptyOrNull(jiage)) {
                    holder.price.setText("面议");
                } else {
                    if (jiage.contains("面议")) {
                        holder.price.setText("面议");
                    } else {
                        // A zero price ("0", "0.00") shows 面议; any other, such as "12.5", is
                        // formatted.
                        if (jiage.matches("0+(\\.0+)?")) {
                            holder.price.setText("面议");
                        } else {
                            holder.price.setText(String.format(context.getResources().getString(R.string.car_price), jiage));
                        }
                    }
                }

                // The bean id must parse as a long. Because each row is freshly inflated, unread
                // rows need no colour reset and only read rows are turned grey.
                boolean haveRead = FavoriteStore.getInstance(context).isFavorite(Long.parseLong(lifeBook.get_id()), 1);
                if (haveRead) {
                    holder.title.setTextColor(Color.GRAY);
                    holder.date.setTextColor(Color.GRAY);
                }
            }else if (showtype.equals("5097")) {
                MarketViewHolder holder = new MarketViewHolder();
                // Passing the parent with attachToRoot false resolves the root's layout params
                // against the list without attaching the row; the list attaches it itself.
                view = LayoutInflater.from(context).inflate(R.layout.item_list_ads_big_thumbnail, parent,false);
                // With no photos the row is hidden but still returned, and its title is never set.
                if(lifeBook.getPhoto().size()==0){
                    view.setVisibility(View.GONE);
                }else{
                    holder.imageAds = (ImageView) view.findViewById(R.id.imageAds);
                    holder.adsTitle = (TextView) view.findViewById(R.id.ads_title);
                    LinearLayout llAds = (LinearLayout) view.findViewById(R.id.llAds);
                    // One photo fills the single large image and hides the strip; two or more hide
                    // the large image and use the three-slot strip.
                    if(lifeBook.getPhoto().size()==1){
                        holder.imageAds.setVisibility(View.VISIBLE);
                        llAds.setVisibility(View.GONE);
                        GlideHelper.with(context).load(lifeBook.getPhoto().get(0))
                                .placeholder(R.drawable.base_load_default_list_banner)
                                .error(R.drawable.base_load_default_list_banner)
                                .fitCenter()
                                .into(holder.imageAds);
                    }else{
                        holder.imageAds.setVisibility(View.GONE);
                        llAds.setVisibility(View.VISIBLE);
                        ImageView itemImage1 = (ImageView) view.findViewById(R.id.news_item_image);
                        ImageView itemImage2 = (ImageView) view.findViewById(R.id.news_item_image_2);
                        ImageView itemImage3 = (ImageView) view.findViewById(R.id.news_item_image_3);

                        GlideHelper.with(context).load(lifeBook.getPhoto().get(0))
                                .placeholder(R.drawable.base_load_default_list_banner)
                                .error(R.drawable.base_load_default_list_banner)
                                .fitCenter()
                                .into(itemImage1);

                        GlideHelper.with(context).load(lifeBook.getPhoto().get(1))
                                .placeholder(R.drawable.base_load_default_list_banner)
                                .error(R.drawable.base_load_default_list_banner)
                                .fitCenter()
                                .into(itemImage2);

                        // With exactly two photos the third slot is made INVISIBLE rather than
                        // GONE, so it keeps its space in the layout.
                        if(lifeBook.getPhoto().size() > 2){
                            GlideHelper.with(context).load(lifeBook.getPhoto().get(2))
                                    .placeholder(R.drawable.base_load_default_list_banner)
                                    .error(R.drawable.base_load_default_list_banner)
                                    .fitCenter()
                                    .into(itemImage3);
                        }else{
                            itemImage3.setVisibility(View.INVISIBLE);
                        }

                    }
                    // The photo count tells the binder which layout variant it is filling.
                    AdsFixTextBinder.bindFixText(view, lifeBook.getInvestor(), lifeBook.getComm_nums(), lifeBook.getPhoto().size());
                    holder.adsTitle.setText(lifeBook.getTitle());
                }
            }else if (showtype.equals("5096")) {
                MarketViewHolder holder = new MarketViewHolder();
                view = LayoutInflater.from(context).inflate(R.layout.item_list_ads_small_thumbnail, parent,false);
                holder.adsDate = (TextView) view.findViewById(R.id.ads_date);
                holder.imageAds = (ImageView) view.findViewById(R.id.imageAds);
                holder.adsTitle = (TextView) view.findViewById(R.id.ads_title);
                // Only the first photo is used; an empty list leaves the image as inflated.
                if(lifeBook.getPhoto().size()>0){
                    GlideHelper.with(context).load(lifeBook.getPhoto().get(0))
                            .placeholder(R.drawable.base_load_default_img)
                            .error(R.drawable.base_load_default_img)
                            .centerCrop()
                            .into(holder.imageAds);
                }

                // The source and the comment count are bound through AdsSourceHelper into the date
                // slot of this row.
                AdsSourceHelper.bindSourceAndComments(view, holder.adsDate, lifeBook.getInvestor(), lifeBook.getComm_nums());
                holder.adsTitle.setText(lifeBook.getTitle());
            }
        } catch (Exception e) {
            // Logs under a tag different from TAG; binding stops at the failing step and the view
            // built so far is returned.
            DebugLog.logMessage("LifeBookRecAdapter", e.getMessage());
        }
        // A showtype other than "0", "5097" or "5096" matches no branch, so convertView is
        // returned unchanged, or an empty View when that is null.
        return view != null ? view : new View(context);
    }

    /**
     * Groups the child views found during one getView call. It is never stored as the view's tag,
     * so it does not survive recycling. The first four fields serve listing rows and the rest
     * serve ad rows.
     */
    public class MarketViewHolder {
        private ImageView thumb;
        private TextView title;
        private TextView date;
        private TextView price;
        // for ads
        private ImageView imageAds;
        private TextView adsTitle, adsDate;
    }
}
