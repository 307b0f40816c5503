/*
 * A mixed life-section list. In search mode it picks a card layout by the bean's class and reuses
 * the holders of the per-category adapters; otherwise every row is a news item. getExtraViewType
 * picks the type id, and createOtherViewHolder inflates the matching layout. bindOtherItem sends
 * the row to the shared bind helper for that category and attaches a click that forwards the item
 * to itemClickListener. searchMode is fixed at construction, and setItemClickListener must be
 * called before rows are bound or tapped.
 */
package au.com.valtevio.today.vadapters.life;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import au.com.valtevio.today.R;
import au.com.valtevio.today.beans.life.LifeListBookBean;
import au.com.valtevio.today.beans.life.LifeListBusiBean;
import au.com.valtevio.today.beans.life.LifeListCarsBean;
import au.com.valtevio.today.beans.life.LifeListDatingBean;
import au.com.valtevio.today.beans.life.LifeListForRentSearchBean;
import au.com.valtevio.today.beans.life.LifeListJobSearchBean;
import au.com.valtevio.today.beans.life.LifeListMarketBean;
import au.com.valtevio.today.beans.life.LifeListPetBean;
import au.com.valtevio.today.beans.life.LifeListRentSearchBean;
import au.com.valtevio.today.beans.life.YellowListBean;
import au.com.valtevio.today.glide.GlideHelper;
import au.com.valtevio.today.utils.BaseUtils;

import app.feed.holder.NewsItemHolder;
import au.com.valtevio.today.beans.LifeItem;
import au.com.valtevio.today.repository.FavoriteStore;

public class LifeListAdapter extends LifeListBaseAdapter2<LifeItem> {

    /*house rent*/
    private static final int VIEW_TYPE_HOUSE_RENT = 100;
    /**
     * These ids are switched on by createOtherViewHolder, getExtraViewType and bindOtherItem, so
     * they must stay distinct and agree across all three.
     */
    private static final int VIEW_TYPE_LIFE = 101;
    private static final int VIEW_TYPE_JOB = 102;
    private static final int VIEW_TYPE_MARKET = 104;
    private static final int VIEW_TYPE_CARS = 105;
    private static final int VIEW_TYPE_BOOK = 106;

    private static final int VIEW_TYPE_YELLOW = 108;

    private static final int VIEW_TYPE_NEWS = 109;
    private static final int VIEW_TYPE_PET = 110;


    /**
     * Set only by the two-argument constructor and never changed, so a single adapter never mixes
     * news rows with category cards.
     */
    private boolean searchMode = false;

    /**
     * Null until setItemClickListener is called. Market binding and every row's click use it.
     */
    private LifeListBaseAdapter.ItemClickListener itemClickListener;

    public LifeListAdapter(Activity activity) {
        super(new com.alibaba.android.vlayout.layout.LinearLayoutHelper(), activity);
    }

    public LifeListAdapter(Activity activity, boolean searchMode) {
        this(activity);
        this.searchMode = searchMode;
    }

    private void bindNewsItem(RecyclerView.ViewHolder holder, LifeItem item, int position) {

        NewsItemHolder newsHolder = (NewsItemHolder) holder;

        // getPhoto must be non-null. With no photos the image view shows the default image.
        if (item.getPhoto().size() > 0) {
            GlideHelper.with(activity).load(item.getPhoto().get(0))
                    .placeholder(R.drawable.base_load_default_img)
                    .error(R.drawable.base_load_default_img)
                    .fitCenter()
                    .into(newsHolder.image);
        } else {
            newsHolder.image.setImageResource(R.drawable.base_load_default_img);
        }

        newsHolder.title.setText(item.getTitle());
        newsHolder.date.setText(BaseUtils.formatUpdatedAt(item.getChanged()));

        // The date is formatted and then hidden, so it only shows if a layout or caller makes it
        // visible again.
        newsHolder.date.setVisibility(View.GONE);

        newsHolder.source.setText(item.getSource_name());

        // _iid must be numeric, or Long.parseLong throws. A favourites record of kind 1 greys out
        // the title and date; any other item gets the layout's colours back.
        if (FavoriteStore.getInstance(activity).isFavorite(Long.parseLong(item.get_iid()), 1)) {
            newsHolder.title.setTextColor(Color.GRAY);
            newsHolder.date.setTextColor(Color.GRAY);
        } else {
            newsHolder.title.setTextColor(activity.getResources().getColor(R.color.text_main_color));
            newsHolder.date.setTextColor(activity.getResources().getColor(R.color.text_third_color));
        }
    }

    @Override
    protected RecyclerView.ViewHolder createOtherViewHolder(@NonNull ViewGroup parent, int viewType) {

        View itemView;

        switch (viewType) {
            case VIEW_TYPE_HOUSE_RENT:

                // Inflated with no parent, so the layout_* attributes on the layout's root are
                // ignored.
                itemView = LayoutInflater.from(activity).inflate(R.layout.item_list_house_rent, null);
                return new HouseRentAdapter.RentViewHolder(itemView);

            case VIEW_TYPE_LIFE:

                itemView = LayoutInflater.from(activity).inflate(R.layout.item_list_life, null);
                return new LifeListAdapter2.LifeListViewHolder(itemView);

            case VIEW_TYPE_JOB:

                itemView = LayoutInflater.from(activity).inflate(R.layout.item_list_life_job, null);
                return new JobAdapter.JobViewHolder(itemView);

            case VIEW_TYPE_MARKET:

                itemView = LayoutInflater.from(activity).inflate(R.layout.item_list_lifewant_market, null);
                return new LifeMarketAdapter2.LifeMarketViewHolder(itemView);

            case VIEW_TYPE_CARS:
                itemView = LayoutInflater.from(activity)
                        .inflate(R.layout.item_list_car_sales, null);
                return new CarSalesAdapter.CarViewHolder(itemView);

            case VIEW_TYPE_BOOK:
                itemView = LayoutInflater.from(activity)
                        .inflate(R.layout.item_list_life_market, null);
                return new LifeMarketAdapter.MarketViewHolder(itemView);

            case VIEW_TYPE_YELLOW:
                itemView = LayoutInflater.from(activity)
                        .inflate(R.layout.item_list_yellow_new, null);
                return new YellowListAdapter.YellowListViewHolder(itemView);

            case VIEW_TYPE_PET:

                itemView = LayoutInflater.from(activity).inflate(R.layout.item_list_life_pet, null);

                return new LifePetAdapter.ViewHolder(itemView);

            default:
                itemView = LayoutInflater.from(activity)
                        .inflate(R.layout.item_list_news, null);
                return new NewsItemHolder(itemView);
        }

    }

    @Override
    protected int getExtraViewType(int position) {

        final LifeItem item = items.get(position);

        // The first matching class wins. In search mode any bean that matches none of these gets
        // VIEW_TYPE_YELLOW.
        if (searchMode) {

            if (item instanceof LifeListRentSearchBean) {
                return VIEW_TYPE_HOUSE_RENT;
            } else if (item instanceof LifeListForRentSearchBean) {
                return VIEW_TYPE_LIFE;
            } else if (item instanceof LifeListBusiBean) {
                return VIEW_TYPE_LIFE;
            } else if (item instanceof LifeListDatingBean) {
                return VIEW_TYPE_LIFE;
            } else if (item instanceof LifeListJobSearchBean) {
                return VIEW_TYPE_JOB;
            } else if (item instanceof LifeListMarketBean) {
                return VIEW_TYPE_MARKET;
            } else  if(item instanceof LifeListCarsBean){
                return VIEW_TYPE_CARS;
            }else if(item instanceof LifeListBookBean){
                return VIEW_TYPE_BOOK;
            } else if (item instanceof LifeListPetBean) {
                return VIEW_TYPE_PET;
            }

            return VIEW_TYPE_YELLOW;
        }

        // Outside search mode every row is a news item, whatever its bean class.
        return VIEW_TYPE_NEWS;
    }

    @Override
    protected void bindOtherItem(@NonNull RecyclerView.ViewHolder holder, final int position) {

        // The case labels match the ids that getExtraViewType returns, so each bind helper
        // receives the holder type created for it.
        switch (getItemViewType(position)) {

            case VIEW_TYPE_HOUSE_RENT:
                bindRentSearchItem((LifeListRentSearchBean) items.get(position), holder, position, "LifeHouseAdapter", 0, 4);
                break;

            case VIEW_TYPE_LIFE:
                bindHistoryItem(items.get(position), holder, "LifeListAdapter");
                break;

            case VIEW_TYPE_JOB:
                bindJobSearchItem((LifeListJobSearchBean) items.get(position), holder, 0, position, "LifeJobAdapter");
                break;

            case VIEW_TYPE_MARKET:
                // Unlike the other helpers this one receives itemClickListener, so the listener
                // must be set before market rows are bound.
                bindMarketItem((LifeListMarketBean) items.get(position), holder, itemClickListener, 0, position);
                break;
            case VIEW_TYPE_CARS:
                bindCarItem((LifeListCarsBean) items.get(position), holder, 0, position);
                break;

            case VIEW_TYPE_BOOK:
                bindBookItem((LifeListBookBean) items.get(position), holder, 0, position);
                break;

            case VIEW_TYPE_YELLOW:
                bindYellowItem((YellowListBean) items.get(position), holder, 0, position, "LifeYealowAdapter");
                break;

            case VIEW_TYPE_PET:
                bindPetItem((LifeListPetBean) items.get(position), holder);
                break;

            default:
                bindNewsItem(holder, items.get(position), position);
                break;
        }

        // The click captures the position from bind time and reads items when tapped, so the
        // list must be rebound after items move.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Throws if setItemClickListener was never called, because the listener is used
                // without a null check.
                itemClickListener.onItemClick(items.get(position));

            }
        });
    }

    @Override
    protected String getPageId() {
        // The fixed page id this list reports to the base adapter.
        return "lifelist";
    }

    public void setItemClickListener(LifeListBaseAdapter.ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

}
