/*
 * Inflates screenshot_frame_layout into this LinearLayout and exposes two of its children as
 * public fields, bodyView as an ImageView and frameView as a plain View, which callers fill or
 * style after construction.
 */
package au.com.valtevio.today.views;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import au.com.valtevio.today.R;

public class ScreenshotView extends LinearLayout {
    private static final String TAG = ScreenshotView.class.getSimpleName();

    private Activity activity;

    public ImageView bodyView;
    public View frameView;

    public ScreenshotView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScreenshotView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // The cast throws ClassCastException unless the view is built with an Activity context, so
        // it must be inflated from an Activity, not from an application context.
        activity = (Activity) context;

        initView(context);
    }

    public ScreenshotView(Context context) {
        this(context, null);
    }

    private void initView(Context context) {
        View.inflate(context, R.layout.screenshot_frame_layout, this);
        bodyView = findViewById(R.id.body);
        frameView = findViewById(R.id.screenshot_frame);
    }

}
