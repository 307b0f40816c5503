/*
 * Starts screen capture encoding by wiring a hardware decoder into the capture's encoder, passing
 * the config's size and encode option along.
 */
package com.tencent.rtmp.video;

import java.lang.ref.WeakReference;

final class ScreenCaptureStartTask
	implements Runnable
{
	final VideoSettings.VideoConfig config;
	final TXScreenCapture capture;

	ScreenCaptureStartTask(TXScreenCapture txscreencapture, VideoSettings.VideoConfig config)
	{
		capture = txscreencapture;
		this.config = config;
	}

	public final void run()
	{
        // The renderer's shared context is handed over first, before the decoder is created and
        // set as the encoder's input.
        capture.encoder.setSharedContext(capture.renderer.getSharedContext());
        HardwareVideoDecoder.DecoderRequest decoderrequest = new HardwareVideoDecoder.DecoderRequest();
        decoderrequest.config = config;
        // The request holds the encoder only weakly, so the decoder does not keep it alive.
        decoderrequest.listenerRef = new WeakReference<>(capture.encoder);
        VideoEncoder videoencoder = capture.encoder;
        ScreenCaptureCallback callback = new ScreenCaptureCallback(this);
        VideoDecoderFactory.getInstance();
        // Kind 1 is the hardware decoder; if its init fails the factory returns null, and that
        // null is what setInput receives.
        videoencoder.setInput(callback, VideoDecoderFactory.createDecoder(1, decoderrequest));
        if(capture.encoder != null)
        {
            VideoEncoder videoencoder1 = capture.encoder;
            int i = config.width;
            int j = config.height;
            videoencoder1.setVideoSize(i, j);
            capture.encoder.setEncodeOption(config.encodeOption);
        }
	}
}
