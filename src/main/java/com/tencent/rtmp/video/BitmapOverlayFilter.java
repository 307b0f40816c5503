/*
 * Draws an incoming video frame as a full-screen quad and can then alpha-blend a bitmap overlay,
 * such as a watermark, on top of it. loadOverlay must run on the GL thread after the input size is
 * known, because it checks the bitmap against that size and creates the overlay texture. It also
 * fills the overlay vertex and texture buffers. onDraw renders the frame first and then draws the
 * overlay quad, but only when hasOverlay is set and a texture exists. destroy deletes the overlay
 * texture.
 */
package com.tencent.rtmp.video;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLUtils;


import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

public final class BitmapOverlayFilter extends GLFilter {
   /**
    * Two triangles, (1,2,0) and (2,0,3), that share vertices 0 and 2 and together cover the four
    * overlay corners.
    */
   private static final short[] drawIndices = new short[]{(short)1, (short)2, (short)0, (short)2, (short)0, (short)3};
   private static final float[] textureCoords;
   /**
    * Four corners of three components each; its length of 12 sizes the vertex array that
    * loadOverlay fills.
    */
   private static final float[] vertexCoords = new float[]{-1.0F, -1.0F, 0.0F, -1.0F, 1.0F, 0.0F, 1.0F, 1.0F, 0.0F, 1.0F, -1.0F, 0.0F};
   private Bitmap overlayBitmap;
   private boolean hasOverlay = false;
   /**
    * A single-element array so that it can be passed straight to glGenTextures and
    * glDeleteTextures; it stays null until loadOverlay succeeds.
    */
   private int[] overlayTextureIds = null;
   private ShortBuffer indexBuffer = null;
   private FloatBuffer textureBuffer = null;
   private FloatBuffer vertexBuffer = null;

   static {
      textureCoords = new float[]{0.0F, 0.0F, 0.0F, 1.0F, 0.0F, 1.0F, 0.0F, 1.0F, 1.0F, 1.0F, 0.0F, 1.0F, 1.0F, 0.0F, 0.0F, 1.0F};
   }

   public BitmapOverlayFilter() {
      // Six shorts at two bytes each need 12 bytes; a direct, native-order buffer is needed
      // because GL reads the memory directly.
      ByteBuffer indexBytes = ByteBuffer.allocateDirect(drawIndices.length << 1);
      indexBytes.order(ByteOrder.nativeOrder());
      this.indexBuffer = indexBytes.asShortBuffer();
      this.indexBuffer.put(drawIndices);
      this.indexBuffer.position(0);
      this.mHasFrameBuffer = true;
   }

   @Override
   public final void destroy() {
      super.destroy();
      this.hasOverlay = false;
      this.overlayBitmap = null;
      // The overlay texture is deleted only if loadOverlay ever created one.
      int[] textureIds = this.overlayTextureIds;
      if(textureIds != null) {
         GLES20.glDeleteTextures(1, textureIds, 0);
         this.overlayTextureIds = null;
      }

   }

   @Override
   public final void onDraw(int textureId, FloatBuffer positionBuffer, FloatBuffer coordBuffer) {
      GLES20.glUseProgram(this.mGLProgId);
      this.runPendingOnDrawTasks();
      // GL reads from the buffer's current position, so both caller buffers are rewound before
      // they are handed over.
      positionBuffer.position(0);
      GLES20.glVertexAttribPointer(this.mGLAttribPosition, 2, GLES20.GL_FLOAT, false, 0, positionBuffer);
      GLES20.glEnableVertexAttribArray(this.mGLAttribPosition);
      coordBuffer.position(0);
      GLES20.glVertexAttribPointer(this.mGLAttribTextureCoordinate, 2, GLES20.GL_FLOAT, false, 0, coordBuffer);
      GLES20.glEnableVertexAttribArray(this.mGLAttribTextureCoordinate);
      // A texture id of -1 skips the base frame, but the overlay below is still drawn if it is
      // present.
      if(textureId != -1) {
         GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
         GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
         GLES20.glUniform1i(this.mGLUniformTexture, 0);
         this.onDrawArraysPre();
         GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
      }

      GLES20.glDisableVertexAttribArray(this.mGLAttribPosition);
      GLES20.glDisableVertexAttribArray(this.mGLAttribTextureCoordinate);
      // The overlay texture only exists once a fitting bitmap has been loaded.
      if(this.hasOverlay && this.overlayTextureIds != null) {
         // Blend the overlay quad on top of the frame using its alpha channel.
         GLES20.glEnable(GLES20.GL_BLEND);
         GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
         GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
         GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, this.overlayTextureIds[0]);
         GLES20.glUniform1i(this.mGLUniformTexture, 0);
         // Three floats per vertex with a 12-byte stride, matching the 12-element array that
         // loadOverlay writes.
         GLES20.glVertexAttribPointer(this.mGLAttribPosition, 3, GLES20.GL_FLOAT, false, 12, this.vertexBuffer);
         GLES20.glEnableVertexAttribArray(this.mGLAttribPosition);
         GLES20.glVertexAttribPointer(this.mGLAttribTextureCoordinate, 4, GLES20.GL_FLOAT, false, 16, this.textureBuffer);
         GLES20.glEnableVertexAttribArray(this.mGLAttribTextureCoordinate);
         // The overlay is drawn as indexed triangles from indexBuffer, whereas the base frame
         // above is drawn as a four-vertex strip.
         GLES20.glDrawElements(GLES20.GL_TRIANGLES, drawIndices.length, GLES20.GL_UNSIGNED_SHORT, this.indexBuffer);
         GLES20.glDisable(GLES20.GL_BLEND);
         GLES20.glDisableVertexAttribArray(this.mGLAttribPosition);
         GLES20.glDisableVertexAttribArray(this.mGLAttribTextureCoordinate);
      }

      // Unbinds the texture so that later filters do not sample the overlay or the frame by
      // accident.
      GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
   }

   /**
    * Turning this on does nothing by itself; onDraw also requires that loadOverlay has created the
    * texture.
    */
   public final void setHasOverlay(boolean enabled) {
      this.hasOverlay = enabled;
   }

   public final void loadOverlay(Bitmap bitmap, float x, float y, float scale) {
      this.overlayBitmap = bitmap;
      Bitmap overlay = this.overlayBitmap;
      // The bitmap is always stored, but the buffers and texture are built only when it is
      // non-null and strictly smaller than the input in both dimensions, so the input size must be
      // set first; otherwise the call leaves the GL state unchanged.
      if(overlay != null && overlay.getWidth() < this.mIntputWidth && this.overlayBitmap.getHeight() < this.mIntputHeight) {
         float[] coords = vertexCoords;
         ByteBuffer vertexBytes = ByteBuffer.allocateDirect(coords.length << 2);
         vertexBytes.order(ByteOrder.nativeOrder());
         this.vertexBuffer = vertexBytes.asFloatBuffer();
         float[] vertices = new float[coords.length];
         int width = this.overlayBitmap.getWidth();
         int height = this.overlayBitmap.getHeight();
         // Size of the overlay relative to the input frame.
         float scaledWidth = (float)width / (float)this.mIntputWidth * scale;
         float scaledHeight = (float)height / (float)this.mIntputHeight * scale;
         float clampedX;
         if(x < 0.0F) {
            clampedX = 0.0F;
         } else {
            clampedX = x;
            if(x > 1.0F) {
               clampedX = 1.0F;
            }
         }

         float clampedY = y;
         if(y < 0.0F) {
            clampedY = 0.0F;
         } else if(y > 1.0F) {
            clampedY = 1.0F;
         }

         // Map the normalized top-left position into clip space and span the scaled size.
         vertices[0] = clampedX * 2.0F - 1.0F;
         vertices[1] = 1.0F - clampedY * 2.0F;
         vertices[2] = 0.0F;
         vertices[3] = vertices[0];
         // Only the position is clamped, not the size, so a large scale can push the quad past the
         // frame edge. In the example, bottom = 0.9 - 0.1125 = 0.7875 and right = -0.9 + 0.4 =
         // -0.5.
         vertices[4] = vertices[1] - scaledHeight * 2.0F;
         vertices[5] = 0.0F;
         vertices[6] = vertices[0] + scaledWidth * 2.0F;
         vertices[7] = vertices[4];
         vertices[8] = 0.0F;
         vertices[9] = vertices[6];
         vertices[10] = vertices[1];
         vertices[11] = 0.0F;
         this.vertexBuffer.put(vertices);
         this.vertexBuffer.position(0);
         coords = textureCoords;
         ByteBuffer textureBytes = ByteBuffer.allocateDirect(coords.length << 2);
         textureBytes.order(ByteOrder.nativeOrder());
         this.textureBuffer = textureBytes.asFloatBuffer();
         this.textureBuffer.put(coords);
         this.textureBuffer.position(0);
         if(this.overlayTextureIds != null) {
            GLES20.glDeleteTextures(1, this.overlayTextureIds, 0);
         }
         this.overlayTextureIds = new int[1];
         // Each successful call generates a new texture name and replaces overlayTextureIds.
         GLES20.glGenTextures(1, this.overlayTextureIds, 0);
         GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, this.overlayTextureIds[0]);
         GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
         GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
         GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
         GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
         // Uploads the bitmap pixels into the texture bound just above.
         GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, this.overlayBitmap, 0);
      }
   }
}
