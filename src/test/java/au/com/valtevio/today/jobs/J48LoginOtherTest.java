/*
 * Tests password login on LoginOtherActivity in email mode. emailScreen builds the screen with
 * ISEMAIL set, checks its controls, fills both fields and taps login without waiting. Each test
 * then either waits for the screen to finish or reads the latest toast. Success is judged by
 * UserSession and by the token stored through AppTest.
 */
package au.com.valtevio.today.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import au.com.valtevio.today.AppTest;
import au.com.valtevio.today.R;
import au.com.valtevio.today.UserSession;
import au.com.valtevio.today.activity.LoginOtherActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** J48: log in by email (or mobile) and password (LoginOtherActivity, opened from UserLoginActivity's email row). */
public class J48LoginOtherTest extends AppTest {

    private static LoginOtherActivity emailScreen(String email, String password) {
        // ISEMAIL true opens the screen in email mode, so edt_email is the field that gets read.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginOtherActivity.class).putExtra("ISEMAIL", true);
        LoginOtherActivity screen = Robolectric.buildActivity(LoginOtherActivity.class, intent).setup().get();
        assertControlsShow(screen);
        ((EditText) screen.findViewById(R.id.edt_email)).setText(email);
        ((EditText) screen.findViewById(R.id.edt_pass)).setText(password);
        // The helper does not wait after tapping; each caller decides what to wait for.
        screen.findViewById(R.id.loginBtn).performClick();
        return screen;
    }

    @Test
    public void emailAndPasswordLogIn() {
        LoginOtherActivity screen = emailScreen("bob@mail.example", "bob12345");
        waitUntil(screen::isFinishing);
        assertEquals("10002", UserSession.currentUser.getUid());
        // The token saved in preferences must be the same one that is held in memory.
        assertEquals(storedToken(), UserSession.token);
    }

    @Test
    public void emptyEmailAndUnknownEmailAreRefused() {
        LoginOtherActivity empty = emailScreen("", "bob12345");
        // The empty-email toast is checked right after the tap, with no waiting, so this refusal
        // happens before any reply from the server.
        assertEquals("邮箱不能为空！", ShadowToast.getTextOfLatestToast());
        LoginOtherActivity unknown = emailScreen("nobody@mail.example", "bob12345");
        // An unknown address is refused only once the server answers, hence the waitUntil.
        waitUntil(() -> "该账号未注册".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(empty.isFinishing() || unknown.isFinishing());
        assertTrue(storedToken().isEmpty());
    }

    @Test
    public void untickedAgreementHoldsTheLoginUntilTickedAgain() {
        LoginOtherActivity screen = emailScreen("", "bob12345");
        ((EditText) screen.findViewById(R.id.edt_email)).setText("bob@mail.example");
        // emailScreen never touches rl_protocol, yet the first test logs in, so the agreement
        // starts out ticked here. This tap unticks it.
        screen.findViewById(R.id.rl_protocol).performClick();
        screen.findViewById(R.id.loginBtn).performClick();
        assertEquals("请先勾选并同意“用户服务协议”", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
        assertTrue(storedToken().isEmpty());
        // A second tap ticks the agreement again, and the same login now goes through.
        screen.findViewById(R.id.rl_protocol).performClick();
        screen.findViewById(R.id.loginBtn).performClick();
        waitUntil(screen::isFinishing);
        assertEquals("10002", UserSession.currentUser.getUid());
    }
}
