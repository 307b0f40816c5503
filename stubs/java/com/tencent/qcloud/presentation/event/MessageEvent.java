// Stand-in for the Tencent TIMChat demo modules (not the real library): tells its observers of a new message
// (or, with null, that messages changed).
package com.tencent.qcloud.presentation.event;

import com.tencent.imsdk.TIMMessage;

import java.util.Observable;

public class MessageEvent extends Observable {
    private static final MessageEvent INSTANCE = new MessageEvent();

    public static MessageEvent getInstance() {
        return INSTANCE;
    }

    public void onNewMessage(TIMMessage message) {
        setChanged();
        notifyObservers(message);
    }
}
