/*
 * Guide tip under the recommended-channel tab: points at the tab and, because the tab is near the
 * top of the screen, sits below it, aligned with the tab's start.
 */
package au.com.valtevio.today.views;

import android.view.View;

public class GuideTipTarget extends TipComponent {
    private final View target;

    public GuideTipTarget(View target) {
        this.target = target;
    }

    @Override
    protected String getTipText() {
        return "推荐频道在这里，点击查看";
    }

    @Override
    public int getFitPosition() {
        return target.getLeft() > target.getRootView().getWidth() / 2 ? 32 : 16;
    }
}
