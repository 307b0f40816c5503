/*
 * Turns screen capture into textures for the encoder through two capture slots. Index 0 is
 * portrait and index 1 is landscape, and each holds an OES texture wrapped in a SurfaceTexture and
 * Surface that ScreenCaptureManager fills. addFilter picks the starting slot from the output
 * shape, and setupPipeline starts capture and builds a three-filter chain: external-texture copy,
 * watermark overlay and final output draw. Each drawChain call may switch slots when the reported
 * rotation changes, latches the newest frame, runs the chain through two offscreen targets and
 * returns the overlay texture. ScreenFrameListener sets the per-slot ready flags, and destroy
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
     * Indexed by slot, 0 for the portrait capture and 1 for the landscape one; destroy sets both
     * entries back to 0.
     */
    private int[] oesTextures = new int[2];
    private Surface[] surfaces = new Surface[2];
    /**
     * True when the configured output is taller than wide; it decides the slot addFilter starts
     * with and whether width and height are swapped when sizing filters and draws.
     */
    private boolean portraitOutput = false;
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
    private void applyOrientation(boolean portrait) {
        if (this.isPortrait != portrait) {
            ScreenCaptureManager.getInstance().setSuspended(true, this);
            destroy();
            if (!setupPipeline(portrait)) {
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
    private void ensureRenderTarget(int width, int height) {
        if (width != this.width || height != this.height) {
            this.width = width;
            this.height = height;
            releaseFramebuffer();
            this.framebuffers = new int[1];
            this.renderTextures = new int[1];
            GLES20.glGenFramebuffers(1, this.framebuffers, 0);
            GLES20.glGenTextures(1, this.renderTextures, 0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, this.renderTextures[0]);
            GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, this.framebuffers[0]);
            GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, this.renderTextures[0], 0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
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
        this.portraitOutput = this.params.params.videoWidth < this.params.params.videoHeight;
        return setupPipeline(this.portraitOutput);
    }

    /**
     * Releases what setupPipeline and ensureRenderTarget created for both slots. Clearing the
     * ready flags makes drawChain wait for a fresh first frame after a rebuild, and the encoder is
     * told capture is inactive.
     */
    @Override
    public final void destroy() {
        super.destroy();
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
     * Builds capture and filters for one slot, the portrait one when portrait is true. With video 1280x720
     * (portraitOutput false) and portrait true, the filters are sized 720x1280 and slot 0 gets a 720x1280
     * capture buffer. Every failure path calls destroy and returns false.
     */
    private boolean setupPipeline(boolean portrait) {
        this.isPortrait = portrait;
        int filterWidth = (portrait == this.portraitOutput) ? this.params.params.videoWidth : this.params.params.videoHeight;
        int filterHeight = (portrait == this.portraitOutput) ? this.params.params.videoHeight : this.params.params.videoWidth;
        int slot = portrait ? 0 : 1;
        int bufferWidth = portrait ? 720 : 1280;
        int bufferHeight = portrait ? 1280 : 720;
        this.oesTextures[slot] = GLFilter.createOesTexture();
        this.surfaceTextures[slot] = new SurfaceTexture(this.oesTextures[slot]);
        this.surfaceTextures[slot].setDefaultBufferSize(bufferWidth, bufferHeight);
        this.surfaceTextures[slot].setOnFrameAvailableListener(new ScreenFrameListener(this));
        this.surfaces[slot] = new Surface(this.surfaceTextures[slot]);
        // If the manager refuses to capture into this Surface, the half-made slot is released at
        // once.
        if (!ScreenCaptureManager.getInstance().startCapture(this.surfaces[slot], bufferWidth, bufferHeight)) {
            destroy();
            return false;
        }
        // Each filter is added before its init result is checked, so the group already holds it
        // when the teardown that follows runs.
        GLFilter oesFilter = new OesTextureFilter();
        oesFilter.setHasFrameBuffer(false);
        boolean oesInit = oesFilter.init();
        oesFilter.onOutputSizeChanged(filterWidth, filterHeight);
        addFilter(oesFilter);
        if (!oesInit) {
            destroy();
            return false;
        }
        BitmapOverlayFilter bitmapOverlayFilter = new BitmapOverlayFilter();
        bitmapOverlayFilter.setHasFrameBuffer(false);
        boolean overlayInit = bitmapOverlayFilter.init();
        bitmapOverlayFilter.onInputSizeChanged(filterWidth, filterHeight);
        bitmapOverlayFilter.onOutputSizeChanged(filterWidth, filterHeight);
        if (this.params.params.watermark != null) {
            // The watermark position arrives in pixels and is turned into a fraction of the filter
            // size times the layout scale; watermarkX 72 on a 720-wide frame with scale 1 gives
            // xOff 0.1.
            float scale = LayoutHelper.computeScale(this.params.params.scaleFrom, this.params.params.scaleTo);
            float xOffset = (((float) this.params.params.watermarkX) / ((float) filterWidth)) * scale;
            float yOffset = scale * (((float) this.params.params.watermarkY) / ((float) filterHeight));
            TXLog.i(TAG, "scale=" + scale + ",xOff=" + xOffset + ",yOff=" + yOffset);
            bitmapOverlayFilter.loadOverlay(this.params.params.watermark, xOffset, yOffset, scale);
            bitmapOverlayFilter.setHasOverlay(true);
        } else {
            bitmapOverlayFilter.setHasOverlay(false);
        }
        bitmapOverlayFilter.onDisplaySizeChanged(filterWidth, filterHeight);
        addFilter(bitmapOverlayFilter);
        if (!overlayInit) {
            destroy();
            return false;
        }
        // drawChain draws this last filter itself through onDrawFrame at the video size, rather
        // than through onDrawToTexture.
        GLFilter outputFilter = new GLFilter();
        boolean outputInit = outputFilter.init();
        addFilter(outputFilter);
        if (outputInit) {
            return true;
        }
        destroy();
        return false;
    }

    @Override
    public final void setOutputSize(int width, int height) {
        if (this.outputWidth != width || this.outputHeight != height) {
            setupFramebuffer(width, height);
            ensureRenderTarget(width, height);
            this.outputWidth = width;
            this.outputHeight = height;
        }
    }

    /**
     * Draws one frame and returns the watermarked texture id. It returns 0 when there are no
     * filters or when the needed slot has not produced a frame yet.
     */
    @Override
    public final int drawChain(int textureId) {
        int drawHeight;
        if (this.filters.isEmpty()) {
            return 0;
        }
        int rotation = 1;
        int drawWidth;
        int slot;
        if (this.params.params.autoRotate) {
            // Rotations that are multiples of 180 use the portrait slot, and the others use the
            // landscape slot. The draw size follows the slot: video 1280x720 at rotation 0 is
            // drawn at 720x1280, and at rotation 90 at 1280x720.
            rotation = ScreenCaptureManager.getInstance().getRotation();

            if (rotation % 180 == 0) {
                applyOrientation(true);
                if (!this.frame0Ready) {
                    return 0;
                }
                if (this.portraitOutput) {
                    drawWidth = this.params.params.videoWidth;
                } else {
                    drawWidth = this.params.params.videoHeight;
                }
                if (this.portraitOutput) {
                    drawHeight = this.params.params.videoHeight;
                } else {
                    drawHeight = this.params.params.videoWidth;
                }
                slot = 0;
            } else {
                applyOrientation(false);
                if (!this.frame1Ready) {
                    return 0;
                }
                if (this.portraitOutput) {
                    drawWidth = this.params.params.videoHeight;
                } else {
                    drawWidth = this.params.params.videoWidth;
                }
                if (this.portraitOutput) {
                    drawHeight = this.params.params.videoWidth;
                } else {
                    drawHeight = this.params.params.videoHeight;
                }
                slot = 1;
            }
        } else {
            // Without auto-rotation, the output shape fixes the slot and rotation. Landscape
            // output uses slot 1 with rotation 90, portrait output uses slot 0 with rotation 0,
            // and both are drawn at the video size.
            if (!this.portraitOutput) {
                rotation = 90;
                slot = 1;
            } else {
                rotation = 0;
                slot = 0;
            }
            drawWidth = this.params.params.videoWidth;
            drawHeight = this.params.params.videoHeight;
        }
        int texture = this.oesTextures[slot];
        if (this.surfaceTextures[slot] != null) {
            // Latches the newest captured frame into the slot's OES texture before it is sampled.
            this.surfaceTextures[slot].updateTexImage();
        }
        GLES20.glViewport(0, 0, drawWidth, drawHeight);
        // Sizes both offscreen targets for this frame; each one reallocates only when the size
        // differs from the last frame.
        setupFramebuffer(drawWidth, drawHeight);
        ensureRenderTarget(drawWidth, drawHeight);
        // Stage one copies the external texture into the group framebuffer, and stage two draws
        // the watermark into the separate render target, whose texture id is returned.
        int copiedTexture = this.filters.get(0).onDrawToTexture(texture, this.frameBufferIds[0], this.frameBufferTextureIds[0]);
        texture = this.filters.get(1).onDrawToTexture(copiedTexture, this.framebuffers[0], this.renderTextures[0]);
        GLFilter lastFilter = this.filters.get(2);
        // Coordinates rotated by 90 degrees are used when output shape and capture orientation
        // differ, for example portrait output at rotation 90; otherwise the unrotated ones are
        // used, and without auto-rotation they always are.
        if (this.portraitOutput == (rotation % 180 != 0)) {
            lastFilter.setAttribPointer(TextureCoordinates.VERTICES, TextureCoordinates.textureCoords(TextureRotation.ROTATION_90, false, true));
        } else {
            lastFilter.setAttribPointer(TextureCoordinates.VERTICES, TextureCoordinates.textureCoords(TextureRotation.NORMAL, false, true));
        }
        GLES20.glViewport(0, 0, this.params.params.videoWidth, this.params.params.videoHeight);
        lastFilter.onDrawFrame(texture);
        return texture;
    }

    /**
     * Passed to addFilter: listenerRef is told when capture becomes active or inactive, and params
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
