/*
 * A tag cloud: addLabel puts a tag after the others, wrapping to new rows as the width fills, and a
 * tap on a tag reports the tag and the position it was added under to the OnLabelClickListener.
 * setNoMargin(true) removes the gaps between tags.
 */
package au.com.valtevio.today.views.autolable;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import au.com.valtevio.today.views.FlowLayout;

import java.util.ArrayList;
import java.util.List;

public class AutoLabelUI extends FlowLayout {
    private final List<Label> labels = new ArrayList<>();
    private OnLabelClickListener listener;

    public interface OnLabelClickListener {
        void onLabelClick(Label label, int position);
    }

    public AutoLabelUI(Context context) {
        super(context);
    }

    public AutoLabelUI(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addLabel(String text) {
        addLabel(text, labels.size(), 0);
    }

    public void addLabel(String text, int position) {
        addLabel(text, position, 0);
    }

    public void addLabel(String text, final int position, int iconRes) {
        final Label label = new Label(getContext(), text, iconRes);
        label.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onLabelClick(label, position);
            }
        });
        labels.add(label);
        addView(label);
    }

    public Label getLabel(int index) {
        return labels.get(index);
    }

    public List<Label> getLabels() {
        return labels;
    }

    public void clearLabels() {
        labels.clear();
        removeAllViews();
    }

    public void setNoMargin(boolean noMargin) {
        float density = getResources().getDisplayMetrics().density;
        horizontalGap = noMargin ? 0 : Math.round(8 * density);
        verticalGap = noMargin ? 0 : Math.round(8 * density);
        requestLayout();
    }

    public void setOnLabelClickListener(OnLabelClickListener listener) {
        this.listener = listener;
    }
}
