/*
 * Turns a list of TakeawayIndexBean records into ListView rows of two kinds: store rows, which
 * reuse a cached ViewHolder, and ad-layout rows, which are inflated and then hidden.
 * getItemViewType picks the kind from each bean's showtype. getView then inflates or reuses a row
 * of that kind and fills in the logo, text fields, open/closed icon and formatted distance.
 * setItems keeps a reference to the caller's list rather than a copy and redraws the list.
 */
package au.com.valtevio.today.adapters.life;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import au.com.valtevio.today.R;
import au.com.valtevio.today.beans.life.TakeawayIndexBean;
import au.com.valtevio.today.glide.GlideHelper;
import au.com.valtevio.today.utils.BaseUtils;
import au.com.valtevio.today.utils.DebugLog;
import au.com.valtevio.today.utils.LifeTidUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TakeawayStoreAdapter extends BaseAdapter {
    private Context context;
    private List<TakeawayIndexBean> items = new ArrayList<>();
    private static final String TAG = "TakeawayAdapter";

    public static HashMap<Integer, View> viewMap = new HashMap<>();

    /**
     * View types: store item and hidden ad placeholder
     */
    private final int viewTypeItem = 1;
    /**
     * BaseAdapter needs every view type to fall in 0..getViewTypeCount()-1 so it can sort recycled
     * views by type. The values 0 and 1 with a count of 2 meet that rule.
     */
    private final int viewTypeAd = 0;
    private final int viewTypeCount = 2;


    /**
     * The list must be non-null, because its size is logged at once and every other method reads
     * it without a check.
     */
    public TakeawayStoreAdapter(Context context, List<TakeawayIndexBean> items) {
        this.context = context;
        this.items = items;
        DebugLog.logWarning(TAG, "外卖店铺列表 size", this.items.size() + "");
    }

    /**
     * Swapping the whole list and then calling notifyDataSetChanged makes the ListView ask again
     * for count, types and views against the new data.
     */
    public void setItems(List<TakeawayIndexBean> items) {
        this.items = items;
        notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        return items.size();
    }


    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return viewTypeCount;
    }

    @Override
    public int getItemViewType(int position) {
        // Only the showtype "5098" gives the ad type. "0" and any other value fall through to a
        // store row, so an unknown type still shows as a store.
        if (items.get(position).getShowtype().equals("0")){
            return viewTypeItem;
        }else if (items.get(position).getShowtype().equals("5098")) {
            return viewTypeAd;
        }else {
            return viewTypeItem;
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TakeawayIndexBean item;
        int viewType = getItemViewType(position);
        TakeawayStoreAdapter.TakeawayStoreViewHolder holder = null;
        item = items.get(position);
        // A holder is built only for store rows. For the ad type, holder stays null and the layout
        // is inflated later in the switch.
        if (convertView == null) {
            if (viewType == viewTypeItem) {
                holder = new TakeawayStoreAdapter.TakeawayStoreViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.activity_takeaway_home_item, null);
                holder.logo = (ImageView) convertView.findViewById(R.id.iv_logo);
                holder.name = (TextView) convertView.findViewById(R.id.tv_name);
                holder.startFee = (TextView) convertView.findViewById(R.id.tv_qisong);
                holder.deliveryFee = (TextView) convertView.findViewById(R.id.tv_peisong);
                holder.perCapita = (TextView) convertView.findViewById(R.id.tv_renjun);
                holder.sellCycle = (TextView) convertView.findViewById(R.id.tv_fangshi);
                holder.distance = (TextView) convertView.findViewById(R.id.tv_distance);
                holder.status = (ImageView) convertView.findViewById(R.id.iv_status);
                convertView.setTag(holder);
            }
        } else {
            // Because getItemViewType keeps the two kinds apart, a recycled store row always
            // carries a TakeawayStoreViewHolder tag, which makes this cast sound.
            if (viewType == viewTypeItem) {
                holder = (TakeawayStoreAdapter.TakeawayStoreViewHolder) convertView.getTag();
            }
        }
        switch (viewType) {
            case viewTypeItem:

                // Only the first photo URL is loaded. When the list is null or empty, the default
                // image is set directly so a recycled row does not keep the last store's logo. Any
                // exception from loading is logged and swallowed, so the text fields below are
                // still filled in.
                try {
                    if (null != item.getPhoto()) {
                        if (item.getPhoto().size() > 0) {
                            GlideHelper.with(context)
                                    .load(item.getPhoto().get(0))
                                    .placeholder(R.drawable.base_load_default_img)
                                    .error(R.drawable.base_load_default_img).centerCrop().into(holder.logo);
                        } else {
                            holder.logo.setImageResource(R.drawable.base_load_default_img);
                        }
                    } else {
                        holder.logo.setImageResource(R.drawable.base_load_default_img);
                    }

                } catch (Exception e) {
                    DebugLog.logMessage(TAG, "logo 图 加载失败");
                    e.printStackTrace();
                }
                holder.name.setText(item.getTitle());
                holder.startFee.setText("起送$" + item.getStart_fee());
                holder.deliveryFee.setText("配送$" + item.getSend_fee());
                holder.perCapita.setText("人均$" + item.getJiage());
                // The sell_cycle ids are mapped to labels. If that gives an empty or null string,
                // a fixed fallback label is shown instead.
                if (!BaseUtils.isEmptyOrNull(LifeTidUtils.getLabelsByTids(item.getSell_cycle()))) {
                    holder.sellCycle.setText(LifeTidUtils.getLabelsByTids(item.getSell_cycle()));
                } else {
                    holder.sellCycle.setText("联系店主");
                }
                // Only the value "1" shows the open icon. Any other string shows the closed icon.
                if (item.getIs_buy_sell().equals("1")) {
                    holder.status.setImageResource(R.drawable.icon_takeaway_open);
                } else {
                    holder.status.setImageResource(R.drawable.icon_takeaway_close);
                }
                // Worked trace: "3.04" formats with "#0.0" to "3.0", the trailing ".0" is cut, and
                // the row shows "3km". "12.36" becomes "12.4km". A value of 0 or less hides the
                // distance view.
                if (!BaseUtils.isEmptyOrNull(item.getDistance())) {
                    Double distance = Double.parseDouble(item.getDistance());
                    DecimalFormat df = new DecimalFormat("#0.0");
                    String distancestr = df.format(distance);
                    if (distancestr.endsWith(".0")) {
                        distancestr = distancestr.substring(0, distancestr.length() - 2);
                    }
                    if (distance > 0.0) {
                        holder.distance.setText(distancestr + "km");
                        holder.distance.setVisibility(View.VISIBLE);
                    } else {
                        holder.distance.setVisibility(View.GONE);
                    }

                } else {
                    holder.distance.setVisibility(View.GONE);
                }

                break;

            // Ad placeholder, kept hidden
            case viewTypeAd:
                // The ad row ignores convertView and is inflated fresh each time, with parent and
                // attachToRoot false, so it gets its layout params from the list without being
                // added to it. It is then set to GONE so it takes no space.
                convertView = LayoutInflater.from(context).inflate(R.layout.item_list_rl_googlead, parent, false);
                convertView.setVisibility(View.GONE);
                break;
        }

        return convertView;
    }


    /**
     * Caches the child views found once per inflated store row, so later binds skip findViewById.
     */
    static class TakeawayStoreViewHolder {
        ImageView logo;
        ImageView status;
        TextView name;
        TextView startFee;
        TextView deliveryFee;
        TextView perCapita;
        TextView sellCycle;
        TextView distance;
    }

    static class LogoViewHolder {
        ImageView logo;
    }
}
