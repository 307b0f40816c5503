/*
 * Callback that delivers a BridgeTask together with two MediaState values for a media event.
 */
package app.listener;

import player.BridgeTask;
import state.MediaState;

public interface MediaEventListener {
	void onMediaEvent(BridgeTask bridgeTask, MediaState progress, MediaState duration);
}
