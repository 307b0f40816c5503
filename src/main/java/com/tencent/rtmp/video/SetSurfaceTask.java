/*
 * Replaces the decoder's output Surface with the given one and rebuilds the MediaCodec around it,
 * since a configured codec keeps its Surface. The steps match SetSurfaceTextureTask except that
 * the Surface is used as given. It tears down the old codec, reports and drops all held frames,
 * then configures and starts a new codec. A null or invalid Surface leaves the decoder with no
 * codec, and decodeFrame then reports incoming frames as consumed without decoding them.
 */
package com.tencent.rtmp.video;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.os.Bundle;
import android.view.Surface;

import com.tencent.rtmp.TXLog;
import com.tencent.rtmp.TXRtmpApi;

final class SetSurfaceTask 
	implements Runnable
{
	final HwVideoDecoder decoder;
	final Surface surface;

	SetSurfaceTask(HwVideoDecoder decoder, Surface surface)
	{
		this.decoder = decoder;
		this.surface = surface;
	}

	public final void run()
	{
		if(decoder.codec != null)
		{
			try
			{
				// Stop failures are logged and ignored; the finally block still releases the codec
				// and clears the reference, so a later stop never touches a released codec.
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
			// Frames in flight and frames still queued are all counted as consumed, then both
			// counters reset, because the new codec starts with an empty queue.
			TXRtmpApi.notifyVideoFrameConsumed(decoder.streamUrl, decoder.pendingFrames + decoder.inputQueue.size());
			decoder.pendingFrames = 0;
			decoder.inputQueue.clear();
		}
		TXRtmpApi.notifyVideoFrameConsumed(decoder.streamUrl, decoder.pendingFrames + decoder.inputQueue.size());
		decoder.pendingFrames = 0;
		decoder.inputQueue.clear();
		// The new Surface is stored even when invalid, so a later InitCodecTask posted by
		// decodeFrame will try it again.
		decoder.surface = surface;
		try
		{
			if(decoder.codec == null && decoder.surface != null && decoder.surface.isValid())
			{
				// Width and height come from the decoder's fields, which the last output format
				// change may have updated.
				MediaFormat format = MediaFormat.createVideoFormat(decoder.mimeType, decoder.width, decoder.height);
				decoder.codec = MediaCodec.createDecoderByType(decoder.mimeType);
				decoder.codec.configure(format, decoder.surface, null, 0);
				TXLog.w("TXHWVideoDecoder", "config decoder sucess");
				decoder.codec.setVideoScalingMode(MediaCodec.VIDEO_SCALING_MODE_SCALE_TO_FIT);
				TXLog.w("TXHWVideoDecoder", "set decoder scalingmod sucess");
				decoder.codec.start();
				TXLog.w("TXHWVideoDecoder", "start decoder sucess");
		        decoder.fallbackStarted = true;
			} else
			{
				TXLog.e("TXHWVideoDecoder", "init decoder error, can not init ");
			}
		}
		catch(Exception e)
		{
			TXLog.e("TXHWVideoDecoder", (new StringBuilder("init decoder exception: ")).append(e.toString()).toString());
			if(decoder.codec != null)
			{
				try
				{
					decoder.codec.release();
				}
				catch(Exception releaseException)
				{
					releaseException.printStackTrace();
				}
			}
			decoder.codec = null;
			e.printStackTrace();
			// A failure after an earlier successful start sends no event, because a successful
			// start also sets fallbackStarted.
			if(!decoder.fallbackStarted && decoder.streamUrl != null)
	        {
	            decoder.fallbackStarted = true;
	            Bundle bundle = new Bundle();
	            bundle.putString("EVT_DESCRIPTION", "step3\uFF1A\u786C\u89E3\u542F\u52A8\u5931\u8D25\uFF0C\u91C7\u7528\u8F6F\u89E3");
	            TXRtmpApi.onPushEvent(decoder.streamUrl, false, 2106, bundle);
	        }
		}
	}
}
