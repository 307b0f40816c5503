// Stand-in for the old Tencent RTMP SDK's GL filter classes (not the real library): a GLES 2.0
// program that draws a texture on a quad, to the screen or into a framebuffer texture; subclasses
// give their own shaders and drawing.
package com.tencent.rtmp.video;

import android.opengl.GLES11Ext;
import android.opengl.GLES20;

import com.tencent.rtmp.TXLog;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public class GLFilter {
    public interface FrameListener {
        void onFrame(int textureId);
    }

    private static final String VERTEX_SHADER = "attribute vec4 position;\nattribute vec4 inputTextureCoordinate;\n"
            + "varying vec2 textureCoordinate;\nvoid main() {\n  gl_Position = position;\n  textureCoordinate = inputTextureCoordinate.xy;\n}\n";
    private static final String FRAGMENT_SHADER = "varying highp vec2 textureCoordinate;\nuniform sampler2D inputImageTexture;\n"
            + "void main() {\n  gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n}\n";

    private final String vertexShader;
    private final String fragmentShader;
    protected int mGLProgId, mGLAttribPosition, mGLAttribTextureCoordinate, mGLUniformTexture;
    protected int mIntputWidth, mIntputHeight, mOutputWidth, mOutputHeight, mDisplayWidth, mDisplayHeight;
    protected boolean mIsInitialized, mHasFrameBuffer;
    protected FloatBuffer mGLCubeBuffer = floatBuffer(TextureCoordinates.VERTICES);
    protected FloatBuffer mGLTextureBuffer = floatBuffer(TextureCoordinates.DEFAULT_COORDS);
    protected FrameListener mListener;
    private int[] frameBuffer, frameBufferTexture;

    public GLFilter() {
        this(VERTEX_SHADER, FRAGMENT_SHADER);
    }

    public GLFilter(String vertexShader, String fragmentShader) {
        this.vertexShader = vertexShader;
        this.fragmentShader = fragmentShader;
    }

    static FloatBuffer floatBuffer(float[] values) {
        FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        buffer.put(values).position(0);
        return buffer;
    }

    /** A new external (camera) texture. */
    public static int createOesTexture() {
        int[] texture = new int[1];
        GLES20.glGenTextures(1, texture, 0);
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, texture[0]);
        GLES20.glTexParameterf(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameterf(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        return texture[0];
    }

    public boolean init() {
        mIsInitialized = onInit();
        return mIsInitialized;
    }

    public boolean onInit() {
        mGLProgId = loadProgram(vertexShader, fragmentShader);
        if (mGLProgId == 0) return false;
        mGLAttribPosition = GLES20.glGetAttribLocation(mGLProgId, "position");
        mGLUniformTexture = GLES20.glGetUniformLocation(mGLProgId, "inputImageTexture");
        mGLAttribTextureCoordinate = GLES20.glGetAttribLocation(mGLProgId, "inputTextureCoordinate");
        return true;
    }

    private static int loadProgram(String vertexSource, String fragmentSource) {
        int vertex = loadShader(GLES20.GL_VERTEX_SHADER, vertexSource);
        int fragment = loadShader(GLES20.GL_FRAGMENT_SHADER, fragmentSource);
        if (vertex == 0 || fragment == 0) return 0;
        int program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, vertex);
        GLES20.glAttachShader(program, fragment);
        GLES20.glLinkProgram(program);
        int[] linked = new int[1];
        GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, linked, 0);
        GLES20.glDeleteShader(vertex);
        GLES20.glDeleteShader(fragment);
        if (linked[0] == 0) {
            GLES20.glDeleteProgram(program);
            return 0;
        }
        return program;
    }

    private static int loadShader(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        int[] compiled = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compiled, 0);
        if (compiled[0] == 0) {
            GLES20.glDeleteShader(shader);
            return 0;
        }
        return shader;
    }

    public void destroy() {
        mIsInitialized = false;
        if (mGLProgId != 0) GLES20.glDeleteProgram(mGLProgId);
        mGLProgId = 0;
        releaseFrameBuffer();
        onDestroy();
    }

    public void onDestroy() {
    }

    public boolean isInitialized() {
        return mIsInitialized;
    }

    public void setHasFrameBuffer(boolean hasFrameBuffer) {
        mHasFrameBuffer = hasFrameBuffer;
    }

    public void setAttribPointer(float[] cube, float[] textureCoords) {
        mGLCubeBuffer = floatBuffer(cube);
        mGLTextureBuffer = floatBuffer(textureCoords);
    }

    public void onInputSizeChanged(int width, int height) {
        mIntputWidth = width;
        mIntputHeight = height;
    }

    public void onDisplaySizeChanged(int width, int height) {
        mDisplayWidth = width;
        mDisplayHeight = height;
    }

    public void onOutputSizeChanged(int width, int height) {
        mOutputWidth = width;
        mOutputHeight = height;
        if (!mHasFrameBuffer) return;
        releaseFrameBuffer();
        frameBuffer = new int[1];
        frameBufferTexture = new int[1];
        GLES20.glGenFramebuffers(1, frameBuffer, 0);
        GLES20.glGenTextures(1, frameBufferTexture, 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, frameBufferTexture[0]);
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBuffer[0]);
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, frameBufferTexture[0], 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
    }

    private void releaseFrameBuffer() {
        if (frameBuffer != null) GLES20.glDeleteFramebuffers(1, frameBuffer, 0);
        if (frameBufferTexture != null) GLES20.glDeleteTextures(1, frameBufferTexture, 0);
        frameBuffer = null;
        frameBufferTexture = null;
    }

    /** Crops the texture coordinates so that an input of one aspect ratio fills an output of another. */
    public void adjustOutputWHRatio(int inWidth, int inHeight, int outWidth, int outHeight, FloatBuffer texBuffer,
                                    boolean rotated, boolean mirror, boolean flip) {
        float[] coords = TextureCoordinates.textureCoords(rotated ? TextureRotation.ROTATION_90 : TextureRotation.NORMAL, mirror, flip);
        float inRatio = (float) inWidth / inHeight;
        float outRatio = (float) outWidth / outHeight;
        float cropX = inRatio > outRatio ? (1f - outRatio / inRatio) / 2f : 0f;
        float cropY = inRatio < outRatio ? (1f - inRatio / outRatio) / 2f : 0f;
        for (int i = 0; i < coords.length; i += 2) {
            coords[i] = coords[i] == 0f ? cropX : 1f - cropX;
            coords[i + 1] = coords[i + 1] == 0f ? cropY : 1f - cropY;
        }
        texBuffer.clear();
        texBuffer.put(coords).position(0);
    }

    public int onDrawFrame(int textureId) {
        onDraw(textureId, mGLCubeBuffer, mGLTextureBuffer);
        return textureId;
    }

    public int onDrawToTexture(int textureId) {
        if (frameBuffer == null) return onDrawFrame(textureId);
        return onDrawToTexture(textureId, frameBuffer[0], frameBufferTexture[0]);
    }

    public int onDrawToTexture(int textureId, int frameBufferId, int frameBufferTextureId) {
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBufferId);
        onDraw(textureId, mGLCubeBuffer, mGLTextureBuffer);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        return frameBufferTextureId;
    }

    public void onDraw(int textureId, FloatBuffer cubeBuffer, FloatBuffer textureBuffer) {
        GLES20.glUseProgram(mGLProgId);
        runPendingOnDrawTasks();
        if (!mIsInitialized) return;
        cubeBuffer.position(0);
        GLES20.glVertexAttribPointer(mGLAttribPosition, 2, GLES20.GL_FLOAT, false, 0, cubeBuffer);
        GLES20.glEnableVertexAttribArray(mGLAttribPosition);
        textureBuffer.position(0);
        GLES20.glVertexAttribPointer(mGLAttribTextureCoordinate, 2, GLES20.GL_FLOAT, false, 0, textureBuffer);
        GLES20.glEnableVertexAttribArray(mGLAttribTextureCoordinate);
        if (textureId != -1) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
            GLES20.glUniform1i(mGLUniformTexture, 0);
        }
        onDrawArraysPre();
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(mGLAttribPosition);
        GLES20.glDisableVertexAttribArray(mGLAttribTextureCoordinate);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
    }

    protected void onDrawArraysPre() {
    }

    /** Subclasses call this before drawing; no GL work is queued by this class itself. */
    protected void runPendingOnDrawTasks() {
    }

    protected void checkGlError(String op) {
        int error = GLES20.glGetError();
        if (error != GLES20.GL_NO_ERROR) TXLog.e("GLFilter", op + ": glError " + error);
    }
}
