// Stand-in for the Tencent TIMChat demo modules (not the real library): a screen's title bar.
package com.tencent.qcloud.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

public class TemplateTitle extends TextView {
    public TemplateTitle(Context context) {
        this(context, null);
    }

    public TemplateTitle(Context context, AttributeSet attrs) {
        super(context, attrs);
        // a bar across the top, the name in its middle
        setMinHeight((int) (48 * context.getResources().getDisplayMetrics().density));
        setGravity(Gravity.CENTER);
        setTextSize(18);
        setTextColor(Color.BLACK);
        setBackgroundColor(0xFFF5F5F5);
    }

    public void setTitleText(String text) {
        setText(text);
    }
}
