/*
 * Switches decoding output to a Surface built from the given SurfaceTexture. The codec must be
 * rebuilt because the output Surface is fixed when the codec is configured. The task first tears
 * down any existing codec exactly as StopCodecTask does, reporting held frames as consumed and
 * emptying the queue. It then wraps the texture in a new Surface and runs the same setup steps as
 * InitCodecTask. Frames decoded after the swap render into the texture.
 */
package com.tencent.rtmp.video;

import android.graphics.SurfaceTexture;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.os.Bundle;
import android.view.Surface;

import com.tencent.rtmp.TXLog;
import com.tencent.rtmp.TXRtmpApi;

final class SetSurfaceTextureTask
    implements Runnable
{
	final HwVideoDecoder decoder;
	final SurfaceTexture texture;
    
	SetSurfaceTextureTask(HwVideoDecoder decoder, SurfaceTexture texture)
    {
        this.decoder = decoder;
        this.texture = texture;
    }

    public final void run()
    {
        if(decoder.codec != null)
        {
            try
            {
                // Stop and release are each guarded so one failure does not skip the other; the
                // codec reference is cleared either way, which the setup check below depends on.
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
            // Queued frames were meant for the old codec and are dropped here rather than fed to
            // the new one; the consumed count keeps the stream's frame counter in balance.
            TXRtmpApi.notifyVideoFrameConsumed(decoder.streamUrl, decoder.pendingFrames + decoder.inputQueue.size());
	        decoder.pendingFrames = 0;
	        decoder.inputQueue.clear();
        }
        TXRtmpApi.notifyVideoFrameConsumed(decoder.streamUrl, decoder.pendingFrames + decoder.inputQueue.size());
        decoder.pendingFrames = 0;
        decoder.inputQueue.clear();
        // A new Surface is created on every call; the Surface set before is replaced, not
        // released, by this task.
        decoder.surface = new Surface(texture);
        try
        {
            // After the teardown above, codec is always null here, so setup depends only on the
            // new surface being valid.
            if(decoder.codec == null && decoder.surface != null && decoder.surface.isValid())
            {
                // Uses the last known width and height, which DecodeFrameTask updates when the
                // codec reports a new output format, so the new codec starts at the current stream
                // size.
                MediaFormat format = MediaFormat.createVideoFormat(decoder.mimeType, decoder.width, decoder.height);
                decoder.codec = MediaCodec.createDecoderByType(decoder.mimeType);
                decoder.codec.configure(format, decoder.surface, null, 0);
                TXLog.w("TXHWVideoDecoder", "config decoder sucess");
                decoder.codec.setVideoScalingMode(MediaCodec.VIDEO_SCALING_MODE_SCALE_TO_FIT);
                TXLog.w("TXHWVideoDecoder", "set decoder scalingmod sucess");
                decoder.codec.start();
                TXLog.w("TXHWVideoDecoder", "start decoder sucess");
		        // Marks a successful start; after that, a later failure in any setup task sends no
		        // 2106 event.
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
			// Reports the start failure only once per decoder and only when a stream URL is known,
			// because the event is keyed by it.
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
