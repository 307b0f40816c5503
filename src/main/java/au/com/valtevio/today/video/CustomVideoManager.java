/*
 * One media manager per player key, so that players under different keys (the live page's player,
 * each short video) play independently of each other.
 */
package au.com.valtevio.today.video;

import com.shuyu.gsyvideoplayer.GSYVideoBaseManager;
import com.shuyu.gsyvideoplayer.listener.GSYMediaPlayerListener;

import java.util.HashMap;
import java.util.Map;

public class CustomVideoManager extends GSYVideoBaseManager {
    private static final Map<String, CustomVideoManager> managers = new HashMap<>();

    public static synchronized CustomVideoManager getCustomManager(String key) {
        CustomVideoManager manager = managers.get(key);
        if (manager == null) {
            manager = new CustomVideoManager();
            managers.put(key, manager);
        }
        return manager;
    }

    /** Ends the video of the key's manager, frees its media player and forgets the manager. */
    public static synchronized void releaseAllVideos(String key) {
        CustomVideoManager manager = managers.remove(key);
        if (manager == null) return;
        GSYMediaPlayerListener listener = manager.listener();
        if (listener != null) {
            listener.onCompletion();
        }
        manager.setListener(null);
        manager.releaseMediaPlayer();
    }
}
