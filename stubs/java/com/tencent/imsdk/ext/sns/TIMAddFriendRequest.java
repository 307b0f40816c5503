// Stand-in for the old Tencent IM SDK 3.x/4.0 (not the real library).
package com.tencent.imsdk.ext.sns;

public class TIMAddFriendRequest {
    final String identifier;
    String remark = "";

    public TIMAddFriendRequest(String identifier) {
        this.identifier = identifier;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
