/*
 * Decodes one encoded frame on the handler thread. The frame is added to the input queue, and as
 * many queued frames as the codec will accept are fed to it, with one output buffer polled after
 * each input attempt. Decoded output is rendered to the Surface. Output events drive first-frame
 * notices, stall reports, resolution updates and the frame-consumed count kept by TXRtmpApi. Any
 * exception releases and clears the codec so that the next decodeFrame call rebuilds it.
 */
package com.tencent.rtmp.video;

import android.content.Intent;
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

	DecodeFrameTask(HwVideoDecoder hwvideodecoder, int i, byte abyte0[])
	{
		decoder = hwvideodecoder;
		keyFrameFlag = i;
		data = abyte0;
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
					boolean flag = false;
					// The size before this pass; the pass made progress only if it removed a
					// frame, which the check at the end of the loop uses.
					int l = decoder.inputQueue.size();
					if(decoder.codec == null)
					{
						TXLog.e("TXHWVideoDecoder", "null decoder");
					} else
					if(decoder.inputQueue.isEmpty())
					{
						TXLog.e("TXHWVideoDecoder", "empty buffer list");
					} else
					{
						byte abyte0[] = decoder.inputQueue.get(0);
						if(abyte0 == null || abyte0.length == 0)
						{
							TXLog.e("TXHWVideoDecoder", "empty buffer");
							// An empty or null entry is removed, so it counts as progress and the
							// loop goes on to the next frame.
							decoder.inputQueue.remove(0);
						} else
						{
							ByteBuffer abytebuffer[] = decoder.codec.getInputBuffers();
							if(abytebuffer == null || abytebuffer.length == 0)
							{
								TXLog.e("TXHWVideoDecoder", "getInputBuffers failed");
							} else
							{
								// Negative sentinel kept when dequeueOutputBuffer throws, so it
								// falls to the unexpected-result branch and is only logged.
								int i1 = 0xffffd8f0;
								int j1;
								try
								{
									// The timeout is in microseconds, so each attempt waits at
									// most 10 ms.
									j1 = decoder.codec.dequeueInputBuffer(10000L);
								}
								catch(Exception exception2)
								{
									TXLog.e("TXHWVideoDecoder", (new StringBuilder("dequeueInputBuffer Exception!! ")).append(exception2).toString());
									j1 = 0xffffd8f0;
								}
								if(j1 < 0)
								{
									TXLog.w("TXHWVideoDecoder", "input buffer not available, dequeueInputBuffer failed");
								} else
								{
									ByteBuffer bytebuffer = abytebuffer[j1];
									bytebuffer.put(abyte0);
									// The presentation time is the wall-clock time of queueing in
									// microseconds, not a timestamp from the stream.
									decoder.codec.queueInputBuffer(j1, 0, abyte0.length, System.nanoTime() / 1000L, 0);
									decoder.inputQueue.remove(0);
									decoder.pendingFrames++;
									if(decoder.lastFrameTime == 0L)
										TXLog.w("TXHWVideoDecoder", (new StringBuilder("input buffer available, dequeueInputBuffer index: ")).append(j1).toString());
								}
								try
								{
									// Output is polled even when no input buffer was free, so a
									// full codec can drain and free input buffers for the next
									// call.
									i1 = decoder.codec.dequeueOutputBuffer(decoder.bufferInfo, 10000L);
								}
								catch(Exception exception1)
								{
									exception1.printStackTrace();
									TXLog.e("TXHWVideoDecoder", (new StringBuilder("dequeueOutputBuffer exception!!")).append(exception1).toString());
								}
								if(i1 >= 0)
								{
									// Only buffers with data are rendered to the Surface; empty
									// ones are released without drawing.
									decoder.codec.releaseOutputBuffer(i1, decoder.bufferInfo.size != 0);
									if((decoder.bufferInfo.flags & 4) != 0)
										TXLog.d("TXHWVideoDecoder", "output EOS");
									// lastFrameTime is 0 only before the first decoded frame or
									// after ResetDecodeStateTask, so these events fire once per
									// start.
									if(decoder.lastFrameTime == 0L)
									{
										TXLog.w("TXHWVideoDecoder", "decode first frame sucess");
										if(decoder.ownerRef != null)
										{
											TXPlayerListener txplayerlistener = decoder.ownerRef.get();
											if(txplayerlistener != null)
												txplayerlistener.onEvent(new Intent("com.tencent.rtmp.video.TXHWVideoDecoder.OnFirstVideoFrame"));
										}
										TXRtmpApi.reportDecodeFirstIFrameEvt(decoder.streamUrl);
										TXRtmpApi.reportVideoStreamBeginEvt(decoder.streamUrl);
										if(decoder.resolutionPending)
										{
											decoder.resolutionPending = false;
											TXRtmpApi.notifyVideoResolution(decoder.streamUrl, decoder.width, decoder.height);
										}
									}
									long l1 = System.currentTimeMillis();
									if(decoder.lastFrameTime > 0L)
									{
										// a stall is reported at most once every two seconds
										if(l1 > decoder.lastFrameTime + 1000L && l1 > decoder.stallReportTime + 2000L && decoder.stallReportTime != 0L)
										{
											TXLog.e("TXHWVideoDecoder", (new StringBuilder("frame interval[")).append(l1 - decoder.lastFrameTime).append("] > 1000").toString());
											Bundle bundle = new Bundle();
											int i2 = (int)(l1 - decoder.lastFrameTime);
											bundle.putString("EVT_DESCRIPTION", (new StringBuilder("step3\uFF1A\u5F53\u524D\u89C6\u9891\u64AD\u653E\u51FA\u73B0\u5361\u987F")).append(l1 - decoder.lastFrameTime).append("ms").toString());
											TXRtmpApi.onPushEvent(decoder.streamUrl, false, 2105, bundle);
											decoder.stallReportTime = l1;
											TXRtmpApi.reportVideoStreamBlockEvt(decoder.streamUrl, i2);
										}
										// A separate, lower threshold: any gap over 500 ms is
										// reported as block time, with no two-second limit between
										// reports.
										if(l1 > decoder.lastFrameTime + 500L)
										{
											int j2 = (int)(l1 - decoder.lastFrameTime);
											TXRtmpApi.reportVideoStreamBlockTimeEvt(decoder.streamUrl, j2);
										}
									}
									if(decoder.stallReportTime == 0L)
										decoder.stallReportTime = l1;
									decoder.lastFrameTime = l1;
									// Never goes below zero, so frames the queue count no longer
									// tracks cannot make the in-flight count negative.
									int k1 = decoder.pendingFrames;
									if(k1 > 0)
									{
										decoder.pendingFrames--;
									}
									TXRtmpApi.notifyVideoFrameConsumed(decoder.streamUrl, 1);
								} else
								if(i1 == -1)
								{
									TXLog.d("TXHWVideoDecoder", "no output from decoder available");
								} else
								if(i1 == -3)
									TXLog.d("TXHWVideoDecoder", "decoder output buffers changed");
								else
								if(i1 == -2)
								{
									MediaFormat mediaformat = decoder.codec.getOutputFormat();
									TXLog.d("TXHWVideoDecoder", (new StringBuilder("decoder output format changed: ")).append(mediaformat).toString());
									// The visible size is the crop rectangle, limited by the
									// buffer size. For example, crop 0 to 1279 by 0 to 719 in a
									// 1280x736 buffer gives 1280x720.
									int k2 = mediaformat.containsKey("crop-right") && mediaformat.containsKey("crop-left") ? Math.abs(mediaformat.getInteger("crop-right") - mediaformat.getInteger("crop-left")) + 1 : mediaformat.getInteger("width");
									int l2 = mediaformat.containsKey("crop-bottom") && mediaformat.containsKey("crop-top") ? Math.abs(mediaformat.getInteger("crop-bottom") - mediaformat.getInteger("crop-top")) + 1 : mediaformat.getInteger("height");
									int i3 = mediaformat.getInteger("width");
									int j3 = mediaformat.getInteger("height");
									int k3 = Math.min(k2, i3);
									int l3 = Math.min(l2, j3);
									// Listeners hear only of real size changes; an unchanged size
									// still sends the resolution once if it is still pending.
									if(k3 != decoder.width || l3 != decoder.height)
									{
										if(decoder.ownerRef != null)
										{
											TXPlayerListener txplayerlistener1 = decoder.ownerRef.get();
											if(txplayerlistener1 != null)
											{
												Intent intent = new Intent("com.tencent.rtmp.video.TXHWVideoDecoder.OnVideoSizeChange");
												intent.putExtra("streamUrl", decoder.streamUrl);
												intent.putExtra("width", k3);
												intent.putExtra("height", l3);
												txplayerlistener1.onEvent(intent);
											}
										}
										decoder.width = k3;
										decoder.height = l3;
										VideoSizeReporter.report(decoder.streamUrl, k3, l3);
										TXRtmpApi.notifyVideoResolution(decoder.streamUrl, k3, l3);
									} else
									if(decoder.resolutionPending)
									{
										decoder.resolutionPending = false;
										TXRtmpApi.notifyVideoResolution(decoder.streamUrl, k3, l3);
									}
								} else
								{
									TXLog.e("TXHWVideoDecoder", (new StringBuilder("unexpected result from decoder.dequeueOutputBuffer: ")).append(i1).toString());
								}
							}
						}
					}
					// Stops when a pass removes nothing, such as when no input buffer was free,
					// leaving the rest of the queue for the next call.
					if(l == decoder.inputQueue.size())
						flag = true;
					if(flag)
						break;
				} while(true);
				int k = decoder.inputQueue.size();
				// A backlog of 100 or more frames is dropped, each reported as consumed, so the
				// queue cannot grow without limit while the codec stalls.
				if(k >= 100)
				{
					for(int j = 0; j < k; j++)
					{
						TXRtmpApi.notifyVideoFrameConsumed(decoder.streamUrl, 1);
					}

					TXLog.e("TXHWVideoDecoder", (new StringBuilder("clear buffer list, size = ")).append(k).toString());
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
				catch(Exception exception3)
				{
					TXLog.e("TXHWVideoDecoder", (new StringBuilder("codec stop exception: ")).append(exception3).toString());
				}
				try
				{
					decoder.codec.release();
				}
				catch(Exception exception4)
				{
					TXLog.e("TXHWVideoDecoder", (new StringBuilder("codec release exception: ")).append(exception4).toString());
				}
			}
			decoder.codec = null;
			exception.printStackTrace();
		}
	}
}
