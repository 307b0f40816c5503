/*
 * The media manager shared by the short-video players of the news list, and the app-wide video
 * actions built on it: releasing the playing video, and leaving a full-screen video with the back
 * key or when it ends.
 */
package au.com.valtevio.today.video;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.shuyu.gsyvideoplayer.GSYVideoBaseManager;
import com.shuyu.gsyvideoplayer.listener.GSYMediaPlayerListener;
import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer;

public class VideoPlayerManager extends GSYVideoBaseManager {
    private static VideoPlayerManager instance;

    public static synchronized VideoPlayerManager instance() {
        if (instance == null) {
            instance = new VideoPlayerManager();
        }
        return instance;
    }

    /** Ends the playing video and frees the media player. */
    public static void releasePlayer() {
        VideoPlayerManager manager = instance();
        GSYMediaPlayerListener listener = manager.listener();
        if (listener != null) {
            listener.onCompletion();
        }
        manager.setListener(null);
        manager.releaseMediaPlayer();
    }

    /** Back key: closes a full-screen video if one is open, otherwise leaves the screen. */
    public static void backPressed(Activity activity) {
        if (!quitFullscreen(activity)) {
            activity.finish();
        }
    }

    /** A video that played to its end leaves full screen. */
    public static void handleCompletion(Context context) {
        if (context instanceof Activity) {
            quitFullscreen((Activity) context);
        }
    }

    private static boolean quitFullscreen(Activity activity) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        if (content == null) return false;
        for (int i = content.getChildCount() - 1; i >= 0; i--) {
            View child = content.getChildAt(i);
            if (child instanceof GSYBaseVideoPlayer && ((GSYBaseVideoPlayer) child).isIfCurrentIsFullscreen()) {
                ((GSYBaseVideoPlayer) child).getBackButton().performClick();
                return true;
            }
        }
        return false;
    }
}
