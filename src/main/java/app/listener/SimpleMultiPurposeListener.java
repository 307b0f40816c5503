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
	public void onProgress(RefreshHeader header, int headerHeight, int extendHeight) {
	}

	@Override
	public void onHeaderFinish(RefreshHeader header, boolean success) {
	}

	@Override
	public void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState) {
	}

	@Override
	public void onScroll(RefreshHeader header, int headerHeight, int extendHeight) {
	}

	/**
	 * Item events and item loads are part of the contract only through the inherited interfaces,
	 * so they need empty bodies here too.
	 */
	@Override
	public void onItemEvent(RefreshLayout refreshLayout) {
	}

	@Override
	public void onBufferProgress(RefreshFooter footer, int footerHeight, int extendHeight) {
	}

	@Override
	public void onSizeChanged(RefreshFooter footer, float percent, int offset, int footerHeight, int extendHeight) {
	}

	@Override
	public void onRatioChanged(RefreshHeader header, float percent, int offset, int headerHeight, int extendHeight) {
	}

	@Override
	public void onFooterFinish(RefreshFooter footer, boolean success) {
	}

	@Override
	public void onItemLoaded(RefreshLayout refreshLayout) {
	}

	@Override
	public void onBuffer(RefreshFooter footer, int footerHeight, int extendHeight) {
	}

    /**
     * Gesture callbacks are ignored as well, so a listener reacts to drag or swipe only once a
     * subclass overrides them.
     */
    @Override
    public void onDrag(RefreshHeader header, float percent, int offset, int headerHeight, int extendHeight) {

    }

    @Override
    public void onSwipe(RefreshFooter footer, float percent, int offset, int footerHeight, int extendHeight) {

    }
}
