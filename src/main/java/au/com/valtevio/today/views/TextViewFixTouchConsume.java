/*
 * A text view whose clickable spans work inside a clickable list row: a touch on a span goes to the
 * span, and every other touch is left to the row.
 */
package au.com.valtevio.today.views;

import android.content.Context;
import android.text.Layout;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Returning false from onTouchEvent when no span is under the finger hands the whole gesture to
 * the parent row. A touch that lands on a span is consumed here instead.
 */
public class TextViewFixTouchConsume extends AppCompatTextView {

    public TextViewFixTouchConsume(Context context) {
        super(context);
    }

    public TextViewFixTouchConsume(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        ClickableSpan span = spanAt(event);
        if (span == null) {
            // Once the DOWN is refused, this view gets no more events of that gesture, so the row
            // gets the click or the long press.
            return false;
        }
        // The span fires only on UP, and DOWN and MOVE over it are consumed to keep the gesture
        // here. An UP that lands off the span returns false and fires nothing.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            span.onClick(this);
        }
        return true;
    }

    private ClickableSpan spanAt(MotionEvent event) {
        if (!(getText() instanceof Spanned) || getLayout() == null) return null;
        // The touch point is moved into layout coordinates by removing the total padding and
        // adding the scroll offset.
        int x = (int) event.getX() - getTotalPaddingLeft() + getScrollX();
        int y = (int) event.getY() - getTotalPaddingTop() + getScrollY();
        Layout layout = getLayout();
        int line = layout.getLineForVertical(y);
        // Touches beside the text of a line, such as to the right of a short last line, do not
        // count as a span hit.
        if (x < layout.getLineLeft(line) || x >= layout.getLineRight(line)) return null;
        int offset = layout.getOffsetForHorizontal(line, x);
        // getOffsetForHorizontal returns the nearest character boundary. Stepping back when that
        // boundary lies right of x makes offset name the character under the finger.
        if (offset > layout.getLineStart(line) && layout.getPrimaryHorizontal(offset) > x) offset--;
        ClickableSpan[] spans = ((Spanned) getText()).getSpans(offset, offset + 1, ClickableSpan.class);
        return spans.length > 0 ? spans[0] : null;
    }
}
