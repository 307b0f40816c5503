// Stand-in for the Tencent TIMChat demo modules (not the real library): a recorded video.
package com.tencent.qcloud.timchat.model;

import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMVideoElem;

public class VideoMessage extends Message {
    public VideoMessage(TIMMessage message) {
        this.message = message;
    }

    public VideoMessage(String videoPath) {
        message = new TIMMessage();
        TIMVideoElem elem = new TIMVideoElem();
        elem.setVideoPath(videoPath);
        message.addElement(elem);
    }

    @Override
    public String getSummary() {
        return "[视频]";
    }
}
