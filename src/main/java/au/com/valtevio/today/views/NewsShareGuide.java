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

import com.binioter.guideview.d_2;
import com.daasuu.bl.BubbleLayout;

public class NewsShareGuide implements d_2 {

    @Override
    public View a(LayoutInflater layoutInflater) {
        final View myView = layoutInflater.inflate(R.layout.guide_news_share, null);
        BubbleLayout bbl = (BubbleLayout) myView;

        // measure(0, 0) passes UNSPECIFIED specs, so the bubble reports its natural width before
        // it is placed.
        bbl.measure(0, 0);
        int myViewWidth = bbl.getMeasuredWidth();

        // The argument is the bubble width less the arrow width and a 15 dp margin.
        bbl.g(myViewWidth - bbl.getArrowWidth() - BaseUtils.dpToPx(layoutInflater.getContext(), 15.0F));

        return bbl;
    }

    @Override
    public int b() {
        return Gravity.TOP;
    }

    @Override
    public int getAnchor() {
        return 4;
    }

    @Override
    public int d() {
        return 10;
    }

    @Override
    public int c() {
        return 0;
    }
}
