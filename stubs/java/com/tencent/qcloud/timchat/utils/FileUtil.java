// Stand-in for the Tencent TIMChat demo modules (not the real library).
package com.tencent.qcloud.timchat.utils;

import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtil {
    public enum FileType {
        IMG
    }

    /** A new empty file in the app's temporary directory, or null when none can be made. */
    public static File getTempFile(FileType type) {
        try {
            return File.createTempFile(type.name().toLowerCase(), ".jpg");
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * The file a picker's uri names: a file uri's own path; other content is copied, under its last path segment,
     * into a new folder of the app's cache. Null when it can't be read.
     */
    public static String getFilePath(Context context, Uri uri) {
        if (uri == null) return null;
        if (uri.getScheme() == null || "file".equals(uri.getScheme())) return uri.getPath();
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            File folder = File.createTempFile("picked", "", context.getCacheDir());
            folder.delete();
            folder.mkdirs();
            File file = new File(folder, new File(String.valueOf(uri.getLastPathSegment())).getName());
            try (OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) != -1; ) out.write(buffer, 0, n);
            }
            return file.getPath();
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }
}
