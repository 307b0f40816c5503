/*
 * Creates video decoders by numeric kind and returns each one only after its init succeeds. Kind 0
 * builds DefaultVideoDecoder, 1 builds HardwareVideoDecoder, 2 builds ExternalVideoDecoder, and
 * any other value throws.
 */
package com.tencent.rtmp.video;

public class VideoDecoderFactory
{
	private VideoDecoderFactory()
	{
	}

	public static VideoDecoderFactory getInstance()
	{
		return instance;
	}

	/**
	 * A decoder whose init returns false is released and null is returned, so callers must handle
	 * null. The method is static, so the singleton instance is not needed to call it.
	 */
	public static VideoDecoder createDecoder(int kind, FilterGroup.FilterConfig config)
	{
		VideoDecoder decoder;
		switch(kind)
		{
		default:
			throw new RuntimeException("No such input!");

		case 2:
			decoder = new ExternalVideoDecoder();
			break;

		case 1:
			decoder = new HardwareVideoDecoder();
			break;

		case 0:
			decoder = new DefaultVideoDecoder();
			break;
		}
		if(!decoder.init(config))
		{
			decoder.release();
			decoder = null;
		}
		return decoder;
	}

	public static final String TAG = "cc";
	private static VideoDecoderFactory instance = new VideoDecoderFactory();

}
