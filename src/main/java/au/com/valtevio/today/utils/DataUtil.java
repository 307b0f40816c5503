/*
 * Holds small static helpers: a height scaler for widths, ordering of JSON object keys by each
 * child's "order" field, screen width and string resource lookup, and a digit check. It also keeps
 * a per-node record, in the "first_pref" preferences, of when and with which type an SMS was sent,
 * and has iterator copying and sorting. The three SMS methods share key prefixes with the node id
 * appended, so what saveSmsSend writes is what getSmsSendTime and getSmsSendType read back.
 */
package au.com.valtevio.today.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONObject;

public class DataUtil {

    public static final String TAG = "DataUtil";

    /**
     * Keeps a 940:450 ratio using integer division, so width 1080 gives 486000 / 940 = 517. A
     * width of zero or less falls back to a height of 340.
     */
    public static int scaleBySize(int width) {
        int height = 340;

        if (width > 0) {
            height = width * 450 / 940;
        }

            return height;
    }

    /**
     * Every value in jo must be an object with an integer "order"; otherwise the exception is
     * printed and null is returned, as it is for a null jo. The TreeMap returns keys in ascending
     * order of that field. When two children share an order, only the key seen last is kept.
     */
    public static Iterator<String> sortedKeys(JSONObject jo) {

        if (jo != null) {
            try {
                Iterator<String> keys = jo.keys();
                Map<Integer,String> keysByOrder = new HashMap<>();
                while (keys.hasNext()) {
                    String strKey = keys.next();
                    JSONObject item = jo.getJSONObject(strKey);
                    keysByOrder.put(item.getInt("order"), strKey);
                }

                TreeMap<Integer, String> sortedMap =
                        new TreeMap<Integer, String>(keysByOrder);

                Iterator<Map.Entry<Integer,String>> entryIterator = sortedMap.entrySet().iterator();
                List<String> orderedKeys = new ArrayList<>();
                while (entryIterator.hasNext()) {
                    Map.Entry<Integer,String> entry = entryIterator.next();
                    orderedKeys.add(entry.getValue());
                }

                return orderedKeys.iterator();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return null;
    }

    public static String getStringById(Resources res, int id) {
        return res.getString(id);
    }

    public static int getScreenWidth(Context context){
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static long getSmsSendTime(String nodeId, Context ctx) {
        SharedPreferences prefs= ctx.getSharedPreferences("first_pref", Context.MODE_PRIVATE);
        // Returns zero when nothing has been saved for this node.
        long nodeTime = prefs.getLong("SMS_SEND_TIME"+nodeId, 0);

        return nodeTime;
    }

    public static String getSmsSendType(String nodeId, Context ctx) {
        SharedPreferences prefs= ctx.getSharedPreferences("first_pref", Context.MODE_PRIVATE);
        String nodeType = prefs.getString("SMS_SEND_TYPE"+nodeId, "");
        return nodeType;
    }

    /**
     * Stores the current wall-clock time in milliseconds together with the type. apply() writes to
     * disk asynchronously, but reads in this process see the new values at once.
     */
    public static void saveSmsSend(String nodeId,String nodeType,Context ctx) {
        SharedPreferences.Editor editor = ctx.getSharedPreferences("first_pref", Context.MODE_PRIVATE).edit();
        editor.putLong("SMS_SEND_TIME"+nodeId, System.currentTimeMillis())
                .putString("SMS_SEND_TYPE"+nodeId, nodeType)
                .apply();
    }

    /**
     * Returns true for an empty string and false at the first char that is not a digit.
     * Character.isDigit also accepts digits from non-Latin scripts, and a null input throws.
     */
    public static boolean isAllDigits(final String input) {
        int length = input.length();
        int cp;
        for (int i = 0; i < length; i += Character.charCount(cp)) {
            cp = input.charAt(i);
            if (!Character.isDigit(cp)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Drains iter, so the original is exhausted afterwards and only the returned iterator can
     * replay the items.
     */
    public static Iterator copyIterator(Iterator iter) {
        List copy = new ArrayList();
        while (iter.hasNext())
            copy.add(iter.next());
        return copy.iterator();
    }

    /**
     * Also drains items. The copy is sorted with the given comparator, or by natural order when it
     * is null, before a new iterator is returned.
     */
    public static Iterator sortedIterator(Iterator items, Comparator comparator) {
        List copy = new ArrayList();
        while(items.hasNext())
            copy.add(items.next());
        Collections.sort(copy, comparator);
        return copy.iterator();
    }
}
