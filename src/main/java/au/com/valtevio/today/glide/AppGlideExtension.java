/*
 * The app's own request options, added by Glide's annotation processor to GlideRequest:
 * applyListStyle for the thumbnails of news and history lists (centre-cropped and cached in full),
 * applyIconStyle for the small corner badges of service icons (fitted whole, cached,
 * shown at once without a fade).
 */
package au.com.valtevio.today.glide;

import androidx.annotation.NonNull;

import com.bumptech.glide.annotation.GlideExtension;
import com.bumptech.glide.annotation.GlideOption;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.BaseRequestOptions;

@GlideExtension
public final class AppGlideExtension {

    private AppGlideExtension() {
    }

    @NonNull
    @GlideOption
    public static BaseRequestOptions<?> applyListStyle(BaseRequestOptions<?> options) {
        return options.centerCrop().diskCacheStrategy(DiskCacheStrategy.ALL);
    }

    @NonNull
    @GlideOption
    public static BaseRequestOptions<?> applyIconStyle(BaseRequestOptions<?> options) {
        return options.fitCenter().dontAnimate().diskCacheStrategy(DiskCacheStrategy.ALL);
    }
}
