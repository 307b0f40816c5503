/*
 * Pull-to-refresh header that shows a frame-by-frame image while the list is dragged and switches
 * to a tinted GIF while refreshing. The constructor inflates listloard, tints both the ImageView
 * and the GifImageView with MainActivity.colorPrimary, and adds the layout at a fixed size. onPulling maps
 * the drag percent to one of the frameDrawables and loads it through GlideHelper, and onStateChanged shows the
 * GIF view when the new state is Refreshing. The remaining overrides do nothing or return fixed
 * values.
 */
package au.com.valtevio.today.views;

import android.app.Activity;
import android.content.Context;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import au.com.valtevio.today.MainActivity;
import au.com.valtevio.today.R;
import au.com.valtevio.today.glide.GlideHelper;

import com.scwang.smartrefresh.layout.util.DensityUtil;

import java.io.IOException;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshKernel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;

public class SmartListViewHead  extends LinearLayout implements RefreshHeader {
    private RelativeLayout loadingLayout;

    private  ImageView imageView;
    private  GifImageView gifView;

    private GifDrawable gifDrawable;
    private Context context;
    /**
     * Indexes 0 to 41 hold listhead1 to listhead42, and index 42 repeats listhead1, giving 43
     * entries so that a percent of exactly 1.0, which maps to index 42, stays in range.
     */
    private Integer[] frameDrawables = new Integer[]{R.drawable.listhead1, R.drawable.listhead2, R.drawable.listhead3, R.drawable.listhead4, R.drawable.listhead5, R.drawable.listhead6,
            R.drawable.listhead7, R.drawable.listhead8, R.drawable.listhead9, R.drawable.listhead10, R.drawable.listhead11, R.drawable.listhead12,
            R.drawable.listhead13,R.drawable.listhead14,R.drawable.listhead15,R.drawable.listhead16,R.drawable.listhead17,R.drawable.listhead18,
            R.drawable.listhead19,R.drawable.listhead20,R.drawable.listhead21,R.drawable.listhead22,R.drawable.listhead23,R.drawable.listhead24,
            R.drawable.listhead25,R.drawable.listhead26,R.drawable.listhead27,R.drawable.listhead28,R.drawable.listhead29,R.drawable.listhead30,
            R.drawable.listhead31,R.drawable.listhead32,R.drawable.listhead33,R.drawable.listhead34,R.drawable.listhead35,R.drawable.listhead36,
            R.drawable.listhead37,R.drawable.listhead38,R.drawable.listhead39,R.drawable.listhead40,R.drawable.listhead41,R.drawable.listhead42,
            R.drawable.listhead1};
    /**
     * Index of the frame last loaded, so that onPulling skips reloading the same frame during a drag.
     */
    private int lastFrame = 0;

    public SmartListViewHead(Context context){
        this(context, null);

        // context is also assigned by the two-argument constructor; assigning it again here is harmless.
        this.context = context;

    }

    public SmartListViewHead(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        this.context = context;
        // The try covers the GifDrawable constructor, which can throw IOException; on failure the
        // trace is printed, gifDrawable stays null, and the tinting and addView steps are skipped.
        try {
            this.setGravity(Gravity.CENTER);
            loadingLayout = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.listloard, null);
            imageView = loadingLayout.findViewById(R.id.imageview);
            gifView = loadingLayout.findViewById(R.id.gifview);
            gifDrawable = new GifDrawable(getResources(), R.drawable.list_load);
            gifView.setImageDrawable(gifDrawable);
            // The primary colour tints both images with SRC_ATOP, so the frames and the GIF keep
            // their shapes but take the theme colour.
            int mainColor = context.getResources().getColor(MainActivity.colorPrimary);
            gifView.setColorFilter(mainColor, PorterDuff.Mode.SRC_ATOP);
            imageView.setColorFilter(mainColor, PorterDuff.Mode.SRC_ATOP);
            this.addView(loadingLayout, DensityUtil.dp2px(40),DensityUtil.dp2px(40));
            this.setMinimumHeight(DensityUtil.dp2px(90));

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @NonNull
    @Override
    public View getView() {
        return this;//真实的视图就是自己，不能返回null
    }
    @Override
    @NonNull
    public SpinnerStyle getSpinnerStyle() {
        return SpinnerStyle.Translate;//指定为平移，不能null
    }
    @Override
    public void setPrimaryColors(int... colors) {

    }

    @Override
    public void onPulling(float percent, int offset, int height, int extendHeight) { //下拉的百分比
        int maxFrame = 42;
        if (percent <= 1.0f) {
            imageView.setVisibility(View.VISIBLE);
            gifView.setVisibility(View.GONE);
            // Example: a percent of 0.5 gives 0.5 * 42 = 21.0, frame 21, which is listhead22; a
            // percent of 1.0 gives index 42, the repeated listhead1.
            float framePosition = percent * maxFrame;
            int currentFrame = (int) framePosition;
            // While lastFrame is still 0, every call loads a frame, so the opening frames are
            // always drawn.
            if (currentFrame != lastFrame || lastFrame == 0) { // 避免重复刷新同一帧图片
                if (context == null) { return; }
                if (context instanceof Activity && ((Activity) context).isDestroyed()) return;
                GlideHelper.with(context).load(frameDrawables[currentFrame]).into(imageView);
                lastFrame = currentFrame;
            }
        } else {
            // Past a full pull, the GIF view is shown while the hidden ImageView is still set to
            // the last frame, index 42.
            imageView.setVisibility(View.GONE);
            gifView.setVisibility(View.VISIBLE);
            if (context != null) {
                if (context instanceof Activity && ((Activity) context).isDestroyed()) return;
                GlideHelper.with(context).load(frameDrawables[maxFrame]).into(imageView);
            }

        }

    }
    @Override
    public void onReleasing(float percent, int offset, int height, int extendHeight) { //释放的百分比
    }

    @Override
    public void onHorizontalDrag(float percent, int offset, int height) {

    }

    @Override
    public int onFinish(@NonNull RefreshLayout layout, boolean success) {
        return 300;//延迟300毫秒之后再弹回
    }

    @Override
    public void onStateChanged(@NonNull RefreshLayout refreshLayout, @NonNull RefreshState oldState, @NonNull RefreshState newState) {
        switch (newState) {
            case Refreshing:

                imageView.setVisibility(View.GONE);
                gifView.setVisibility(View.VISIBLE);
                // This runs only for the Refreshing state; every other state change leaves both
                // views as they are.
                gifDrawable.reset();
                break;

            default:
                break;
        }
    }

    @Override
    public boolean isSupportHorizontalDrag() {
        return false;
    }

    @Override
    public void onStartAnimator(@NonNull RefreshLayout refreshLayout, int height, int extendHeight) {

    }

    @Override
    public void onReleased(@NonNull RefreshLayout refreshLayout, int height, int extendHeight) {

    }

    @Override
    public void onInitialized(@NonNull RefreshKernel kernel, int height, int extendHeight) {

    }
}
