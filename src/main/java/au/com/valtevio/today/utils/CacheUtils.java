/*
 * The size of the app's cached files (images included) and clearing them: the cache directories
 * and Glide's memory and disk caches.
 */
package au.com.valtevio.today.utils;

import android.content.Context;

import com.bumptech.glide.Glide;

import java.io.File;

public class CacheUtils {
    /** The cached files' total size as text, e.g. "12.5MB". */
    public static String getImageCacheSize(Context context) {
        long size = sizeOf(context.getCacheDir()) + sizeOf(context.getExternalCacheDir());
        return BaseUtils.formatFileSize(size);
    }

    public static void clearAppCache(Context context) {
        Context app = context.getApplicationContext();
        Glide.get(app).clearMemory();
        ThreadPoolManager.getInstance().getExecutor().submit(() -> {
            Glide.get(app).clearDiskCache();
            deleteContents(app.getCacheDir());
            deleteContents(app.getExternalCacheDir());
        });
    }

    private static long sizeOf(File f) {
        if (f == null || !f.exists()) return 0;
        if (f.isFile()) return f.length();
        long total = 0;
        File[] children = f.listFiles();
        if (children != null) for (File c : children) total += sizeOf(c);
        return total;
    }

    private static void deleteContents(File dir) {
        File[] children = dir == null ? null : dir.listFiles();
        if (children == null) return;
        for (File c : children) {
            deleteContents(c);
            c.delete();
        }
    }
}
