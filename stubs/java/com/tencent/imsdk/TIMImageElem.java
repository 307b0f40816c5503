// Stand-in for the old Tencent IM SDK 3.x/4.0 (not the real library): an image by file path.
package com.tencent.imsdk;

public class TIMImageElem extends TIMElem {
    private String path = "";

    public void setPath(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    @Override
    public TIMElemType getType() {
        return TIMElemType.Image;
    }
}
