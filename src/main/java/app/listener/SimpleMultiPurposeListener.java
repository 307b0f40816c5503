/*
 * Implements every MultiPurposeListener callback, including those inherited through OnRefreshListener
 * and StateChangedListener, as a method that does nothing. Code that needs only a few events can
 * extend this class and override just those, leaving the other callbacks silent.
 */
package app.listener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.constant.RefreshState;

public class SimpleMultiPurposeListener implements MultiPurposeListener{
	@Override
	public void onProgress(RefreshHeader player, int currentTime, int totalTime) {
	}

	@Override
	public void onPlayWhenReadyChanged(RefreshHeader player, boolean playWhenReady) {
	}

	@Override
	public void onMediaEvent(RefreshLayout bridgeTask, RefreshState progress, RefreshState duration) {
	}

	@Override
	public void onScroll(RefreshHeader player, int offsetX, int offsetY) {
	}

	/**
	 * Item events and item loads are part of the contract only through the inherited interfaces,
	 * so they need empty bodies here too.
	 */
	@Override
	public void onItemEvent(RefreshLayout bridgeTask) {
	}

	@Override
	public void onBufferProgress(RefreshFooter media, int offset, int fps) {
	}

	@Override
	public void onSizeChanged(RefreshFooter media, float fps, int offsetX, int offsetY, int duration) {
	}

	@Override
	public void onRatioChanged(RefreshHeader player, float fps, int offsetX, int offsetY, int duration) {
	}

	@Override
	public void onVisibilityChanged(RefreshFooter media, boolean visible) {
	}

	@Override
	public void onItemLoaded(RefreshLayout bridgeTask) {
	}

	@Override
	public void onBuffer(RefreshFooter media, int currentTime, int totalTime) {
	}

    /**
     * Gesture callbacks are ignored as well, so a listener reacts to drag or swipe only once a
     * subclass overrides them.
     */
    @Override
    public void onDrag(RefreshHeader player, float fps, int offsetX, int offsetY, int duration) {

    }

    @Override
    public void onSwipe(RefreshFooter media, float fps, int offsetX, int offsetY, int duration) {

    }
}
