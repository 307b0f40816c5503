/*
 * The round "skip" button of the splash advert: a ring that fills clockwise as progress moves
 * towards max, with the word 跳过 in the middle.
 */
package au.com.valtevio.today.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * Draws everything itself in onDraw: a translucent dark disc, a grey ring, a red arc for progress
 * / max starting at the top, and the centred label. setMax keeps max at 1 or more and setProgress
 * keeps progress within 0..max. Each setter invalidates the view so the next frame shows the new
 * value. The constructor makes the view clickable so it handles taps itself.
 */
public class RoundProgressBar extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF ring = new RectF();
    private final float ringWidth;
    private int max = 100;
    private int progress;
    private float textSize;

    public RoundProgressBar(Context context) {
        this(context, null);
    }

    public RoundProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The ring's stroke is 2dp converted to pixels.
        ringWidth = 2 * getResources().getDisplayMetrics().density;
        textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics());
        setClickable(true);
    }

    public void setMax(int max) {
        // Keeping max at 1 or more keeps the division in onDraw away from zero.
        this.max = Math.max(1, max);
        invalidate();
    }

    public void setProgress(int progress) {
        // Progress is clamped against the max in place at the time of the call, so call setMax
        // before setProgress.
        this.progress = Math.max(0, Math.min(max, progress));
        invalidate();
    }

    /** Text size in sp. */
    public void setTextSize(float sp) {
        textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, getResources().getDisplayMetrics());
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float half = ringWidth / 2;
        // A stroke is centred on its path, so insetting the oval by half the stroke width keeps
        // the whole ring inside the view.
        ring.set(half, half, getWidth() - half, getHeight() - half);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0x88000000);
        canvas.drawOval(ring, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(ringWidth);
        paint.setColor(0xFFCCCCCC);
        canvas.drawOval(ring, paint);
        paint.setColor(0xFFE22A1E);
        // The arc starts at -90 degrees, the top of the oval, and sweeps clockwise by 360 *
        // progress / max; progress 30 of 100 gives 108 degrees.
        canvas.drawArc(ring, -90, 360f * progress / max, false, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0xFFFFFFFF);
        paint.setTextSize(textSize);
        paint.setTextAlign(Paint.Align.CENTER);
        Paint.FontMetrics fm = paint.getFontMetrics();
        // Moving the baseline by half of ascent plus descent centres the glyphs on the view's
        // middle.
        canvas.drawText("跳过", getWidth() / 2f, getHeight() / 2f - (fm.ascent + fm.descent) / 2, paint);
    }
}
