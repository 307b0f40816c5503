/*
 * Marks a ScreenCaptureSource slot ready on its first frame, tells the encoder capture is active,
 * and raises a 1007 push event announcing that the first frame was captured.
 */
package com.tencent.rtmp.video;

import android.graphics.SurfaceTexture;
import android.os.Bundle;

import com.tencent.rtmp.TXRtmpApi;

final class ScreenFrameListener implements SurfaceTexture.OnFrameAvailableListener {
    /**
     * The Owner.
     */
    final ScreenCaptureSource owner;

    ScreenFrameListener(ScreenCaptureSource owner) {
        this.owner = owner;
    }

    @Override
    public final void onFrameAvailable(SurfaceTexture surfaceTexture) {
        if (surfaceTexture == this.owner.surfaceTextures[0]) {
            this.owner.frame0Ready = true;
        }
        if (surfaceTexture == this.owner.surfaceTextures[1]) {
            this.owner.frame1Ready = true;
        }
        if (!(this.owner.params == null || this.owner.params.listenerRef == null)) {
            VideoEncoder videoEncoder = this.owner.params.listenerRef.get();
            if (videoEncoder != null) {
                videoEncoder.setCaptureActive(true);
            }
        }
        // Unregistering makes this run once per SurfaceTexture; a rebuilt slot gets a new listener
        // from setupPipeline.
        surfaceTexture.setOnFrameAvailableListener(null);
        Bundle bundle = new Bundle();
        bundle.putString("EVT_DESCRIPTION", "首帧画面采集完成");
        TXRtmpApi.onPushEvent("TXRTMPSDK_PUSHEVENT_SOURCE_OPENCAMERA", true, 1007, bundle);
    }
}
