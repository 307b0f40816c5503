/*
 * Completes a start begun by VideoEncoderManager. It connects the pusher to the pipeline output,
 * gives the pusher a source built by VideoDecoderFactory from the layout, applies size and
 * bitrate, reports capture on, and wakes the waiting start call.
 */
package com.tencent.rtmp.video;

import com.tencent.rtmp.TXRtmpApi;
import com.tencent.rtmp.video.LayoutHelper.LayoutInfo;

import java.lang.ref.WeakReference;

final class EncoderStartTask implements Runnable {
    /**
     * The Manager.
     */
    final VideoEncoderManager manager;
    /**
     * The Params.
     */
    final LayoutInfo params;

    EncoderStartTask(VideoEncoderManager videoStreamManager, LayoutInfo encoderParams) {
        this.manager = videoStreamManager;
        this.params = encoderParams;
    }

    @Override
    public final void run() {
        this.manager.pusher.setInput(this.manager.encoder.getOutput());
        RawBuffEncoderInput.EncoderConfig encoderConfig = new RawBuffEncoderInput.EncoderConfig();
        encoderConfig.videoParams = this.params;
        // The weak reference lets the source reach the pusher without keeping it reachable after
        // stop.
        encoderConfig.encoderRef = new WeakReference<>(this.manager.pusher);
        this.manager.pusher.setSource(null, VideoDecoderFactory.getInstance().createDecoder(2, encoderConfig));
        this.manager.pusher.setVideoSize(this.params.videoWidth, this.params.videoHeight);
        this.manager.pusher.setBitrate(this.params.bitrate);
        TXRtmpApi.setVideoCaptureState(true);
        // Notifying last means start returns only after the pusher is fully configured.
        synchronized (this.manager.startSignal) {
            this.manager.started = true;
            this.manager.startSignal.notify();
        }
    }
}
