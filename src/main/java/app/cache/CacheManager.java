/*
 * Small key-value cache kept on the device in SharedPreferences: JSON texts stored under a key
 * (a user's profile under the uid, a lookup table under its file name) and read back later.
 * start() reads the stored entries into memory once; clear() drops them on logout. The settings
 * screen also clears the local browsing history and the remembered comment likes through it.
 */
package app.cache;

import android.content.Context;
import android.content.SharedPreferences;

import au.com.valtevio.today.repository.FavoriteStore;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CacheManager {
    public final static String TAG = "CacheManager";

    private static CacheManager instance;

    private final Context context;
    private final SharedPreferences preferences;
    private final Map<String, String> entries = new HashMap<>();
    private boolean started;

    public synchronized static CacheManager getInstance(Context context) {
        if (instance == null) {
            instance = new CacheManager(context.getApplicationContext());
        }
        return instance;
    }

    private CacheManager(Context context) {
        this.context = context;
        preferences = context.getSharedPreferences("cache_manager", Context.MODE_PRIVATE);
    }

    public synchronized void start() {
        if (!started) {
            for (Map.Entry<String, ?> entry : preferences.getAll().entrySet()) {
                entries.put(entry.getKey(), String.valueOf(entry.getValue()));
            }
            started = true;
        }
    }

    public synchronized String getString(String key) {
        start();
        return entries.get(key);
    }

    public synchronized void put(String key, String value) {
        start();
        entries.put(key, value);
        preferences.edit().putString(key, value).apply();
    }

    /**
     * The text stored under key as JSON, or null when nothing is stored or it does not parse.
     */
    public JSONObject getJSONObject(String key) {
        String text = getString(key);
        if (text == null) {
            return null;
        }
        try {
            return new JSONObject(text);
        } catch (JSONException e) {
            return null;
        }
    }

    public synchronized void clear() {
        entries.clear();
        preferences.edit().clear().apply();
    }

    public void clearBrowsingHistory() {
        FavoriteStore.getInstance(context).clear();
    }

    /**
     * Forgets which comments were liked or disliked on this device.
     */
    public void clearCommentHistory() {
        context.getSharedPreferences("NEWS_DATA", Context.MODE_PRIVATE).edit()
                .remove("LIKE_COMMENTS").remove("UN_LIKE_COMMENTS").apply();
    }
}
