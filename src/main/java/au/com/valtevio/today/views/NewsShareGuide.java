/*
 * Supplies a guide callout inflated from the guide_news_share layout as a BubbleLayout, plus fixed
 * values for the guide library's other callbacks.
 */
package au.com.valtevio.today.views;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;

import au.com.valtevio.today.R;
import au.com.valtevio.today.utils.BaseUtils;

import com.binioter.guideview.Component;
import com.daasuu.bl.BubbleLayout;

public class NewsShareGuide implements Component {

    @Override
    public View getView(LayoutInflater layoutInflater) {
        final View myView = layoutInflater.inflate(R.layout.guide_news_share, null);
        BubbleLayout bubble = (BubbleLayout) myView;

        // measure(0, 0) passes UNSPECIFIED specs, so the bubble reports its natural width before
        // it is placed.
        bubble.measure(0, 0);
        int bubbleWidth = bubble.getMeasuredWidth();

        // The argument is the bubble width less the arrow width and a 15 dp margin.
        bubble.setArrowPosition(bubbleWidth - bubble.getArrowWidth() - BaseUtils.dpToPx(layoutInflater.getContext(), 15.0F));

        return bubble;
    }

    @Override
    public int getFitPosition() {
        return Gravity.TOP;
    }

    @Override
    public int getAnchor() {
        return 4;
    }

    @Override
    public int getYOffset() {
        return 10;
    }

    @Override
    public int getXOffset() {
        return 0;
    }
}
