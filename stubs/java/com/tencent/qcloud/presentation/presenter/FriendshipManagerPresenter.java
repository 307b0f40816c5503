// Stand-in for the Tencent TIMChat demo modules (not the real library).
package com.tencent.qcloud.presentation.presenter;

import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMFriendshipManager;

public class FriendshipManagerPresenter {
    public static void setMyNick(String nickname, TIMCallBack callback) {
        TIMFriendshipManager.getInstance().modifyProfile(new TIMFriendshipManager.ModifyUserProfileParam().setNickname(nickname), callback);
    }

    public static void setFaceUrl(String faceUrl, TIMCallBack callback) {
        TIMFriendshipManager.getInstance().modifyProfile(new TIMFriendshipManager.ModifyUserProfileParam().setFaceUrl(faceUrl), callback);
    }
}
