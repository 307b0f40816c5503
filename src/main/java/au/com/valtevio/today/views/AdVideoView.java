/*
 * SurfaceView that always measures to the last size given to setVideoSize and ignores the parent's
 * measure specs.
 */
package au.com.valtevio.today.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

public class AdVideoView extends SurfaceView {

    public float videoWidth, videoHeight;

    public AdVideoView(Context context) {
        super(context);
    }

    public AdVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 设置控件要使用的视频尺寸
     */
    public void setVideoSize(float width, float height) {
        videoWidth = width;
        videoHeight = height;
    }

    /**
     * 这个就是测量控件的宽、高
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Fractions are truncated, so 640.7 becomes 640, and before setVideoSize the view measures
        // 0 by 0.
        setMeasuredDimension((int) videoWidth, (int) videoHeight);
    }
}
