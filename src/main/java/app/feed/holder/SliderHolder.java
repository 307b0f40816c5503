/*
 * Holder for an image slider row: it finds the slider, calls stopAutoCycle() on it right away, and keeps the
 * separate page indicator for binding code to attach.
 */
package app.feed.holder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import au.com.valtevio.today.R;

import com.daimajia.slider.library.Indicators.PagerIndicator;
import com.daimajia.slider.library.SliderLayout;

public class SliderHolder extends RecyclerView.ViewHolder {

    public SliderLayout slider;
    public PagerIndicator indicator;

    public SliderHolder(View itemView) {
        super(itemView);
        slider = (SliderLayout)itemView.findViewById(R.id.slider_video);

        // Runs before the indicator lookup. If R.id.slider_video is missing from the layout,
        // slider is null and this call throws NullPointerException.
        slider.stopAutoCycle();

        indicator = (PagerIndicator)itemView.findViewById(R.id.custom_slider_image_indicator);
    }
}
