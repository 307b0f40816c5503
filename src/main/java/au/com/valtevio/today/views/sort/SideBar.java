/*
 * The A-Z index down the side of a sorted list. Touching or sliding over a letter highlights it,
 * shows it large in the text view given with setTextView, and reports it to the
 * OnLetterChangedListener; letting go hides the large letter again.
 */
package au.com.valtevio.today.views.sort;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * onTouchEvent and onDraw share `chosen`: touches set it and call invalidate, and the drawing then
 * highlights that cell.
 */
public class SideBar extends View {
    /**
     * Twenty-seven entries, with "#" last, which matches the order PinYinComparator gives the
     * list.
     */
    public static final String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
            "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnLetterChangedListener listener;
    private TextView textView;
    /**
     * -1 means no letter is highlighted, so onDraw colours every cell grey.
     */
    private int chosen = -1;

    public interface OnLetterChangedListener {
        void onLetterChanged(String letter);
    }

    public SideBar(Context context) {
        this(context, null);
    }

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 11, getResources().getDisplayMetrics()));
    }

    public void setTextView(TextView textView) {
        this.textView = textView;
    }

    public void setOnTouchingLetterChangedListener(OnLetterChangedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Each letter gets an equal slice of the height: a 540px view gives 20px cells.
        float cell = (float) getHeight() / LETTERS.length;
        for (int i = 0; i < LETTERS.length; i++) {
            paint.setColor(i == chosen ? Color.parseColor("#E22A1E") : Color.parseColor("#666666"));
            paint.setFakeBoldText(i == chosen);
            // The baseline sits three quarters of the way down the cell, so the letter lies inside
            // its cell instead of above its top edge.
            canvas.drawText(LETTERS[i], getWidth() / 2f, cell * i + cell * 0.75f, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Maps the touch height onto a cell. For example, y=250 in a 540px view gives 250/540*27 =
        // 12.5, which truncates to 12, "M". A touch far above or below the view yields an index
        // outside 0..26.
        int index = (int) (event.getY() / getHeight() * LETTERS.length);
        switch (event.getAction()) {
            // Letting go, or a cancelled gesture, clears the highlight and the tint and hides the
            // large letter.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                chosen = -1;
                setBackgroundColor(Color.TRANSPARENT);
                if (textView != null) textView.setVisibility(INVISIBLE);
                invalidate();
                return true;
            default:
                // Down, move and any other action tint the bar while the finger is on it.
                setBackgroundColor(0x22000000);
                // The listener fires only when the cell changes, so sliding within one letter
                // reports it once. An out-of-range index is ignored and leaves the last letter
                // chosen.
                if (index != chosen && index >= 0 && index < LETTERS.length) {
                    chosen = index;
                    if (listener != null) listener.onLetterChanged(LETTERS[index]);
                    if (textView != null) {
                        textView.setText(LETTERS[index]);
                        textView.setVisibility(VISIBLE);
                    }
                    invalidate();
                }
                // Returning true keeps the move and up events coming to this view.
                return true;
        }
    }
}
