// Stand-in for the old Tencent RTMP SDK (not the real library): the screen capture device. Capturing the
// screen needs a MediaProjection that only the user can grant, which is not here, so no capture
// starts; rotation is the display's.
package com.tencent.rtmp.video;

import android.view.Surface;

import java.util.HashSet;
import java.util.Set;

public class ScreenCaptureManager {
    private static final ScreenCaptureManager INSTANCE = new ScreenCaptureManager();
    private final Set<Object> suspended = new HashSet<>();

    public static ScreenCaptureManager getInstance() {
        return INSTANCE;
    }

    public synchronized void setSuspended(boolean suspend, Object source) {
        if (suspend) suspended.add(source);
        else suspended.remove(source);
    }

    public boolean startCapture(Surface surface, int width, int height) {
        return false;
    }

    public void releaseSurface(Surface surface) {
        if (surface != null) surface.release();
    }

    public int getRotation() {
        return Surface.ROTATION_0;
    }
}
