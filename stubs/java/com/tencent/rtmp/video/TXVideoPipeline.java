// Stand-in for the old Tencent RTMP SDK (not the real library): the hardware encoder, on MediaCodec.
package com.tencent.rtmp.video;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.view.Surface;

import com.tencent.rtmp.TXRtmpApi;

public class TXVideoPipeline {
    VideoSettings.VideoConfig videoConfig = new VideoSettings.VideoConfig();
    private final FilterGroup output = new FilterGroup();
    private MediaCodec codec;
    private long presentationTime;
    private int rotation;

    public void init(LayoutHelper.LayoutInfo params) {
        updateConfig(params);
    }

    public void updateConfig(LayoutHelper.LayoutInfo params) {
        VideoSettings.VideoConfig sizes = new VideoSettings.VideoConfig();
        sizes.shortSide = params.encodeWidth;
        sizes.longSide = params.encodeHeight;
        new ClampSizeTask(this, sizes).run();
    }

    public Surface createInputSurface(LayoutHelper.LayoutInfo settings, TXRtmpApi.VideoEncodeListener listener) {
        try {
            MediaFormat format = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, settings.videoWidth, settings.videoHeight);
            format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
            format.setInteger(MediaFormat.KEY_BIT_RATE, settings.videoBitrate * 1000);
            format.setInteger(MediaFormat.KEY_FRAME_RATE, settings.videoFps);
            format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, Math.max(1, settings.videoGop));
            codec = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_VIDEO_AVC);
            codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            Surface surface = codec.createInputSurface();
            codec.start();
            return surface;
        } catch (Exception e) {
            release();
            return null;
        }
    }

    public FilterGroup getOutput() {
        return output;
    }

    public void setPresentationTime(long nanos) {
        presentationTime = nanos;
    }

    public void setRotation(int rotation) {
        this.rotation = rotation;
    }

    public void release() {
        if (codec != null) {
            try {
                codec.stop();
            } catch (IllegalStateException ignored) {
            }
            codec.release();
        }
        codec = null;
    }
}
