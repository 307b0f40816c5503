// Stand-in for the old Tencent IM SDK 3.x/4.0 (not the real library).
package com.tencent.imsdk.ext.message;

import com.tencent.imsdk.TIMConversation;

public class TIMConversationExt {
    private final TIMConversation conversation;

    public TIMConversationExt(TIMConversation conversation) {
        this.conversation = conversation;
    }

    public long getUnreadMessageNum() {
        return conversation.getUnreadMessageNum();
    }
}
