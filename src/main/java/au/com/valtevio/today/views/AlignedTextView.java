/*
 * Stretches one line of text across the view's full width by widening the gaps between characters,
 * and centres it vertically.
 */
package au.com.valtevio.today.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class AlignedTextView extends AppCompatTextView {

    public AlignedTextView(Context context) {
        super(context);
    }

    public AlignedTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AlignedTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    //逐个字符绘制，每个字符后再额外移动 tracking 倍字号的间距
    private int drawSpacedText(Canvas canvas, String text, float x, float y, Paint paint, float tracking) {
        int i;
        for (i = 0; i < text.length(); i++) {
            if (canvas != null) {
                String character = String.valueOf(text.charAt(i));
                canvas.drawText(character, x, y, paint);
                canvas.translate(paint.measureText(character), 0);
                canvas.translate(getTextSize() * tracking, 0);
            }

        }
        return 0;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // super.onDraw is not called, so only the text drawn here appears.
        String txt = getText().toString();
        Paint paint = new Paint();
        paint.setTextSize(getTextSize());
        paint.setColor(getCurrentTextColor());
        paint.setAntiAlias(true);
        // Centres the baseline, since ascent is negative: with height 100, ascent -20 and descent
        // 5, the baseline is 50 + 7.5, stored as 57.
        int y = (int) (getHeight() / 2 - (paint.descent() + paint.ascent()) / 2.0F);

        float viewWidth = getMeasuredWidth();
        float textWidth = paint.measureText(txt);
        float tracking = 0;
        //设置相邻字符之间的间隔
        if (!TextUtils.isEmpty(getText()) && getText().length() > 1) {
            // Spare width per gap, in ems: a 300 px view, 240 px of text, 4 characters and size 20
            // give (60 / 3) / 20 = 1.0. Text wider than the view gives a negative value, and a
            // single character leaves 0.
            tracking = (viewWidth - textWidth) / (txt.length() - 1) / paint.getTextSize();
        }

        //调用此方法实现对齐方式
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            //向左偏移半个字间距
            canvas.translate(-paint.getTextSize() * tracking / 2, 0);
            paint.setLetterSpacing((tracking));
            canvas.drawText(txt, 0, y, paint);
        } else {
            drawSpacedText(canvas, txt, 0, y, paint, tracking);
        }

    }
}
