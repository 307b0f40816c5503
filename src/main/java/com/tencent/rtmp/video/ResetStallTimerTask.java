/*
 * Clears the stall report time so stall reporting waits for the next decoded frame to set a new
 * baseline.
 */
package com.tencent.rtmp.video;

final class ResetStallTimerTask
    implements Runnable
{
	final HwVideoDecoder decoder;

	ResetStallTimerTask(HwVideoDecoder decoder)
    {
		this.decoder = decoder;
    }

    public final void run()
    {
        decoder.stallReportTime = 0L;
    }
}
