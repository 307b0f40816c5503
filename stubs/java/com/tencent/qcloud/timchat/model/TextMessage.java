// Stand-in for the Tencent TIMChat demo modules (not the real library): a text message.
package com.tencent.qcloud.timchat.model;

import android.content.Context;

import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMTextElem;

import java.util.ArrayList;
import java.util.List;

public class TextMessage extends Message {
    public TextMessage(TIMMessage message) {
        this.message = message;
    }

    public TextMessage(CharSequence text) {
        message = new TIMMessage();
        TIMTextElem elem = new TIMTextElem();
        elem.setText(text.toString());
        message.addElement(elem);
    }

    /** The text parts of elems, joined. */
    public static String getString(List<TIMElem> elems, Context context) {
        // Face parts are skipped and the context is never used, so a draft or a summary keeps only
        // the plain text. The TIMChat demo's own version also turns face parts into pictures,
        // which is what its context is for.
        StringBuilder text = new StringBuilder();
        for (TIMElem elem : elems) {
            if (elem instanceof TIMTextElem) text.append(((TIMTextElem) elem).getText());
        }
        return text.toString();
    }

    public boolean isGroup() {
        return message.getConversation() != null && message.getConversation().getType() == TIMConversationType.Group;
    }

    @Override
    public String getSummary() {
        List<TIMElem> elems = new ArrayList<>();
        for (int i = 0; i < message.getElementCount(); i++) elems.add(message.getElement(i));
        return getString(elems, null);
    }
}
