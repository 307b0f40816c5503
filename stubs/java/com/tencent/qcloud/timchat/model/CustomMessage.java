// Stand-in for the Tencent TIMChat demo modules (not the real library): an app-defined message; a typing notice
// carries the word TYPING, anything else is of no type the chat knows.
package com.tencent.qcloud.timchat.model;

import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMMessage;

import java.nio.charset.StandardCharsets;

public class CustomMessage extends Message {
    public enum Type {
        TYPING, INVALID
    }

    private final Type type;

    public CustomMessage(Type type) {
        this.type = type;
        message = new TIMMessage();
        TIMCustomElem elem = new TIMCustomElem();
        elem.setData(type.name().getBytes(StandardCharsets.UTF_8));
        message.addElement(elem);
    }

    public CustomMessage(TIMMessage message) {
        this.message = message;
        Type found = Type.INVALID;
        for (int i = 0; i < message.getElementCount(); i++) {
            TIMElem elem = message.getElement(i);
            if (elem instanceof TIMCustomElem
                    && Type.TYPING.name().equals(new String(((TIMCustomElem) elem).getData(), StandardCharsets.UTF_8))) {
                found = Type.TYPING;
            }
        }
        type = found;
    }

    public Type getType() {
        return type;
    }

    @Override
    public String getSummary() {
        return "";
    }
}
