/*
 * What a list hosting inline video rows asks of each row's player.
 */
package au.com.valtevio.today.views;

public class PlayerContract {

    public interface PlayableItem {
        boolean isPlaying();

        /** Continues from the saved position, or prepares again once the video has ended. */
        void resumePlayer();

        /** Pauses and keeps the position, so resumePlayer can continue. */
        void savePlayer();

        void releasePlayer();

        /** Puts the row back to its before-play look. */
        void resetPlayView();

        String getShowtype();

        String get_iid();

        String getTitle();
    }
}
