// Stand-in for the old Tencent RTMP SDK (not the real library): remembers the last video size per stream.
package com.tencent.rtmp;

import java.util.HashMap;
import java.util.Map;

public class VideoSizeReporter {
    static final Map<String, int[]> SIZES = new HashMap<>();

    public static synchronized void report(String streamUrl, int width, int height) {
        SIZES.put(streamUrl, new int[]{width, height});
    }
}
