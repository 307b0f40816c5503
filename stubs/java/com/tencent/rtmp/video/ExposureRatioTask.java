// Stand-in for the old Tencent RTMP SDK (not the real library): a task that BeautySurfaceView
// posts to run on the GL thread (or the main thread for the camera notices).
package com.tencent.rtmp.video;

final class ExposureRatioTask implements Runnable {
    final BeautySurfaceView view;
    final float ratio;

    ExposureRatioTask(BeautySurfaceView view, float ratio) {
        this.view = view;
        this.ratio = ratio;
    }

    @Override
    public void run() {
        view.setExposureCompensation(ratio);
    }
}
