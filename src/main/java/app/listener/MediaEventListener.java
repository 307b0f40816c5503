/*
 * Callback that delivers a RefreshLayout together with two RefreshState values for a media event.
 */
package app.listener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;

public interface MediaEventListener {
	void onMediaEvent(RefreshLayout bridgeTask, RefreshState progress, RefreshState duration);
}
