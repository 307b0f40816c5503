/*
 * Builds and runs the GPU chain that prepares camera frames for a hardware encoder, driven by an
 * HWEncoderConfig whose layout gives the frame size, an optional watermark and a direct-draw flag.
 * addFilter sets up a BitmapOverlayFilter that carries the watermark. Unless direct drawing is
 * selected, it also sets up a passthrough filter that renders into a dedicated output framebuffer
 * and a PublishFilter that consumes the result. drawChain runs overlay, passthrough and publish in
 * that order on each frame. onFrame and onPublishEvent forward to the publish filter. destroy
 * frees all of it, and any setup failure calls destroy and returns false.
 */
package com.tencent.rtmp.video;

import android.opengl.GLES20;

import com.tencent.rtmp.TXLog;
import com.tencent.rtmp.TXRtmpApi;


import java.nio.ByteBuffer;

public final class HWEncoderFilterGroup extends FilterGroup implements GLFilter.FrameListener {
   PublishFilter publishFilter;
   GLFilter passthroughFilter;
   private BitmapOverlayFilter overlayFilter;
   private HWEncoderFilterGroup.HWEncoderConfig config = null;
   public String tag = "HWEncoderCameraInput";
   /**
    * The output framebuffer and texture that the passthrough filter renders into; they are created
    * in addFilter and sized to the layout.
    */
   protected int[] outputFramebufferIds = null;
   protected int[] outputTextureIds = null;

   @Override
   public final boolean addFilter(FilterGroup.FilterConfig filterConfig) {
      // A config of any other type is rejected before any state is touched.
      if(!(filterConfig instanceof HWEncoderFilterGroup.HWEncoderConfig)) {
         return false;
      } else {
         this.config = (HWEncoderFilterGroup.HWEncoderConfig)filterConfig;
         super.destroy();
         this.overlayFilter = new BitmapOverlayFilter();
         if(this.overlayFilter.init()) {
            // The input size has to be set before loadOverlay, which draws the watermark only if
            // the bitmap is smaller than this size.
            this.overlayFilter.onInputSizeChanged(this.config.layout.width, this.config.layout.height);
            this.overlayFilter.onOutputSizeChanged(this.config.layout.width, this.config.layout.height);
            LayoutHelper.LayoutInfo layout;
            if(this.config.layout.watermark != null) {
               float scale = LayoutHelper.computeScale(this.config.layout.scaleTarget, this.config.layout.scaleReference);
               layout = this.config.layout;
               // For example, watermarkX = 36 on a 720-wide layout at scale 1 gives xOffset =
               // 0.05, which loadOverlay maps to a clip-space left edge of -0.9.
               float xOffset = (float)layout.watermarkX / (float)layout.width * scale;
               layout = this.config.layout;
               float yOffset = (float)layout.watermarkY / (float)layout.height * scale;
               TXLog.i(this.tag, "scale=" + scale + ",xOff=" + xOffset + ",yOff=" + yOffset);
               this.overlayFilter.loadOverlay(this.config.layout.watermark, xOffset, yOffset, scale);
               this.overlayFilter.setHasOverlay(true);
            } else {
               this.overlayFilter.setHasOverlay(false);
            }

            this.overlayFilter.onOutputSizeChanged(this.config.layout.width, this.config.layout.height);
            // Resolves to the package-private GLFilter overload, so the overlay becomes the
            // first filter in the list.
            this.addFilter(this.overlayFilter);
            boolean initialized;
            // With direct drawing, the overlay is the only listed filter and no publish filter is
            // created.
            if(this.config.layout.directDraw) {
               initialized = true;
            } else {
               // Render through an offscreen copy so the publish filter can consume the frame.
               this.passthroughFilter = new GLFilter();
               initialized = this.passthroughFilter.init();
               this.passthroughFilter.setHasFrameBuffer(true);
               layout = this.config.layout;
               this.passthroughFilter.onOutputSizeChanged(layout.width, layout.height);
               this.passthroughFilter.setAttribPointer(TextureCoordinates.VERTICES, TextureCoordinates.textureCoords(TextureRotation.DEFAULT, false, false));
               this.addFilter(this.passthroughFilter);
               // The publish filter is kept outside the list and reused if it already exists; its
               // setup fails if the passthrough init failed.
               if(this.publishFilter == null) {
                  this.publishFilter = new PublishFilter();
                  if(initialized && this.publishFilter.init()) {
                     layout = this.config.layout;
                     this.publishFilter.onOutputSizeChanged(layout.width, layout.height);
                  } else {
                     initialized = false;
                  }
               }
            }

            if(initialized) {
               if(this.outputFramebufferIds != null) {
                  GLES20.glDeleteFramebuffers(1, this.outputFramebufferIds, 0);
                  GLES20.glDeleteTextures(1, this.outputTextureIds, 0);
               }
               this.outputFramebufferIds = new int[1];
               this.outputTextureIds = new int[1];
               GLES20.glGenFramebuffers(1, this.outputFramebufferIds, 0);
               GLES20.glGenTextures(1, this.outputTextureIds, 0);
               GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, this.outputTextureIds[0]);
               layout = this.config.layout;
               GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, layout.width, layout.height, 0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
               // Nearest filtering is used here, where the shared framebuffer in FilterGroup uses
               // linear filtering.
               GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_NEAREST);
               GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_NEAREST);
               GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
               GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
               GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, this.outputFramebufferIds[0]);
               GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, this.outputTextureIds[0], 0);
               GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
               GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
               if(GLES20.glGetError() == GLES20.GL_NO_ERROR) {
                  initialized = true;
               } else {
                  initialized = false;
               }
            }

            // Any failed init or pending GL error tears everything down, so a false result leaves
            // no filters or GL objects behind.
            if(!initialized || GLES20.glGetError() != GLES20.GL_NO_ERROR) {
               this.destroy();
               return false;
            }

            return true;
         }

         this.destroy();
         return false;
      }
   }

   @Override
   public final void destroy() {
      // The superclass destroys the overlay and passthrough filters and empties the list; the
      // publish filter and output objects are freed separately here.
      super.destroy();
      PublishFilter publish = this.publishFilter;
      if(publish != null) {
         publish.destroy();
         this.publishFilter = null;
      }

      int[] ids = this.outputFramebufferIds;
      if(ids != null) {
         GLES20.glDeleteFramebuffers(1, ids, 0);
         this.outputFramebufferIds = null;
      }

      ids = this.outputTextureIds;
      if(ids != null) {
         GLES20.glDeleteTextures(1, ids, 0);
         this.outputTextureIds = null;
      }

   }

   @Override
   public final int drawChain(int textureId) {
      if(!this.filters.isEmpty()) {
         if(this.passthroughFilter != null) {
            int overlayTexture = this.overlayFilter.onDrawToTexture(textureId);
            // The overlay is drawn first, the passthrough then copies its result into the output
            // texture, and the publish filter reads that texture.
            int outputTexture = this.passthroughFilter.onDrawToTexture(overlayTexture, this.outputFramebufferIds[0], this.outputTextureIds[0]);
            this.publishFilter.onDrawToTexture(outputTexture);
         } else {
            // In direct-draw mode, the overlay filter draws the frame straight to the current
            // target.
            this.overlayFilter.onDrawFrame(textureId);
         }
      }

      // The caller always gets its input texture id back, not the output texture.
      return textureId;
   }

   @Override
   public final void onFrame(int textureId) {
      // Frames are passed to the publish filter only while TXRtmpApi reports that publishing is
      // active.
      if(TXRtmpApi.isPublishing()) {
         this.publishFilter.onDrawToTexture(textureId);
      }

   }

   final void onPublishEvent(TXRtmpApi.PublishEvent event) {
      // Publish events are ignored in direct-draw mode, where no publish filter is set up.
      if(!this.config.layout.directDraw) {
         PublishFilter publish = this.publishFilter;
         if(publish != null) {
            publish.handlePublishEvent(event);
         }
      }

   }

   public static final class HWEncoderConfig extends FilterConfig {
      public GLFilter.FrameListener callback = null;
      public LayoutHelper.LayoutInfo layout = null;
      public ByteBuffer pixelBuffer = null;
   }
}
