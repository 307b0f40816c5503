// Stand-in for the old Tencent RTMP SDK (not the real library): a task that BeautySurfaceView
// posts to run on the GL thread (or the main thread for the camera notices).
package com.tencent.rtmp.video;

import android.graphics.Bitmap;

final class OverlayBitmapTask implements Runnable {
    final BeautySurfaceView view;
    final Bitmap bitmap;

    OverlayBitmapTask(BeautySurfaceView view, Bitmap bitmap) {
        this.view = view;
        this.bitmap = bitmap;
    }

    @Override
    public void run() {
        view.hasOverlay = bitmap != null;
    }
}
