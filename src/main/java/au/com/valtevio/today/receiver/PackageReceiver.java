/*
 * Reacts to package-install broadcasts: when the action is ACTION_PACKAGE_ADDED it takes the
 * package name from the intent's data URI and posts it on EventBus as an EventMessage of type 5.
 * The intent must carry both data and an action.
 */
package au.com.valtevio.today.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import au.com.valtevio.today.event.EventMessage;

import org.greenrobot.eventbus.EventBus;

public class PackageReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Uri uri = intent.getData();
        String packageName = uri.getEncodedSchemeSpecificPart();
        new StringBuilder().append("install ").append(packageName);
        String action = intent.getAction();
        if (action.equals(Intent.ACTION_PACKAGE_ADDED)){
            EventMessage msg = new EventMessage("");
            msg.setStatus(5);
            msg.setPackageName(packageName);
            EventBus.getDefault().post(msg);
        }
    }
}
