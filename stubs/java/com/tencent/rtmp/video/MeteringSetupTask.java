// Stand-in for the old Tencent RTMP SDK (not the real library): a task that BeautySurfaceView
// posts to run on the GL thread (or the main thread for the camera notices).
package com.tencent.rtmp.video;

final class MeteringSetupTask implements Runnable {
    final BeautySurfaceView view;

    MeteringSetupTask(BeautySurfaceView view) {
        this.view = view;
    }

    @Override
    public void run() {
        if (view.camera != null) view.focusAt(view.getWidth() / 2, view.getHeight() / 2, view, false);
    }
}
