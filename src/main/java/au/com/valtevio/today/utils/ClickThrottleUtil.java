/*
 * Reports whether a call comes within 900 ms of the previous one, using two separate static
 * timestamps so the two checks throttle independently. Every call records the current time, even
 * when it returns true.
 */
package au.com.valtevio.today.utils;

/**
 * 按钮防抖动
 */
public class ClickThrottleUtil {
    private static long lastClickTime;
    private static long lastTapTime;

    public static boolean isQuickClick() {
        boolean result = false;
        DebugLog.logMessage("QuicklyClickUtil", "System.currentTimeMillis()" + System.currentTimeMillis());
        DebugLog.logMessage("QuicklyClickUtil", "3currentTime" + lastClickTime);
        // Both timestamps start at 0, so the first call is never quick. Taps spaced 500 ms apart
        // keep returning true because each one resets the time.
        if (System.currentTimeMillis() - lastClickTime <= 900) {
            result = true;
            DebugLog.logMessage("QuicklyClickUtil", "result" + result);
        }

        lastClickTime = System.currentTimeMillis();
        DebugLog.logMessage("QuicklyClickUtil", "currentTime" + lastClickTime);

        return result;
    }

    public static boolean isRapidClick() {
        boolean result = false;
        if (System.currentTimeMillis() - lastTapTime <= 900) {
            result = true;
        }
        lastTapTime = System.currentTimeMillis();

        return result;
    }
}
