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

    public static int scaleBySize(int width) {
        int height = 340;

        if (width > 0) {
            height = width * 450 / 940;
        }

            return height;
    }

    public static Iterator<String> sortedKeys(JSONObject jo) {

        if (jo != null) {
            try {
                Iterator<String> keys = jo.keys();
                Map<Integer,String> hm = new HashMap<>();
                while (keys.hasNext()) {
                    String strKey = keys.next();
                    JSONObject t = jo.getJSONObject(strKey);
                    hm.put(t.getInt("order"), strKey);
                }

                TreeMap<Integer, String> sortedMap =
                        new TreeMap<Integer, String>(hm);

                Iterator<Map.Entry<Integer,String>> it2 = sortedMap.entrySet().iterator();
                List<String> t2 = new ArrayList<>();
                while (it2.hasNext()) {
                    Map.Entry<Integer,String> t = it2.next();
                    t2.add(t.getValue());
                }

                return t2.iterator();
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
        long nodeTime = prefs.getLong("SMS_SEND_TIME"+nodeId, 0);

        return nodeTime;
    }

    public static String getSmsSendType(String nodeId, Context ctx) {
        SharedPreferences prefs= ctx.getSharedPreferences("first_pref", Context.MODE_PRIVATE);
        String nodeType = prefs.getString("SMS_SEND_TYPE"+nodeId, "");
        return nodeType;
    }

    public static void saveSmsSend(String nodeId,String nodeType,Context ctx) {
        SharedPreferences.Editor editor = ctx.getSharedPreferences("first_pref", Context.MODE_PRIVATE).edit();
        editor.putLong("SMS_SEND_TIME"+nodeId, System.currentTimeMillis())
                .putString("SMS_SEND_TYPE"+nodeId, nodeType)
                .apply();
    }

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

    public static Iterator copyIterator(Iterator iter) {
        List copy = new ArrayList();
        while (iter.hasNext())
            copy.add(iter.next());
        return copy.iterator();
    }

    public static Iterator sortedIterator(Iterator ItemList, Comparator c) {
        List copy = new ArrayList();
        while(ItemList.hasNext())
            copy.add(ItemList.next());
        Collections.sort(copy, c);
        return copy.iterator();
    }
}
