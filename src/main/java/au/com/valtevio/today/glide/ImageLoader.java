/*
 * Starts Glide loads into ImageViews with a placeholder and an error drawable, optionally cropped
 * to a circle or to rounded corners. It also wraps URLs as GlideUrl objects that carry the app's
 * User-Agent header.
 */
package au.com.valtevio.today.glide;

import android.content.Context;
import android.widget.ImageView;

import au.com.valtevio.today.utils.BaseUtils;
import au.com.valtevio.today.utils.HttpDataUtils;

import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;

public class ImageLoader {

    /**
     * Type keys that loadTransformedImage compares with equals.
     */
    public static final String CIRCLE = "Circle";
    public static final String ROUND = "Round";

    /**
     * 空地址时使用占位地址，并附加User-Agent请求头
     */
    public static GlideUrl getGlideUrl(Context context, String url) {
        // Substituting a fixed address when BaseUtils.isEmptyOrNull reports the URL empty means GlideUrl
        // always receives a non-empty string.
        if (BaseUtils.isEmptyOrNull(url)) {
            url = "http://www.baidu.com/null.jpg";
        }
        LazyHeaders headers = new LazyHeaders.Builder()
                .addHeader("User-Agent", HttpDataUtils.getUserAgent(context))
                .build();
        return new GlideUrl(url, headers);
    }

    /**
     * @param context
     * @param loadUrl
     * @param defaultImg 占位图
     * @param errorImg   加载失败图
     * @param imageView
     */
    public static void loadImage(Context context, String loadUrl, int defaultImg, int errorImg, ImageView imageView) {
        // defaultImg goes to placeholder and errorImg goes to error, as the parameter doc above describes.
        GlideHelper.with(context)
                .load(loadUrl)
                .placeholder(defaultImg)
                .error(errorImg)
                .into(imageView);
    }

    /**
     * 按类型加载圆形或圆角图片
     */
    public static void loadTransformedImage(Context context, String loadUrl, int defaultImg, int errorImg, ImageView imageView, String type) {
        // type.equals throws NullPointerException when type is null, and any type other than
        // CIRCLE or ROUND returns without starting a load, leaving the view as it was.
        if (type.equals(ImageLoader.CIRCLE)) {
            GlideHelper.with(context)
                    .load(loadUrl)
                    .placeholder(errorImg)
                    .error(defaultImg)
                    .transform(new CircleTransform(context))
                    .into(imageView);
        } else if (type.equals(ImageLoader.ROUND)) {
            // Same chain as the circle branch, except that RoundedCornersTransform receives 10
            // alongside the context.
            GlideHelper.with(context)
                    .load(loadUrl)
                    .placeholder(errorImg)
                    .error(defaultImg)
                    .transform(new RoundedCornersTransform(context, 10))
                    .into(imageView);
        }

    }
}
