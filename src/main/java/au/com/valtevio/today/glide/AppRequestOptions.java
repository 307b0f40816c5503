/*
 * Extends Glide's RequestOptions so that every option method returns AppRequestOptions instead of
 * the base type, which keeps chained calls on the subclass. The static factories each start a
 * fresh AppRequestOptions and apply one setting. Six parameterless presets are built on first use,
 * passed through autoClone() and stored in static fields, so later calls return that same object. The
 * instance methods override the base methods only to narrow the return type, calling super and
 * casting the result.
 */
package au.com.valtevio.today.glide;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import androidx.annotation.CheckResult;
import androidx.annotation.DrawableRes;
import androidx.annotation.FloatRange;
import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.RequestOptions;

public final class AppRequestOptions extends RequestOptions implements Cloneable {

    /**
     * Null until the matching factory first runs; after that, every caller shares the stored
     * object, so any change made to it is seen by all later users of that preset.
     */
    private static AppRequestOptions centerCropOptions;
    private static AppRequestOptions centerInsideOptions;
    private static AppRequestOptions fitCenterOptions;
    private static AppRequestOptions noTransformationOptions;
    private static AppRequestOptions noAnimationOptions;
    private static AppRequestOptions circleCropOptions;

    /**
     * Returns a new object on every call, unlike the cached presets, so the caller may keep
     * configuring it independently.
     */
    @CheckResult
    @NonNull
    public static AppRequestOptions bitmapTransform(@NonNull Transformation<Bitmap> transformation) {
        return new AppRequestOptions().transform(transformation);
    }

    /**
     * Fully qualified because Priority is not imported; the other glide types below that are not
     * imported are written in full the same way.
     */
    @CheckResult
    @NonNull
    public static AppRequestOptions priorityOf(@NonNull com.bumptech.glide.Priority priority) {
        return new AppRequestOptions().priority(priority);
    }

    @CheckResult
    @NonNull
    public static AppRequestOptions centerCropTransform() {
        // The null check and the assignment take effect only on the first call; later calls go
        // straight to the return, so each preset and autoClone() are applied once for the lifetime of the class.
        if (centerCropOptions == null) {
            centerCropOptions = new AppRequestOptions().centerCrop().autoClone();
        }
        return centerCropOptions;
    }

    @CheckResult
    @NonNull
    public static AppRequestOptions centerInsideTransform() {
        if (centerInsideOptions == null) {
            centerInsideOptions = new AppRequestOptions().centerInside().autoClone();
        }
        return centerInsideOptions;
    }

    /**
     * The parameter type is written in full because Key is not imported.
     */
    @CheckResult
    @NonNull
    public static AppRequestOptions signatureOf(@NonNull com.bumptech.glide.load.Key option) {
        return new AppRequestOptions().signature(option);
    }

    @CheckResult
    @NonNull
    public static AppRequestOptions circleCropTransform() {
        if (circleCropOptions == null) {
            circleCropOptions = new AppRequestOptions().circleCrop().autoClone();
        }
        return circleCropOptions;
    }

    /**
     * FloatRange from 0 to 1 is a lint annotation only; this method checks nothing before the
     * value reaches sizeMultiplier.
     */
    @CheckResult
    @NonNull
    public static AppRequestOptions sizeMultiplierOf(@FloatRange(from = 0, to = 1) float value) {
        return new AppRequestOptions().sizeMultiplier(value);
    }

    @CheckResult
    @NonNull
    public static AppRequestOptions skipMemoryCacheOf(boolean skipMemoryCache) {
        return new AppRequestOptions().skipMemoryCache(skipMemoryCache);
    }

    @CheckResult
    @NonNull
    public static AppRequestOptions decodeTypeOf(@NonNull Class<?> resourceTypeClass) {
        return new AppRequestOptions().decode(resourceTypeClass);
    }

    /**
     * IntRange from 0 lets lint flag negative constants; the value is passed to timeout unchanged.
     */
    @CheckResult
    @NonNull
    public static AppRequestOptions timeoutOf(@IntRange(from = 0) int value) {
        return new AppRequestOptions().timeout(value);
    }

    @CheckResult
    @NonNull
    public static AppRequestOptions diskCacheStrategyOf(@NonNull DiskCacheStrategy strategy) {
        return new AppRequestOptions().diskCacheStrategy(strategy);
    }

    @CheckResult
    @NonNull
    public static AppRequestOptions downsampleOf(@NonNull DownsampleStrategy strategy) {
        return new AppRequestOptions().downsample(strategy);
    }

    @CheckResult
    @NonNull
    public static AppRequestOptions encodeFormatOf(@NonNull Bitmap.CompressFormat format) {
        return new AppRequestOptions().encodeFormat(format);
    }

    /**
     * Quality is annotated as 0 to 100 inclusive; lint flags constants outside that span, while
     * values computed at runtime pass through unchecked.
     */
    @CheckResult
    @NonNull
    public static AppRequestOptions encodeQualityOf(@IntRange(from = 0, to = 100) int value) {
        return new AppRequestOptions().encodeQuality(value);
    }

    /**
     * Applies error, the call ImageLoader uses for its defaultImg argument; the Drawable overload
     * does the same through error(Drawable) and accepts null.
     */
    @CheckResult
    @NonNull
    public static AppRequestOptions errorOf(@DrawableRes int id) {
        return new AppRequestOptions().error(id);
    }

    @CheckResult
    @NonNull
    public static AppRequestOptions errorOf(@Nullable Drawable drawable) {
        return new AppRequestOptions().error(drawable);
    }

    @CheckResult
    @NonNull
    public static AppRequestOptions fitCenterTransform() {
        if (fitCenterOptions == null) {
            fitCenterOptions = new AppRequestOptions().fitCenter().autoClone();
        }
        return fitCenterOptions;
    }

    /**
     * Written in full because only Transformation and DownsampleStrategy are imported from the load package.
     */
    @CheckResult
    @NonNull
    public static AppRequestOptions formatOf(@NonNull com.bumptech.glide.load.DecodeFormat format) {
        return new AppRequestOptions().format(format);
    }

    /**
     * Takes a long, annotated from 0, and passes it to frame unchanged.
     */
    @CheckResult
    @NonNull
    public static AppRequestOptions frameOf(@IntRange(from = 0) long frameTimeMicros) {
        return new AppRequestOptions().frame(frameTimeMicros);
    }

    @CheckResult
    @NonNull
    public static AppRequestOptions noAnimation() {
        if (noAnimationOptions == null) {
            noAnimationOptions = new AppRequestOptions().dontAnimate().autoClone();
        }
        return noAnimationOptions;
    }

    @CheckResult
    @NonNull
    public static AppRequestOptions noTransformation() {
        if (noTransformationOptions == null) {
            noTransformationOptions = new AppRequestOptions().dontTransform().autoClone();
        }
        return noTransformationOptions;
    }

    /**
     * The shared type parameter ties the value to the option at compile time, so an option
     * declared for Integer accepts only an Integer value.
     */
    @CheckResult
    @NonNull
    public static <T> AppRequestOptions option(@NonNull com.bumptech.glide.load.Option<T> option, @NonNull T value) {
        return new AppRequestOptions().set(option, value);
    }

    /**
     * A single size goes to override(int), while the two-argument form passes width and height to override(int, int).
     */
    @CheckResult
    @NonNull
    public static AppRequestOptions overrideOf(@IntRange(from = 0) int size) {
        return new AppRequestOptions().override(size);
    }

    @CheckResult
    @NonNull
    public static AppRequestOptions overrideOf(@IntRange(from = 0) int width,
                                                 @IntRange(from = 0) int height) {
        return new AppRequestOptions().override(width, height);
    }

    /**
     * Applies placeholder, the call ImageLoader uses for its errorImg argument.
     */
    @CheckResult
    @NonNull
    public static AppRequestOptions placeholderOf(@DrawableRes int id) {
        return new AppRequestOptions().placeholder(id);
    }

    @CheckResult
    @NonNull
    public static AppRequestOptions placeholderOf(@Nullable Drawable drawable) {
        return new AppRequestOptions().placeholder(drawable);
    }

    /**
     * The override narrows the base return type covariantly, and the cast throws
     * ClassCastException if super ever returns an object that is not an AppRequestOptions; the
     * overrides below follow the same pattern.
     */
    @CheckResult
    @NonNull
    @Override
    public AppRequestOptions priority(@NonNull com.bumptech.glide.Priority priority) {
        return (AppRequestOptions) super.priority(priority);
    }

    @CheckResult
    @NonNull
    @Override
    public AppRequestOptions centerCrop() {
        return (AppRequestOptions) super.centerCrop();
    }

    @CheckResult
    @NonNull
    @Override
    public <Y> AppRequestOptions set(@NonNull com.bumptech.glide.load.Option<Y> option, @NonNull Y value) {
        return (AppRequestOptions) super.set(option, value);
    }

    @CheckResult
    @NonNull
    @Override
    public AppRequestOptions centerInside() {
        return (AppRequestOptions) super.centerInside();
    }

    @CheckResult
    @NonNull
    @Override
    public AppRequestOptions signature(@NonNull com.bumptech.glide.load.Key key) {
        return (AppRequestOptions) super.signature(key);
    }

    @CheckResult
    @NonNull
    @Override
    public AppRequestOptions circleCrop() {
        return (AppRequestOptions) super.circleCrop();
    }

    @CheckResult
    @NonNull
    @Override
    public AppRequestOptions sizeMultiplier(@FloatRange(from = 0, to = 1) float sizeMultiplier) {
        return (AppRequestOptions) super.sizeMultiplier(sizeMultiplier);
    }

    @CheckResult
    @Override
    public AppRequestOptions clone() {
        return (AppRequestOptions) super.clone();
    }

    @CheckResult
    @NonNull
    @Override
    public AppRequestOptions skipMemoryCache(boolean skipMemoryCache) {
        return (AppRequestOptions) super.skipMemoryCache(skipMemoryCache);
    }

    @CheckResult
    @NonNull
    @Override
    public AppRequestOptions decode(@NonNull Class<?> clazz) {
        return (AppRequestOptions) super.decode(clazz);
    }

    /**
     * The theme may be null, as the annotation allows.
     */
    @CheckResult
    @NonNull
    @Override
    public AppRequestOptions theme(@Nullable Resources.Theme theme) {
        return (AppRequestOptions) super.theme(theme);
    }

    @CheckResult
    @NonNull
    @Override
    public AppRequestOptions disallowHardwareConfig() {
        return (AppRequestOptions) super.disallowHardwareConfig();
    }

    @CheckResult
    @NonNull
    @Override
    public AppRequestOptions timeout(@IntRange(from = 0) int timeout) {
        return (AppRequestOptions) super.timeout(timeout);
    }

    @CheckResult
    @NonNull
    @Override
    public AppRequestOptions diskCacheStrategy(@NonNull DiskCacheStrategy diskCacheStrategy) {
        return (AppRequestOptions) super.diskCacheStrategy(diskCacheStrategy);
    }

    @CheckResult
    @NonNull
    @Override
    public AppRequestOptions transform(@NonNull Transformation<Bitmap> transformation) {
        return (AppRequestOptions) super.transform(transformation);
    }

    @CheckResult
    @NonNull
    @Override
    public AppRequestOptions dontAnimate() {
        return (AppRequestOptions) super.dontAnimate();
    }

    @CheckResult
    @NonNull
    @Override
    public <Y> AppRequestOptions transform(@NonNull Class<Y> resourceClass,
                                    @NonNull Transformation<Y> transformation) {
        return (AppRequestOptions) super.transform(resourceClass, transformation);
    }

    @CheckResult
    @NonNull
    @Override
    public AppRequestOptions dontTransform() {
        return (AppRequestOptions) super.dontTransform();
    }

    @CheckResult
    @NonNull
    @SafeVarargs
    @Override
    public final AppRequestOptions transform(@NonNull Transformation<Bitmap>... transformations) {
        return (AppRequestOptions) super.transform(transformations);
    }

    @CheckResult
    @NonNull
    @Override
    public AppRequestOptions downsample(@NonNull DownsampleStrategy downsampleStrategy) {
        return (AppRequestOptions) super.downsample(downsampleStrategy);
    }

    @CheckResult
    @NonNull
    @SafeVarargs
    @Deprecated
    @Override
    public final AppRequestOptions transforms(@NonNull Transformation<Bitmap>... transformation) {
        return (AppRequestOptions) super.transforms(transformation);
    }

    @CheckResult
    @NonNull
    @Override
    public AppRequestOptions useAnimationPool(boolean isTransformationRequired) {
        return (AppRequestOptions) super.useAnimationPool(isTransformationRequired);
    }

    @CheckResult
    @NonNull
    @Override
    public AppRequestOptions encodeFormat(@NonNull Bitmap.CompressFormat compressFormat) {
        return (AppRequestOptions) super.encodeFormat(compressFormat);
    }

    @CheckResult
    @NonNull
    @Override
    public AppRequestOptions useUnlimitedSourceGeneratorsPool(boolean isTransformationAllowed) {
        return (AppRequestOptions) super.useUnlimitedSourceGeneratorsPool(isTransformationAllowed);
    }

    @CheckResult
    @NonNull
    @Override
    public AppRequestOptions encodeQuality(@IntRange(from = 0, to = 100) int quality) {
        return (AppRequestOptions) super.encodeQuality(quality);
    }

    @CheckResult
    @NonNull
    @Override
    public AppRequestOptions error(@DrawableRes int resourceId) {
        return (AppRequestOptions) super.error(resourceId);
    }

    @CheckResult
    @NonNull
    @Override
    public AppRequestOptions error(@Nullable Drawable drawable) {
        return (AppRequestOptions) super.error(drawable);
    }

    @CheckResult
    @NonNull
    @Override
    public AppRequestOptions fallback(@DrawableRes int resourceId) {
        return (AppRequestOptions) super.fallback(resourceId);
    }

    @CheckResult
    @NonNull
    @Override
    public AppRequestOptions fallback(@Nullable Drawable drawable) {
        return (AppRequestOptions) super.fallback(drawable);
    }

    @CheckResult
    @NonNull
    @Override
    public AppRequestOptions fitCenter() {
        return (AppRequestOptions) super.fitCenter();
    }

    @CheckResult
    @NonNull
    @Override
    public AppRequestOptions format(@NonNull com.bumptech.glide.load.DecodeFormat format) {
        return (AppRequestOptions) super.format(format);
    }

    @CheckResult
    @NonNull
    @Override
    public AppRequestOptions frame(@IntRange(from = 0) long frameTimeMicros) {
        return (AppRequestOptions) super.frame(frameTimeMicros);
    }

    @NonNull
    @Override
    public AppRequestOptions lock() {
        return (AppRequestOptions) super.lock();
    }

    @CheckResult
    @NonNull
    @Override
    public AppRequestOptions onlyRetrieveFromCache(boolean clone) {
        return (AppRequestOptions) super.onlyRetrieveFromCache(clone);
    }

    @CheckResult
    @NonNull
    @Override
    public AppRequestOptions optionalCenterCrop() {
        return (AppRequestOptions) super.optionalCenterCrop();
    }

    @CheckResult
    @NonNull
    @Override
    public AppRequestOptions optionalCenterInside() {
        return (AppRequestOptions) super.optionalCenterInside();
    }

    @CheckResult
    @NonNull
    @Override
    public AppRequestOptions optionalCircleCrop() {
        return (AppRequestOptions) super.optionalCircleCrop();
    }

    @CheckResult
    @NonNull
    @Override
    public AppRequestOptions optionalFitCenter() {
        return (AppRequestOptions) super.optionalFitCenter();
    }

    @CheckResult
    @NonNull
    @Override
    public AppRequestOptions optionalTransform(@NonNull Transformation<Bitmap> transformation) {
        return (AppRequestOptions) super.optionalTransform(transformation);
    }

    @CheckResult
    @NonNull
    @Override
    public <Y> AppRequestOptions optionalTransform(@NonNull Class<Y> resourceClass,
                                    @NonNull Transformation<Y> transformation) {
        return (AppRequestOptions) super.optionalTransform(resourceClass, transformation);
    }

    /**
     * The instance override methods drop the IntRange annotations that the static factories put on their
     * size arguments.
     */
    @CheckResult
    @NonNull
    @Override
    public AppRequestOptions override(int size) {
        return (AppRequestOptions) super.override(size);
    }

    @CheckResult
    @NonNull
    @Override
    public AppRequestOptions override(int width, int height) {
        return (AppRequestOptions) super.override(width, height);
    }

    @CheckResult
    @NonNull
    @Override
    public AppRequestOptions placeholder(@DrawableRes int resourceId) {
        return (AppRequestOptions) super.placeholder(resourceId);
    }

    @CheckResult
    @NonNull
    @Override
    public AppRequestOptions placeholder(@Nullable Drawable drawable) {
        return (AppRequestOptions) super.placeholder(drawable);
    }

    /**
     * Accepts any BaseRequestOptions regardless of its type argument and still returns this class's type.
     */
    @CheckResult
    @NonNull
    @Override
    public AppRequestOptions apply(@NonNull com.bumptech.glide.request.BaseRequestOptions<?> o) {
        return (AppRequestOptions) super.apply(o);
    }

    @NonNull
    @Override
    public AppRequestOptions autoClone() {
        return (AppRequestOptions) super.autoClone();
    }
}
