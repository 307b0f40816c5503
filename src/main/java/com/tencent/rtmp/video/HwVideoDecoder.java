/*
 * Hardware video decoding with Android MediaCodec, run on one private HandlerThread. Every public
 * method only posts a Runnable task to that thread's Handler, and the handler runs tasks in
 * posting order, so codec setup, surface swaps, frame decoding and teardown never overlap. The
 * tasks read and write this class's package-private fields directly; those fields are the shared
 * state, and they are only safe to touch from the handler thread. The constructor starts the
 * thread and posts the first codec setup, which only succeeds once a valid Surface is set.
 */
package com.tencent.rtmp.video;

import android.graphics.SurfaceTexture;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.Surface;

import com.tencent.rtmp.TXLog;
import com.tencent.rtmp.player.TXPlayerListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public final class HwVideoDecoder
{
	private HandlerThread handlerThread;
	private Handler handler;
	/**
	 * Encoded frames waiting for a free codec input buffer, oldest at index 0; DecodeFrameTask
	 * drains it and drops it when it reaches 100 entries.
	 */
	ArrayList<byte[]> inputQueue;
	MediaCodec.BufferInfo bufferInfo;
	MediaCodec codec;
	String mimeType;
	int width;
	int height;
	long lastFrameTime;
	long stallReportTime;
	boolean resolutionPending;
	boolean keyFrameReceived;
	Surface surface;
	/**
	 * Weak, so the decoder does not keep the player listener alive; the tasks check get() for null
	 * before sending events.
	 */
	WeakReference<TXPlayerListener> ownerRef;
	String streamUrl;
	/**
	 * Set true on a successful codec start and on the first start failure; once true, the 2106
	 * push event is never sent again.
	 */
	boolean fallbackStarted;
	/**
	 * Frames queued into the codec but not yet rendered; teardown reports these plus the
	 * inputQueue size as consumed.
	 */
	int pendingFrames;

	public HwVideoDecoder(TXPlayerListener listener, Surface outputSurface, int initialWidth, int initialHeight)
	{
		bufferInfo = new MediaCodec.BufferInfo();
		codec = null;
		mimeType = MediaFormat.MIMETYPE_VIDEO_AVC;
		width = 0;
		height = 0;
		lastFrameTime = 0L;
		stallReportTime = 0L;
		resolutionPending = true;
		keyFrameReceived = false;
		surface = null;
		handler = null;
		inputQueue = new ArrayList<>();
		fallbackStarted = false;
		pendingFrames = 0;
		try
		{
			ownerRef = new WeakReference<>(listener);
			surface = outputSurface;
			width = initialWidth;
			height = initialHeight;
			handlerThread = new HandlerThread("TXHWVideoDecoder");
			handlerThread.start();
			TXLog.w("TXHWVideoDecoder", "create decoder thread");
			handler = new Handler(handlerThread.getLooper());
			initCodec();
		}
		catch(Exception exception)
		{
			exception.printStackTrace();
		}
	}

	public final void resetStallTimer()
	{
		handler.post(new ResetStallTimerTask(this));
	}

	public final void resetDecodeState()
	{
		handler.post(new ResetDecodeStateTask(this));
	}

	public final void setStreamUrl(String url)
	{
		handler.post(new SetStreamUrlTask(this, url));
	}

	public final void stop()
	{
		handler.post(new StopCodecTask(this));
		// The codec teardown is posted before the second task, so it always runs first on the
		// handler thread.
		handler.post(new StopTask(this));
	}

	public final void setSurfaceTexture(SurfaceTexture texture)
	{
		handler.post(new SetSurfaceTextureTask(this, texture));
	}

	public final void setSurface(Surface surface)
	{
		handler.post(new SetSurfaceTask(this, surface));
	}

	public final void decodeFrame(byte data[], int keyFrameFlag)
	{
		// Reads codec on the caller's thread, not the handler thread, so it may see a stale value;
		// an extra InitCodecTask does nothing when a codec already exists.
		if(codec == null)
			initCodec();
		handler.post(new DecodeFrameTask(this, keyFrameFlag, data));
	}

	private void initCodec()
	{
		handler.post(new InitCodecTask(this));
	}
}
