// Stand-in for the old Tencent RTMP SDK's GL filter classes (not the real library): the full-screen
// quad and the texture coordinates for a rotation and flips.
package com.tencent.rtmp.video;

public class TextureCoordinates {
    public static final float[] VERTICES = {-1f, -1f, 1f, -1f, -1f, 1f, 1f, 1f};
    public static final float[] DEFAULT_COORDS = {0f, 1f, 1f, 1f, 0f, 0f, 1f, 0f};

    public static float[] textureCoords(TextureRotation rotation, boolean flipHorizontal, boolean flipVertical) {
        float[] c = DEFAULT_COORDS.clone();
        // Each quarter turn moves every corner's coordinates one corner on.
        for (int turn = 0; turn < rotation.ordinal(); turn++) {
            c = new float[]{c[4], c[5], c[0], c[1], c[6], c[7], c[2], c[3]};
        }
        for (int i = 0; i < c.length; i += 2) {
            if (flipHorizontal) c[i] = 1f - c[i];
            if (flipVertical) c[i + 1] = 1f - c[i + 1];
        }
        return c;
    }
}
