/*
 * Single listener type for player and media events: progress, play-when-ready changes, buffering,
 * size and ratio changes, visibility, and drag, swipe and scroll gestures. It also inherits the
 * PullRefreshListener, LoadMoreListener and StateChangedListener contracts, so any implementer must supply those methods
 * as well.
 */
package app.listener;

import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;

public interface MultiPurposeListener extends PullRefreshListener, LoadMoreListener, StateChangedListener {
	void onProgress(RefreshHeader player, int currentTime, int totalTime);
	void onPlayWhenReadyChanged(RefreshHeader player, boolean playWhenReady);
	void onBufferProgress(RefreshFooter media, int offset, int fps);
	void onSizeChanged(RefreshFooter media, float fps, int offsetX, int offsetY, int duration);
	void onRatioChanged(RefreshHeader player, float fps, int offsetX, int offsetY, int duration);
	void onVisibilityChanged(RefreshFooter media, boolean visible);
	void onBuffer(RefreshFooter media, int currentTime, int totalTime);
    /**
     * Drag, swipe, size and ratio callbacks share the same float plus three int parameter shape,
     * but each is declared on either a Player or a Media.
     */
    void onDrag(RefreshHeader player, float fps, int offsetX, int offsetY, int duration);
    void onSwipe(RefreshFooter media, float fps, int offsetX, int offsetY, int duration);
    void onScroll(RefreshHeader player, int offsetX, int offsetY);
}
