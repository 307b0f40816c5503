// Stand-in for the old Tencent RTMP SDK (not the real library): a task that BeautySurfaceView
// posts to run on the GL thread (or the main thread for the camera notices).
package com.tencent.rtmp.video;

import android.graphics.Rect;

final class FocusIndicatorTask implements Runnable {
    final BeautySurfaceView view;
    final Rect area;

    FocusIndicatorTask(BeautySurfaceView view, Rect area) {
        this.view = view;
        this.area = area;
    }

    @Override
    public void run() {
        if (view.settings.focusListener != null) view.settings.focusListener.onFocus(area);
    }
}
