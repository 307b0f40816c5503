// Stand-in for the old Tencent RTMP SDK (not the real library): a task that BeautySurfaceView
// posts to run on the GL thread (or the main thread for the camera notices).
package com.tencent.rtmp.video;

final class BeautyLevelTask implements Runnable {
    final BeautySurfaceView view;
    final int level;

    BeautyLevelTask(BeautySurfaceView view, int level) {
        this.view = view;
        this.level = level;
    }

    @Override
    public void run() {
        if (view.beautyFilter != null) view.beautyFilter.setBeautyLevel(view.settings.beautyLevel * 0.78F);
    }
}
