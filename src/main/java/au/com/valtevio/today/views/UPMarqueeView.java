/*
 * Cycles automatically through a list of child views, sliding each in and out with animations
 * loaded from resources. init runs once from the constructor and sets the flip interval and both
 * animations. setViews then replaces every child, attaches a click listener that reports the
 * item's index and view to the OnItemClickListener, and starts flipping.
 */
package au.com.valtevio.today.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ViewFlipper;

import au.com.valtevio.today.R;

import java.util.List;

/**
 * 自定义ViewFlipper，循环滚动显示多条View
 */

public class UPMarqueeView extends ViewFlipper {
    private Context context;
    private OnItemClickListener itemClickListener;
    /**
     * customDuration and animDuration are read only inside init during construction, so changing
     * them later has no effect on the loaded animations.
     */
    private boolean customDuration = false;//自定义动画显示效果，默认不自定义
    /**
     * ViewFlipper takes this interval in milliseconds; animDuration is likewise milliseconds when
     * passed to setDuration.
     */
    private int flipInterval = 2000;  //动画间隔
    private int animDuration = 500;  //动画时间


    public UPMarqueeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    /**
     * 初始化
     *
     * @param context
     */
    private void init(Context context, AttributeSet attrs, int defStyleAttr) {
        this.context = context;
        setFlipInterval(flipInterval);
        Animation animIn = AnimationUtils.loadAnimation(context, R.anim.anim_marquee_in);
        if (customDuration)
            animIn.setDuration(animDuration);
        setInAnimation(animIn);
        Animation animOut = AnimationUtils.loadAnimation(context, R.anim.anim_marquee_out);
        if (customDuration)
            animOut.setDuration(animDuration);
        setOutAnimation(animOut);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setViews(final List<View> views) {
        // A null or empty list returns early and leaves the current children and flipping state
        // untouched.
        if (views == null || views.size() == 0) return;
        removeAllViews();
        for (int i = 0; i < views.size(); i++) {
            // The loop counter is copied into a final local so each listener reports its own
            // position; itemClickListener is read at click time, so it may be set before or after
            // setViews.
            final int index = i;
            views.get(i).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(index, views.get(index));
                    }
                }
            });

            // A view can have only one parent, and addView throws IllegalStateException if it is
            // still attached. Note that removeAllViews here also detaches any siblings in that
            // former parent.
            ViewGroup parent = (ViewGroup) views.get(i).getParent();
            if (parent != null) {
                parent.removeAllViews();
            }
            addView(views.get(i));
        }
        startFlipping();
    }


    public interface OnItemClickListener {
        public void onItemClick(int position, View view);
    }
}
