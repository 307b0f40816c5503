/*
 * The app's logger. Each call gives a tag and one or more parts: a message, a label and a value,
 * or label/value pairs. The parts are joined with spaces and written to logcat at the call's level.
 * Debug, info and warning lines are written only while logging is enabled (debug builds, or after
 * setEnabled(true)); error lines are always written.
 */
package au.com.valtevio.today.utils;

import android.util.Log;

import au.com.valtevio.today.AppBuildConfig;

public final class DebugLog {
    private static boolean enabled = AppBuildConfig.DEBUG;

    private DebugLog() {
    }

    public static void setEnabled(boolean on) {
        enabled = on;
    }

    public static boolean isEnabled() {
        return enabled;
    }

    /** A message at debug level. */
    public static void logMessage(String tag, Object... parts) {
        d(tag, parts);
    }

    /** A label and its value, at warning level. */
    public static void logWarning(String tag, Object... parts) {
        w(tag, parts);
    }

    /** Label/value pairs, written as "label value, label value". */
    public static void logEvent(String tag, Object... pairs) {
        if (!enabled) return;
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < pairs.length; i++) {
            sb.append(i == 0 ? "" : i % 2 == 0 ? ", " : " ").append(pairs[i]);
        }
        Log.d(safeTag(tag), sb.toString());
    }

    public static void d(String tag, Object... parts) {
        if (enabled) Log.d(safeTag(tag), join(parts));
    }

    public static void i(String tag, Object... parts) {
        if (enabled) Log.i(safeTag(tag), join(parts));
    }

    public static void w(String tag, Object... parts) {
        if (enabled) Log.w(safeTag(tag), join(parts));
    }

    public static void e(String tag, Object... parts) {
        Throwable t = parts.length > 0 && parts[parts.length - 1] instanceof Throwable
                ? (Throwable) parts[parts.length - 1] : null;
        Log.e(safeTag(tag), join(parts), t);
    }

    private static String join(Object[] parts) {
        if (parts == null || parts.length == 0) return "";
        StringBuilder sb = new StringBuilder();
        for (Object p : parts) {
            if (sb.length() > 0) sb.append(' ');
            sb.append(p);
        }
        return sb.toString();
    }

    private static String safeTag(String tag) {
        return tag == null ? "DebugLog" : tag;
    }
}
