/*
 * Tests deleting an account through the two-step flow. letter() taps through UserEditActivity and
 * LogoffStep1Activity to LogoffStep2Activity, checking each screen's controls along the way.
 * Confirming in the AlertDialog must clear the token and free the number for registration again;
 * cancelling must keep it.
 */
package au.com.valtevio.today.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import au.com.valtevio.today.AppTest;
import au.com.valtevio.today.R;
import au.com.valtevio.today.activity.LoginCodeActivity;
import au.com.valtevio.today.activity.UserEditActivity;
import au.com.valtevio.today.activity.UserLoginActivity;
import au.com.valtevio.today.activity.user.LogoffStep1Activity;
import au.com.valtevio.today.activity.user.LogoffStep2Activity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** J54: delete my account (UserEditActivity -> LogoffStep1Activity -> LogoffStep2Activity). */
public class J54DeleteAccountTest extends AppTest {

    /** The farewell letter, reached as the user does: edit profile, delete account, go on. */
    private static LogoffStep2Activity letter() {
        UserEditActivity edit = Robolectric.buildActivity(UserEditActivity.class).setup().get();
        edit.findViewById(R.id.tv_acc_logoff).performClick();
        // The notice screen is built from the intent the profile tap started.
        LogoffStep1Activity notice = Robolectric.buildActivity(LogoffStep1Activity.class, next(edit)).setup().get();
        assertControlsShow(notice);
        notice.findViewById(R.id.tv_acc_logoff).performClick();
        Intent step2 = next(notice);
        assertEquals(LogoffStep2Activity.class.getName(), step2.getComponent().getClassName());
        LogoffStep2Activity letter = Robolectric.buildActivity(LogoffStep2Activity.class, step2).setup().get();
        assertControlsShow(letter);
        return letter;
    }

    @Test
    public void confirmedDeletionRemovesTheAccount() {
        register("400001905");
        LogoffStep2Activity letter = letter();
        // 用户1905 matches the last four digits of the registered number 400001905.
        assertTrue(((TextView) letter.findViewById(R.id.tv_content)).getText().toString().contains("用户1905"));
        letter.findViewById(R.id.tv_acc_logoff).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Deletion is done once the token has been cleared from storage.
        waitUntil(() -> storedToken().isEmpty());

        // The deleted number must now be treated as new: nextBtn must lead to the code screen in
        // "reg" mode.
        UserLoginActivity start = Robolectric.buildActivity(UserLoginActivity.class).setup().get();
        ((EditText) start.findViewById(R.id.edt_mobile)).setText("400001905");
        start.findViewById(R.id.rl_protocol).performClick();
        start.findViewById(R.id.nextBtn).performClick();
        Intent again = next(start);
        assertEquals(LoginCodeActivity.class.getName(), again.getComponent().getClassName());
        assertEquals("reg", again.getStringExtra("type"));
    }

    @Test
    public void cancelledDeletionKeepsTheAccount() {
        register("400001906");
        LogoffStep2Activity letter = letter();
        letter.findViewById(R.id.tv_acc_logoff).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Idling the main looper lets the dismissal run before isShowing is checked.
        ShadowLooper.idleMainLooper();
        assertFalse(confirm.isShowing());
        assertFalse(storedToken().isEmpty());
    }
}
