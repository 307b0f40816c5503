// Stand-in for the old Tencent RTMP SDK (not the real library): only the custom-process callback type.
package com.tencent.rtmp;

public class TXLivePusher {
    public interface VideoCustomProcessListener {
        int onTextureCustomProcess(int textureId, int width, int height);

        void onTextureDestoryed();
    }
}
