/*
 * Multi-line text view that draws a dashed rule under each laid-out line of text, like writing
 * paper. The paint is prepared once in the constructor with a 1dp stroke and 5dp dashes separated
 * by 5dp gaps; onDraw draws one rule per text line and then lets the TextView paint the text on
 * top.
 */
package au.com.valtevio.today.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import au.com.valtevio.today.utils.BaseUtils;

/**
 * 带信纸线的文本框，是多行显示。
 *
 */
public class LetterPaperText extends AppCompatTextView {
	private Rect rect = new Rect();
	private Paint linePaint = new Paint();

	public LetterPaperText(Context context, AttributeSet attrs) {
		super(context, attrs);
		linePaint.setStyle(Paint.Style.STROKE);
		linePaint.setStrokeWidth(BaseUtils.dpToPxSystem(1));
		linePaint.setPathEffect(new DashPathEffect(new float[]{BaseUtils.dpToPxSystem(5),BaseUtils.dpToPxSystem(5)}, 0));
		linePaint.setColor(0xffdcb695);
		
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int i,count;
		int baseline;
		int lineHeight;
		float startX, startY, endX, endY;
		Rect bounds = rect;
		Paint paint = linePaint;
		count = getLineCount();

		lineHeight = getLineHeight();

		// 将当前的行数的，所有的信纸线都画上.
		for(i=0; i<count; i++) {
			// getLineBounds returns the baseline of line i and fills bounds with its bounds; the rule
			// goes a third of a line height plus one pixel lower, e.g. 10 + 1 px below the
			// baseline for a 30 px line height.
			baseline = getLineBounds(i, bounds)+lineHeight/3;
			startX = bounds.left;
			startY = baseline + 1;
			endX = bounds.right;
			endY = baseline + 1;

			canvas.drawLine(startX, startY, endX, endY, paint);  
        }
		// Called last so the text is painted over the rules.
		super.onDraw(canvas);
	}
}
