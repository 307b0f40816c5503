// Stand-in for the old Tencent RTMP SDK (not the real library): a task that BeautySurfaceView
// posts to run on the GL thread (or the main thread for the camera notices).
package com.tencent.rtmp.video;

final class ConfigUpdateTask implements Runnable {
    final BeautySurfaceView view;
    final LayoutHelper.LayoutInfo settings;

    ConfigUpdateTask(BeautySurfaceView view, LayoutHelper.LayoutInfo settings) {
        this.view = view;
        this.settings = settings;
    }

    @Override
    public void run() {
        view.settings = settings.copy();
        view.settings.context = view.context;
    }
}
