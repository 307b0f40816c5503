/*
 * Turns raw frames uploaded from byte arrays into a rendered RGB image in one shader pass.
 * uploadRgba fills a single RGBA texture. uploadYuv splits planar (type 1) or semi-planar (types 2
 * and 3) YUV into luminance textures and records which layout it used. onInit must succeed first,
 * because it creates the four textures and caches the uniform locations that the upload methods
 * and onDraw rely on. hasYuv, yuvType and the frame size are shared state: the last upload sets
 * them, and the next onDraw passes them to the shader as isYUV, yuvType and texture_size.
 */
package com.tencent.rtmp.video;

import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;


public final class RawBuffFilter extends GLFilter {
  /**
   * Scratch array for one chroma plane, reused across frames. It is reallocated only when the
   * needed size changes: a quarter of width*height for type 1, half of it for types 2 and 3.
   */
  private byte[] chromaBuffer = null;
  private boolean hasYuv = false;
  private int[] textureIds = null;
  private int isYuvLocation = 0;
  private int yuvTypeLocation = 0;
  private int textureLocation = 0;
  private int yTextureLocation = 0;
  private int uTextureLocation = 0;
  private int vTextureLocation = 0;
  private int textureSizeLocation = 0;
  /**
   * Last layout passed to uploadYuv. The shader reads 1 as three separate planes, 3 as interleaved
   * U then V, and 2 as interleaved V then U.
   */
  private int yuvType = 0;
  /**
   * frameWidth and frameHeight hold the size of the interleaved chroma texture and are written
   * only by the type 2 and 3 path. The shader multiplies texture coordinates by them to locate
   * chroma columns.
   */
  private int frameWidth = 0;
  private int frameHeight = 0;
  
  public RawBuffFilter() {
    // For types 2 and 3 the fragment shader converts v_texCoord to a chroma column, rounds it down
    // to an even index for U and takes the next index for V, then adds 0.2 texel so each sample
    // falls inside its texel. For example, at width 640 and x = 0.5, 320 rounds to 320, so U is
    // column 320 and V is column 321, sampled at 320.2/640 and 321.2/640. Type 2 swaps the two
    // bytes. The YUV result is offset and dotted with fixed coefficient rows to give RGB.
    super("attribute vec4 position;\nattribute highp vec4 inputTextureCoordinate;\nuniform highp mat4 u_st_matrix;\nvarying highp vec2 v_texCoord;\nvoid main() {\n  gl_Position = position;\n  v_texCoord = inputTextureCoordinate.xy;\n}\n", "\nprecision mediump float;\nvarying highp vec2 v_texCoord;\nuniform mediump vec2 texture_size;\nuniform sampler2D s_texture_2D;\nuniform sampler2D s_texture_2D_Y;\nuniform sampler2D s_texture_2D_U;\nuniform sampler2D s_texture_2D_V;\nuniform bool isYUV;\nuniform int yuvType;\nmediump vec3 yuv2rgb(in mediump vec3 yuv)\n{\n  // YUV offset\n  const mediump vec3 offset = vec3(-0.0625, -0.5, -0.5);\n  // RGB coefficients\n  const mediump vec3 Rcoeff = vec3( 1.164, 0.000,  1.596);\n  const mediump vec3 Gcoeff = vec3( 1.164, -0.391, -0.813);\n  const mediump vec3 Bcoeff = vec3( 1.164, 2.018,  0.000);\n\n  mediump vec3 rgb;\n\n\n  yuv += offset;\n\n  rgb.r = dot(yuv, Rcoeff);\n  rgb.g = dot(yuv, Gcoeff);\n  rgb.b = dot(yuv, Bcoeff);\n  return rgb;\n}\n\nmediump vec3 get_nv12_21_yuv()\n{\n    mediump vec3 yuv;\n\n    yuv.x = texture2D(s_texture_2D_Y, v_texCoord).x;\n\n    if(yuvType == 1)\n    {\n        yuv.y  = texture2D(s_texture_2D_U, v_texCoord).x;\n        yuv.z  = texture2D(s_texture_2D_V, v_texCoord).x;\n\n        return yuv;\n    }\n\n    // nv21 ro nv12\n\n    mediump vec2 tex_cord_U, tex_cord_V;\n\n    tex_cord_U.y = tex_cord_V.y = v_texCoord.y;\n\n    mediump vec2 XY_even_odd = v_texCoord * texture_size;\n\n    int XY_even_odd_x_rounded = int(XY_even_odd.x+0.5);\n\n\n    // Get the U and V values\n    int real_U_x = (int(XY_even_odd_x_rounded / 2)) * 2;\n    int real_V_x = real_U_x + 1;\n\n    tex_cord_U.x = float(real_U_x) / texture_size.x;\n    tex_cord_V.x = float(real_V_x) / texture_size.x;\n\n    tex_cord_U.x += 0.2 / texture_size.x;\n    tex_cord_V.x += 0.2 / texture_size.x;\n\n    highp float U = texture2D(s_texture_2D_U, tex_cord_U).x;\n    highp float V = texture2D(s_texture_2D_U, tex_cord_V).x;\n\n    if(yuvType == 3)\n    {\n        yuv.y = U;\n        yuv.z = V;\n    }else if(yuvType == 2)\n    {\n        yuv.y = V;\n        yuv.z = U;\n    }\n\n    return yuv;\n}\n\nvoid main() {\n    if(isYUV) {\n      mediump vec3 yuv;\n      if((yuvType == 1) || (yuvType == 2) || (yuvType == 3))\n      {\n        yuv = get_nv12_21_yuv();\n      }\n      gl_FragColor =  vec4(yuv2rgb(yuv), 1.0);\n    }\n    else {\n      gl_FragColor = texture2D(s_texture_2D, v_texCoord);\n    }\n}\n");
    this.mHasFrameBuffer = true;
  }
  
  public final boolean onInit() {
    boolean success = super.onInit();
    if (success) {
      // Texture slots: 0 is the Y plane, 1 is the U plane or interleaved chroma, 2 is the V plane
      // and 3 is the RGBA image. onDraw and both upload methods depend on this order.
      this.textureIds = new int[4];
      GLES20.glGenTextures(4, this.textureIds, 0);
      checkGlError("Init textures for RawBuffFilter glGenTextures");
      // texture parameters are only set when every texture was generated
      int failed = 0;
      int i = 0;
      while (i < 4) {
        if (this.textureIds[i] == 0) {
          failed = 1;
          break;
        }
        i += 1;
      }
      if (failed == 0) {
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, this.textureIds[0]);
        // Every texture starts with linear filtering and edge clamping. uploadYuv later changes
        // the filter modes of slot 1 for each layout.
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        checkGlError("Init textures for RawBuffFilter glBindTexture");
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, this.textureIds[1]);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        checkGlError("Init textures for RawBuffFilter glBindTexture");
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, this.textureIds[2]);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        checkGlError("Init textures for RawBuffFilter glBindTexture");
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, this.textureIds[3]);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        checkGlError("Init textures for RawBuffFilter glBindTexture");
      }
      // Sets up the filter's own coordinate buffer with the default orientation and no flips, at 4
      // bytes per float in native byte order.
      this.mGLTextureBuffer = ByteBuffer.allocateDirect(TextureCoordinates.DEFAULT_COORDS.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
      this.mGLTextureBuffer.put(TextureCoordinates.textureCoords(TextureRotation.DEFAULT, false, false)).position(0);
      this.isYuvLocation = GLES20.glGetUniformLocation(this.mGLProgId, "isYUV");
      this.yuvTypeLocation = GLES20.glGetUniformLocation(this.mGLProgId, "yuvType");
      this.textureLocation = GLES20.glGetUniformLocation(this.mGLProgId, "s_texture_2D");
      this.yTextureLocation = GLES20.glGetUniformLocation(this.mGLProgId, "s_texture_2D_Y");
      this.uTextureLocation = GLES20.glGetUniformLocation(this.mGLProgId, "s_texture_2D_U");
      this.vTextureLocation = GLES20.glGetUniformLocation(this.mGLProgId, "s_texture_2D_V");
      this.textureSizeLocation = GLES20.glGetUniformLocation(this.mGLProgId, "texture_size");
      // The program must be current for glUniform1i to take effect. These starting values select
      // the RGBA path until a YUV upload changes hasYuv.
      GLES20.glUseProgram(this.mGLProgId);
      GLES20.glUniform1i(this.isYuvLocation, 0);
      GLES20.glUniform1i(this.yuvTypeLocation, 1);
    }
    if (success) {
      // Any GL error still pending after setup, including one from glGenTextures or the parameter
      // calls, turns a successful base init into false.
      if (GLES20.glGetError() == GLES20.GL_NO_ERROR) {
        success = true;
      } else {
        success = false;
      }
    }
    return success;
  }
  
  /**
   * Binds all four textures to units 3 to 6 on every draw, so each sampler has a texture whichever
   * branch isYUV selects. The textureId argument is never sampled; it is only passed to the draw
   * listener afterwards.
   */
  public final void onDraw(int textureId, FloatBuffer cubeBuffer, FloatBuffer textureBuffer) {
    GLES20.glUseProgram(this.mGLProgId);
    // glUseProgram runs before this check, so even an uninitialized filter changes the current
    // program.
    if (!this.mIsInitialized) {
      return;
    }
    cubeBuffer.position(0);
    GLES20.glVertexAttribPointer(this.mGLAttribPosition, 2, GLES20.GL_FLOAT, false, 0, cubeBuffer);
    GLES20.glEnableVertexAttribArray(this.mGLAttribPosition);
    textureBuffer.position(0);
    GLES20.glVertexAttribPointer(this.mGLAttribTextureCoordinate, 2, GLES20.GL_FLOAT, false, 0, textureBuffer);
    GLES20.glEnableVertexAttribArray(this.mGLAttribTextureCoordinate);
    GLES20.glUniform1i(this.isYuvLocation, this.hasYuv ? 1 : 0);
    GLES20.glUniform1i(this.yuvTypeLocation, this.yuvType);
    // Type 1 frames leave these at whatever the last semi-planar frame set, or zero. The
    // three-plane shader branch does not read texture_size.
    GLES20.glUniform2fv(this.textureSizeLocation, 1, new float[]{this.frameWidth, this.frameHeight}, 0);
    GLES20.glActiveTexture(GLES20.GL_TEXTURE3);
    GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, this.textureIds[0]);
    GLES20.glUniform1i(this.yTextureLocation, 3);
    GLES20.glActiveTexture(GLES20.GL_TEXTURE4);
    GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, this.textureIds[1]);
    GLES20.glUniform1i(this.uTextureLocation, 4);
    GLES20.glActiveTexture(GLES20.GL_TEXTURE5);
    GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, this.textureIds[2]);
    GLES20.glUniform1i(this.vTextureLocation, 5);
    GLES20.glActiveTexture(GLES20.GL_TEXTURE6);
    GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, this.textureIds[3]);
    GLES20.glUniform1i(this.textureLocation, 6);
    // Draws four vertices as a triangle strip, covering the quad described by cubeBuffer.
    GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
    GLES20.glDisableVertexAttribArray(this.mGLAttribPosition);
    GLES20.glDisableVertexAttribArray(this.mGLAttribTextureCoordinate);
    // Unbinds only the last active unit, 6; units 3 to 5 keep their textures bound.
    GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
    GLFilter.FrameListener listener = this.mListener;
    // instanceof also rejects a null listener.
    if ((listener instanceof GLFilter.FrameListener)) {
      listener.onFrame(textureId);
    }
  }
  
  /**
   * Expects width*height*4 bytes and clears hasYuv, so the next draw samples the RGBA texture. A
   * call made before init, or with null data, is ignored and the previous frame stays in place.
   */
  public final void uploadRgba(byte[] data, int width, int height) {
    if (this.mIsInitialized) {
      if (data == null) {
        return;
      }
      this.hasYuv = false;
      ByteBuffer buffer = ByteBuffer.wrap(data);
      GLES20.glActiveTexture(GLES20.GL_TEXTURE6);
      GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, this.textureIds[3]);
      GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, buffer);
    }
  }
  
  // type 1: planar Y, U, V planes; types 2 and 3: Y plane followed by one interleaved chroma plane
  public final void uploadYuv(byte[] data, int width, int height, int type) {
    if (!this.mIsInitialized) {
      return;
    }
    if (data == null) {
      return;
    }
    if (type == 1)
    {
      this.hasYuv = true;
      // data must hold at least width*height*3/2 bytes: Y, then U, then V. At 640x480, Y is bytes
      // 0 to 307199, U is 307200 to 383999 and V is 384000 to 460799. Shorter input makes limit or
      // get throw.
      int ySize = width * height;
      ByteBuffer buffer = ByteBuffer.wrap(data, 0, ySize);
      GLES20.glActiveTexture(GLES20.GL_TEXTURE3);
      GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, this.textureIds[0]);
      GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_LUMINANCE, width, height, 0, GLES20.GL_LUMINANCE, GLES20.GL_UNSIGNED_BYTE, buffer);
      byte[] chroma = this.chromaBuffer;
      if ((chroma == null) || (chroma.length != ySize / 4)) {
        this.chromaBuffer = new byte[ySize / 4];
      }
      buffer.position(ySize);
      buffer.limit(ySize * 5 / 4);
      // The same chromaBuffer holds U and then V. This works because glTexImage2D has already read
      // the U bytes before they are overwritten.
      buffer.get(this.chromaBuffer);
      ByteBuffer uBuffer = ByteBuffer.wrap(this.chromaBuffer);
      GLES20.glActiveTexture(GLES20.GL_TEXTURE4);
      GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, this.textureIds[1]);
      // Each chroma plane is half the width and half the height; odd sizes round down.
      GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_LUMINANCE, width / 2, height / 2, 0, GLES20.GL_LUMINANCE, GLES20.GL_UNSIGNED_BYTE, uBuffer);
      GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
      GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
      buffer.position(ySize * 5 / 4);
      buffer.limit(ySize * 3 / 2);
      buffer.get(this.chromaBuffer);
      ByteBuffer vBuffer = ByteBuffer.wrap(this.chromaBuffer);
      GLES20.glActiveTexture(GLES20.GL_TEXTURE5);
      GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, this.textureIds[2]);
      GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_LUMINANCE, width / 2, height / 2, 0, GLES20.GL_LUMINANCE, GLES20.GL_UNSIGNED_BYTE, vBuffer);
    }
    else if ((type == 2) || (type == 3))
    {
      this.hasYuv = true;
      int ySize = width * height;
      ByteBuffer buffer = ByteBuffer.wrap(data, 0, ySize);
      GLES20.glActiveTexture(GLES20.GL_TEXTURE3);
      GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, this.textureIds[0]);
      GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_LUMINANCE, width, height, 0, GLES20.GL_LUMINANCE, GLES20.GL_UNSIGNED_BYTE, buffer);
      byte[] chroma = this.chromaBuffer;
      if ((chroma == null) || (chroma.length != ySize / 2)) {
        this.chromaBuffer = new byte[ySize / 2];
      }
      buffer.position(ySize);
      // The chroma plane is width*height/2 bytes placed directly after Y. It is uploaded as a
      // width by height/2 luminance texture so each row keeps its U and V bytes side by side.
      buffer.limit(ySize * 3 / 2);
      buffer.get(this.chromaBuffer);
      ByteBuffer uvBuffer = ByteBuffer.wrap(this.chromaBuffer);
      GLES20.glActiveTexture(GLES20.GL_TEXTURE4);
      GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, this.textureIds[1]);
      GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_LUMINANCE, width, height / 2, 0, GLES20.GL_LUMINANCE, GLES20.GL_UNSIGNED_BYTE, uvBuffer);
      // Nearest filtering stops a U sample from blending with the neighbouring V byte when the
      // shader picks exact columns.
      GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_NEAREST);
      GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_NEAREST);
      this.frameWidth = width;
      this.frameHeight = (height / 2);
    }
    // An unknown type uploads nothing but is still recorded here, and hasYuv keeps its previous
    // value.
    this.yuvType = type;
  }
  
  public final void onDestroy() {
    super.onDestroy();
    int[] textures = this.textureIds;
    if (textures != null)
    {
      // Nulling the array makes a second onDestroy skip the delete.
      GLES20.glDeleteTextures(4, textures, 0);
      this.textureIds = null;
    }
  }
}
