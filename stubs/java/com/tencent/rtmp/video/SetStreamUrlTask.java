// Stand-in for the old Tencent RTMP SDK (not the real library): runs on the decoder's thread.
package com.tencent.rtmp.video;

final class SetStreamUrlTask implements Runnable {
    final HwVideoDecoder decoder;
    final String streamUrl;

    SetStreamUrlTask(HwVideoDecoder decoder, String streamUrl) {
        this.decoder = decoder;
        this.streamUrl = streamUrl;
    }

    @Override
    public void run() {
        decoder.streamUrl = streamUrl;
    }
}
