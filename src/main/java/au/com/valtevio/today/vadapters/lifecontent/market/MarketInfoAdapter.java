/*
 * Builds the single header card of a market listing's detail page from one JSON record: title,
 * price, seller type, tags, city, a two-column grid of attribute rows, free text, a photo list,
 * view count and update time. The constructor loads a grouped lookup table into sortData, and
 * findNameByTid turns a raw tid from the record into a display name through that table.
 * getInfoValue gives "" for any missing key or a null record, so the binder treats absent and
 * empty values alike. Attribute rows go to HeadInfoAdapter and the record's photo array goes to
 * PicListAdapter, both created fresh on each bind.
 */
package au.com.valtevio.today.vadapters.lifecontent.market;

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
import au.com.valtevio.today.utils.LifeTidUtils;
import au.com.valtevio.today.vadapters.lifecontent.HeadInfoAdapter;
import au.com.valtevio.today.views.autolable.AutoLabelUI;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.layout.LinearLayoutHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 市场信息头部
 */

public class MarketInfoAdapter extends DelegateAdapter.Adapter<RecyclerView.ViewHolder> {

    private Activity activity;

    /**
     * Lookup from a group key to an array of objects holding "tid" and "name"; it stays null when
     * the cached text does not parse, and findNameByTid then returns "" for every query.
     */
    private JSONObject sortData;
    /**
     * The listing record whose keys are read throughout onBindViewHolder.
     */
    private JSONObject info;

    public MarketInfoAdapter(Activity activity, JSONObject info) {
        this.activity = activity;
        this.info = info;

        // ContentCache returns a cached copy of the config or a bundled asset; a parse failure
        // below is only logged.
        String sort = ContentCache.getInstance().readCachedOrAsset("http://cdn36.chinesetoday.cn/config/appInfo/sortDtdata.json", activity);
        try {
            sortData = new JSONObject(sort);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Every failure path, whether a null record, a missing key or a JSONException, ends at the
     * same "" return.
     */
    private String getInfoValue(String key) {
        if (info != null) {
            if (info.has(key)) {
                try {
                    return info.getString(key);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return "";
    }

    /**
     * Scans the array under sortTid in order and returns the first name whose tid matches; a
     * missing group key or an entry without "tid" or "name" throws inside the try and yields "".
     * Example: with sortData {"12":[{"tid":"5","name":"A"}]}, ("12","5") gives "A" and ("12","6")
     * gives "".
     */
    private String findNameByTid(String sortTid, String tid) {
        if (!TextUtils.isEmpty(sortTid) && sortData != null) {
            try {
                JSONArray array = sortData.getJSONArray(sortTid);
                int count = array.length();
                for (int i = 0; i < count; i++) {
                    JSONObject item = array.getJSONObject(i);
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

    /**
     * True when the value parses to zero; text that does not parse is not zero.
     */
    private static boolean isZeroNumber(String value) {
        try {
            return Float.parseFloat(value) == 0;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * 商家 when jy_xingzhi marks a business, otherwise 个人
     */
    public String getUserTypeName() {
        // Uses the same test as the seller badge in onBindViewHolder, so the two must be changed
        // together.
        String jy_xingzhi = getInfoValue("jy_xingzhi");
        if (!TextUtils.isEmpty(jy_xingzhi) && "1499671022".equals(jy_xingzhi)) {
            return "商家";
        }
        return "个人";
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, final int position) {
        final ViewHolder vh = (ViewHolder) holder;

        vh.infoTitle.setText(getInfoValue("title"));

        // "面议" is shown when the price is empty or null, contains "面议", or parses to zero ("0" and
        // "0.00" both match). Otherwise the raw string, not the parsed number, is put into
        // R.string.car_price, so "250.50" keeps its form.
        String jiage = getInfoValue("jiage");
        if (BaseUtils.isEmptyOrNull(jiage)) {
            vh.marketPrice.setText("面议");
        } else {
            if (jiage.contains("面议")) {
                vh.marketPrice.setText("面议");
            } else {
                if (isZeroNumber(jiage)) {
                    vh.marketPrice.setText("面议");
                } else {
                    vh.marketPrice.setText(String.format(activity.getResources().getString(R.string.car_price), jiage));
                }
            }
        }

        String jy_xingzhi = getInfoValue("jy_xingzhi");
        if (!TextUtils.isEmpty(jy_xingzhi) && "1499671022".equals(jy_xingzhi)) {
            vh.userType.setText("商家");
            vh.userType.setTextColor(Color.parseColor("#E22A1E"));
            vh.userType.setBackgroundResource(R.drawable.market_user_busniss);
        } else {
            vh.userType.setText("个人");
            vh.userType.setTextColor(Color.parseColor("#FFB23C"));
            vh.userType.setBackgroundResource(R.drawable.market_user_person);
        }

        String product_tag = getInfoValue("product_tag");
        if (TextUtils.isEmpty(product_tag)) {
            vh.labelView.setVisibility(View.GONE);
        } else {
            vh.labelView.setVisibility(View.VISIBLE);
            // A holder can be bound again, so the old labels are removed first; without this, tags
            // from an earlier bind would pile up.
            vh.labelView.clearLabels();

            // Each comma-separated tid becomes one label through LifeTidUtils, so "3,7" adds two
            // labels in that order.
            String[] tid_tag = product_tag.split(",");

            for (String tag : tid_tag) {
                vh.labelView.addLabel(LifeTidUtils.getLabelByTid(tag));
            }
        }

        try {
            // domainCityJson is keyed by domain_id and each inner object maps a global_placa value
            // to a city name. A missing place gives an empty city, while a missing domain throws
            // and skips setText, leaving the view's earlier text in place.
            JSONObject cityJson = MainActivity.domainCityJson.getJSONObject(getInfoValue("domain_id"));
            String global_placa = getInfoValue("global_placa");
            String city = "";
            if (cityJson.has(global_placa)) {
                city = cityJson.getString(global_placa);
            }
            vh.city.setText(city);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Rows are added in a fixed order. Each numeric string passed to findNameByTid names one
        // group array in sortData.
        List<LifeTidBean> list = new ArrayList<>();

        String category = getInfoValue("category");
        String cate = findNameByTid("13", category);
        if (!TextUtils.isEmpty(cate)) {
            list.add(new LifeTidBean("产品分类", cate));
        }

        String nodeep = getInfoValue("nodeep");
        String nodep = findNameByTid("1550476307", nodeep);
        if (!TextUtils.isEmpty(nodep)) {
            list.add(new LifeTidBean("新旧程度", nodep));
        }

        String warranty_period = getInfoValue("warranty_period");
        String warranty = findNameByTid("1550476367", warranty_period);
        if (!TextUtils.isEmpty(warranty)) {
            list.add(new LifeTidBean("保修期内", warranty));
        }

        String buysell = getInfoValue("buysell");
        String jiaoyishi = findNameByTid("12", buysell);
        if (!TextUtils.isEmpty(jiaoyishi)) {
            list.add(new LifeTidBean("交易方式", jiaoyishi));
        }

        String trading_area = getInfoValue("trading_area");
        String jiaoyiquyu = findNameByTid("1550476427", trading_area);
        if (!TextUtils.isEmpty(jiaoyiquyu)) {
            list.add(new LifeTidBean("交易区域", jiaoyiquyu));
        }

        String delivery_costs = getInfoValue("delivery_costs");
        // Delivery cost follows the same rule as the price but shows the raw value without a
        // format string. This row is always added, so the grid is never empty.
        String yunfeijia = "面议";
        if (!BaseUtils.isEmptyOrNull(delivery_costs)) {
            if (delivery_costs.contains("面议")) {
                yunfeijia = "面议";
            } else {
                if (isZeroNumber(delivery_costs)) {
                    yunfeijia = "面议";
                } else {
                    yunfeijia = delivery_costs;
                }
            }
        }
        list.add(new LifeTidBean("送货费用", yunfeijia));

        // A new layout manager and adapter are set on every bind, and the rows are laid out in two
        // staggered columns.
        vh.infoList.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        HeadInfoAdapter adapter = new HeadInfoAdapter(activity, list);
        vh.infoList.setAdapter(adapter);

        String aboutme = getInfoValue("aboutme");
        // An empty "aboutme" hides the whole block that holds qtbuchong.
        if (TextUtils.isEmpty(aboutme)) {
            vh.layoutQtbc.setVisibility(View.GONE);
        } else {
            vh.qtbuchong.setText(aboutme);
        }

        LinearLayoutManager manager = new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);
        vh.photoList.setLayoutManager(manager);

        // A record without a "photo" array throws here. The exception is only logged, and
        // photoList keeps the adapter it already had.
        try {
            PicListAdapter picListAdapter = new PicListAdapter(activity, info.getJSONArray("photo"));
            vh.photoList.setAdapter(picListAdapter);
        } catch (JSONException e) {
            e.printStackTrace();
        }


        // A positive count shows "N人看过", for example "12人看过"; zero or a negative value clears the
        // text; an absent key leaves the text unchanged.
        String totalcount = getInfoValue("totalcount");
        if (!TextUtils.isEmpty(totalcount)) {
            Integer totalCount = Integer.parseInt(totalcount);
            if (totalCount > 0) {
                vh.tvTotal.setText(totalCount + "人看过");
            } else {
                vh.tvTotal.setText("");
            }
        }

        String changed = getInfoValue("changed");
        // The raw "changed" value is formatted by BaseUtils.formatUpdatedAt before display.
        String formatUpdatedAt = BaseUtils.formatUpdatedAt(changed);
        vh.tvUpdateDate.setText(formatUpdatedAt);
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return new LinearLayoutHelper();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates the header layout with the application context, not the activity.
        View v = LayoutInflater.from(activity.getApplicationContext()).inflate(R.layout.lifecontent_market_head, parent, false);
        return new ViewHolder(v);
    }


    @Override
    public int getItemCount() {
        // The adapter always supplies exactly one item, the header.
        return 1;
    }

    /**
     * ButterKnife fills these fields from the item view through the generated
     * MarketInfoAdapter$ViewHolder_ViewBinding.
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
        @BindView(R.id.layout_qtbc)
        LinearLayout layoutQtbc;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

}
