/*
 * Holds a lazily created shared instance whose user field decides the login state. Static helpers
 * turn a gender code into a label and turn a timestamp in seconds into a span of years, months and
 * days, and send the app's usage events to the event log (StatsRepository2.reportAppEvent).
 */
package au.com.valtevio.today.utils;

import android.content.Context;

import au.com.valtevio.today.beans.user.UserBean;
import au.com.valtevio.today.repository.StatsRepository2;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class UserUtils {
    private static final String TAG = "UserUtils";

    private static UserUtils instance;

    private UserBean userBean;

    /**
     * The instance is created under a lock on the class so concurrent first calls share one
     * object. The context argument is not used.
     */
    public static UserUtils getInstance(Context context) {
        synchronized (UserUtils.class) {
            if (instance == null) {
                instance = new UserUtils();
            }
        }

        return instance;
    }

    public static void clearUser(Context context) {
    }

    public UserBean getUserBean() {
        return userBean;
    }

    public boolean isLoggedIn() {
        if (userBean == null) {
            return false;
        }

        // A uid of "0" counts as logged out even when a user object is present.
        if (userBean.getUid().equals("0")) {
            return false;
        }

        return true;
    }

    public static String getGenderText(String gender) {
        String result = "";
        // Only "259" and "260" map to labels, and any other string gives the unknown label. A null
        // gender throws NullPointerException from the string switch.
        switch (gender) {
            case "259":
                result = "男";
                break;
            case "260":
                result = "女";
                break;
            default:
                result = "未知";
        }

        return result;
    }

    public static String formatElapsedTime(long timestamp) {
        String formattedString = "";
        int dayUnit = 24 * 60 * 60 * 1000;
        // The timestamp is in seconds, so it is scaled to milliseconds before the difference is
        // cut into whole days by integer division.
        int daysElapsed = (int) ((System.currentTimeMillis() - timestamp * 1000) / dayUnit);
        int year, month, day;
        // Years count as 365 days and months as 30. For example, 400 days gives 1 year with 35
        // left over, then 1 month with 5 left, so the result is "1年1个月5天".
        year  = daysElapsed / 365;
        if (year != 0) {
            formattedString += year + "年";
        }

        int daysInYear = daysElapsed % 365;
        month = daysInYear / 30;
        if (month != 0) {
            formattedString += month + "个月";
        }

        day = daysInYear - month * 30;
        if (day != 0) {
            formattedString += day + "天";
        }
        // A gap of less than a day leaves every part zero, and the result is then rounded up to
        // "1天".
        if (BaseUtils.isEmptyOrNull(formattedString)) {
            return "1天";
        } else {
            return formattedString;
        }
    }

    /** Sends one event (its name, the item it concerns and a detail) to the event log. */
    public static void sendEvent(String entityType, String entityId, String action) {
        Map<String, String> params = new HashMap<>();
        params.put("event_name", entityType);
        params.put("target", entityId == null ? "" : entityId);
        params.put("value", action == null ? "" : action);
        new StatsRepository2().reportAppEvent(params);
    }

    /** Sends one event and its properties (as JSON text) to the event log. */
    public static void trackEvent(Context context, String entityType, JSONObject extraData) {
        Map<String, String> params = new HashMap<>();
        params.put("event_name", entityType);
        params.put("props", extraData == null ? "{}" : extraData.toString());
        new StatsRepository2().reportAppEvent(params);
    }

}
