/*
 * Runs a list of filters in order over one texture, where each filter's output texture becomes the
 * next filter's input and the last filter draws to the current target. An optional shared
 * framebuffer, sized by setOutputSize, can take the output of the filter before the last one when
 * frameBufferEnabled is set. The lock guards that flag while drawChain reads it. destroy()
 * destroys and removes every filter and frees the framebuffer. Subclasses override addFilter(FilterConfig)
 * and drawChain to build their own chains.
 */
package com.tencent.rtmp.video;

import android.opengl.GLES20;


import java.util.Iterator;
import java.util.LinkedList;

public class FilterGroup {
   /**
    * Held by drawChain while it reads frameBufferEnabled and the framebuffer ids.
    */
   protected Object lock = new Object();
   protected LinkedList<GLFilter> filters;
   protected boolean frameBufferEnabled = false;
   protected int outputWidth = 0;
   protected int outputHeight = 0;
   protected int framebufferWidth = 0;
   protected int framebufferHeight = 0;
   protected int[] frameBufferIds = null;
   protected int[] frameBufferTextureIds = null;

   public FilterGroup() {
      this.filters = new LinkedList();
   }

   /**
    * Deletes whichever GL objects exist, nulls their arrays and zeroes the recorded framebuffer
    * size.
    */
   private void releaseFramebuffer() {
      int[] ids = this.frameBufferIds;
      if(ids != null) {
         GLES20.glDeleteFramebuffers(1, ids, 0);
         this.frameBufferIds = null;
      }

      ids = this.frameBufferTextureIds;
      if(ids != null) {
         GLES20.glDeleteTextures(1, ids, 0);
         this.frameBufferTextureIds = null;
      }

      this.framebufferWidth = 0;
      this.framebufferHeight = 0;
   }

   public void destroy() {
      // poll removes each filter as it is destroyed, so the list ends up empty and a later
      // drawChain returns its input without drawing.
      while(!this.filters.isEmpty()) {
         this.filters.poll().destroy();
      }

      this.releaseFramebuffer();
   }

   /**
    * Example with filters A, B and C: A turns the input into t1, B turns t1 into t2 (through the
    * shared framebuffer if enabled), and C draws t2. The method returns t2. With a single filter,
    * the loop is skipped, that filter draws the input, and the input id is returned.
    */
   public int drawChain(int textureId) {
      if(!this.filters.isEmpty()) {
         for(int index = 0; index < this.filters.size() - 1; ++index) {
            GLFilter filter = this.filters.get(index);
            // The filter before the last one may render into the shared framebuffer.
            if(index == this.filters.size() - 2) {
               synchronized(this.lock) {
                  if(this.frameBufferEnabled) {
                     // Requires that setupFramebuffer has already allocated both id arrays
                     // whenever frameBufferEnabled is true.
                     textureId = filter.onDrawToTexture(textureId, this.frameBufferIds[0], this.frameBufferTextureIds[0]);
                  } else {
                     textureId = filter.onDrawToTexture(textureId);
                  }
               }
            } else {
               textureId = filter.onDrawToTexture(textureId);
            }
         }

         this.filters.getLast().onDrawFrame(textureId);
         return textureId;
      } else {
         return textureId;
      }
   }

   /**
    * Allocates an empty RGBA texture of the given size and attaches it as the colour target of a
    * new framebuffer. Both objects are unbound afterwards so that later drawing goes to the
    * default target.
    */
   protected final void setupFramebuffer(int width, int height) {
      if(width != this.framebufferWidth || height != this.framebufferHeight) {
         this.framebufferWidth = width;
         this.framebufferHeight = height;
         this.releaseFramebuffer();
         this.frameBufferIds = new int[1];
         this.frameBufferTextureIds = new int[1];
         GLES20.glGenFramebuffers(1, this.frameBufferIds, 0);
         GLES20.glGenTextures(1, this.frameBufferTextureIds, 0);
         GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, this.frameBufferTextureIds[0]);
         GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
         GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
         GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
         GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
         GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
         GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, this.frameBufferIds[0]);
         GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, this.frameBufferTextureIds[0], 0);
         GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
         GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
      }

   }

   final boolean addFilter(GLFilter filter) {
      if(filter == null) {
         return false;
      } else {
         this.filters.add(filter);
         return true;
      }
   }

   /**
    * The base class accepts any config and changes no state.
    */
   public boolean addFilter(FilterGroup.FilterConfig config) {
      return true;
   }

   public void setOutputSize(int width, int height) {
      // The framebuffer is rebuilt only when the output size changes, but every filter is told the
      // size on each call.
      if(this.outputWidth != width || this.outputHeight != height) {
         this.setupFramebuffer(width, height);
         this.outputWidth = width;
         this.outputHeight = height;
      }

      Iterator iterator = this.filters.iterator();

      while(iterator.hasNext()) {
         ((GLFilter)iterator.next()).onOutputSizeChanged(width, height);
      }

   }

   public static class FilterConfig {
   }
}
