/*
 * Static queries about installed packages, the foreground task and running services, plus the
 * SHA-1 fingerprint of this app's signing certificate. Each method asks PackageManager or
 * ActivityManager directly and keeps no state.
 */
package au.com.valtevio.today.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;
import java.util.Locale;

public class AppUtils
{
    /**
     * 判断App是否已经安装
     *
     * @param uri 包名
     */
    public static boolean isAppInstalled(Context context, String uri)
    {
        // A null or empty package name counts as not installed, without asking PackageManager.
        if (TextUtils.isEmpty(uri)){
            return false;
        }
        PackageManager pm = context.getPackageManager();
        boolean installed = false;
        try
        {
            // Only success matters here, because unknown packages throw NameNotFoundException.
            // GET_UNINSTALLED_PACKAGES also matches packages that were removed with their data
            // kept.
            pm.getApplicationInfo(uri, PackageManager.GET_UNINSTALLED_PACKAGES);
            installed = true;
        }
        catch (PackageManager.NameNotFoundException e)
        {
            installed = false;
        }
        return installed;
    }


    public static boolean isAppInBackground(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

        if(activityManager!=null){
            // Only the top task is fetched. The app counts as in the background when that task's
            // top activity belongs to another package. An empty list or a missing ActivityManager
            // yields false.
            List<ActivityManager.RunningTaskInfo> runningTasks = activityManager.getRunningTasks(1);
            if (!runningTasks.isEmpty()) {
                ActivityManager.RunningTaskInfo topActivity = runningTasks.get(0);

                if (!topActivity.topActivity.getPackageName().equals(context.getPackageName())) {
                    return true;
                } else {
                    return false;
                }
            }else{
                return false;
            }
        }else{

            return false;
        }


    }

    public static boolean isServiceRunning(Context context, String className) {
        // Integer.MAX_VALUE asks for every running service. className must be fully qualified to
        // match getClassName.
        int maxCount = Integer.MAX_VALUE;
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> runningServices = activityManager.getRunningServices(maxCount);
        if (runningServices.size() > 0) {
            for (int n = 0; n < runningServices.size(); n++) {
                String serviceName = runningServices.get(n).service.getClassName();
                if (serviceName.equals(className)) {
                    return  true;
                }
            }
        }
        return false;
    }

    public static String getSignatureSha1(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            // Only the first signature is hashed.
            byte[] cert = packageInfo.signatures[0].toByteArray();
            MessageDigest md = MessageDigest.getInstance("SHA1");
            byte[] publicKey = md.digest(cert);
            StringBuffer hexString = new StringBuffer();
            for (int i = 0; i < publicKey.length; i++) {
                // Masking with 0xFF maps negative bytes to 0–255, and single digits are padded.
                // For example, byte -6 gives FA, and byte 10 gives A, which is padded to 0A.
                String appendString = Integer.toHexString(0xFF & publicKey[i])
                        .toUpperCase(Locale.US);
                if (appendString.length() == 1)
                    hexString.append("0");
                hexString.append(appendString);
                hexString.append(":");
            }
            String string = hexString.toString();
            // Drops the trailing colon, so the 20 digest bytes give a 59-character string.
            return string.substring(0, string.length() - 1);

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        // Reached when the package lookup or the digest algorithm fails.
        return null;
    }
}
