/*
 * An on/off switch drawn as a rounded track with a round thumb at the right end. A tap flips it
 * and tells the listener; initState and setSwitchState set the state from code without telling
 * the listener.
 */
package au.com.valtevio.today.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Reuses the same paint and track rectangle on every draw, and the track is drawn against the
 * right padding only; left padding is not read.
 */
public class SlipSwitchView extends View {
    public interface OnSwitchListener {
        void onSwitch(boolean on);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF track = new RectF();
    private boolean on;
    private OnSwitchListener listener;

    public SlipSwitchView(Context context) {
        this(context, null);
    }

    public SlipSwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The state flips and the view redraws before the listener runs, so the listener receives
        // the new value.
        setOnClickListener(v -> {
            on = !on;
            invalidate();
            if (listener != null) listener.onSwitch(on);
        });
    }

    public void initState(boolean on) {
        this.on = on;
        invalidate();
    }

    /**
     * Does exactly what initState does.
     */
    public void setSwitchState(boolean on) {
        initState(on);
    }

    public void setOnSwitchListener(OnSwitchListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Asks for 60dp by 48dp; resolveSize lets an exact parent size replace either value and an
        // at-most size cap it.
        int h = BaseUtils.dpToPx(getContext(), 48);
        setMeasuredDimension(resolveSize(BaseUtils.dpToPx(getContext(), 60), widthMeasureSpec), resolveSize(h, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The track is 26dp tall and 1.8 times as wide (46.8dp), with its right end at the right
        // padding. It is centred vertically: in a 48dp view its top is (48 - 26) / 2 = 11dp.
        float th = BaseUtils.dpToPx(getContext(), 26);
        float tw = th * 1.8f;
        float right = getWidth() - getPaddingRight();
        float top = (getHeight() - th) / 2f;
        track.set(right - tw, top, right, top + th);
        paint.setColor(on ? Color.parseColor("#4CD964") : Color.parseColor("#DDDDDD"));
        canvas.drawRoundRect(track, th / 2f, th / 2f, paint);
        paint.setColor(Color.WHITE);
        // The thumb radius is half the track height less 2px, which leaves a 2px rim of track
        // colour around it. Its centre sits half a track height in from the right end when on, and
        // from the left end when off.
        float r = th / 2f - 2;
        canvas.drawCircle(on ? track.right - th / 2f : track.left + th / 2f, track.centerY(), r, paint);
    }
}
