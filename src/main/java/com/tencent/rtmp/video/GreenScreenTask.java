/*
 * Switches the beauty filter into green-screen mode the first time a frame arrives while it is
 * playing. It marks the core filter's first frame as ready and swaps in the pending green-screen
 * texture.
 */
package com.tencent.rtmp.video;

import android.opengl.GLES20;

final class GreenScreenTask implements Runnable {
  final GreenScreenBeautyFilter owner;

  GreenScreenTask(GreenScreenBeautyFilter owner) {
    this.owner = owner;
  }
  
  public final void run() {
    // Because firstValidFrame is set inside, a second run does nothing until that flag is cleared
    // elsewhere.
    if ((this.owner.beautyFilter.mPlaying) && (!this.owner.beautyFilter.firstValidFrame)) {
      this.owner.beautyFilter.mEnableGreenScreen = true;
      this.owner.beautyFilter.firstValidFrame = true;
      if (this.owner.beautyFilter.mBeautyCoreFilter != null) {
        this.owner.beautyFilter.mBeautyCoreFilter.setFirstFrameReady(true);
        this.owner.beautyFilter.mBeautyCoreFilter.setWaitingForFrame(false);
      }
      // The current texture is deleted and replaced only when it differs from the temporary one,
      // so a handle that is shared by both is never freed.
      if (this.owner.beautyFilter.mGreenScreenTexture != this.owner.beautyFilter.mGreenScreenTempTexture) {
        GLES20.glDeleteTextures(1, new int[] { this.owner.beautyFilter.mGreenScreenTexture }, 0);
        this.owner.beautyFilter.mGreenScreenTexture = this.owner.beautyFilter.mGreenScreenTempTexture;
        this.owner.beautyFilter.mTextureType = true;
      }
    }
  }
}
