// Stand-in for the Tencent TIMChat demo modules (not the real library): the chat row for an IM message, by the
// kind of its first part; null for kinds the chat does not show (images, files).
package com.tencent.qcloud.timchat.model;

import com.tencent.imsdk.TIMMessage;

public class MessageFactory {
    public static Message getMessage(TIMMessage message) {
        if (message.getElementCount() == 0) return null;
        switch (message.getElement(0).getType()) {
            case Text:
            case Face:
                return new TextMessage(message);
            case Sound:
                return new VoiceMessage(message);
            case Video:
                return new VideoMessage(message);
            case Custom:
                return new CustomMessage(message);
            default:
                return null;
        }
    }
}
