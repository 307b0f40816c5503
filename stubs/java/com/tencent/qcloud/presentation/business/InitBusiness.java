// Stand-in for the Tencent TIMChat demo modules (not the real library).
package com.tencent.qcloud.presentation.business;

import android.content.Context;

import com.tencent.imsdk.TIMManager;

public class InitBusiness {
    public static void start(Context context, int logLevel) {
        TIMManager.getInstance().init(context);
    }
}
