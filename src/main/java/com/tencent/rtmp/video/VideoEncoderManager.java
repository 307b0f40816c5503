/*
 * Owns one encoding session. start builds a TXVideoPipeline and a VideoEncoder, posts
 * EncoderStartTask to the encoder and blocks until that task signals startSignal; stop releases
 * both. Every method except isEncoding's final read holds lock, so the setters see either a whole
 * session or none. isEncoding reaches the layout only through a weak reference.
 */
package com.tencent.rtmp.video;

import com.tencent.rtmp.TXLog;
import com.tencent.rtmp.TXRtmpApi;
import com.tencent.rtmp.video.LayoutHelper.LayoutInfo;

import java.lang.ref.WeakReference;

public class VideoEncoderManager {
    private static final String TAG = "bd";
    TXVideoPipeline encoder = null;
    /**
     * The Pusher.
     */
    VideoEncoder pusher = null;
    /**
     * The Encoder params ref.
     */
    private WeakReference<LayoutInfo> encoderParamsRef;
    private Object lock = new Object();
    /**
     * The Start signal.
     */
    Object startSignal = new Object();
    /**
     * Set by the start task, under startSignal, before it notifies.
     */
    boolean started;

    /**
     * Releases the pusher before the pipeline whose output it reads; both fields end null, so a
     * second call does nothing.
     */
    private void releaseResources() {
        if (this.pusher != null) {
            this.pusher.release();
        }
        this.pusher = null;
        if (this.encoder != null) {
            this.encoder.release();
        }
        this.encoder = null;
    }

    /**
     * Gets output.
     *
     * @return the output
     */
    public final FilterGroup getOutput() {
        synchronized (this.lock) {
            if (this.pusher != null) {
                return this.pusher.getFilterGroup();
            }
            return null;
        }
    }

    /**
     * Stop.
     */
    public final void stop() {
        synchronized (this.lock) {
            releaseResources();
        }
    }

    /**
     * Is encoding boolean.
     *
     * @return the boolean
     */
    public final boolean isEncoding() {
        // Returns false if no session was started or the layout object has already been collected.
        LayoutInfo layoutInfo = null;
        synchronized (this.lock) {
            if (this.encoderParamsRef != null) {
                layoutInfo = this.encoderParamsRef.get();
            }
        }
        if (layoutInfo == null) {
            return false;
        }
        return layoutInfo.encoding;
    }

    /**
     * Start.
     *
     * @param encoderParams the encoder params
     */
    public final void start(LayoutInfo encoderParams) {
        synchronized (this.lock) {
            // Any previous session is released first, so calling start again restarts encoding.
            releaseResources();
            this.encoderParamsRef = new WeakReference<>(encoderParams);
            this.encoder = new TXVideoPipeline();
            this.encoder.init(encoderParams);
            TXRtmpApi.setVideoEncoderParam(encoderParams.videoWidth, encoderParams.videoHeight, 0);
            this.pusher = new VideoEncoder();
            this.pusher.setListener(new EncoderEventListener(this));
            this.pusher.start();
            // The task reads this.pusher and this.encoder, so both must be assigned before
            // posting. The task ends by setting started and notifying startSignal; the wait
            // checks started, so a notify sent before it is not lost. An interrupt is only
            // logged, and start returns anyway.
            this.started = false;
            this.pusher.post(new EncoderStartTask(this, encoderParams));
            synchronized (this.startSignal) {
                try {
                    while (!this.started) {
                        this.startSignal.wait();
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    TXLog.e(TAG, "start failed !!! " + e.toString());
                }
            }
        }
    }

    /**
     * Sets bitrate.
     *
     * @param bitrate the bitrate
     */
    public final void setBitrate(int bitrate) {
        synchronized (this.lock) {
            if (this.pusher != null) {
                this.pusher.setBitrate(bitrate);
            }
        }
    }

    /**
     * Sets rotation.
     *
     * @param rotation the rotation
     */
    public final void setRotation(int rotation) {
        synchronized (this.lock) {
            if (this.encoder == null)
                return;
            this.encoder.setRotation(rotation);
        }
    }

    /**
     * Update encode size.
     *
     * @param encodeWidth   the encode width
     * @param encodeHeight  the encode height
     */
    public final void updateEncodeSize(int encodeWidth, int encodeHeight) {
        synchronized (this.lock) {
            if (this.encoder == null)
                return;

            // Only the encode size is filled in; all other fields keep LayoutInfo defaults when
            // passed to updateConfig.
            LayoutInfo params = new LayoutInfo();
            params.encodeWidth = encodeWidth;
            params.encodeHeight = encodeHeight;
            this.encoder.updateConfig(params);
        }
    }
}
