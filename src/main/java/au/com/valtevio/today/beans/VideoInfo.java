/*
 * A video row: what the video card shows and shares, and its like count.
 */
package au.com.valtevio.today.beans;

import java.util.List;

public interface VideoInfo {
    String get_id();

    String getTitle();

    String getPath();

    List<String> getPhoto();

    String getPlaytime();

    String getTotalcount();

    String getAuthorImage();

    String getAuthorName();

    String getComm_nums();

    String getBiglike();

    void setBiglike(String biglike);
}
