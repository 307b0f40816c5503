/*
 * Records a push id as read in the NEWS_DATA preferences: the stored READ_PUSH_IDS set is copied,
 * pushId is added, and the result is written back under READ_PUSH_IDS.
 */
package au.com.valtevio.today.activity;

import android.content.SharedPreferences;

import au.com.valtevio.today.MediaTodayApp;

import java.util.HashSet;
import java.util.Set;

public abstract class PushTargetActivity extends SwipeActivity {

    protected void markPushRead(String pushId) {
        SharedPreferences sp = MediaTodayApp.getAppContext().getSharedPreferences("NEWS_DATA", MODE_PRIVATE);
        Set<String> pushSet = sp.getStringSet("READ_PUSH_IDS", new HashSet<>());
        // Copied because the set returned by getStringSet must not be modified in place.
        Set<String> readSet = new HashSet<>(pushSet);
        readSet.add(pushId);
        sp.edit().putStringSet("READ_PUSH_IDS", readSet).apply();
    }

}
