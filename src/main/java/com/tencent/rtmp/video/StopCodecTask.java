/*
 * Tears down the decoder's MediaCodec on the handler thread and reports every frame still held,
 * both queued and in-flight, as consumed so the stream's frame count stays balanced. Stop and
 * release each catch their own exceptions, and the codec reference is always cleared, so a failed
 * stop still releases and later tasks see no codec.
 */
package com.tencent.rtmp.video;

import com.tencent.rtmp.TXLog;
import com.tencent.rtmp.TXRtmpApi;

final class StopCodecTask
	implements Runnable
{
	final HwVideoDecoder decoder;

	StopCodecTask(HwVideoDecoder decoder)
	{
		this.decoder = decoder;
	}

	public final void run()
	{
		if(decoder.codec != null)
		{
			try
			{
				decoder.codec.stop();
				TXLog.w("TXHWVideoDecoder", "stop decoder sucess");
			}
			catch(Exception exception)
			{
				TXLog.e("TXHWVideoDecoder", (new StringBuilder("stop decoder Exception: ")).append(exception.toString()).toString());
				exception.printStackTrace();
			}
			finally
			{
				try
				{
					// Release runs in a finally block, so it happens even when stop throws; a
					// codec that was never started can still be released.
					decoder.codec.release();
					TXLog.w("TXHWVideoDecoder", "release decoder sucess");
				}
				catch(Exception releaseException)
				{
					TXLog.e("TXHWVideoDecoder", (new StringBuilder("release decoder exception: ")).append(releaseException.toString()).toString());
					releaseException.printStackTrace();
				}
				finally { 
					decoder.codec = null;
				}
			}
			// Reports pendingFrames plus the input queue size in one call; for example 3 in flight
			// and 5 queued report 8, then both counters are zeroed.
			TXRtmpApi.notifyVideoFrameConsumed(decoder.streamUrl, decoder.pendingFrames + decoder.inputQueue.size());
			decoder.pendingFrames = 0;
			decoder.inputQueue.clear();
		}
		TXRtmpApi.notifyVideoFrameConsumed(decoder.streamUrl, decoder.pendingFrames + decoder.inputQueue.size());
		decoder.pendingFrames = 0;
		decoder.inputQueue.clear();
		return;
	}
}
