/*
 * Callback that hands over a BridgeTask once its item has loaded.
 */
package app.listener;

import player.BridgeTask;

public interface ItemLoadListener {
	void onItemLoaded(BridgeTask bridgeTask);
}
