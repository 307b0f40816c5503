/*
 * Puts an ordered pair of sizes into the owner's video config so that the larger value always ends
 * up in longSide and the smaller in shortSide, whatever order the caller passed them in.
 */
package com.tencent.rtmp.video;

final class ClampSizeTask
	implements Runnable
{
	final VideoSettings.VideoConfig sizes;
	final TXVideoPipeline owner;

	ClampSizeTask(TXVideoPipeline txvideopipeline, VideoSettings.VideoConfig sizes)
	{
		owner = txvideopipeline;
		this.sizes = sizes;
	}

	/**
	 * Both sides are read again from the captured sizes, so writing longSide first cannot change
	 * the shortSide result. For example, shortSide 1280 and longSide 720 give longSide 1280 and
	 * shortSide 720, and equal values are copied unchanged.
	 */
	public final void run()
	{
		// the larger of the two sides goes to longSide, the smaller to shortSide
		VideoSettings.VideoConfig videoconfig = owner.videoConfig;
		int i = sizes.shortSide;
		int j = sizes.longSide;
		int k;
		if(i < j)
			k = j;
		else 
			k = i;
		videoconfig.longSide = k;
		VideoSettings.VideoConfig videoconfig1 = owner.videoConfig;
		int l = sizes.shortSide;
		int i1 = sizes.longSide;
		int j1;
		if(l >= i1)
			j1 = i1;
		else
			j1 = l;
		videoconfig1.shortSide = j1;
	}
}
