// Stand-in for the Tencent TIMChat demo modules (not the real library): a chat row built on an IM message.
package com.tencent.qcloud.timchat.model;

import com.tencent.imsdk.TIMMessage;

public abstract class Message {
    protected TIMMessage message;
    private boolean hasTime;
    private String desc;

    public TIMMessage getMessage() {
        return message;
    }

    /** The row shows its time when it comes more than five minutes after prev, or first. */
    public void setHasTime(TIMMessage prev) {
        hasTime = prev == null || message.time() - prev.time() > 300;
    }

    public boolean hasTime() {
        return hasTime;
    }

    public String getSender() {
        return message.getSender();
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getDesc() {
        return desc;
    }

    /** One line of text that stands for the message in a list. */
    public abstract String getSummary();
}
