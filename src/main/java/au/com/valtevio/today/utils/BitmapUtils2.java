/*
 * Bitmap helpers for uploads and avatars: decoding an image file scaled down to a size limit,
 * recompressing a bitmap that is too large, and loading a downloaded photo by its file name (as
 * ContentCache keeps it, or from the photo directory).
 */
package au.com.valtevio.today.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import au.com.valtevio.today.MediaTodayApp;

import java.io.ByteArrayOutputStream;
import java.io.File;

public class BitmapUtils2 {
    /** Decodes an image file with its longer side brought down to about 1280 pixels. */
    public static Bitmap decodeScaled(String path) {
        return decodeScaledTo(path, 1280);
    }

    /** Decodes an image file, sampled down by powers of two until its longer side is at most maxSide. */
    public static Bitmap decodeScaledTo(String path, int maxSide) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, opts);
        int sample = 1;
        while (Math.max(opts.outWidth, opts.outHeight) / sample > maxSide) sample *= 2;
        opts.inJustDecodeBounds = false;
        opts.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, opts);
    }

    public static int getByteCount(Bitmap bitmap) {
        return bitmap == null ? 0 : bitmap.getByteCount();
    }

    /** Recompresses the bitmap as a JPEG of quality 70 and decodes the result. */
    public static Bitmap compressAndDecode(Bitmap bitmap) {
        byte[] jpeg = bitmapToBytes(bitmap, false);
        return BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
    }

    /** The bitmap as JPEG bytes (quality 70); recycle frees the bitmap afterwards. */
    public static byte[] bitmapToBytes(Bitmap bitmap, boolean recycle) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 70, out);
        if (recycle) bitmap.recycle();
        return out.toByteArray();
    }

    /** A downloaded photo by file name, or null when it has not been downloaded. */
    public static Bitmap loadPhotoBitmap(String fileName) {
        File file = new File(ContentCache.getInstance().getCacheDirectory(MediaTodayApp.getAppContext()), fileName);
        if (!file.exists()) file = new File(FileUtil2.resolvePhotoPath(fileName));
        return file.exists() ? BitmapFactory.decodeFile(file.getPath()) : null;
    }
}
