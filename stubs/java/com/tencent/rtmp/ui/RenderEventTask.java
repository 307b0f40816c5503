// Stand-in for the old Tencent RTMP SDK (not the real library): sets up the renderer again on the GL thread.
package com.tencent.rtmp.ui;

final class RenderEventTask implements Runnable {
    final RenderSurfaceView view;

    RenderEventTask(RenderSurfaceView view) {
        this.view = view;
    }

    @Override
    public void run() {
        view.renderer.init();
    }
}
