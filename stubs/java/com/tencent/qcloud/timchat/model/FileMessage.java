// Stand-in for the Tencent TIMChat demo modules (not the real library): a file by path, named by its file name.
package com.tencent.qcloud.timchat.model;

import com.tencent.imsdk.TIMFileElem;
import com.tencent.imsdk.TIMMessage;

import java.io.File;

public class FileMessage extends Message {
    public FileMessage(String filePath) {
        message = new TIMMessage();
        TIMFileElem elem = new TIMFileElem();
        elem.setPath(filePath);
        elem.setFileName(new File(filePath).getName());
        message.addElement(elem);
    }

    @Override
    public String getSummary() {
        return "[文件]";
    }
}
