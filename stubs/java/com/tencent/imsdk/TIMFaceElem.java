// Stand-in for the old Tencent IM SDK 3.x/4.0 (not the real library): an emoticon by index.
package com.tencent.imsdk;

public class TIMFaceElem extends TIMElem {
    private int index;

    public void setIndex(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }

    @Override
    public TIMElemType getType() {
        return TIMElemType.Face;
    }
}
