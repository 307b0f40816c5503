/*
 * Shows the header of one pet listing as a single vlayout row, built from the listing JSON passed
 * to the constructor: title, price, seller type, region, description, view count, update time and
 * a vertical photo list. The constructor loads a category table once through ContentCache, and
 * findNameByTid uses it at bind time to turn the listing's jy_xingzhi id into a display name.
 * Every listing field is read through getInfoString, which turns a null listing, a missing key or
 * an unreadable value into an empty string. Binding therefore falls back to defaults instead of
 * failing when data is absent.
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
import com.alibaba.android.vlayout.layout.SingleLayoutHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PetLyInfoAdapter extends DelegateAdapter.Adapter<RecyclerView.ViewHolder> {

    /**
     * Used for the layout manager, for resources in the price format, and, through its application
     * context, for inflation; the listing row keeps no other context.
     */
    private Activity activity;
    private JSONObject info;

    /**
     * Category table, keyed by category id, where each value is an array of objects carrying tid
     * and name. It stays null when the cached text does not parse, and then every findNameByTid
     * call returns an empty string.
     */
    private JSONObject sortData;

    public PetLyInfoAdapter(Activity context, JSONObject info) {
        this.activity = context;
        this.info = info;
        // The config text is read once here, so onBindViewHolder only does in-memory lookups
        // against sortData.
        String catheData = ContentCache.getInstance().readCachedOrAsset("http://cdn36.lifeinfo.example/config/appInfo/sortDtdata.json",context);

        try {
            sortData = new JSONObject(catheData);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the listing value for key, or an empty string when the listing is null, lacks the
     * key or getString throws, so callers can test with TextUtils.isEmpty instead of catching
     * exceptions.
     */
    private String getInfoString(String key) {
        if (info == null || !info.has(key)) {
            return "";
        }
        try {
            return info.getString(key);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }


    /**
     * Scans the array stored under sortTid for the first entry whose tid equals json_tid and
     * returns its name. For example, with sortData holding key "K" mapped to
     * [{tid:"2",name:"Shop"}], findNameByTid("K","2") gives "Shop". An empty sortTid, a null
     * table, a missing key or an entry without tid or name all end in an empty string.
     */
    private String findNameByTid(String sortTid,String json_tid){
        if(TextUtils.isEmpty(sortTid)||sortData==null){
            return "";
        }
        JSONArray array = null;
        try {
            array = sortData.getJSONArray(sortTid);
            int length = array.length();
            for(int i=0;i<length;i++){
                JSONObject object = array.getJSONObject(i);
                String tid = object.getString("tid");
                if(tid.equals(json_tid)){
                    return object.getString("name");
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }

    private boolean isZeroPrice(String priceStr) {
        try {
            return Float.parseFloat(priceStr) == 0;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        // A single full-width cell with no columns or spacing, matching getItemCount, which always
        // returns 1.
        SingleLayoutHelper layoutHelper = new SingleLayoutHelper();
        return layoutHelper;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        ViewHolder viewHolder = (ViewHolder) holder;

        // A fresh vertical manager is set on every bind, so the nested photo list always stacks
        // pictures top to bottom.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity, RecyclerView.VERTICAL, false);
        viewHolder.photoList.setLayoutManager(linearLayoutManager);
        try {
            // When the listing has no "photo" array, the JSONException is caught and no adapter is
            // set, so the photo list shows nothing on that bind.
            PicListAdapter adapter = new PicListAdapter(activity, info.getJSONArray("photo"));
            viewHolder.photoList.setAdapter(adapter);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        viewHolder.infoTitle.setText(getInfoString("title"));

        // Price rules: an empty value, any value containing "面议", or a number equal to zero all
        // show "面议". Any other value is formatted through R.string.car_price. For example,
        // "1200" is placed into that format string, and "0.00" parses to 0 and shows "面议".
        String priceStr = getInfoString("jiage");
        if(BaseUtils.isEmptyOrNull(priceStr)){
            viewHolder.marketPrice.setText("面议");
        }else {
            if (priceStr.contains("面议")) {
                viewHolder.marketPrice.setText("面议");
            }else if(isZeroPrice(priceStr)){
                viewHolder.marketPrice.setText("面议");
            } else {
                viewHolder.marketPrice.setText(String.format(activity.getResources().getString(R.string.car_price), priceStr));
            }
        }

        String typeName = getInfoString("jy_xingzhi");

        // Looks up the listing's jy_xingzhi id in the category list stored under this fixed key of
        // sortData.
        String typeChineseName = findNameByTid("1499670938",typeName);
        // An unknown id, or no category table at all, is treated as "个人".
        if(TextUtils.isEmpty(typeChineseName)){
            typeChineseName="个人";
        }

        // The open_year value is prefixed directly to the type name with no separator; an absent
        // open_year adds nothing.
        viewHolder.userType.setText(getInfoString("open_year")+typeChineseName);

        // Only the exact name "个人" gets the orange personal style, and that includes the default
        // above. Every other resolved name gets the red business style.
        if ("个人".equals(typeChineseName)) {
            viewHolder.userType.setTextColor(Color.parseColor("#FFB23C"));
            viewHolder.userType.setBackgroundResource(R.drawable.market_user_person);
        } else {
            viewHolder.userType.setTextColor(Color.parseColor("#E22A1E"));
            viewHolder.userType.setBackgroundResource(R.drawable.market_user_busniss);
        }

        try {
            // The region text is a two-step lookup: the city object stored under the listing's
            // domain_id, then the string in it keyed by global_placa. If either key is missing,
            // tvSsqy keeps whatever text it already had.
            JSONObject jsonObject = MainActivity.domainCityJson.getJSONObject(getInfoString("domain_id"));

            String extendDam = jsonObject.getString(getInfoString("global_placa"));
            viewHolder.tvSsqy.setText(extendDam);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        viewHolder.qtbuchong.setText(getInfoString("aboutme"));

        String tip = "";

        String totalCount = getInfoString("totalcount");

        // A positive count shows as, for example, "35人看过". Zero or a negative count clears the
        // view. An absent count leaves the view untouched.
        if (!TextUtils.isEmpty(totalCount)) {
            Integer counts = Integer.parseInt(totalCount);
            if (counts > 0) {
                tip = counts + "人看过";
                viewHolder.tvTotal.setText(tip);
            } else {
                viewHolder.tvTotal.setText("");
            }
        }

        String date = getInfoString("changed");
        // The raw "changed" value goes through BaseUtils.formatUpdatedAt before display; an absent
        // value passes an empty string.
        String formatDate = BaseUtils.formatUpdatedAt(date);

        viewHolder.tvUpdateDate.setText(formatDate);

    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated with the activity's application context and attached later by RecyclerView,
        // hence attachToRoot is false.
        View layout = LayoutInflater.from(activity.getApplicationContext()).inflate(R.layout.lifecontent_pet_ly_head, parent, false);
        return new ViewHolder(layout);
    }

    @Override
    public int getItemCount() {
        return 1;
    }

    /**
     * Fields are package-visible because PetLyInfoAdapter$ViewHolder_ViewBinding assigns them
     * directly; making them private would break binding.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.info_title)
        TextView infoTitle;
        @BindView(R.id.market_price)
        TextView marketPrice;
        @BindView(R.id.user_type)
        TextView userType;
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

            // Fills every @BindView field from itemView by id before the holder is returned to
            // onCreateViewHolder.
            ButterKnife.bind(this, itemView);
        }
    }
}
