/*
 * Makes the next decoded frame count as the first one again: it resends first-frame events and the
 * pending resolution, and the next input must be a key frame.
 */
package com.tencent.rtmp.video;

final class ResetDecodeStateTask
    implements Runnable
{
	final HwVideoDecoder decoder;

	ResetDecodeStateTask(HwVideoDecoder decoder)
    {
		this.decoder = decoder;
    }

    public final void run()
    {
        decoder.lastFrameTime = 0L;
        decoder.resolutionPending = true;
        decoder.keyFrameReceived = false;
    }
}
