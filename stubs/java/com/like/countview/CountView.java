// Stand-in for the LikeButton fork's CountView: a count that shows a given text at zero and takes the
// selected or the normal text colour (not the real library).
package com.like.countview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

public class CountView extends TextView {

    private int count;
    private String zeroText = "0";
    private int normalColor;
    private int selectedColor;
    private boolean isSelected;

    public CountView(Context context, AttributeSet attrs) {
        super(context, attrs);
        normalColor = getCurrentTextColor();
        selectedColor = normalColor;
        render();
    }

    public void setCount(int count) {
        this.count = Math.max(0, count);
        render();
    }

    public void addCount() {
        setCount(count + 1);
    }

    public void minusCount() {
        setCount(count - 1);
    }

    public void setZeroText(String zeroText) {
        this.zeroText = zeroText;
        render();
    }

    public void setTextNormalColor(int color) {
        normalColor = color;
        render();
    }

    public void setTextSelectedColor(int color) {
        selectedColor = color;
        render();
    }

    /** Size in pixels. */
    public void setTextSize(int px) {
        setTextSize(TypedValue.COMPLEX_UNIT_PX, px);
    }

    public void setIsSelected(boolean selected) {
        isSelected = selected;
        render();
    }

    private void render() {
        setText(count == 0 ? zeroText : String.valueOf(count));
        setTextColor(isSelected ? selectedColor : normalColor);
    }
}
