// Stand-in for the Tencent TIMChat demo modules (not the real library).
package com.tencent.qcloud.tlslibrary.helper;

import android.content.Context;
import android.widget.Toast;

public class Util {
    public static void showToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}
