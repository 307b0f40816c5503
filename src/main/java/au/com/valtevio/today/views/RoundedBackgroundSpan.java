/*
 * Draws the spanned text as a tag: a rounded rectangle in the background colour with the text in
 * the text colour inside it, padded left and right.
 */
package au.com.valtevio.today.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.style.ReplacementSpan;

import androidx.annotation.NonNull;

/**
 * As a ReplacementSpan it both reports the width its text takes and draws that text. getSize
 * returns the text width plus padding on each side. draw paints the rounded background over that
 * same width, then draws the text inset by the padding. The two sums have to stay equal, or the
 * tag overlaps or leaves gaps beside the text around it.
 */
public class RoundedBackgroundSpan extends ReplacementSpan {
    private final int backgroundColor;
    private final int textColor;
    private final float padding;
    private final float radius;

    public RoundedBackgroundSpan(Context context, int backgroundColor, int textColor) {
        this.backgroundColor = backgroundColor;
        this.textColor = textColor;
        float density = context.getResources().getDisplayMetrics().density;
        this.padding = 6 * density;
        this.radius = 4 * density;
    }

    @Override
    public int getSize(@NonNull Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        // fm is left unchanged, so the line keeps the height the font gives it. Example: text
        // measuring 40px at density 2 gives 40 + 2 * 12 = 64.
        return Math.round(paint.measureText(text, start, end) + 2 * padding);
    }

    @Override
    public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, @NonNull Paint paint) {
        float width = paint.measureText(text, start, end);
        // The paint is shared with the rest of the text layout, so its colour is saved here and
        // restored after drawing.
        int color = paint.getColor();
        paint.setColor(backgroundColor);
        // The background runs from the line's top to its bottom, not just around the glyphs.
        canvas.drawRoundRect(new RectF(x, top, x + width + 2 * padding, bottom), radius, radius, paint);
        paint.setColor(textColor);
        canvas.drawText(text, start, end, x + padding, y, paint);
        paint.setColor(color);
    }
}
