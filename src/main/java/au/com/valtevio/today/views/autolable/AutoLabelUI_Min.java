/*
 * The compact tag cloud of list rows: small tags with small gaps; a tap on a tag reports it and
 * its position to the OnLabelClickListener.
 */
package au.com.valtevio.today.views.autolable;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import au.com.valtevio.today.views.FlowLayout;

public class AutoLabelUI_Min extends FlowLayout {
    private OnLabelClickListener listener;

    public interface OnLabelClickListener {
        void onLabelClick(Label_Min label, int position);
    }

    public AutoLabelUI_Min(Context context) {
        this(context, null);
    }

    public AutoLabelUI_Min(Context context, AttributeSet attrs) {
        super(context, attrs);
        horizontalGap = Math.round(4 * getResources().getDisplayMetrics().density);
        verticalGap = horizontalGap;
    }

    public void addLabel(String text) {
        final Label_Min label = new Label_Min(getContext(), text);
        final int position = getChildCount();
        label.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onLabelClick(label, position);
            }
        });
        addView(label);
    }

    public void setOnLabelClickListener(OnLabelClickListener listener) {
        this.listener = listener;
    }
}
