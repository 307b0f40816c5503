/*
 * Renders pet listings in the life section in two row kinds. A row whose showtype is "6004"
 * becomes a nested four-column grid built by PetGuideAdapter. Every other row becomes a listing
 * card with image, service labels, price and trade type. The constructor loads the tag tables from
 * cached or bundled JSON before any row is bound. The base adapter then calls getItemViewType,
 * createItemViewHolder and bindItem, and all three must agree on petGuideType.
 */
package au.com.valtevio.today.vadapters.life;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import au.com.valtevio.today.R;
import au.com.valtevio.today.beans.LifeTidBean;
import au.com.valtevio.today.beans.life.LifeListPetBean;
import au.com.valtevio.today.glide.GlideHelper;
import au.com.valtevio.today.utils.BaseUtils;
import au.com.valtevio.today.utils.ContentCache;
import au.com.valtevio.today.views.GridDividerDecoration;
import au.com.valtevio.today.vadapters.life.pet.PetGuideAdapter;
import au.com.valtevio.today.views.autolable.AutoLabelUI;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.android.vlayout.LayoutHelper;

import java.util.ArrayList;
import java.util.List;

import au.com.valtevio.today.beans.LifeItem;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LifePetAdapter extends LifeListBaseAdapter<LifeListPetBean> {

    private final static String TAG = "LifePetAdapter";
    /**
     * The view type returned for rows whose showtype is the string "6004", checked again in
     * createItemViewHolder and bindItem.
     */
    private final int petGuideType = 6004;
    /**
     * Read only by getTidLabelOrDefault. It stays null if its JSON array is empty or cannot be
     * read.
     */
    private List<LifeTidBean> firstTags;
    /**
     * Read by getTidLabel for the service labels on each card. While null, every label lookup
     * returns "".
     */
    private List<LifeTidBean> secondTags;


    public LifePetAdapter(LayoutHelper layoutHelper, Activity activity, LifeListBaseAdapter.ItemClickListener itemClickListener, int position) {
        super(layoutHelper, activity, itemClickListener, position);

        // Loads synchronously, so both tag lists are final for the adapter's life and are never
        // reloaded.
        loadTags();
    }

    private void bindPetHolder(RecyclerView.ViewHolder holder, int position) {

        final PetViewHolder petHolder = (PetViewHolder) holder;
        LifeListPetBean item = items.get(position);

        // A new layout manager is set on every bind, so a recycled holder doesn't keep the
        // previous row's manager.
        petHolder.petlist.setLayoutManager(new StaggeredGridLayoutManager(4, StaggeredGridLayoutManager.VERTICAL));
        petHolder.petlist.setNestedScrollingEnabled(false); // 解决recyclerview的嵌套滑动事件

        // Removing only index 0 is enough, because this method is the only one adding a decoration
        // and adds exactly one.
        if (petHolder.petlist.getItemDecorationCount() > 0)
            petHolder.petlist.removeItemDecorationAt(0); // 删除已添加的分隔线，避免重复

        petHolder.petlist.addItemDecoration(new GridDividerDecoration(activity.getResources().getDrawable(R.drawable.divider_pet_guide_bg)));

        // A new inner adapter is built on every bind, from this row's rows and pet_trade data.
        PetGuideAdapter petGuideAdapter = new PetGuideAdapter(activity, item.getRows(), item.getPet_trade());
        petHolder.petlist.setAdapter(petGuideAdapter);
    }

    private void bindItemHolder(RecyclerView.ViewHolder holder, int position) {

        ViewHolder itemHolder = (ViewHolder) holder;

        LifeListPetBean item = items.get(position);

        // Only isTop equal to 1 asks for the top label. Any other value renders the plain title.
        if (item.getIsTop() == 1) {
            BaseUtils.setTopLabelText(activity, itemHolder.title, item.getTitle(), true);
        } else {
            BaseUtils.setTopLabelText(activity, itemHolder.title, item.getTitle(), false);
        }

        // A video cover takes priority over photos, and the video flag is visible only in this
        // branch.
        if (!BaseUtils.isEmptyOrNull(item.getVideopic())) {

            itemHolder.iv_video_flag.setVisibility(View.VISIBLE);

            GlideHelper.with(activity)
                    .load(item.getVideopic())
                    .placeholder(R.drawable.base_load_default_img)
                    .error(R.drawable.base_load_default_img)
                    .centerCrop()
                    .into(itemHolder.image);

        } else {

            itemHolder.iv_video_flag.setVisibility(View.GONE);

            if (item.getPhoto() != null && item.getPhoto().size() > 0) {
                GlideHelper.with(activity)
                        .load(item.getPhoto().get(0))
                        .placeholder(R.drawable.base_load_default_img)
                        .error(R.drawable.base_load_default_img)
                        .centerCrop()
                        .into(itemHolder.image);
            } else {
                // Set explicitly so that a recycled holder doesn't keep the image of the row it
                // showed before.
                itemHolder.image.setImageResource(R.drawable.base_load_default_img);
            }

        }
        // Cleared first because holders are reused and addLabel appends to what is already there.
        itemHolder.labelView.clearLabels();
        if (!TextUtils.isEmpty(item.getRender_service())) {
            // Example: "3,7" with both ids found gives label3, " . ", label7. A separator goes
            // only between found labels, and ids with no label add nothing.
            String[] ids = item.getRender_service().split(",");
            final int L = ids.length;
            boolean added = false;

            for (int i = 0; i < L; i++) {
                String label = getTidLabel(ids[i]);
                if (!TextUtils.isEmpty(label)) {
                    if (added) {
                        itemHolder.labelView.addLabel(" . ");
                    }
                    itemHolder.labelView.addLabel(label);
                    added = true;
                }
            }
        }

        // 价格
        String price = item.getJiage();
        // Empty, containing 面议, or zero ("0", "0.00") all show 面议. Other text, "15,000" too, is
        // formatted as given.
        if (BaseUtils.isEmptyOrNull(price)) {
            itemHolder.tvPrice.setText("面议");
        } else if (price.contains("面议")) {
            itemHolder.tvPrice.setText("面议");
        } else if (price.matches("0+(\\.0+)?")) {
            itemHolder.tvPrice.setText("面议");
        } else {
            // The car_price string resource supplies the layout, with the raw price text inserted
            // as its format argument.
            itemHolder.tvPrice.setText(String.format(activity.getResources().getString(R.string.car_price), price));
        }

        // 交易性质
        String tag = item.getJy_xingzhi();
        // Only that exact id shows 商家. Empty, null or any other value shows 个人.
        if (!TextUtils.isEmpty(tag) && "1499671022".equals(tag)) {
            itemHolder.tvJyxingzhi.setText("商家");
        } else {
            itemHolder.tvJyxingzhi.setText("个人");
        }

    }

    /**
     * Looks the id up in firstTags and returns 个人 when the id is empty, the list is missing or
     * nothing matches.
     */
    private String getTidLabelOrDefault(String tid) {

        if (!TextUtils.isEmpty(tid)) {

            if (firstTags!=null && firstTags.size() > 0) {
                for (LifeTidBean bean : firstTags) {
                    if (bean.getTid().equals(tid)) {
                        return bean.getLabel();
                    }
                }
            }

        }

        return "个人";
    }

    /**
     * Returns "" on a miss, which bindItemHolder treats as "add no label and no separator".
     */
    private String getTidLabel(String tid) {
        if (!TextUtils.isEmpty(tid)) {

            if (secondTags != null && secondTags.size() > 0) {
                for (LifeTidBean bean : secondTags) {
                    if (bean.getTid().equals(tid)) {
                        return bean.getLabel();
                    }
                }
            }

        }

        return "";
    }

    private void loadTags() {
        // The content comes from ContentCache, which reads a cached copy for this URL or falls
        // back to a bundled asset.
        String json = ContentCache.getInstance().readCachedOrAsset("http://cdn36.content.example/config/appInfo/sortDtdata.json", activity);
        try {
            JSONObject object = new JSONObject(json);
            // getJSONArray throws if the key is missing, so a missing first array also skips the
            // second one and leaves both lists null.
            JSONArray array = object.getJSONArray("1550476247");
            int L = array.length();
            if (L > 0) {
                // Lists are created only for non-empty arrays, so an empty array leaves the field
                // null rather than empty.
                firstTags = new ArrayList<>();
                for (int i = 0; i < L; i++) {
                    JSONObject obj = array.getJSONObject(i);
                    // Each entry must have both "tid" and "name", or getString throws and the
                    // entries read so far are all that remain.
                    LifeTidBean bean = new LifeTidBean(obj.getString("tid"), obj.getString("name"));
                    firstTags.add(bean);
                }
            }

            array = object.getJSONArray("1550478102");
            L = array.length();
            if (L > 0) {
                secondTags = new ArrayList<>();
                for (int i = 0; i < L; i++) {
                    JSONObject obj = array.getJSONObject(i);
                    LifeTidBean bean = new LifeTidBean(obj.getString("tid"), obj.getString("name"));
                    secondTags.add(bean);
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected int getFixedWidth() {
        // A fixed width of 97 dp, converted to pixels for the current screen density.
        return BaseUtils.dpToPx(activity, 97);
    }

    @Override
    protected void bindItem(@NonNull RecyclerView.ViewHolder holder, int position) {

        // Dispatches on the same type getItemViewType returns, so the holder always matches the
        // cast inside each bind method.
        if (getItemViewType(position) == petGuideType) {
            bindPetHolder(holder, position);
        } else {
            bindItemHolder(holder, position);
        }
    }

    @Override
    protected RecyclerView.ViewHolder createItemViewHolder(@NonNull ViewGroup parent, int viewType) {

        // Guide rows get PetViewHolder. Every other type falls through to the listing card
        // ViewHolder.
        if (viewType == petGuideType) {
            View itemView = LayoutInflater.from(activity.getApplicationContext())
                    .inflate(R.layout.item_list_pet_guide, parent, false);
            return new PetViewHolder(itemView);
        }

        View itemView = LayoutInflater.from(activity.getApplicationContext())
                .inflate(R.layout.item_list_life_pet, parent, false);

        return new ViewHolder(itemView);
    }

    @Override
    protected View getRootView(RecyclerView.ViewHolder holder) {
        return holder.itemView;
    }

    @Override
    protected TextView getTitleView(RecyclerView.ViewHolder holder) {
        // Precondition: the holder must be a listing card ViewHolder. A guide row holder would
        // fail this cast, since it has no title.
        ViewHolder itemHolder = (ViewHolder) holder;
        return itemHolder.title;
    }

    @Override
    public int getItemViewType(int position) {

        final LifeItem item = items.get(position);

        // Only an exact "6004" showtype makes a guide row. Any other value is left to the base
        // class.
        if (!TextUtils.isEmpty(item.getShowtype()) && item.getShowtype().equals("6004")) {
            return petGuideType;
        }

        return super.getItemViewType(position);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.image)
        ImageView image;

        @BindView(R.id.iv_video_flag)
        ImageView iv_video_flag;

        @BindView(R.id.title)
        TextView title;

        @BindView(R.id.label_view)
        AutoLabelUI labelView;

        @BindView(R.id.tv_price)
        TextView tvPrice;   // 价格

        @BindView(R.id.tv_jyxingzhi)
        TextView tvJyxingzhi;   // 交易性质

        public ViewHolder(View itemView) {
            super(itemView);
            // Fills the @BindView fields through LifePetAdapter$ViewHolder_ViewBinding, so
            // labelView is null until this returns.
            butterknife.ButterKnife.bind(this, itemView);

            // Must follow the bind call, because labelView is only set by it.
            labelView.setNoMargin(true);
        }
    }

    /**
     * Non-static inner class, so each holder keeps a reference to its enclosing LifePetAdapter.
     */
    class PetViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.petlist)
        RecyclerView petlist;

        public PetViewHolder(@NonNull View itemView) {
            super(itemView);
            butterknife.ButterKnife.bind(this, itemView);
        }
    }

}
