/*
 * Implements every PlayerListener callback, including those inherited through OnRefreshListener
 * and MediaEventListener, as a method that does nothing. Code that needs only a few events can
 * extend this class and override just those, leaving the other callbacks silent.
 */
package app.listener;

import player.BridgeTask;
import player.Media;
import player.Player;
import state.MediaState;

public class EmptyPlayerListener implements PlayerListener{
	@Override
	public void onProgress(Player player, int currentTime, int totalTime) {
	}

	@Override
	public void onPlayWhenReadyChanged(Player player, boolean playWhenReady) {
	}

	@Override
	public void onMediaEvent(BridgeTask bridgeTask, MediaState progress, MediaState duration) {
	}

	@Override
	public void onScroll(Player player, int offsetX, int offsetY) {
	}

	/**
	 * Item events and item loads are part of the contract only through the inherited interfaces,
	 * so they need empty bodies here too.
	 */
	@Override
	public void onItemEvent(BridgeTask bridgeTask) {
	}

	@Override
	public void onBufferProgress(Media media, int offset, int fps) {
	}

	@Override
	public void onSizeChanged(Media media, float fps, int offsetX, int offsetY, int duration) {
	}

	@Override
	public void onRatioChanged(Player player, float fps, int offsetX, int offsetY, int duration) {
	}

	@Override
	public void onVisibilityChanged(Media media, boolean visible) {
	}

	@Override
	public void onItemLoaded(BridgeTask bridgeTask) {
	}

	@Override
	public void onBuffer(Media media, int currentTime, int totalTime) {
	}

    /**
     * Gesture callbacks are ignored as well, so a listener reacts to drag or swipe only once a
     * subclass overrides them.
     */
    @Override
    public void onDrag(Player player, float fps, int offsetX, int offsetY, int duration) {

    }

    @Override
    public void onSwipe(Media media, float fps, int offsetX, int offsetY, int duration) {

    }
}
