// Stand-in for the old Tencent IM SDK 3.x/4.0 (not the real library): a video by file path.
package com.tencent.imsdk;

public class TIMVideoElem extends TIMElem {
    private String videoPath = "";

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }

    public String getVideoPath() {
        return videoPath;
    }

    @Override
    public TIMElemType getType() {
        return TIMElemType.Video;
    }
}
