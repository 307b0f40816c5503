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

	ScreenCaptureStartTask(TXScreenCapture capture, VideoSettings.VideoConfig config)
	{
		this.capture = capture;
		this.config = config;
	}

	public final void run()
	{
        // The renderer's shared context is handed over first, before the decoder is created and
        // set as the encoder's input.
        capture.encoder.setSharedContext(capture.renderer.getSharedContext());
        HardwareVideoDecoder.DecoderRequest request = new HardwareVideoDecoder.DecoderRequest();
        request.config = config;
        // The request holds the encoder only weakly, so the decoder does not keep it alive.
        request.listenerRef = new WeakReference<>(capture.encoder);
        VideoEncoder encoder = capture.encoder;
        ScreenCaptureCallback callback = new ScreenCaptureCallback(this);
        VideoDecoderFactory.getInstance();
        // Kind 1 is the hardware decoder; if its init fails the factory returns null, and that
        // null is what setInput receives.
        encoder.setInput(callback, VideoDecoderFactory.createDecoder(1, request));
        if(capture.encoder != null)
        {
            capture.encoder.setVideoSize(config.width, config.height);
            capture.encoder.setEncodeOption(config.encodeOption);
        }
	}
}
