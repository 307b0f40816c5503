package au.com.valtevio.today;

import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Test harness for android-gif-drawable under Robolectric, where its native decoder cannot load: a GIF opens as
 * a still 1x1 picture (no native library, no frames to render), so screens with loading GIFs can be built.
 */
@Implements(className = "pl.droidsonroids.gif.GifInfoHandle", isInAndroidSdk = false)
public class ShadowGifInfoHandle {

    @Implementation
    protected static void __staticInitializer__() {
    }

    @Implementation
    protected void __constructor__(AssetFileDescriptor afd) {
    }

    @Implementation
    protected int getWidth() {
        return 1;
    }

    @Implementation
    protected int getHeight() {
        return 1;
    }

    /** No next frame: the drawable stays on its first picture. */
    @Implementation
    protected long renderFrame(Bitmap frame) {
        return -1;
    }
}
