// Stand-in for the old Tencent IM SDK 3.x/4.0 (not the real library): one chat, with the messages sent to it,
// its draft and its unread count.
package com.tencent.imsdk;

import com.tencent.imsdk.ext.message.TIMMessageDraft;

import java.util.ArrayList;
import java.util.List;

public class TIMConversation {
    private final TIMConversationType type;
    private final String peer;
    private final List<TIMMessage> messages = new ArrayList<>();
    private TIMMessageDraft draft;
    private long unread;

    TIMConversation(TIMConversationType type, String peer) {
        this.type = type;
        this.peer = peer;
    }

    public TIMConversationType getType() {
        return type;
    }

    public String getPeer() {
        return peer;
    }

    public void sendMessage(TIMMessage msg, TIMValueCallBack<TIMMessage> callback) {
        if (!stamp(msg, callback)) return;
        synchronized (messages) {
            messages.add(msg);
        }
        callback.onSuccess(msg);
    }

    /** Sends a message that is shown to whoever is online and not kept (a typing notice). */
    public void sendOnlineMessage(TIMMessage msg, TIMValueCallBack<TIMMessage> callback) {
        if (stamp(msg, callback)) callback.onSuccess(msg);
    }

    private boolean stamp(TIMMessage msg, TIMValueCallBack<TIMMessage> callback) {
        String user = TIMManager.getInstance().getLoginUser();
        if (user.isEmpty()) {
            msg.status = TIMMessageStatus.SendFail;
            callback.onError(6014, "not logged in");
            return false;
        }
        msg.conversation = this;
        msg.sender = user;
        msg.time = System.currentTimeMillis() / 1000;
        msg.status = TIMMessageStatus.SendSucc;
        return true;
    }

    /** Up to count messages older than last (or the newest ones when last is null), newest first. */
    public void getMessage(int count, TIMMessage last, TIMValueCallBack<List<TIMMessage>> callback) {
        List<TIMMessage> page = new ArrayList<>();
        synchronized (messages) {
            int end = last == null ? messages.size() : messages.indexOf(last);
            for (int i = end - 1; i >= 0 && page.size() < count; i--) page.add(messages.get(i));
        }
        callback.onSuccess(page);
    }

    public TIMMessage getLastMessage() {
        synchronized (messages) {
            return messages.isEmpty() ? null : messages.get(messages.size() - 1);
        }
    }

    public long getUnreadMessageNum() {
        return unread;
    }

    public void setReadMessage() {
        unread = 0;
    }

    public void setDraft(TIMMessageDraft draft) {
        this.draft = draft;
    }

    public TIMMessageDraft getDraft() {
        return draft;
    }
}
