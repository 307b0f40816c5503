/*
 * Renders the single header item of a book listing from one JSONObject: a column of pictures, the
 * title, price, update time, university, up to six label/value attribute pairs and an about-me
 * text. The adapter always reports one item. onCreateViewHolder inflates book_detail_head, and
 * BookHeadViewHolder caches its views once. onBindViewHolder then reads the JSON fields into those
 * views and hands the image rows to addPictures. photoUrls, labels and values are public lists
 * filled during binding, with labels and values kept in step by index. A missing key reads as
 * null (arrays) or "" (text), so it leaves only its own view empty.
 */
package au.com.valtevio.today.vadapters.lifecontent.book;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import au.com.valtevio.today.R;
import au.com.valtevio.today.glide.GlideHelper;
import au.com.valtevio.today.utils.BaseUtils;
import au.com.valtevio.today.utils.LifeTidUtils;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class BookHeadAdapter extends DelegateAdapter.Adapter<RecyclerView.ViewHolder> {

    /**
     * Holder from the most recent bind; onBindViewHolder reassigns it each time and reaches every
     * view through it.
     */
    BookHeadViewHolder holder;
    private Activity activity;
    /**
     * Source record; every displayed value is read from its keys at bind time.
     */
    JSONObject detail;

    final String tag = "BookHeadAdapter";

    public BookHeadAdapter(Activity activity, JSONObject detail){
        this.activity = activity;
        this.detail = detail;
    }

    /**
     * Photo URLs parsed from the "photo" array; a bind that finds a non-empty array replaces this
     * list with a new one.
     */
    public List<String> photoUrls = new ArrayList<>();

    /**
     * Display names of the attributes that resolved to a non-empty value; entry i pairs with entry
     * i of values.
     */
    public List<String> labels = new ArrayList<>();
    public List<String> values = new ArrayList<>();


    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return new LinearLayoutHelper();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever creates BookHeadViewHolder.
        this.holder = (BookHeadViewHolder)holder;

        photoUrls.clear();
        labels.clear();
        values.clear();
        List<String> pictures = new ArrayList<>();

        try {

            // optJSONArray gives null for a missing key, and optString gives "", so a listing without
            // photos or another field still fills the rest of the head.
            JSONArray  photos = detail.optJSONArray("photo");

            if(photos!=null && photos.length()>0){
                photoUrls.clear();
                Gson gson = new Gson();
                Type type = new TypeToken<List<String>>() {}.getType();
                // Gson turns the array text into a List<String>, so ["a.jpg","b.jpg"] becomes two
                // URLs; the assignment replaces the list object rather than filling the cleared
                // one.
                photoUrls  = gson.fromJson(photos.toString(), type);
            }

            JSONArray  pics = detail.optJSONArray("pictures");

            if(pics!=null && pics.length()>0){
                pictures.clear();
                Gson gson = new Gson();
                Type type = new TypeToken<List<String>>() {}.getType();
                pictures  = gson.fromJson(pics.toString(), type);
            }



            // The about-me section is hidden only when there are no "pictures" and "aboutme" is
            // empty; either one alone keeps it shown.
            if(pictures.size()==0 && BaseUtils.isEmptyOrNull(detail.optString("aboutme"))){
                this.holder.aboutMeLayout.setVisibility(View.GONE);
                this.holder.aboutMe.setVisibility(View.GONE);
            }

            addPictures(this.holder.picsLayout, photoUrls, pictures);


            this.holder.title.setText(detail.optString("title"));

            String price = detail.optString("jiage");

            // Empty text, text containing "面议", or zero ("0", "0.00") all show "面议". Any other
            // value, "1,200" too, fills R.string.car_price as given, so "120" is formatted unchanged.
            if(BaseUtils.isEmptyOrNull(price)){
                this.holder.marketPrice.setText("面议");
            }
            else if(price.contains("面议")){
                this.holder.marketPrice.setText("面议");
            }
            else if(price.matches("0+(\\.0+)?")){
                this.holder.marketPrice.setText("面议");
            }
            else {
                this.holder.marketPrice.setText(String.format(activity.getResources().getString(R.string.car_price), price));
            }

            this.holder.updateDate.setText(BaseUtils.formatUpdatedAt(detail.optString("changed")));

            // The row is shown only if the university tids resolve to labels through LifeTidUtils;
            // the same lookup fills the text further down.
            if(BaseUtils.isEmptyOrNull(LifeTidUtils.getLabelsByTids(detail.optString("university")))){
                this.holder.universityLayout.setVisibility(View.GONE);
            }
            else {
                this.holder.universityLayout.setVisibility(View.VISIBLE);
            }

            // keys holds JSON keys and names holds the matching display names by index, so both
            // lists must keep the same length and order.
            List<String> keys = new ArrayList<>();

            keys.add("newold");
            keys.add("book_version");
            keys.add("education");
            keys.add("booktype");
            keys.add("trading_addr");
            keys.add("book_notes");

            List<String> names = new ArrayList<>();

            names.add("新旧程度");
            names.add("书籍形式");
            names.add("书籍属于");
            names.add("书本类型 ");
            names.add("交易地点");
            names.add("有无笔记");

            // Keys whose resolved label is empty are skipped, so the entries are packed together.
            // For example, if only newold and trading_addr resolve, they land in slots 1 and 2.
            for(int i=0;i<keys.size();i++){
                String value = LifeTidUtils.getLabelsByTids(detail.optString(keys.get(i)));
                if(!BaseUtils.isEmptyOrNull(value)){
                    values.add(value);
                    labels.add(names.get(i));
                }
            }

            List<View> llViews = new ArrayList<>();

            llViews.add(this.holder.row1);
            llViews.add(this.holder.row2);
            llViews.add(this.holder.row3);

            int labelSize = labels.size();

            // each row shows two label/value pairs; hide the rows that are not needed
            for(int i=(labelSize+1)/2;i<llViews.size();i++){
                llViews.get(i).setVisibility(View.GONE);
            }

            // Slots fill in order, with label_n and value_n side by side and two pairs per row.
            List<TextView> valueViews = new ArrayList<>();

            valueViews.add(this.holder.value1);
            valueViews.add(this.holder.value2);
            valueViews.add(this.holder.value3);
            valueViews.add(this.holder.value4);
            valueViews.add(this.holder.value5);
            valueViews.add(this.holder.value6);

            List<TextView> labelViews = new ArrayList<>();

            labelViews.add(this.holder.label1);
            labelViews.add(this.holder.label2);
            labelViews.add(this.holder.label3);
            labelViews.add(this.holder.label4);
            labelViews.add(this.holder.label5);
            labelViews.add(this.holder.label6);

            // Each pair goes into the slot with the same index, which assumes at most six entries,
            // one per label/value TextView pair.
            for(int i=0;i<labels.size();i++){

                labelViews.get(i).setText(labels.get(i));
                valueViews.get(i).setText(values.get(i));
            }

            this.holder.university.setText(LifeTidUtils.getLabelsByTids(detail.optString("university")));
            this.holder.aboutMe.setText(detail.optString("aboutme"));

        }catch (Exception e){

        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {

        // Inflated without attaching, so RecyclerView can add the view itself.
        View view = LayoutInflater.from(activity.getApplicationContext()).inflate(R.layout.book_detail_head, viewGroup, false);
        return new BookHeadViewHolder(view);

    }

    @Override
    public int getItemCount() {
        return 1;
    }

    /**
     * Finds the views of book_detail_head once per created holder, so binding does not repeat the
     * lookups.
     */
    class BookHeadViewHolder extends RecyclerView.ViewHolder{

        TextView title;
        LinearLayout picsLayout;
        TextView marketPrice;
        TextView updateDate;
        TextView university;
        TextView value1 ;
        TextView value2 ;
        TextView value3 ;
        TextView value4 ;
        TextView value5 ;
        TextView value6 ;

        TextView label1 ;
        TextView label2 ;
        TextView label3 ;
        TextView label4 ;
        TextView label5 ;
        TextView label6 ;

        TextView aboutMe;

        View universityLayout;

        View row1;
        View row2;
        View row3;
        View aboutMeLayout;

        public BookHeadViewHolder(@NonNull View itemView) {
            super(itemView);

            title = itemView.findViewById(R.id.title);
            picsLayout = itemView.findViewById(R.id.lin_detail_pics);

            marketPrice = itemView.findViewById(R.id.market_price);
            updateDate = itemView.findViewById(R.id.update_date);
            // university reads txt_1, values read txt_2 to txt_7 and labels read txt_22 to txt_77,
            // so the id numbers do not match the field numbers.
            university = itemView.findViewById(R.id.txt_1);
            value1 = itemView.findViewById(R.id.txt_2);
            value2 = itemView.findViewById(R.id.txt_3);
            value3 = itemView.findViewById(R.id.txt_4);
            value4 = itemView.findViewById(R.id.txt_5);
            value5 = itemView.findViewById(R.id.txt_6);
            value6 = itemView.findViewById(R.id.txt_7);

            label1 = itemView.findViewById(R.id.txt_22);
            label2 = itemView.findViewById(R.id.txt_33);
            label3 = itemView.findViewById(R.id.txt_44);
            label4 = itemView.findViewById(R.id.txt_55);
            label5 = itemView.findViewById(R.id.txt_66);
            label6 = itemView.findViewById(R.id.txt_77);

            aboutMe = itemView.findViewById(R.id.txt_8);

            universityLayout = itemView.findViewById(R.id.ll_university);
            row1 = itemView.findViewById(R.id.ll_1);
            row2 = itemView.findViewById(R.id.ll_2);
            row3 = itemView.findViewById(R.id.ll_3);

            aboutMeLayout = itemView.findViewById(R.id.ll_4);
        }
    }

    /**
     * Fills the layout with one full-width image per URL, photos first and then pictures. Each
     * image is 316dp tall with a 20dp top margin and center-crop scaling.
     */
    private void addPictures(LinearLayout layout, List<String> photos, List<String> pictures){

        // With both lists empty the whole layout is hidden. Otherwise it is shown and cleared
        // first, so a rebind does not duplicate images.
        if(pictures.size()<=0 && photos.size()<=0){
            layout.setVisibility(View.GONE);
            return;
        }

        layout.setVisibility(View.VISIBLE);
        layout.removeAllViews();

        if(photos!=null && photos.size()>0){
            for(int i=0;i<photos.size();i++){

                ImageView view = new ImageView(activity);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, BaseUtils.dpToPx(activity,316));
                layoutParams.topMargin = BaseUtils.dpToPx(activity,20);
                view.setScaleType(ImageView.ScaleType.CENTER_CROP);
                view.setLayoutParams(layoutParams);

                // The same placeholder drawable is passed to both placeholder and error before into receives the
                // target ImageView.
                GlideHelper.with(activity).load(photos.get(i))
                        .placeholder(R.drawable.icon_big_place_holder)
                        .error(R.drawable.icon_big_place_holder)
                        .into(view);
                layout.addView(view);
            }
        }

        // pictures needs no null check here because onBindViewHolder always passes a list.
        for(int i=0;i<pictures.size();i++){

            ImageView view = new ImageView(activity);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, BaseUtils.dpToPx(activity,316));
            layoutParams.topMargin = BaseUtils.dpToPx(activity,20);
            view.setScaleType(ImageView.ScaleType.CENTER_CROP);
            view.setLayoutParams(layoutParams);

            GlideHelper.with(activity).load(pictures.get(i))
                    .placeholder(R.drawable.icon_big_place_holder)
                    .error(R.drawable.icon_big_place_holder)
                    .into(view);
            layout.addView(view);
        }
    }
}
