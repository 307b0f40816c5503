/*
 * Loads the picture of an AdvertisementImageView once the view knows its width and url, and
 * scales it to that width: the height follows the size the view was given with setImgSize, or the
 * picture's own proportions. The SizeListener hears the scaled size when the picture is ready.
 */
package au.com.valtevio.today.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

public class AdvertisementImageLoader {
    private final Context context;
    private final AdvertisementImageView view;
    private SizeListener sizeListener;
    private Drawable image;
    private String requestedUrl;
    private CustomTarget<Drawable> target;

    public interface SizeListener {
        void onSizeReady(int scaledWidth, int scaledHeight);
    }

    public AdvertisementImageLoader(Context context, AdvertisementImageView view) {
        this.context = context;
        this.view = view;
    }

    public void setSizeListener(SizeListener listener) {
        this.sizeListener = listener;
    }

    public Drawable getImage() {
        return image;
    }

    /** Starts one load per url; measuring again with the same url does not load again. */
    public void loadImage() {
        final String url = view.getResUrl();
        final int width = view.getRealWidth();
        if (TextUtils.isEmpty(url) || width <= 0 || url.equals(requestedUrl)) {
            return;
        }
        requestedUrl = url;
        if (target != null) {
            Glide.with(context).clear(target);
        }
        target = Glide.with(context).load(url).into(new CustomTarget<Drawable>() {
            @Override
            public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                image = resource;
                int w = view.getImgWidth() > 0 ? view.getImgWidth() : resource.getIntrinsicWidth();
                int h = view.getImgHeigth() > 0 ? view.getImgHeigth() : resource.getIntrinsicHeight();
                int scaledHeight = w > 0 ? Math.round((float) width * h / w) : 0;
                if (sizeListener != null) {
                    sizeListener.onSizeReady(width, scaledHeight);
                }
            }

            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {
                image = null;
            }

            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                requestedUrl = null;
            }
        });
    }
}
