/*
 * Callback that hands over a BridgeTask when an item event occurs.
 */
package app.listener;

import player.BridgeTask;

public interface ItemEventListener {
    void onItemEvent(BridgeTask bridgeTask);
}
