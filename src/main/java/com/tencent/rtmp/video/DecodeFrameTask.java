/*
 * Decodes one encoded frame on the handler thread. The frame is added to the input queue, and as
 * many queued frames as the codec will accept are fed to it, with one output buffer polled after
 * each input attempt. Decoded output is rendered to the Surface. Output events drive first-frame
 * notices, stall reports, resolution updates and the frame-consumed count kept by TXRtmpApi. Any
 * exception releases and clears the codec so that the next decodeFrame call rebuilds it.
 */
package com.tencent.rtmp.video;

import android.content.Intent;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.os.Bundle;

import com.tencent.rtmp.TXLog;
import com.tencent.rtmp.TXRtmpApi;
import com.tencent.rtmp.VideoSizeReporter;
import com.tencent.rtmp.player.TXPlayerListener;

import java.nio.ByteBuffer;

final class DecodeFrameTask
	implements Runnable
{
	final int keyFrameFlag;
	final byte data[];
	final HwVideoDecoder decoder;

	DecodeFrameTask(HwVideoDecoder decoder, int keyFrameFlag, byte data[])
	{
		this.decoder = decoder;
		this.keyFrameFlag = keyFrameFlag;
		this.data = data;
	}

	public final void run()
	{
		try
		{
			if(decoder.codec == null)
			{
				// With no codec the frame is not kept, but it is still reported as consumed so the
				// stream's frame count stays balanced.
				TXRtmpApi.notifyVideoFrameConsumed(decoder.streamUrl, 1);
			} 
			else
			{
				// Frames before the first key frame are dropped, since the codec cannot decode
				// them without one. The code treats a keyFrameFlag of 0 as a key frame;
				// ResetDecodeStateTask reopens this gate.
				if(!decoder.keyFrameReceived)
					if(keyFrameFlag == 0)
					{
						TXLog.d("TXHWVideoDecoder", "Android\u786C\u4EF6\u89E3\u7801\uFF0C\u6536\u5230\u5173\u952E\u5E27");
						decoder.keyFrameReceived = true;
					} else
					{
						TXLog.e("TXHWVideoDecoder", "Android\u786C\u4EF6\u89E3\u7801\uFF0C\u672A\u6536\u5230\u5173\u952E\u5E27");
						TXRtmpApi.notifyVideoFrameConsumed(decoder.streamUrl, 1);
						return;
					}
				decoder.inputQueue.add(data);
				// feed queued frames until a pass makes no progress
				do
				{
					if(decoder.inputQueue.isEmpty())
						break;
					boolean noProgress = false;
					// The size before this pass; the pass made progress only if it removed a
					// frame, which the check at the end of the loop uses.
					int sizeBefore = decoder.inputQueue.size();
					if(decoder.codec == null)
					{
						TXLog.e("TXHWVideoDecoder", "null decoder");
					} else
					if(decoder.inputQueue.isEmpty())
					{
						TXLog.e("TXHWVideoDecoder", "empty buffer list");
					} else
					{
						byte frame[] = decoder.inputQueue.get(0);
						if(frame == null || frame.length == 0)
						{
							TXLog.e("TXHWVideoDecoder", "empty buffer");
							// An empty or null entry is removed, so it counts as progress and the
							// loop goes on to the next frame.
							decoder.inputQueue.remove(0);
						} else
						{
							ByteBuffer inputBuffers[] = decoder.codec.getInputBuffers();
							if(inputBuffers == null || inputBuffers.length == 0)
							{
								TXLog.e("TXHWVideoDecoder", "getInputBuffers failed");
							} else
							{
								// Negative sentinel kept when dequeueOutputBuffer throws, so it
								// falls to the unexpected-result branch and is only logged.
								int outputIndex = 0xffffd8f0;
								int inputIndex;
								try
								{
									// The timeout is in microseconds, so each attempt waits at
									// most 10 ms.
									inputIndex = decoder.codec.dequeueInputBuffer(10000L);
								}
								catch(Exception e)
								{
									TXLog.e("TXHWVideoDecoder", (new StringBuilder("dequeueInputBuffer Exception!! ")).append(e).toString());
									inputIndex = 0xffffd8f0;
								}
								if(inputIndex < 0)
								{
									TXLog.w("TXHWVideoDecoder", "input buffer not available, dequeueInputBuffer failed");
								} else
								{
									ByteBuffer inputBuffer = inputBuffers[inputIndex];
									inputBuffer.put(frame);
									// The presentation time is the wall-clock time of queueing in
									// microseconds, not a timestamp from the stream.
									decoder.codec.queueInputBuffer(inputIndex, 0, frame.length, System.nanoTime() / 1000L, 0);
									decoder.inputQueue.remove(0);
									decoder.pendingFrames++;
									if(decoder.lastFrameTime == 0L)
										TXLog.w("TXHWVideoDecoder", (new StringBuilder("input buffer available, dequeueInputBuffer index: ")).append(inputIndex).toString());
								}
								try
								{
									// Output is polled even when no input buffer was free, so a
									// full codec can drain and free input buffers for the next
									// call.
									outputIndex = decoder.codec.dequeueOutputBuffer(decoder.bufferInfo, 10000L);
								}
								catch(Exception e)
								{
									e.printStackTrace();
									TXLog.e("TXHWVideoDecoder", (new StringBuilder("dequeueOutputBuffer exception!!")).append(e).toString());
								}
								if(outputIndex >= 0)
								{
									// Only buffers with data are rendered to the Surface; empty
									// ones are released without drawing.
									decoder.codec.releaseOutputBuffer(outputIndex, decoder.bufferInfo.size != 0);
									if((decoder.bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0)
										TXLog.d("TXHWVideoDecoder", "output EOS");
									// lastFrameTime is 0 only before the first decoded frame or
									// after ResetDecodeStateTask, so these events fire once per
									// start.
									if(decoder.lastFrameTime == 0L)
									{
										TXLog.w("TXHWVideoDecoder", "decode first frame sucess");
										if(decoder.ownerRef != null)
										{
											TXPlayerListener listener = decoder.ownerRef.get();
											if(listener != null)
												listener.onEvent(new Intent("com.tencent.rtmp.video.TXHWVideoDecoder.OnFirstVideoFrame"));
										}
										TXRtmpApi.reportDecodeFirstIFrameEvt(decoder.streamUrl);
										TXRtmpApi.reportVideoStreamBeginEvt(decoder.streamUrl);
										if(decoder.resolutionPending)
										{
											decoder.resolutionPending = false;
											TXRtmpApi.notifyVideoResolution(decoder.streamUrl, decoder.width, decoder.height);
										}
									}
									long now = System.currentTimeMillis();
									if(decoder.lastFrameTime > 0L)
									{
										// a stall is reported at most once every two seconds
										if(now > decoder.lastFrameTime + 1000L && now > decoder.stallReportTime + 2000L && decoder.stallReportTime != 0L)
										{
											TXLog.e("TXHWVideoDecoder", (new StringBuilder("frame interval[")).append(now - decoder.lastFrameTime).append("] > 1000").toString());
											Bundle bundle = new Bundle();
											int stallTime = (int)(now - decoder.lastFrameTime);
											bundle.putString("EVT_DESCRIPTION", (new StringBuilder("step3\uFF1A\u5F53\u524D\u89C6\u9891\u64AD\u653E\u51FA\u73B0\u5361\u987F")).append(now - decoder.lastFrameTime).append("ms").toString());
											TXRtmpApi.onPushEvent(decoder.streamUrl, false, 2105, bundle);
											decoder.stallReportTime = now;
											TXRtmpApi.reportVideoStreamBlockEvt(decoder.streamUrl, stallTime);
										}
										// A separate, lower threshold: any gap over 500 ms is
										// reported as block time, with no two-second limit between
										// reports.
										if(now > decoder.lastFrameTime + 500L)
										{
											int blockTime = (int)(now - decoder.lastFrameTime);
											TXRtmpApi.reportVideoStreamBlockTimeEvt(decoder.streamUrl, blockTime);
										}
									}
									if(decoder.stallReportTime == 0L)
										decoder.stallReportTime = now;
									decoder.lastFrameTime = now;
									// Never goes below zero, so frames the queue count no longer
									// tracks cannot make the in-flight count negative.
									if(decoder.pendingFrames > 0)
									{
										decoder.pendingFrames--;
									}
									TXRtmpApi.notifyVideoFrameConsumed(decoder.streamUrl, 1);
								} else
								if(outputIndex == MediaCodec.INFO_TRY_AGAIN_LATER)
								{
									TXLog.d("TXHWVideoDecoder", "no output from decoder available");
								} else
								if(outputIndex == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED)
									TXLog.d("TXHWVideoDecoder", "decoder output buffers changed");
								else
								if(outputIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED)
								{
									MediaFormat format = decoder.codec.getOutputFormat();
									TXLog.d("TXHWVideoDecoder", (new StringBuilder("decoder output format changed: ")).append(format).toString());
									// The visible size is the crop rectangle, limited by the
									// buffer size. For example, crop 0 to 1279 by 0 to 719 in a
									// 1280x736 buffer gives 1280x720.
									int cropWidth = format.containsKey(MediaFormat.KEY_CROP_RIGHT) && format.containsKey(MediaFormat.KEY_CROP_LEFT) ? Math.abs(format.getInteger(MediaFormat.KEY_CROP_RIGHT) - format.getInteger(MediaFormat.KEY_CROP_LEFT)) + 1 : format.getInteger(MediaFormat.KEY_WIDTH);
									int cropHeight = format.containsKey(MediaFormat.KEY_CROP_BOTTOM) && format.containsKey(MediaFormat.KEY_CROP_TOP) ? Math.abs(format.getInteger(MediaFormat.KEY_CROP_BOTTOM) - format.getInteger(MediaFormat.KEY_CROP_TOP)) + 1 : format.getInteger(MediaFormat.KEY_HEIGHT);
									int bufferWidth = format.getInteger(MediaFormat.KEY_WIDTH);
									int bufferHeight = format.getInteger(MediaFormat.KEY_HEIGHT);
									int newWidth = Math.min(cropWidth, bufferWidth);
									int newHeight = Math.min(cropHeight, bufferHeight);
									// Listeners hear only of real size changes; an unchanged size
									// still sends the resolution once if it is still pending.
									if(newWidth != decoder.width || newHeight != decoder.height)
									{
										if(decoder.ownerRef != null)
										{
											TXPlayerListener listener = decoder.ownerRef.get();
											if(listener != null)
											{
												Intent intent = new Intent("com.tencent.rtmp.video.TXHWVideoDecoder.OnVideoSizeChange");
												intent.putExtra("streamUrl", decoder.streamUrl);
												intent.putExtra("width", newWidth);
												intent.putExtra("height", newHeight);
												listener.onEvent(intent);
											}
										}
										decoder.width = newWidth;
										decoder.height = newHeight;
										VideoSizeReporter.report(decoder.streamUrl, newWidth, newHeight);
										TXRtmpApi.notifyVideoResolution(decoder.streamUrl, newWidth, newHeight);
									} else
									if(decoder.resolutionPending)
									{
										decoder.resolutionPending = false;
										TXRtmpApi.notifyVideoResolution(decoder.streamUrl, newWidth, newHeight);
									}
								} else
								{
									TXLog.e("TXHWVideoDecoder", (new StringBuilder("unexpected result from decoder.dequeueOutputBuffer: ")).append(outputIndex).toString());
								}
							}
						}
					}
					// Stops when a pass removes nothing, such as when no input buffer was free,
					// leaving the rest of the queue for the next call.
					if(sizeBefore == decoder.inputQueue.size())
						noProgress = true;
					if(noProgress)
						break;
				} while(true);
				int queued = decoder.inputQueue.size();
				// A backlog of 100 or more frames is dropped, each reported as consumed, so the
				// queue cannot grow without limit while the codec stalls.
				if(queued >= 100)
				{
					for(int j = 0; j < queued; j++)
					{
						TXRtmpApi.notifyVideoFrameConsumed(decoder.streamUrl, 1);
					}

					TXLog.e("TXHWVideoDecoder", (new StringBuilder("clear buffer list, size = ")).append(queued).toString());
					decoder.inputQueue.clear();
				}
			}
		}
		catch(Exception exception)
		{
			TXLog.e("TXHWVideoDecoder", (new StringBuilder("doDecode exception: ")).append(exception.toString()).toString());
			// The codec is released and cleared, which makes the next decodeFrame call post a new
			// InitCodecTask.
			if(decoder.codec != null)
			{
				try
				{
					decoder.codec.stop();
				}
				catch(Exception e)
				{
					TXLog.e("TXHWVideoDecoder", (new StringBuilder("codec stop exception: ")).append(e).toString());
				}
				try
				{
					decoder.codec.release();
				}
				catch(Exception e)
				{
					TXLog.e("TXHWVideoDecoder", (new StringBuilder("codec release exception: ")).append(e).toString());
				}
			}
			decoder.codec = null;
			exception.printStackTrace();
		}
	}
}
