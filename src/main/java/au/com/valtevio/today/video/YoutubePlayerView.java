/*
 * A YouTube player in a web view, driven through YouTube's IFrame player API. initialize loads a
 * video and reports the player's events to a YoutubeListener: readiness, state changes, progress,
 * title and id, duration and errors. play, pause and stop control it; getPlayerState tells the
 * last state it reported.
 */
package au.com.valtevio.today.video;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

public class YoutubePlayerView extends WebView {
    /**
     * Bridge methods run on the WebView's own background thread, so every event is posted here to
     * reach the listener on the main thread.
     */
    private final Handler main = new Handler(Looper.getMainLooper());
    private YoutubeListener listener;
    /**
     * Written on the bridge thread and read by getPlayerState from any thread, hence volatile. It
     * stays NONE until the page reports its first state.
     */
    private volatile PlayerState state = PlayerState.NONE;

    public enum PlayerState {
        UNSTARTED, ENDED, PLAYING, PAUSED, BUFFERING, CUED, NONE
    }

    public interface YoutubeListener {
        void onStatusText(String status);

        void onError(String error);

        void onReady();

        void onPlayerStateChanged(PlayerState state);

        void onProgress(double seconds);

        void onVideoTitle(String title);

        void onVideoId(String videoId);

        void onVideoError(String reason);

        void onDurationChanged(double duration);
    }

    public YoutubePlayerView(Context context) {
        super(context);
    }

    public YoutubePlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The video id of a watch, short or embed link; a bare id is returned as it is. */
    public static String getVideoId(String url) {
        // A null link gives "". A link with a v query value gives that value, as in watch?v=abc
        // giving abc. Otherwise the last path segment is used, so .../embed/abc and a bare abc
        // both give abc; the input comes back unchanged only when there is no segment.
        if (url == null) return "";
        Uri uri = Uri.parse(url);
        if (uri.getQueryParameter("v") != null) return uri.getQueryParameter("v");
        String last = uri.getLastPathSegment();
        return last == null ? url : last;
    }

    /** Makes the player as tall as a 16:9 video across the screen's width. */
    public void setAutoPlayerHeight(Activity activity) {
        // Integer arithmetic: a 1080px-wide screen gives 1080 * 9 / 16 = 607px.
        int width = activity.getResources().getDisplayMetrics().widthPixels;
        ViewGroup.LayoutParams lp = getLayoutParams();
        // A view not yet in a layout has no params, so new ones are made with full width.
        if (lp == null) {
            lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, width * 9 / 16);
        } else {
            lp.height = width * 9 / 16;
        }
        setLayoutParams(lp);
    }

    public void initialize(String videoId, YoutubeListener youtubeListener, WebChromeClient chromeClient) {
        loadVideo(videoId, youtubeListener, chromeClient);
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    public void loadVideo(String videoId, YoutubeListener youtubeListener, WebChromeClient chromeClient) {
        // The bridge reads this field when each event is delivered, so a later call switches every
        // further event to the new listener.
        this.listener = youtubeListener;
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        // Lets the embedded player start without a tap.
        settings.setMediaPlaybackRequiresUserGesture(false);
        if (chromeClient != null) setWebChromeClient(chromeClient);
        addJavascriptInterface(new Bridge(), "PlayerBridge");
        // Any character outside letters, digits, _ and - is removed from the id, so it cannot
        // close the quoted JavaScript string. Each state change sends the state, then the title
        // and id, and restarts the timer. The timer sends the current time once a second, but only
        // while the state is 1, which means playing.
        String html = "<html><body style='margin:0;background:#000'><div id='player'></div>"
                + "<script src='https://www.youtube.com/iframe_api'></script><script>"
                + "var player,timer;"
                + "function onYouTubeIframeAPIReady(){player=new YT.Player('player',{width:'100%',height:'100%',"
                + "videoId:'" + videoId.replaceAll("[^A-Za-z0-9_-]", "") + "',playerVars:{playsinline:1,rel:0},events:{"
                + "onReady:function(e){PlayerBridge.ready(e.target.getDuration());},"
                + "onStateChange:function(e){PlayerBridge.state(e.data);"
                + "var d=e.target.getVideoData();if(d){PlayerBridge.title(d.title||'',d.video_id||'');}"
                + "clearInterval(timer);if(e.data==1){timer=setInterval(function(){PlayerBridge.progress(player.getCurrentTime());},1000);}},"
                + "onError:function(e){PlayerBridge.error(''+e.data);}}});}"
                + "</script></body></html>";
        // The page is given a youtube.com base URL, so it runs with that origin rather than as
        // bare data.
        loadDataWithBaseURL("https://www.youtube.com", html, "text/html", "utf-8", null);
    }

    public void play() {
        // The player&& guard makes these calls do nothing if they come before the API has created
        // the player.
        loadUrl("javascript:player&&player.playVideo()");
    }

    public void pause() {
        loadUrl("javascript:player&&player.pauseVideo()");
    }

    public void stop() {
        loadUrl("javascript:player&&player.stopVideo()");
    }

    public PlayerState getPlayerState() {
        return state;
    }

    /** Receives the page's player events and hands them to the listener on the main thread. */
    private class Bridge {

        @JavascriptInterface
        public void ready(final double duration) {
            post(new Runnable() {
                @Override
                public void run() {
                    // Readiness is reported first, then the duration the page read when it became
                    // ready.
                    listener.onReady();
                    listener.onDurationChanged(duration);
                }
            });
        }

        @JavascriptInterface
        public void state(int code) {
            // The IFrame API's codes: -1 unstarted, 0 ended, 1 playing, 2 paused, 3 buffering, 5 cued.
            switch (code) {
                case -1: state = PlayerState.UNSTARTED; break;
                case 0: state = PlayerState.ENDED; break;
                case 1: state = PlayerState.PLAYING; break;
                case 2: state = PlayerState.PAUSED; break;
                case 3: state = PlayerState.BUFFERING; break;
                case 5: state = PlayerState.CUED; break;
                default: state = PlayerState.NONE;
            }
            // The value is copied so that the posted event reports this change, even if a later
            // event rewrites the field before it runs.
            final PlayerState now = state;
            post(new Runnable() {
                @Override
                public void run() {
                    // The status text is the enum name, such as PLAYING.
                    listener.onStatusText(now.name());
                    listener.onPlayerStateChanged(now);
                }
            });
        }

        @JavascriptInterface
        public void title(final String title, final String id) {
            post(new Runnable() {
                @Override
                public void run() {
                    // The page sends '' for a missing title or id, so both arrive as strings.
                    listener.onVideoTitle(title);
                    listener.onVideoId(id);
                }
            });
        }

        @JavascriptInterface
        public void progress(final double seconds) {
            post(new Runnable() {
                @Override
                public void run() {
                    listener.onProgress(seconds);
                }
            });
        }

        @JavascriptInterface
        public void error(final String code) {
            post(new Runnable() {
                @Override
                public void run() {
                    // Both callbacks receive the same numeric error code, passed as text.
                    listener.onError(code);
                    listener.onVideoError(code);
                }
            });
        }

        /**
         * The listener is checked before posting and again when the event runs on the main thread.
         * A listener that loadVideo cleared in between therefore receives nothing; one it replaced
         * receives the event instead.
         */
        private void post(final Runnable event) {
            if (listener != null) {
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) event.run();
                    }
                });
            }
        }
    }
}
