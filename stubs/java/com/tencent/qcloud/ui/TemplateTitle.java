// Stand-in for the Tencent TIMChat demo modules (not the real library): a screen's title bar.
package com.tencent.qcloud.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class TemplateTitle extends TextView {
    public TemplateTitle(Context context) {
        super(context);
    }

    public TemplateTitle(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTitleText(String text) {
        setText(text);
    }
}
