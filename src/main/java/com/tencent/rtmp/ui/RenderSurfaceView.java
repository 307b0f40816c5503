/*
 * A GLSurfaceView that acts as its own renderer, hands all GL drawing to a RenderCore and redraws
 * only on demand. It registers itself with TXRtmpApi under notifyId, so video size changes arrive
 * through updateVideoSize. On the GL thread, onSurfaceCreated creates the core, and
 * onSurfaceChanged runs init once while needInit is set and resizes on every change. Detaching
 * unregisters the view and re-arms init.
 */
package com.tencent.rtmp.ui;

import android.content.Context;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;

import com.tencent.rtmp.TXLog;
import com.tencent.rtmp.TXRtmpApi;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class RenderSurfaceView
        extends GLSurfaceView
        implements GLSurfaceView.Renderer, TXRtmpApi.RenderNotifyListener {
    private static final String TAG = RenderSurfaceView.class.getSimpleName();
    RenderCore renderer = new RenderCore();
    private int surfaceWidth;
    private int surfaceHeight;
    /**
     * Starts true so the first onSurfaceChanged runs renderer.init; it is cleared there and set
     * again only through setInitPending.
     */
    private boolean needInit = true;
    private View.OnTouchListener touchListener;
    private String notifyId = "";
    /**
     * Set by requestFrame and cleared as each draw reads it, so drawFrame gets true only for frames
     * asked for through requestFrame, not for system redraws or updateVideoSize.
     */
    private boolean renderPending = false;

    public RenderSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // GLSurfaceView needs the client version and config chooser set before setRenderer, and
        // setRenderMode after it. The config asks for 8-bit RGB with no alpha, depth or stencil.
        setEGLContextClientVersion(2);
        setEGLConfigChooser(8, 8, 8, 0, 0, 0);
        setPreserveEGLContextOnPause(true);
        setRenderer(this);
        setRenderMode(RENDERMODE_WHEN_DIRTY);
    }

    public final int getSurfaceHeight() {
        return this.surfaceHeight;
    }

    public final void requestFrame() {
        synchronized (this) {
            this.renderPending = true;
        }
        requestRender();
    }

    @Override
    protected void onDetachedFromWindow() {
        TXLog.i(TAG, "onDetachedFromWindow");
        TXRtmpApi.delRenderNotify(notifyId);
        // Re-arming init here makes the next onSurfaceChanged call renderer.init again when the
        // view is attached anew.
        setInitPending(true);
        super.onDetachedFromWindow();
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        boolean pending;
        synchronized (this) {
            pending = this.renderPending;
            this.renderPending = false;
        }
        this.renderer.drawFrame(pending);
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        TXLog.i(TAG, "onSurfaceChanged, width=" + width + ", height=" + height);
        this.surfaceWidth = width;
        this.surfaceHeight = height;
        GLES20.glViewport(0, 0, width, height);
        TXRtmpApi.addRenderNotify(this.notifyId, this);
        // init runs only on the first surface change after needInit is set, while resize below
        // runs on every change.
        if (this.needInit) {
            this.renderer.init();
            this.needInit = false;
        }
        this.renderer.resize(width, height);
        // raise the priority of the GL render thread
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_DISPLAY);
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        TXLog.i(TAG, "onSurfaceCreated");
        // clear color and depth buffers
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
        this.renderer.create();
        TXRtmpApi.addRenderNotify(this.notifyId, this);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (this.touchListener != null) {
            // The listener's return value is ignored, so the default touch handling always runs as
            // well.
            this.touchListener.onTouch(this, event);
        }
        return super.onTouchEvent(event);
    }


    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        TXLog.i(TAG, "surfaceDestroyed");
        super.surfaceDestroyed(holder);
    }

    public final void setNotifyId(String notifyId) {
        this.notifyId = notifyId;
        this.renderer.setNotifyId(this.notifyId);
        TXRtmpApi.addRenderNotify(this.notifyId, this);
    }

    public final void applyRenderParam(int param) {
        this.renderer.applyParam(param);
    }

    public final void setInitPending(boolean pending) {
        this.needInit = pending;
        if (pending) {
            queueEvent(new RenderEventTask(this));
        }
    }

    public final int getSurfaceWidth() {
        return this.surfaceWidth;
    }

    @Override
    public final void updateVideoSize(int width, int height, int param) {
        this.renderer.updateSize(width, height, param);
        // Stores the video size in the surface size fields, so the getters report it until the
        // next onSurfaceChanged; for example, a 1080x1920 surface fed 640x360 video returns 640
        // and 360.
        if ((width != this.surfaceWidth) || (height != this.surfaceHeight)) {
            this.surfaceWidth = width;
            this.surfaceHeight = height;
        }
        // renderPending is left unchanged, so this redraw reaches drawFrame with false unless
        // requestFrame was called first.
        requestRender();
    }

    public final void setTouchListener(View.OnTouchListener listener) {
        this.touchListener = listener;
    }

    public final void setPaused(boolean paused) {
        this.renderer.setPaused(paused);
    }

    public final void setDisplayMode(int mode) {
        this.renderer.setDisplayMode(mode);
    }
}
