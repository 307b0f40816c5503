// Stand-in for the old Tencent RTMP SDK (not the real library): marks a camera frame ready for the next draw.
package com.tencent.rtmp.video;

import android.graphics.SurfaceTexture;

final class FrameAvailableHandler implements SurfaceTexture.OnFrameAvailableListener {
    final BeautySurfaceView view;

    FrameAvailableHandler(BeautySurfaceView view) {
        this.view = view;
    }

    @Override
    public void onFrameAvailable(SurfaceTexture surfaceTexture) {
        view.frameReady = true;
    }
}
