/*
 * Fills a single header cell for a pet listing from a JSON object, as one section of a vlayout
 * DelegateAdapter. The constructor loads a sort configuration once through ContentCache. Two
 * private helpers read the listing: getInfoValue returns a raw field with "" as the fallback, and
 * lookupName turns a stored tid code into a display name from that configuration. onBindViewHolder
 * uses both to fill the photo list, title, price, seller type, region, breed, description, view
 * count and update date. getItemCount is fixed at one, so the holder that onCreateViewHolder
 * inflates is the only item.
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

public class PetHnycInfoAdapter extends DelegateAdapter.Adapter<RecyclerView.ViewHolder> {
    private Activity activity;
    /**
     * Listing data read on every bind; getInfoValue treats a null object as having no keys.
     */
    private JSONObject petInfo;
    /**
     * Parsed sort configuration, or null when the cached text fails to parse, in which case every
     * lookupName call returns "".
     */
    private JSONObject sortConfig;

      public PetHnycInfoAdapter(Activity activity , JSONObject petInfo){
          this.activity = activity;
          this.petInfo = petInfo;
          // The configuration text is read once per adapter instance, so every bind shares one
          // lookup table; a parse failure is only logged.
          String sortData = ContentCache.getInstance().readCachedOrAsset("http://cdn36.app.example/config/appInfo/sortDtdata.json", activity);
          try {
              sortConfig = new JSONObject(sortData);
          } catch (JSONException e) {
              e.printStackTrace();
          }
      }

    /**
     * Returns "" rather than null when the object is null, the key is absent or getString fails,
     * so callers only need an emptiness test. Android's getString coerces non-string values, so a
     * stored number 120 comes back as "120".
     */
    private String getInfoValue(String key){
        if(petInfo == null || !petInfo.has(key)){
            return "";
        }else{
            try {
                return petInfo.getString(key);
            } catch (JSONException e) {
                e.printStackTrace();
                return "";
            }
        }
    }

    /**
     * Scans the array stored under sort for the first entry whose "tid" equals tid and returns its
     * "name". It returns "" when sort is empty, the configuration is missing, the key is absent,
     * nothing matches or an entry is malformed. Example: with [{tid:"3",name:"A"}] under the key,
     * tid "3" gives "A" and tid "4" gives "".
     */
    private String lookupName(String sort, String tid){
        if(!TextUtils.isEmpty(sort) && sortConfig != null){
            try {
                JSONArray list = sortConfig.getJSONArray(sort);
                int total = list.length();
                for(int i = 0; i < total; i++){
                    JSONObject item = list.getJSONObject(i);
                    if(item.getString("tid").equals(tid)){
                        return item.getString("name");
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return "";
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return new com.alibaba.android.vlayout.layout.LinearLayoutHelper();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        ViewHolder viewHolder = (ViewHolder) holder;

        // A new vertical LinearLayoutManager is attached on every bind and replaces any earlier
        // one.
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);
        viewHolder.photoList.setLayoutManager(mLayoutManager);

        try {
            // If "photo" is missing or is not an array, the exception is logged and photoList
            // keeps whatever adapter it had before.
            PicListAdapter madapter = new PicListAdapter(activity, petInfo.getJSONArray("photo"));
            viewHolder.photoList.setAdapter(madapter);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        viewHolder.infoTitle.setText(getInfoValue("title"));

        // An empty price, a price containing "面议" (negotiable) and a price that parses to zero all
        // show "面议". Any other value is put into the car_price format as the original string, not
        // as the parsed float. Example: "0.00" shows 面议, while "120" is formatted as "120".
        String jiageString = getInfoValue("jiage");
        if(BaseUtils.isEmptyOrNull(jiageString)){
            viewHolder.marketPrice.setText("面议");
        }else if(jiageString.contains("面议")){
            viewHolder.marketPrice.setText("面议");
        }else{
            float jiageFloat;
            try {
                jiageFloat = Float.parseFloat(jiageString);
            } catch (NumberFormatException e) {
                jiageFloat = Float.NaN;
            }
            if(jiageFloat == 0){
                viewHolder.marketPrice.setText("面议");
            }else{
                String moneyString = String.format(activity.getResources().getString(R.string.car_price), jiageString);
                viewHolder.marketPrice.setText(moneyString);
            }
        }

        String jyxz = getInfoValue("jy_xingzhi");
        // An unresolved jy_xingzhi code falls back to "个人" (individual). That choice also selects
        // the colour and background below.
        String jyxzString = lookupName("1499670938", jyxz);
        if(TextUtils.isEmpty(jyxzString)){
            jyxzString = "个人";
        }

        String open_year = getInfoValue("open_year");
        // The open_year value is prefixed with no separator; an empty open_year leaves only the
        // seller type.
        viewHolder.userType.setText(open_year+jyxzString);

        if("个人".equals(jyxzString)){
            viewHolder.userType.setTextColor(Color.parseColor("#FFB23C"));
            viewHolder.userType.setBackgroundResource(R.drawable.market_user_person);
        }else{
            viewHolder.userType.setTextColor(Color.parseColor("#E22A1E"));
            viewHolder.userType.setBackgroundResource(R.drawable.market_user_busniss);
        }

        try {
            // The region comes from two lookups: MainActivity.domainCityJson is read by domain_id,
            // then the object it returns is read by global_placa. If either key is missing, tvSsqy
            // keeps its previous text.
            JSONObject object = MainActivity.domainCityJson.getJSONObject(getInfoValue("domain_id"));
            String city = object.getString(getInfoValue("global_placa"));
            viewHolder.tvSsqy.setText(city);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String breed = getInfoValue("breed");
        // The breed name is looked up in the configuration; an unresolved code leaves the label
        // empty.
        String breedName = lookupName("1550478505", breed);
        viewHolder.tvCwpz.setText(breedName);
        viewHolder.qtbuchong.setText(getInfoValue("aboutme"));

        String totalcount = getInfoValue("totalcount");
        // When totalcount is present, a positive count shows as "N人看过" and zero clears the text.
        // When totalcount is absent, the view is left untouched.
        if(!TextUtils.isEmpty(totalcount)){
            Integer total = Integer.parseInt(totalcount);
            if(total > 0){
                viewHolder.tvTotal.setText(total+"人看过");
            }else{
                viewHolder.tvTotal.setText("");
            }
        }

        String changed = getInfoValue("changed");//最后更新日期
        viewHolder.tvUpdateDate.setText(BaseUtils.formatUpdatedAt(changed));

    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the item view to its parent itself.
        View view = LayoutInflater.from(activity.getApplicationContext()).inflate(R.layout.lifecontent_pet_hnyc_head, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return 1;
    }

    /**
     * Holds the header layout's views. ButterKnife.bind fills the annotated fields, so every id
     * here must exist in lifecontent_pet_hnyc_head.
     */
    class ViewHolder extends RecyclerView.ViewHolder{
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
}
