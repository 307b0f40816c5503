/*
 * Single listener for a refresh layout's header and footer events (SmartRefreshLayout's
 * OnMultiPurposeListener under other method names). It also inherits the PullRefreshListener,
 * LoadMoreListener and StateChangedListener contracts, so any implementer must supply those methods
 * as well.
 */
package app.listener;

import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;

public interface MultiPurposeListener extends PullRefreshListener, LoadMoreListener, StateChangedListener {
	void onProgress(RefreshHeader header, int currentTime, int totalTime);
	void onPlayWhenReadyChanged(RefreshHeader header, boolean playWhenReady);
	void onBufferProgress(RefreshFooter footer, int offset, int fps);
	void onSizeChanged(RefreshFooter footer, float fps, int offsetX, int offsetY, int duration);
	void onRatioChanged(RefreshHeader header, float fps, int offsetX, int offsetY, int duration);
	void onVisibilityChanged(RefreshFooter footer, boolean visible);
	void onBuffer(RefreshFooter footer, int currentTime, int totalTime);
    /**
     * Drag, swipe, size and ratio callbacks share the same float plus three int parameter shape,
     * but each is declared on either a header or a footer.
     */
    void onDrag(RefreshHeader header, float fps, int offsetX, int offsetY, int duration);
    void onSwipe(RefreshFooter footer, float fps, int offsetX, int offsetY, int duration);
    void onScroll(RefreshHeader header, int offsetX, int offsetY);
}
