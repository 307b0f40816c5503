// Stand-in for the Tencent TIMChat demo modules (not the real library): what a chat screen does for its presenter.
package com.tencent.qcloud.presentation.viewfeatures;

import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.ext.message.TIMMessageDraft;

import java.util.List;

public interface ChatView {
    void showMessage(TIMMessage message);

    /** A page of messages, newest first. */
    void showMessage(List<TIMMessage> messages);

    void showDraft(TIMMessageDraft draft);

    void onSendMessageSuccess(TIMMessage message);

    void onSendMessageFail(int code, String desc, TIMMessage message);

    void clearAllMessage();

    void sendImage();

    void sendPhoto();

    void sendText();

    void sendFile();

    void startSendVoice();

    void endSendVoice();

    void cancelSendVoice();

    void sending();

    void videoAction();

    void forceVerification();

    void sendVideo(String videoPath);
}
