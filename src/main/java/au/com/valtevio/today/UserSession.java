/*
 * Holds the process-wide login state in static fields and keeps it in step with the
 * "user_login_info" shared preferences file. restoreLogin rebuilds currentUser and token from the
 * "login_user" JSON and the "login_token" string stored there. markBound writes the binding flag
 * to both the in-memory user and that stored JSON. The avatar helpers turn the user's photo URL
 * into a file name under FileUtil2.avatarDir, and a finished download sends a broadcast. The other
 * methods clear preference files and turn non-200 login responses into a dialog or a toast.
 */
package au.com.valtevio.today;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.Toast;

import au.com.valtevio.today.beans.user.UserBean;
import au.com.valtevio.today.server.ErrorToastSubscriber;
import au.com.valtevio.today.utils.BaseUtils;
import au.com.valtevio.today.utils.BitmapUtils2;
import au.com.valtevio.today.utils.ContentCache;
import au.com.valtevio.today.utils.DebugLog;
import au.com.valtevio.today.utils.FileUtil2;
import au.com.valtevio.today.utils.UserUtils;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.lang.reflect.Type;

import org.json.JSONException;
import org.json.JSONObject;

public class UserSession {
    private static final String LOG_TAG = "LoginUser";
    /**
     * Static, so every caller shares one value. It stays empty until restoreLogin finds a stored
     * token or other code assigns one.
     */
    public static String token = "";
    public static String loginCookie = "";
    public static String loginSource = "";
    /**
     * Starts as an empty UserBean rather than null, so getters such as getPhoto can be called
     * before any login is restored. restoreLogin replaces the object outright.
     */
    public static UserBean currentUser = new UserBean();

    /** A 302 reply means the login has expired: the login prompt shows the server's message. */
    public static void checkResult(Context context, JSONObject result) {
        if (result.optInt("status") == 302) {
            new LoginConfirmDialog(context, R.style.MediaTodayDialog, result.optString("msg")).show();
        }
    }

    public static void clearPrefFiles(Context context) {
        // Builds the app's shared_prefs path by hand from the package name, then removes every
        // file except the ones deleteUnkeptFiles keeps.
        File dir = new File("/data/data/" + context.getPackageName() + "/shared_prefs");
        deleteUnkeptFiles(dir.listFiles());
    }

    public static void deleteLoginInfoFile(Context context) {
        // Removes only the file behind getSharedPreferences("user_login_info"), which holds both
        // the stored user and the token that restoreLogin reads.
        File dir = new File("/data/data/" + context.getPackageName() + "/shared_prefs/user_login_info.xml");
        if (dir.exists()) {
            dir.delete();
        }
    }

    private static void deleteUnkeptFiles(File[] files) {
        for (File file : files) {
            // Keeps any file whose name starts with "first_pref" or contains "guide". For example,
            // "first_pref_main.xml" survives while "user_login_info.xml" is deleted.
            if (file.getName().startsWith("first_pref") == false && file.getName().contains("guide") == false) {
                file.delete();
            }
        }
    }

    public static Bitmap loadAvatarBitmap(Context context, String methodName) {
        DebugLog.logWarning(methodName, "获取用户头像 photo path", currentUser.getPhoto());
        // Only the file name taken from the URL is used for the lookup, so two photo URLs that
        // yield the same name share one cached bitmap.
        String fileName = BaseUtils.getUrlFileName(currentUser.getPhoto());
        if (BaseUtils.isEmptyOrNull(fileName)) {
            return null;
        }

        Bitmap bmp = BitmapUtils2.loadPhotoBitmap(fileName);
        // A null bitmap goes back to the caller at once. Any download runs later and is signalled
        // only by the broadcast in downloadUserPhoto.
        if (bmp == null) { // 尝试下载，稍后显示
            downloadUserPhoto(context, methodName);
        }
        return bmp;
    }

    public static String getPhotoPath() {
        String fileName = BaseUtils.getUrlFileName(currentUser.getPhoto());
        // Joins FileUtil2.avatarDir and the file name from the photo URL with a slash. The path is
        // built even when the name is empty or no such file exists.
        return FileUtil2.avatarDir + "/" + fileName;
    }

    public static boolean isBinding() {
        // Only the exact string "1" counts as bound. A null user, an empty flag or any other value
        // returns false.
        if (currentUser != null && !TextUtils.isEmpty(currentUser.getIsbinding())) {
            return currentUser.getIsbinding().equals("1");
        } else {
            return false;
        }
    }

    public static void downloadUserPhoto(Context context, String methodName) {
        DebugLog.logMessage(methodName, "downloadUserPhoto");

        if (BaseUtils.isEmptyOrNull(currentUser.getPhoto())) {
            return;
        }

        // Loads the photo URL through ContentCache. Only the success callback broadcasts the
        // login-success action; failures are left to ErrorToastSubscriber's own handling.
        ContentCache.getInstance().load(currentUser.getPhoto(), context).subscribe(new ErrorToastSubscriber<String>() {
            @Override
            protected void active(String imagePath) {
                context.sendBroadcast(new Intent().setAction("au.com.valtevio.today.login.success.ACTION"));
            }
        });
    }

    public static void markBound(Context context){
        // The in-memory flag is set first, so isBinding reports true even if the stored copy below
        // cannot be updated.
        if(currentUser != null){
            currentUser.setIsbinding("1");
        }
        SharedPreferences preferences = context.getSharedPreferences("user_login_info", Context.MODE_PRIVATE);
        String userStr = preferences.getString("login_user", "");
        try {
            // An empty or malformed stored user makes the JSONObject constructor throw
            // JSONException. That exception is caught, and the preferences stay unchanged.
            JSONObject localUserInfoJson = new JSONObject(userStr);
            localUserInfoJson.put("isbinding", "1");
            // commit writes synchronously, so the flag is on disk before the method returns.
            preferences.edit().putString("login_user", localUserInfoJson.toString()).commit();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void handleLoginResponse(Context context, JSONObject json) {
        if (json == null)
            return;

        try {
            // A missing "status" or "msg" key throws JSONException and lands in the catch below. A
            // status of 200 does nothing here.
            int status = json.getInt("status");
            if (status != 200) {
                String msg = json.getString("msg");
                // A non-200 response with an empty message is dropped without any feedback to the
                // user.
                if (msg.isEmpty()) {
                    return;
                }

                DebugLog.e(LOG_TAG, msg, msg + "     " + status);
                // A 302 status shows the server message in a LoginConfirmDialog. Every other
                // non-200 status shows it as a short toast.
                if (status == 302) {
                    DebugLog.e(LOG_TAG, "进入到了302", msg + "     " + status);
                    new LoginConfirmDialog(context, R.style.MediaTodayDialog, msg).show();
                } else {
                    Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                }
                return;
            }
        } catch (JSONException e) {
            DebugLog.e(LOG_TAG, "exception", e.toString());
            e.printStackTrace();
        }
    }

    public static void restoreLogin(Context context, String methodName) {
        try {
            DebugLog.logMessage(methodName, "turnLogin 开启登录...");
            SharedPreferences pref = context.getSharedPreferences("user_login_info", Context.MODE_PRIVATE);
            String userStr = pref.getString("login_user", "");
            String tokenStr = pref.getString("login_token", "");

            if (!BaseUtils.isEmptyOrNull(userStr)) {
                // The anonymous TypeToken subclass captures UserBean as the target type for Gson.
                Type type = new TypeToken<UserBean>() {
                }.getType();
                Gson gson = new Gson();
                // Replaces the shared currentUser with the parsed object. If Gson cannot parse the
                // string, it throws, the catch records the error, and the previous user stays in
                // place.
                currentUser = gson.fromJson(userStr, type);
                UserUtils.clearUser(context);

                if (!BaseUtils.isEmptyOrNull(currentUser.getPhoto())) {
                    downloadUserPhoto(context, methodName);
                }
            }

            // An empty stored token leaves the existing static token as it is rather than clearing
            // it.
            if (!BaseUtils.isEmptyOrNull(tokenStr)) {
                token = tokenStr;
            }
        } catch (Exception e) {
            // Any failure is recorded to Crashlytics instead of propagating, so callers cannot
            // tell whether the restore succeeded.
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }
}
