// Stand-in for the old Tencent RTMP SDK (not the real library): ends the decoder's thread after the codec
// has been stopped.
package com.tencent.rtmp.video;

import android.os.Looper;

final class StopTask implements Runnable {
    final HwVideoDecoder decoder;

    StopTask(HwVideoDecoder decoder) {
        this.decoder = decoder;
    }

    @Override
    public void run() {
        Looper looper = Looper.myLooper();
        if (looper != null) looper.quitSafely();
    }
}
