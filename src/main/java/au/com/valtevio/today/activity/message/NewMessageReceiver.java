/*
 * Hears that a reply to one of the user's comments has come in by push ("new_life_reply") and
 * adds it to the unread life replies that the app keeps in "user_login_info" (sp_life_reply_count,
 * also set from the server at start): the "me" page's badge and the messages page show it.
 */
package au.com.valtevio.today.activity.message;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

public class NewMessageReceiver extends BroadcastReceiver {
    public static final String ACTION_NEW_LIFE_REPLY = "new_life_reply";
    private static final String PREFS = "user_login_info";
    private static final String COUNT = "sp_life_reply_count";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (ACTION_NEW_LIFE_REPLY.equals(intent.getAction())) {
            SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
            int count;
            try {
                count = Integer.parseInt(prefs.getString(COUNT, "0"));
            } catch (NumberFormatException e) {
                count = 0;
            }
            prefs.edit().putString(COUNT, String.valueOf(count + 1)).apply();
        }
    }
}
