// Stand-in for the old Tencent RTMP SDK (not the real library): the static bridge that the shipped
// video and ui classes report to. Events are logged; render listeners are kept by id.
package com.tencent.rtmp;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public class TXRtmpApi {
    private static final String TAG = "TXRtmpApi";
    private static final Map<String, RenderNotifyListener> renderListeners = new HashMap<>();
    private static boolean capturing;
    private static int encoderWidth, encoderHeight;

    public interface RenderNotifyListener {
        void updateVideoSize(int width, int height, int param);
    }

    public interface VideoEncodeListener {
    }

    public static class PublishEvent {
    }

    public static synchronized void addRenderNotify(String id, RenderNotifyListener listener) {
        renderListeners.put(id, listener);
    }

    public static synchronized void delRenderNotify(String id) {
        renderListeners.remove(id);
    }

    public static synchronized void notifyVideoResolution(String id, int width, int height) {
        RenderNotifyListener listener = renderListeners.get(id);
        if (listener != null) listener.updateVideoSize(width, height, 0);
    }

    public static void onPushEvent(String source, boolean fromPusher, int code, Bundle params) {
        TXLog.i(TAG, "event " + code + " from " + source);
    }

    public static void notifyVideoFrameConsumed(String id, int frames) {
    }

    public static synchronized void setVideoCaptureState(boolean capturing) {
        TXRtmpApi.capturing = capturing;
    }

    public static synchronized boolean isPublishing() {
        return capturing && encoderWidth > 0;
    }

    public static synchronized void setVideoEncoderParam(int width, int height, int param) {
        encoderWidth = width;
        encoderHeight = height;
    }

    public static void reportEvt40003(int code, String event, String detail) {
        TXLog.e(TAG, event + detail);
    }

    public static void reportDecodeFirstIFrameEvt(String id) {
        TXLog.i(TAG, "first I frame " + id);
    }

    public static void reportVideoStreamBeginEvt(String id) {
        TXLog.i(TAG, "stream begin " + id);
    }

    public static void reportVideoStreamBlockEvt(String id, long count) {
        TXLog.w(TAG, "stream block " + id + " " + count);
    }

    public static void reportVideoStreamBlockTimeEvt(String id, long time) {
        TXLog.w(TAG, "stream block time " + id + " " + time);
    }
}
