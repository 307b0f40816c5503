// Stand-in for the old Tencent RTMP SDK (not the real library): a task that BeautySurfaceView
// posts to run on the GL thread (or the main thread for the camera notices).
package com.tencent.rtmp.video;

final class FilterTypeTask implements Runnable {
    final BeautySurfaceView view;
    final int type;

    FilterTypeTask(BeautySurfaceView view, int type) {
        this.view = view;
        this.type = type;
    }

    @Override
    public void run() {
        view.settings.secondaryEffect = type;
    }
}
