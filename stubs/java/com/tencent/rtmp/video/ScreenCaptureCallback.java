// Stand-in for the old Tencent RTMP SDK (not the real library): the screen capture's frame callback.
package com.tencent.rtmp.video;

final class ScreenCaptureCallback {
    final ScreenCaptureStartTask task;

    ScreenCaptureCallback(ScreenCaptureStartTask task) {
        this.task = task;
    }
}
