// Stand-in for the old Tencent IM SDK 3.x/4.0 (not the real library): one part of a message.
package com.tencent.imsdk;

public abstract class TIMElem {
    public abstract TIMElemType getType();
}
