/*
 * Turns screen capture into textures for the encoder through two capture slots. Index 0 is
 * portrait and index 1 is landscape, and each holds an OES texture wrapped in a SurfaceTexture and
 * Surface that ScreenCaptureManager fills. configure picks the starting slot from the output
 * shape, and setupPipeline starts capture and builds a three-filter chain: external-texture copy,
 * watermark overlay and final output draw. Each drawChain call may switch slots when the reported
 * rotation changes, latches the newest frame, runs the chain through two offscreen targets and
 * returns the overlay texture. ScreenFrameListener sets the per-slot ready flags, and teardown
 * resets them along with all GL and capture resources.
 */
package com.tencent.rtmp.video;

import android.annotation.TargetApi;
import android.graphics.SurfaceTexture;
import android.opengl.GLES20;
import android.os.Bundle;
import android.view.Surface;

import com.tencent.rtmp.TXLog;
import com.tencent.rtmp.TXRtmpApi;
import com.tencent.rtmp.video.LayoutHelper.LayoutInfo;

import java.lang.ref.WeakReference;

public class ScreenCaptureSource extends FilterGroup {
    /**
     * The Surface textures.
     */
    SurfaceTexture[] surfaceTextures;
    private static final String TAG = "ba";
    ScreenCaptureConfig params;
    /**
     * Indexed by slot, 0 for the portrait capture and 1 for the landscape one; teardown sets both
     * entries back to 0.
     */
    private int[] oesTextures = new int[2];
    private Surface[] surfaces = new Surface[2];
    /**
     * True when the configured output is taller than wide; it decides the slot configure starts
     * with and whether width and height are swapped when sizing filters and draws.
     */
    private boolean flipped = false;
    /**
     * Set by ScreenFrameListener when the matching slot's SurfaceTexture delivers its first frame;
     * until then drawChain returns 0 for that slot.
     */
    boolean frame0Ready = false;
    boolean frame1Ready = false;
    /**
     * Orientation of the slot last built, so applyOrientation rebuilds only on a real change.
     */
    private boolean isPortrait = false;
    /**
     * Second offscreen target, separate from the group's own framebuffer, that receives the
     * watermark stage; width and height record its size, with 0 meaning none is allocated.
     */
    private int[] framebuffers = null;
    private int[] renderTextures = null;
    private int width = 0;
    private int height = 0;

    public ScreenCaptureSource() {
        surfaceTextures = new SurfaceTexture[2];
    }

    /**
     * Rebuilds the whole pipeline for the other slot when the wanted orientation differs, with
     * capture suspended around the teardown and rebuild. If the rebuild fails, video capture is
     * reported off and a -1312 push event about the failed orientation switch is raised, but
     * capture is still resumed afterwards.
     */
    private void applyOrientation(boolean z) {
        if (this.isPortrait != z) {
            ScreenCaptureManager.getInstance().setSuspended(true, this);
            destroy2();
            if (!setupPipeline(z)) {
                TXRtmpApi.setVideoCaptureState(false);
                Bundle bundle = new Bundle();
                bundle.putString("EVT_DESCRIPTION", "录屏动态切横竖屏失败。");
                TXRtmpApi.onPushEvent("TXRTMPSDK_PUSHEVENT_SOURCE_OPENCAMERA", true, -1312, bundle);
            }
            ScreenCaptureManager.getInstance().setSuspended(false, this);
        }
    }

    /**
     * Reallocates only when the size changes: going from 720x1280 to 1280x720 deletes the old
     * framebuffer and texture and attaches a new empty 1280x720 texture to a new framebuffer. Both
     * bindings are reset to 0 afterwards, so later drawing does not land here by accident.
     */
    private void ensureRenderTarget(int i, int i2) {
        if (i != this.width || i2 != this.height) {
            this.width = i;
            this.height = i2;
            releaseFramebuffer();
            this.framebuffers = new int[1];
            this.renderTextures = new int[1];
            GLES20.glGenFramebuffers(1, this.framebuffers, 0);
            GLES20.glGenTextures(1, this.renderTextures, 0);
            GLES20.glBindTexture(3553, this.renderTextures[0]);
            GLES20.glTexImage2D(3553, 0, 6408, i, i2, 0, 6408, 5121, null);
            GLES20.glTexParameterf(3553, 10240, 9729.0f);
            GLES20.glTexParameterf(3553, 10241, 9729.0f);
            GLES20.glTexParameterf(3553, 10242, 33071.0f);
            GLES20.glTexParameterf(3553, 10243, 33071.0f);
            GLES20.glBindFramebuffer(36160, this.framebuffers[0]);
            GLES20.glFramebufferTexture2D(36160, 36064, 3553, this.renderTextures[0], 0);
            GLES20.glBindTexture(3553, 0);
            GLES20.glBindFramebuffer(36160, 0);
        }
    }

    @Override
    @TargetApi(15)
    public final boolean addFilter(FilterConfig filterConfig) {
        // Only a ScreenCaptureConfig carries the layout and the encoder reference this source
        // needs.
        if (filterConfig == null || !(filterConfig instanceof ScreenCaptureConfig)) {
            return false;
        }
        this.params = (ScreenCaptureConfig) filterConfig;
        // Portrait-shaped output starts on slot 0, and landscape-shaped output starts on slot 1.
        this.flipped = this.params.params.videoWidth < this.params.params.videoHeight;
        return setupPipeline(this.flipped);
    }

    /**
     * Releases what setupPipeline and ensureRenderTarget created for both slots. Clearing the
     * ready flags makes drawChain wait for a fresh first frame after a rebuild, and the encoder is
     * told capture is inactive.
     */
    @Override
    public final void destroy2() {
        super.destroy2();
        releaseFramebuffer();
        this.frame0Ready = false;
        this.frame1Ready = false;

        ScreenCaptureManager.getInstance().releaseSurface(this.surfaces[0]);
        ScreenCaptureManager.getInstance().releaseSurface(this.surfaces[1]);
        if (this.surfaceTextures[0] != null) {
            this.surfaceTextures[0].release();
        }
        if (this.surfaceTextures[1] != null) {
            this.surfaceTextures[1].release();
        }
        this.surfaceTextures[0] = null;
        this.surfaceTextures[1] = null;
        // Both entries are deleted, and the entry of the unused slot is 0, which GL ignores.
        GLES20.glDeleteTextures(2, this.oesTextures, 0);
        this.oesTextures[0] = 0;
        this.oesTextures[1] = 0;

        if (!(this.params == null || this.params.listenerRef == null)) {
            VideoEncoder videoEncoder = this.params.listenerRef.get();
            if (videoEncoder != null) {
                videoEncoder.setCaptureActive(false);
            }
        }
    }

    private void releaseFramebuffer() {
        if (this.framebuffers != null) {
            GLES20.glDeleteFramebuffers(1, this.framebuffers, 0);
            this.framebuffers = null;
        }
        if (this.renderTextures != null) {
            GLES20.glDeleteTextures(1, this.renderTextures, 0);
            this.renderTextures = null;
        }
        // Zeroing the recorded size forces the next ensureRenderTarget call to allocate again,
        // even for the same dimensions.
        this.width = 0;
        this.height = 0;
    }

    /**
     * Builds capture and filters for one slot, where z true means portrait. With video 1280x720
     * (flipped false) and z true, the filters are sized 720x1280 and slot 0 gets a 720x1280
     * capture buffer. Every failure path calls teardown and returns false.
     */
    private boolean setupPipeline(boolean z) {
        this.isPortrait = z;
        int i = (z == this.flipped) ? this.params.params.videoWidth : this.params.params.videoHeight;
        int i2 = (z == this.flipped) ? this.params.params.videoHeight : this.params.params.videoWidth;
        int i3 = z ? 0 : 1;
        int i4 = z ? 720 : 1280;
        int i5 = z ? 1280 : 720;
        this.oesTextures[i3] = GLFilter.createOesTexture();
        this.surfaceTextures[i3] = new SurfaceTexture(this.oesTextures[i3]);
        this.surfaceTextures[i3].setDefaultBufferSize(i4, i5);
        this.surfaceTextures[i3].setOnFrameAvailableListener(new ScreenFrameListener(this));
        this.surfaces[i3] = new Surface(this.surfaceTextures[i3]);
        // If the manager refuses to capture into this Surface, the half-made slot is released at
        // once.
        if (!ScreenCaptureManager.getInstance().startCapture(this.surfaces[i3], i4, i5)) {
            destroy2();
            return false;
        }
        // Each filter is added before its init result is checked, so the group already holds it
        // when the teardown that follows runs.
        GLFilter oesFilter = new OesTextureFilter();
        oesFilter.setHasFrameBuffer(false);
        boolean init = oesFilter.init();
        oesFilter.onOutputSizeChanged(i, i2);
        addFilter(oesFilter);
        if (!init) {
            destroy2();
            return false;
        }
        BitmapOverlayFilter bitmapOverlayFilter = new BitmapOverlayFilter();
        bitmapOverlayFilter.setHasFrameBuffer(false);
        boolean init2 = bitmapOverlayFilter.init();
        bitmapOverlayFilter.onInputSizeChanged(i, i2);
        bitmapOverlayFilter.onOutputSizeChanged(i, i2);
        if (this.params.params.watermark != null) {
            // The watermark position arrives in pixels and is turned into a fraction of the filter
            // size times the layout scale; watermarkX 72 on a 720-wide frame with scale 1 gives
            // xOff 0.1.
            float scale = LayoutHelper.computeScale(this.params.params.scaleFrom, this.params.params.scaleTo);
            float f = (((float) this.params.params.watermarkX) / ((float) i)) * scale;
            float f2 = scale * (((float) this.params.params.watermarkY) / ((float) i2));
            TXLog.i(TAG, "scale=" + scale + ",xOff=" + f + ",yOff=" + f2);
            bitmapOverlayFilter.loadOverlay(this.params.params.watermark, f, f2, scale);
            bitmapOverlayFilter.setHasOverlay(true);
        } else {
            bitmapOverlayFilter.setHasOverlay(false);
        }
        bitmapOverlayFilter.onDisplaySizeChanged(i, i2);
        addFilter(bitmapOverlayFilter);
        if (!init2) {
            destroy2();
            return false;
        }
        // drawChain draws this last filter itself through onDrawFrame at the video size, rather
        // than through onDrawToTexture.
        GLFilter outputFilter = new GLFilter();
        boolean init3 = outputFilter.init();
        addFilter(outputFilter);
        if (init3) {
            return true;
        }
        destroy2();
        return false;
    }

    @Override
    public final void setOutputSize(int i, int i2) {
        if (this.outputWidth != i || this.outputHeight != i2) {
            setupFramebuffer(i, i2);
            ensureRenderTarget(i, i2);
            this.outputWidth = i;
            this.outputHeight = i2;
        }
    }

    /**
     * Draws one frame and returns the watermarked texture id. It returns 0 when there are no
     * filters or when the needed slot has not produced a frame yet.
     */
    @Override
    public final int drawChain(int i) {
        int width;
        int i2;
        int i3;
        if (this.filters.isEmpty()) {
            return 0;
        }
        int i4 = 1;
        int i6;
        int i7;
        if (this.params.params.autoRotate) {
            // Rotations that are multiples of 180 use the portrait slot, and the others use the
            // landscape slot. The draw size follows the slot: video 1280x720 at rotation 0 is
            // drawn at 720x1280, and at rotation 90 at 1280x720.
            i4 = ScreenCaptureManager.getInstance().getRotation();

            if (i4 % 180 == 0) {
                applyOrientation(true);
                if (!this.frame0Ready) {
                    return 0;
                }
                if (this.flipped) {
                    i2 = this.params.params.videoWidth;
                } else {
                    i2 = this.params.params.videoHeight;
                }
                if (this.flipped) {
                    i3 = this.params.params.videoHeight;
                } else {
                    i3 = this.params.params.videoWidth;
                }
                i6 = i2;
                i7 = 0;
                width = i3;
            } else {
                applyOrientation(false);
                if (!this.frame1Ready) {
                    return 0;
                }
                if (this.flipped) {
                    i6 = this.params.params.videoHeight;
                } else {
                    i6 = this.params.params.videoWidth;
                }
                if (this.flipped) {
                    i3 = this.params.params.videoWidth;
                } else {
                    i3 = this.params.params.videoHeight;
                }
                i7 = 1;
                width = i3;
            }
        } else {
            // Without auto-rotation, the output shape fixes the slot and rotation. Landscape
            // output uses slot 1 with rotation 90, portrait output uses slot 0 with rotation 0,
            // and both are drawn at the video size.
            if (!this.flipped) {
                i4 = 90;
                i3 = 1;
            } else {
                i4 = 0;
                i3 = 0;
            }
            i6 = this.params.params.videoWidth;
            width = this.params.params.videoHeight;
            i7 = i3;
        }
        int i8 = this.oesTextures[i7];
        if (this.surfaceTextures[i7] != null) {
            // Latches the newest captured frame into the slot's OES texture before it is sampled.
            this.surfaceTextures[i7].updateTexImage();
        }
        GLES20.glViewport(0, 0, i6, width);
        // Sizes both offscreen targets for this frame; each one reallocates only when the size
        // differs from the last frame.
        setupFramebuffer(i6, width);
        ensureRenderTarget(i6, width);
        // Stage one copies the external texture into the group framebuffer, and stage two draws
        // the watermark into the separate render target, whose texture id is returned.
        int onDrawToTexture = this.filters.get(0).onDrawToTexture(i8, this.frameBufferIds[0], this.frameBufferTextureIds[0]);
        i8 = this.filters.get(1).onDrawToTexture(onDrawToTexture, this.framebuffers[0], this.renderTextures[0]);
        GLFilter lastFilter = this.filters.get(2);
        // Coordinates from m_2.b are used when output shape and capture orientation differ, for
        // example portrait output at rotation 90; otherwise m_2.a is used, and without
        // auto-rotation it always is.
        if (this.flipped == (i4 % 180 != 0)) {
            lastFilter.setAttribPointer(TextureCoordinates.VERTICES, TextureCoordinates.textureCoords(TextureRotation.ROTATION_90, false, true));
        } else {
            lastFilter.setAttribPointer(TextureCoordinates.VERTICES, TextureCoordinates.textureCoords(TextureRotation.NORMAL, false, true));
        }
        GLES20.glViewport(0, 0, this.params.params.videoWidth, this.params.params.videoHeight);
        lastFilter.onDrawFrame(i8);
        return i8;
    }

    /**
     * Passed to configure: listenerRef is told when capture becomes active or inactive, and params
     * supplies video size, watermark, scale and auto-rotation settings. The weak reference does
     * not keep the encoder reachable.
     */
    public static final class ScreenCaptureConfig extends FilterConfig {
        /**
         * The Encoder listener ref.
         */
        WeakReference<VideoEncoder> listenerRef = null;
        /**
         * The Params.
         */
        LayoutInfo params = null;
    }
}
