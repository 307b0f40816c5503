// Stand-in for the Tencent TIMChat demo modules (not the real library): the player of chat voice clips.
package com.tencent.qcloud.timchat.utils;

import android.media.MediaPlayer;

public class MediaUtil {
    private static final MediaUtil INSTANCE = new MediaUtil();
    private MediaPlayer player;

    public static MediaUtil getInstance() {
        return INSTANCE;
    }

    /** Stops whatever clip is playing; the chat screens here start none. */
    public void stop() {
        if (player != null) {
            player.stop();
            player.release();
            player = null;
        }
    }
}
