// Stand-in for the Tencent TIMChat demo modules (not the real library): a picture by file path.
package com.tencent.qcloud.timchat.model;

import com.tencent.imsdk.TIMImageElem;
import com.tencent.imsdk.TIMMessage;

public class ImageMessage extends Message {
    public ImageMessage(String path) {
        message = new TIMMessage();
        TIMImageElem elem = new TIMImageElem();
        elem.setPath(path);
        message.addElement(elem);
    }

    @Override
    public String getSummary() {
        return "[图片]";
    }
}
