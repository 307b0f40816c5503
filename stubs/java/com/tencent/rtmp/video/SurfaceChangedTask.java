// Stand-in for the old Tencent RTMP SDK (not the real library): a task that BeautySurfaceView
// posts to run on the GL thread (or the main thread for the camera notices).
package com.tencent.rtmp.video;

final class SurfaceChangedTask implements Runnable {
    final BeautySurfaceView view;
    final int height;
    final int width;

    SurfaceChangedTask(BeautySurfaceView view, int height, int width) {
        this.view = view;
        this.height = height;
        this.width = width;
    }

    @Override
    public void run() {
        view.outputWidth = width;
        view.outputHeight = height;
    }
}
