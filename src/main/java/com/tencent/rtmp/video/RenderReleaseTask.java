/*
 * A Runnable that calls BeautySurfaceView.requestRefresh on the view it was built with.
 */
package com.tencent.rtmp.video;

final class RenderReleaseTask
        implements Runnable {
    final BeautySurfaceView view;

    RenderReleaseTask(BeautySurfaceView view) {
        this.view = view;
    }

    @Override
    public final void run() {
        BeautySurfaceView.requestRefresh(this.view);
    }
}
