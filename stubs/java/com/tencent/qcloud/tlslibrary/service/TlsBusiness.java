// Stand-in for the Tencent TIMChat demo modules (not the real library): sign-in here is the IM login itself, so
// setting up only hands the context to the IM manager.
package com.tencent.qcloud.tlslibrary.service;

import android.content.Context;

import com.tencent.imsdk.TIMManager;

public class TlsBusiness {
    public static void init(Context context) {
        TIMManager.getInstance().init(context);
    }
}
