// Stand-in for the old Tencent RTMP SDK (not the real library): a task that BeautySurfaceView
// posts to run on the GL thread (or the main thread for the camera notices).
package com.tencent.rtmp.video;

final class AutoAdjustTask implements Runnable {
    final BeautySurfaceView view;

    AutoAdjustTask(BeautySurfaceView view) {
        this.view = view;
    }

    @Override
    public void run() {
        if (view.beautyFilter != null) view.beautyFilter.setUSMRatio(0F);
    }
}
