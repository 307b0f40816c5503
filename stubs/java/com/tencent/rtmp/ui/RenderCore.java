// Stand-in for the old Tencent RTMP SDK (not the real library): the player's renderer. Frames come from
// the SDK's native decoder, which is not here, so it clears the view to black.
package com.tencent.rtmp.ui;

import android.opengl.GLES20;

class RenderCore {
    private String notifyId;
    private int width, height, videoWidth, videoHeight, param, displayMode;
    private boolean paused, initialized;

    void create() {
        GLES20.glClearColor(0f, 0f, 0f, 1f);
    }

    void init() {
        initialized = true;
    }

    void resize(int width, int height) {
        this.width = width;
        this.height = height;
        GLES20.glViewport(0, 0, width, height);
    }

    void drawFrame(boolean pending) {
        if (!paused) GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
    }

    void setNotifyId(String notifyId) {
        this.notifyId = notifyId;
    }

    void applyParam(int param) {
        this.param = param;
    }

    void updateSize(int videoWidth, int videoHeight, int param) {
        this.videoWidth = videoWidth;
        this.videoHeight = videoHeight;
        this.param = param;
    }

    void setPaused(boolean paused) {
        this.paused = paused;
    }

    void setDisplayMode(int mode) {
        displayMode = mode;
    }
}
