// Stand-in for the old Tencent RTMP SDK (not the real library): a video input made from a filter config.
package com.tencent.rtmp.video;

public abstract class VideoDecoder {
    protected FilterGroup.FilterConfig config;

    public boolean init(FilterGroup.FilterConfig config) {
        this.config = config;
        return config != null;
    }

    public void release() {
        config = null;
    }
}
