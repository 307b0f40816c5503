// Stand-in for the old Tencent RTMP SDK (not the real library): turns the camera's OES texture into the
// first texture of the chain (see PassFilter).
package com.tencent.rtmp.video;

public class CameraInputFilter extends PassFilter {
    private float[] transformMatrix;
    private int rotation;
    private boolean mirror;

    public void setTransformMatrix(float[] matrix) {
        transformMatrix = matrix;
    }

    public void scaleClipAndRotate(int previewWidth, int previewHeight, int rotation, float[] crop, float ratio, boolean mirror, boolean flip) {
        this.rotation = rotation;
        this.mirror = mirror;
    }
}
