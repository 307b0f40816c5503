// Stand-in for the Tencent TIMChat demo modules (not the real library): the chat user of this device.
package com.tencent.qcloud.timchat.model;

public class UserInfo {
    private static final UserInfo INSTANCE = new UserInfo();
    public String isold;
    public String renew;
    private String id;
    private String userSig;

    public static UserInfo getInstance() {
        return INSTANCE;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setUserSig(String userSig) {
        this.userSig = userSig;
    }
}
