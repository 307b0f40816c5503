// Stand-in for the old Tencent RTMP SDK (not the real library): a task that BeautySurfaceView
// posts to run on the GL thread (or the main thread for the camera notices).
package com.tencent.rtmp.video;

final class RestartTask implements Runnable {
    final BeautySurfaceView view;

    RestartTask(BeautySurfaceView view) {
        this.view = view;
    }

    @Override
    public void run() {
        view.stopCamera();
        view.openCameraAndPreview();
    }
}
