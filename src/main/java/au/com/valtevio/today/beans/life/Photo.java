/*
 * A picture or video picked from the device's media store (id, path, mime type, size in pixels and
 * bytes, date added, video duration), and what uploading it gave back: uploadPath (the stored
 * file; empty until then), imgServer (the host it was stored on) and photo (a video's cover). Two photos are equal
 * when their paths are.
 */
package au.com.valtevio.today.beans.life;

import android.text.TextUtils;

import java.io.Serializable;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class Photo implements Serializable {
    private int id;
    private String path;
    private String mimetype;
    private int width;
    private int height;
    private long size;
    private long adddate;
    private long duration;
    private String uploadPath = "";
    private String imgServer;
    private String photo;

    public Photo() {
    }

    public Photo(int id, String path, String mimetype, int width, int height, long size) {
        this.id = id;
        this.path = path;
        this.mimetype = mimetype;
        this.width = width;
        this.height = height;
        this.size = size;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Photo && TextUtils.equals(path, ((Photo) o).path);
    }

    @Override
    public int hashCode() {
        return path == null ? 0 : path.hashCode();
    }
}
