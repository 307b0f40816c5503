/*
 * Shows one listing as a single header row in a delegate-based RecyclerView. The constructor keeps
 * the listing JSON and parses a sort table obtained from ContentCache, and onBindViewHolder then
 * fills every bound view from that listing. Plain fields go through getInfoValue, which turns any
 * missing key into an empty string. Coded fields go through lookupSortName, which maps a tid to
 * its display name within one group of the sort table. City names come from the static
 * MainActivity.domainCityJson, which is shared with the rest of the app.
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

public class PetFoodInfoAdapter extends DelegateAdapter.Adapter<RecyclerView.ViewHolder> {
    private Activity activity;
    /**
     * Listing whose fields fill the header; read through getInfoValue except for the photo array.
     */
    private JSONObject info;
    /**
     * Sort table keyed by group id, each group an array of objects with tid and name; stays null
     * if the text fails to parse, and lookupSortName then returns empty strings.
     */
    private JSONObject sortData;

    public PetFoodInfoAdapter(Activity activity, JSONObject info) {
        this.activity = activity;
        this.info = info;

        // Read and parsed once per adapter, so every bind reuses the same object.
        String sortDataStr = ContentCache.getInstance().readCachedOrAsset("http://cdn.newsapp.example/config/appInfo/sortDtdata.json", activity);
        try {
            sortData = new JSONObject(sortDataStr);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * Holds the header views; ButterKnife.bind fills the annotated fields, so each id must exist
     * in the inflated layout.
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
     * Returns the value for key as text, or an empty string when info is null, the key is absent
     * or the read fails, so callers need no null checks.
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
     * Returns the name of the first entry in group sortId whose tid equals tid: with
     * [{tid:"2",name:"A"},{tid:"5",name:"B"}] and tid "5" the loop stops at index 1 and gives "B".
     * An empty sortId, a missing table or group, or a bad entry before the match gives "".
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
        // A new layout manager and PicListAdapter are set on every bind, replacing any left on a
        // recycled holder.
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);
        viewHolder.photoList.setLayoutManager(layoutManager);
        try {
            // Without a photo array the exception is caught and the list keeps its previous
            // adapter, none on the first bind.
            PicListAdapter picListAdapter = new PicListAdapter(activity, info.getJSONArray("photo"));
            viewHolder.photoList.setAdapter(picListAdapter);
        } catch (JSONException e) {
            e.printStackTrace();
        }



        viewHolder.infoTitle.setText(getInfoValue("title"));
        String jiage = getInfoValue("jiage");

        // Empty, containing "面议", or parsing to zero shows "面议"; otherwise the raw text goes into
        // car_price, so "0.00" shows "面议" while "120" is formatted as given.
        if (BaseUtils.isEmptyOrNull(jiage)) {
            viewHolder.marketPrice.setText("面议");
        } else {
            if (jiage.contains("面议")) {
                viewHolder.marketPrice.setText("面议");
            } else {
                boolean zeroPrice;
                try {
                    zeroPrice = Float.parseFloat(jiage) == 0;
                } catch (NumberFormatException e) {
                    zeroPrice = false;
                }
                if (zeroPrice) {
                    viewHolder.marketPrice.setText("面议");
                } else {
                    viewHolder.marketPrice
                            .setText(String.format(activity.getResources().getString(R.string.car_price), jiage));
                }

            }
        }
        String jy_xingzhi = getInfoValue("jy_xingzhi");
        // Seller type is the name for the jy_xingzhi code in group "1499670938"; an unmatched or
        // missing code falls back to "个人".
        String applyer = lookupSortName("1499670938",jy_xingzhi);
        if (TextUtils.isEmpty(applyer)) {
            applyer = "个人";
        }
        // open_year is prefixed directly, with no separator.
        viewHolder.userType.setText(getInfoValue("open_year") + applyer);

        // Styling follows the resolved name, so a group entry named exactly "个人" looks the same as
        // the fallback.
        if ("个人".equals(applyer)) {
            viewHolder.userType.setTextColor(Color.parseColor("#FFB23C"));
            viewHolder.userType.setBackgroundResource(R.drawable.market_user_person);
        } else {
            viewHolder.userType.setTextColor(Color.parseColor("#E22A1E"));
            viewHolder.userType.setBackgroundResource(R.drawable.market_user_busniss);
        }

        try {
            // Two-level lookup: domain_id picks an object and global_placa picks the city inside
            // it; a missing level leaves tvSsqy unchanged.
            JSONObject domainCity =  MainActivity.domainCityJson.getJSONObject(getInfoValue("domain_id"));
            String cityName = domainCity.getString(getInfoValue("global_placa"));
            viewHolder.tvSsqy.setText(cityName);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String cwpz = getInfoValue("breed");

        // breed codes resolve in group "1550478605"; an unknown code shows empty text.
        viewHolder.tvCwpz.setText(lookupSortName("1550478605",cwpz));
        viewHolder.qtbuchong.setText(getInfoValue("aboutme"));
        String totalcount = getInfoValue("totalcount");
        // A positive count gets the "人看过" suffix, zero or below clears the text, and an empty
        // value leaves tvTotal as it was.
        if (!TextUtils.isEmpty(totalcount)) {
            Integer count = Integer.parseInt(totalcount);
            if (count > 0) {
                viewHolder.tvTotal.setText(count +"人看过");
            } else {
                viewHolder.tvTotal.setText("");
            }
        }

        String updateDate = getInfoValue("changed");
        String updateDateStr = BaseUtils.formatUpdatedAt(updateDate);
        viewHolder.tvUpdateDate.setText(updateDateStr);
    }



    /**
     * Inflates with the application context and wraps the view in ViewHolder, so the cast in
     * onBindViewHolder holds.
     */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(activity.getApplicationContext());

        View view = inflater.inflate(R.layout.lifecontent_pet_hnyc_head, parent, false);
        ViewHolder vhHeader = new ViewHolder(view);
        return vhHeader;
    }

    /**
     * Always one row, so onBindViewHolder ignores position.
     */
    @Override
    public int getItemCount() {
        return 1;
    }
}
