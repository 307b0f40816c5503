/*
 * Gives the app a single final entry point whose static methods each forward their arguments
 * straight to a static Glide method. The with overloads cast whatever Glide returns to
 * AppRequestManager, so each one throws ClassCastException if Glide hands back any other type.
 */
package au.com.valtevio.today.glide;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;
import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;

import java.io.File;

public final class GlideHelper {

    /**
     * The private constructor keeps the class from being instantiated; every member is static.
     */
    private GlideHelper() {
    }

    @NonNull
    public static Glide get(@NonNull Context context) {
        return Glide.d(context);
    }

    @Nullable
    public static File getPhotoCacheDir(@NonNull Context context) {
        return Glide.k(context);
    }

    @Nullable
    public static File getPhotoCacheDir(@NonNull Context context, @NonNull String cacheName) {
        return Glide.l(context, cacheName);
    }

    /**
     * VisibleForTesting marks these setup and teardown calls as meant for tests, and SuppressLint
     * silences the lint warning that this marking raises at the calls into Glide.
     */
    @SuppressLint("VisibleForTests")
    @VisibleForTesting
    public static void init(@NonNull Context context, @NonNull GlideBuilder builder) {
        Glide.p(context, builder);
    }

    @Deprecated
    @SuppressLint("VisibleForTests")
    @VisibleForTesting
    public static void setGlide(Glide glide) {
        Glide.q(glide);
    }

    @SuppressLint("VisibleForTests")
    @VisibleForTesting
    public static void tearDown() {
        Glide.x();
    }

    /**
     * The overload is chosen at compile time by static type: a FragmentActivity variable picks
     * with(FragmentActivity) over with(Activity) and with(Context) as the most specific match,
     * while the same object held as a Context goes to with(Context).
     */
    @NonNull
    public static AppRequestManager with(@NonNull Activity activity) {
        return (AppRequestManager) Glide.B(activity);
    }

    /**
     * Takes the platform android.app.Fragment, not the androidx one, and is deprecated along with
     * that platform type.
     */
    @Deprecated
    @NonNull
    public static AppRequestManager with(@NonNull Fragment fragment) {
        return (AppRequestManager) Glide.C(fragment);
    }

    @NonNull
    public static AppRequestManager with(@NonNull Context context) {
        return (AppRequestManager) Glide.D(context);
    }

    @NonNull
    public static AppRequestManager with(@NonNull View view) {
        return (AppRequestManager) Glide.E(view);
    }

    @NonNull
    public static AppRequestManager with(@NonNull androidx.fragment.app.Fragment fragment) {
        return (AppRequestManager) Glide.F(fragment);
    }

    @NonNull
    public static AppRequestManager with(@NonNull FragmentActivity activity) {
        return (AppRequestManager) Glide.G(activity);
    }
}
