// Stand-in for the old Tencent RTMP SDK (not the real library): a task that BeautySurfaceView
// posts to run on the GL thread (or the main thread for the camera notices).
package com.tencent.rtmp.video;

import com.tencent.rtmp.TXRtmpApi;

final class EncodeListenerTask implements Runnable {
    final BeautySurfaceView view;
    final TXRtmpApi.VideoEncodeListener listener;

    EncodeListenerTask(BeautySurfaceView view, TXRtmpApi.VideoEncodeListener listener) {
        this.view = view;
        this.listener = listener;
    }

    @Override
    public void run() {
        view.hwEncodeListener = listener;
    }
}
