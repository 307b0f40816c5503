/*
 * The current rows of a video-only life list.
 */
package au.com.valtevio.today.event;

import java.util.List;

public class VideoListEvent {
    private final List<?> items;

    public VideoListEvent(List<?> items) {
        this.items = items;
    }

    public List<?> getItems() {
        return items;
    }
}
