/*
 * An image span made from a drawable resource, drawn at its own size and centred on the line's
 * text (the "pinned", "link" and "voice" marks inside comment and title text).
 */
package au.com.valtevio.today.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

public class AuthorTopSpan extends ImageSpan {

    public AuthorTopSpan(Context context, int resourceId, int verticalAlignment) {
        super(boundDrawable(context, resourceId), verticalAlignment);
    }

    private static Drawable boundDrawable(Context context, int resourceId) {
        Drawable drawable = ContextCompat.getDrawable(context, resourceId);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        return drawable;
    }

    @Override
    public int getSize(@NonNull Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        int width = getDrawable().getBounds().right;
        if (fm != null) {
            Paint.FontMetricsInt pfm = paint.getFontMetricsInt();
            fm.ascent = pfm.ascent;
            fm.descent = pfm.descent;
            fm.top = pfm.top;
            fm.bottom = pfm.bottom;
        }
        return width;
    }

    @Override
    public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, @NonNull Paint paint) {
        Drawable drawable = getDrawable();
        Paint.FontMetricsInt fm = paint.getFontMetricsInt();
        // Centre of the text on this line, relative to the baseline y.
        int centre = y + (fm.descent + fm.ascent) / 2;
        canvas.save();
        canvas.translate(x, centre - drawable.getBounds().bottom / 2f);
        drawable.draw(canvas);
        canvas.restore();
    }
}
