// Stand-in for the old Tencent RTMP SDK (not the real library): the size and options of a captured video.
package com.tencent.rtmp.video;

public class VideoSettings {
    public static class VideoConfig {
        public int width, height, shortSide, longSide, encodeOption;
    }
}
