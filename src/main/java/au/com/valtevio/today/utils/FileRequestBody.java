/*
 * Streams a file as an OkHttp request body in 1024-byte chunks and reports upload progress as a
 * percentage to a ProgressListener on the main thread. For each chunk, writeTo reads from the
 * file, posts a ProgressNotifier, then writes the chunk to the sink. contentType parses the media
 * type string given to the constructor.
 */
package au.com.valtevio.today.utils;

import android.os.Handler;
import android.os.Looper;

import app.callback.ProgressListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.BufferedSink;

public class FileRequestBody extends RequestBody {

    private int bufferSize = 1024;
    private File file;
    private String mediaType;
    private ProgressListener progressListener;
    private String label;

    public FileRequestBody(File file, String mediaType, ProgressListener listener) {
        this.file = file;
        this.mediaType = mediaType;
        this.progressListener = listener;
    }

    @Override
    public MediaType contentType() {
        return MediaType.parse(mediaType);
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        // Reads the file length once up front and uses it as the denominator for every percentage.
        long total = file.length();

        byte[] buffer = new byte[bufferSize];
        FileInputStream in = new FileInputStream(file);
        long progress = 0;
        int read = 0;

        try {
            // Posting to the main looper lets the listener update views whatever thread writeTo
            // runs on.
            Handler handler = new Handler(Looper.getMainLooper());
            while (true) {
                read = in.read(buffer);
                if (read == -1) {
                    break;
                }

                // Report the amount written so far, this chunk included, on the main thread
                ProgressNotifier notifier = new ProgressNotifier(progress + read, total);
                handler.post(notifier);

                progress += read;
                sink.write(buffer, 0, read);
            }
        } finally {
            // The stream is closed even when a sink write throws.
            in.close();
        }
    }

    /**
     * Captures the byte count at post time, so each queued update shows the progress of its own
     * chunk even if it runs later.
     */
    private class ProgressNotifier implements Runnable {
        private long offset;
        private long total;
        public ProgressNotifier(long now, long total) {
            this.offset = now;
            this.total = total;
        }
        @Override
        public void run() {
            if (progressListener != null) {
                // Multiplies before dividing in long arithmetic, so 1024 of 4096 bytes gives
                // 102400 / 4096 = 25.
                int percent = (int)(offset * 100 / total);
                progressListener.onProgress(percent);
            }
        }
    }
}
