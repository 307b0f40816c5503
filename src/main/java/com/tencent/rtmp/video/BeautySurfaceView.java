/*
 * Renders a live camera preview through OpenGL ES 2.0 and sends the same processed frames to a
 * hardware video encoder and to an encoder filter group. Public setters may run on any thread:
 * each stores a value and posts a Runnable to pendingTasks, and onDrawFrame drains that queue on
 * the GL thread before each frame. Surface lifecycle work goes through queueEvent instead, so it
 * runs even while no camera is active. applyConfig starts capture at once or after the surface
 * appears, and openCameraAndPreview builds the texture chain that onDrawFrame walks every frame.
 * releaseResources and stopCamera tear that chain down again.
 */
package com.tencent.rtmp.video;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.View;

import com.tencent.rtmp.TXLivePusher;
import com.tencent.rtmp.TXLog;
import com.tencent.rtmp.TXRtmpApi;

import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Acts as its own GLSurfaceView renderer, so the three renderer callbacks run on the GL thread. It
 * is also the auto-focus callback that focusAt passes to camera.autoFocus.
 */
public class BeautySurfaceView extends TXGLSurfaceView implements Camera.AutoFocusCallback, GLSurfaceView.Renderer {
    CameraInputFilter mainFilter;
    BeautyFilter beautyFilter;
    EffectFilter effectFilter;
    OverlayFilter watermarkFilter;

    OverlayFilter effectFilterA;
    OverlayFilter effectFilterB;
    TXVideoPipeline encoder;
    HWEncoderFilterGroup hwRecorder;
    TXGLSurfaceView.EncoderSurface encoderSurface;
    Surface inputSurface;

    Camera camera;
    SurfaceTexture cameraTexture;
    GLFilter outputFilter;
    /**
     * onDrawFrame checks this gate after it drains the task queue. It is cleared whenever the
     * camera texture is released or the camera stops, so no frame is drawn from a released
     * texture.
     */
    boolean frameReady = false;
    /**
     * Set only after startPreview succeeds in openCameraAndPreview, and cleared in stopCamera.
     * While it is false, onDrawFrame neither drains pendingTasks nor draws, so posted tasks wait.
     */
    boolean cameraRunning = false;
    /**
     * Shared by caller threads through postTask and by the GL thread through drainTasks. Every
     * access locks on the queue itself.
     */
    private final Queue<Runnable> pendingTasks;
    private final FloatBuffer vertexBuffer;
    final FloatBuffer texBuffer;
    /**
     * Refilled from the camera SurfaceTexture on every frame and handed to the input filter, so
     * the OES texture is sampled with the transform of the current image.
     */
    private float[] transformMatrix;
    int oesTextureId;
    /**
     * Output of the last processing pass for the current frame. The encoder group and the
     * on-screen pass both read this one texture.
     */
    private int processedTexture = 0;
    /**
     * Result of the most recent swapBuffer, reported through afterSwapBuffer. releaseResources
     * resets it to this starting value, which is also the value initHwEncoder requires from
     * eglGetError.
     */
    private int swapResult = EGL10.EGL_SUCCESS;
    private TXLivePusher.VideoCustomProcessListener customProcessListener;
    /**
     * Set when a start is requested before the surface exists. onSurfaceChanged consumes it and
     * queues the start once the surface is bound.
     */
    private boolean startPending  = false;
    private boolean unusedFlag = true;
    LayoutHelper.LayoutInfo settings;
    LayoutHelper cameraManager = new LayoutHelper();
    boolean hasOverlay;
    Bitmap overlayBitmap = null;
    /**
     * Kept so openCameraAndPreview can reapply the last exposure ratio after it rebuilds the
     * filter chain.
     */
    float exposureRatio = 0.5f;
    private boolean autoAdjustEnabled = false;
    private boolean qualityAdjust = true;
    /**
     * A measured rate below this fraction of frameRate counts as overload. With frameRate 20 the
     * threshold is (int)(0.75 * 20) = 15 fps.
     */
    private float targetFpsRatio = 0.75f;
    /**
     * Incremented for each queued start and on unbind. Each start task is created with the value
     * current at that moment, so an older task holds a smaller number than a later one.
     */
    int surfaceGeneration = 0;

    private int pendingState = 0;
    /**
     * True from applyConfig until unbindSurface. surfaceCreated copies it into startPending, so a
     * recreated surface restarts capture.
     */
    private boolean surfaceBound = false;
    Context context;
    Handler mainHandler;
    int outputWidth = 0, outputHeight = 0;
    private long[] frameTimestamps;
    /**
     * Capture size taken from the settings and used as the viewport of the processing passes. The
     * encoder pass uses the video size and the preview uses the output size.
     */
    int textureWidth = 0, textureHeight = 0;

    boolean greenScreenEnabled, greenScreenFlipped;
    float aspectRatio;
    int cameraState = 0;
    static final String TAG = BeautySurfaceView.class.getSimpleName();

    /**
     * Hands the result of the last swap to the base class.
     */
    @Override
    protected int afterSwapBuffer() {
        return swapResult;
    }

    /**
     * Returns false when no camera is open. Otherwise it returns true only when the driver reports
     * zoom support and a maximum zoom above zero.
     */
    public final boolean isZoomSupported() {
        boolean isSupZoom = false;
        if (camera != null) {
            Camera.Parameters params = camera.getParameters();
            if (params.getMaxZoom() > 0 && params.isZoomSupported()) {
                isSupZoom = true;
            }
        }
        return isSupZoom;
    }

    /**
     * Like the other request and setter methods, this only queues a task. The task runs on the GL
     * thread at the start of the next frame drawn while the camera is running.
     */
    public final void requestReinit() {
        postTask(new ReinitTask(this));
    }

    /**
     * Draws at most frameRate frames per second on the GL thread. Every two seconds it compares
     * the achieved rate with targetFpsRatio and steps down processing load if needed. Each
     * accepted frame passes through the filter chain into one texture. That texture is drawn by
     * the encoder group at video size, swapped to the encoder surface, then drawn to the view at
     * output size.
     */
    @Override
    public void onDrawFrame(GL10 gl) {
        // Without a running camera nothing is drawn. The short sleep keeps the continuous render
        // loop from spinning.
        if (!cameraRunning) {
            sleepBriefly();
            return;
        }

        // Runs every queued task before any filter is touched, including tasks that other tasks
        // queue, so configuration changes apply to this frame.
        while (drainTasks(pendingTasks)) {}
        if (!frameReady) {
            sleepBriefly();
            return;
        }

        long now = System.currentTimeMillis();
        // Skips the frame if drawing it would exceed frameRate in the current window. With
        // frameRate 15 and 3 frames drawn, the next frame is allowed only once 200 ms have passed
        // since the window start. A zero window start makes the elapsed time huge, so the first
        // frame always passes and then opens the window.
        if (now - this.fpsWindowStart < this.frameCount * 1000L / this.frameRate) {
            sleepBriefly();
            return;
        }

        if (this.fpsWindowStart == 0L) {
            this.fpsWindowStart = now;
        }

        ++this.frameCount;
        // After more than two seconds the window is evaluated and reset. Example: 20 frames in
        // 2500 ms gives 1000 * 20 / 2500 = 8 fps, below the threshold of 11 for frameRate 15, so
        // one degradation step is taken.
        if (now - this.fpsWindowStart > 2000L) {
            if (autoAdjustEnabled) {

                if ((int) (1000L * this.frameCount
                        / (System.currentTimeMillis() - this.fpsWindowStart))
                        < (int) (targetFpsRatio * frameRate)) {
                    boolean doesTuningAction = false;
                    // When the shorter side of the video is under 400 pixels, the first overload
                    // turns quality adjustment off. On the next overload, if auto adjustment is
                    // allowed, the code posts AutoAdjustTask and turns quality adjustment back on.
                    if ((settings.videoWidth >= settings.videoHeight ? settings.videoHeight : settings.videoWidth) < 400) {
                        if (qualityAdjust) {
                            TXLog.w(BeautySurfaceView.TAG, "GPU overload! Auto adjusting.");
                            setQualityAdjust(false);
                            doesTuningAction = true;
                        } else if (settings.autoAdjustAllowed) {
                            TXLog.w(BeautySurfaceView.TAG, "GPU overload! Auto adjusting.");
                            postTask(new AutoAdjustTask(this));

                            setQualityAdjust(true);
                            doesTuningAction = true;
                        }
                    }

                    // Otherwise one step of load is shed per two-second window, in fixed order:
                    // quality adjustment, then beauty, then brightness. After that only a single
                    // error line is logged.
                    if (!doesTuningAction) {
                        if (qualityAdjust) {
                            TXLog.w(BeautySurfaceView.TAG, "GPU overload! Auto adjusting.");
                            setQualityAdjust(false);
                        } else if (settings.beautyLevel != 0) {
                            TXLog.w(BeautySurfaceView.TAG, "GPU overload! Closing face beauty.");
                            settings.beautyLevel = 0;
                        } else if (settings.brightnessLevel != 0) {
                            TXLog.w(BeautySurfaceView.TAG, "GPU overload! Closing all functions.");
                            settings.brightnessLevel = 0;
                        } else if (!overloadWarned) {
                            // The flag is static, so the device details are logged once per
                            // process, not once per view.
                            overloadWarned = true;

                            TXLog.e(BeautySurfaceView.TAG, "CPU/GPU overload with none beauty function. Phone Details:" + Build.MANUFACTURER + "|" + Build.MODEL + "|API " + Build.VERSION.SDK_INT);
                        }
                    }
                }
            }

            this.frameCount = 0L;
            this.fpsWindowStart = 0L;

        }

        // Latches the newest camera image into the OES texture. This must come before reading the
        // transform matrix, which belongs to that image.
        if (this.cameraTexture != null) {
            this.cameraTexture.updateTexImage();
            cameraTexture.getTransformMatrix(transformMatrix);
            mainFilter.setTransformMatrix(transformMatrix);
        }

        // With hardware encoding, the processing passes and the encoder pass render in the encoder
        // surface's context. The view's own surface is made current again after the encoder swap.
        if (settings.hwEncode && encoderSurface != null) {
            encoderSurface.makeCurrent();
        }

        GLES20.glClearColor(0f, 0f, 0f, 0f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        GLES20.glViewport(0, 0, textureWidth, textureHeight);

        int texId = oesTextureId;

        // Camera preview texture
        mainFilter.setTransformMatrix(transformMatrix);
        texId = mainFilter.onDrawToTexture(texId);

        // The beauty pass is skipped entirely when beauty and brightness are both zero and no
        // green screen is set, which saves a full-frame draw.
        if (settings.beautyLevel != 0 || settings.brightnessLevel != 0 || greenScreenEnabled) {
            texId = beautyFilter.onDrawToTexture(texId);
        }

        if (effectFilter != null) texId = effectFilter.onDrawToTexture(texId);

        // Texture custom process
        if (customProcessListener != null) {
            // The listener receives the current texture and returns the texture the rest of the
            // chain uses, so it may replace it outright.
            texId = customProcessListener.onTextureCustomProcess(texId, textureWidth, textureHeight);
        }

        processedTexture = texId;

        // The encoder group draws at the encoded video size, which may differ from the capture
        // size used above.
        GLES20.glViewport(0, 0, settings.videoWidth, settings.videoHeight);

        hwRecorder.drawChain(processedTexture);

        // ======== Hardware Encode ========
        if (this.settings.hwEncode && encoderSurface != null) {
            if (encoder != null) {
                encoder.setPresentationTime(System.nanoTime());
            }
            encoderSurface.swapBuffers();
        }

        // Switches back to the view's surface so the preview pass below draws on screen.
        if (this.settings.hwEncode && encoderSurface != null) makeCurrent();


        // ======== Preview ========
        GLES20.glViewport(0, 0, outputWidth, outputHeight);

        outputFilter.onDrawFrame(processedTexture);

        swapResult = swapBuffer();
    }

    /**
     * Posts the new size as a task for the next frame. If applyConfig left a start pending, the
     * start is queued now; a pending start on an unbound surface is treated as fatal.
     */
    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        postTask(new SurfaceChangedTask(this, height, width));

        synchronized (this) {
            if (startPending) {
                if (isSurfaceBind()) {
                    startPending = false;

                    // The start task gets a fresh generation under the same lock that
                    // unbindSurface uses when it bumps the generation.
                    int myGen = ++surfaceGeneration;

                    queueEvent(new PendingStartTask(this, myGen));

                } else throw new RuntimeException("Fatal Error While Start Publishing!");
            }
        }

        // The posted size task has not run yet, so this viewport uses outputWidth and outputHeight
        // as they currently stand.
        GLES20.glViewport(0, 0, outputWidth, outputHeight);
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        GLES20.glClearColor(0.0F, 0.0F, 0.0F, 0.0F);
        GLES20.glDisable(GLES20.GL_DEPTH_TEST);
    }

    /**
     * Sets up an ES 2.0 context that renders continuously into this view. It also fills the vertex
     * and texture coordinate buffers that the output pass is given.
     */
    public BeautySurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        frameTimestamps = new long[10];
        this.oesTextureId = -1;
        hasOverlay = false;
        fpsWindowStart = 0L;
        frameCount = 0L;
        // frameRate starts at 1 so the rate check in onDrawFrame has a nonzero divisor before
        // openCameraAndPreview sets the real rate.
        frameRate = 1;

        setEGLContextClientVersion(2);
        // Requests 8 bits per color and alpha channel, a 16-bit depth buffer and no stencil.
        setEGLConfigChooser(8, 8, 8, 8, 16, 0);
        setRenderer(this);

        // Continuous mode calls onDrawFrame in a loop, which is why it sleeps briefly when there
        // is nothing to draw.
        setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);

        this.context = context;
        this.mainHandler = new Handler(this.context.getMainLooper());
        this.pendingTasks = new LinkedList<>();

        // Direct buffers in native byte order are required to pass vertex data to GLES20. The
        // shift by 2 allots 4 bytes per float.
        this.vertexBuffer = ByteBuffer.allocateDirect(TextureCoordinates.VERTICES.length << 2).order(ByteOrder.nativeOrder()).
                asFloatBuffer();
        this.vertexBuffer.put(TextureCoordinates.VERTICES).position(0);
        this.texBuffer = ByteBuffer.allocateDirect(TextureCoordinates.DEFAULT_COORDS.length << 2).order(ByteOrder.nativeOrder()).
                asFloatBuffer();
        this.texBuffer.
                put(TextureCoordinates.textureCoords(TextureRotation.NORMAL, false, true)).
                position(0);
        transformMatrix = new float[16];

        context.getApplicationContext();
    }

    /**
     * Forwards the masked action and the integer position to the GL thread. Returning false means
     * the view does not claim the gesture, so after a down event the rest of the gesture is
     * normally not delivered here.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int actionMasked = event.getActionMasked();
        int touchX = (int) event.getX();
        int touchY = (int) event.getY();
        postTask(new TouchTask(this, actionMasked, touchX, touchY));

        return false;
    }

    /**
     * A recreated surface should restart capture only while a configuration is still bound. The
     * pending flag therefore mirrors surfaceBound before the base class creates the surface.
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        synchronized (this) {
            this.startPending = surfaceBound;
        }
        super.surfaceCreated(holder);
    }

    /**
     * Queues the teardown on the GL thread before the base class handles the destruction.
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        queueEvent(new SurfaceDestroyedTask(this));
        super.surfaceDestroyed(holder);
    }

    /**
     * Releases the encoder, its input surface and the encoder EGL surface, in that order. The EGL
     * surface is made current before release. Afterwards the view's own surface is made current
     * again, if it has one, so later GL calls have a valid target.
     */
    final void releaseEncoderSurface() {
        if (this.encoder != null) {
            this.encoder.release();
            this.encoder = null;
        }

        if (this.inputSurface != null) {
            this.inputSurface.release();
            this.inputSurface = null;
        }

        if (this.encoderSurface != null) {
            this.encoderSurface.makeCurrent();
            this.encoderSurface.release();
            this.encoderSurface = null;
            if (mHasDefaultSurface) {
                this.makeCurrent();
            }
        }
    }

    /**
     * Sleeps 5 ms. An interrupt is only printed, not passed on.
     */
    private static void sleepBriefly() {
        try {
            Thread.sleep(5);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shared by all instances. Once it is set, later overloads with nothing left to shed log
     * nothing.
     */
    private static boolean overloadWarned;

    /**
     * Frees every GL resource and the camera texture that this view created, and must run on the
     * GL thread. The filters are destroyed before the output pass and the camera texture. The
     * encoder surface is made current before it is released. The watermark and effect overlay
     * fields are only cleared.
     */
    final void releaseResources() {
        try {
            this.swapResult = EGL10.EGL_SUCCESS;
            this.greenScreenEnabled = false;
            this.hasOverlay = false;
            if (this.oesTextureId != -1) {
                GLES20.glDeleteTextures(1, new int[]{this.oesTextureId}, 0);
                this.oesTextureId = -1;
            }

            if (this.encoder != null) {
                this.encoder.release();
                this.encoder = null;
            }

            if (this.hwRecorder != null) {
                this.hwRecorder.destroy();
                this.hwRecorder = null;
            }

            if (this.mainFilter != null) {
                this.mainFilter.destroy();
                this.mainFilter = null;
            }

            if (this.beautyFilter != null) {
                this.beautyFilter.destroy();
                this.beautyFilter = null;
            }

            if (this.effectFilter != null) {
                this.effectFilter.destroy();
                this.effectFilter = null;
            }

            if (this.watermarkFilter != null) this.watermarkFilter = null;

            if (this.effectFilterA != null) this.effectFilterA = null;

            if (this.effectFilterB != null) this.effectFilterB = null;

            if (this.inputSurface != null) {
                this.inputSurface.release();
                this.inputSurface = null;
            }

            if (this.encoderSurface != null) {
                this.encoderSurface.makeCurrent();
                this.encoderSurface.release();
                this.encoderSurface = null;
                if (mHasDefaultSurface) {
                    this.makeCurrent();
                }
            }

            if (this.outputFilter != null) {
                this.outputFilter.destroy();
                this.outputFilter = null;
            }

            // The frame listener is detached before release, so no more frame callbacks arrive for
            // a released texture.
            if (this.cameraTexture != null) {
                this.cameraTexture.setOnFrameAvailableListener(null);
                this.cameraTexture.release();
                this.cameraTexture = null;
                this.frameReady = false;
            }

            // The listener is notified on every release, so it can drop textures tied to this GL
            // context.
            if (this.customProcessListener != null) {
                this.customProcessListener.onTextureDestoryed();
            }

        } catch (Exception e) {
            // If any release step throws, every field is nulled without further release, so the
            // next open rebuilds from scratch. A failure event with the device and video settings
            // is then reported.
            this.encoder = null;
            this.encoderSurface = null;
            this.hwRecorder = null;
            this.mainFilter = null;
            this.beautyFilter = null;
            this.effectFilter = null;
            this.inputSurface = null;
            this.outputFilter = null;
            this.cameraTexture = null;
            this.frameReady = false;
            this.oesTextureId = -1;
            // The failure may have happened while the encoder surface was current, so the view's
            // own surface is made current again.
            if (mHasDefaultSurface) this.makeCurrent();
            TXRtmpApi.reportEvt40003(2005, "BeautySurfaceView Destroy Fail",
                    " Device:" + Build.MANUFACTURER + "|" + Build.MODEL + " bHWEncode:" + this.settings.hwEncode + " Width:" + this.settings.videoWidth + " Height:" + this.settings.videoHeight + " videoBitRate:" + this.settings.videoBitrate + "kbps videoMinBitRate:" + this.settings.videoMinBitrate + "kbps videoMaxBitRate:" + this.settings.videoMaxBitrate + "kbps FPS:" + this.settings.videoFps + " GOP:" + this.settings.videoGop
            );

            e.printStackTrace();
        }
    }

    /**
     * Creates the encoder pipeline, an EGL surface set up from this view's EGL helper, and the
     * encoder's input surface, then binds the EGL surface to that input. It throws below API 18.
     * It returns false, with the encoder and encoderSurface released, when the encoder gives no
     * input surface. It throws if EGL reports an error after the surface is created.
     */
    final boolean initHwEncoder() throws Exception {
        if (Build.VERSION.SDK_INT < 18) {
            throw new RuntimeException("API levl is too low (HWEncode need 18, Current " + Build.VERSION.SDK_INT + ")");
        } else {
            this.encoder = new TXVideoPipeline();
            this.encoderSurface = new TXGLSurfaceView.EncoderSurface(new WeakReference<>(this));
            this.encoderSurface.initEgl(this.getEGLHelper());
            this.inputSurface = this.encoder.createInputSurface(this.settings, this.hwEncodeListener);
            if (this.inputSurface == null) {
                this.encoder.release();
                this.encoder = null;
                this.encoderSurface.release();
                this.encoderSurface = null;
                return false;
            } else {
                TXLog.w(TAG, "record:init video hw encoder listener:" + this.hwEncodeListener);
                this.encoderSurface.createSurface(this.inputSurface);
                int eglError = this.encoderSurface.egl.eglGetError();
                if (eglError != EGL10.EGL_SUCCESS) {
                    throw new RuntimeException(": EGL error: 0x" + Integer.toHexString(eglError));
                } else {
                    return true;
                }
            }
        }
    }

    /**
     * Returns 0 when no camera is open.
     */
    public final int getMaxZoom() {
        int maxZoom = 0;
        if (this.camera != null) {
            Camera.Parameters params = this.camera.getParameters();
            maxZoom = params.getMaxZoom();
        }
        return maxZoom;
    }

    /**
     * Clears the bound flag and bumps the generation under the same lock that applyConfig uses, so
     * a start queued earlier now holds an outdated number. The actual unbinding runs on the GL
     * thread.
     */
    public final void unbindSurface() {
        synchronized (this) {
            surfaceBound = false;
            this.surfaceGeneration++;
        }
        queueEvent(new UnbindSurfaceTask(this));
    }

    public final void requestPreviewStop() {
        postTask(new PreviewStopTask(this));
    }

    /**
     * Locked because applyConfig replaces settings under the same monitor. Returns false before
     * any configuration exists.
     */
    public final boolean isRecordingEnabled() {
        synchronized (this) {
            return this.settings == null ? false : this.settings.recordingEnabled;
        }
    }

    public final void requestRestart() {
        postTask(new RestartTask(this));
    }

    public final void requestPreviewHalt() {
        postTask(new PreviewHaltTask(this));
    }

    protected final Context getAppContext() {
        return this.context;
    }

    /**
     * The stored level is clamped to 0..9: 12 becomes 9 and -3 becomes 0.
     */
    public final void setBeautyLevel(int beautyLevel) {
        if (beautyLevel < 0) {
            this.settings.beautyLevel = 0;
        } else if (beautyLevel > 9) {
            this.settings.beautyLevel = 9;
        } else {
            this.settings.beautyLevel = beautyLevel;
        }

        postTask(new BeautyLevelTask(this, beautyLevel));
    }

    /**
     * Uses the same 0..9 clamp as the beauty level. Overload handling in onDrawFrame may later
     * reset the stored value to zero.
     */
    public final void setBrightnessLevel(int brightnessLevel) {
        if (brightnessLevel < 0) {
            settings.brightnessLevel = 0;
        } else if (brightnessLevel > 9) {
            settings.brightnessLevel = 9;
        } else {
            settings.brightnessLevel = brightnessLevel;
        }

        postTask(new BrightnessLevelTask(this, brightnessLevel));
    }

    public final void setEffectIndex(int effIdx) {
        postTask(new EffectIndexTask(this, effIdx));
    }

    // Opens the camera and builds the filter chain on the GL thread; reports failure otherwise.
    final void openCameraAndPreview() {
        // Runs on the GL thread. It acquires and opens the camera, picks texture coordinates for
        // the display rotation, sizes the textures and optionally sets up the hardware encoder
        // surface. It then builds each missing filter in turn, with ok stopping further builds
        // after the first failure, attaches the camera texture and starts preview. Any exception
        // releases the camera and all GL resources, reports an init failure (1103 for hardware,
        // 1105 for software encoding) and posts CameraOpenFailedTask to the main thread.
        try {
            // Fails fast, before anything is allocated, when the layout helper refuses the camera
            // for this view.
            if (!cameraManager.tryAcquire(this, settings)) {
                throw new RuntimeException("Camera is using while trying open");
            }
            if (!cameraManager.openCamera(this)) {
                Bundle bundle = new Bundle();
                bundle.putString("EVT_DESCRIPTION",
                        new StringBuilder("step1:")
                        .append("\u6253\u5f00\u6444\u50cf\u5934\u5931\u8d25\uff0c\u8bf7\u786e\u8ba4\u6444\u50cf\u5934\u6743\u9650\u662f\u5426\u6253\u5f00")
                        .toString());
                TXRtmpApi.onPushEvent("TXRTMPSDK_PUSHEVENT_SOURCE_OPENCAMERA", true, -1301, bundle);
                TXRtmpApi.setVideoCaptureState(false);
                throw new RuntimeException("\u6253\u5f00\u6444\u50cf\u5934\u5931\u8d25\uff0c\u8bf7\u786e\u8ba4\u6444\u50cf\u5934\u6743\u9650\u662f\u5426\u6253\u5f00");
            }

            // Converts the display rotation into the opposite angle; adding 720 keeps the result
            // non-negative. For displayRotation 90 this gives 630 % 360 = 270, which selects the
            // last coordinate set. Angles not listed fall back to the first set.
            int rotation = (720 - displayRotation) % 360;
            if (rotation == 90) {
                texBuffer.put(TextureCoordinates.textureCoords(TextureRotation.ROTATION_90, false, true)).position(0);
            } else if (rotation == 180) {
                texBuffer.put(TextureCoordinates.textureCoords(TextureRotation.ROTATION_180, false, true)).position(0);
            } else if (rotation == 270) {
                texBuffer.put(TextureCoordinates.textureCoords(TextureRotation.ROTATION_270, false, true)).position(0);
            } else {
                texBuffer.put(TextureCoordinates.textureCoords(TextureRotation.NORMAL, false, true)).position(0);
            }

            camera = cameraManager.getCamera(this);
            textureWidth = settings.captureWidth;
            textureHeight = settings.captureHeight;
            aspectRatio = (float) textureWidth / textureHeight;
            // The OES texture id survives a failed or repeated open, so it is created only when
            // none is held. releaseResources resets it to -1.
            if (oesTextureId == -1) {
                oesTextureId = GLFilter.createOesTexture();
            }
            // Resets the rate window so onDrawFrame starts a fresh measurement at the new frame
            // rate.
            frameRate = settings.videoFps;
            fpsWindowStart = 0L;
            frameCount = 0L;

            // A missing encoder input surface is reported but does not fail the open.
            // encoderSurface stays null, and onDrawFrame then skips the encoder swap.
            if (settings.hwEncode && settings.useHwEncoderSurface) {
                if (initHwEncoder()) {
                    encoderSurface.makeCurrent();
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putString("EVT_DESCRIPTION",
                            "BeautySurfaceView\u89c6\u9891\u786c\u7f16\u7801\u5668\u521d\u59cb\u5316\u5931\u8d25");
                    TXRtmpApi.reportEvt40003(2005, "BeautySurfaceView Init Fail",
                            " Device:" + Build.MANUFACTURER + "|" + Build.MODEL + " bHWEncode:" + settings.hwEncode
                            + " Width:" + settings.videoWidth + " Height:" + settings.videoHeight + " videoBitRate:" + settings.videoBitrate
                            + "kbps videoMinBitRate:" + settings.videoMinBitrate + "kbps videoMaxBitRate:" + settings.videoMaxBitrate
                            + "kbps FPS:" + settings.videoFps + " GOP:" + settings.videoGop);
                    if (settings.hwEncode) {
                        TXRtmpApi.onPushEvent("TXRTMPSDK_PUSHEVENT_SOURCE_OPENCAMERA", true, 1103, bundle);
                    }
                }
            }

            // The encoder group is created on every open. If its init fails, no other filter is
            // built and the open fails.
            hwRecorder = new HWEncoderFilterGroup();
            HWEncoderFilterGroup.HWEncoderConfig config = new HWEncoderFilterGroup.HWEncoderConfig();
            config.layout = settings;
            boolean initialized;
            if (!hwRecorder.addFilter(config)) {
                initialized = false;
            } else {
                // The front camera inverts the requested mirror flag, so mirror false on the front
                // camera produces a mirrored image.
                boolean mirror = settings.cameraConfig.frontCamera ? !settings.mirror : settings.mirror;
                boolean ok;
                if (mainFilter != null) {
                    ok = false;
                } else {
                    ok = (mainFilter = new CameraInputFilter()).init();
                    int cameraRotation = settings.cameraConfig.rotation;
                    // For a camera rotated 90 or 270 degrees, width and height swap. A 1280x720
                    // capture at 90 degrees gives an aspect of 720 / 1280 = 0.5625.
                    int rotatedWidth = cameraRotation != 90 && cameraRotation != 270 ? textureWidth : textureHeight;
                    int rotatedHeight = cameraRotation != 90 && cameraRotation != 270 ? textureHeight : textureWidth;
                    mainFilter.onOutputSizeChanged(textureWidth, textureHeight);
                    LayoutHelper.CameraConfig cameraConfig = settings.cameraConfig;
                    mainFilter.scaleClipAndRotate(cameraConfig.previewWidth, cameraConfig.previewHeight, cameraConfig.rotation,
                            null, (float) rotatedWidth / rotatedHeight, mirror, false);
                }

                if (ok && beautyFilter == null) {
                    ok = (beautyFilter = new BeautyFilter()).init(textureWidth, textureHeight, this, settings);
                    // Scales the stored 0..9 level by 0.78, so level 9 passes 7.02 to the filter.
                    beautyFilter.setBeautyLevel(settings.beautyLevel * 0.78F);
                    beautyFilter.setBrightnessLevel(settings.brightnessLevel);
                    String greenScreenFile = settings.greenScreenFile;
                    if (greenScreenFile != null) {
                        greenScreenEnabled = true;
                        beautyFilter.setGreenScreenFile(greenScreenFile, greenScreenFlipped);
                    }
                    // Captures wider than 400 pixels get the smaller ratio, 0.2 instead of 0.3.
                    if (textureWidth > 400) {
                        beautyFilter.setUSMRatio(0.2F);
                    } else {
                        beautyFilter.setUSMRatio(0.3F);
                    }
                }

                if (ok && settings.primaryEffect != 0 && effectFilterA == null) {
                    effectFilterA = new OverlayFilter();
                    ok = effectFilterA.init();
                }

                if (ok && settings.secondaryEffect != 0 && effectFilterB == null) {
                    effectFilterB = new OverlayFilter();
                    ok = effectFilterB.init();
                }

                if (ok && watermarkFilter == null) {
                    if (!settings.watermarkPath.equals("") || settings.primaryEffect != 0 || settings.secondaryEffect != 0) {
                        watermarkFilter = null;
                    }
                    if (watermarkFilter != null) {
                        hasOverlay = !settings.watermarkPath.equals("");
                    }
                }

                // Reapplies the remembered overlay and exposure. Both only queue tasks for the
                // next frame.
                setOverlayBitmap(overlayBitmap);
                setExposureRatio(exposureRatio);
                // Restores the view's surface, since the filters may have been built while the
                // encoder surface was current.
                if (settings.hwEncode) {
                    makeCurrent();
                }

                // The camera texture wraps the OES id and reports new images through
                // frameAvailableListener.
                if (ok && cameraTexture == null) {
                    cameraTexture = new SurfaceTexture(oesTextureId);
                    cameraTexture.setOnFrameAvailableListener(frameAvailableListener);
                }

                // The output pass is sized only if a surface size is already known. With
                // displayRotation 90 or 270, the texture width and height are passed swapped.
                if (ok && outputFilter == null) {
                    ok = (outputFilter = new GLFilter()).init();
                    if (outputWidth != 0) {
                        outputFilter.onOutputSizeChanged(outputWidth, outputHeight);
                        if (displayRotation != 0 && displayRotation != 180) {
                            outputFilter.adjustOutputWHRatio(textureHeight, textureWidth, outputWidth, outputHeight, texBuffer, true, mirror, false);
                        } else {
                            outputFilter.adjustOutputWHRatio(textureWidth, textureHeight, outputWidth, outputHeight, texBuffer, false, mirror, false);
                        }
                    }
                }

                // A pending GL error also fails the open and releases whatever was built.
                if (ok && GLES20.glGetError() == GLES20.GL_NO_ERROR) {
                    initialized = true;
                } else {
                    releaseResources();
                    initialized = false;
                }
            }

            if (!initialized) {
                throw new Exception("initBeforePreview failed");
            }
            // Starting twice is an error; cameraRunning is set only after startPreview below.
            if (cameraRunning) {
                throw new RuntimeException("Exception\uff1atry start camera while camera is already using");
            }
            if (cameraTexture == null) {
                throw new NullPointerException();
            }
            // The camera delivers preview frames into cameraTexture. Setting cameraRunning then
            // lets onDrawFrame drain tasks and draw.
            camera.setPreviewTexture(cameraTexture);
            camera.startPreview();
            cameraRunning = true;
            cameraState = 1;
            Bundle bundle = new Bundle();
            bundle.putString("EVT_DESCRIPTION", "step1:\u6253\u5f00\u6444\u50cf\u5934\u6210\u529f");
            TXRtmpApi.onPushEvent("TXRTMPSDK_PUSHEVENT_SOURCE_OPENCAMERA", true, 1003, bundle);
            TXRtmpApi.setVideoCaptureState(true);
            // Success is announced on the main thread through the handler.
            mainHandler.post(new CameraOpenedTask(this));
            // Metering setup is queued only when the camera supports metering areas.
            if (settings.cameraConfig.meteringAreaSupported) {
                postTask(new MeteringSetupTask(this));
            }
        } catch (Exception e) {
            e.printStackTrace();
            // The camera reference is dropped before the layout helper releases the camera and
            // before the GL resources are freed.
            camera = null;
            cameraManager.releaseCamera();
            releaseResources();
            Bundle bundle = new Bundle();
            bundle.putString("EVT_DESCRIPTION",
                    new StringBuilder("BeautySurfaceView")
                    .append(settings.hwEncode ? "\u89c6\u9891\u786c\u7f16\u7801\u5668" : "\u89c6\u9891\u8f6f\u7f16\u7801\u5668")
                    .append("\u521d\u59cb\u5316\u5931\u8d25").toString());
            TXRtmpApi.reportEvt40003(2005, "BeautySurfaceView Init Fail",
                    " Device:" + Build.MANUFACTURER + "|" + Build.MODEL + " bHWEncode:" + settings.hwEncode + " Width:" + settings.videoWidth
                    + " Height:" + settings.videoHeight + " videoBitRate:" + settings.videoBitrate + "kbps videoMinBitRate:" + settings.videoMinBitrate
                    + "kbps videoMaxBitRate:" + settings.videoMaxBitrate + "kbps FPS:" + settings.videoFps + " GOP:" + settings.videoGop);
            if (settings.hwEncode) {
                TXRtmpApi.onPushEvent("TXRTMPSDK_PUSHEVENT_SOURCE_OPENCAMERA", true, 1103, bundle);
            } else {
                TXRtmpApi.onPushEvent("TXRTMPSDK_PUSHEVENT_SOURCE_OPENCAMERA", true, 1105, bundle);
            }
            mainHandler.post(new CameraOpenFailedTask(this));
        }
    }

    /**
     * Does nothing unless the camera is running. It clears the running flag first, then releases
     * the camera and all GL resources and marks the state as stopped.
     */
    final void stopCamera() {
        if (cameraRunning) {
            cameraRunning = false;
            camera = null;
            cameraManager.releaseCamera();
            releaseResources();
            frameReady = false;
            cameraState = 0;
        }
    }

    /**
     * Builds a focus square and a metering square 1.5 times larger around the touch. It can post
     * the focus square to the main thread for an indicator. Both squares are converted into camera
     * area coordinates before auto focus starts. If cancelling the previous focus or reading the
     * parameters fails, the call ends silently.
     */
    final void focusAt(int x, int y, View view, boolean showIndicator) {
        Camera.Parameters parameters;
        try {
            camera.cancelAutoFocus();
            parameters = camera.getParameters();
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        // Both squares are in view coordinates and kept inside the view bounds.
        Rect focusRect = calcFocusRect(x, y, view.getWidth(), view.getHeight(), 1.0F);
        Rect meteringRect = calcFocusRect(x, y, view.getWidth(), view.getHeight(), 1.5F);
        if (showIndicator && settings.focusListener != null) {
            mainHandler.post(new FocusIndicatorTask(this, focusRect));
        }
        if (settings.cameraConfig.focusAreaSupported) {
            List<Camera.Area> focusAreas = new ArrayList<>();
            // 1000 is the weight of the area, the top of the range that Camera.Area accepts.
            focusAreas.add(new Camera.Area(mapTouchRect(view.getWidth(), view.getHeight(), focusRect), 1000));
            parameters.setFocusAreas(focusAreas);
        }
        if (settings.cameraConfig.meteringAreaSupported) {
            List<Camera.Area> meteringAreas = new ArrayList<>();
            meteringAreas.add(new Camera.Area(mapTouchRect(view.getWidth(), view.getHeight(), meteringRect), 1000));
            parameters.setMeteringAreas(meteringAreas);
        }
        try {
            camera.setParameters(parameters);
            // Errors from setting parameters or starting focus are printed and ignored. The focus
            // result arrives in the empty onAutoFocus.
            camera.autoFocus(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    int displayRotation = 0; // 屏幕旋转角度
    /**
     * The value is a rotation in degrees; openCameraAndPreview compares it with 0, 90, 180 and
     * 270.
     */
    public final void setDisplayRotation(int proportion) {
        displayRotation = proportion;
    }



    /**
     * Binds a configuration. The settings are copied, so later changes to the caller's object have
     * no effect here. If the surface is already bound, a start task with a new generation is
     * queued on the GL thread right away. Otherwise startPending defers the start to
     * onSurfaceChanged.
     */
    public final void applyConfig(LayoutHelper.LayoutInfo settings) {
        synchronized (this) {
            surfaceBound = true;
            this.settings = settings.copy();
            this.settings.context = context;
            if (isSurfaceBind()) {
                surfaceGeneration++;

                int myGen = surfaceGeneration;
                queueEvent(new StartTask(this, myGen));
            } else {
                startPending  = true;
            }
        }
    }

    public final void pushConfig(LayoutHelper.LayoutInfo settings) {
        postTask(new ConfigUpdateTask(this, settings));
    }

    public final void setFilterType(int filterType) {
        postTask(new FilterTypeTask(this, filterType));
    }

    /**
     * Stores the flag at once, where the overload logic in onDrawFrame reads it, and queues the
     * filter change for the GL thread.
     */
    private void setQualityAdjust(boolean enabled) {
        this.qualityAdjust = enabled;
        postTask(new QualityAdjustTask(this, enabled));
    }

    public final void setMirror(boolean mirror) {
        postTask(new MirrorTask(this, mirror));
    }

    public final void setExposureRatio(float exposureRatio) {
        this.exposureRatio = exposureRatio;
        postTask(new ExposureRatioTask(this, exposureRatio));
    }

    /**
     * Returns true only when a camera is open, supports zoom and accepts a step within
     * 0..getMaxZoom(). Out-of-range steps and cameras without zoom are only logged.
     */
    public final boolean setZoom(int step) {
        boolean setSuccess = false;
        if (this.camera != null) {
            Camera.Parameters params = this.camera.getParameters();
            if (params.getMaxZoom() > 0 && params.isZoomSupported()) {
                if (step >= 0 && step <= params.getMaxZoom()) {
                    try {
                        params.setZoom(step);
                        this.camera.setParameters(params);
                        setSuccess = true;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    TXLog.e(TAG, "invalid zoom value : " + step + ", while max zoom is " + params.getMaxZoom());
                }
            } else {
                TXLog.e(TAG, "camera not support zoom!");
            }
        }

        return setSuccess;
    }

    /**
     * Maps a value in -1..1 onto the camera's exposure compensation steps. Input is clamped first,
     * then scaled by the maximum: with a range of -12..12, 0.5 becomes 6 and -1 becomes -12. A
     * scaled value below the minimum is ignored. A camera that reports zero for either bound is
     * treated as unsupported.
     */
    public final void setExposureCompensation(float value) {
        if (this.camera != null) {
            if (value > 1.0F) {
                value = 1.0F;
            }

            if (value < -1.0F) {
                value = -1.0F;
            }

            Camera.Parameters params = camera.getParameters();
            int minExposureCompensation = params.getMinExposureCompensation();
            int maxExposureCompensation = params.getMaxExposureCompensation();
            if (minExposureCompensation != 0 && maxExposureCompensation != 0) {
                value *= (float) maxExposureCompensation;

                if (value <= (float) maxExposureCompensation && value >= (float) minExposureCompensation) {
                    TXLog.d(TAG, "camera setExposureCompensation: " + value);
                    params.setExposureCompensation((int) value);
                }
            } else {
                TXLog.e(TAG, "camera not support setExposureCompensation!");
            }

            // The parameters are written back even when no compensation was set.
            try {
                this.camera.setParameters(params);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    public final void requestFocus(int x, int y) {
        postTask(new FocusTask(this, y, x));
    }

    // Intentionally empty.
    public static void noOp() {}

    public static void idle() {}

    public static void skip() {}

    public static void ignore() {}

    /**
     * Auto-focus results are ignored.
     */
    @Override
    public void onAutoFocus(boolean success, Camera camera) {
    }

    /**
     * Holds the task queue lock during the switch, so no task can be posted or dequeued meanwhile.
     * Returns false if the camera is not running.
     */
    public final boolean startCamera(boolean enabled) {
        synchronized (pendingTasks) {
            if (!cameraRunning) return false;

            return cameraManager.switchCamera(this, enabled);
        }

    }

    /**
     * The listener is called on the GL thread from onDrawFrame and is notified from
     * releaseResources.
     */
    public final void setCustomProcessListener(TXLivePusher.VideoCustomProcessListener customProcessListener) {
        this.customProcessListener = customProcessListener;
    }

    /**
     * Takes one task under the queue lock and runs it outside the lock, so other threads can keep
     * posting while it runs. Returns false on an empty queue, which ends the drain loop in
     * onDrawFrame.
     */
    private static boolean drainTasks(Queue<Runnable> pendingTasks) {
        Runnable r;
        synchronized (pendingTasks) {
            if (pendingTasks.isEmpty()) return false;
            r = pendingTasks.poll();
        }
        if (r != null) {
            r.run();
            return true;
        } else return false;
    }

    /**
     * Callable from any thread. Tasks run on the GL thread during the next drawn frame, in posting
     * order.
     */
    protected final void postTask(Runnable r) {
        synchronized (pendingTasks) {
            pendingTasks.add(r);
        }
    }

    /**
     * Reused for every mapping, so no new matrix is allocated per touch.
     */
    private Matrix focusMatrix = new Matrix();
    private int focusSizePx = 0;

    /**
     * Converts a rectangle in view coordinates into the camera's focus-area space; x and y are the
     * view's width and height. The output size is scaled to cover the view, and the rectangle is
     * shifted by the centering offset. The inverse of a mirror, rotate, scale and translate matrix
     * then carries it into a space spanning -1000..1000. Returns an empty rect until an output
     * size is known.
     */
    final Rect mapTouchRect(int x, int y, Rect rect) {
        if (this.outputHeight != 0 && this.outputWidth != 0) {
            float scale = (float)x / (float)this.outputWidth;
            float heightScale = (float)y / (float)this.outputHeight;
            // Picks the scale that makes the scaled output cover the whole view. A 1080x1920 view
            // over 1080x1080 output gives 1.0 by width, but 1080 <= 1920, so the height scale of
            // 1.78 is used.
            if ((float)this.outputHeight * scale <= (float)y) {
                scale = heightScale;
            }

            float scaledWidth = (float)this.outputWidth * scale;
            float scaledHeight = (float)this.outputHeight * scale;
            this.focusMatrix.reset();
            // The forward matrix mirrors for the front camera, rotates by the camera rotation and
            // maps -1000..1000 onto the scaled output. Inverting it gives the mapping from view to
            // camera.
            this.focusMatrix.setScale(this.settings.cameraConfig.frontCamera ? -1.0F : 1.0F, 1.0F);
            this.focusMatrix.postRotate((float)this.settings.cameraConfig.rotation);
            this.focusMatrix.postScale(scaledWidth / 2000.0F, scaledHeight / 2000.0F);
            this.focusMatrix.postTranslate(scaledWidth / 2.0F, scaledHeight / 2.0F);
            this.focusMatrix.invert(this.focusMatrix);
            // Offsets the rectangle by half of how far the scaled output overhangs the view, e.g.
            // (1920 - 1080) / 2 = 420 in the example above.
            RectF mapped = new RectF((scaledWidth - (float)x) / 2.0F + (float)rect.left, (scaledHeight - (float)y) / 2.0F + (float)rect.top, (float)(rect.right - rect.left) + ((scaledWidth - (float)x) / 2.0F + (float)rect.left), (float)(rect.right - rect.left) + ((scaledHeight - (float)y) / 2.0F + (float)rect.top));
            this.focusMatrix.mapRect(mapped);
            return new Rect(Math.round(mapped.left), Math.round(mapped.top), Math.round(mapped.right), Math.round(mapped.bottom));
        } else {
            return new Rect(0, 0, 0, 0);
        }
    }

    /**
     * Tests the upper bound first, then the lower bound of 0.
     */
    private static int clamp(int val, int max) {
        return val > max ? max : (val < 0 ? 0 : val);
    }
    /**
     * Builds a square of side focusSizePx * size around x, y, kept inside w by h. At density 3.0
     * the base side is 210 px. With size 1.5 the side is 315 and half is 157, so a touch at x 100
     * gives left = clamp(-57, w - 315) = 0 and right = 315.
     */
    final Rect calcFocusRect(int x, int y, int w, int h, float size) {
        if (this.focusSizePx == 0) {
            // Computed once, on first use: 70 dp converted to pixels and rounded.
            this.focusSizePx = (int)(this.getResources().getDisplayMetrics().density * 70.0F + 0.5F);
        }

        int side = Float.valueOf((float)this.focusSizePx * size).intValue();
        int half = side / 2;
        int left = clamp(x - half, w - side);
        int top = clamp(y - half, h - side);
        return new Rect(left, top, left + side, top + side);
    }

    /**
     * Drives the throttle in onDrawFrame; set from settings.videoFps on each open.
     */
    int frameRate = 1;
    /**
     * Created along with the view and attached to each new camera texture in openCameraAndPreview.
     */
    SurfaceTexture.OnFrameAvailableListener frameAvailableListener = new FrameAvailableHandler(this);
    long frameCount = 0;
    long fpsWindowStart = 0;

    /**
     * Remembered so openCameraAndPreview can reapply it after a rebuild.
     */
    public final void setOverlayBitmap(Bitmap overlayBitmap) {
        this.overlayBitmap = overlayBitmap;
        postTask(new OverlayBitmapTask(this, this.overlayBitmap));
    }

    /**
     * Passed to the encoder when initHwEncoder creates the input surface. setHwEncodeListener
     * queues the new listener rather than assigning it directly.
     */
    TXRtmpApi.VideoEncodeListener hwEncodeListener = null;

    public final void setHwEncodeListener(TXRtmpApi.VideoEncodeListener hwEncodeListener) {
        postTask(new EncodeListenerTask(this, hwEncodeListener));
    }
}
