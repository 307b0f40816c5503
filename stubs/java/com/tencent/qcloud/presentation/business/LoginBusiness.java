// Stand-in for the Tencent TIMChat demo modules (not the real library).
package com.tencent.qcloud.presentation.business;

import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMManager;

public class LoginBusiness {
    public static void loginIm(String identify, String userSig, TIMCallBack callback) {
        TIMManager.getInstance().login(identify, userSig, callback);
    }
}
