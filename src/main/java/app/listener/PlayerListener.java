/*
 * Single listener type for player and media events: progress, play-when-ready changes, buffering,
 * size and ratio changes, visibility, and drag, swipe and scroll gestures. It also inherits the
 * OnRefreshListener and MediaEventListener contracts, so any implementer must supply those methods
 * as well.
 */
package app.listener;

import player.Media;
import player.Player;

public interface PlayerListener extends OnRefreshListener, MediaEventListener {
	void onProgress(Player player, int currentTime, int totalTime);
	void onPlayWhenReadyChanged(Player player, boolean playWhenReady);
	void onBufferProgress(Media media, int offset, int fps);
	void onSizeChanged(Media media, float fps, int offsetX, int offsetY, int duration);
	void onRatioChanged(Player player, float fps, int offsetX, int offsetY, int duration);
	void onVisibilityChanged(Media media, boolean visible);
	void onBuffer(Media media, int currentTime, int totalTime);
    /**
     * Drag, swipe, size and ratio callbacks share the same float plus three int parameter shape,
     * but each is declared on either a Player or a Media.
     */
    void onDrag(Player player, float fps, int offsetX, int offsetY, int duration);
    void onSwipe(Media media, float fps, int offsetX, int offsetY, int duration);
    void onScroll(Player player, int offsetX, int offsetY);
}
