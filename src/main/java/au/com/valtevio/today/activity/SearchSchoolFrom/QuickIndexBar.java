/*
 * Draws a vertical column of index letters and turns touches on it into letter callbacks. The
 * owner supplies the letters with setLETTERS and a listener with setOnLetterChangeListener.
 * onMeasure sizes the view so each letter gets a slot 1.25 times the view width tall, and
 * onSizeChanged caches that slot height. Both onDraw and onTouchEvent use the cached slot height
 * to map between a slot index and a letter. selectedIndex is shared by touch handling and drawing,
 * and it goes back to -1 when the finger lifts.
 */
package au.com.valtevio.today.activity.SearchSchoolFrom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class QuickIndexBar extends View {


    /**
     * onLetterChanged fires for every down or move that lands on a valid slot, so the same letter
     * can arrive many times in a row. onTouchReleased fires once, when the finger lifts.
     */
    public interface OnLetterChangeListener {

        public void onLetterChanged(String letter);

        public void onTouchReleased();
    }

    public OnLetterChangeListener getOnLetterChangeListener() {
        return listener;
    }
    private int width;
    private int height;
    private List<String> letters = new ArrayList<>();
    /**
     * Slot height in pixels, set only in onSizeChanged; until then it is 0.
     */
    private float itemHeight;
    private int selectedIndex = -1;
    private Paint paint = new Paint();
    private OnLetterChangeListener listener;

    public QuickIndexBar(Context context) {
        this(context, null);
    }

    public QuickIndexBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The font metrics are read once here, after the text size is set, so textHeight matches the
     * size used by onDraw.
     */
    public QuickIndexBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setTextSize(dp2px(context, 11));
        paint.setAntiAlias(true);

        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        // ascent is negative, so descent - ascent is the full line height, rounded up to whole
        // pixels.
        textHeight = (float) Math.ceil(fontMetrics.descent - fontMetrics.ascent);
    }

    private float textHeight;

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        for (int i = 0; i < letters.size(); i++) {
            String text = letters.get(i);
            // 文字宽的中心点：基线起点x从下标0开始
            float x = width / 2 - paint.measureText(text) / 2;
            // 文字高的中心点：基线起点y。令文字高的中心点与item高的中心点重叠
            float y = itemHeight / 2 + textHeight / 2 + itemHeight * i;

            if (selectedIndex == i) {
                paint.setColor(Color.parseColor("#E22A1E"));
            } else {
                paint.setColor(Color.parseColor("#E22A1E"));
            }
            canvas.drawText(text, x, y, paint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // The height spec is ignored. With a width of 40 px and 26 letters, each slot is 50 px and
        // the view asks for (int)(50 * 26 + 1) = 1301 px.
        float itemHeight = width * 1.25f;

        setMeasuredDimension(width, (int) (itemHeight * letters.size() + 1.0f));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        width = getMeasuredWidth();
        height = getMeasuredHeight();
        // Uses the same 1.25 factor as onMeasure, so drawing and touch mapping line up with the
        // measured height.
        itemHeight = width * 1.25f;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                float y = event.getY();
                // Truncation picks the slot: with itemHeight 50, y = 120 gives 2.4, which becomes
                // index 2. A y between -50 and 0 also truncates to 0.
                int index = (int) (y / itemHeight);
                // selectedIndex is stored before the range check, so an out-of-range value is kept
                // for drawing even though no callback fires.
                selectedIndex = index;
                if (selectedIndex < 0 || selectedIndex > letters.size() - 1) {
                    break;
                }
                if (null != listener) {
                    listener.onLetterChanged(letters.get(selectedIndex));
                }
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                float y = event.getY();
                int index = (int) (y / itemHeight);
                selectedIndex = index;
                if (selectedIndex < 0 || selectedIndex > letters.size() - 1) {
                    break;
                }
                if (null != listener) {
                    listener.onLetterChanged(letters.get(selectedIndex));
                }
                break;
            }
            case MotionEvent.ACTION_UP: {
                // On lift the selection is cleared before the listener is told, and the invalidate
                // below redraws without it.
                selectedIndex = -1;
                if (null != listener) {
                    listener.onTouchReleased();
                }
                break;
            }
        }
        invalidate();
        // Returning true for every action keeps this view receiving the move and up events of the
        // same gesture.
        return true;
    }

    /**
     * Keeps the caller's list itself rather than a copy, so later changes the caller makes to that
     * list appear on the next draw.
     */
    public void setLETTERS(List<String> LETTERS) {
        this.letters = LETTERS;
        invalidate();
    }

    public void setOnLetterChangeListener(OnLetterChangeListener listener) {
        this.listener = listener;
    }


    /**
     * Rounds to the nearest pixel: 11 dp at density 2.625 is 28.875 + 0.5 = 29.375, truncated to
     * 29.
     */
    public static int dp2px(Context context, float dipValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dipValue * scale + 0.5f);
    }
}
