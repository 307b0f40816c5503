/*
 * Formats dates and times with SimpleDateFormat in the default time zone and locale, converting
 * between "yyyy-MM-dd HH:mm" strings, month-day forms and Unix seconds. Each call builds its own
 * formatter, so no formatter state is shared between calls or threads.
 */
package au.com.valtevio.today.utils;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateTimeUtil {

    public static final String TAG = "DateTimeUtil";

    public static String currentMonthDayTime() {
        Date date = new Date();
        SimpleDateFormat fmt = new SimpleDateFormat("MM-dd HH:mm");
        String strRes=fmt.format(date);

        return strRes;
    }

    /**
     * Drops the year, so a "yyyy-MM-dd HH:mm" input becomes "MM-dd HH:mm". An input that fails to
     * parse is logged and yields an empty string.
     */
    public static String formatToMonthDay(String strDateTime) {

        String strRet = "";
        try {
            SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            Date date = inputFormat.parse(strDateTime);
            SimpleDateFormat outputFormat = new SimpleDateFormat("MM-dd HH:mm");
            strRet = outputFormat.format(date);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return strRet;
    }

    /**
     * Null or the literal text "null" yields an empty string. An input that fails to parse is
     * returned unchanged rather than emptied.
     */
    public static String formatToDate(String strTime) {
        String strRet = "";

        if (strTime != null && !"null".equals(strTime)) {
            try {
                SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd hh:mm");
                Date date = fmt.parse(strTime);

                SimpleDateFormat fmtNew = new SimpleDateFormat("yyyy-MM-dd");
                strTime = fmtNew.format(date);
            } catch (Exception e) {}

            strRet = strTime;
        }
        return strRet;
    }

    public static String formatTimestamp(long timeStamp) {
        // timeStamp is in seconds and is multiplied by 1000 for Date, the inverse of
        // currentUnixTime.
        Date date = new Date(timeStamp*1000);
        SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        String strRes=fmt.format(date);

        return strRes;
    }

    public static long currentUnixTime() {
        Calendar cal = Calendar.getInstance();
        Date date = cal.getTime();
        Timestamp currentTimestamp = new Timestamp(date.getTime());
        // Integer division drops the milliseconds, giving whole seconds since the epoch.
        return currentTimestamp.getTime() / 1000;
    }

    public static String currentChineseDate() {
        SimpleDateFormat fmt = new SimpleDateFormat("MM月dd日 HH:mm");
        String strRes=fmt.format(new Date());

        return strRes;
    }
}
