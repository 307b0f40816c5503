/*
 * Reads and writes strings in a named SharedPreferences file, remembering the file last opened in
 * the shared static prefs.
 */
package au.com.valtevio.today.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsUtils {
    static SharedPreferences prefs;

    public PrefsUtils() {
        super();
    }

    /**
     * Writes to whichever file readString or writeString opened last, so one of them must run
     * first. apply saves asynchronously, unlike the synchronous commit in writeString.
     */
    public static void saveString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    public static String readString(Context context, String name, String key, String defaultValue) {
        PrefsUtils.prefs = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        return PrefsUtils.prefs.getString(key, defaultValue);
    }

    public static void writeString(Context context, String name, String key, String value) {
        PrefsUtils.prefs = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = PrefsUtils.prefs.edit();
        editor.putString(key, value);
        editor.commit();
    }
}
