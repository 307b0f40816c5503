/*
 * The callout of a novice guide: a rounded white bubble with one line of tip text, placed by the
 * guide beside its highlighted target. Subclasses give the text and the placement.
 */
package au.com.valtevio.today.views;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.binioter.guideview.Component;

abstract class TipComponent implements Component {

    protected abstract String getTipText();

    @Override
    public View getView(LayoutInflater inflater) {
        float density = inflater.getContext().getResources().getDisplayMetrics().density;
        TextView tip = new TextView(inflater.getContext());
        tip.setText(getTipText());
        tip.setTextSize(14);
        tip.setTextColor(Color.parseColor("#333333"));
        tip.setGravity(Gravity.CENTER);
        int pad = (int) (12 * density);
        tip.setPadding(pad, pad / 2, pad, pad / 2);
        GradientDrawable bubble = new GradientDrawable();
        bubble.setColor(Color.WHITE);
        bubble.setCornerRadius(8 * density);
        tip.setBackground(bubble);
        return tip;
    }

    @Override
    public int getAnchor() {
        return 4;
    }

    @Override
    public int getFitPosition() {
        return 48;
    }

    @Override
    public int getXOffset() {
        return 0;
    }

    @Override
    public int getYOffset() {
        return 10;
    }
}
