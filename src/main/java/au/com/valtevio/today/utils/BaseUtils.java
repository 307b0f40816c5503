/*
 * Static helpers for a news app's screens, grouped around a few shared static fields and
 * preference files. The time helpers turn epoch-second strings into relative Chinese labels using
 * the shared day-length constants. The location helpers all read and write `lastLocation`: it is
 * seeded from the last known fix, refreshed by single updates on the main looper, and then turned
 * into request parameters. The splash-ad download writes to a temp file, lets `copyFile` move it
 * to its final name, and only then stores the ad JSON. The toolbar setup depends on `notchInfo`,
 * which is cached by an asynchronous callback. Client id resolution caches its result in
 * `clientId`, so later calls skip the lookups.
 */
package au.com.valtevio.today.utils;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AppOpsManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.location.Address;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.Html;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.StaticLayout;
import android.text.TextDirectionHeuristics;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ImageSpan;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.KeyCharacterMap;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.core.view.ViewCompat;

import au.com.valtevio.today.AppSettings;
import au.com.valtevio.today.MainActivity;
import au.com.valtevio.today.MediaTodayApp;
import au.com.valtevio.today.R;
import au.com.valtevio.today.UserSession;
import au.com.valtevio.today.activity.MonitorActivity;
import au.com.valtevio.today.activity.UserEditActivity;
import au.com.valtevio.today.beans.AdBean;
import au.com.valtevio.today.beans.user.UserBean;
import au.com.valtevio.today.repository.ConfigRepository;
import au.com.valtevio.today.repository.StatsRepository2;
import au.com.valtevio.today.views.autolable.AutoLabelUI_Min;

import com.zqc.opencc.android.lib.ConversionType;
import app.device.DeviceIdentifier;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zqc.opencc.android.lib.ChineseConverter;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.schedulers.Schedulers;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;
import org.reactivestreams.Publisher;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Extends MonitorActivity, so the static methods can use `MODE_PRIVATE` unqualified and the class
 * can override `onRequestPermissionsResult`; every other member is static and needs no instance.
 */
public class BaseUtils extends MonitorActivity {

    public static final String TAG = "BaseUtils";
    public static final int MILLIS_PER_SECOND = 1000;
    public static final int SECONDS_PER_MINUTE = 60;
    public static final int PERMISSION_REQUEST_CODE = 63;
    private static final int SECONDS_PER_HOUR = 3600;
    /**
     * Day-length bounds used by the relative-time formatters; each bucket check uses inclusive
     * bounds, so an exact boundary value lands in the earlier bucket.
     */
    private static final int SECONDS_PER_DAY = 86400;
    private static final int SECONDS_PER_TWO_DAYS = 172800;
    private static final int SECONDS_PER_THREE_DAYS = 259200;
    /**
     * Only checked in `onRequestPermissionsResult`, where a grant under this code is logged.
     */
    private static final int REQUEST_CODE_IMEI = 128;

    /**
     * Cache for `loadClientId`: an empty value means the id has not been resolved yet, and any
     * non-empty value is returned as-is by `getClientId` and `loadClientId`.
     */
    public static String clientId = "";
    /**
     * Filled once by `dpToPx` on its first call while still 0, and reused afterwards whichever
     * Context is passed later.
     */
    private static float density;
    /**
     * Stays null until the first notch callback fires in `getNotchInfo` or `applyNotchPadding`;
     * after that, both methods use it directly.
     */
    private static com.smarx.notchlib.INotchScreen.NotchScreenInfo notchInfo;
    public static String[] storagePermissions = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    public static boolean enabled = true;
    /**
     * Shared location cache, read by `getLongitude`, `getLatitude` and `fillLocationParams` and
     * written by every location request in this class.
     */
    public static Location lastLocation = null;
    /**
     * Gate for `saveImageToGallery`: it is cleared while a save is running and set again on
     * success or on any caught failure.
     */
    private static boolean canSaveImage = true;
    /**
     * One dialog shared by every caller; it is bound to the Activity that first created it and is
     * recreated only after a dismiss sets it back to null.
     */
    private static Dialog progressDialog = null;

    /**
     * Reads the "current_city_name" preferences file, which is also written by `saveCityName` and
     * `saveCurrentCity`; when nothing is saved, a fixed default name is returned.
     */
    public static String getSavedCityName(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("current_city_name", Context.MODE_PRIVATE);
        String name = preferences.getString("current_city_str", "悉尼");
        return name;
    }

    /**
     * Returns 2114 when no id has been saved yet.
     */
    public static int getSavedCityId(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("current_city_name", Context.MODE_PRIVATE);
        int cityId = preferences.getInt("current_city_id", 2114);
        return cityId;
    }

    /**
     * `BY_LOCAT` is written together with the id in `saveCurrentCity`, and is false before the
     * first save.
     */
    public static boolean isLocatedByGps(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("current_city_name", Context.MODE_PRIVATE);
        boolean byLocation = preferences.getBoolean("BY_LOCAT", false);
        return byLocation;
    }

    /**
     * True when the user picked the city (a city is saved and not from location), so the city
     * the server derives from the network address must not replace it.
     */
    public static boolean isCitySwitchLocked(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("current_city_name", Context.MODE_PRIVATE);
        return preferences.contains("current_city_id") && !preferences.getBoolean("BY_LOCAT", false);
    }

    /**
     * Stores only the name, using asynchronous `apply`; the id and flag are stored separately by
     * `saveCurrentCity`, so callers must call both to keep name and id in step.
     */
    public static void saveCityName(Context context, String name) {
        SharedPreferences share = context.getSharedPreferences("current_city_name", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = share.edit();
        edit.putString("current_city_str", name);
        edit.apply();
    }

    /**
     * Uses `commit`, so the id and flag are on disk before this returns, unlike `saveCityName`.
     */
    public static void saveCurrentCity(Context context, int path, boolean byLocat) {
        SharedPreferences share = context.getSharedPreferences("current_city_name", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = share.edit();
        edit.putInt("current_city_id", path);
        edit.putBoolean("BY_LOCAT", byLocat);
        edit.commit();

    }

    /**
     * `NO_WRAP` keeps the output on one line with no trailing newline, and the bytes are turned
     * into a String with the platform default charset.
     */
    public static String encodeBase64(byte[] input) throws Exception {
        return new String(Base64.encode(input, Base64.NO_WRAP));
    }

    // Millis until the start time, or 2000 when now already lies inside the window (times as HH:mm:ss)
    public static long getMillisUntilStart(String now, String start, String end) throws Exception {
        SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss");
        Date nowDate = format.parse(now);
        Date startDate = format.parse(start);
        Date endDate = format.parse(end);
        // A window crossing midnight, such as 22:00–06:00, turns into 22:00 to 06:00 of the next
        // day (86400000 ms later).
        Date endAdjusted = endDate.before(startDate) ? new Date(endDate.getTime() + 86400000L) : endDate;
        long nowTime = nowDate.getTime();
        long startTime = startDate.getTime();
        long endTime = endAdjusted.getTime();
        if ((nowTime > startTime && nowTime < endTime) || (endDate.before(startDate) && nowTime < endDate.getTime())) {
            return 2000L;
        }
        // A start already passed today is counted from tomorrow: start 08:00, now 23:00 gives
        // 32400000.
        return (startDate.before(nowDate) ? startTime + 86400000L : startTime) - nowTime;
    }

    // Millis until the end (toEnd) or the start of the window, rolling over midnight
    public static long getMillisUntil(String now, String start, String end, boolean toEnd) throws Exception {
        SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss");
        Date nowDate = format.parse(now);
        Date startDate = format.parse(start);
        Date endDate = format.parse(end);
        Date endAdjusted = endDate.before(startDate) && !nowDate.before(endDate) ? new Date(endDate.getTime() + 86400000L) : endDate;
        Date startAdjusted = startDate.before(nowDate) ? new Date(startDate.getTime() + 86400000L) : startDate;
        long nowTime = nowDate.getTime();
        long startTime = startAdjusted.getTime();
        long endTime = endAdjusted.getTime();
        if (toEnd) {
            return endTime - nowTime;
        }
        return startTime - nowTime;
    }

    /**
     * Both bounds are strict: a now equal to the start or to the end returns false. Parsing
     * follows the same rules as `getMillisUntilStart`.
     */
    public static boolean isInTimeRange(String now, String start, String end) throws Exception {
        SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss");
        Date nowDate = format.parse(now);
        Date startDate = format.parse(start);
        Date endDate = format.parse(end);
        Date endAdjusted = endDate.before(startDate) ? new Date(endDate.getTime() + 86400000L) : endDate;
        long nowTime = nowDate.getTime();
        long startTime = startDate.getTime();
        long endTime = endAdjusted.getTime();
        return (nowTime > startTime && nowTime < endTime) || (endDate.before(startDate) && nowTime < endDate.getTime());
    }

    /**
     * Returns null when `max` is below `min` or when `n` is larger than the count of values from
     * `min` to `max`. Each draw is `(int)(random*(max-min+1))+min`, so values run from `min` to
     * `max`. The loop redraws until `n` values pass the duplicate check against the values already
     * picked.
     */
    public static int[] randomInts(int min, int max, int n) {

        if (n > (max - min + 1) || max < min) {
            return null;
        }
        int[] result = new int[n];
        int count = 0;
        while (count < n) {
            int num = (int) (Math.random() * (max - min + 1)) + min;
            boolean flag = true;
            for (int j = 0; j < count; j++) {
                if (num == result[j]) {
                    flag = false;
                    break;
                }
            }
            if (flag) {
                result[count] = num;
                count++;
            }
        }
        return result;
    }


    /**
     * Here `nextInt(range)` covers `min` through `max` inclusive, and a new Random is built for
     * every draw. The loop keeps drawing until `n` values differ from every value already
     * picked.
     */
    public static int[] randomUniqueInts(int min, int max, int n) {

        int range = max - min + 1;
        if (n > range || max < min) {
            return null;
        }
        int[] result = new int[n];
        int count = 0;
        while (count < n) {
            int num = new Random().nextInt(range) + min;
            boolean flag = true;
            for (int j = 0; j < count; j++) {
                if (num == result[j]) {
                    flag = false;
                    break;
                }
            }
            if (flag) {
                result[count] = num;
                count++;
            }
        }

        // Logs the first two picks as an event.
        DebugLog.logEvent("BaseUtils", "result[0]", "" + result[0], "result[1]", "" + (n > 1 ? result[1] : ""));
        return result;
    }


    /**
     * Reads in 4096-byte chunks and decodes all collected bytes at once with the platform default
     * charset. The stream is not closed here, so the caller keeps ownership of it.
     */
    public static String readStreamToString(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] b = new byte[4096];
        for (int n; (n = in.read(b)) != -1; ) {
            out.write(b, 0, n);
        }
        return out.toString();
    }

    /**
     * Takes the last "/"-separated segment and strips every non-digit. Example:
     * "a/b/item_123.html" gives "123". A segment with no digits gives "", and null, blank or
     * "null" input also gives "".
     */
    public static String getStrEnd(String url) {
        if (BaseUtils.isEmptyOrNull(url)) return "";
        DebugLog.logMessage("BaseUtils", "getStrEnd oldStr = " + url);
        String[] segments = url.split("\\/");
        String strEnd = segments[segments.length - 1];
        DebugLog.logMessage("BaseUtils", "getStrEnd strEnd = " + strEnd);
        Pattern pattern = Pattern.compile("[^0-9]");
        Matcher matcher = pattern.matcher(strEnd);
        strEnd = matcher.replaceAll("");
        DebugLog.logMessage("BaseUtils", "getStrEnd strEnd _id = " + strEnd);
        return strEnd;
    }

    /**
     * Hashes the `ANDROID_ID` bytes (default charset) with MD5 and returns uppercase hex, with
     * each byte padded to two digits. The result is "" only if MD5 is unavailable. `getMD5` below
     * produces lowercase output instead.
     */
    public static final String getDeviceIdMd5(Context context) {
        try {
            String androidID = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.update(androidID.getBytes());
            byte hash[] = messageDigest.digest();
            StringBuffer buf = new StringBuffer();
            for (int i = 0; i < hash.length; i++) {
                String hex = Integer.toHexString(hash[i] & 0xFF);
                while (hex.length() < 2) {
                    hex = "0" + hex;
                }
                buf.append(hex);
            }
            String md5Hex = buf.toString().toUpperCase();
            return md5Hex;
        } catch (NoSuchAlgorithmException e) {
        }
        return "";
    }

    public static float getScreenWidthPx(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels;
    }

    /**
     * Uses the system resources' density, not an Activity's, and rounds half up: 10dp at density
     * 2.75 gives 27.5+0.5, which becomes 28.
     */
    public static int dpToPxSystem(float dpValue) {
        float scale = Resources.getSystem().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Same rounding as `dpToPxSystem`, but with the density cached in the static field on first
     * use.
     */
    public static int dpToPx(Context context, float dpValue) {
        if (0 == density) {
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            density = dm.density;
        }
        return (int)(dpValue * density + 0.5f);
    }

    /**
     * Inverse of `dpToPx` with the same half-up rounding: 28px at density 2.75 gives 10.18+0.5,
     * which becomes 10.
     */
    public static int pxToDp(Context context, float pxValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

    /**
     * Hides the image for null, blank, "null" or "0". Otherwise it maps the name to a drawable
     * resource name, looks up its id in this package and shows it; any exception during lookup or
     * set also hides the view.
     */
    public static void setImageFromName(String vitem, Context context, ImageView imageView) {
        if (imageView == null) return;
        if (!BaseUtils.isEmptyOrNull(vitem)) {
            if (!vitem.equals("0")) {
                String iconName = LifeTidUtils.getVitemIconName(vitem);
                try {
                    int id = context.getResources().getIdentifier(iconName, "drawable", context.getPackageName());
                    imageView.setImageResource(id);

                    imageView.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    imageView.setVisibility(View.GONE);
                }
            } else {
                imageView.setVisibility(View.GONE);
            }
        } else {
            imageView.setVisibility(View.GONE);
        }
    }

    /**
     * Builds a layout through the constructor, for callers below API 23. The width is passed
     * twice: as the layout width and as the ellipsize width.
     */
    public static StaticLayout buildStaticLayout(TextView textView, int maxWidth) {
        int boringLayoutWith = maxWidth;
        return new StaticLayout(
                textView.getText(),
                0,
                textView.getText().length(),
                textView.getPaint(),
                boringLayoutWith,
                Layout.Alignment.ALIGN_NORMAL,
                textView.getLineSpacingMultiplier(),
                textView.getLineSpacingExtra(),
                textView.getIncludeFontPadding(),
                textView.getEllipsize(),
                boringLayoutWith
        );
    }

    /**
     * The Builder form copies the TextView's break strategy, hyphenation and padding. Its
     * `setLineSpacing` takes the extra spacing first and the multiplier second, the reverse of the
     * constructor.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    public static StaticLayout buildStaticLayoutApi23(TextView textView, int maxWidth) {
        StaticLayout.Builder builder = StaticLayout.Builder.obtain(textView.getText(), 0, textView.getText().length(), textView.getPaint(), maxWidth)
                .setAlignment(Layout.Alignment.ALIGN_NORMAL)
                .setTextDirection(TextDirectionHeuristics.FIRSTSTRONG_LTR)
                .setLineSpacing(textView.getLineSpacingExtra(), textView.getLineSpacingMultiplier())
                .setIncludePad(textView.getIncludeFontPadding())
                .setBreakStrategy(textView.getBreakStrategy())
                .setHyphenationFrequency(textView.getHyphenationFrequency());
        // Justification mode only exists from API 26, so it is copied only there.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            builder.setJustificationMode(textView.getJustificationMode());
        }
        return builder.build();
    }

    /**
     * Measures line count in an unattached TextView at 18sp, using two thirds of (screen width −
     * 24dp) minus compound padding. Integer division runs before the multiply: 1080px at density 3
     * gives (1080−72)/3*2 = 672.
     */
    public static int countTextLines(Context context, String text) {
        TextView tempTextView = new TextView(context);
        int textViewWidth = (context.getResources().getDisplayMetrics().widthPixels - dpToPx(context, 24)) / 3 * 2;
        tempTextView.setWidth(textViewWidth);
        tempTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        tempTextView.setText(text);
        int tempWidth = textViewWidth - tempTextView.getCompoundPaddingLeft() - tempTextView.getCompoundPaddingRight();
        StaticLayout staticlayout = null;
        // Picks the Builder path on API 23 and above, and the constructor path below.
        if (Build.VERSION.SDK_INT >= 23) {
            staticlayout = buildStaticLayoutApi23(tempTextView, tempWidth);
        } else {
            staticlayout = buildStaticLayout(tempTextView, tempWidth);
        }
        return staticlayout.getLineCount();
    }

    /**
     * Measures each adapter row with `measure(0,0)`, which is an unspecified size in both
     * directions, then adds one divider between each pair of rows. The ListView must already have
     * LayoutParams. Rows are built by calling `getView` with no recycled view.
     */
    public static void fitListViewHeight(ListView listView) {

        ListAdapter adapter = listView.getAdapter();
        if (adapter == null) {
            return;
        }
        int totalHeight = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            View listItem = adapter.getView(i, null, listView);
            if (listItem != null) {
                listItem.measure(0, 0);
                totalHeight += listItem.getMeasuredHeight();
            }
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // For 3 rows of 100px with a 2px divider: 300 + 2*2 = 304.
        params.height = totalHeight + listView.getDividerHeight() * (adapter.getCount() - 1);
        listView.setLayoutParams(params);
    }

    // Height of at most maxItem items, each with its divider
    public static void limitListViewHeight(ListView listView, int maxItem) {
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null) {
            return;
        }
        int totalHeight = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            if (i >= maxItem) break;
            View listItem = adapter.getView(i, null, listView);
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight() + listView.getDividerHeight();
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        totalHeight--;
        params.height = totalHeight;
        DebugLog.logWarning("BaseUtils", "alexlee commentList size", totalHeight + "");
        listView.setLayoutParams(params);
    }

    /**
     * Finds the entry whose pid matches this process. It returns "" when the running-process list
     * is null or has no match.
     */
    public static String getCurrentProcessName(Context context) {
        int myPid = android.os.Process.myPid();
        List<ActivityManager.RunningAppProcessInfo> appProcesses = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE))
                .getRunningAppProcesses();
        if (appProcesses == null) {
            return "";
        }
        for (ActivityManager.RunningAppProcessInfo processInfo : appProcesses) {
            if (processInfo.pid == myPid) {
                return processInfo.processName;
            }
        }
        return "";
    }

    /**
     * When the framework boolean resource exists, the emulator property can override it: "1" means
     * no bar, "0" keeps the initial true, and any other value or null uses the resource. Without
     * the resource, a bar is assumed whenever there is no permanent menu key.
     */
    @TargetApi(14)
    public static boolean hasNavigationBar(Context context) {
        Resources rs = context.getResources();
        int id = rs.getIdentifier("config_showNavigationBar", "bool", "android");
        boolean hasNavigationBar = true;
        if (id != 0) {
            boolean configValue = rs.getBoolean(id);
            // the emulator property overrides the resource value
            String navBarOverride = getEmulatorMainKeysProperty();
            if ("1".equals(navBarOverride)) {
                hasNavigationBar = false;
            } else if (!"0".equals(navBarOverride)) {
                hasNavigationBar = configValue;
            }
            return hasNavigationBar;
        }
        return !ViewConfiguration.get(context).hasPermanentMenuKey();

    }

    public static boolean isPortrait(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    public static boolean isLandscape(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * Reads a hidden system property by reflection. Below API 19, or on any Throwable, it returns
     * null, which `hasNavigationBar` treats as no override.
     */
    private static String getEmulatorMainKeysProperty() {
        String value = null;
        if (Build.VERSION.SDK_INT >= 19) {
            try {
                Method m = Class.forName("android.os.SystemProperties").getDeclaredMethod("get", String.class);
                m.setAccessible(true);
                value = (String) m.invoke(null, "qemu.hw.mainkeys");
            } catch (Throwable e) {
            }
        }
        return value;
    }

    /**
     * Returns 0 when `hasNavigationBar` says there is none or when the framework dimension is
     * missing; otherwise it returns that dimension in pixels.
     */
    public static int getNavigationBarHeight(Context context) {
        if (hasNavigationBar(context)) {
            Resources res = context.getResources();
            int resourceId = res.getIdentifier("navigation_bar_height", "dimen", "android");
            if (resourceId > 0) {
                return res.getDimensionPixelSize(resourceId);
            }
        }
        return 0;
    }

    /**
     * From API 17, compares the full display height with the usable height; any difference means
     * system decoration takes screen space. Older versions fall back to a hardware-key check.
     */
    public static boolean hasNavigationBarOnScreen(Activity activity) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            Display display = activity.getWindowManager().getDefaultDisplay();

            Point realSize = new Point();
            Point size = new Point();
            display.getSize(size);
            display.getRealSize(realSize);
            return realSize.y != size.y;
        } else {
            return !KeyCharacterMap.deviceHasKey(4);
        }

    }

    /**
     * Three tiers: API 24+ asks NotificationManagerCompat. API 19–23 reads the hidden op constant
     * and calls `checkOpNoThrow` by reflection, treating any reflection or runtime failure as
     * disabled. Below 19 it always returns true.
     */
    public static boolean areNotificationsEnabled(Context context) {

        if (Build.VERSION.SDK_INT >= 24) {
            return NotificationManagerCompat.from(context).areNotificationsEnabled();
        } else if (Build.VERSION.SDK_INT >= 19) {
            AppOpsManager appOpsManager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            ApplicationInfo appInfo = context.getApplicationInfo();
            String pkg = context.getApplicationContext().getPackageName();
            int uid = appInfo.uid;
            Class appOpsClass = null;
            try {
                appOpsClass = Class.forName(AppOpsManager.class.getName());
                Method checkOpNoThrowMethod = appOpsClass.getMethod("checkOpNoThrow", Integer.TYPE, Integer.TYPE, String.class);
                Field opPostNotificationValue = appOpsClass.getDeclaredField("OP_POST_NOTIFICATION");
                // The field is static, so the object passed to `Field.get` is ignored.
                int value = (int) opPostNotificationValue.get(Integer.class);
                return ((int) checkOpNoThrowMethod.invoke(appOpsManager, value, uid, pkg) == AppOpsManager.MODE_ALLOWED);
            } catch (ClassNotFoundException | NoSuchMethodException | NoSuchFieldException | InvocationTargetException | IllegalAccessException | RuntimeException e) {
                return false;
            }
        } else {
            return true;
        }

    }

    /**
     * Returns the bytes produced by `Base64.decode` for a fixed literal, turned into a
     * String with the default charset.
     */
    public static String getEncodedConfigValue() {
        return new String(Base64.decode("QUl6YVN5QzV3T3JwYmxVME5HVDVra2dBVGptN0Z6U2xfWnlrUGpR\n", 0));
    }

    /**
     * Without coarse-location permission, it asks for both location permissions under request code
     * 64 and returns null; the Context must then be an Activity, or the cast fails. With
     * permission, it returns the last known fix of the best enabled provider right away, while a
     * single update refreshes `lastLocation` later on the main looper.
     */
    public static Location getLastLocation(final Context context) {
        Location location = null;
        if (ContextCompat.checkSelfPermission(context,
                Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions((Activity) context,
                    new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION}, 64);
        } else {
            LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            Criteria criteria = new Criteria();
            criteria.setAccuracy(Criteria.ACCURACY_FINE);
            criteria.setAltitudeRequired(false);
            criteria.setBearingRequired(false);
            criteria.setCostAllowed(true);
            criteria.setPowerRequirement(Criteria.POWER_LOW);

            String provider = locationManager.getBestProvider(criteria, true);

            // With no enabled provider matching the criteria, the cached value is returned as-is
            // and may be null.
            if (provider == null) {
                location = lastLocation;
            } else {
                location = locationManager.getLastKnownLocation(provider);
                // The cache is overwritten even when the last known location is null, while the
                // listener below only replaces it with non-null fixes.
                lastLocation = location;
                locationManager.requestSingleUpdate(provider, new LocationListener() {
                    @Override
                    public void onLocationChanged(Location location) {
                        if (location != null) {
                            lastLocation = location;
                        }
                    }

                    @Override
                    public void onStatusChanged(String provider, int status, Bundle extras) {

                    }

                    @Override
                    public void onProviderEnabled(String provider) {

                    }

                    @Override
                    public void onProviderDisabled(String provider) {

                    }
                }, context.getMainLooper());
            }
        }

        return location;
    }

    /**
     * Returns 0 without a cached location, so a missing fix cannot be told apart from a real
     * coordinate of 0; `getLatitude` behaves the same way.
     */
    public static double getLongitude() {

        if (lastLocation == null) {
            return 0;
        } else {
            return lastLocation.getLongitude();
        }

    }

    public static double getLatitude() {

        if (lastLocation == null) {
            return 0;
        } else {
            return lastLocation.getLatitude();
        }

    }

    /**
     * Mirrors `getLastLocation` but returns a stream. Missing permission triggers the request and
     * returns an error Flowable. No provider gives the cached fix, or an empty Location whose
     * coordinates read as 0.
     */
    public static Flowable<Location> getLocationObservable(final Context context) {

        if (ContextCompat.checkSelfPermission(context,
                Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions((Activity) context,
                    new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION}, 64);
            return Flowable.error(new Exception("无权限"));
        } else {
            LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            Criteria criteria = new Criteria();
            criteria.setAccuracy(Criteria.ACCURACY_FINE);
            criteria.setAltitudeRequired(false);
            criteria.setBearingRequired(false);
            criteria.setCostAllowed(true);
            criteria.setPowerRequirement(Criteria.POWER_LOW);

            final String provider = locationManager.getBestProvider(criteria, true);
            if (provider == null) {
                Location location = lastLocation;
                return Flowable.just(location == null ? new Location("") : location);
            }

            // Seeds the cache with the last known fix before waiting for the fresh one, so
            // `fillLocationParams` has coordinates even if no update arrives.
            lastLocation = locationManager.getLastKnownLocation(provider);

            // The emitter is handed to `requestLocationOnce`, which emits at most one value and
            // then completes; LATEST keeps only the newest value if the consumer lags. The chain
            // is then given five seconds, an empty Location and `Schedulers.io()`.
            return Flowable.<Location>create(
                    emitter -> requestLocationOnce(locationManager, provider, context, emitter),
                    BackpressureStrategy.LATEST
            ).timeout(5L, TimeUnit.SECONDS).onErrorReturnItem(new Location("")).subscribeOn(Schedulers.io());
        }


    }

    /**
     * Records permission state in `map` under "isauth": "2" without coarse permission, "1" with
     * it. Only the granted path waits for a location before passing the map on.
     */
    private static Publisher<Map<String, String>> getLocationParamsObservable(final Context context, final Map<String, String> paramsMap, final Map<String, String> map) throws Exception {
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            map.put("isauth", "2");
            return Flowable.just(map);
        } else {
            map.put("isauth", "1");
            // The arguments are passed in swapped order: the flowing `map` becomes
            // `fillLocationParams`' `params` and receives lat/lng, while `paramsMap` receives
            // country and province.
            return getLocationObservable(context).map(loc -> fillLocationParams(map, context, paramsMap, loc));
        }
    }

    // Coordinates go into params, country and province into map; the cached last location is used
    private static Map<String, String> fillLocationParams(Map<String, String> params, Context context, Map<String, String> map, Location loc) throws Exception {
        // Ignores the emitted `loc` and reads the static cache, which `getLocationObservable` and
        // `requestLocationOnce` have just updated.
        if (BaseUtils.lastLocation != null) {
            double lat = BaseUtils.lastLocation.getLatitude();
            double lng = BaseUtils.lastLocation.getLongitude();
            params.put("lat", lat + "");
            params.put("lng", lng + "");
            // Reverse geocodes synchronously on the calling thread, with English names and at most
            // one result.
            Geocoder geocoder = new Geocoder(context, Locale.ENGLISH);
            List<Address> addList = null;
            try {
                addList = geocoder.getFromLocation(lat, lng, 1);
                if (addList != null && addList.size() > 0) {
                    Address add = addList.get(0);
                    // The `+ ""` turns a null country code or admin area into the text "null"
                    // instead of leaving the key out.
                    map.put("country", add.getCountryCode() + "");
                    map.put("province", add.getAdminArea() + "");

                }
            } catch (IOException e) {
                // A geocoder IOException is only printed, so lat/lng stay filled while country and
                // province are missing.
                e.printStackTrace();
            }
        }
        return params;
    }

    /**
     * The listener runs on the Context's main looper. It updates the cache only for non-null
     * fixes, then emits and completes, so the stream never delivers a second value.
     */
    private static void requestLocationOnce(LocationManager locationManager, final String provider, final Context context, final FlowableEmitter<Location> emitter) throws Exception {
        locationManager.requestSingleUpdate(provider, new LocationListener() {
            @Override
            public void onLocationChanged(final Location loc) {
                if (loc != null) {
                    lastLocation = loc;
                }
                emitter.onNext(loc);
                emitter.onComplete();
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {

            }

            @Override
            public void onProviderEnabled(String provider) {

            }

            @Override
            public void onProviderDisabled(String provider) {

            }
        }, context.getMainLooper());
    }

    /**
     * Wraps the caller's map in a Flowable and chains it into `getLocationParamsObservable`, so
     * the same map object ends up carrying "isauth", the coordinates and the geocoded region.
     */
    public static Flowable<Map<String, String>> getLocationParams(final Context context, Map<String, String> map) {

        final Map<String, String> paramsMap = map;
        return Flowable.just(paramsMap).flatMap((Map<String, String> map2) -> getLocationParamsObservable(context, paramsMap, map2));

    }

    /**
     * Takes epoch seconds as text; `dis` is the age in seconds, truncated to int. Buckets: under
     * 60 is "just now"; up to 3600 gives minutes; up to 86400 gives whole hours; then one day, two
     * days, and beyond that "MM-dd HH:mm" in the default zone. An exact 3600 hits the minute
     * bucket and shows 60 minutes; 7300 shows 2 hours. Future timestamps give a negative `dis` and
     * read as "just now". Non-numeric text throws `NumberFormatException`.
     */
    public static String formatTimeAgoShort(String date) {
        if (BaseUtils.isEmptyOrNull(date)) return "";
        long mDate = Long.parseLong(date);
        String time = "";
        int dis = (int) (System.currentTimeMillis() * 1.0 / 1000 - mDate);
        if (dis < 60) {
            time = "刚刚 更新";
        } else if (dis >= 60 && dis <= SECONDS_PER_HOUR) {
            time = (dis / 60) + "分钟前 更新";
        } else if (dis >= SECONDS_PER_HOUR && dis <= SECONDS_PER_DAY) {
            time = (dis / SECONDS_PER_HOUR) + "小时前 更新";
        } else if (dis >= SECONDS_PER_DAY && dis <= SECONDS_PER_TWO_DAYS) {
            time = "1天前 更新";
        } else if (dis >= SECONDS_PER_TWO_DAYS && dis <= SECONDS_PER_THREE_DAYS) {
            time = "2天前 更新";
        } else {
            SimpleDateFormat sdf = new SimpleDateFormat("MM-dd HH:mm");
            time = sdf.format(new Date(mDate * 1000));
        }
        return time;
    }

    /**
     * Same buckets as `formatTimeAgoShort` without the update suffix; beyond three days it falls
     * back to "yyyy-MM-dd" in the default zone.
     */
    public static String formatTimeAgoDate(String date) {
        if (BaseUtils.isEmptyOrNull(date)) return "";
        long mDate = Long.parseLong(date);
        String time = "";
        int dis = (int) (System.currentTimeMillis() * 1.0 / 1000 - mDate);
        if (dis < 60) {
            time = "刚刚";
        } else if (dis >= 60 && dis <= SECONDS_PER_HOUR) {
            time = (dis / 60) + "分钟前";
        } else if (dis >= SECONDS_PER_HOUR && dis <= SECONDS_PER_DAY) {
            time = (dis / SECONDS_PER_HOUR) + "小时前";
        } else if (dis >= SECONDS_PER_DAY && dis <= SECONDS_PER_TWO_DAYS) {
            time = "1天前";
        } else if (dis >= SECONDS_PER_TWO_DAYS && dis <= SECONDS_PER_THREE_DAYS) {
            time = "2天前";
        } else {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            time = sdf.format(new Date(mDate * 1000));
        }
        return time;
    }

    /**
     * Same buckets again, but the fallback formats in Australia/Sydney time and drops the year
     * when it matches the device's current year.
     */
    public static String formatTimeAgoWithDate(String date) {
        TimeZone tz = TimeZone.getDefault();
        String timezone = tz.getDisplayName(false, TimeZone.SHORT);

        timezone = TimeZone.getDefault().getID();

        if (BaseUtils.isEmptyOrNull(date)) return "";
        long mDate = Long.parseLong(date);
        String cTime = "";
        int dis = (int) (System.currentTimeMillis() * 1.0 / 1000 - mDate);

        if (dis < 60) {
            cTime = "刚刚";
        } else if (dis >= 60 && dis <= SECONDS_PER_HOUR) {
            cTime = (dis / 60) + "分钟前";
        } else if (dis >= SECONDS_PER_HOUR && dis <= SECONDS_PER_DAY) {
            cTime = (dis / SECONDS_PER_HOUR) + "小时前";
        } else if (dis >= SECONDS_PER_DAY && dis <= SECONDS_PER_TWO_DAYS) {
            cTime = "1天前";
        } else if (dis >= SECONDS_PER_TWO_DAYS && dis <= SECONDS_PER_THREE_DAYS) {
            cTime = "2天前";
        } else {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            sdf.setTimeZone(TimeZone.getTimeZone("Australia/Sydney"));
            cTime = sdf.format(new Date(mDate * 1000));
            Calendar currentCalendar = Calendar.getInstance();

            int currentYear = currentCalendar.get(Calendar.YEAR);
            int dataYear = Integer.parseInt(cTime.substring(0, 4));

            // drop the year when it is the current one
            if (currentYear == dataYear) {
                // Cutting after the first '-' turns "yyyy-MM-dd HH:mm" into "MM-dd HH:mm". The
                // year compared comes from the Sydney-formatted text, while the current year comes
                // from a default-zone Calendar.
                cTime = cTime.substring(cTime.indexOf("-") + 1);
            }
        }
        return cTime;
    }

    /**
     * Empty or "null" input gives just the suffix, because the inner call returns "".
     */
    public static String formatUpdatedAt(String date) {
        return formatTimeAgoWithDate(date) + "更新";
    }

    /**
     * `updateMillisSec` is compared with the current time divided by 1000, so it must hold epoch
     * seconds. `bussiness` 167 drops the " 更新" suffix inside three days. Past three days the text
     * comes from `createtime`: its first four characters must parse as a year, a current-year
     * value keeps everything after the first '-' plus the suffix, and any other year returns "".
     */
    public static String formatMillisTime(String createtime, long updateMillisSec, int bussiness) {
        String formatTime = "";
        int dis = (int) ((System.currentTimeMillis() * 1.0 / 1000 - updateMillisSec));

        if (dis < SECONDS_PER_MINUTE) {
            formatTime = "刚刚";
        } else if (dis >= SECONDS_PER_MINUTE && dis <= SECONDS_PER_HOUR) {
            formatTime = (dis / SECONDS_PER_MINUTE) + "分钟前";
        } else if (dis >= SECONDS_PER_HOUR && dis <= SECONDS_PER_DAY) {
            formatTime = (dis / SECONDS_PER_HOUR) + "小时前";
        } else if (dis >= SECONDS_PER_DAY && dis <= SECONDS_PER_TWO_DAYS) {
            formatTime = "1天前";
        } else if (dis >= SECONDS_PER_TWO_DAYS && dis <= SECONDS_PER_THREE_DAYS) {
            formatTime = "2天前";
        }
        if (!formatTime.equals("")) {
            if (bussiness == 167) return formatTime;
            else return formatTime + " 更新";
        } else {

            Calendar currentCalendar = Calendar.getInstance();

            int currentYear = currentCalendar.get(Calendar.YEAR);
            int dataYear = Integer.parseInt(createtime.substring(0, 4));

            if (currentYear == dataYear) {
                createtime = createtime.substring(createtime.indexOf("-") + 1);
                return createtime + " 更新";
            }

        }
        return formatTime;
    }

    /**
     * Only two relative buckets: under 86400 seconds is "today" and up to 172800 is "yesterday",
     * both with the literal "0000年" prefix. An exact 86400 counts as yesterday. Older values are
     * formatted as a full date in Australia/Sydney time.
     */
    public static String formatDayDate(String date) {
        TimeZone tz = TimeZone.getDefault();

        String timezone = tz.getDisplayName(false, TimeZone.SHORT);

        timezone = TimeZone.getDefault().getID();


        if (BaseUtils.isEmptyOrNull(date)) return "";
        long mDate = Long.parseLong(date);
        String time = "";
        int dis = (int) (System.currentTimeMillis() * 1.0 / 1000 - mDate);
        if (dis < 86400) {
            time = "0000年今天";
        } else if (dis >= 86400 && dis <= 172800) {
            time = "0000年昨天";
        } else {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");
            sdf.setTimeZone(TimeZone.getTimeZone("Australia/Sydney"));
            time = sdf.format(new Date(mDate * 1000));
        }

        return time;
    }

    /**
     * Epoch seconds to "yyyy-MM-dd" in the default zone; empty or "null" input gives "".
     */
    public static String formatDate(String date) {
        if (BaseUtils.isEmptyOrNull(date)) return "";
        long mDate = Long.parseLong(date);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String time = sdf.format(new Date(mDate * 1000));
        return time;
    }

    /**
     * No empty check: null or non-numeric input throws, and the pattern is formatted in the
     * default zone.
     */
    public static String formatTimestamp(String date, String pattern) {
        Long timestamp = Long.parseLong(date) * 1000;
        String time = new SimpleDateFormat(pattern).format(new Date(timestamp));
        return time;
    }

    /**
     * Empty, unparsable or zero input gives "". Counts above 10000 are shown in units of 10000
     * with one decimal, rounded: 12345 gives round(12.345)/10, which is 1.2万. Exactly 10000 stays
     * "10000".
     */
    public static String formatCount(String countStr) {
        if (TextUtils.isEmpty(countStr)) return "";
        int oldCount = 0;
        try {
            oldCount = Integer.parseInt(countStr);
        } catch (Exception e) {

        }
        if (oldCount == 0) return "";
        if (oldCount > 10000) {
            return (Math.round(oldCount * 1.0f / 10000 * 10.0f) / 10.0f) + "万";
        } else {
            return oldCount + "";
        }
    }

    /**
     * Same scaling as `formatCount`, but zero and negatives are returned as plain numbers.
     */
    public static String formatTenThousand(int number) {
        if (number > 10000) {
            return (Math.round(number * 1.0f / 10000 * 10.0f) / 10.0f) + "万";
        } else {
            return number + "";
        }
    }

    /**
     * Integer math keeps one decimal, truncated, and the bounds are strict. 1536 gives 15360/1024
     * = 15, which becomes 1.5KB. Exactly 1024 stays "1024B", and exactly 1048576 gives "1024.0KB".
     */
    public static String formatFileSize(long fileS) {
        if (fileS > 1024 * 1024) {
            return fileS * 10 / (1024 * 1024) / 10.0f + "MB";
        }
        if (fileS > 1024) {
            return fileS * 10 / 1024 / 10.0f + "KB";
        }
        return fileS + "B";
    }

    /**
     * Splits milliseconds into hours, minutes and seconds, drops any sub-second remainder, and
     * omits the hour part when it is 0. 3725000 gives second 3725, then mm 5, minute 2, hour 1,
     * for "01:02:05". Hours above 9 are not padded.
     */
    public static String formatDuration(int duration) {

        int second = duration / 1000;

        int mm = second % 60;

        second /= 60;
        int minute = second % 60;

        second /= 60;
        int hour = second;

        String displayStr = "";

        if (hour > 9) {
            displayStr = hour + ":";
        } else if (hour > 0) {
            displayStr = "0" + hour + ":";
        }

        if (minute > 9) {
            displayStr += minute + ":";
        } else if (minute > 0) {
            displayStr += "0" + minute + ":";
        } else {
            displayStr += "00" + ":";
        }
        if (mm > 9) {
            displayStr += mm;
        } else if (mm > 0) {
            displayStr += "0" + mm;
        } else {
            displayStr += "00";
        }

        return displayStr;
    }

    /**
     * `Color.parseColor` throws IllegalArgumentException for a string it cannot parse, and the
     * radius goes through the cached-density `dpToPx`.
     */
    public static void setRoundBackground(Context context, View view, String colorStr, int radiusDp) {
        int radius = dpToPx(context, radiusDp);
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(Color.parseColor(colorStr));
        drawable.setCornerRadius(radius);
        view.setBackground(drawable);
    }

    /**
     * Any failure, such as a missing key, a JSONException or a null object, is logged and gives
     * "". A JSON null value comes back as whatever `getString` returns for it.
     */
    public static String getFieldStr(JSONObject jsonObject, String field_name) {
        String value = "";
        try {
            value = jsonObject.getString(field_name);
        } catch (Exception e) {
            DebugLog.logWarning("BaseUtils", "getFieldStr jsonObject e", e.getMessage());
        }
        return value;
    }

    /**
     * Line breaks and spaces are turned into HTML first so `Html.fromHtml` keeps them. The spanned
     * result is then flattened to plain text, so all styling is dropped. CRLF is replaced before
     * LF, so each CRLF gives a single break.
     */
    public static String htmlFromText(String text) {
        if (BaseUtils.isEmptyOrNull(text)) return "";
        String s = text.replaceAll("\r\n", "<br/>").replaceAll("\n", "<br/>").replaceAll(" ", "&nbsp;");

        StringBuilder content = new StringBuilder(Html.fromHtml(s));

        return content.toString();
    }

    // Draws tagName as a white label on a rounded coloured background in front of title
    public static void setTagText(Context context, TextView textView, String title, String tagName) {
        String newStr = tagName + title;
        // The tag chip is sized from `tagName` alone, measured at 10sp: width is the tag text plus
        // 8dp, height is the font band plus 6dp. The fill colour comes from ConfigRepository for
        // that tag name.
        int corner = dpToPx(context, 9);

        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(Color.parseColor(ConfigRepository.getInstance().getTitleColor(tagName)));
        drawable.setCornerRadius(corner);
        float textSize = spToPx(context, 10);
        Paint p = new Paint();
        p.setTextSize(textSize);
        int text_length = Math.round(p.measureText(newStr, 0, tagName.length())) + dpToPx(context, 8);

        drawable.setBounds(0, 0, text_length, Math.round(BaseUtils.getTextHeight(p)) + dpToPx(context, 6));
        SpannableString image = new SpannableString(newStr);

        image.setSpan(new com.qmuiteam.qmui.span.QMUIAlignMiddleImageSpan(drawable, -100, 2.0F) {
                          @Override
                          public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, @NonNull Paint paint) {
                              // The label is drawn after `super.draw`: centred at half the chip
                              // width, with a baseline halfway between the line's `y` and `bottom`
                              // adjusted by the font metrics and raised 1dp. The passed paint gets
                              // its size, colour and alignment changed.
                              super.draw(canvas, text, start, end, x, top, y, bottom, paint);
                              paint.setTextSize(textSize);
                              paint.setColor(ContextCompat.getColor(context, R.color.white));
                              Paint.FontMetricsInt fm = paint.getFontMetricsInt();
                              int transY = (y + bottom - fm.bottom - fm.top) / 2;
                              paint.setTextAlign(Paint.Align.CENTER);

                              canvas.drawText(text.subSequence(start, end).toString(), x + text_length / 2, transY - dpToPx(context, 1), paint);
                          }
                      },
                0, tagName.length(),
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        textView.setText(image);

    }

    // Prefixes name with a "置顶" badge when top is set
    public static void setTopLabelText(Context context, TextView textView, String name, boolean top) {
        if (top) {
            // The first four characters (space, the two-character label, space) are replaced by
            // the badge, and the three trailing spaces separate it from `name`. Changing this
            // prefix means changing the 0..4 range and the `measureText` bounds below together.
            String prefix = " 置顶   ";
            String newStr = prefix + name;
            SpannableStringBuilder builder = new SpannableStringBuilder(newStr);

            Drawable drawable = ContextCompat.getDrawable(context, MainActivity.buttonBgRes);
            // The badge text is 80% of the view's text size. The badge is that text's measured
            // width plus 1px wide, and the text size plus 5dp high.
            float textSize = textView.getTextSize() * 8.0f / 10.0f;
            Paint p = new Paint();
            p.setTextSize(textSize);
            int text_length = Math.round(p.measureText(newStr, 0, 4)) + 1;
            drawable.setBounds(0, 0, text_length, (int) textSize + dpToPx(context, 5));
            builder.setSpan(new ImageSpan(drawable) {
                                @Override
                                public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, @NonNull Paint paint) {
                                    super.draw(canvas, text, start, end, x, top, y, bottom, paint);
                                    paint.setTextSize(textSize);
                                    paint.setColor(ContextCompat.getColor(context, MainActivity.colorPrimary));
                                    Paint.FontMetricsInt fm = paint.getFontMetricsInt();

                                    // The baseline uses the same centring formula as `setTagText`,
                                    // then drops 1.5dp.
                                    int transY = (y + bottom - fm.bottom - fm.top) / 2 + dpToPx(context, 1.5f);
                                    paint.setTextAlign(Paint.Align.CENTER);
                                    canvas.drawText(text.subSequence(start, end).toString(), x + text_length / 2, transY, paint);
                                }
                            },
                    0, 4,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            textView.setText(builder);
        } else {
            textView.setText(name);
        }
    }

    /**
     * Ascent is negative, so this gives the full glyph band: an ascent of −28 and a descent of 7
     * give 35. A null paint gives 0.
     */
    public static float getTextHeight(Paint paint) {
        if (paint == null) return 0;

        Paint.FontMetrics fm = paint.getFontMetrics();

        return fm.descent - fm.ascent;
    }

    /**
     * `DrawableCompat.wrap` may return a different object, so callers must use the returned
     * drawable, not the one they passed in.
     */
    public static Drawable tintDrawable(Drawable drawable, ColorStateList tint) {
        drawable = DrawableCompat.wrap(drawable);
        DrawableCompat.setTintList(drawable, tint);
        return drawable;
    }

    /**
     * Each `lifeType` keeps its own JSON list under "histroy_" + lifeType. The keyword is trimmed
     * and lowercased, so "  Foo " is stored as "foo". It is added at the end only if it is not
     * already there and not blank. No length limit is applied here.
     */
    public static void saveSearchHistory(Context context, int lifeType, String keyword) {

        Type type = new TypeToken<List<String>>() {
        }.getType();
        SharedPreferences sp = context.getSharedPreferences("histroy", MODE_PRIVATE);
        String histroy = sp.getString("histroy_" + lifeType, "[]");
        List<String> arrs = new Gson().fromJson(histroy, type);
        if (!arrs.contains(keyword.trim().toLowerCase()))
            if (!BaseUtils.isEmptyOrNull(keyword.trim().toLowerCase()))
                arrs.add(keyword.trim().toLowerCase());

        context.getSharedPreferences("histroy", MODE_PRIVATE).edit().putString("histroy_" + lifeType, (new Gson()).toJson(arrs, type)).apply();

    }

    /**
     * A missing key reads as "[]", so callers get an empty list, not null.
     */
    public static List<String> getSearchHistory(Context context, int lifeType) {
        Type type = new TypeToken<List<String>>() {
        }.getType();
        SharedPreferences sp = context.getSharedPreferences("histroy", MODE_PRIVATE);
        String histroy = sp.getString("histroy_" + lifeType, "[]");
        DebugLog.logWarning("BaseUtils", "getHistroyKeyWord histroy", histroy);

        List<String> arrs = new Gson().fromJson(histroy, type);
        return arrs;
    }

    /**
     * Uses `commit`, so the key is gone before the method returns.
     */
    public static void clearSearchHistory(Context context, int lifeType) {
        context.getSharedPreferences("histroy", MODE_PRIVATE).edit().remove("histroy_" + lifeType).commit();
    }

    public static String ipIntToString(int ip) {
        return (ip & 0xff) + "." + (ip >> 8 & 0xff) + "." + (ip >> 16 & 0xff) + "." + (ip >> 24 & 0xff);
    }

    /** The device's Wi-Fi address as text, or "" when it is not on Wi-Fi. */
    public static String getIpAddress(Context context) {
        try {
            android.net.wifi.WifiManager wifi = (android.net.wifi.WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            int ip = wifi == null ? 0 : wifi.getConnectionInfo().getIpAddress();
            return ip == 0 ? "" : ipIntToString(ip);
        } catch (Exception e) {
            return "";
        }
    }

    public static boolean isNetworkAvailable(Context context) {
        android.net.ConnectivityManager cm = (android.net.ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    // True when the app went to the background more than five minutes ago
    public static boolean shouldShowSplash(Context context) {
        SharedPreferences sp = context.getSharedPreferences("splash_ads_json", MODE_PRIVATE);
        // Both conditions must hold: the flag must be set, and the five minutes must have passed.
        // A missing `back_time` reads as 0, so only the flag then matters.
        boolean produce_now = sp.getBoolean("back_to_home", false);

        long last_back_time = sp.getLong("back_time", 0);
        long current_time = System.currentTimeMillis();
        boolean isJumpMore5MinUpdate = current_time - last_back_time > 5 * 60 * 1000;
        return produce_now && isJumpMore5MinUpdate;
    }

    /**
     * Returns "[]" until `downloadSplashAd` has saved a list.
     */
    public static String getSplashAdsJson(Context context) {
        SharedPreferences sp = context.getSharedPreferences("splash_ads_json", MODE_PRIVATE);
        String adsJson = sp.getString("splash_ads", "[]");
        return adsJson;
    }

    public static String getChannelId() {
        int result;
        // The assignment inside the condition only runs when `firstLaunch` is false, by
        // short-circuit. `pendingState` is used unless it is 0, otherwise `currentThemeId`:
        // firstLaunch false and pendingState 5 gives "5"; firstLaunch true always uses the theme
        // id.
        if (MainActivity.firstLaunch || (result = AppSettings.pendingState) == 0)
            result = AppSettings.currentThemeId;
        return "" + result;
    }

    /**
     * Compares the real width/height ratio with a fixed threshold. 1080x1920 (0.5625) gives
     * "_1080x1536"; 1080x2340 (0.4615) gives "_1125x2037".
     */
    public static String getScreenSizeSuffix(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getRealMetrics(dm);
        float w = dm.widthPixels;
        float h = dm.heightPixels;

        String suffix = "_1080x1536";
        if ((w / h) > 0.5294118F) {
            suffix = "_1080x1536";
        } else {
            suffix = "_1125x2037";
        }
        return suffix;

    }

    public static String getScreenSizeSuffixAdjusted(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getRealMetrics(dm);
        float w = dm.widthPixels;
        // Subtracts the navigation bar and 22dp before taking the ratio. 1080x2160 with a 126px
        // bar at density 3 gives 1080/1968 = 0.549, so "_1080x1536", while the unadjusted version
        // gives "_1125x2037" for the same screen.
        float h = dm.heightPixels - getNavigationBarHeight(activity) - dpToPxSystem(22);

        String suffix = "_1080x1536";
        if ((w / h) > 0.5294118F) {
            suffix = "_1080x1536";
        } else {
            suffix = "_1125x2037";
        }
        return suffix;

    }

    public static void hideSoftInput(Activity activity, EditText editText) {
        // `new Handler()` binds to the calling thread's looper, so this must be called from a
        // looper thread, normally the main thread. The hide runs on the next pass of that looper.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(editText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }, 0L);
    }

    public static void showSoftInputDelayed(Activity activity, EditText editText) {
        // Asks for the keyboard 100 ms later on the same looper, by which point the EditText can
        // be focused and attached.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(editText, 0);
            }
        }, 100L);
    }

    public static void enterFullScreenLandscape(Activity activity) {
        // Pairs with `exitFullScreen`, which clears the same FLAG_FULLSCREEN window flag that is set here.
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        DebugLog.logMessage(TAG, "fullScreen 设置全屏");
    }

    public static void exitFullScreen(Activity activity) {
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        WindowManager.LayoutParams arrtsParams = activity.getWindow().getAttributes();
        arrtsParams.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
        activity.getWindow().setAttributes(arrtsParams);
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        DebugLog.logMessage(TAG, "fullScreen 取消全屏");
    }

    /**
     * `UserSession.currentUser` is read before any null check, so it must be set. A uid of "0"
     * never matches, and a null context or uuid returns false.
     */
    public static boolean isCurrentUser(Context context, String uuid) {
        String userId = UserSession.currentUser.getUid();
        if (userId.equals("0")) return false;
        if (context == null || uuid == null) {
            return false;
        }

        return userId.equals(uuid);
    }

    /** True when a logged-in user carries a certification badge (vitem other than "0"). */
    public static boolean isIdentified(Context context) {
        UserBean user = UserSession.currentUser;
        return refreshLoginState(context) && user != null && !isEmptyOrNull(user.getVitem()) && !"0".equals(user.getVitem());
    }

    public static boolean isGeneralType(int typeId) {
        // False for the listed type ids and true for every other value.
        return typeId != 163
                && typeId != 164
                && typeId != 167
                && typeId != 281
                && typeId != 171
                && typeId != 172
                && typeId != 173
                && typeId != 177
                && typeId != 282
                && typeId != 283;
    }

    /** Feed showtypes 5096 (small thumbnail ad) and 5097 (banner ad) are ads. */
    public static boolean isAdType(String showtype) {
        return "5096".equals(showtype) || "5097".equals(showtype);
    }

    /** A channel url that is no web address names a Flutter list page (its category). */
    public static boolean isFlutterPage(String url) {
        return !isEmptyOrNull(url) && !url.startsWith("http://") && !url.startsWith("https://");
    }

    /**
     * A null context makes the call a no-op; `getLifeBannerJson` returns "[]" for keys never
     * saved.
     */
    public static void saveLifeBannerJson(Context context, String key, String json) {
        if (context == null) {
            return;
        }
        context.getSharedPreferences("life_banner_json", MODE_PRIVATE).edit().putString(key, json).apply();
    }

    public static String getLifeBannerJson(Context context, String key) {
        return context.getSharedPreferences("life_banner_json", MODE_PRIVATE).getString(key, "[]");
    }

    /**
     * The dish and store drafts use separate preference files, and their getters return "" when
     * nothing is saved.
     */
    public static void savePublishDishJson(Context context, JSONObject jsonObject){

        SharedPreferences sp = context.getSharedPreferences("life_publish_dish_json", MODE_PRIVATE);
        sp.edit().putString("publish_dish_json", jsonObject.toString()).apply();
    }

    public static String getPublishDishJson(Context context){
        SharedPreferences sp = context.getSharedPreferences("life_publish_dish_json", MODE_PRIVATE);
        String adsJson = sp.getString("publish_dish_json", "");
        return adsJson;
    }

    public static void savePublishStoreJson(Context context, JSONObject jsonObject){

        SharedPreferences sp = context.getSharedPreferences("life_publish_store_json", MODE_PRIVATE);
        sp.edit().putString("publish_store_json", jsonObject.toString()).apply();
    }

    public static String getPublishStoreJson(Context context){
        SharedPreferences sp = context.getSharedPreferences("life_publish_store_json", MODE_PRIVATE);
        String adsJson = sp.getString("publish_store_json", "");
        return adsJson;
    }

    /**
     * Keyed by today's date in the default zone, so `getHotNewsFlag` only sees a flag saved on the
     * same calendar day. Failures are logged, never thrown.
     */
    public static void saveHotNewsFlag(Context context, String flag) throws IOException {
        try {
            context.getSharedPreferences("news_hot_spot_flag", MODE_PRIVATE).edit()
                    .putString(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), flag).apply();
        } catch (Exception e) {
            DebugLog.logMessage("BaseUtils", "saveHotNewsFlag " + e.getMessage());
        }
    }

    public static String getHotNewsFlag(Context context) {
        try {
            String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
            return context.getSharedPreferences("news_hot_spot_flag", MODE_PRIVATE).getString(today, "");
        } catch (Exception e) {
            DebugLog.logMessage("BaseUtils", "getHotNewsFlag " + e.getMessage());
            return "";
        }
    }

    // Picks a random ad of the given tid that is not in excludeLists
    public static AdBean pickRandomAd(int tid, List<AdBean> excludeLists) {
        List<AdBean> tidAdsList = new ArrayList<>();
        tidAdsList.clear();
        List<AdBean> excludedAdsList = new ArrayList<>();
        excludedAdsList.clear();
        for (AdBean ad : UrlConfig.adList) {
            if (!ad.get_id().equals("0")) {
                if (excludeLists != null && excludeLists.size() > 0) {
                    for (AdBean excluded : excludeLists) {
                        if (excluded != null) {
                            if (ad.get_id().equals(excluded.get_id())) {
                                excludedAdsList.add(ad);
                            }
                        }
                    }
                }
                if (ad.getTid() == tid) {
                    tidAdsList.add(ad);

                }
            }
        }
        try {
            // `removeAll` works on the same instances taken from `adList`, so the excluded entries
            // are removed.
            tidAdsList.removeAll(excludedAdsList);
        } catch (Exception e) {

        }
        DebugLog.logWarning("BaseUtils", "tidAdsList size", tidAdsList.size() + "");

        if (tidAdsList.size() > 0) {
            int sizeNum = 0;
            AdBean pickAd = null;
            if (tidAdsList.size() == 1) {
                pickAd = tidAdsList.get(0);
            } else {
                sizeNum = new Random().nextInt(tidAdsList.size());
                pickAd = tidAdsList.get(sizeNum);
            }
            DebugLog.logEvent("BaseUtils", "title", pickAd.getTitle(), "url", pickAd.getUrl());

            return pickAd;
        } else {
            return null;
        }
    }

    /**
     * The internal cache is chosen only when external storage is unmounted and removable.
     * Otherwise the external cache is used if it exists, with the internal one as fallback.
     */
    public static File getCacheDirectory(Context context) {
        File cacheDir;
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) && Environment.isExternalStorageRemovable()) {
            cacheDir = context.getCacheDir();
        } else {
            File externalCacheDir = context.getExternalCacheDir();
            cacheDir = externalCacheDir != null && externalCacheDir.exists() ? externalCacheDir : context.getCacheDir();
        }
        return cacheDir;
    }

    /** A named directory inside getCacheDirectory, created when missing. */
    public static File getDiskCacheDir(Context context, String name) {
        File dir = new File(getCacheDirectory(context), name);
        if (!dir.exists()) dir.mkdirs();
        return dir;
    }

    // Downloads a splash ad into the cache dir and stores the ad list once the file is in place
    public static void downloadSplashAd(Context context, String url, JSONObject json) {
        if (BaseUtils.isEmptyOrNull(url)) return;
        File cacheDir = BaseUtils.getCacheDirectory(context);

        String filePath = cacheDir.getAbsolutePath();
        // The download goes to a "temp_" file first; `copyFile` then moves it to the bare URL file
        // name and deletes the temp.
        String photoNameTemp = "temp_" + getUrlFileName(url);
        String fileTemp = filePath + "/" + photoNameTemp;
        String fileName = filePath + "/" + getUrlFileName(url);

        File file = new File(fileTemp);

        Request request = new Request.Builder().url(url).build();
        DebugLog.logWarning("BaseUtils", "开屏广告 photo", url);

        // The callbacks run on OkHttp's background thread, and failures only delete the temp file.
        HttpDataUtils.getHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                DebugLog.logWarning("BaseUtils", "okHttp 网络问题 请求失败！", "");
                if (file.isFile() && file.exists()) {
                    file.delete();
                }
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                if (response.isSuccessful()) {
                    Bitmap bm = null;

                    try {
                        // GIF and MP4 bodies are streamed to disk unchanged in 2048-byte chunks.
                        if (url.endsWith(".gif") || url.endsWith(".mp4")) {
                            InputStream inputStream = response.body().byteStream();
                            FileOutputStream out = null;
                            try {

                                out = new FileOutputStream(file);
                                byte[] buf = new byte[2048];
                                int len = 0;
                                while ((len = inputStream.read(buf)) != -1) {
                                    out.write(buf, 0, len);
                                }

                                DebugLog.logMessage("BaseUtils", "tuikonghuancunqu");

                                out.flush();

                                DebugLog.logMessage("BaseUtils", "tuikonghuancunqu22222222");
                                // The ad list is saved only after the copy, so the stored JSON
                                // comes after the file move. `json` needs a "data" array; without
                                // it the error is only logged.
                                BaseUtils.copyFile(fileTemp, fileName);
                                try {
                                    context.getSharedPreferences("splash_ads_json", MODE_PRIVATE).edit()
                                            .putString("splash_ads", json.getJSONArray("data").toString())
                                            .apply();
                                    DebugLog.logMessage("BaseUtils", "写入视频数据成功");
                                } catch (Exception e) {

                                    DebugLog.logMessage("BaseUtils", "testfinal 666666666");


                                }


                            } catch (Exception e) {
                                DebugLog.logMessage("BaseUtils", "tuikonghuancunqudddddd" + e.getMessage());
                                if (file.exists()) {
                                    file.delete();
                                }
                                DebugLog.logWarning("BaseUtils", "开屏gif失败 e", e.getMessage());
                            } finally {
                                if (inputStream != null) {
                                    try {
                                        inputStream.close();
                                    } catch (IOException e) {

                                    }

                                }
                                if (out != null) {
                                    try {
                                        out.close();
                                    } catch (IOException ioe) {

                                    }
                                }
                            }
                            // Returns before the bitmap recycle below, which only applies to the
                            // image branch.
                            return;
                        } else {
                            InputStream inputStream = response.body().byteStream();
                            BitmapFactory.Options opts = new BitmapFactory.Options();
                            // Other images are decoded at half width and half height in RGB_565
                            // and then re-encoded as PNG, so the cached file is always PNG
                            // whatever the URL's extension.
                            opts.inSampleSize = 2;
                            opts.inPreferredConfig = Bitmap.Config.RGB_565;
                            opts.inPurgeable = true;
                            opts.inInputShareable = true;
                            bm = BitmapFactory.decodeStream(inputStream, null, opts);
                            try (FileOutputStream out = new FileOutputStream(file)) {
                                if (bm != null) {
                                    bm.compress(Bitmap.CompressFormat.PNG, 100, out);
                                    out.flush();
                                    BaseUtils.copyFile(fileTemp, fileName);
                                    DebugLog.logMessage("BaseUtils", "开屏广告图片 保存成功！");

                                    try {
                                        context.getSharedPreferences("splash_ads_json", MODE_PRIVATE).edit()
                                                .putString("splash_ads", json.getJSONArray("data").toString())
                                                .apply();
                                        DebugLog.logMessage("BaseUtils", "写入图片数据成功");
                                    } catch (Exception e) {

                                        DebugLog.logMessage("BaseUtils", "testfinal 77777777");

                                    }
                                }
                            }

                        }

                        if (bm != null && !bm.isRecycled()) {
                            bm.recycle();
                        }

                    } catch (Exception e) {
                        DebugLog.logWarning("BaseUtils", "okHttp 开屏广告图片 请求失败 e", e.getMessage());
                        if (file.isFile() && file.exists()) {
                            file.delete();
                        }
                    } finally {
                        response.close();
                    }

                } else {
                    DebugLog.logMessage("BaseUtils", "开屏广告图片 请求失败");
                    if (file.isFile() && file.exists()) {
                        file.delete();
                    }
                }
            }
        });

    }

    public static void showEditUserHint(View view, Activity activity) {

        UserBean currentUser = UserSession.currentUser;
        // Shown only for a logged-in user whose `getNoperfect` is not −1.
        if(currentUser != null && currentUser.getNoperfect() != -1) {
            TextView edit_user_view = (TextView) view.findViewById(R.id.tv_edit_user);

            edit_user_view.setVisibility(View.VISIBLE);
            String str_tmp = "修改您的昵称和头像，获得更多关注。立即修改>";

            SpannableStringBuilder builder = new SpannableStringBuilder(str_tmp);


            // The listener sits on the whole TextView, not on the span. The same random UUID is
            // passed to UserEditActivity and to the stats call, so the two can be matched.
            edit_user_view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    String randStr = UUID.randomUUID().toString();
                    Intent intent = new Intent(activity, UserEditActivity.class);
                    intent.putExtra("randstr", randStr);

                    activity.startActivity(intent);
                    StatsRepository2 statsRepository = new StatsRepository2();
                    statsRepository.reportEvent(randStr);
                }
            });


            // Indices 17–22 cover exactly the trailing five characters, the call to action ending
            // in ">". Any change to the hint text must move these bounds.
            builder.setSpan(new android.text.style.UnderlineSpan(), 17, 22,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            edit_user_view.setText(builder);
            edit_user_view.setMovementMethod(LinkMovementMethod.getInstance());
        }

    }

    // Copies oldPath to newPath and always deletes oldPath afterwards
    public static void copyFile(String oldPath, String newPath) {
        try {
            int byteread = 0;
            DebugLog.logMessage("BaseUtils", "tuikonghuancunqu333333");
            File oldfile = new File(oldPath);
            DebugLog.logMessage("BaseUtils", "tuikonghuancunqu444444");
            try{
                // Any existing file at `newPath` is deleted first, so a failed copy leaves no
                // destination file.
                File delfile = new File(newPath);
                if(delfile.exists()){
                    delfile.delete();
                }
            }catch (Exception ed){

            }
            if (oldfile.exists()) {
                try (InputStream inStream = new FileInputStream(oldPath);
                     FileOutputStream fs = new FileOutputStream(newPath)) {
                    byte[] buffer = new byte[2048];
                    while ((byteread = inStream.read(buffer)) != -1) {
                        fs.write(buffer, 0, byteread);
                    }
                    DebugLog.logMessage("BaseUtils", "tuikonghuancunqu555555");
                    fs.flush();
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        finally {
            // The source is deleted in `finally`, so a copy that throws halfway still loses the
            // source file.
            File oldfile = new File(oldPath);
            try{
                if(oldfile.exists()){
                    oldfile.delete();
                }
            }catch (Exception ed){

            }
        }
    }

    /**
     * JPEG at quality 100. An IOException is only printed and the same File is returned, so
     * callers cannot tell whether the write succeeded.
     */
    public static File saveBitmapToFile(Bitmap bitmap, File file) {
        try (BufferedOutputStream stream = new BufferedOutputStream(new FileOutputStream(file))) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
            stream.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return file;
    }

    // Saves the bitmap under "orders" and inserts it into the gallery; canSaveImage blocks parallel saves
    public static void saveImageToGallery(Context context, Bitmap bitmap) {
        try {
            if (canSaveImage) {
                canSaveImage = false;
                File dir = ContentCache.getInstance().getFilesSubDir(MediaTodayApp.getInstance(), "orders");
                if (!dir.exists()) {
                    dir.mkdir();
                }
                // Names have second precision, so two saves in the same second use the same file.
                String fileName = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss").format(new Date()) + ".png";
                File file = new File(dir, fileName);
                try (FileOutputStream out = new FileOutputStream(file)) {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                    out.flush();
                } catch (FileNotFoundException e) {
                    canSaveImage = true;
                    e.printStackTrace();
                } catch (IOException e) {
                    canSaveImage = true;
                    e.printStackTrace();
                }
                try {
                    // `insertImage` adds the file's image to the system gallery. Only its
                    // FileNotFoundException is handled here; anything else reaches the outer
                    // catch, which re-enables saving.
                    MediaStore.Images.Media.insertImage(context.getContentResolver(), file.getAbsolutePath(), fileName, null);
                    context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                            Uri.fromFile(file)));
                    canSaveImage = true;
                    Toast.makeText(context, "保存成功", Toast.LENGTH_SHORT).show();
                } catch (FileNotFoundException e) {
                    canSaveImage = true;
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            canSaveImage = true;
        }
    }

    /**
     * Joins `name` onto the storage root path with the platform separator; nothing is created on
     * disk.
     */
    public static File getFileInRoot(Context context, String name) {
        String path = context.getFilesDir().getPath();
        return new File(path + File.separator + name);
    }

    /**
     * `getPackageArchiveInfo` returns null for a file it cannot parse, which gives false, as does
     * any version code other than the expected one.
     */
    public static boolean validateApk(Context context, String filePath, int versionCode) {
        PackageInfo pi = context.getPackageManager().getPackageArchiveInfo(filePath, PackageManager.GET_ACTIVITIES);
        DebugLog.logMessage(TAG, "validateApk " + pi);
        return pi != null && pi.versionCode == versionCode;
    }

    public static String getConfigValue(Context context) {

        return UrlConfig.stringCacheA;
    }

    /**
     * Uses `TextUtils.isEmpty`, so a literal "null" id counts as present here, although
     * `getClientId` would treat it as missing.
     */
    public static boolean hasImei() {
        return !TextUtils.isEmpty(clientId);
    }

    /**
     * A cached id is returned directly; otherwise it falls through to the full lookup.
     */
    public static String getClientId(Activity activity) {
        if (!isEmptyOrNull(clientId)) {
            DebugLog.logWarning(TAG, "直接获取 IMEI", clientId);
            return clientId;
        }
        return loadClientId(activity);
    }

    // Client id from the identifier service, then the saved id, else a new random UUID that gets saved
    public static String loadClientId(Context context) {
        // Any Context works, since only preferences and the identifier service are used; with null
        // it falls back to the application context.
        if (context == null) {
            context = MediaTodayApp.getContext();
        }
        if (!isEmptyOrNull(clientId)) {
            return clientId;
        }
        // Each source is tried only when the previous one gave null, blank or "null". The first
        // non-empty value is kept in the static cache.
        clientId = DeviceIdentifier.getInstance().getClientId(context, false);
        if (!isEmptyOrNull(clientId)) {
            return clientId;
        }
        clientId = getSavedDeviceId(context);
        if (!isEmptyOrNull(clientId)) {
            return clientId;
        }
        // The last resort is a random UUID, saved with `commit` so later launches read the same id
        // from `getSavedDeviceId`.
        clientId = "" + UUID.randomUUID();
        saveDeviceId(context, clientId);
        return clientId;
    }

    private static String getSavedDeviceId(Context context) {
        if (context == null) {
            return null;
        }
        return context.getSharedPreferences("first_pref", MODE_PRIVATE).getString("DEVICE_ID", "");
    }

    private static void saveDeviceId(Context context, String deviceId) {
        if (context == null) {
            return;
        }
        context.getSharedPreferences("first_pref", MODE_PRIVATE).edit().putString("DEVICE_ID", deviceId).commit();
    }

    /**
     * Scans from the last character backwards. The empty string gives true, and
     * `Character.isDigit` also accepts non-ASCII digits.
     */
    public static boolean isAllDigits(String string) {
        int size_ = string.length();
        for (int i = size_; --i >= 0; ) {
            if (!Character.isDigit(string.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    /**
     * Compares `Build.BRAND`, ignoring case, with two brand names.
     */
    public static boolean isHuaweiDevice() {
        boolean isHuawei = false;
        String brand = Build.BRAND;
        try {
            if (brand.equalsIgnoreCase("huawei")) {
                isHuawei = true;
            } else if (brand.equalsIgnoreCase("honor")) {
                isHuawei = true;
            }
        } catch (Exception e) {

        }
        return isHuawei;
    }

    public static boolean isEnabled(Context context) {

        return true;
    }

    /**
     * Returns the cached info if present. Otherwise it starts the lookup, whose callback fills the
     * cache, and returns a newly built default instance, so the first caller does not get the
     * result of this lookup.
     */
    public static com.smarx.notchlib.INotchScreen.NotchScreenInfo getNotchInfo(Activity activity) {
        com.smarx.notchlib.INotchScreen.NotchScreenInfo info = notchInfo;
        if (info != null) {
            return info;
        }
        com.smarx.notchlib.NotchScreenManager.getInstance().getNotchInfo(activity, new com.smarx.notchlib.INotchScreen.NotchScreenCallback() {
            @Override
            public void onResult(com.smarx.notchlib.INotchScreen.NotchScreenInfo notchScreenInfo) {
                notchInfo = notchScreenInfo;
            }
        });
        return new com.smarx.notchlib.INotchScreen.NotchScreenInfo();
    }

    /**
     * With cached info the toolbar is adjusted at once; otherwise the adjustment runs in the
     * callback, which also fills the cache for later callers.
     */
    public static void applyNotchPadding(Activity activity, Toolbar toolbar) {
        com.smarx.notchlib.INotchScreen.NotchScreenInfo info = notchInfo;
        if (info != null) {
            adjustToolbarForNotch(activity, info, toolbar);
        } else {
            com.smarx.notchlib.NotchScreenManager.getInstance().getNotchInfo(activity, new com.smarx.notchlib.INotchScreen.NotchScreenCallback() {
                @Override
                public void onResult(com.smarx.notchlib.INotchScreen.NotchScreenInfo notchScreenInfo) {
                    notchInfo = notchScreenInfo;
                    BaseUtils.adjustToolbarForNotch(activity, notchInfo, toolbar);
                }
            });
        }
    }

    // Grows the toolbar and its top padding when the notch is taller than the status padding
    private static void adjustToolbarForNotch(Activity activity, com.smarx.notchlib.INotchScreen.NotchScreenInfo info, Toolbar toolbar) {
        // Both dimensions start at their resource defaults and are replaced only in the case
        // below.
        int toolbarHeight = activity.getResources().getDimensionPixelOffset(R.dimen.toolbar_layout_height);
        int paddingTop = activity.getResources().getDimensionPixelOffset(R.dimen.status_padding);
        if (info.hasNotch) {
            // `info.notchRects` must hold at least one Rect whenever `info.hasNotch` is true.
            Rect rect = info.notchRects.get(0);
            if (rect.bottom > activity.getResources().getDimensionPixelOffset(R.dimen.status_padding)) {
                int baseHeight = dpToPx(activity, 50);
                paddingTop = rect.bottom;
                // Example at density 3: `rect.bottom` 120 gives padding 120 and height 150+120 =
                // 270.
                toolbarHeight = baseHeight + paddingTop;
            }
        }
        ViewGroup.LayoutParams layoutParams = toolbar.getLayoutParams();
        layoutParams.height = toolbarHeight;
        toolbar.setLayoutParams(layoutParams);
        toolbar.setPadding(0, paddingTop, 0, 0);
    }

    public static void setTranslucentStatusBar(Activity activity) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // Stops the first child of the content view from fitting system windows, so its layout can
        // reach the top of the window.
        ViewGroup childAt = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        ViewCompat.setFitsSystemWindows(childAt, false);
        childAt.setClipToPadding(true);
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // Colour 0 is fully transparent, which lets the content show through the status bar.
        activity.getWindow().setStatusBarColor(Color.TRANSPARENT);
    }

    /**
     * With no support action bar, it returns before touching anything.
     * `StatusBarUtils.setDarkIcon` always runs; the background colour is copied to the
     * status bar only when it returns non-zero.
     */
    public static void setupCustomActionBar(AppCompatActivity activity, int layoutRes, int backgroundRes) {
        ActionBar supportActionBar = activity.getSupportActionBar();
        if (supportActionBar == null) {
            return;
        }
        supportActionBar.setCustomView(layoutRes);
        supportActionBar.setIcon(null);
        supportActionBar.setDisplayHomeAsUpEnabled(false);
        supportActionBar.setDisplayShowHomeEnabled(false);
        supportActionBar.setHomeButtonEnabled(false);
        supportActionBar.setDisplayShowTitleEnabled(false);
        supportActionBar.setDisplayShowCustomEnabled(true);
        supportActionBar.setBackgroundDrawable(ContextCompat.getDrawable(activity, backgroundRes));
        supportActionBar.setElevation(0.0F);
        supportActionBar.show();
        if (StatusBarUtils.setDarkIcon(activity) != 0) {
            StatusBarUtils.setStatusBarColor(activity, backgroundRes);
        }
    }

    public static Toolbar initDefaultToolbar(AppCompatActivity activity, int toolbarId) {
        return initGrayToolbar(activity, toolbarId);
    }

    public static void initWhiteToolbar(AppCompatActivity activity, int toolbarId) {
        // Runs before `findViewById` and notch padding, so the toolbar padding is set after the
        // window flags change.
        setTranslucentStatusBar(activity);
        Toolbar toolbar = (Toolbar) activity.findViewById(toolbarId);
        toolbar.setElevation(0.0F);
        // Notch padding is applied before `setSupportActionBar`, so the toolbar already has its
        // height when it becomes the action bar.
        applyNotchPadding(activity, toolbar);
        activity.setSupportActionBar(toolbar);
        toolbar.setBackgroundColor(activity.getResources().getColor(R.color.white));
        StatusBarUtils.setDarkIcon(activity);
    }

    public static Toolbar initSydneyToolbar(AppCompatActivity activity, int toolbarId) {
        setTranslucentStatusBar(activity);
        Toolbar toolbar = (Toolbar) activity.findViewById(toolbarId);
        if (Build.VERSION.SDK_INT >= 21) {
            toolbar.setElevation(0.0F);
        }
        applyNotchPadding(activity, toolbar);
        activity.setSupportActionBar(toolbar);
        toolbar.setBackgroundColor(activity.getResources().getColor(R.color.sydney_color_new));
        return toolbar;
    }

    public static Toolbar initGrayToolbar(AppCompatActivity activity, int toolbarId) {
        Toolbar toolbar = initTransparentToolbar(activity, toolbarId);
        toolbar.setBackground(ContextCompat.getDrawable(activity, R.color.gray_action_bar));
        return toolbar;
    }

    /**
     * The base for the gray and white variants: they call this and then replace the transparent
     * background.
     */
    public static Toolbar initTransparentToolbar(AppCompatActivity activity, int toolbarId) {
        Toolbar toolbar = (Toolbar) activity.findViewById(toolbarId);
        int sdkInt = Build.VERSION.SDK_INT;
        if (sdkInt >= 21) {
            toolbar.setElevation(0.0F);
        }
        applyNotchPadding(activity, toolbar);
        activity.setSupportActionBar(toolbar);
        toolbar.setBackground(ContextCompat.getDrawable(activity, R.color.transparent));
        // The window changes are layered by API level, and any exception is swallowed, so a
        // failure leaves the toolbar set up but the status bar unchanged.
        try {
            if (sdkInt >= 19) {
                activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                ViewGroup childAt = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
                ViewCompat.setFitsSystemWindows(childAt, false);
                childAt.setClipToPadding(true);
            }
            if (sdkInt >= 21) {
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
                activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
                activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                activity.getWindow().setStatusBarColor(Color.TRANSPARENT);
            }
            if (sdkInt >= 23) {
                // On API 23 and above, this value replaces the visibility set just above.
                activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            } else {
                StatusBarUtils.setDarkIcon(activity);
            }
        } catch (Exception e) {
        }
        return toolbar;
    }

    public static Toolbar initWhiteTransparentToolbar(AppCompatActivity activity, int toolbarId) {
        Toolbar toolbar = initTransparentToolbar(activity, toolbarId);
        toolbar.setBackground(ContextCompat.getDrawable(activity, R.color.white));
        return toolbar;
    }

    public static void startActivityWithAnim(Activity activity, Intent intent) {
        activity.startActivity(intent);
        // The transition override must follow `startActivity` to apply to that launch.
        activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_no);
    }

    public static void startActivityWithAnimAndFinish(Activity activity, Intent intent, boolean finish) {
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_no);
        if (finish) {
            activity.finish();
        }
    }

    /**
     * `cancelable` only takes effect when the dialog is first created, and the dialog keeps the
     * first Activity even when later calls pass another. An empty message hides the text row.
     * `show` false dismisses and clears the field, but only while the passed Activity is not
     * finishing.
     */
    public static void showProgressDialog(Activity activity, boolean cancelable, boolean show, String msg) {
        if (progressDialog == null) {
            progressDialog = new Dialog(activity, R.style.progress_dialog);
            progressDialog.setContentView(R.layout.common_progress_dlg);
            progressDialog.setCancelable(cancelable);
            progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }
        if (show) {
            TextView msgView = (TextView) progressDialog.findViewById(R.id.msg);
            msgView.setText(msg);
            if (msg.length() == 0) {
                msgView.setVisibility(View.GONE);
            } else {
                msgView.setVisibility(View.VISIBLE);
            }
            if (!activity.isFinishing()) {
                progressDialog.show();
            }
        } else if (!activity.isFinishing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * The field is cleared only when the dialog is showing and the Activity is not finishing;
     * otherwise the old dialog stays cached.
     */
    public static void dismissProgressDialog(Activity activity) {
        if (!activity.isFinishing()) {
            Dialog dialog = progressDialog;
            if (dialog != null && dialog.isShowing()) {
                progressDialog.dismiss();
                progressDialog = null;
            }
        }
    }

    public static String getDeviceModel() {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    public static String getOsName() {
        return "Android " + Build.VERSION.RELEASE;
    }

    public static int getMainTextColor(Context context) {
        return ContextCompat.getColor(context, R.color.text_main_color);
    }

    /**
     * Lighter preset: single-column layout, overview mode, and pinch zoom without on-screen
     * controls. A null WebView is ignored.
     */
    public static void initWebView(WebView webView) {
        if (webView == null) {
            return;
        }
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setDomStorageEnabled(true);
        settings.setLoadsImagesAutomatically(true);
        settings.setLoadWithOverviewMode(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);
    }

    /**
     * Heavier preset with a database, file access, narrow columns and a wide viewport. Unlike
     * `initWebView`, it does not check for null. When both presets are applied, the later call
     * wins for shared settings.
     */
    @SuppressLint("SetJavaScriptEnabled")
    public static void initWebViewSettings(WebView webView) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setAllowFileAccess(true);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        settings.setUseWideViewPort(true);
        webView.setScrollBarStyle(33554432);
        webView.setHorizontalScrollBarEnabled(true);
    }

    /**
     * `String.split` drops trailing empty strings, so "a/b/" gives "b"; any query string stays
     * attached to the name. Empty input gives null, which callers concatenate as the text "null".
     */
    public static String getUrlFileName(String url) {
        if (isEmptyOrNull(url)) {
            return null;
        }
        String[] parts = url.split("\\/");
        DebugLog.logWarning("BaseUtils", "temp len", "" + parts.length);
        return parts[parts.length - 1];
    }

    /**
     * Locale.CHINA makes the AM/PM marker Chinese; an unparsable input is returned unchanged.
     */
    public static String formatAmPmTime(String time) {
        SimpleDateFormat inFormat = new SimpleDateFormat("HH:mm:ss", Locale.CHINA);
        SimpleDateFormat outFormat = new SimpleDateFormat("a hh:mm", Locale.CHINA);
        try {
            return outFormat.format(inFormat.parse(time));
        } catch (ParseException e) {
            e.printStackTrace();
            return time;
        }
    }

    /**
     * Returns 0 for empty, non-numeric or padded input: `parseInt` does not trim, so " 12" gives
     * 0.
     */
    public static int parseIntSafe(String value) {
        if (!TextUtils.isEmpty(value)) {
            try {
                return Integer.parseInt(value);
            } catch (Exception e) {
            }
        }
        return 0;
    }

    /**
     * True only for the seven listed codes; null or empty gives false.
     */
    public static boolean isReservedCode(String code) {
        return !TextUtils.isEmpty(code) && (code.equals("5096") || code.equals("5097") || code.equals("5098") || code.equals("6001")
                || code.equals("5099") || code.equals("6005") || code.equals("6006"));
    }

    // Time only for today, month-day for this year, full date otherwise
    public static String formatMessageTime(long millis) {
        String year = new SimpleDateFormat("yyyy").format(millis);
        String month = new SimpleDateFormat("MM").format(millis);
        String day = new SimpleDateFormat("dd").format(millis);
        Date now = new Date();
        if (new SimpleDateFormat("yyyy").format(now).equals(year)) {
            if (new SimpleDateFormat("MM").format(now).equals(month)
                    && new SimpleDateFormat("dd").format(now).equals(day)) {
                return new SimpleDateFormat("HH:mm").format(millis);
            }
            return new SimpleDateFormat("MM-dd HH:mm").format(millis);
        }
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(millis);
    }

    // Australian mobile number, leading 0 optional
    public static boolean isMobileNumber(String number) {
        // `find` with both anchors still has to match the whole string: "0412345678" and
        // "412345678" pass, while "+61412345678" or anything with spaces fails.
        return Pattern.compile("^[0]?[4]\\d{8}$").matcher(number).find();
    }

    public static Boolean isEmail(String email) {
        // `matches` needs the whole string. After a first alphanumeric character, the character
        // class, as written, also admits space and '|', and the last label must be two or more
        // lowercase letters.
        return email.matches("^[a-z0-9A-Z]+[- | a-z0-9A-Z . _]+@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-z]{2,}$");
    }

    /**
     * Lowercase hex of the UTF-8 bytes, with single hex digits padded by a leading 0; any failure
     * gives "". Both the input and the hash are logged.
     */
    public static String getMD5(String string) {
        try {
            DebugLog.logWarning("BaseUtils", "getMD5 string", string);
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.update(string.getBytes(StandardCharsets.UTF_8));
            byte[] hash = messageDigest.digest();
            StringBuffer buf = new StringBuffer();
            for (int i = 0; i < hash.length; i++) {
                if (Integer.toHexString(hash[i] & 0xff).length() == 1) {
                    buf.append("0");
                    buf.append(Integer.toHexString(hash[i] & 0xff));
                } else {
                    buf.append(Integer.toHexString(hash[i] & 0xff));
                }
            }
            DebugLog.logWarning("BaseUtils", "getMD5 strBuf", buf.toString());
            return buf.toString();
        } catch (Exception e) {
            return "";
        }
    }

    // True when the token is within ten minutes of expiry or past it
    public static boolean isTokenExpired(Context context) {
        // Without a token this is never expired. The saved lifetime is in seconds, with a default
        // of 259200; subtracting 600 gives a threshold of 258600000 ms. A missing `get_token_time`
        // reads as 0, so an existing token then counts as expired.
        if (isEmptyOrNull(UserSession.token)) {
            return false;
        }
        SharedPreferences sp = context.getSharedPreferences("user_login_info", MODE_PRIVATE);
        long tokenTime = sp.getLong("get_token_time", 0L);
        long expiredTime = sp.getLong("expired_time", 259200L);
        return System.currentTimeMillis() - tokenTime >= (expiredTime - 600L) * 1000L;
    }

    // Refreshes the token time while it is still valid and reports whether a user is logged in
    public static boolean refreshLoginState(Context context) {
        SharedPreferences sp = context.getSharedPreferences("user_login_info", MODE_PRIVATE);
        long tokenTime = sp.getLong("get_token_time", 0L);
        long expiredTime = sp.getLong("expired_time", 259200L);
        long now = System.currentTimeMillis();
        // Each call while valid moves `get_token_time` to now, so regular calls push expiry
        // further away. An expired token is left as it is.
        if (now - tokenTime < (expiredTime - 600L) * 1000L) {
            sp.edit().putLong("get_token_time", now).apply();
            UserBean currentUser = UserSession.currentUser;
            if (currentUser == null) {
                return false;
            }
            // A uid of "0" is treated as no user.
            return !currentUser.getUid().equals("0");
        }
        return false;
    }

    /**
     * Returns 9999 when package info cannot be read.
     */
    public static int getVersionCode(Context context) {
        int versionCode = 9999;
        try {
            PackageInfo packageInfo = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0);
            versionCode = packageInfo.versionCode;
        } catch (Exception ex) {
        }
        return versionCode;
    }

    /**
     * Returns a fixed placeholder label when the package lookup fails.
     */
    public static String getVersionName(Context context) {
        String versionName = "版本未知";
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0);
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException ex) {
        }
        return versionName;
    }

    // Last eight digits of the current time in millis
    public static int getUniqueInt() {
        // Keeps the last eight digits, so values repeat every 100000000 ms (about 27.8 hours), and
        // leading zeros disappear in the int.
        long currentTimeMillis = System.currentTimeMillis();
        DebugLog.logWarning("BaseUtils", "getUniqueInt time", "" + currentTimeMillis);
        String timeStr = String.valueOf(currentTimeMillis);
        int length = timeStr.length();
        String lastDigits = timeStr.substring(length - 8, length);
        DebugLog.logWarning("BaseUtils", "getUniqueInt timeStr", lastDigits);
        return Integer.parseInt(lastDigits);
    }

    /**
     * Trims first, so "  NULL " counts as empty, like null and blank strings.
     */
    public static boolean isEmptyOrNull(String value) {
        if (value == null) return true;
        value = value.trim();
        if (value.equals("") || value.equalsIgnoreCase("null")) return true;
        return false;
    }

    /**
     * Removes only plain spaces, then splits on commas: "a, b" gives ["a","b"], "a,,b" keeps an
     * empty middle entry, trailing commas disappear, and "" gives [""].
     */
    public static String[] splitToArray(String text) {
        if (text == null) return null;
        try {
            text = text.trim();
            text = text.replace(" ", "");
            return text.contains(",") ? text.split(",") : new String[]{text};
        } catch (Exception e) {
            DebugLog.logWarning(BaseUtils.TAG, "strToArray 转换异常 e", e.getMessage());
            return null;
        }
    }

    /**
     * Labels are added in list order after clearing the old ones, and any earlier click listener
     * is removed.
     */
    public static void fillLabels(Context context, AutoLabelUI_Min labels, List<String> stringList) {
        labels.removeAllViews();

        for (int i = 0; i < stringList.size(); i++) {
            labels.addLabel(stringList.get(i));
        }
        labels.setOnClickListener(null);
    }

    /**
     * Reads the hidden framework dimension id by reflection; any failure is printed and gives 0.
     */
    public static int getStatusBarHeight(Context context) {
        int height = 0;
        try {
            Class<?> aClass = Class.forName("com.android.internal.R$dimen");
            Object object = aClass.newInstance();
            Field field = aClass.getField("status_bar_height");
            String id = field.get(object).toString();
            int i = Integer.parseInt(id);
            height = context.getResources().getDimensionPixelSize(i);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return height;
    }

    /**
     * Truncates instead of rounding, unlike `dpToPx`: 10sp at a scaled density of 2.75 gives 27.
     */
    public static int spToPx(Context context, float spVal) {
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
                spVal, context.getResources().getDisplayMetrics()));
    }

    /**
     * Synchronized on the class, so conversions run one at a time across threads.
     */
    public static synchronized String convertChinese(String text, ConversionType convertMode, Context context) {
        return ChineseConverter.convert(text, convertMode, context);
    }

    /**
     * Returns 1 for zh-TW, 2 for zh-HK and for Hant-script locales outside TW (for example
     * zh-Hant-MO), and 0 otherwise, including any script other than Hant.
     */
    public static int getLanguageType(Context context) {
        Locale locale = context
                .getResources()
                .getConfiguration()
                .locale;
        String lang = locale.getLanguage() + "-" + locale.getCountry();
        if (TextUtils.isEmpty(locale.getScript())) {
            switch (lang) {
                case "zh-TW":
                    return 1;
                case "zh-HK":
                    return 2;
                default:
                    return 0;
            }
        } else if (locale.getScript().equals("Hant")) {
            if (lang.equals("zh-TW")) {
                return 1;
            } else {
                return 2;
            }
        }
        return 0;
    }

    public static String buildPushTag(String countryBean, String cityBean, String roleIds) {
        StringBuilder sb = new StringBuilder();
        if (!BaseUtils.isEmptyOrNull(countryBean)) {
            // Builds "country:X|city:Y|role:Z", skipping empty parts. Only country gives
            // "country:X|" before the trim below turns it into "country:X".
            sb.append("country" + ":" + countryBean + "|");
        }
        if (!BaseUtils.isEmptyOrNull(cityBean)) {
            sb.append("city" + ":" + cityBean + "|");
        }
        if (!BaseUtils.isEmptyOrNull(roleIds)) {
            sb.append("role" + ":" + roleIds);
        }
        // Removes only the single trailing separator left when the role part is missing.
        if(!BaseUtils.isEmptyOrNull((sb.toString())) && sb.toString().endsWith("|")) {
            sb = sb.replace(sb.length() - 1, sb.length(), "");
        }

        DebugLog.logMessage(TAG, "setXgTag" + sb.toString());
        return sb.toString();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only a grant of the first permission under `REQUEST_CODE_IMEI` is acted on, and then
        // only by logging.
        if (requestCode == REQUEST_CODE_IMEI && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            DebugLog.logWarning(TAG, "用户同意了获取设备号 IMEI", clientId);
        }
    }
}
