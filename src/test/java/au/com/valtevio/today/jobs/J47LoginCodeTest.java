/*
 * Tests the SMS-code login flow end to end under Robolectric. codeScreen builds the first login
 * screen, ticks the agreement row, taps the chosen button and then builds the code screen from the
 * intent that tap fired. Each test types the code the fake server recorded and follows the next
 * intent, or waits for the screen to finish. Results are checked through the AppTest helpers
 * (next, waitUntil, server, storedToken, login, prefs) and through the static state in
 * UserSession.
 */
package au.com.valtevio.today.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import au.com.valtevio.today.AppTest;
import au.com.valtevio.today.R;
import au.com.valtevio.today.UserSession;
import au.com.valtevio.today.activity.LoginCodeActivity;
import au.com.valtevio.today.activity.LoginSetPasswordActivity;
import au.com.valtevio.today.activity.UserLoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** J47: log in or register with an SMS code, then set a password (UserLoginActivity -> LoginCodeActivity -> LoginSetPasswordActivity). */
public class J47LoginCodeTest extends AppTest {

    /** Types the number on the first login screen and taps a button; returns the code screen it opens. */
    private static LoginCodeActivity codeScreen(String mobile, int button, String type) {
        UserLoginActivity start = Robolectric.buildActivity(UserLoginActivity.class).setup().get();
        ((EditText) start.findViewById(R.id.edt_mobile)).setText(mobile);
        // The agreement row is tapped before the action button, so that button is pressed with the
        // agreement ticked.
        start.findViewById(R.id.rl_protocol).performClick();
        start.findViewById(button).performClick();
        Intent intent = next(start);
        assertEquals(LoginCodeActivity.class.getName(), intent.getComponent().getClassName());
        // The "type" extra separates the two paths: "reg" for a number the server does not know
        // and "login" for a registered one. Each caller passes the value it expects.
        assertEquals(type, intent.getStringExtra("type"));
        return Robolectric.buildActivity(LoginCodeActivity.class, intent).setup().get();
    }

    @Test
    public void newNumberRegistersByCodeAndSetsPassword() {
        // 400001902 is not yet registered, so nextBtn has to open the code screen in "reg" mode.
        LoginCodeActivity code = codeScreen("400001902", R.id.nextBtn, "reg");
        assertControlsShow(code);
        ((EditText) code.findViewById(R.id.vf_vode)).setText(server.lastCode("400001902"));
        // No submit button is tapped: typing the code alone has to start the set-password screen,
        // which next() then picks up.
        Intent setPassword = next(code);
        assertEquals(LoginSetPasswordActivity.class.getName(), setPassword.getComponent().getClassName());
        assertEquals("400001902", UserSession.currentUser.getMobile());
        // A token is already stored at this point, before any password has been chosen.
        assertFalse(storedToken().isEmpty());

        LoginSetPasswordActivity screen = Robolectric.buildActivity(LoginSetPasswordActivity.class, setPassword).setup().get();
        assertControlsShow(screen);
        ((EditText) screen.findViewById(R.id.edt_pass)).setText("abc");
        screen.findViewById(R.id.tv_confirm).performClick();
        // The weak password "abc" is refused with a toast, and the screen stays open.
        assertEquals("请输入有效的密码", ShadowToast.getTextOfLatestToast());
        ShadowLooper.idleMainLooper(); // a user's second tap comes later: the button takes taps again
        ((EditText) screen.findViewById(R.id.edt_pass)).setText("Newpass1");
        screen.findViewById(R.id.tv_confirm).performClick();
        // The screen closes only after the server accepts "Newpass1". The login that follows
        // proves the password was saved.
        waitUntil(screen::isFinishing);
        login("400001902", "Newpass1");
    }

    @Test
    public void registeredNumberLogsInByCodeAndWrongCodeIsRefused() {
        LoginCodeActivity code = codeScreen("400000003", R.id.loginBtn, "login");
        String sent = server.lastCode("400000003");
        ((EditText) code.findViewById(R.id.vf_vode)).setText(sent.equals("123456") ? "654321" : "123456");
        waitUntil(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        // A refused code must leave no token in storage.
        assertTrue(storedToken().isEmpty());
        ((EditText) code.findViewById(R.id.vf_vode)).setText(sent);
        waitUntil(code::isFinishing);
        // 10003 is the fixture uid that belongs to 400000003.
        assertEquals("10003", UserSession.currentUser.getUid());
        assertFalse(storedToken().isEmpty());
    }

    @Test
    public void codeScreenMadeAgainAfterThreeMinutesOffersANewCode() {
        LoginCodeActivity code = codeScreen("400000003", R.id.loginBtn, "login");
        // four minutes on (the send time lies that far back), the phone is turned and the screen is made again
        prefs("first_pref").edit().putLong("SMS_SEND_TIME400000003", System.currentTimeMillis() - 4 * 60 * 1000).commit();
        // Rebuilding from the same intent stands in for the activity being recreated. The send
        // time stored under "SMS_SEND_TIME" plus the number lies four minutes back, so the
        // recreated screen must show the resend label "重新获取".
        LoginCodeActivity again = Robolectric.buildActivity(LoginCodeActivity.class, code.getIntent()).setup().get();
        TextView resend = again.findViewById(R.id.tv_send_code_again);
        waitUntil(() -> "重新获取".equals(resend.getText().toString()));
    }
}
