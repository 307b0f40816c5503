/*
 * Turns a list of LifeItem beans into ListView rows, choosing a layout from each bean's showtype:
 * "0" is a plain entry with image, title and update time, "5097" and "5096" are large and small
 * image ad rows, and "5098" is a hidden row. setBeans swaps the list and triggers a redraw, after
 * which getView builds each visible row from scratch. Read state is looked up per row in
 * FavoriteStore. LifeListBusiBean entries can show a video cover with a video flag.
 */
package au.com.valtevio.today.adapters.life;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import au.com.valtevio.today.R;
import au.com.valtevio.today.beans.life.LifeListBusiBean;
import au.com.valtevio.today.glide.GlideHelper;
import au.com.valtevio.today.utils.AdsFixTextBinder;
import au.com.valtevio.today.utils.AdsSourceHelper;
import au.com.valtevio.today.utils.BaseUtils;
import au.com.valtevio.today.utils.DebugLog;
import au.com.valtevio.today.repository.FavoriteStore;
import au.com.valtevio.today.beans.LifeItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class LifeListAdapter extends BaseAdapter {
    private static final String TAG = "LifeListAdapter";
    ArrayList<String> items;

    private Context context;
    private List<LifeItem> beans = new ArrayList<>();
    private int listType = 164;

    public static HashMap<Integer, View> viewCache = new HashMap<Integer, View>();

    /**
     * The list is kept by reference and must be non-null, because its size is logged here.
     */
    public LifeListAdapter(Context context, List<LifeItem> lifeBeanList, int listType) {
        this.context = context;
        this.beans = lifeBeanList;
        this.listType = listType;
        DebugLog.logWarning(TAG, "生活164 281 177 列表 lifeBeanList size", "" + beans.size());
    }

    private Handler handler = new Handler();

    /**
     * Replaces the list reference and makes the list view request its rows again.
     */
    public void setBeans(List<LifeItem> beans) {
        this.beans = beans;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return beans.size();
    }

    @Override
    public Object getItem(int position) {
        return beans.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions and change when the list changes.
        return position;
    }

    /**
     * Roles as getView assigns them: image is the main image, title the title, updateDate the
     * update time (the date in small ads) and videoFlag the video flag.
     */
    public static class ViewHolder {
        public ImageView image; // 图片
        public TextView title; // 标题
        public TextView updateDate; // 更新时间
        public ImageView videoFlag; // video
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // This is returned unchanged when the showtype matches no branch or an exception is thrown
        // before inflation; an empty View stands in when it is null.
        View view = convertView;

        try {
            LifeItem lifeBean = beans.get(position);
            if (listType == 164) {
            }

            // An empty showtype counts as "0" only for this call and is not written back to the
            // bean.
            String type = lifeBean.getShowtype();
            if (BaseUtils.isEmptyOrNull(type)) {
                type = "0";
            }

            if (type.equals("0")) {
                ViewHolder holder = new ViewHolder();
                // A new view is inflated on every call, so the colors are set explicitly below for
                // both read and unread rows.
                view = LayoutInflater.from(context).inflate(R.layout.item_list_life, parent, false);
                holder.image = (ImageView) view.findViewById(R.id.image);
                holder.title = (TextView) view.findViewById(R.id.title);
                holder.updateDate = (TextView) view.findViewById(R.id.update_date);
                holder.videoFlag = (ImageView) view.findViewById(R.id.iv_video_flag);

                holder.title.setText(lifeBean.getTitle());
                holder.updateDate.setText(BaseUtils.formatUpdatedAt(lifeBean.getChanged()));

                // get_iid must parse as a long. Otherwise the outer catch logs the error and the
                // row keeps its default colors and gets no image. A record of type 1 grays the
                // row.
                boolean isRead = FavoriteStore.getInstance(context).isFavorite(Long.parseLong(lifeBean.get_iid()), 1);
                if (isRead) {
                    holder.title.setTextColor(Color.GRAY);
                    holder.updateDate.setTextColor(Color.GRAY);
                    DebugLog.logMessage("LifeListAdapter", "已在历史浏览记录 id = " + lifeBean.get_iid());
                } else {
                    holder.title.setTextColor(BaseUtils.getMainTextColor(context));
                    holder.updateDate.setTextColor(ContextCompat.getColor(context, R.color.text_second_color));
                }

                // The inner try means a failure while loading images loses only the image and the
                // flag, and keeps the title, date and colors.
                try {
                    if (lifeBean instanceof LifeListBusiBean) {
                        // A non-empty video cover takes priority over photos: it is loaded into
                        // the main image and the video flag is shown. Without one, the first photo
                        // is used if there is any, and the flag is hidden.
                        if (!BaseUtils.isEmptyOrNull(((LifeListBusiBean) lifeBean).getVideopic())) {
                            holder.videoFlag.setVisibility(View.VISIBLE);
                            GlideHelper.with(context).load(((LifeListBusiBean) lifeBean).getVideopic()).placeholder(R.drawable.base_load_default_img).error(R.drawable.base_load_default_img).centerCrop().into(holder.image);

                        } else {
                            holder.videoFlag.setVisibility(View.GONE);
                            if (lifeBean.getPhoto().size() > 0) {
                                GlideHelper.with(context).load(lifeBean.getPhoto().get(0)).placeholder(R.drawable.base_load_default_img).error(R.drawable.base_load_default_img).centerCrop().into(holder.image);
                            }
                        }
                    } else {
                        // Items that are not LifeListBusiBean get no image loaded; only the flag
                        // is hidden.
                        holder.videoFlag.setVisibility(View.GONE);
                    }

                } catch (Exception e) {
                    DebugLog.logMessage("LifeListAdapter", "error videoflag" + e.getMessage());
                }
            } else if (type.equals("5097")) {
                ViewHolder holder = new ViewHolder();
                view = LayoutInflater.from(context).inflate(R.layout.item_list_ads_big_thumbnail, parent, false);
                // With no photos the row is hidden (GONE) but still returned.
                if (lifeBean.getPhoto().size() == 0) {
                    view.setVisibility(View.GONE);
                } else {
                    holder.image = (ImageView) view.findViewById(R.id.imageAds);
                    holder.title = (TextView) view.findViewById(R.id.ads_title);
                    LinearLayout llAds = (LinearLayout) view.findViewById(R.id.llAds);
                    // One photo uses the single large image; two or more use the llAds strip of
                    // three.
                    if (lifeBean.getPhoto().size() == 1) {
                        holder.image.setVisibility(View.VISIBLE);
                        llAds.setVisibility(View.GONE);
                        GlideHelper.with(context).load(lifeBean.getPhoto().get(0))
                                .placeholder(R.drawable.base_load_default_list_banner).error(R.drawable.base_load_default_list_banner).fitCenter()
                                .into(holder.image);
                    } else {
                        holder.image.setVisibility(View.GONE);
                        llAds.setVisibility(View.VISIBLE);
                        ImageView ivImage1 = (ImageView) view.findViewById(R.id.news_item_image);
                        ImageView ivImage2 = (ImageView) view.findViewById(R.id.news_item_image_2);
                        ImageView ivImage3 = (ImageView) view.findViewById(R.id.news_item_image_3);
                        GlideHelper.with(context).load(lifeBean.getPhoto().get(0))
                                .placeholder(R.drawable.base_load_default_list_banner).error(R.drawable.base_load_default_list_banner).fitCenter()
                                .into(ivImage1);
                        GlideHelper.with(context).load(lifeBean.getPhoto().get(1))
                                .placeholder(R.drawable.base_load_default_list_banner).error(R.drawable.base_load_default_list_banner).fitCenter()
                                .into(ivImage2);
                        if (lifeBean.getPhoto().size() > 2) {
                            GlideHelper.with(context).load(lifeBean.getPhoto().get(2))
                                    .placeholder(R.drawable.base_load_default_list_banner).error(R.drawable.base_load_default_list_banner)
                                    .fitCenter().into(ivImage3);
                        } else {
                            // With exactly two photos the third image is INVISIBLE, so it keeps
                            // its layout space.
                            ivImage3.setVisibility(View.INVISIBLE);
                        }

                    }

                    AdsFixTextBinder.bindFixText(view, lifeBean.getInvestor(), lifeBean.getComm_nums(), lifeBean.getPhoto().size());
                    holder.title.setText(lifeBean.getTitle());
                }

            } else if (type.equals("5096")) {
                ViewHolder holder = new ViewHolder();
                view = LayoutInflater.from(context).inflate(R.layout.item_list_ads_small_thumbnail, parent, false);
                // Small ads put the date into updateDate, which AdsSourceHelper receives along
                // with the investor and the comment count.
                holder.updateDate = (TextView) view.findViewById(R.id.ads_date);
                holder.image = (ImageView) view.findViewById(R.id.imageAds);
                holder.title = (TextView) view.findViewById(R.id.ads_title);
                if (lifeBean.getPhoto().size() > 0) {
                    GlideHelper.with(context).load(lifeBean.getPhoto().get(0))
                            .placeholder(R.drawable.base_load_default_img).error(R.drawable.base_load_default_img).centerCrop().into(holder.image);
                }
                AdsSourceHelper.bindSourceAndComments(view, holder.updateDate, lifeBean.getInvestor(), lifeBean.getComm_nums());
                holder.title.setText(lifeBean.getTitle());
            } else if (type.equals("5098")) {
                // A hidden placeholder; nothing is bound to it.
                view = LayoutInflater.from(context).inflate(R.layout.item_list_rl_googlead, parent, false);
                view.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            DebugLog.logWarning(TAG, "异常 getView e", e.getMessage());
        }
        return view != null ? view : new View(context);
    }
}
