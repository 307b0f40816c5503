/*
 * Draws a vertical index of "#" and the letters a to z and turns touches on it into letter
 * changes. Each entry gets an equal slice of the view's height; dispatchTouchEvent maps the
 * touch's y to a slice, reports a newly entered slice to TouchingLetterListener and stores it as
 * selectedIndex, which onDraw highlights. Lifting the finger clears the selection and the
 * highlight.
 */
package au.com.valtevio.today.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class LetterListView extends View {
    String[] letters = {"#","a" , "b", "c", "d", "e", "f", "g","h", "i", "j", "k", "l", "m", "n","o",
            "p","q", "r", "s", "t", "u", "v", "w","x", "y", "z"};

    int selectedIndex = -1;
    Paint paint = new Paint();
    boolean touching = false;

    public LetterListView(Context context) {
        super(context);
    }

    public LetterListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LetterListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        final int action = event.getAction();
        final float y = event.getY();
        final int oldSelectedIndex = selectedIndex;
        final TouchingLetterListener listener = touchingLetterListener;
        // Slice under the finger: y divided by the height, scaled to the 27 entries and truncated.
        // With a height of 540 and y = 100, 100 / 540 * 27 = 5.0, giving "e".
        final int currentSelectedIndex = (int)(y /getHeight()* letters.length);

        switch (action){
            case MotionEvent.ACTION_UP:
                touching = false;
                selectedIndex = -1;
                invalidate();
                break;

            case MotionEvent.ACTION_DOWN:
                touching = true;
                // Reports only when the slice differs from the last one and passes the range
                // check, so holding the finger in one slice or dragging beyond the view gives no
                // repeated or out-of-range callback.
                if (oldSelectedIndex != currentSelectedIndex && listener != null && currentSelectedIndex >= 0 && currentSelectedIndex < letters.length) {
                    listener.onLetterChanged(letters[currentSelectedIndex]);
                    selectedIndex = currentSelectedIndex;
                    invalidate();
                }
                break;

            case MotionEvent.ACTION_MOVE:
                if (oldSelectedIndex != currentSelectedIndex && listener != null && currentSelectedIndex >= 0 && currentSelectedIndex < letters.length) {
                    listener.onLetterChanged(letters[currentSelectedIndex]);
                    selectedIndex = currentSelectedIndex;
                    invalidate();
                }
                break;
        }

        // Returning true consumes every event, so the view receives the whole gesture and
        // onTouchEvent is not reached through here.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int height = this.getHeight();
        int width = this.getWidth();
        // Integer slice height; e.g. 540 / 27 = 20 px per entry, with any remainder left blank at
        // the bottom.
        int lineSpace = height/letters.length;

        for(int i=0; i<letters.length; i++){
            paint.setTextSize(30);
            paint.setColor(Color.parseColor("#666666"));
            paint.setAntiAlias(true);
            if(i==selectedIndex){
                paint.setColor(Color.parseColor("#d3d3d3"));
                paint.setFakeBoldText(true);
            }

            float xPos = width/2 - paint.measureText(letters[i])/2;
            // Baseline at the bottom of slot i, so entry 0 sits on y = lineSpace and the last on
            // 27 * lineSpace.
            float yPos = lineSpace*i+lineSpace;

            canvas.drawText(letters[i], xPos, yPos, paint);
            // Reset so the bold style and highlight colour of the selected entry do not carry
            // over, which is why size, colour and anti-aliasing are set again on each pass.
            paint.reset();
        }
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }


    TouchingLetterListener touchingLetterListener;

    public interface TouchingLetterListener{
        void onLetterChanged(String letter);
    }

    public void setOnTouchingLetterChangedListener(TouchingLetterListener listener){
        this.touchingLetterListener=listener;
    }

}
