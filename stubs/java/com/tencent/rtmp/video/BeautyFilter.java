// Stand-in for the old Tencent RTMP SDK (not the real library): skin smoothing, brightness and green
// screen (see PassFilter).
package com.tencent.rtmp.video;

public class BeautyFilter extends PassFilter {
    float beautyLevel, usmRatio;
    int brightnessLevel;
    String greenScreenFile;
    boolean greenScreenFlipped;
    boolean mPlaying, firstValidFrame, mEnableGreenScreen, mTextureType;
    int mGreenScreenTexture, mGreenScreenTempTexture;
    BeautyCore mBeautyCoreFilter = new BeautyCore();

    static class BeautyCore {
        boolean firstFrameReady, waitingForFrame;

        void setFirstFrameReady(boolean ready) {
            firstFrameReady = ready;
        }

        void setWaitingForFrame(boolean waiting) {
            waitingForFrame = waiting;
        }
    }

    public boolean init(int width, int height, BeautySurfaceView view, LayoutHelper.LayoutInfo settings) {
        onOutputSizeChanged(width, height);
        return init();
    }

    public void setBeautyLevel(float level) {
        beautyLevel = level;
    }

    public void setBrightnessLevel(int level) {
        brightnessLevel = level;
    }

    public void setGreenScreenFile(String file, boolean flipped) {
        greenScreenFile = file;
        greenScreenFlipped = flipped;
        mPlaying = file != null;
    }

    public void setUSMRatio(float ratio) {
        usmRatio = ratio;
    }
}
