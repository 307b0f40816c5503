// Stand-in for the old Tencent RTMP SDK (not the real library): the camera and the capture/encode
// settings that the shipped video classes read. The camera opens through android.hardware.Camera.
package com.tencent.rtmp.video;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.hardware.Camera;

public class LayoutHelper {
    private Camera camera;
    private BeautySurfaceView owner;
    private boolean front;

    public static class CameraConfig {
        public boolean frontCamera;
        public int rotation;
        public int previewWidth;
        public int previewHeight;
        public boolean focusAreaSupported;
        public boolean meteringAreaSupported;
    }

    public interface FocusListener {
        void onFocus(Rect area);
    }

    /** Capture, encode and effect settings of one session. */
    public static class LayoutInfo implements Cloneable {
        public Context context;
        public CameraConfig cameraConfig = new CameraConfig();
        public FocusListener focusListener;
        public int width, height, videoWidth, videoHeight, targetWidth, targetHeight, sourceWidth, sourceHeight;
        public int captureWidth, captureHeight, encodeWidth, encodeHeight;
        public int xOffset, yOffset, watermarkX, watermarkY;
        public int scaleTarget, scaleReference, scaleFrom, scaleTo;
        public int beautyLevel, brightnessLevel, primaryEffect, secondaryEffect;
        public int videoFps = 15, videoGop, bitrate, videoBitrate, videoMinBitrate, videoMaxBitrate;
        public boolean hwEncode, useHwEncoderSurface, mirror, directDraw, recordingEnabled, autoRotate, autoAdjustAllowed, encoding;
        public String watermarkPath = "";
        public String greenScreenFile;
        public Bitmap watermark;
        public Bitmap fromTag;

        public LayoutInfo copy() {
            try {
                return (LayoutInfo) super.clone();
            } catch (CloneNotSupportedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Scale that fits size target within size reference (1 when either is unknown). */
    public static float computeScale(int target, int reference) {
        return target <= 0 || reference <= 0 ? 1f : (float) target / reference;
    }

    public static float calcScale(int height, int width) {
        return computeScale(height, width);
    }

    /** The camera is free, or already held by this view. */
    public synchronized boolean tryAcquire(BeautySurfaceView view, LayoutInfo settings) {
        if (owner != null && owner != view) return false;
        owner = view;
        front = settings.cameraConfig.frontCamera;
        return true;
    }

    public synchronized boolean openCamera(BeautySurfaceView view) {
        try {
            camera = Camera.open(front ? 1 : 0);
            return camera != null;
        } catch (RuntimeException e) {
            return false;
        }
    }

    public synchronized Camera getCamera(BeautySurfaceView view) {
        return camera;
    }

    public synchronized boolean switchCamera(BeautySurfaceView view, boolean frontCamera) {
        releaseCamera();
        owner = view;
        front = frontCamera;
        return openCamera(view);
    }

    public synchronized void releaseCamera() {
        if (camera != null) camera.release();
        camera = null;
        owner = null;
    }
}
