/*
 * Draws each LifeListBusiBean as a row with one image, a title, a price and a trade line that
 * joins the opening year to a label looked up by poster id. The id-to-label table is read from
 * cached or bundled JSON once, in the constructor. Every bind then looks labels up in that
 * in-memory list and never re-reads the JSON. Header handling, title colouring and row clicks come
 * from LifeListBaseAdapter, which passes bindItem an index already shifted past the header.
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

import com.alibaba.android.vlayout.LayoutHelper;

import au.com.valtevio.today.R;
import au.com.valtevio.today.beans.LifeTidBean;
import au.com.valtevio.today.beans.life.LifeListBusiBean;
import au.com.valtevio.today.glide.GlideHelper;
import au.com.valtevio.today.utils.BaseUtils;
import au.com.valtevio.today.utils.ContentCache;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LifeBusiAdapter extends LifeListBaseAdapter<LifeListBusiBean> {

    private static final String TAG = "LifeListAdapter";
    /**
     * Null until loadTidList finds a non-empty array, and only read by getTidLabel.
     */
    private List<LifeTidBean> tidList;
    private int itemHeight = 164;

    public LifeBusiAdapter(LayoutHelper layoutHelper, Activity activity, ItemClickListener listener, int spanCount, int itemHeight) {
        super(layoutHelper, activity, listener, spanCount);
        this.itemHeight = itemHeight;
        // Runs synchronously after super has set activity, so the label table is ready before the
        // first bind.
        loadTidList();
    }

    /**
     * Returns 97 dp converted by BaseUtils.dpToPx for this activity's display.
     */
    @Override
    protected int getFixedWidth() {
        return BaseUtils.dpToPx(activity, 97.0F);
    }

    /**
     * A linear scan in which the first matching tid wins. An empty tid, a null or empty table, or
     * no match all give "个人"; for example, an unknown tid "5" gives "个人".
     */
    private String getTidLabel(String tid) {
        if (!TextUtils.isEmpty(tid) && tidList != null && tidList.size() > 0) {
            for (LifeTidBean bean : tidList) {
                if (bean.getTid().equals(tid)) {
                    return bean.getLabel();
                }
            }
        }

        return "个人";
    }

    /**
     * Reads the cached copy, or the bundled asset, stored under this url key, then builds one
     * LifeTidBean per element of the array stored under a fixed key.
     */
    private void loadTidList() {
        String url = "http://cdn.news.example/config/appInfo/sortDtdata.json";

        String tidJson = ContentCache.getInstance().readCachedOrAsset(url, activity);
        try {
            JSONObject object = new JSONObject(tidJson);
            JSONArray array = object.getJSONArray("1550476247");
            int size = array.length();

            if (size > 0) {
                // The list is assigned before the loop, so a JSONException part-way through leaves
                // the entries read so far in place.
                tidList = new ArrayList<>();
                for (int i = 0; i < size; i++) {
                    JSONObject jsonObject = array.getJSONObject(i);
                    LifeTidBean bean = new LifeTidBean(jsonObject.getString("tid"), jsonObject.getString("name"));
                    tidList.add(bean);
                }
            }
        } catch (JSONException e) {
            // A parse failure is only printed; getTidLabel then falls back to its default label.
            e.printStackTrace();
        }
    }

    @Override
    protected RecyclerView.ViewHolder createItemViewHolder(@NonNull ViewGroup parent, int viewType){
        View view = LayoutInflater.from(activity.getApplicationContext()).inflate(R.layout.item_list_life_busi, parent, false);
        return new BusiViewHolder(view);
    }

    @Override
    protected View getRootView(RecyclerView.ViewHolder viewHolder) {
        return ((BusiViewHolder)viewHolder).rootView;
    }

    @Override
    protected TextView getTitleView(RecyclerView.ViewHolder viewHolder) {
        return ((BusiViewHolder)viewHolder).titleView;
    }

    @Override
    protected void bindItem(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        BusiViewHolder busiHolder = (BusiViewHolder) viewHolder;
        LifeListBusiBean body = items.get(position);

        //设置标题
        busiHolder.titleView.setText(body.getTitle());
        if (body.getIsTop() == 1) {
            BaseUtils.setTopLabelText(activity, busiHolder.titleView, body.getTitle(), true);
        } else {
            BaseUtils.setTopLabelText(activity, busiHolder.titleView, body.getTitle(), false);
        }
        //设置图片
        if (!BaseUtils.isEmptyOrNull(body.getVideopic())) {
            //设置视频图标是否显示
            busiHolder.videoFlag.setVisibility(View.VISIBLE);
            GlideHelper
                    .with(activity)
                    .load(body.getVideopic())
                    .placeholder(R.drawable.base_load_default_img)
                    .error(R.drawable.base_load_default_img)
                    .centerCrop()
                    .into(busiHolder.imageView);
        } else {
            //设置视频图标是否显示
            busiHolder.videoFlag.setVisibility(View.GONE);
            // Without a cover, only the first photo is loaded; an empty list shows the default
            // image.
            if (body.getPhoto().size() > 0)
                GlideHelper
                        .with(activity)
                        .load(body.getPhoto().get(0))
                        .placeholder(R.drawable.base_load_default_img)
                        .error(R.drawable.base_load_default_img)
                        .centerCrop()
                        .into(busiHolder.imageView);
            else
                busiHolder.imageView.setImageResource(R.drawable.base_load_default_img);
        }

        String price = body.getJiage();
        if (BaseUtils.isEmptyOrNull(price)) {
            busiHolder.priceView.setText("面议");
        } else {
            if (price.contains("面议")) {
                busiHolder.priceView.setText("面议");
            } else {
                // Float.parseFloat, unlike the integer parsing in the other adapters, accepts
                // "12.5", and "0.0" still counts as zero. Non-numeric text is not zero and is
                // shown as given.
                float number;
                try {
                    number = Float.parseFloat(price);
                } catch (NumberFormatException e) {
                    number = Float.NaN;
                }
                if (number == 0) {
                    busiHolder.priceView.setText("面议");
                } else {
                    busiHolder.priceView.setText(
                            String.format(activity.getResources().getString(R.string.car_price), price));
                }
            }
        }

        //交易
        String postor = body.getPostor();
        String year = body.getOpen_year();

        // The year and label are joined with no separator. For example, "2010" and an unmatched
        // postor give "2010个人", and a null year prints as "null".
        busiHolder.tradeTypeView.setText(year + getTidLabel(postor));
    }

    /**
     * Caches the row's child views. priceView and tradeTypeView are package-private and used only
     * by bindItem.
     */
    public static class BusiViewHolder extends RecyclerView.ViewHolder {
        View rootView;
        public TextView titleView;
        public ImageView imageView;
        TextView priceView;
        TextView tradeTypeView;
        public ImageView videoFlag;

        public BusiViewHolder(View itemView) {
            super(itemView);

            rootView = itemView.findViewById(R.id.layout_root);
            imageView = (ImageView) itemView.findViewById(R.id.image);
            titleView = (TextView) itemView.findViewById(R.id.title);
            videoFlag = (ImageView) itemView.findViewById(R.id.iv_video_flag);
            priceView = (TextView) itemView.findViewById(R.id.tv_price);
            tradeTypeView = (TextView) itemView.findViewById(R.id.tv_jyxingzhi);
        }
    }
}
