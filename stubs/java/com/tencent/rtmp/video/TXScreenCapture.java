// Stand-in for the old Tencent RTMP SDK (not the real library): a screen capture session.
package com.tencent.rtmp.video;

import android.opengl.EGL14;
import android.opengl.EGLContext;

public class TXScreenCapture {
    VideoEncoder encoder = new VideoEncoder();
    final Renderer renderer = new Renderer();

    static class Renderer {
        EGLContext getSharedContext() {
            return EGL14.eglGetCurrentContext();
        }
    }
}
