/*
 * Tests the SMS password reset on ForgotPawdActivity in mobile mode. resetScreen builds the
 * screen, types the number, requests a code and waits until the fake server has recorded one.
 * submit fills the code and the new password and taps the reset button. Each test checks the
 * result through toasts and then through a real login with the expected password.
 */
package au.com.valtevio.today.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import au.com.valtevio.today.AppTest;
import au.com.valtevio.today.R;
import au.com.valtevio.today.activity.ForgotPawdActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** J49: reset a forgotten password by SMS (ForgotPawdActivity, as LoginAccountActivity's "forgot" opens it). */
public class J49ForgotPasswordTest extends AppTest {

    private static ForgotPawdActivity resetScreen(String mobile) {
        // is_email_type false selects the SMS path, which is why the mobile field and the code
        // button are used.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ForgotPawdActivity.class).putExtra("is_email_type", false);
        ForgotPawdActivity screen = Robolectric.buildActivity(ForgotPawdActivity.class, intent).setup().get();
        assertControlsShow(screen);
        ((EditText) screen.findViewById(R.id.edt_mobile)).setText(mobile);
        screen.findViewById(R.id.get_verifi_code).performClick();
        // The wait ends only once the fake server holds a code for this number, so callers can
        // read it straight away.
        waitUntil(() -> server.lastCode(mobile) != null);
        return screen;
    }

    private static void submit(ForgotPawdActivity screen, String code, String password) {
        ((EditText) screen.findViewById(R.id.verifi_code)).setText(code);
        ((EditText) screen.findViewById(R.id.edt_new_pwd)).setText(password);
        screen.findViewById(R.id.complete_reset).performClick();
    }

    @Test
    public void passwordIsResetWithSmsCode() {
        // The number is registered first, so that a password reset has an account to act on.
        register("400001901");
        ForgotPawdActivity screen = resetScreen("400001901");
        submit(screen, server.lastCode("400001901"), "Reset123");
        waitUntil(screen::isFinishing);
        assertEquals("密码已重置，请重新登录", ShadowToast.getTextOfLatestToast());
        login("400001901", "Reset123");
    }

    @Test
    public void missingCodeWeakPasswordAndWrongCodeAreRefused() {
        ForgotPawdActivity screen = resetScreen("400000002");
        String sent = server.lastCode("400000002");
        // Each refusal below is read from the latest toast. The two local checks, for an empty
        // code and a weak password, are asserted right away.
        submit(screen, "", "Reset123");
        assertEquals("验证码不能为空！", ShadowToast.getTextOfLatestToast());
        submit(screen, sent, "abc");
        assertEquals("请输入有效新密码！", ShadowToast.getTextOfLatestToast());
        // The wrong code is always different from the one sent.
        submit(screen, sent.equals("123456") ? "654321" : "123456", "Reset123");
        waitUntil(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        // A refused reset must start no further screen.
        assertNull(shadowOf(screen).getNextStartedActivity());
        // After all three refusals, the fixture account still logs in with its old password.
        login("400000002", "bob12345");
    }
}
