/*
 * Mutable public holder for an index, a URL and an enabled flag.
 */
package au.com.valtevio.today.video.util;

public class PlaybackState {

    public int index;
    public String url;
    public boolean enabled;

    public PlaybackState() {
    }
}
