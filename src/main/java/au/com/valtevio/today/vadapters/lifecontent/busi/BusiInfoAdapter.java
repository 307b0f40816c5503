/*
 * Renders the single header item of a business listing from one JSONObject: title, price,
 * poster-type badge, product tags, city, a two-column grid of sort attributes, company fields,
 * photos, view count and update time. The constructor loads a sort-table JSON through
 * ContentCache, and findSortName maps a parent key plus a tid to a display name from that table.
 * getInfoValue turns any missing or unreadable field into "", which onBindViewHolder treats as
 * absent and uses to hide the matching layout. On every bind the nested RecyclerViews get fresh
 * layout managers and new HeadInfoAdapter and PicListAdapter instances.
 */
package au.com.valtevio.today.vadapters.lifecontent.busi;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import au.com.valtevio.today.MainActivity;
import au.com.valtevio.today.R;
import au.com.valtevio.today.beans.LifeTidBean;
import au.com.valtevio.today.utils.BaseUtils;
import au.com.valtevio.today.utils.LifeTidUtils;
import au.com.valtevio.today.utils.ContentCache;
import au.com.valtevio.today.vadapters.lifecontent.HeadInfoAdapter;
import au.com.valtevio.today.vadapters.lifecontent.market.PicListAdapter;
import au.com.valtevio.today.views.autolable.AutoLabelUI;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BusiInfoAdapter extends DelegateAdapter.Adapter<RecyclerView.ViewHolder> {

    private Activity activity;
    private JSONObject info;
    /**
     * Sort table in which each key maps to an array of objects with "tid" and "name". It stays
     * null if parsing fails, and then every lookup returns "".
     */
    private JSONObject sortData;

    public BusiInfoAdapter(Activity activity, JSONObject info) {
        this.activity = activity;
        this.info = info;
        // readCachedOrAsset supplies the text to parse; a JSONException is only logged, so the
        // adapter still binds, just without sort names.
        String sortJson = ContentCache.getInstance().readCachedOrAsset("http://cdn.sample-portal.example/config/appInfo/sortDtdata.json", activity);
        try {
            sortData = new JSONObject(sortJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Returns "" when info is null, the key is absent or the value cannot be read as a string, so
     * callers test the result with TextUtils.isEmpty.
     */
    private String getInfoValue(String key){
        if(info!=null && info.has(key)){
            try {
                return info.getString(key);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return "";
    }

    /**
     * Scans the array stored under parent and returns the name of the first entry whose tid
     * matches. An empty parent, a missing sort table, a missing key or no match all give "".
     */
    private String findSortName(String parent, String tid) {
        if (!TextUtils.isEmpty(parent) && sortData != null) {
            try {
                JSONArray jsonArray = sortData.getJSONArray(parent);
                int length = jsonArray.length();
                for (int i = 0; i < length; i++) {
                    JSONObject item = jsonArray.getJSONObject(i);
                    if (item.getString("tid").equals(tid)) {
                        return item.getString("name");
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return "";
    }

    private boolean isZeroPrice(String value) {
        try {
            return Float.parseFloat(value) == 0;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return new com.alibaba.android.vlayout.layout.LinearLayoutHelper();
    }


    /**
     * Same lookup as the poster badge in onBindViewHolder, but without the "个人" fallback, so it
     * returns "" when nothing matches.
     */
    public String getPosterName() {
        return findSortName("1550476247", getInfoValue("postor"));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder _viewHolder, int position) {
        ViewHolder holder = (ViewHolder) _viewHolder;

        holder.infoTitle.setText(getInfoValue("title"));


        // Same rule as the book header, but parseFloat also counts "0.0" as zero. "12.5" goes
        // through R.string.car_price, and so does an unparsable string, shown as it is.
        String price = getInfoValue("jiage");

        if (BaseUtils.isEmptyOrNull(price)) {
            holder.marketPrice.setText("面议");
        } else if (price.contains("面议")) {
            holder.marketPrice.setText("面议");
        } else if (isZeroPrice(price)) {
            holder.marketPrice.setText("面议");
        } else {
            holder.marketPrice.setText(String.format(activity.getResources().getString(R.string.car_price), price));
        }

        String user_type_name = findSortName("1550476247", getInfoValue("postor"));
        if(TextUtils.isEmpty(user_type_name)){
            user_type_name = "个人";
        }
        // The badge text is open_year followed directly by the type name; a poster with no
        // matching sort entry is shown as "个人".
        holder.userType.setText(getInfoValue("open_year")+user_type_name);


        // Colour and background follow the resolved name, so a poster with no match gets the "个人"
        // style.
        if("个人".equals(user_type_name)){
            holder.userType.setTextColor(Color.parseColor("#FFB23C"));
            holder.userType.setBackgroundResource(R.drawable.market_user_person);
        }else{
            holder.userType.setTextColor(Color.parseColor("#E22A1E"));
            holder.userType.setBackgroundResource(R.drawable.market_user_busniss);
        }

        String productTag = getInfoValue("product_tag");
        if(TextUtils.isEmpty(productTag)){
            holder.labelView.setVisibility(View.GONE);
        }else{
            holder.labelView.setVisibility(View.VISIBLE);
            // Cleared first so a repeated bind does not append duplicate labels; a tag string of
            // "12,34" gives two labels, one per tid.
            holder.labelView.clearLabels();
            String[] productTagIds = productTag.split(",");
            for(String tid : productTagIds){
                holder.labelView.addLabel(LifeTidUtils.getLabelByTid(tid));
            }
        }

        try {
            String domain_id = getInfoValue("domain_id");
            // The city is found in two steps: domain_id selects a table in
            // MainActivity.domainCityJson, then global_placa selects the name inside it. A missing
            // key at either step leaves the city text unchanged.
            JSONObject jiafang = MainActivity.domainCityJson.getJSONObject(domain_id);
            String global_placa = getInfoValue("global_placa");
            String placeName = jiafang.getString(global_placa);
            holder.city.setText(placeName);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        List<LifeTidBean> infoList = new ArrayList<>();
        //service_type  1550476187
        String serviceType = findSortName("1550476187", getInfoValue("service_type"));
        if(!TextUtils.isEmpty(serviceType)){
            infoList.add(new LifeTidBean("服务类型", serviceType));
        }
        //hangye  14
        String industry = findSortName("14", getInfoValue("hangye"));
        if(!TextUtils.isEmpty(industry)){
            infoList.add(new LifeTidBean("所属行业", industry));
        }
        // Two columns; only attributes that resolved to a name are added, so the grid holds zero,
        // one or two cells.
        holder.infoList.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        HeadInfoAdapter infoAdapter = new HeadInfoAdapter(activity,infoList);
        holder.infoList.setAdapter(infoAdapter);

        // Each optional section is hidden when its field is empty; the non-empty branch sets only
        // the text.
        String companyname = getInfoValue("companyname");
        if(TextUtils.isEmpty(companyname)){
            holder.layoutGsmc.setVisibility(View.GONE);
        }else{
            holder.tvGsmc.setText(companyname);
        }
        String address = getInfoValue("address");
        if(TextUtils.isEmpty(address)){
            holder.layoutGsdz.setVisibility(View.GONE);
        }else{
            holder.tvGsdz.setText(address);
        }
        String aboutme = getInfoValue("aboutme");
        if(TextUtils.isEmpty(aboutme)){
            holder.layoutQtbc.setVisibility(View.GONE);
        }else{
            holder.qtbuchong.setText(aboutme);
        }

        LinearLayoutManager layoutManager = new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);
        holder.photoList.setLayoutManager(layoutManager);
        try {
            // A missing "photo" array is only logged, and the photo list is left without a new
            // adapter.
            PicListAdapter picListAdapter = new PicListAdapter(activity, info.getJSONArray("photo"));
            holder.photoList.setAdapter(picListAdapter);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String totalcount = getInfoValue("totalcount");
        // "5" shows as "5人看过", "0" clears the text, and an empty field leaves the text untouched;
        // a non-integer makes parseInt throw.
        if(!TextUtils.isEmpty(totalcount)){
            Integer total = Integer.parseInt(totalcount);
            if(total>0){
                holder.tvTotal.setText(total+"人看过");
            }else{
                holder.tvTotal.setText("");
            }
        }

        String changed = getInfoValue("changed");
        holder.tvUpdateDate.setText(BaseUtils.formatUpdatedAt(changed));
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity.getApplicationContext()).inflate(R.layout.lifecontent_busi_head, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return 1;
    }

    /**
     * Its fields are filled by ButterKnife through the generated ViewHolder_ViewBinding when the
     * constructor calls bind.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.info_title)
        TextView infoTitle;
        @BindView(R.id.market_price)
        TextView marketPrice;
        @BindView(R.id.user_type)
        TextView userType;
        @BindView(R.id.label_view)
        AutoLabelUI labelView;
        @BindView(R.id.city)
        TextView city;
        @BindView(R.id.tv_gsmc)
        TextView tvGsmc;
        @BindView(R.id.tv_gsdz)
        TextView tvGsdz;
        @BindView(R.id.qtbuchong)
        TextView qtbuchong;
        @BindView(R.id.photo_list)
        RecyclerView photoList;
        @BindView(R.id.tv_total)
        TextView tvTotal;
        @BindView(R.id.tv_update_date)
        TextView tvUpdateDate;
        @BindView(R.id.info_list)
        RecyclerView infoList;
        @BindView(R.id.layout_gsmc)
        LinearLayout layoutGsmc;
        @BindView(R.id.layout_gsdz)
        LinearLayout layoutGsdz;
        @BindView(R.id.layout_qtbc)
        LinearLayout layoutQtbc;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
