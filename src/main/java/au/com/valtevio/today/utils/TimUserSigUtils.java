/*
 * Reads and clears the stored user signature and reads a related time value, both kept in the
 * private "user_login_info" preferences. Clearing writes an empty string instead of removing the
 * key, so getUserSig then returns the same "" as when nothing was stored.
 */
package au.com.valtevio.today.utils;

import android.content.Context;
import android.text.TextUtils;

public class TimUserSigUtils {
  private static final String TAG = "TimUtils";

  public static void clearUserSig(Context context) {
    context.getSharedPreferences("user_login_info", Context.MODE_PRIVATE).edit().putString("tim_usersig", "").apply();
  }

  public static String getUserSig(Context context) {
    String json = context.getSharedPreferences("user_login_info", Context.MODE_PRIVATE).getString("tim_usersig", "");
    // Logs only whether a signature is present, never its value.
    DebugLog.logWarning(TAG, "userSig", TextUtils.isEmpty(json) ? "empty" : "set");
    return json;
  }

  public static String getPifxTime(Context context) {
    return context.getSharedPreferences("user_login_info", Context.MODE_PRIVATE).getString("tim_pifx_time", "");
  }
}
