/*
 * Tests the two-step phone login: UserLoginActivity takes the number and the agreement tick and
 * starts LoginAccountActivity, which takes the password. A correct password finishes the screen
 * with a token stored and the session filled. A wrong password shows an error and starts the reset
 * screen. An empty password or an unticked agreement is refused, and nothing is stored.
 */
package au.com.valtevio.today.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import au.com.valtevio.today.AppTest;
import au.com.valtevio.today.R;
import au.com.valtevio.today.UserSession;
import au.com.valtevio.today.activity.ForgotPawdActivity;
import au.com.valtevio.today.activity.LoginAccountActivity;
import au.com.valtevio.today.activity.UserLoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** J46: log in with phone number and password (UserLoginActivity -> LoginAccountActivity). */
public class J46LoginAccountTest extends AppTest {

    private LoginAccountActivity passwordScreen() {
        UserLoginActivity start = Robolectric.buildActivity(UserLoginActivity.class).setup().get();
        ((EditText) start.findViewById(R.id.edt_mobile)).setText("400000001");
        // The agreement must be ticked before next; otherwise next is refused, as the last test
        // shows.
        start.findViewById(R.id.rl_protocol).performClick();
        assertControlsShow(start);
        start.findViewById(R.id.nextBtn).performClick();
        // next returns the intent the start screen launched, which must be the password screen.
        Intent intent = next(start);
        assertEquals(LoginAccountActivity.class.getName(), intent.getComponent().getClassName());
        // The password screen is built from that intent so it receives the number entered on the
        // first screen.
        return Robolectric.buildActivity(LoginAccountActivity.class, intent).setup().get();
    }

    @Test
    public void registeredNumberLogsInWithPassword() {
        LoginAccountActivity screen = passwordScreen();
        assertControlsShow(screen);
        ((EditText) screen.findViewById(R.id.edt_pass)).setText("alice123");
        screen.findViewById(R.id.loginBtn).performClick();
        // Finishing the screen marks a successful login; the token and user are read only after
        // it.
        waitUntil(screen::isFinishing);
        assertFalse(storedToken().isEmpty());
        // The stored token and the session token must be the same value.
        assertEquals(storedToken(), UserSession.token);
        assertEquals("10001", UserSession.currentUser.getUid());
        assertEquals("小爱", UserSession.currentUser.getNickyname());
    }

    @Test
    public void wrongPasswordIsRefusedAndOffersReset() {
        LoginAccountActivity screen = passwordScreen();
        ((EditText) screen.findViewById(R.id.edt_pass)).setText("wrong999");
        screen.findViewById(R.id.loginBtn).performClick();
        // A wrong password starts the reset screen as well as showing the error toast.
        Intent reset = next(screen);
        assertEquals(ForgotPawdActivity.class.getName(), reset.getComponent().getClassName());
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
        // No token is stored for a refused login.
        assertTrue(storedToken().isEmpty());
    }

    @Test
    public void emptyPasswordAndUntickedAgreementAreRefused() {
        UserLoginActivity start = Robolectric.buildActivity(UserLoginActivity.class).setup().get();
        ((EditText) start.findViewById(R.id.edt_mobile)).setText("400000001");
        start.findViewById(R.id.nextBtn).performClick();
        assertEquals("请先勾选并同意“用户服务协议”", ShadowToast.getTextOfLatestToast());
        // Without the tick nothing is started, so the flow stays on the first screen.
        assertNull(shadowOf(start).getNextStartedActivity());

        // A fresh run through the first screen, this time with the agreement ticked, reaches the
        // password screen.
        LoginAccountActivity screen = passwordScreen();
        screen.findViewById(R.id.loginBtn).performClick();
        // The empty password is refused at once with a toast, before any request.
        assertEquals("密码不能为空！", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
        assertTrue(storedToken().isEmpty());
    }
}
