/*
 * A video row of the news list: a NewsItem with what the video card shows and shares, and a
 * settable like count.
 */
package au.com.valtevio.today.beans;

import java.util.List;

public interface VideoInfo extends NewsItem {
    String getPath();

    String getPlaytime();

    List<String> getAuthorImage();

    String getAuthorName();

    void setBiglike(String biglike);
}
