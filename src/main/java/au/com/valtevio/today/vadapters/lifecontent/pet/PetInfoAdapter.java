/*
 * Fills the single detail header for a pet listing as one vlayout section, with content that
 * depends on the category id passed in. The constructor loads the sort configuration once.
 * getInfoValue and getInfoList read raw fields from the listing, lookupName turns stored codes
 * into display names, and buildTidList assembles label and value pairs for a two-column attribute
 * grid. onBindViewHolder combines these and shows or hides the optional blocks (service labels,
 * chip number, source number, extra description) by category and by whether data is present.
 * categoryId must not be null, because the switch and several equals calls use it directly.
 */
package au.com.valtevio.today.vadapters.lifecontent.pet;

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

public class PetInfoAdapter extends DelegateAdapter.Adapter<RecyclerView.ViewHolder> {
    private Activity activity;
    private JSONObject petInfo;
    private JSONObject sortConfig;
    /**
     * The category code is compared as a string against fixed codes. It decides which attributes
     * and optional blocks appear.
     */
    private String categoryId;

      public PetInfoAdapter(Activity activity , JSONObject petInfo, String categoryId){
          this.activity = activity;
          this.petInfo = petInfo;
          // The configuration is read once per instance; if parsing fails, sortConfig stays null
          // and every lookup yields "".
          String sortData = ContentCache.getInstance().readCachedOrAsset("http://cdn36.app.example/config/appInfo/sortDtdata.json", activity);
          this.categoryId = categoryId;
          try {
              sortConfig = new JSONObject(sortData);
          } catch (JSONException e) {
              e.printStackTrace();
          }
      }

    /**
     * Returns the strings of the array under key in their original order. It returns null when the
     * object is null, the key is absent, the value is not an array or the array is empty, so
     * callers need only a null check. Example: ["a","b"] gives [a, b], and [] gives null.
     */
    private List<String> getInfoList(String key){
        if(petInfo == null || !petInfo.has(key)){
            return null;
        }else{
            try {
                JSONArray list = petInfo.getJSONArray(key);
                int total = list.length();
                if(total > 0){
                    List<String> listCode = new ArrayList<>();
                    for(int i = 0; i < total; i++){
                        String name = list.getString(i);
                        listCode.add(name);
                    }
                    return listCode;
                }else{
                    return null;
                }
            } catch (JSONException e) {
                e.printStackTrace();
                return null;
            }
        }
    }

    /**
     * Returns "" instead of null for a missing object, a missing key or a failed read. Non-string
     * values come back coerced to text.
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
     * Returns the "name" of the first entry under sort whose "tid" equals tid. It returns "" when
     * sort is empty, the configuration is absent, the key is missing, nothing matches or an entry
     * is malformed.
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

    // Attribute rows shown in the info grid, depending on the category
    private List<LifeTidBean> buildTidList(){
        // A row is added only when its code resolves to a non-empty name, so the grid shows only
        // the attributes that are known. The order of the add calls is the display order, and a
        // category outside these cases yields an empty list.
        List<LifeTidBean> tidList = new ArrayList<>();

        switch (categoryId){
            case "1550482532":
            {
                String breedString = getInfoValue("breed");
                String breedName = lookupName("1550478505", breedString);
                if(!TextUtils.isEmpty(breedName)){
                    tidList.add(new LifeTidBean("品种", breedName));
                }
                break;
            }
            case "1550482542":
            {
                String breedString = getInfoValue("breed");
                String breedName = lookupName("1550478605", breedString);
                if(!TextUtils.isEmpty(breedName)){
                    tidList.add(new LifeTidBean("品种", breedName));
                }
                break;
            }
            // This case reads pet_supplies rather than breed, and labels its row "类别" (category).
            case "6366":
            {
                String slocal = lookupName("1550478605", getInfoValue("pet_supplies"));
                if(!TextUtils.isEmpty(slocal)){
                    tidList.add(new LifeTidBean("类别",slocal));
                }
                break;
            }
            // These two categories share one block and differ only in the configuration key used
            // for the breed. Both then add rows for sex, pedigree certificate, vaccination,
            // deworming and sterilization, in that order.
            case "1550482512":
            case "1550482522":
            {
                String breedString = getInfoValue("breed");
                String pzName = "";
                if(categoryId.equals("1550482522")){
                    pzName = lookupName("1550476587", breedString);
                }else{
                    pzName = lookupName("1550478302", breedString);
                }

                if(!TextUtils.isEmpty(pzName)){
                    tidList.add(new LifeTidBean("品种",pzName));
                }

                String petSex = getInfoValue("pet_sex");
                String sexName = lookupName("1550478202", petSex);
                if(!TextUtils.isEmpty(sexName)){
                    tidList.add(new LifeTidBean("性别",sexName));
                }

                String studbook = getInfoValue("studbook");
                String studbookName = lookupName("1550477477", studbook);
                if(!TextUtils.isEmpty(studbookName)){
                    tidList.add(new LifeTidBean("血统证明",studbookName));
                }

                String vaccine = getInfoValue("vaccine");
                String vaccineName = lookupName("1550477576", vaccine);
                if(!TextUtils.isEmpty(vaccineName)){
                    tidList.add(new LifeTidBean("疫苗情况",vaccineName));
                }

                String expelling_worm = getInfoValue("expelling_worm");
                String expelling_wormName = lookupName("1550477675", expelling_worm);
                if(!TextUtils.isEmpty(expelling_wormName)){
                    tidList.add(new LifeTidBean("驱虫",expelling_wormName));
                }

                String sterilization = getInfoValue("sterilization");
                String sterilizationName = lookupName("1550477774", sterilization);
                if(!TextUtils.isEmpty(sterilizationName)){
                    tidList.add(new LifeTidBean("绝育",sterilizationName));
                }

                break;
            }
        }

        return tidList;
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return new com.alibaba.android.vlayout.layout.LinearLayoutHelper();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        ViewHolder viewHolder = (ViewHolder) holder;

        // A new vertical layout manager is attached on every bind and replaces any earlier one.
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);
        viewHolder.photoList.setLayoutManager(mLayoutManager);

        try {
            // A missing or non-array "photo" is logged, and photoList keeps its earlier adapter.
            PicListAdapter madapter = new PicListAdapter(activity, petInfo.getJSONArray("photo"));
            viewHolder.photoList.setAdapter(madapter);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        viewHolder.infoTitle.setText(getInfoValue("title"));
        // An empty price, one containing "面议" or one equal to zero shows "面议". Otherwise the
        // original string goes into the car_price format; for example "0.00" shows 面议, while "85"
        // is shown as "85".
        String jiageString = getInfoValue("jiage");
        if(BaseUtils.isEmptyOrNull(jiageString)){
            viewHolder.marketPrice.setText("面议");
        }else if(jiageString.contains("面议")){
            viewHolder.marketPrice.setText("面议");
        }else{
            boolean jiageZero;
            try {
                jiageZero = Float.parseFloat(jiageString) == 0;
            } catch (NumberFormatException e) {
                jiageZero = false;
            }
            if(jiageZero){
                viewHolder.marketPrice.setText("面议");
            }else{
                String moneyString = String.format(activity.getResources().getString(R.string.car_price), jiageString);
                viewHolder.marketPrice.setText(moneyString);
            }
        }

        String jyxz = getInfoValue("jy_xingzhi");
        // An unresolved seller-type code falls back to "个人", which selects the colour and
        // background further down.
        String jyxzString = lookupName("1499670938", jyxz);
        if(TextUtils.isEmpty(jyxzString)){
            jyxzString = "个人";
        }

        String open_year = getInfoValue("open_year");
        viewHolder.userType.setText(open_year+jyxzString);

        if("个人".equals(jyxzString)){
            viewHolder.userType.setTextColor(Color.parseColor("#FFB23C"));
            viewHolder.userType.setBackgroundResource(R.drawable.market_user_person);
        }else{
            viewHolder.userType.setTextColor(Color.parseColor("#E22A1E"));
            viewHolder.userType.setBackgroundResource(R.drawable.market_user_busniss);
        }

        try {
            // domainCityJson is read by domain_id, then the object it returns is read by
            // global_placa; a missing key leaves tvSsqy unchanged.
            JSONObject object = MainActivity.domainCityJson.getJSONObject(getInfoValue("domain_id"));
            String city = object.getString(getInfoValue("global_placa"));
            viewHolder.tvSsqy.setText(city);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // For the two categories named here, the labels are cleared first so that rebinding does
        // not duplicate them. Each render_service code is then resolved through the configuration,
        // unresolved codes are skipped, and each label gets a trailing space. Every other category
        // hides the whole layout_tgfw block instead.
        if(!TextUtils.isEmpty(categoryId) && (categoryId.equals("1550482522") || categoryId.equals("1550482512"))){
            viewHolder.labelView.clearLabels();

            List<String> listRenderService = getInfoList("render_service");
            if(listRenderService != null){
                for(String oneService:listRenderService){
                    String renderName = lookupName("1550478102", oneService);//渲染服务
                    if(!TextUtils.isEmpty(renderName)){
                        viewHolder.labelView.addLabel(renderName+" ");
                    }
                }
            }
        }else{
            viewHolder.layoutTgfw.setVisibility(View.GONE);
        }

        // The attribute rows are shown in two vertical staggered columns. A new layout manager and
        // a new HeadInfoAdapter are created on each bind.
        List<LifeTidBean> listTid = buildTidList();
        StaggeredGridLayoutManager sgManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        viewHolder.infoList.setLayoutManager(sgManager);
        HeadInfoAdapter headInfoAdapter = new HeadInfoAdapter(activity, listTid);
        viewHolder.infoList.setAdapter(headInfoAdapter);

        String chipNo = getInfoValue("chip_no");//芯片编号
        // The chip row appears only for the two categories above and only when a chip number
        // exists. Both branches set the visibility explicitly, so rebinding leaves no stale state.
        if((categoryId.equals("1550482522") || categoryId.equals("1550482512")) && !TextUtils.isEmpty(chipNo)){
            viewHolder.layoutChipcoding.setVisibility(View.VISIBLE);
            viewHolder.tvChipcoding.setText(chipNo);
        }else{
            viewHolder.layoutChipcoding.setVisibility(View.GONE);
        }

        String sourceNo = getInfoValue("source_no");
        // The source-number row follows the same rule: it appears only for those two categories
        // and only when a value is present.
        if((categoryId.equals("1550482522") || categoryId.equals("1550482512")) && !TextUtils.isEmpty(sourceNo)){
            viewHolder.layoutSourceNo.setVisibility(View.VISIBLE);
            viewHolder.tvSourceNo.setText(sourceNo);
        }else{
            viewHolder.layoutSourceNo.setVisibility(View.GONE);
        }

        String aboutMeString = getInfoValue("aboutme");
        // An empty aboutme hides layout_qtbc. A non-empty value sets the text without changing the
        // block's visibility.
        if(TextUtils.isEmpty(aboutMeString)){
            viewHolder.layoutQtbc.setVisibility(View.GONE);
        }else{
            viewHolder.qtbuchong.setText(aboutMeString);
        }

        String totalcount = getInfoValue("totalcount");
        // A positive view count shows as "N人看过" and zero clears the text; an absent count leaves
        // the view untouched.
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
        // attachToRoot is false because RecyclerView attaches the inflated header itself.
        View view = LayoutInflater.from(activity.getApplicationContext()).inflate(R.layout.lifecontent_pet_head, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return 1;
    }

    /**
     * Holds the lifecontent_pet_head views. Each annotated id must exist in that layout for
     * ButterKnife.bind to succeed.
     */
    class ViewHolder extends RecyclerView.ViewHolder{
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

        @BindView(R.id.label_view)
        AutoLabelUI labelView;

        @BindView(R.id.photo_list)
        RecyclerView photoList;

        @BindView(R.id.tv_total)
        TextView tvTotal;

        @BindView(R.id.info_list)
        RecyclerView infoList;

        @BindView(R.id.layout_qtbc)
        LinearLayout layoutQtbc;

        @BindView(R.id.layout_tgfw)
        LinearLayout layoutTgfw;

        @BindView(R.id.tv_update_date)
        TextView tvUpdateDate;

        //宠物芯片编号 layout_chipcoding, tv_chipcoding
        @BindView(R.id.layout_chipcoding)
        LinearLayout layoutChipcoding;

        @BindView(R.id.tv_chipcoding)
        TextView tvChipcoding;

        @BindView(R.id.layout_source_no)
        LinearLayout layoutSourceNo;

        @BindView(R.id.tv_source_no)
        TextView tvSourceNo;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            // Must run before labelView is used, because bind is what assigns labelView.
            ButterKnife.bind(this, itemView);

            //去掉标签之间的间隔距离
            labelView.setNoMargin(true);
        }
    }
}
