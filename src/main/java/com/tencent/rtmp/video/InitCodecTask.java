/*
 * Creates, configures and starts the MediaCodec decoder on the handler thread, using the decoder's
 * mime type, width, height and current output Surface. It does nothing but log when a codec
 * already exists or the surface is missing or invalid. On any exception it releases the codec
 * and clears the reference, so the next decodeFrame call posts a new attempt. The first failure
 * with a known stream URL also sends a 2106 push event with a description string.
 */
package com.tencent.rtmp.video;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.os.Bundle;

import com.tencent.rtmp.TXLog;
import com.tencent.rtmp.TXRtmpApi;

final class InitCodecTask
	implements Runnable
{
	final HwVideoDecoder decoder;

	InitCodecTask(HwVideoDecoder decoder)
	{
		this.decoder = decoder;
	}

	public final void run()
	{
		try
		{
			if(decoder.codec == null && decoder.surface != null && decoder.surface.isValid())
			{
				MediaFormat format = MediaFormat.createVideoFormat(decoder.mimeType, decoder.width, decoder.height);
				decoder.codec = MediaCodec.createDecoderByType(decoder.mimeType);
				// Rendering goes straight to the Surface, so decoded frames are never copied back
				// into memory here.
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
		catch(Exception exception)
		{
			TXLog.e("TXHWVideoDecoder", (new StringBuilder("init decoder exception: ")).append(exception.toString()).toString());
			if(decoder.codec != null)
			{
				try
				{
					decoder.codec.release();
				}
				catch(Exception releaseException)
				{
				}
			}
			decoder.codec = null;
			exception.printStackTrace();
			// Needs a stream URL because the event is keyed by it; without one no event is sent
			// and fallbackStarted stays as it was.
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
