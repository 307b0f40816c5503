/*
 * Scales a bitmap to an exact width and height, e.g. a share thumbnail.
 */
package au.com.valtevio.today.utils;

import android.graphics.Bitmap;

public class ImageScaleUtils {
    public static Bitmap scaleBitmap(Bitmap bitmap, int width, int height) {
        if (bitmap == null) return null;
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }
}
