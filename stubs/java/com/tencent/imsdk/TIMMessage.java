// Stand-in for the old Tencent IM SDK 3.x/4.0 (not the real library): a message, its parts, who sent it
// and when; it gets its conversation, sender and time when it is sent.
package com.tencent.imsdk;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

public class TIMMessage {
    private static final AtomicLong NEXT_ID = new AtomicLong(1);
    private final List<TIMElem> elems = new ArrayList<>();
    private final long uniqueId = NEXT_ID.getAndIncrement();
    TIMConversation conversation;
    String sender = "";
    long time = System.currentTimeMillis() / 1000;
    TIMMessageStatus status = TIMMessageStatus.Sending;

    /** Returns 0 when the part was added. */
    public int addElement(TIMElem elem) {
        if (elem == null) return 1;
        elems.add(elem);
        return 0;
    }

    public TIMElem getElement(int index) {
        return index >= 0 && index < elems.size() ? elems.get(index) : null;
    }

    public int getElementCount() {
        return elems.size();
    }

    public long getMsgUniqueId() {
        return uniqueId;
    }

    /** The message's stored record; here a message is its own record. */
    public TIMMessage getMsg() {
        return this;
    }

    /** Seconds since the epoch at which the message was made or sent. */
    public long time() {
        return time;
    }

    public TIMMessageStatus status() {
        return status;
    }

    public String getSender() {
        return sender;
    }

    public boolean isSelf() {
        return sender.equals(TIMManager.getInstance().getLoginUser());
    }

    public TIMConversation getConversation() {
        return conversation;
    }
}
