/*
 * Shared state of the news list's inline videos: the orientation helper of the video that was
 * last turned to full screen, so that the back key can turn it upright again before leaving.
 */
package au.com.valtevio.today.vadapters.news;

import com.shuyu.gsyvideoplayer.utils.OrientationUtils;

public class NewsVideoAdapter {

    /** Set by the video row that goes full screen; null while no video is full screen. */
    public static OrientationUtils orientationUtils;
}
