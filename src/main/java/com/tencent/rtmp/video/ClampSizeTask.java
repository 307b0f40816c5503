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

	ClampSizeTask(TXVideoPipeline owner, VideoSettings.VideoConfig sizes)
	{
		this.owner = owner;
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
		VideoSettings.VideoConfig config = owner.videoConfig;
		int shortSide = sizes.shortSide;
		int longSide = sizes.longSide;
		int larger;
		if(shortSide < longSide)
			larger = longSide;
		else 
			larger = shortSide;
		config.longSide = larger;
		VideoSettings.VideoConfig sameConfig = owner.videoConfig;
		int shortSideAgain = sizes.shortSide;
		int longSideAgain = sizes.longSide;
		int smaller;
		if(shortSideAgain >= longSideAgain)
			smaller = longSideAgain;
		else
			smaller = shortSideAgain;
		sameConfig.shortSide = smaller;
	}
}
