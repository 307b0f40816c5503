// Stand-in for the old Tencent RTMP SDK (not the real library): a task that BeautySurfaceView
// posts to run on the GL thread (or the main thread for the camera notices).
package com.tencent.rtmp.video;

import android.view.MotionEvent;

final class TouchTask implements Runnable {
    final BeautySurfaceView view;
    final int action;
    final int x;
    final int y;

    TouchTask(BeautySurfaceView view, int action, int x, int y) {
        this.view = view;
        this.action = action;
        this.x = x;
        this.y = y;
    }

    @Override
    public void run() {
        if (action == MotionEvent.ACTION_UP && view.camera != null) view.focusAt(x, y, view, true);
    }
}
