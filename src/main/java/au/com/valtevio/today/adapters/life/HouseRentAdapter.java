/*
 * Builds the rows of a house-rental list whose items must be LifeListRentBean instances. getView
 * chooses a layout from each bean's showtype: a normal listing row, a big ad with one to three
 * images, a small ad, or a hidden placeholder. A normal row shows a video frame or first photo,
 * the pinned title style, a move-in or update time, weekly rent, read state, distance and train
 * station. bindTags rebuilds a fixed set of label slots for station names too long for plain text.
 * Each call inflates a new view instead of reusing convertView. Any exception during binding is
 * logged and the partly bound view is returned.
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
import au.com.valtevio.today.beans.life.LifeListRentBean;
import au.com.valtevio.today.glide.GlideHelper;
import au.com.valtevio.today.utils.BaseUtils;
import au.com.valtevio.today.utils.AdsFixTextBinder;
import au.com.valtevio.today.utils.LifeTidUtils;
import au.com.valtevio.today.utils.DebugLog;
import au.com.valtevio.today.utils.AdsSourceHelper;
import au.com.valtevio.today.repository.FavoriteStore;
import au.com.valtevio.today.beans.LifeItem;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class HouseRentAdapter extends BaseAdapter {
    private static final String TAG = "LifeHouseAdapter";

    private Context context;
    private List<LifeItem> lifeBeans = new ArrayList<>();
    public static HashMap<Integer, View> viewCache = new HashMap<>();
    /**
     * Compared against the row position: with topCount 3, positions 0 to 2 are pinned, and 0 pins
     * nothing.
     */
    private int topCount = 0; //置顶的条目
    /**
     * bindTags always creates exactly this many slots, which is the most labels a single row can
     * show.
     */
    private int tagCount = 4;//house tag标签数量

    private Handler handler = new Handler();

    /**
     * The list is kept by reference rather than copied. A null list throws at the size call in the
     * log line.
     */
    public HouseRentAdapter(Context context, List<LifeItem> lifeBeans, int topCount) {
        this.context = context;
        this.lifeBeans = lifeBeans;
        this.topCount = topCount;
        DebugLog.logEvent(TAG, "房屋出租列表 lifeBeanList size", "" + lifeBeans.size(), "topTopic", "" + topCount);
    }

    /**
     * 循环给设施标签ll_sheshi中填充TextView
     */
    private void bindTags(LinearLayout llTag, List<String> labels) {
        //首先清空布局，再添加隐藏的标签
        llTag.removeAllViews();
        // Clearing first means a tag row bound earlier never keeps old labels. All tagCount slots
        // are created hidden so that labels can then be revealed by index.
        for (int i = 0; i < tagCount; i++) {
            View v = LayoutInflater.from(context).inflate(R.layout.item_house_sheshi, null);
            TextView tvSheshi = (TextView) v.findViewById(R.id.tv_sheshi);
            // Every slot after the first gets a 5 dp left margin, which puts gaps between labels
            // but none before the first. The margin is only changed when the inflated TextView
            // already carries LinearLayout params.
            if (i > 0) {
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) tvSheshi.getLayoutParams();
                if (layoutParams != null) {
                    layoutParams.leftMargin = BaseUtils.dpToPx(context, 5.0F);
                    tvSheshi.setLayoutParams(layoutParams);
                }
            }
            v.setVisibility(View.GONE);
            llTag.addView(v);
        }
        // labels.size() must not exceed tagCount. Past the last slot getChildAt returns null, and
        // the setVisibility call would throw. With one label, only slot 0 is shown and the other
        // three stay GONE.
        for (int i = 0; i < labels.size(); i++) {
            View v = llTag.getChildAt(i);
            v.setVisibility(View.VISIBLE);
            TextView tvSheshi = (TextView) v.findViewById(R.id.tv_sheshi);
            // Styles alternate by index: slots 0 and 2 get the sydney drawable and colour, and
            // slots 1 and 3 get the melbourne ones.
            if (i % 2 == 0) {
                tvSheshi.setBackground(ContextCompat.getDrawable(context, R.drawable.button_sydney_nosolid_bg));
                tvSheshi.setTextColor(ContextCompat.getColor(context, R.color.sydney_color_new));
            } else {
                tvSheshi.setBackground(ContextCompat.getDrawable(context, R.drawable.button_melbourne_nosolid_bg));
                tvSheshi.setTextColor(ContextCompat.getColor(context, R.color.melbourne_color_new));
            }
            tvSheshi.setText(labels.get(i));
        }
    }

    /**
     * Replaces the list by reference and requests a redraw, so later getCount and getView calls
     * read the new list.
     */
    public void setLifeBeans(List<LifeItem> lifeBeans) {
        this.lifeBeans = lifeBeans;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return lifeBeans.size();
    }

    @Override
    public Object getItem(int position) {
        return lifeBeans.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, so it is not stable when items are added or removed
        // before a row.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        try {
            // The cast requires a LifeListRentBean. Any other LifeItem throws, and the outer catch
            // returns convertView as the list passed it in.
            LifeListRentBean lifeListBean = (LifeListRentBean) lifeBeans.get(position);

            //获取标题类型，正常内容(0)，大广告(5097)，小广告(5096)
            String showtype = lifeListBean.getShowtype();
            // The default is stored back into the bean, so later reads of this item's showtype
            // return "0" rather than an empty value.
            if (BaseUtils.isEmptyOrNull(showtype)) {
                showtype = "0"; //空则按照正常
                lifeListBean.setShowtype("0");
            }

            //正常
            if (showtype.equals("0")) {
                // A new holder and view are made on every call, so grey text, backgrounds and
                // hidden views from one position never reach another. This is why no branch resets
                // them.
                RentViewHolder holder = new RentViewHolder();
                // Inflated with a null root, so the root's layout_ attributes are not turned into
                // LayoutParams here. The ad branches pass the parent instead.
                convertView = LayoutInflater.from(context).inflate(R.layout.item_list_house_rent, null);

                holder.image = (ImageView) convertView.findViewById(R.id.image);
                holder.title = (TextView) convertView.findViewById(R.id.title);
                holder.onBeTop = (TextView) convertView.findViewById(R.id.on_be_top);
                holder.updateDate = (TextView) convertView.findViewById(R.id.update_date);
                holder.houseType = (TextView) convertView.findViewById(R.id.house_type);
                holder.trainStation = (TextView) convertView.findViewById(R.id.tv_train_station);
                holder.tradeSource = (TextView) convertView.findViewById(R.id.trade_source);
                holder.tradePrice = (TextView) convertView.findViewById(R.id.trade_price);
                holder.perWeek = (TextView) convertView.findViewById(R.id.per_week);
                holder.distance = (TextView) convertView.findViewById(R.id.tv_distance);
                holder.tagLayout = (LinearLayout) convertView.findViewById(R.id.ll_sheshi1);
                holder.videoFlag = (ImageView) convertView.findViewById(R.id.iv_video_flag);

                convertView.setTag(holder);

                String title = lifeListBean.getTitle();
                try {
                    // A non-empty videopic takes precedence over photos: the video flag is shown
                    // and the video frame is loaded. Otherwise the flag is hidden and the first
                    // photo, if any, is loaded. Errors here are caught locally, so the rest of the
                    // row still binds.
                    if (!BaseUtils.isEmptyOrNull(lifeListBean.getVideopic())) {
                        //不为空，则属于视频播放是一个视频播放标志
                        holder.videoFlag.setVisibility(View.VISIBLE);
                        //图片展示为视频截图
                        GlideHelper.with(context)
                                .load(lifeListBean.getVideopic())
                                .placeholder(R.drawable.base_load_default_img)
                                .error(R.drawable.base_load_default_img)
                                .centerCrop()
                                .into(holder.image);
                    } else {
                        //隐藏视频标志
                        holder.videoFlag.setVisibility(View.GONE);
                        if (lifeListBean.getPhoto() != null && lifeListBean.getPhoto().size() > 0) {
                            GlideHelper.with(context)
                                    .load(lifeListBean.getPhoto().get(0))
                                    .placeholder(R.drawable.base_load_default_img)
                                    .error(R.drawable.base_load_default_img)
                                    .centerCrop()
                                    .into(holder.image);
                        }
                    }
                } catch (Exception e) {
                    DebugLog.logMessage(TAG, "error videoflag" + e.getMessage());
                }

                //置顶标题
                if (topCount == 0) {
                    holder.onBeTop.setVisibility(View.GONE);
                    BaseUtils.setTopLabelText(context, holder.title, title, false);
                } else if (position < topCount) {
                    holder.onBeTop.setVisibility(View.GONE);
                    BaseUtils.setTopLabelText(context, holder.title, title, true);
                } else {
                    holder.onBeTop.setVisibility(View.GONE);
                    BaseUtils.setTopLabelText(context, holder.title, title, false);
                }

                //发布时间
                if (BaseUtils.isEmptyOrNull(lifeListBean.getIndate())) {
                    // With no indate, the row falls back to the update time formatted from
                    // changed.
                    holder.updateDate.setText(BaseUtils.formatUpdatedAt(lifeListBean.getChanged()));
                } else {
                    //格式化时间
                    try {
                        // Only the first ten characters, the yyyy-MM-dd part, are parsed, giving
                        // midnight in the default time zone. A date before now shows "立即入住", and a
                        // later one shows those ten characters. Because of the midnight time, a
                        // move-in date equal to today also counts as past. An indate shorter than
                        // ten characters or not matching the pattern throws and is silently
                        // dropped, leaving update_date with the layout's own text.
                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                        Date date = simpleDateFormat.parse(lifeListBean.getIndate().substring(0, 10));
                        Date now = new Date();
                        holder.updateDate.setText("入住时间：" + (now.after(date) ? "立即入住" : lifeListBean.getIndate().substring(0, 10)));
                    } catch (Exception e) {
                    }
                }

                //户型单间
                if (!BaseUtils.isEmptyOrNull(LifeTidUtils.getLabelsByTids(lifeListBean.getHuxing()))) {
                    // getLabelsByTids turns the huxing ids into label text. It is called twice,
                    // once for the emptiness check and once for the text.
                    holder.houseType.setText(LifeTidUtils.getLabelsByTids(lifeListBean.getHuxing()));
                    holder.houseType.setVisibility(View.VISIBLE);
                } else {
                    // When the huxing ids yield no label text, the view is removed with GONE so it
                    // takes no space.
                    holder.houseType.setVisibility(View.GONE);
                }

                //来源
                holder.tradeSource.setText(LifeTidUtils.getLabelsByTids(lifeListBean.getSource()));
                //房租：如 $120 /每周
                String jiage = lifeListBean.getJiage();
                // Rent shows "面议" with an empty unit when it is empty, contains that word, or
                // is zero ("0", "0.00"). Any other value, like "280" or "280.5", is passed through
                // the car_price format string and followed by "/每周".
                if (BaseUtils.isEmptyOrNull(jiage)) {
                    holder.tradePrice.setText("面议");
                    holder.perWeek.setText("");
                } else if (jiage.contains("面议")) {
                    holder.tradePrice.setText("面议");
                    holder.perWeek.setText("");
                } else if (jiage.matches("0+(\\.0+)?")) {
                    holder.tradePrice.setText("面议");
                    holder.perWeek.setText("");
                } else {
                    holder.tradePrice.setText(String.format(context.getResources().getString(R.string.car_price), jiage));
                    holder.perWeek.setText("/每周");
                }

                //如果阅读过，则设置都背景为灰色调
                boolean yied = FavoriteStore.getInstance(context).isFavorite(Long.parseLong(lifeListBean.get_id()), 1);
                // When FavoriteStore has a record for the parsed id with value 1, text turns grey
                // and the type and source boxes get the grey background. A non-numeric id throws
                // before any of this.
                if (yied) {
                    holder.title.setTextColor(Color.GRAY);
                    holder.houseType.setTextColor(Color.GRAY);
                    holder.houseType.setBackgroundResource(R.drawable.rect_text_background_gray);
                    holder.updateDate.setTextColor(Color.GRAY);
                    holder.tradeSource.setTextColor(Color.GRAY);
                    holder.tradeSource.setBackgroundResource(R.drawable.rect_text_background_gray);
                    holder.tradePrice.setTextColor(Color.GRAY);
                }

                //绑定离自己的距离
                if (!BaseUtils.isEmptyOrNull("" + lifeListBean.getDistance())) {
                    Double distance = lifeListBean.getDistance();
                    // The distance is rounded to one decimal and a trailing ".0" is dropped: 2.46
                    // gives "2.5km" and 3.0 gives "3km".
                    DecimalFormat df = new DecimalFormat("#0.0");
                    String distance_format = df.format(distance); //保留小数点后1位
                    if (distance_format.endsWith(".0")) {
                        distance_format = distance_format.replace(".0", "");
                    }
                    // A distance of zero or below hides the view rather than showing "0km".
                    if (distance > 0) {
                        holder.distance.setText(distance_format + "km");
                    } else {
                        holder.distance.setVisibility(View.GONE);
                    }
                } else {
                    holder.distance.setVisibility(View.GONE);
                }

                //显示距离站点
                if (!BaseUtils.isEmptyOrNull(lifeListBean.getTrain_station())) {
                    // Station names longer than 20 characters move from the plain text view into
                    // the tag row as a single label. For example, a 25-character name fills slot 0
                    // only, which stays within the tagCount limit of bindTags.
                    if (lifeListBean.getTrain_station().length() > 20) {
                        //隐藏原来的文本控件
                        holder.trainStation.setVisibility(View.GONE);
                        //显示新的tag布局
                        holder.tagLayout.setVisibility(View.VISIBLE);
                        List<String> labels = new ArrayList<>();
                        labels.add(lifeListBean.getTrain_station());
                        bindTags(holder.tagLayout, labels);
                    } else {
                        holder.trainStation.setText(lifeListBean.getTrain_station());
                        holder.trainStation.setVisibility(View.VISIBLE);
                    }
                } else {
                    // With no station, both the text view and the tag row are GONE, so neither
                    // takes space in the row.
                    holder.trainStation.setVisibility(View.GONE);
                    holder.tagLayout.setVisibility(View.GONE);
                    List<String> labels = new ArrayList<>();
                    labels.add(lifeListBean.getTrain_station());
                    bindTags(holder.tagLayout, labels);
                }
            }
            //大广告
            else if (showtype.equals("5097")) {
                RentViewHolder holder = new RentViewHolder();
                // Ads are inflated against the parent with attachToRoot false, so the root's
                // layout attributes apply while the ListView adds the view itself.
                convertView = LayoutInflater.from(context).inflate(R.layout.item_list_ads_big_thumbnail, parent, false);
                // A null photo list throws here, and the catch then returns this inflated ad
                // layout with nothing bound to it.
                if (lifeListBean.getPhoto().size() == 0) {
                    //没有图片则隐藏此条目
                    convertView.setVisibility(View.GONE);
                } else {
                    holder.image = (ImageView) convertView.findViewById(R.id.imageAds);
                    holder.title = (TextView) convertView.findViewById(R.id.ads_title);
                    LinearLayout layoutAds = (LinearLayout) convertView.findViewById(R.id.llAds);

                    // A single photo uses the wide image and hides the strip. Two or more photos
                    // hide the wide image and fill the three-slot strip.
                    if (lifeListBean.getPhoto().size() == 1) {
                        holder.image.setVisibility(View.VISIBLE);
                        layoutAds.setVisibility(View.GONE);
                        //显示大广告
                        GlideHelper.with(context)
                                .load(lifeListBean.getPhoto().get(0))
                                .placeholder(R.drawable.base_load_default_list_banner)
                                .error(R.drawable.base_load_default_list_banner)
                                .fitCenter()
                                .into(holder.image);
                    } else {
                        holder.image.setVisibility(View.GONE);
                        layoutAds.setVisibility(View.VISIBLE);

                        ImageView image1 = (ImageView) convertView.findViewById(R.id.news_item_image);
                        ImageView image2 = (ImageView) convertView.findViewById(R.id.news_item_image_2);
                        ImageView image3 = (ImageView) convertView.findViewById(R.id.news_item_image_3);

                        //显示大广告
                        GlideHelper.with(context)
                                .load(lifeListBean.getPhoto().get(0))
                                .placeholder(R.drawable.base_load_default_list_banner)
                                .error(R.drawable.base_load_default_list_banner)
                                .fitCenter()
                                .into(image1);
                        GlideHelper.with(context)
                                .load(lifeListBean.getPhoto().get(1))
                                .placeholder(R.drawable.base_load_default_list_banner)
                                .error(R.drawable.base_load_default_list_banner)
                                .fitCenter()
                                .into(image2);
                        // With exactly two photos the third slot becomes INVISIBLE, not GONE, so
                        // it keeps its space in the strip. Photos beyond the third are ignored.
                        if (lifeListBean.getPhoto().size() > 2) {
                            GlideHelper.with(context)
                                    .load(lifeListBean.getPhoto().get(2))
                                    .placeholder(R.drawable.base_load_default_list_banner)
                                    .error(R.drawable.base_load_default_list_banner)
                                    .fitCenter()
                                    .into(image3);
                        } else {
                            image3.setVisibility(View.INVISIBLE);
                        }
                    }

                    // Investor, comment count and photo count go to AdsFixTextBinder. This call never
                    // runs for ads hidden for having no photos.
                    AdsFixTextBinder.bindFixText(convertView, lifeListBean.getInvestor(), lifeListBean.getComm_nums(), lifeListBean.getPhoto().size());
                    holder.title.setText(lifeListBean.getTitle());
                }
            }
            //小广告
            else if (showtype.equals("5096")) {
                RentViewHolder holder = new RentViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.item_list_ads_small_thumbnail, parent, false);
                holder.updateDate = (TextView) convertView.findViewById(R.id.ads_date);
                holder.image = (ImageView) convertView.findViewById(R.id.imageAds);
                holder.title = (TextView) convertView.findViewById(R.id.ads_title);
                // Only the first photo is used, and no request is made when the list is empty.
                if (lifeListBean.getPhoto().size() > 0) {
                    GlideHelper.with(context)
                            .load(lifeListBean.getPhoto().get(0))
                            .placeholder(R.drawable.base_load_default_img)
                            .error(R.drawable.base_load_default_img)
                            .centerCrop()
                            .into(holder.image);
                }
                //显示发布时间
                AdsSourceHelper.bindSourceAndComments(convertView, holder.updateDate, lifeListBean.getInvestor(), lifeListBean.getComm_nums());
                // Source and comment count are written into ads_date through SmallAdsBinder before
                // the title is set.
                holder.title.setText(lifeListBean.getTitle());
            }
            //google广告
            else if (showtype.equals("5098") || convertView == null) {
                // A 5098 row is inflated and hidden at once with nothing bound. Any showtype
                // outside the four branches gets the same hidden row when the list passed no view
                // in, and otherwise returns the recycled row.
                convertView = LayoutInflater.from(context).inflate(R.layout.item_list_rl_googlead, parent, false);
                convertView.setVisibility(View.GONE);
            }

        } catch (Exception e) {
            // Any exception not caught inside the branches ends binding here. The message is
            // logged and whatever convertView holds at that moment is returned.
            DebugLog.logWarning(TAG, "异常 getView e", e.getMessage());
        }
        return convertView;
    }

    /**
     * Holds a normal or ad row's child views. Only the normal branch stores the holder as the
     * row's tag.
     */
    public static class RentViewHolder {
        public ImageView image;
        public TextView title;
        public TextView onBeTop;
        public TextView updateDate;     //发布时间
        public TextView houseType;      //户型
        public TextView tradeSource;    //交易来源
        public TextView tradePrice;     //价格：$280
        public TextView perWeek;        //价格单位
        public TextView trainStation;     //火车站
        public TextView distance;       //显示离自身的距离
        public LinearLayout tagLayout;  //设施标签
        public ImageView videoFlag;     //视频播放标志
    }
}
