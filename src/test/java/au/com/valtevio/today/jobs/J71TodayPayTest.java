/*
 * Tests the pay entry on bottom-bar tab 9 for a logged-out user and for a logged-in one. Logged
 * out, the tab shows a login dialog, and the test walks the phone and password screens to a promo
 * screen, whose content tap opens the pay page. Logged in, the tab opens the pay page directly.
 * payPage builds the last started FlutterActivity, checks that it shows the pay_MainTab route and
 * returns its params for the account checks.
 */
package au.com.valtevio.today.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import java.util.Map;

import au.com.valtevio.today.LoginConfirmDialog;
import au.com.valtevio.today.MainActivity;
import au.com.valtevio.today.R;
import au.com.valtevio.today.ShadowGifInfoHandle;
import au.com.valtevio.today.UserSession;
import au.com.valtevio.today.activity.FlutterActivity;
import au.com.valtevio.today.activity.LoginAccountActivity;
import au.com.valtevio.today.activity.SkipPayActivity;
import au.com.valtevio.today.activity.UserLoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** J71: "Today Pay": the bottom-bar entry needs a login; the pay page opens with the user's account. */
@Config(shadows = ShadowGifInfoHandle.class)
public class J71TodayPayTest extends FlutterJobTest {

    /**
     * Call this only right after the pay page has been started: it rebuilds whatever
     * FlutterActivity intent was started last.
     */
    private static Map payPage() {
        FlutterActivity page = Robolectric.buildActivity(FlutterActivity.class, started(FlutterActivity.class)).setup().get();
        assertEquals("pay_MainTab", page.getUrl());
        return page.getPageParams();
    }

    @Test
    public void loggedOutUserLogsInAndThePromoOpensThePayPage() {
        MainActivity main = startToMain();
        tab(main, 9).performClick();
        LoginConfirmDialog ask = (LoginConfirmDialog) ShadowDialog.getLatestDialog();
        // Tapping the dialog's login button starts UserLoginActivity, which is built from that
        // start intent next.
        ask.findViewById(R.id.immediately_login).performClick();

        UserLoginActivity phone = Robolectric.buildActivity(UserLoginActivity.class, started(UserLoginActivity.class)).setup().get();
        ((EditText) phone.findViewById(R.id.edt_mobile)).setText("400000001");
        phone.findViewById(R.id.rl_protocol).performClick();
        // The typed number moves on to the password screen, and the same number later comes back
        // as the pay page's account.
        phone.findViewById(R.id.nextBtn).performClick();
        LoginAccountActivity password = Robolectric.buildActivity(LoginAccountActivity.class, started(LoginAccountActivity.class)).setup().get();
        ((EditText) password.findViewById(R.id.edt_pass)).setText("alice123");
        password.findViewById(R.id.loginBtn).performClick();

        SkipPayActivity promo = Robolectric.buildActivity(SkipPayActivity.class, started(SkipPayActivity.class)).setup().get();
        assertControlsShow(promo);
        promo.findViewById(R.id.tv_content).performClick();
        Map params = payPage();
        // The token is the one that login just placed in UserSession, so the pay page carries the
        // fresh session.
        assertEquals(UserSession.token, params.get("token"));
        assertEquals("400000001", params.get("account"));
        // Opening the pay page from the promo screen finishes the promo screen.
        assertTrue(promo.isFinishing());
    }

    @Test
    public void loggedInUserGoesStraightToThePayPage() {
        MainActivity main = startToMain();
        login();
        tab(main, 9).performClick();
        Map params = payPage();
        assertEquals(UserSession.token, params.get("token"));
        assertEquals(UserSession.currentUser.getNickyname(), params.get("nickname"));
        // isOnlineServer is compared as the Integer 1, not as a string.
        assertEquals(1, params.get("isOnlineServer"));
    }
}
