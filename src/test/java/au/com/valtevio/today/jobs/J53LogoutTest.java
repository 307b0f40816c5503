/*
 * Tests logging out through the confirmation dialog on UserEditActivity. askToLogOut builds the
 * screen, taps logout and checks the controls of both the screen and the dialog. The two tests
 * then press the positive or the negative button and check the stored token and UserSession.
 */
package au.com.valtevio.today.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;

import au.com.valtevio.today.AppTest;
import au.com.valtevio.today.R;
import au.com.valtevio.today.UserSession;
import au.com.valtevio.today.activity.UserEditActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** J53: log out from UserEditActivity (confirm dialog). */
public class J53LogoutTest extends AppTest {

    private static UserEditActivity askToLogOut() {
        UserEditActivity edit = Robolectric.buildActivity(UserEditActivity.class).setup().get();
        edit.findViewById(R.id.logout).performClick();
        assertControlsShow(edit);
        // The dialog's controls are checked through its window's decor view.
        assertControlsShow(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        return edit;
    }

    @Test
    public void confirmedLogoutEndsTheSession() {
        login();
        UserEditActivity edit = askToLogOut();
        ShadowDialog.getLatestDialog().findViewById(R.id.positive_button).performClick();
        waitUntil(edit::isFinishing);
        assertTrue(storedToken().isEmpty());
        assertEquals("", UserSession.token);
        // After logging out, UserSession holds an empty token and a user whose uid is "0".
        assertEquals("0", UserSession.currentUser.getUid());
    }

    @Test
    public void cancelledLogoutKeepsTheSession() {
        login();
        UserEditActivity edit = askToLogOut();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.negative_button).performClick();
        // Cancelling must close the dialog and keep the screen and the token.
        assertFalse(confirm.isShowing() || edit.isFinishing());
        assertFalse(storedToken().isEmpty());
    }
}
