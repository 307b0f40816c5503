/*
 * Hears that a reply to one of the user's comments has come in by push ("new_life_reply") and
 * counts it in the "new_message" preferences, under the action's name, for the message pages.
 */
package au.com.valtevio.today.activity.message;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

public class NewMessageReceiver extends BroadcastReceiver {
    public static final String ACTION_NEW_LIFE_REPLY = "new_life_reply";
    private static final String PREFS = "new_message";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (ACTION_NEW_LIFE_REPLY.equals(intent.getAction())) {
            SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
            prefs.edit().putInt(ACTION_NEW_LIFE_REPLY, prefs.getInt(ACTION_NEW_LIFE_REPLY, 0) + 1).apply();
        }
    }
}
