// Stand-in for the old Tencent RTMP SDK (not the real library): encoder events for a VideoEncoderManager.
package com.tencent.rtmp.video;

final class EncoderEventListener {
    final VideoEncoderManager manager;

    EncoderEventListener(VideoEncoderManager manager) {
        this.manager = manager;
    }
}
