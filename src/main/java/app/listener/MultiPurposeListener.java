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
	void onProgress(RefreshHeader header, int headerHeight, int extendHeight);
	void onHeaderFinish(RefreshHeader header, boolean success);
	void onBufferProgress(RefreshFooter footer, int footerHeight, int extendHeight);
	void onSizeChanged(RefreshFooter footer, float percent, int offset, int footerHeight, int extendHeight);
	void onRatioChanged(RefreshHeader header, float percent, int offset, int headerHeight, int extendHeight);
	void onFooterFinish(RefreshFooter footer, boolean success);
	void onBuffer(RefreshFooter footer, int footerHeight, int extendHeight);
    /**
     * Drag, swipe, size and ratio callbacks share the same float plus three int parameter shape,
     * but each is declared on either a header or a footer.
     */
    void onDrag(RefreshHeader header, float percent, int offset, int headerHeight, int extendHeight);
    void onSwipe(RefreshFooter footer, float percent, int offset, int footerHeight, int extendHeight);
    void onScroll(RefreshHeader header, int headerHeight, int extendHeight);
}
