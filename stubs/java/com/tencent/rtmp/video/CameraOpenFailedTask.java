// Stand-in for the old Tencent RTMP SDK (not the real library): a task that BeautySurfaceView
// posts to run on the GL thread (or the main thread for the camera notices).
package com.tencent.rtmp.video;

import com.tencent.rtmp.TXLog;

final class CameraOpenFailedTask implements Runnable {
    final BeautySurfaceView view;

    CameraOpenFailedTask(BeautySurfaceView view) {
        this.view = view;
    }

    @Override
    public void run() {
        TXLog.e(BeautySurfaceView.TAG, "camera open failed");
    }
}
