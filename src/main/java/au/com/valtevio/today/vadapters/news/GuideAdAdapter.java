/*
 * Shows one banner ad from a GuideAdBean, sized to the screen width minus 24dp. A tap logs an
 * analytics event and then opens the ad. The row appears only after setGuideAd supplies a bean,
 * and getAdId tells the owner which ad is shown. onBindViewHolder sizes the ImageView from the
 * bean's width and height strings before loading the photo. GuideAdClickListener reads guideAd
 * when the tap happens, so it acts on whichever bean is current at that moment.
 */
package au.com.valtevio.today.vadapters.news;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;

import au.com.valtevio.today.R;
import au.com.valtevio.today.beans.news.GuideAdBean;
import au.com.valtevio.today.glide.GlideHelper;
import au.com.valtevio.today.glide.ImageLoader;
import au.com.valtevio.today.utils.AnalyticsTracker;
import au.com.valtevio.today.utils.BaseUtils;
import au.com.valtevio.today.utils.NewsUtils;

public class GuideAdAdapter extends DelegateAdapter.Adapter<RecyclerView.ViewHolder> {

    private Activity activity;
    private LayoutHelper layoutHelper;
    /**
     * While this is null getItemCount returns 0 and getAdId returns an empty string.
     */
    private GuideAdBean guideAd;

    public GuideAdAdapter(LayoutHelper layoutHelper, Activity activity) {
        this.layoutHelper = layoutHelper;
        this.activity = activity;
    }

    @Override
    public int getItemViewType(int position) {
        // A fixed type 3; holders that are not GuideAdViewHolder are ignored at bind time.
        return 3;
    }

    @Override
    public int getItemCount() {
        if (guideAd == null) {
            return 0;
        } else {
            return 1;
        }
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return layoutHelper;
    }

    public String getAdId() {
        if (guideAd == null) {
            return "";
        } else {
            return guideAd.get_id();
        }
    }

    /**
     * Does not notify; the owner must refresh the adapter for the row to appear or change.
     */
    public void setGuideAd(GuideAdBean guideAd) {
        this.guideAd = guideAd;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        if (!(holder instanceof GuideAdViewHolder)) {
            return;
        }
        GuideAdViewHolder viewHolder = (GuideAdViewHolder) holder;


        // A null photo URL ends the bind early: no sizing, no image and no click listener are set
        // on this bind.
        if (guideAd.getPhotoUrl() == null) {
            return;
        }

        // Scale the banner to the screen width minus 24dp, keeping the ad's aspect ratio
        if (!BaseUtils.isEmptyOrNull(guideAd.getWidth()) && !BaseUtils.isEmptyOrNull(guideAd.getHeight())) {
            // Both sizes arrive as strings and are parsed as base-ten integers.
            int width = Integer.parseInt(guideAd.getWidth());
            int height = Integer.parseInt(guideAd.getHeight());

            // With width 0 the sizing is skipped and the ImageView keeps its inflated layout
            // params.
            if (width != 0) {
                DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
                // Multiplying before dividing keeps precision in integer math. Example: a 1080px
                // screen at density 3 gives 1080 - 72 = 1008 available; a 690x300 ad gives 1008 *
                // 300 / 690 = 438 (302400 / 690 = 438.26, truncated).
                int realHeight = (metrics.widthPixels - BaseUtils.dpToPx(activity, 24.0F)) * height / width;

                ViewGroup.LayoutParams layoutParams = viewHolder.imageView.getLayoutParams();
                layoutParams.height = realHeight;
                // Recomputes the same available width used for realHeight, so width and height
                // keep the ad's ratio.
                layoutParams.width = activity.getResources().getDisplayMetrics().widthPixels - BaseUtils.dpToPx(activity, 24.0F);
                viewHolder.imageView.setLayoutParams(layoutParams);
            }
        }

        // An empty (non-null) URL skips the load but still reaches the click listener below.
        if (!TextUtils.isEmpty(guideAd.getPhotoUrl())) {
            GlideHelper.with(activity)
                    .load(ImageLoader.getGlideUrl(activity, guideAd.getPhotoUrl()))
                    .placeholder(R.drawable.base_load_default_list_banner)
                    .error(R.drawable.base_load_default_list_banner)
                    .fitCenter()
                    .into(viewHolder.imageView);
        }


        // A fresh listener is attached on every bind.
        viewHolder.rootView.setOnClickListener(new GuideAdClickListener());
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(activity.getApplicationContext()).inflate(R.layout.item_newsads_index, parent, false);

        return new GuideAdViewHolder(v);
    }

    class GuideAdViewHolder extends RecyclerView.ViewHolder {
        View rootView;
        ImageView imageView;

        public GuideAdViewHolder(View v) {
            super(v);

            rootView = v.findViewById(R.id.ads_root);
            imageView = (ImageView) v.findViewById(R.id.imageAds);
        }
    }

    /**
     * Holds no state of its own and reads the adapter's guideAd at tap time.
     */
    class GuideAdClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            // The event carries the ad id and a fixed channel label, and it is logged before the
            // ad opens.
            Bundle item = new Bundle();
            item.putString("id", guideAd.get_id());
            item.putString("channel", "新闻详情页广告");

            AnalyticsTracker.getInstance(activity).logEvent("广告", item);
            // Passes the whole bean and the fixed string "new_detail" to NewsUtils.openAd.
            NewsUtils.openAd(activity, guideAd, "new_detail");
        }
    }
}
