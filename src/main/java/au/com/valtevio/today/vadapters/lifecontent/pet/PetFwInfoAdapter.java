/*
 * Shows one listing as a single header row in a delegate-based RecyclerView, working like
 * PetFoodInfoAdapter but with its own layout and a pet_supplies code. The constructor keeps the
 * listing and parses a sort table from ContentCache, and onBindViewHolder fills every view from
 * them. getInfoValue guards plain field reads, and lookupSortName maps coded fields to display
 * names within one group. City names come from the static MainActivity.domainCityJson, which is
 * shared across the app.
 */
package au.com.valtevio.today.vadapters.lifecontent.pet;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import au.com.valtevio.today.MainActivity;
import au.com.valtevio.today.R;
import au.com.valtevio.today.utils.BaseUtils;
import au.com.valtevio.today.utils.ContentCache;
import au.com.valtevio.today.vadapters.lifecontent.market.PicListAdapter;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PetFwInfoAdapter extends DelegateAdapter.Adapter<RecyclerView.ViewHolder> {
    private Activity activity;
    /**
     * Listing shown by the header; read through getInfoValue except for the photo array.
     */
    private JSONObject info;
    /**
     * Group id to array of {tid, name}; null if parsing failed, which makes every lookup return
     * "".
     */
    private JSONObject sortData;

    public PetFwInfoAdapter(Activity activity, JSONObject info) {
        this.activity = activity;
        this.info = info;

        // Parsed once per adapter and reused by every bind.
        String sortDataStr = ContentCache.getInstance().readCachedOrAsset("http://cdn.newsapp.example/config/appInfo/sortDtdata.json", activity);
        try {
            sortData = new JSONObject(sortDataStr);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Header views, filled by ButterKnife.bind, so each id must be present in
     * lifecontent_pet_fw_head.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.info_title)
        TextView infoTitle;
        @BindView(R.id.market_price)
        TextView marketPrice;
        @BindView(R.id.user_type)
        TextView userType;
        @BindView(R.id.tv_cwpz)
        TextView tvCwpz;
        @BindView(R.id.tv_ssqy)
        TextView tvSsqy;
        @BindView(R.id.qtbuchong)
        TextView qtbuchong;
        @BindView(R.id.photo_list)
        RecyclerView photoList;
        @BindView(R.id.tv_total)
        TextView tvTotal;
        @BindView(R.id.tv_update_date)
        TextView tvUpdateDate;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
 /**
  * Returns the field as text, or "" when info is null, the key is missing or the read fails.
  */
 private String getInfoValue(String key) {
        String value = "";
        if (info != null && info.has(key)) {
            try {
                value = info.getString(key);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return value;
    }
    /**
     * Linear scan of group sortId for the first entry whose tid matches: with [{tid:"7",name:"X"}]
     * and tid "7" it returns "X", and with tid "8" it returns "". A missing table or group, or an
     * error on an earlier entry, also yields "".
     */
    private String lookupSortName(String sortId, String tid) {
        String sortName = "";
        if (!TextUtils.isEmpty(sortId) && sortData != null) {
            try {
                JSONArray jsonArray = sortData.getJSONArray(sortId);
                int size = jsonArray.length();
                for (int i = 0; i< size; i++) {
                    JSONObject entry = jsonArray.getJSONObject(i);
                    String entryTid = entry.getString("tid");
                    if (entryTid.equals(tid)) {
                        sortName = entry.getString("name");
                        break;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        return sortName;
    }
    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return new com.alibaba.android.vlayout.layout.LinearLayoutHelper();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        // Layout manager and photo adapter are replaced on each bind so a recycled holder shows
        // this listing's photos.
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);
        viewHolder.photoList.setLayoutManager(layoutManager);
        try {
            // If photo is absent, the catch leaves the list without a new adapter.
            PicListAdapter picListAdapter = new PicListAdapter(activity, info.getJSONArray("photo"));
            viewHolder.photoList.setAdapter(picListAdapter);
        } catch (JSONException e) {
            e.printStackTrace();
        }



        viewHolder.infoTitle.setText(getInfoValue("title"));
        String jiage = getInfoValue("jiage");

        // "面议" is shown for an empty price, a price containing it, or one parsing to 0 such as
        // "0"; any other price text is passed unchanged into car_price.
        if (BaseUtils.isEmptyOrNull(jiage)) {
            viewHolder.marketPrice.setText("面议");
        } else {
            if (jiage.contains("面议")) {
                viewHolder.marketPrice.setText("面议");
            } else {
                float marketPrice;
                try {
                    marketPrice = Float.parseFloat(jiage);
                } catch (NumberFormatException e) {
                    marketPrice = Float.NaN;
                }
                if (marketPrice == 0) {
                    viewHolder.marketPrice.setText("面议");
                } else {
                    viewHolder.marketPrice
                            .setText(String.format(activity.getResources().getString(R.string.car_price), jiage));
                }

            }
        }
        String jy_xingzhi = getInfoValue("jy_xingzhi");
        // Code from jy_xingzhi in group "1499670938"; no match falls back to "个人".
        String applyer = lookupSortName("1499670938",jy_xingzhi);
        if (TextUtils.isEmpty(applyer)) {
            applyer = "个人";
        }
        // open_year is concatenated directly before the type name.
        viewHolder.userType.setText(getInfoValue("open_year") + applyer);

        // Any resolved name other than "个人" gets the business colour and background.
        if ("个人".equals(applyer)) {
            viewHolder.userType.setTextColor(Color.parseColor("#FFB23C"));
            viewHolder.userType.setBackgroundResource(R.drawable.market_user_person);
        } else {
            viewHolder.userType.setTextColor(Color.parseColor("#E22A1E"));
            viewHolder.userType.setBackgroundResource(R.drawable.market_user_busniss);
        }

        try {
            // domain_id selects the region object and global_placa the city in it; a miss at
            // either level is caught and tvSsqy is left unchanged.
            JSONObject domainCity =  MainActivity.domainCityJson.getJSONObject(getInfoValue("domain_id"));
            String cityName = domainCity.getString(getInfoValue("global_placa"));
            viewHolder.tvSsqy.setText(cityName);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The only field that differs from PetFoodInfoAdapter, which reads breed here.
        String cwpz = getInfoValue("pet_supplies");

        // Resolved in group "1550478605"; no match shows empty text.
        viewHolder.tvCwpz.setText(lookupSortName("1550478605",cwpz));
        viewHolder.qtbuchong.setText(getInfoValue("aboutme"));
        String totalcount = getInfoValue("totalcount");
        // Positive counts show with "人看过", zero or below clear the view, and an empty value skips
        // the update.
        if (!TextUtils.isEmpty(totalcount)) {
            Integer count = Integer.parseInt(totalcount);
            if (count > 0) {
                viewHolder.tvTotal.setText(count +"人看过");
            } else {
                viewHolder.tvTotal.setText("");
            }
        }

        String updateDate = getInfoValue("changed");
        // Display form of the changed value is left to BaseUtils.formatUpdatedAt.
        String updateDateStr = BaseUtils.formatUpdatedAt(updateDate);
        viewHolder.tvUpdateDate.setText(updateDateStr);
    }



    /**
     * Inflates the fw header layout, attached to parent only for layout params, and wraps it for
     * the cast in onBindViewHolder.
     */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(activity.getApplicationContext());

        View view = inflater.inflate(R.layout.lifecontent_pet_fw_head, parent, false);
        ViewHolder vhHeader = new ViewHolder(view);
        return vhHeader;
    }

    /**
     * Fixed single row; position is never used.
     */
    @Override
    public int getItemCount() {
        return 1;
    }
}
