// Stand-in for Umeng U-Share (not the real library): an image to share, from a bitmap, a drawable
// resource, a file path or a URL.
package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

public class UMImage {
    final Context context;
    final Bitmap bitmap;
    final int resId;
    final String path;
    UMImage thumb;

    public UMImage(Context context, Bitmap bitmap) {
        this(context, bitmap, 0, null);
    }

    public UMImage(Context context, int resId) {
        this(context, null, resId, null);
    }

    public UMImage(Context context, String pathOrUrl) {
        this(context, null, 0, pathOrUrl);
    }

    private UMImage(Context context, Bitmap bitmap, int resId, String path) {
        this.context = context;
        this.bitmap = bitmap;
        this.resId = resId;
        this.path = path;
    }

    public void setThumb(UMImage thumb) {
        this.thumb = thumb;
    }

    /** A web address to send as text, or null for an image held on the device. */
    public String toUrl() {
        return path != null && path.startsWith("http") ? path : null;
    }

    /** A content uri for an image held on the device, or null. */
    public Uri toUri() {
        Bitmap image = bitmap;
        if (image == null && resId != 0) image = BitmapFactory.decodeResource(context.getResources(), resId);
        if (image == null && path != null && toUrl() == null) image = BitmapFactory.decodeFile(path);
        if (image == null) return null;
        String uri = MediaStore.Images.Media.insertImage(context.getContentResolver(), image, "share", null);
        return uri == null ? null : Uri.parse(uri);
    }
}
