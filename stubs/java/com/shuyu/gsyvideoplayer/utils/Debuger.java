// Stand-in for GSYVideoPlayer: debug logging (not the real library).
package com.shuyu.gsyvideoplayer.utils;

import android.util.Log;

public class Debuger {

    public static void printfLog(String message) {
        Log.d("GSYVideoPlayer", message);
    }
}
