/*
 * Simulates a user who leaves the news home, lets the screen go off while text lands on the
 * clipboard, and then returns. The app should take a code between ## marks from the clip and have
 * the stub server check it. For a known code it broadcasts the unlock action carrying the code,
 * shows a dialog and empties the clip. For an unknown code it shows the server's refusal toast and
 * sends no broadcast. Both tests share copyAndComeBack for the lifecycle order and unlocked for
 * reading the sent broadcasts.
 */
package au.com.valtevio.today.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import au.com.valtevio.today.AppTest;
import au.com.valtevio.today.MainActivity;
import au.com.valtevio.today.ShadowGifInfoHandle;
import au.com.valtevio.today.activity.welcome.WelcomeActivity;
import au.com.valtevio.today.utils.EyeCareManager;

/** J9: paste a ##code## (copied elsewhere) and come back to the app: the server checks it and it is unlocked. */
@Config(shadows = ShadowGifInfoHandle.class)
public class J09UnlockCodeTest extends AppTest {

    private ClipboardManager clipboard() {
        return (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
    }

    /** On the news home the user copies text elsewhere (screen off meanwhile) and comes back. */
    private ActivityController<MainActivity> copyAndComeBack(String text) {
        laterLaunch();
        ActivityController<MainActivity> main = follow(
                Robolectric.buildActivity(WelcomeActivity.class, launcher()).setup().get(), MainActivity.class);
        // Pausing and stopping first, then restarting and resuming below, gives a real return to
        // the foreground, which is the moment the tests expect the clip to be read.
        main.pause().stop();
        // The screen-off signal reaches the eye-care manager while the activity is stopped, as it
        // would on a device.
        EyeCareManager.getInstance(main.get()).onScreenOff();
        // The clip is set while the activity is stopped, so the text is new when the app comes
        // back.
        clipboard().setPrimaryClip(ClipData.newPlainText("", text));
        main.restart().resume();
        return main;
    }

    private boolean unlocked(String code) {
        // Scans every broadcast sent so far. A match needs both the unlock action and a code extra
        // equal to the text inside the ## marks, so ##TODAY2023## must give TODAY2023.
        for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if ("au.com.valtevio.today.UNLOCKKTV".equals(i.getAction()) && code.equals(i.getStringExtra("code"))) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void pastedCodeIsUnlocked() {
        ActivityController<MainActivity> main = copyAndComeBack("复制口令 ##TODAY2023## 打开今日");
        waitUntil(() -> unlocked("TODAY2023"));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertControlsShow(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        // The clip is emptied rather than removed: its first item must still exist, holding empty
        // text.
        assertEquals("", clipboard().getPrimaryClip().getItemAt(0).getText().toString());
        main.pause().stop().destroy();
    }

    @Test
    public void unknownCodeIsRefusedWithTheServersMessage() {
        ActivityController<MainActivity> main = copyAndComeBack("##NOPE42##");
        // The refusal is matched on the exact toast text the stub server returns for an unknown
        // code.
        waitUntil(() -> "口令无效或已过期".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(unlocked("NOPE42"));
        main.pause().stop().destroy();
    }
}
