/*
 * Static helpers that colour the Android status bar and switch its icons between light and dark.
 * From Lollipop the window paints the bar colour itself. On KitKat the bar is made translucent and
 * a StatusBarTintManager paints the colour behind it. Dark icons have three routes: reflection on
 * MIUI window flags, reflection on Meizu layout-param flags, and the Android 6.0 light-status-bar
 * flag. setDarkIcon and clearDarkIcon return which route worked as TYPE_MIUI, TYPE_FLYME or
 * TYPE_M, or 0 when none did, and applyDarkIcon and resetDarkIcon take such a type to repeat one
 * route.
 */
package au.com.valtevio.today.utils;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.ColorRes;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class StatusBarUtils {

    /**
     * Return codes of setDarkIcon and clearDarkIcon; 0 is reserved for no route working.
     */
    private static final int TYPE_MIUI = 1;
    private static final int TYPE_FLYME = 2;
    private static final int TYPE_M = 3;//6.0

    /**
     * 修改小米手机的状态栏字体颜色
     */
    private static boolean setMiuiDarkIcon(Window window, boolean on) {
        boolean result = false;
        if (window != null) {
            Class<?> clazz = window.getClass();
            try {
                int darkModeFlag = 0;
                // The class and field are looked up by name. Where they do not exist, the lookup
                // throws, the catch swallows it and false is returned, which lets callers move on
                // to the next route.
                Class<?> layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
                Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
                // The field is static, so the object passed to getInt is ignored.
                darkModeFlag = field.getInt(layoutParams);
                Method extraFlagField = clazz.getMethod("setExtraFlags", int.class, int.class);
                if (on) {
                    extraFlagField.invoke(window, darkModeFlag, darkModeFlag);//状态栏透明且黑色字体

                } else {
                    extraFlagField.invoke(window, 0, darkModeFlag);//清除黑色字体
                }
                result = true;

            } catch (Exception e) {

            }
        }
        return result;
    }


    /**
     * 修改魅族状态栏字体颜色
     */
    private static boolean setMeizuDarkIcon(Window window, boolean on) {
        boolean result = false;
        if (window != null) {
            try {
                WindowManager.LayoutParams lp = window.getAttributes();
                // Both fields are private, hence getDeclaredField plus setAccessible. If either is
                // absent the lookup throws, and the method returns false.
                Field darkFlag = WindowManager.LayoutParams.class
                        .getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
                Field meizuFlags = WindowManager.LayoutParams.class
                        .getDeclaredField("meizuFlags");
                darkFlag.setAccessible(true);
                meizuFlags.setAccessible(true);
                // The dark flag is a static constant read with a null receiver, while meizuFlags
                // is read from this window's own params.
                int bit = darkFlag.getInt(null);
                int value = meizuFlags.getInt(lp);
                if (on) {
                    // Sets or clears only that one bit. For example, value 0b0100 with bit 0b0001
                    // becomes 0b0101 when on and stays 0b0100 when off.
                    value |= bit;
                } else {
                    value &= ~bit;
                }
                meizuFlags.setInt(lp, value);
                // The edited params take effect only once they are handed back to the window.
                window.setAttributes(lp);
                result = true;
            } catch (Exception e) {

            }
        }
        return result;
    }

    public static boolean makeStatusBarTransparent(Activity activity) {
        return applyTransparentStatusBar(activity);//设置透明状态栏,这样才能让 ContentView 向上
    }

    /**
     * color is a resource id that is resolved later; for an ARGB value use setStatusBarColorRaw.
     */
    public static boolean setStatusBarColor(Activity activity, @ColorRes int color) {
        return applyStatusBarColor(activity, color);
    }

    /**
     * 动态修改状态栏颜色
     */
    private static boolean applyStatusBarColor(Activity activity, int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            // 取消设置透明状态栏,使 ContentView 内容不再覆盖状态栏
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // 设置状态栏颜色
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(activity.getResources().getColor(color));
            return true;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

            // 设置透明状态栏,这样才能让 ContentView 向上
            applyTransparentStatusBar(activity);

            // Below Lollipop the window cannot colour the bar, so the bar is made translucent
            // first. A tint manager then draws the colour in the space the content now extends
            // into.
            StatusBarTintManager tintManager = new StatusBarTintManager(activity);
            // enable status bar tint 激活状态栏
            tintManager.setStatusBarTintEnabled(true);
            // Takes the resource id, whereas the raw variant uses setStatusBarTintColor.
            tintManager.setStatusBarTintResource(color);
            return true;
        }
        // Before KitKat nothing is changed, and false tells the caller so.
        return false;
    }

    /**
     * 动态修改状态栏颜色 color raw
     */
    public static boolean setStatusBarColorRaw(Activity activity, int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            // 取消设置透明状态栏,使 ContentView 内容不再覆盖状态栏
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // 需要设置这个 flag 才能调用 setStatusBarColor 来设置状态栏颜色
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // 设置状态栏颜色
            window.setStatusBarColor(color);
            return true;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

            // 设置透明状态栏,这样才能让 ContentView 向上
            applyTransparentStatusBar(activity);

            StatusBarTintManager tintManager = new StatusBarTintManager(activity);
            // enable status bar tint 激活状态栏
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setStatusBarTintColor(color);
            return true;
        }
        return false;
    }


    /**
     * Turns dark icons off and returns the TYPE_ code of the route that worked, or 0. On the "MI
     * 3C" model, the MIUI and Meizu reflection routes are tried before the 6.0 flag. Every other
     * device tries the 6.0 flag first and reaches reflection only below API 23.
     */
    public static int clearDarkIcon(Activity activity) {
        if (Build.MODEL.equals("MI 3C")) {
            // 19 is the KitKat level, written as a constant in the other branches.
            if (Build.VERSION.SDK_INT >= 19) {
                if (setMiuiDarkIcon(activity.getWindow(), false)) {
                    return TYPE_MIUI;
                }

                if (setMeizuDarkIcon(activity.getWindow(), false)) {
                    return TYPE_FLYME;
                }

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                    int systemUi = activity.getWindow().getDecorView().getSystemUiVisibility();
                    // Clears only the light-status-bar bit and keeps the decor view's other system
                    // UI flags.
                    systemUi &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                    activity.getWindow().getDecorView().setSystemUiVisibility(systemUi);
                    return TYPE_M;
                }
            }
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                    int systemUi = activity.getWindow().getDecorView().getSystemUiVisibility();
                    systemUi &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                    activity.getWindow().getDecorView().setSystemUiVisibility(systemUi);
                    return TYPE_M;
                }

                if (setMiuiDarkIcon(activity.getWindow(), false)) {
                    return TYPE_MIUI;
                }

                if (setMeizuDarkIcon(activity.getWindow(), false)) {
                    return TYPE_FLYME;
                }
            }
        }
        return 0;
    }

    /**
     * Mirror of clearDarkIcon that turns dark icons on, with the same route order per model and
     * the same return codes. StatusBarHelper picks a bar colour from this result.
     */
    public static int setDarkIcon(Activity activity) {
        if (Build.MODEL.equals("MI 3C")) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

                if (setMiuiDarkIcon(activity.getWindow(), true)) {
                    return TYPE_MIUI;
                }

                if (setMeizuDarkIcon(activity.getWindow(), true)) {
                    return TYPE_FLYME;
                }

                // 针对Android6.0系统可以修改 status bar icon text color
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                    int systemUi = activity.getWindow().getDecorView().getSystemUiVisibility();
                    // ORs the flag in, so flags already set on the decor view are kept.
                    systemUi |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                    activity.getWindow().getDecorView().setSystemUiVisibility(systemUi);
                    return TYPE_M;
                }
            }
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                    int systemUi = activity.getWindow().getDecorView().getSystemUiVisibility();
                    systemUi |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                    activity.getWindow().getDecorView().setSystemUiVisibility(systemUi);
                    return TYPE_M;
                }

                if (setMiuiDarkIcon(activity.getWindow(), true)) {
                    return TYPE_MIUI;
                }

                if (setMeizuDarkIcon(activity.getWindow(), true)) {
                    return TYPE_FLYME;
                }
            }
        }
        return 0;
    }

    /**
     * Re-applies one known route without probing. Its TYPE_M branch replaces all system UI flags
     * with the light flag alone, where setDarkIcon ORs it in.
     */
    private static void applyDarkIcon(Activity activity, int type) {
        if (type == TYPE_MIUI) {
            setMiuiDarkIcon(activity.getWindow(), true);
        } else if (type == TYPE_FLYME) {
            setMeizuDarkIcon(activity.getWindow(), true);
        } else if (type == TYPE_M && android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    private static void resetDarkIcon(Activity activity, int type) {
        if (type == TYPE_MIUI) {
            setMiuiDarkIcon(activity.getWindow(), false);
        } else if (type == TYPE_FLYME) {
            setMeizuDarkIcon(activity.getWindow(), false);
        } else if (type == TYPE_M) {
            // Setting 0 clears every system UI flag, not just the light-status-bar bit.
            activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        }
    }

    /**
     * 动态设置透明状态栏
     */
    private static boolean applyTransparentStatusBar(Activity activity) {
        // From Android 6.0 the window paints the bar fully transparent. On API 19 to 22 the
        // translucent flag is set instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Window window = activity.getWindow();
            // 取消设置透明状态栏,使 ContentView 内容不再覆盖状态栏
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // 需要设置这个 flag 才能调用 setStatusBarColor 来设置状态栏颜色
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // 设置状态栏颜色
            window.setStatusBarColor(Color.TRANSPARENT);
            return true;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // 设置透明状态栏,这样才能让 ContentView 向上
            activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            return true;
        }
        return false;

    }


}
