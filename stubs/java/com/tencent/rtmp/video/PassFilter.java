// Stand-in for the old Tencent RTMP SDK (not the real library): the common part of the SDK's GL effect
// filters. No GPU program runs here, so a filter passes its input texture on unchanged.
package com.tencent.rtmp.video;

abstract class PassFilter {
    boolean initialized;
    int outputWidth, outputHeight;

    public boolean init() {
        initialized = true;
        return true;
    }

    public void destroy() {
        initialized = false;
    }

    public int onDrawToTexture(int textureId) {
        return textureId;
    }

    public void onOutputSizeChanged(int width, int height) {
        outputWidth = width;
        outputHeight = height;
    }
}
