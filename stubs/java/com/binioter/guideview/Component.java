// Stand-in for GuideView: a view placed beside the highlighted target. getAnchor picks the side
// (1 left, 2 top, 3 right, 4 bottom, 5 over the target), getFitPosition the alignment along it
// (16 start, 32 end, 48 centre), and the offsets move it by that many dp (not the real library).
package com.binioter.guideview;

import android.view.LayoutInflater;
import android.view.View;

public interface Component {

    View getView(LayoutInflater inflater);

    int getAnchor();

    int getFitPosition();

    int getXOffset();

    int getYOffset();
}
