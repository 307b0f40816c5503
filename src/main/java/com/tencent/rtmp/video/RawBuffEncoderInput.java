/*
 * Feeds caller-supplied raw frames into a video encoder's GL pipeline through a two-stage filter
 * group. addFilter must run first with an EncoderConfig. It builds a RawBuffFilter sized to the
 * target resolution, followed by a BitmapOverlayFilter with an optional bitmap, and marks the
 * input as initialized. Each push or encode call copies the bytes into an EncodeTask and posts it
 * to the encoder, which is held by weak reference. When the encoder runs the task, it uploads the
 * bytes into the filter and flags a frame as ready; destroy clears the flag so later frames are
 * rejected.
 */
package com.tencent.rtmp.video;

import com.tencent.rtmp.TXLog;
import com.tencent.rtmp.video.LayoutHelper.LayoutInfo;

import java.lang.ref.WeakReference;

public class RawBuffEncoderInput extends FilterGroup
{
  public static final String TAG = "az";
  private RawBuffFilter filter = null;
  private boolean initialized = false;
  private EncoderConfig config = null;
  
  @Override
  public final void destroy()
  {
    super.destroy();
    this.initialized = false;
  }
  
  public final void encodeI420(byte[] data, int width, int height)
  {
    encodeFrame(data, width, height, 1);
  }
  
  public final void encodeNv12(byte[] data, int width, int height)
  {
    // Type 3 makes the shader read the interleaved bytes as U then V; NV21 below passes 2, which
    // reads V then U.
    encodeFrame(data, width, height, 3);
  }
  
  public final void encodeNv21(byte[] data, int width, int height)
  {
    encodeFrame(data, width, height, 2);
  }
  
  public final void pushRawFrame(byte[] data, int width, int height)
  {
    if (!this.initialized)
    {
      TXLog.e(TAG, "HWEncoderRawBuffInput not inited");
      return;
    }
    EncodeTask task = new EncodeTask();
    // The copy lets the caller reuse its array as soon as this returns, because the task runs
    // later. These bytes go to uploadRgba despite the field's name, so they must be width*height*4
    // RGBA bytes.
    task.i420Data = new byte[data.length];
    task.yuvData = null;
    task.width = width;
    task.height = height;
    System.arraycopy(data, 0, task.i420Data, 0, data.length);
    EncoderConfig encoderConfig = this.config;
    // If no config is set or the encoder has been collected, the frame is dropped without a log.
    if ((encoderConfig != null) && (encoderConfig.encoderRef != null))
    {
      VideoEncoder encoder = encoderConfig.encoderRef.get();
      if (encoder != null) {
        encoder.postTask(task);
      }
    }
  }
  
  @Override
  public final boolean addFilter(FilterGroup.FilterConfig filterConfig)
  {
    if ((filterConfig != null) && ((filterConfig instanceof EncoderConfig)))
    {
      this.config = ((EncoderConfig)filterConfig);
      this.filter = new RawBuffFilter();
      this.filter.init();
      this.filter.onOutputSizeChanged(this.config.videoParams.targetWidth, this.config.videoParams.targetHeight);
      addFilter(this.filter);
      this.initialized = true;
      BitmapOverlayFilter overlayFilter = new BitmapOverlayFilter();
      overlayFilter.init();
      overlayFilter.onInputSizeChanged(this.config.videoParams.targetWidth, this.config.videoParams.targetHeight);
      overlayFilter.onOutputSizeChanged(this.config.videoParams.targetWidth, this.config.videoParams.targetHeight);
      if (this.config.videoParams.fromTag != null)
      {
        float scale = LayoutHelper.calcScale(this.config.videoParams.sourceHeight, this.config.videoParams.sourceWidth);
        // Offsets become a fraction of the target size, multiplied by scale. For example, xOffset
        // 72 on a 720-wide target with scale 0.5 gives 0.05.
        float xOffset = (float) this.config.videoParams.xOffset / this.config.videoParams.targetWidth * scale;
        float yOffset = (float) this.config.videoParams.yOffset / this.config.videoParams.targetHeight * scale;
        String tag = TAG;
        StringBuilder message = new StringBuilder("scale=");
        message.append(scale);
        message.append(",xOff=");
        message.append(xOffset);
        message.append(",yOff=");
        message.append(yOffset);
        TXLog.i(tag, message.toString());
        overlayFilter.loadOverlay(this.config.videoParams.fromTag, xOffset, yOffset, scale);
        overlayFilter.setHasOverlay(true);
      }
      else
      {
        overlayFilter.setHasOverlay(false);
      }
      overlayFilter.onDisplaySizeChanged(this.config.videoParams.targetWidth, this.config.videoParams.targetHeight);
      addFilter(overlayFilter);
      return true;
    }
    return false;
  }
  
  private final class EncodeTask
    implements Runnable
  {
    byte[] i420Data;
    int width;
    byte[] yuvData;
    int yuvType;
    int height;
    
    public final void run()
    {
      if (RawBuffEncoderInput.this.filter != null)
      {
        // Each task sets only one of the two arrays, so each run performs exactly one upload.
        byte[] frameData = this.i420Data;
        if (frameData != null) {
          RawBuffEncoderInput.this.filter.uploadRgba(frameData, this.width, this.height);
        }
        frameData = this.yuvData;
        if (frameData != null) {
          RawBuffEncoderInput.this.filter.uploadYuv(frameData, this.width, this.height, this.yuvType);
        }
        if (RawBuffEncoderInput.this.config.encoderRef != null)
        {
          VideoEncoder encoder = RawBuffEncoderInput.this.config.encoderRef.get();
          if (encoder != null) {
            encoder.setFrameReady(true);
          }
        }
      }
    }
  }
  
  private void encodeFrame(byte[] data, int width, int height, int yuvType) {
    try {
      if (!this.initialized) {
        TXLog.e(TAG, "HWEncoderRawBuffInput not inited");
        return;
      }
      EncodeTask task = new EncodeTask();
      task.i420Data = null;
      task.yuvData = new byte[data.length];
      task.width = width;
      task.height = height;
      task.yuvType = yuvType;
      System.arraycopy(data, 0, task.yuvData, 0, data.length);
      EncoderConfig encoderConfig = this.config;
      if ((encoderConfig != null) && (encoderConfig.encoderRef != null)) {
        VideoEncoder encoder = encoderConfig.encoderRef.get();
        if (encoder != null) {
          encoder.postTask(task);
        }
      }
    } catch (Exception e) {
      // Exceptions raised here, for example by a null data array, are logged and the frame is
      // dropped; the upload itself runs later in EncodeTask, outside this try.
      TXLog.e(TAG, "encodeYUV exception:" + e.toString());
    }
  }
  
  public static final class EncoderConfig
    extends FilterGroup.FilterConfig
  {
    public WeakReference<VideoEncoder> encoderRef = null;
    public LayoutInfo videoParams = null;
  }
}
