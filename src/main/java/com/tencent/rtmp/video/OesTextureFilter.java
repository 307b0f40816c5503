/*
 * Draws an external OES texture, such as a SurfaceTexture frame, using a pass-through vertex
 * shader and a fragment shader that samples a samplerExternalOES. The constructor fills the
 * filter's own texture-coordinate buffer from a transformed table. onInit fails if GL reports any
 * pending error.
 */
package com.tencent.rtmp.video;

import android.opengl.GLES11Ext;
import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public final class OesTextureFilter extends GLFilter {
    public OesTextureFilter() {
        super("attribute vec4 position;\nattribute highp vec4 inputTextureCoordinate;\nvarying highp vec2 textureCoordinate;\nvoid main() {\n  gl_Position =  position;\n  textureCoordinate = inputTextureCoordinate.xy;\n}\n", "#extension GL_OES_EGL_image_external : require\nprecision mediump float;\nvarying highp vec2 textureCoordinate;\nuniform samplerExternalOES inputImageTexture;\n\nvoid main() {\n    gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n}\n");
        // Sized at four bytes per element of TextureCoordinates.DEFAULT_COORDS, one float each.
        this.mGLTextureBuffer = ByteBuffer.allocateDirect(TextureCoordinates.DEFAULT_COORDS.length << 2).order(ByteOrder.nativeOrder()).asFloatBuffer();
        this.mGLTextureBuffer.put(TextureCoordinates.textureCoords(TextureRotation.ROTATION_180, true, true)).position(0);
        this.mHasFrameBuffer = true;
    }

    @Override
    public final void onDraw(int textureId, FloatBuffer cubeBuffer, FloatBuffer textureBuffer) {
        GLES20.glUseProgram(this.mGLProgId);
        runPendingOnDrawTasks();
        if (isInitialized()) {
            cubeBuffer.position(0);
            GLES20.glVertexAttribPointer(this.mGLAttribPosition, 2, GLES20.GL_FLOAT, false, 0, cubeBuffer);
            GLES20.glEnableVertexAttribArray(this.mGLAttribPosition);
            textureBuffer.position(0);
            GLES20.glVertexAttribPointer(this.mGLAttribTextureCoordinate, 2, GLES20.GL_FLOAT, false, 0, textureBuffer);
            GLES20.glEnableVertexAttribArray(this.mGLAttribTextureCoordinate);
            if (textureId != -1) {
                GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
                GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textureId);
                GLES20.glUniform1i(this.mGLUniformTexture, 0);
            }
            GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
            GLES20.glDisableVertexAttribArray(this.mGLAttribPosition);
            GLES20.glDisableVertexAttribArray(this.mGLAttribTextureCoordinate);
            GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, 0);
        }
    }

    @Override
    public final boolean onInit() {
        // Any GL error still pending after the base init, including one left by earlier unchecked
        // calls, makes init fail.
        return super.onInit() && GLES20.glGetError() == GLES20.GL_NO_ERROR;
    }
}
