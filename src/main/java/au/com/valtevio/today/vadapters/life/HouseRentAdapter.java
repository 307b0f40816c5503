/*
 * Binds rental listing beans into RecyclerView rows for LifeListBaseAdapter and, once per adapter,
 * hands the first bound row's label area to a HouseGuideCallback. bindItem picks a video cover or
 * the first photo, shows either a move-in date or the update time, house type and source labels
 * resolved through LifeTidUtils, a weekly price, a rounded distance, and the train station. The
 * station appears as plain text or, when long, as a tag built by fillTags. fillTags rebuilds a
 * fixed set of tagCount tag views on every call and then shows and styles one view per tag. Holder
 * casts rely on createItemViewHolder.
 */
package au.com.valtevio.today.vadapters.life;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.LayoutHelper;

import au.com.valtevio.today.R;
import au.com.valtevio.today.beans.life.LifeListRentBean;
import au.com.valtevio.today.glide.GlideHelper;
import au.com.valtevio.today.utils.BaseUtils;
import au.com.valtevio.today.utils.DebugLog;
import au.com.valtevio.today.utils.LifeTidUtils;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class HouseRentAdapter extends LifeListBaseAdapter<LifeListRentBean> {
    private static final String LOG_TAG = "LifeHouseAdapter";

    /**
     * Number of tag views that fillTags creates on each call; a tag list longer than this has no
     * child view to fill, and bindItem always passes a single-element list.
     */
    private int tagCount=4;//这里设置4个标签控件，不显示的标签控件要隐藏
    /**
     * Raised from 0 to 1 on the first bind and never reset, so the guide is requested at most once
     * for this adapter's lifetime.
     */
    private int guideShownCount = 0;


        /**
         * Receives the label area of the first bound row, so the host can anchor its guide to that
         * view.
         */
        public interface HouseGuideCallback {
            void showHouseGuide(View targetView);
        }

        /**
         * Set once in the constructor and called without a null check on the first bind.
         */
        private HouseGuideCallback guideCallback;

        /**
         * Caches every child view of item_list_house_rent once per inflation for reuse across
         * rebinds.
         */
        public static class RentViewHolder extends RecyclerView.ViewHolder {
            public ImageView imageView;
            public TextView titleView;
            public TextView dateView; // 日期 (update_date)
            View rootView; // 根视图 (layout_root)
            public TextView topBadge;
            public TextView houseTypeView;
            public TextView trainStationView;
            public TextView sourceView;
            public TextView priceView;
            public TextView perWeekView;
            public TextView distanceView;
            public LinearLayout tagLayout;
            public ImageView videoFlagView;
            View labelLayout;

            public RentViewHolder(View itemView) {
                super(itemView);
                imageView = itemView.findViewById(R.id.image);
                titleView = itemView.findViewById(R.id.title);
                topBadge = itemView.findViewById(R.id.on_be_top);
                dateView = itemView.findViewById(R.id.update_date);
                houseTypeView = itemView.findViewById(R.id.house_type);
                trainStationView = itemView.findViewById(R.id.tv_train_station);
                sourceView = itemView.findViewById(R.id.trade_source);
                priceView = itemView.findViewById(R.id.trade_price);
                perWeekView = itemView.findViewById(R.id.per_week);
                distanceView = itemView.findViewById(R.id.tv_distance);
                tagLayout = itemView.findViewById(R.id.ll_sheshi1);
                videoFlagView = itemView.findViewById(R.id.iv_video_flag);
                rootView = itemView.findViewById(R.id.layout_root);
                labelLayout = itemView.findViewById(R.id.layout_house_label);
            }
        }

        public HouseRentAdapter(LayoutHelper layoutHelper, Activity activity,
                                ItemClickListener clickListener, int typeIndex, HouseGuideCallback guideCallback) {

            super(layoutHelper, activity, clickListener, typeIndex);
            this.guideCallback = guideCallback;
        }


    /**
     * Clears the container, inflates tagCount fresh tag views that all start GONE, then shows and
     * fills the first tags.size() of them. Old children are dropped on every call, so a recycled
     * row never keeps earlier tags. Even positions get the melbourne outline and colour and odd
     * positions the sydney ones; two tags would come out melbourne, then sydney.
     */
    private void fillTags(LinearLayout container, List<String> tags) {
        container.removeAllViews();
        for (int i = 0; i < tagCount; i++) {
            // Inflated with a null parent, so the tag root's own layout_ attributes are not
            // applied; only the inner TextView's params are adjusted below.
            View v = LayoutInflater.from(activity).inflate(R.layout.item_house_sheshi, null);
            TextView tv = v.findViewById(R.id.tv_sheshi);
            // Every tag after the first gets a 5 dp left margin to space it from its neighbour;
            // the null check skips a view without params, and the cast assumes the TextView sits
            // in a LinearLayout.
            if(i>0) {
                LinearLayout.LayoutParams tv_params = (LinearLayout.LayoutParams) tv.getLayoutParams();
                if (tv_params != null) {
                    tv_params.leftMargin = BaseUtils.dpToPx(activity, 5);
                    tv.setLayoutParams(tv_params);
                }
            }
            v.setVisibility(View.GONE);
            container.addView(v);
        }
        for(int j=0; j < tags.size(); j++) {
            View vChild = container.getChildAt(j);
            vChild.setVisibility(View.VISIBLE);
            TextView tv = vChild.findViewById(R.id.tv_sheshi);
            if (j % 2 == 0) {
                tv.setBackground(ContextCompat.getDrawable(activity, R.drawable.button_melbourne_nosolid_bg));
                tv.setTextColor(ContextCompat.getColor(activity, R.color.melbourne_color_new));
            }else {
                tv.setBackground(ContextCompat.getDrawable(activity, R.drawable.button_sydney_nosolid_bg));
                tv.setTextColor(ContextCompat.getColor(activity, R.color.sydney_color_new));
            }
            tv.setText(tags.get(j));
        }
    }



        @Override
        protected int getFixedWidth() {
            // Row width for the base class: 96 dp converted to pixels by dpToPx.
            return BaseUtils.dpToPx(activity, 96);
        }

        @Override
        protected void bindItem(@NonNull RecyclerView.ViewHolder holder, int position) {
            LifeListRentBean life = items.get(position);
            RentViewHolder vh = (RentViewHolder) holder;
            String title = life.getTitle();
            // The video cover takes priority: a non-empty getVideopic() shows the play flag and
            // loads that image. Otherwise the flag is hidden and the first photo is loaded, or the
            // default image when there is none. Any exception here is logged, and binding carries on with the rest of the
            // row.
            try {
                if(!BaseUtils.isEmptyOrNull(life.getVideopic())) {
                    vh.videoFlagView.setVisibility(View.VISIBLE);
                    GlideHelper.with(activity)
                            .load(life.getVideopic())
                            .placeholder(R.drawable.base_load_default_img)
                            .error(R.drawable.base_load_default_img)
                            .centerCrop()
                            .into(vh.imageView);
                } else {
                    vh.videoFlagView.setVisibility(View.GONE);
                    if(life.getPhoto() != null && life.getPhoto().size() > 0) {
                        GlideHelper.with(activity)
                                .load(life.getPhoto().get(0))
                                .placeholder(R.drawable.base_load_default_img)
                                .error(R.drawable.base_load_default_img)
                                .centerCrop()
                                .into(vh.imageView);
                    } else {
                        GlideHelper.with(activity)
                                .load((String) null)
                                .placeholder(R.drawable.base_load_default_img)
                                .error(R.drawable.base_load_default_img)
                                .centerCrop()
                                .into(vh.imageView);
                    }
                }
            } catch (Exception e) {
                DebugLog.logMessage(LOG_TAG, "error videoflag" + e.getMessage());
            }
            // The badge is always hidden, and pinned status is carried by the title text; only
            // getIsTop() equal to 1 counts.
            vh.topBadge.setVisibility(View.GONE);
            if(life.getIsTop() == 1) {
                BaseUtils.setTopLabelText(activity, vh.titleView, title, true);
            } else {
                BaseUtils.setTopLabelText(activity, vh.titleView, title, false);
            }

            // Without a move-in date the row shows the update time. With one, the first 10
            // characters are parsed as yyyy-MM-dd, which gives midnight at the start of that day.
            // The current time is after that midnight for the whole day, so a move-in date of
            // today or earlier shows 立即入住 (available now). Only a later date is shown as text,
            // after the 入住时间 prefix.
            if(BaseUtils.isEmptyOrNull(life.getIndate())) {
                vh.dateView.setText(BaseUtils.formatUpdatedAt(life.getChanged()));
            }else {
                // A move-in value shorter than 10 characters, or not in yyyy-MM-dd form, throws
                // here and is swallowed, so this bind shows the update time instead.
                try {
                    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                    Date date = formatter.parse(life.getIndate().substring(0, 10));
                    Date currentDate = new Date();
                    String dateStr;
                    if(currentDate.after(date)) {
                        dateStr = "立即入住";
                    } else {
                        dateStr = life.getIndate().substring(0, 10);
                    }
                    vh.dateView.setText("入住时间：" + dateStr);
                } catch (Exception e) {
                    vh.dateView.setText(BaseUtils.formatUpdatedAt(life.getChanged()));
                }
            }

            // The house-type view is hidden when the huxing ids resolve to an empty or null label.
            if(!BaseUtils.isEmptyOrNull(LifeTidUtils.getLabelsByTids(life.getHuxing()))) {
                vh.houseTypeView.setText(LifeTidUtils.getLabelsByTids(life.getHuxing()));
                vh.houseTypeView.setVisibility(View.VISIBLE);
            }else {
                vh.houseTypeView.setVisibility(View.GONE);
            }
            // The source label is always set, even when it resolves to nothing.
            vh.sourceView.setText(LifeTidUtils.getLabelsByTids(life.getSource()));

            // Same price rule as the car list, plus a weekly suffix in its own view. Empty text,
            // text containing 面议, or a numeric 0 show 面议 with a blank suffix. Any other value goes
            // through the car_price format as the original string, and /每周 (per week) is added.
            String priceText = life.getJiage();
            if(BaseUtils.isEmptyOrNull(priceText)) {
                priceText = "面议";
                vh.priceView.setText(priceText);
                vh.perWeekView.setText("");
            } else if(priceText.contains("面议")) {
                priceText = "面议";
                vh.priceView.setText(priceText);
                vh.perWeekView.setText("");
            }else {
                // Reached only for non-empty text without 面议; a plain integer zero means
                // negotiable, and text that is not a plain integer is shown as given.
                int jiage;
                try {
                    jiage = Integer.parseInt(priceText);
                } catch (NumberFormatException e) {
                    jiage = -1;
                }
                if(jiage == 0) //价格为0，表示面议
                {
                    priceText = "面议";
                    vh.priceView.setText(priceText);
                    vh.perWeekView.setText("");
                } else {
                    priceText = String.format(activity.getResources().getString(R.string.car_price), priceText);
                    vh.priceView.setText(priceText);
                    vh.perWeekView.setText("/每周");
                }
            }

            // The concatenation turns the distance into text only for the emptiness test. The
            // value is then formatted to one decimal place and a trailing .0 is removed: 3.04
            // becomes "3.0", then "3", then "3km", and 12.46 becomes "12.5km". A zero or negative
            // distance hides the view.
            String distanceKm = life.getDistance() + "";
            if(!BaseUtils.isEmptyOrNull(distanceKm)) {
                Double distance = life.getDistance();
                DecimalFormat df = new DecimalFormat("#0.0");
                distanceKm = df.format(distance);
                if(distanceKm.endsWith(".0"))
                    distanceKm = distanceKm.replace(".0", "");
                if (distance > 0) {
                    vh.distanceView.setText(distanceKm + "km");
                    vh.distanceView.setVisibility(View.VISIBLE);
                } else
                    vh.distanceView.setVisibility(View.GONE);
            } else
                vh.distanceView.setVisibility(View.GONE);

            // A station name longer than 20 characters moves into the tag row as a single
            // melbourne-styled tag and the plain text view is hidden; a name of 20 characters or
            // fewer is shown as plain text.
            if(!BaseUtils.isEmptyOrNull(life.getTrain_station())) {
                if(life.getTrain_station().length() > 20) {
                    vh.trainStationView.setVisibility(View.GONE);
                    vh.tagLayout.setVisibility(View.VISIBLE); // 显示标签布局
                    List<String> tags = new ArrayList<>();
                    tags.add(life.getTrain_station());
                    fillTags(vh.tagLayout, tags);
                }else {
                    vh.trainStationView.setVisibility(View.VISIBLE);
                    vh.tagLayout.setVisibility(View.GONE); // 隐藏标签布局
                    vh.trainStationView.setText(life.getTrain_station());
                }
            }
            else {
                // With no station both views are hidden, but the tag row is still rebuilt, holding
                // one entry with the empty or null station text.
                vh.trainStationView.setVisibility(View.GONE);
                vh.tagLayout.setVisibility(View.GONE); // 隐藏标签布局
                List<String> emptyTags = new ArrayList<>();
                emptyTags.add(life.getTrain_station());
                fillTags(vh.tagLayout, emptyTags);
            }

            // Only the first bind of this adapter's lifetime triggers the guide, using that row's
            // label layout as the anchor.
            if (guideShownCount == 0) {
                guideShownCount++;
                guideCallback.showHouseGuide(vh.labelLayout); // 显示引导图
            }

        }

        @Override
        protected RecyclerView.ViewHolder createItemViewHolder(@NonNull ViewGroup parent, int viewType) {
            // attachToRoot is false because RecyclerView attaches the row itself.
            View itemView = LayoutInflater.from(activity.getApplicationContext()).inflate(R.layout.item_list_house_rent, parent, false);
            RecyclerView.ViewHolder holder = new RentViewHolder(itemView);
            return holder;
        }

        @Override
        protected View getRootView(RecyclerView.ViewHolder holder) {
            // The cast holds because createItemViewHolder only creates RentViewHolder.
            return ((RentViewHolder) holder).rootView;
        }

        @Override
        protected TextView getTitleView(RecyclerView.ViewHolder holder) {
            return ((RentViewHolder) holder).titleView;
        }

    }
