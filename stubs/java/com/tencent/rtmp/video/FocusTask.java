// Stand-in for the old Tencent RTMP SDK (not the real library): a task that BeautySurfaceView
// posts to run on the GL thread (or the main thread for the camera notices).
package com.tencent.rtmp.video;

final class FocusTask implements Runnable {
    final BeautySurfaceView view;
    final int y;
    final int x;

    FocusTask(BeautySurfaceView view, int y, int x) {
        this.view = view;
        this.y = y;
        this.x = x;
    }

    @Override
    public void run() {
        if (view.camera != null) view.focusAt(x, y, view, true);
    }
}
