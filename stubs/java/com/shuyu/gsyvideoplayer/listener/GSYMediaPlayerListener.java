// Stand-in for GSYVideoPlayer: the player-side events the media manager reports to the player it serves (not the
// real library).
package com.shuyu.gsyvideoplayer.listener;

public interface GSYMediaPlayerListener {

    void onPrepared();

    void onAutoCompletion();

    /** Playback of this player was ended from outside (another video started, or all were released). */
    void onCompletion();

    void onBufferingUpdate(int percent);

    void onError(int what, int extra);

    void onInfo(int what, int extra);

    void onVideoSizeChanged();
}
