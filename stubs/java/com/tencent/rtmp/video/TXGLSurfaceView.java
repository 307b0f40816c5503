// Stand-in for the old Tencent RTMP SDK (not the real library): the SDK's GLSurfaceView. The platform
// GLSurfaceView owns the EGL context and swaps after each frame, so the extra calls the shipped
// BeautySurfaceView makes report on that context.
package com.tencent.rtmp.video;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.SurfaceHolder;

import java.lang.ref.WeakReference;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLContext;

public class TXGLSurfaceView extends GLSurfaceView {
    /** Whether the view's own surface exists. */
    protected boolean mHasDefaultSurface;

    public TXGLSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** A second drawing target fed with the same frames (the hardware encoder's input surface). */
    public static class EncoderSurface {
        final WeakReference<? extends TXGLSurfaceView> owner;
        public EGL10 egl;
        Surface surface;

        public EncoderSurface(WeakReference<? extends TXGLSurfaceView> owner) {
            this.owner = owner;
        }

        public void initEgl(EGL10 egl) {
            this.egl = egl;
        }

        public void createSurface(Surface surface) {
            this.surface = surface;
        }

        public void makeCurrent() {
        }

        public void swapBuffers() {
        }

        public void release() {
            surface = null;
        }
    }

    public static void requestRefresh(TXGLSurfaceView view) {
        view.requestRender();
    }

    protected EGL10 getEGLHelper() {
        return (EGL10) EGLContext.getEGL();
    }

    protected boolean isSurfaceBind() {
        return mHasDefaultSurface;
    }

    protected void makeCurrent() {
    }

    /** The EGL status of the frame just drawn; the platform view swaps it after onDrawFrame. */
    protected int swapBuffer() {
        return getEGLHelper().eglGetError();
    }

    /** The status a subclass reports for its last swap. */
    protected int afterSwapBuffer() {
        return EGL10.EGL_SUCCESS;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        mHasDefaultSurface = true;
        super.surfaceCreated(holder);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        mHasDefaultSurface = false;
        super.surfaceDestroyed(holder);
    }
}
