// Stand-in for the old Tencent RTMP SDK (not the real library): the encoder worker; it runs posted tasks on
// its own thread and keeps the source, input and settings it is given.
package com.tencent.rtmp.video;

import android.os.Handler;
import android.os.HandlerThread;

public class VideoEncoder {
    private HandlerThread thread;
    private Handler handler;
    private EncoderEventListener listener;
    private VideoDecoder source;
    private FilterGroup group;
    private ScreenCaptureCallback callback;
    private Object sharedContext;
    private int width, height, bitrate, encodeOption;
    private volatile boolean frameReady, captureActive;

    public void setListener(EncoderEventListener listener) {
        this.listener = listener;
    }

    public synchronized void start() {
        thread = new HandlerThread("TXVideoEncoder");
        thread.start();
        handler = new Handler(thread.getLooper());
    }

    public synchronized void post(Runnable task) {
        if (handler != null) handler.post(task);
    }

    public void postTask(Runnable task) {
        post(task);
    }

    public synchronized void release() {
        if (thread != null) thread.quitSafely();
        thread = null;
        handler = null;
        if (source != null) source.release();
        source = null;
    }

    public void setSource(Object owner, VideoDecoder source) {
        this.source = source;
    }

    public void setInput(FilterGroup group) {
        this.group = group;
    }

    public void setInput(ScreenCaptureCallback callback, VideoDecoder source) {
        this.callback = callback;
        this.source = source;
    }

    public FilterGroup getFilterGroup() {
        return group;
    }

    public void setSharedContext(Object sharedContext) {
        this.sharedContext = sharedContext;
    }

    public void setVideoSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public void setBitrate(int bitrate) {
        this.bitrate = bitrate;
    }

    public void setEncodeOption(int encodeOption) {
        this.encodeOption = encodeOption;
    }

    public void setFrameReady(boolean ready) {
        frameReady = ready;
    }

    public void setCaptureActive(boolean active) {
        captureActive = active;
    }
}
