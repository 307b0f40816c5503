/*
 * A Runnable that forwards a publish event to the view's hwRecorder, skipping the call when that
 * recorder is null. The only constructor sets notification to null, so onPublishEvent always
 * receives null.
 */
package com.tencent.rtmp.video;

import com.tencent.rtmp.TXRtmpApi;

final class RenderNotifyTask
        implements Runnable {
    final BeautySurfaceView view;
    final TXRtmpApi.PublishEvent notification;

    RenderNotifyTask(BeautySurfaceView view) {
        this.view = view;
        this.notification = null;
    }

    @Override
    public final void run() {
        HWEncoderFilterGroup hwEncoderFilterGroup = this.view.hwRecorder;
        if (hwEncoderFilterGroup != null) {
            hwEncoderFilterGroup.onPublishEvent(this.notification);
        }
    }
}
