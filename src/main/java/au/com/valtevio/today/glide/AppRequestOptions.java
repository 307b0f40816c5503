/*
 * Extends Glide's RequestOptions so that every option method returns AppRequestOptions instead of
 * the base type, which keeps chained calls on the subclass. The static factories each start a
 * fresh AppRequestOptions and apply one setting. Six parameterless presets are built on first use,
 * passed through g() and stored in static fields, so later calls return that same object. The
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
import com.bumptech.glide.load.l_2;
import com.bumptech.glide.load.resource.bitmap.n_2;
import com.bumptech.glide.request.RequestOptions;

public final class AppRequestOptions extends RequestOptions implements Cloneable {

    /**
     * Null until the matching factory first runs; after that, every caller shares the stored
     * object, so any change made to it is seen by all later users of that preset.
     */
    private static AppRequestOptions centerCropOptions;
    private static AppRequestOptions centerInsideOptions;
    private static AppRequestOptions fitCenterOptions;
    private static AppRequestOptions dontTransformOptions;
    private static AppRequestOptions dontAnimateOptions;
    private static AppRequestOptions onlyRetrieveOptions;

    /**
     * Returns a new object on every call, unlike the cached presets, so the caller may keep
     * configuring it independently.
     */
    @CheckResult
    @NonNull
    public static AppRequestOptions transform(@NonNull l_2<Bitmap> transformation) {
        return new AppRequestOptions().P0(transformation);
    }

    /**
     * Fully qualified because the imported l_2 is a different type in com.bumptech.glide.load with
     * the same simple name, and the plain name would refer to that one.
     */
    @CheckResult
    @NonNull
    public static AppRequestOptions priority(@NonNull com.bumptech.glide.l_2 priority) {
        return new AppRequestOptions().E0(priority);
    }

    @CheckResult
    @NonNull
    public static AppRequestOptions dontAnimate() {
        // The null check and the assignment take effect only on the first call; later calls go
        // straight to the return, so h() and g() are applied once for the lifetime of the class.
        if (dontAnimateOptions == null) {
            dontAnimateOptions = new AppRequestOptions().h().g();
        }
        return dontAnimateOptions;
    }

    @CheckResult
    @NonNull
    public static AppRequestOptions dontTransform() {
        if (dontTransformOptions == null) {
            dontTransformOptions = new AppRequestOptions().i().g();
        }
        return dontTransformOptions;
    }

    /**
     * The parameter type is written in full because no f_2 is imported.
     */
    @CheckResult
    @NonNull
    public static AppRequestOptions option(@NonNull com.bumptech.glide.load.f_2 option) {
        return new AppRequestOptions().K0(option);
    }

    @CheckResult
    @NonNull
    public static AppRequestOptions onlyRetrieveFromCache() {
        if (onlyRetrieveOptions == null) {
            onlyRetrieveOptions = new AppRequestOptions().t().g();
        }
        return onlyRetrieveOptions;
    }

    /**
     * FloatRange from 0 to 1 is a lint annotation only; this method checks nothing before the
     * value reaches L0.
     */
    @CheckResult
    @NonNull
    public static AppRequestOptions sizeMultiplier(@FloatRange(from = 0, to = 1) float value) {
        return new AppRequestOptions().L0(value);
    }

    @CheckResult
    @NonNull
    public static AppRequestOptions skipMemoryCache(boolean skipMemoryCache) {
        return new AppRequestOptions().M0(skipMemoryCache);
    }

    @CheckResult
    @NonNull
    public static AppRequestOptions resourceClass(@NonNull Class<?> resourceTypeClass) {
        return new AppRequestOptions().v(resourceTypeClass);
    }

    /**
     * IntRange from 0 lets lint flag negative constants; the value is passed to O0 unchanged.
     */
    @CheckResult
    @NonNull
    public static AppRequestOptions timeout(@IntRange(from = 0) int value) {
        return new AppRequestOptions().O0(value);
    }

    @CheckResult
    @NonNull
    public static AppRequestOptions diskCacheStrategy(@NonNull DiskCacheStrategy strategy) {
        return new AppRequestOptions().x(strategy);
    }

    @CheckResult
    @NonNull
    public static AppRequestOptions downsample(@NonNull n_2 strategy) {
        return new AppRequestOptions().A(strategy);
    }

    @CheckResult
    @NonNull
    public static AppRequestOptions encodeFormat(@NonNull Bitmap.CompressFormat format) {
        return new AppRequestOptions().B(format);
    }

    /**
     * Quality is annotated as 0 to 100 inclusive; lint flags constants outside that span, while
     * values computed at runtime pass through unchecked.
     */
    @CheckResult
    @NonNull
    public static AppRequestOptions encodeQuality(@IntRange(from = 0, to = 100) int value) {
        return new AppRequestOptions().C(value);
    }

    /**
     * Applies D, the same call ImageLoader uses for its defaultImg argument; placeholderDrawable
     * does the same with a Drawable through E and accepts null.
     */
    @CheckResult
    @NonNull
    public static AppRequestOptions placeholderResId(@DrawableRes int id) {
        return new AppRequestOptions().D(id);
    }

    @CheckResult
    @NonNull
    public static AppRequestOptions placeholderDrawable(@Nullable Drawable drawable) {
        return new AppRequestOptions().E(drawable);
    }

    @CheckResult
    @NonNull
    public static AppRequestOptions centerCrop() {
        if (centerCropOptions == null) {
            centerCropOptions = new AppRequestOptions().H().g();
        }
        return centerCropOptions;
    }

    /**
     * Written in full because only l_2 and n_2 are imported from the load package.
     */
    @CheckResult
    @NonNull
    public static AppRequestOptions decodeFormat(@NonNull com.bumptech.glide.load.b_2 format) {
        return new AppRequestOptions().I(format);
    }

    /**
     * Takes a long, annotated from 0, and passes it to J unchanged.
     */
    @CheckResult
    @NonNull
    public static AppRequestOptions frame(@IntRange(from = 0) long frameTimeMicros) {
        return new AppRequestOptions().J(frameTimeMicros);
    }

    @CheckResult
    @NonNull
    public static AppRequestOptions fitCenter() {
        if (fitCenterOptions == null) {
            fitCenterOptions = new AppRequestOptions().y().g();
        }
        return fitCenterOptions;
    }

    @CheckResult
    @NonNull
    public static AppRequestOptions centerInside() {
        if (centerInsideOptions == null) {
            centerInsideOptions = new AppRequestOptions().z().g();
        }
        return centerInsideOptions;
    }

    /**
     * The shared type parameter ties the value to the option at compile time, so an option
     * declared for Integer accepts only an Integer value.
     */
    @CheckResult
    @NonNull
    public static <T> AppRequestOptions set(@NonNull com.bumptech.glide.load.h_2<T> option, @NonNull T value) {
        return new AppRequestOptions().J0(option, value);
    }

    /**
     * A single size goes to A0, while overrideSize passes separate width and height values to B0.
     */
    @CheckResult
    @NonNull
    public static AppRequestOptions override(@IntRange(from = 0) int size) {
        return new AppRequestOptions().A0(size);
    }

    @CheckResult
    @NonNull
    public static AppRequestOptions overrideSize(@IntRange(from = 0) int width,
                                                 @IntRange(from = 0) int height) {
        return new AppRequestOptions().B0(width, height);
    }

    /**
     * Applies C0, the call ImageLoader uses for its errorImg argument.
     */
    @CheckResult
    @NonNull
    public static AppRequestOptions errorResId(@DrawableRes int id) {
        return new AppRequestOptions().C0(id);
    }

    @CheckResult
    @NonNull
    public static AppRequestOptions errorDrawable(@Nullable Drawable drawable) {
        return new AppRequestOptions().D0(drawable);
    }

    /**
     * The override narrows the base return type covariantly, and the cast throws
     * ClassCastException if super ever returns an object that is not an AppRequestOptions; the
     * overrides below follow the same pattern.
     */
    @CheckResult
    @NonNull
    @Override
    public AppRequestOptions E0(@NonNull com.bumptech.glide.l_2 priority) {
        return (AppRequestOptions) super.E0(priority);
    }

    @CheckResult
    @NonNull
    @Override
    public AppRequestOptions h() {
        return (AppRequestOptions) super.h();
    }

    @CheckResult
    @NonNull
    @Override
    public <Y> AppRequestOptions J0(@NonNull com.bumptech.glide.load.h_2<Y> option, @NonNull Y value) {
        return (AppRequestOptions) super.J0(option, value);
    }

    @CheckResult
    @NonNull
    @Override
    public AppRequestOptions i() {
        return (AppRequestOptions) super.i();
    }

    @CheckResult
    @NonNull
    @Override
    public AppRequestOptions K0(@NonNull com.bumptech.glide.load.f_2 key) {
        return (AppRequestOptions) super.K0(key);
    }

    @CheckResult
    @NonNull
    @Override
    public AppRequestOptions t() {
        return (AppRequestOptions) super.t();
    }

    @CheckResult
    @NonNull
    @Override
    public AppRequestOptions L0(@FloatRange(from = 0, to = 1) float sizeMultiplier) {
        return (AppRequestOptions) super.L0(sizeMultiplier);
    }

    @CheckResult
    @Override
    public AppRequestOptions clone() {
        return (AppRequestOptions) super.clone();
    }

    @CheckResult
    @NonNull
    @Override
    public AppRequestOptions M0(boolean skipMemoryCache) {
        return (AppRequestOptions) super.M0(skipMemoryCache);
    }

    @CheckResult
    @NonNull
    @Override
    public AppRequestOptions v(@NonNull Class<?> clazz) {
        return (AppRequestOptions) super.v(clazz);
    }

    /**
     * The theme may be null, as the annotation allows.
     */
    @CheckResult
    @NonNull
    @Override
    public AppRequestOptions N0(@Nullable Resources.Theme theme) {
        return (AppRequestOptions) super.N0(theme);
    }

    @CheckResult
    @NonNull
    @Override
    public AppRequestOptions w() {
        return (AppRequestOptions) super.w();
    }

    @CheckResult
    @NonNull
    @Override
    public AppRequestOptions O0(@IntRange(from = 0) int timeout) {
        return (AppRequestOptions) super.O0(timeout);
    }

    @CheckResult
    @NonNull
    @Override
    public AppRequestOptions x(@NonNull DiskCacheStrategy diskCacheStrategy) {
        return (AppRequestOptions) super.x(diskCacheStrategy);
    }

    @CheckResult
    @NonNull
    @Override
    public AppRequestOptions P0(@NonNull l_2<Bitmap> transformation) {
        return (AppRequestOptions) super.P0(transformation);
    }

    @CheckResult
    @NonNull
    @Override
    public AppRequestOptions y() {
        return (AppRequestOptions) super.y();
    }

    @CheckResult
    @NonNull
    @Override
    public <Y> AppRequestOptions S0(@NonNull Class<Y> resourceClass,
                                    @NonNull l_2<Y> transformation) {
        return (AppRequestOptions) super.S0(resourceClass, transformation);
    }

    @CheckResult
    @NonNull
    @Override
    public AppRequestOptions z() {
        return (AppRequestOptions) super.z();
    }

    @CheckResult
    @NonNull
    @SafeVarargs
    @Override
    public final AppRequestOptions U0(@NonNull l_2<Bitmap>... transformations) {
        return (AppRequestOptions) super.U0(transformations);
    }

    @CheckResult
    @NonNull
    @Override
    public AppRequestOptions A(@NonNull n_2 downsampleStrategy) {
        return (AppRequestOptions) super.A(downsampleStrategy);
    }

    @CheckResult
    @NonNull
    @SafeVarargs
    @Deprecated
    @Override
    public final AppRequestOptions V0(@NonNull l_2<Bitmap>... transformation) {
        return (AppRequestOptions) super.V0(transformation);
    }

    @CheckResult
    @NonNull
    @Override
    public AppRequestOptions W0(boolean isTransformationRequired) {
        return (AppRequestOptions) super.W0(isTransformationRequired);
    }

    @CheckResult
    @NonNull
    @Override
    public AppRequestOptions B(@NonNull Bitmap.CompressFormat compressFormat) {
        return (AppRequestOptions) super.B(compressFormat);
    }

    @CheckResult
    @NonNull
    @Override
    public AppRequestOptions X0(boolean isTransformationAllowed) {
        return (AppRequestOptions) super.X0(isTransformationAllowed);
    }

    @CheckResult
    @NonNull
    @Override
    public AppRequestOptions C(@IntRange(from = 0, to = 100) int quality) {
        return (AppRequestOptions) super.C(quality);
    }

    @CheckResult
    @NonNull
    @Override
    public AppRequestOptions D(@DrawableRes int resourceId) {
        return (AppRequestOptions) super.D(resourceId);
    }

    @CheckResult
    @NonNull
    @Override
    public AppRequestOptions E(@Nullable Drawable drawable) {
        return (AppRequestOptions) super.E(drawable);
    }

    @CheckResult
    @NonNull
    @Override
    public AppRequestOptions F(@DrawableRes int resourceId) {
        return (AppRequestOptions) super.F(resourceId);
    }

    @CheckResult
    @NonNull
    @Override
    public AppRequestOptions G(@Nullable Drawable drawable) {
        return (AppRequestOptions) super.G(drawable);
    }

    @CheckResult
    @NonNull
    @Override
    public AppRequestOptions H() {
        return (AppRequestOptions) super.H();
    }

    @CheckResult
    @NonNull
    @Override
    public AppRequestOptions I(@NonNull com.bumptech.glide.load.b_2 format) {
        return (AppRequestOptions) super.I(format);
    }

    @CheckResult
    @NonNull
    @Override
    public AppRequestOptions J(@IntRange(from = 0) long frameTimeMicros) {
        return (AppRequestOptions) super.J(frameTimeMicros);
    }

    @NonNull
    @Override
    public AppRequestOptions q0() {
        return (AppRequestOptions) super.q0();
    }

    @CheckResult
    @NonNull
    @Override
    public AppRequestOptions r0(boolean clone) {
        return (AppRequestOptions) super.r0(clone);
    }

    @CheckResult
    @NonNull
    @Override
    public AppRequestOptions s0() {
        return (AppRequestOptions) super.s0();
    }

    @CheckResult
    @NonNull
    @Override
    public AppRequestOptions t0() {
        return (AppRequestOptions) super.t0();
    }

    @CheckResult
    @NonNull
    @Override
    public AppRequestOptions u0() {
        return (AppRequestOptions) super.u0();
    }

    @CheckResult
    @NonNull
    @Override
    public AppRequestOptions v0() {
        return (AppRequestOptions) super.v0();
    }

    @CheckResult
    @NonNull
    @Override
    public AppRequestOptions x0(@NonNull l_2<Bitmap> transformation) {
        return (AppRequestOptions) super.x0(transformation);
    }

    @CheckResult
    @NonNull
    @Override
    public <Y> AppRequestOptions z0(@NonNull Class<Y> resourceClass,
                                    @NonNull l_2<Y> transformation) {
        return (AppRequestOptions) super.z0(resourceClass, transformation);
    }

    /**
     * The instance A0 and B0 drop the IntRange annotations that the static factories put on their
     * size arguments.
     */
    @CheckResult
    @NonNull
    @Override
    public AppRequestOptions A0(int size) {
        return (AppRequestOptions) super.A0(size);
    }

    @CheckResult
    @NonNull
    @Override
    public AppRequestOptions B0(int width, int height) {
        return (AppRequestOptions) super.B0(width, height);
    }

    @CheckResult
    @NonNull
    @Override
    public AppRequestOptions C0(@DrawableRes int resourceId) {
        return (AppRequestOptions) super.C0(resourceId);
    }

    @CheckResult
    @NonNull
    @Override
    public AppRequestOptions D0(@Nullable Drawable drawable) {
        return (AppRequestOptions) super.D0(drawable);
    }

    /**
     * Accepts any a_2 regardless of its type argument and still returns this class's type.
     */
    @CheckResult
    @NonNull
    @Override
    public AppRequestOptions a(@NonNull com.bumptech.glide.request.a_2<?> o) {
        return (AppRequestOptions) super.a(o);
    }

    @NonNull
    @Override
    public AppRequestOptions g() {
        return (AppRequestOptions) super.g();
    }
}
