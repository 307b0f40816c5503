// Stand-in for the old Tencent RTMP SDK (not the real library): a task that BeautySurfaceView
// posts to run on the GL thread (or the main thread for the camera notices).
package com.tencent.rtmp.video;

final class MirrorTask implements Runnable {
    final BeautySurfaceView view;
    final boolean mirror;

    MirrorTask(BeautySurfaceView view, boolean mirror) {
        this.view = view;
        this.mirror = mirror;
    }

    @Override
    public void run() {
        view.settings.mirror = mirror;
    }
}
