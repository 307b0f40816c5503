// Stand-in for the old Tencent RTMP SDK (not the real library): a task that BeautySurfaceView
// posts to run on the GL thread (or the main thread for the camera notices).
package com.tencent.rtmp.video;

final class PendingStartTask implements Runnable {
    final BeautySurfaceView view;
    final int generation;

    PendingStartTask(BeautySurfaceView view, int generation) {
        this.view = view;
        this.generation = generation;
    }

    @Override
    public void run() {
        if (generation == view.surfaceGeneration) view.openCameraAndPreview();
    }
}
