/*
 * One slide of a listing's photo carousel. A photo slide shows the picture; a video slide shows
 * the video's cover picture with a play mark over it. Taps go to the slider click listener.
 */
package au.com.valtevio.today.views;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.daimajia.slider.library.SliderTypes.BaseSliderView;

public class CustomSliderView extends BaseSliderView {
    private final boolean video;

    public CustomSliderView(Context context, String path) {
        super(context);
        this.video = false;
        image(path);
        setScaleType(ScaleType.CenterCrop);
    }

    public CustomSliderView(Context context, String path, String coverPath) {
        super(context);
        this.video = true;
        image(coverPath);
        setScaleType(ScaleType.CenterCrop);
        bundle(new android.os.Bundle());
        getBundle().putString("video", path);
    }

    @Override
    public View getView() {
        FrameLayout frame = new FrameLayout(getContext());
        ImageView picture = new ImageView(getContext());
        frame.addView(picture, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        if (video) {
            ImageView play = new ImageView(getContext());
            play.setImageResource(android.R.drawable.ic_media_play);
            frame.addView(play, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        }
        bindEventAndShow(frame, picture);
        return frame;
    }
}
