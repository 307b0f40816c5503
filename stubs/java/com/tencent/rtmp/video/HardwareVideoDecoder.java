// Stand-in for the old Tencent RTMP SDK (not the real library): the screen-capture video input.
package com.tencent.rtmp.video;

import java.lang.ref.WeakReference;

public class HardwareVideoDecoder extends VideoDecoder {
    public static class DecoderRequest extends FilterGroup.FilterConfig {
        public VideoSettings.VideoConfig config;
        public WeakReference<VideoEncoder> listenerRef;
    }
}
