// Stand-in for VideoCompressor: no transcoder is rebuilt here, so convertVideo copies the source to the
// destination unchanged (reporting progress to the listener) and fails when the source is not a
// readable video; getVideoInfo reads the size from the file's metadata (not the real library).
package com.vincent.videocompressor;

import android.media.MediaMetadataRetriever;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class VideoController {

    public interface CompressProgressListener {
        void onProgress(float percent);
    }

    private static final VideoController INSTANCE = new VideoController();

    public static VideoController getInstance() {
        return INSTANCE;
    }

    public boolean convertVideo(String sourcePath, String destinationPath, double maxSizeMb, int bitRate,
                                CompressProgressListener listener) {
        if (getVideoInfo(sourcePath) == null) {
            return false;
        }
        try (InputStream in = new FileInputStream(sourcePath); OutputStream out = new FileOutputStream(destinationPath)) {
            byte[] buf = new byte[64 * 1024];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
        } catch (IOException e) {
            return false;
        }
        if (listener != null) {
            listener.onProgress(100f);
        }
        return true;
    }

    /** Width and height as shown (rotation applied), or null when the file is not a readable video. */
    public double[] getVideoInfo(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String width = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
            String height = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
            String rotation = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
            if (width == null || height == null) {
                return null;
            }
            boolean turned = "90".equals(rotation) || "270".equals(rotation);
            double w = Double.parseDouble(width);
            double h = Double.parseDouble(height);
            return turned ? new double[]{h, w} : new double[]{w, h};
        } catch (RuntimeException e) {
            return null;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
                // release only fails when the retriever never opened the file.
            }
        }
    }
}
