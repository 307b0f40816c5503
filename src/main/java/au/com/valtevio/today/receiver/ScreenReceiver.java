/*
 * Tracks screen state through one shared receiver: a screen-off broadcast starts a repeating
 * Handler message after one second, and screen-on or user-present broadcasts cancel it.
 * getInstance creates the instance lazily with double-checked locking on a volatile field.
 */
package au.com.valtevio.today.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import au.com.valtevio.today.utils.DebugLog;

public class ScreenReceiver extends BroadcastReceiver {

    private Context context;
    private static final String TAG = "ScreenReceiver";

    private static final int MSG_SCREEN_DELAY = 0x330;

    private static volatile ScreenReceiver instance;

    public static ScreenReceiver getInstance() {
        if (instance == null) {
            synchronized (ScreenReceiver.class) {
                if (instance == null) {
                    instance = new ScreenReceiver();
                }
            }
        }
        return instance;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        //获得开屏或锁屏的广播类型
        String screenAction = intent.getAction();
        DebugLog.logWarning(TAG, "ScreenReceiver screenAction", screenAction);
        if (screenAction.equals(Intent.ACTION_SCREEN_OFF)) {
            handler.sendEmptyMessageDelayed(MSG_SCREEN_DELAY, 1000);
            DebugLog.logMessage(TAG, "ScreenReceiver 锁屏");
        }else if (screenAction.equals(Intent.ACTION_SCREEN_ON)) {
            // removeMessages drops any pending MSG_SCREEN_DELAY, and since each delivery posts the
            // next one, this ends the loop; with nothing pending it does nothing.
            handler.removeMessages(MSG_SCREEN_DELAY);
            DebugLog.logMessage(TAG, "ScreenReceiver 亮屏");
        }else if(screenAction.equals(Intent.ACTION_USER_PRESENT)){
            handler.removeMessages(MSG_SCREEN_DELAY);
            DebugLog.logMessage(TAG, "ScreenReceiver 解锁");
        }

    }

    // re-posts itself every second until the screen comes back on
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only MSG_SCREEN_DELAY is re-posted; the no-argument Handler binds to the Looper of
            // the thread that constructs the receiver, so getInstance must first run on a thread
            // with a Looper.
            if (msg.what == MSG_SCREEN_DELAY) {
                handler.sendEmptyMessageDelayed(MSG_SCREEN_DELAY, 1000);
            }
        }
    };

}
