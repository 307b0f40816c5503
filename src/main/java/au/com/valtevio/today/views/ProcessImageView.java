/*
 * The overlay on a photo being uploaded: the part not yet sent is dimmed from the top and the
 * percentage shows in the middle. showError replaces the percentage with a short message, and the
 * caller makes the overlay clickable to retry.
 */
package au.com.valtevio.today.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatImageView;

public class ProcessImageView extends AppCompatImageView {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int progress;
    private String error;

    public ProcessImageView(Context context) {
        this(context, null);
    }

    public ProcessImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics()));
    }

    public void setProgress(int progress) {
        this.progress = Math.max(0, Math.min(100, progress));
        this.error = null;
        invalidate();
    }

    public void showError(String message) {
        this.error = message;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setColor(0xAA000000);
        float covered = error != null ? getHeight() : getHeight() * (100 - progress) / 100f;
        canvas.drawRect(0, 0, getWidth(), covered, paint);
        paint.setColor(error != null ? 0xFFFF5555 : 0xFFFFFFFF);
        Paint.FontMetrics fm = paint.getFontMetrics();
        String text = error != null ? error : progress + "%";
        canvas.drawText(text, getWidth() / 2f, getHeight() / 2f - (fm.ascent + fm.descent) / 2, paint);
    }
}
