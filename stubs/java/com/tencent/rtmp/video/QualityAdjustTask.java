// Stand-in for the old Tencent RTMP SDK (not the real library): a task that BeautySurfaceView
// posts to run on the GL thread (or the main thread for the camera notices).
package com.tencent.rtmp.video;

final class QualityAdjustTask implements Runnable {
    final BeautySurfaceView view;
    final boolean enabled;

    QualityAdjustTask(BeautySurfaceView view, boolean enabled) {
        this.view = view;
        this.enabled = enabled;
    }

    @Override
    public void run() {
        if (view.beautyFilter != null) view.beautyFilter.setUSMRatio(enabled ? (view.textureWidth > 400 ? 0.2F : 0.3F) : 0F);
    }
}
