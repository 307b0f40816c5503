// Stand-in for GSYVideoPlayer: what a player needs from the media manager it plays through (not the real library).
package com.shuyu.gsyvideoplayer.video.base;

import android.view.Surface;

import com.shuyu.gsyvideoplayer.listener.GSYMediaPlayerListener;

import java.util.Map;

public interface GSYVideoViewBridge {

    GSYMediaPlayerListener listener();

    void setListener(GSYMediaPlayerListener listener);

    void prepare(String url, Map<String, String> headers, boolean looping, float speed);

    void start();

    void pause();

    void seekTo(long position);

    boolean isPlaying();

    long getCurrentPosition();

    long getDuration();

    int getBufferedPercentage();

    int getVideoWidth();

    int getVideoHeight();

    void setDisplay(Surface surface);

    void setSpeed(float speed);

    void releaseMediaPlayer();

    int getPlayPosition();

    void setPlayPosition(int position);

    String getPlayTag();

    void setPlayTag(String tag);
}
