/*
 * Shows a row of rotating banner slides built from a JSON array of ad objects, or a fallback image
 * when there are none. setBanners stores the array. onBindViewHolder rebuilds the slides from it
 * on each bind, giving every slide its "photo" URL and a tap action that opens that ad. The most
 * recently bound holder is kept so that stopAutoScroll can reach its slider outside the bind.
 * BannerListener is declared here and shared with SingleImageAdsAdapter.
 */
package au.com.valtevio.today.vadapters.lifemarket;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import au.com.valtevio.today.R;
import au.com.valtevio.today.utils.BaseUtils;
import au.com.valtevio.today.utils.LifeTidUtils;
import au.com.valtevio.today.utils.NewsUtils;

import com.daimajia.slider.library.Indicators.PagerIndicator;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.DefaultSliderView;

import org.json.JSONArray;
import org.json.JSONObject;

public class BannerAdapter extends com.alibaba.android.vlayout.DelegateAdapter.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private JSONArray banners;
    /**
     * Null until the first bind, so stopAutoScroll does nothing before then.
     */
    private BannerHolder bannerHolder;
    private com.alibaba.android.vlayout.LayoutHelper layoutHelper;
    private BannerListener listener;

    public BannerAdapter(com.alibaba.android.vlayout.LayoutHelper layoutHelper, Context context, BannerListener listener) {
        this.layoutHelper = layoutHelper;
        this.context = context;
        this.listener = listener;
    }

    @Override
    public com.alibaba.android.vlayout.LayoutHelper onCreateLayoutHelper() {
        return layoutHelper;
    }

    @Override
    public int getItemCount() {
        // The row always exists. A null or empty array switches it to the fallback image instead
        // of removing it.
        return 1;
    }

    /**
     * Not followed by a notify, so the array is only read at the next bind.
     */
    public void setBanners(JSONArray banners) {
        this.banners = banners;
    }

    public void stopAutoScroll() {
        if(this.bannerHolder != null) {
            // This is the same stopAutoCycle() call that onBindViewHolder makes when there is exactly one
            // banner.
            this.bannerHolder.slider.stopAutoCycle();
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        this.bannerHolder = (BannerHolder) holder;

        try {
            if (this.bannerHolder.slider == null) {
                return;
            }

            this.bannerHolder.slider.removeAllSliders();
            // A null array counts as zero banners.
            final int length = this.banners == null ? 0 : this.banners.length();
            if (length > 0) {
                this.bannerHolder.topImage.setVisibility(View.GONE);
                this.bannerHolder.slider.setVisibility(View.VISIBLE);
                this.bannerHolder.slider.setCustomIndicator(this.bannerHolder.indicator);
                // Two or more banners take the startAutoCycle() branch and exactly one takes stopAutoCycle(). For example,
                // three banners call startAutoCycle() and a single banner calls stopAutoCycle().
                if (length > 1) {
                    this.bannerHolder.slider.startAutoCycle();
                } else {
                    this.bannerHolder.slider.stopAutoCycle();
                }
            } else {
                this.bannerHolder.topImage.setVisibility(View.VISIBLE);
                this.bannerHolder.slider.setVisibility(View.GONE);
            }

            // Entries are read in order, and the first one with an empty or null photo ends the
            // loop. With photos "a", "", "c", only the first slide is added. An entry without a
            // "photo" key throws, and the outer catch ends the bind, keeping the slides added so
            // far.
            for (int i = 0; i < length; i++) {
                final DefaultSliderView textSliderView = new DefaultSliderView(this.context);
                final String photo = this.banners.getJSONObject(i).getString("photo");
                if (BaseUtils.isEmptyOrNull(photo)) {
                    break;
                }
                final JSONObject adData = this.banners.getJSONObject(i);
                textSliderView.image(photo).setScaleType(BaseSliderView.ScaleType.Fit).empty(R.drawable.trading_market_banner)
                     .error(R.drawable.trading_market_banner).setOnSliderClickListener(new BaseSliderView.OnSliderClickListener() {
                    public void onSliderClick(final BaseSliderView baseSliderView) {
                        // The cast requires the constructor's context to be an Activity. Each
                        // slide captures its own adData, so a tap opens the entry at that slide's
                        // index.
                        NewsUtils.openAdFromJson((Activity)context, adData, LifeTidUtils.getCategoryKey(171) + "_index");
                    }
                });
                // A new Bundle is attached before getBundle() is used, and the photo URL is then stored in
                // it under "url".
                textSliderView.bundle(new Bundle());
                textSliderView.getBundle().putString("url", photo);
                this.bannerHolder.slider.addSlider((BaseSliderView) textSliderView);
            }
            this.bannerHolder.slider.setDrawingCacheEnabled(true);
        } catch (Exception e) {
        }

    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(this.context.getApplicationContext()).inflate(R.layout.item_lifemarket_topads, parent ,false);
        return new BannerHolder(v);
    }

    public BannerAdapter(com.alibaba.android.vlayout.LayoutHelper layoutHelper, Context context, String placeholder) {
        this.layoutHelper = layoutHelper;
        this.context = context;
    }


    class BannerHolder extends RecyclerView.ViewHolder {
        ImageView topImage;
        SliderLayout slider;
        PagerIndicator indicator;

        public BannerHolder(View itemView) {
            super(itemView);
            topImage = itemView.findViewById(R.id.top_image);
            this.slider = (SliderLayout)itemView.findViewById(R.id.slider_image);
            // Set once when the holder is created, so the value holds across every rebind of that
            // holder.
            this.slider.setDuration(3000L);
            this.indicator = (PagerIndicator)itemView.findViewById(R.id.custom_slider_image_indicator);
        }
    }

    public interface BannerListener {
        public void onItemClick(JSONObject adData);
        public void onBannerAction(String photo, String position, String url);
    }
}
