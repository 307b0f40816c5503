// Stand-in for the old Tencent RTMP SDK (not the real library): a task that BeautySurfaceView
// posts to run on the GL thread (or the main thread for the camera notices).
package com.tencent.rtmp.video;

final class EffectIndexTask implements Runnable {
    final BeautySurfaceView view;
    final int index;

    EffectIndexTask(BeautySurfaceView view, int index) {
        this.view = view;
        this.index = index;
    }

    @Override
    public void run() {
        view.settings.primaryEffect = index;
    }
}
