// Stand-in for the old Tencent RTMP SDK's GL filter classes (not the real library): how a texture
// is turned when it is drawn.
package com.tencent.rtmp.video;

public enum TextureRotation {
    NORMAL, ROTATION_90, ROTATION_180, ROTATION_270;

    public static final TextureRotation DEFAULT = NORMAL;
}
