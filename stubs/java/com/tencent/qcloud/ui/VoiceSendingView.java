// Stand-in for the Tencent TIMChat demo modules (not the real library): the notice shown while a voice clip is
// being recorded.
package com.tencent.qcloud.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

public class VoiceSendingView extends FrameLayout {
    public VoiceSendingView(Context context) {
        super(context);
    }

    public VoiceSendingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void showRecording() {
        removeAllViews();
        TextView notice = new TextView(getContext());
        notice.setText("正在录音");
        addView(notice);
    }

    public void release() {
        removeAllViews();
    }
}
