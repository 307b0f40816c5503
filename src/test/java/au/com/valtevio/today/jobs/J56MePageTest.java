/*
 * Drives the "Me" page as a user meets it in three states. Logged in, it shows the account name,
 * level and entry rows, and its messages entry starts MyMessagesActivity. Logged out, it shows a
 * login prompt. With a token the server has expired, the page clears the token from UserSession
 * and from the "user_login_info" preferences and raises LoginConfirmDialog. The life section's
 * "我的" tab must show the same name and level.
 */
package au.com.valtevio.today.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import au.com.valtevio.today.LoginConfirmDialog;
import au.com.valtevio.today.MainLifeActivity;
import au.com.valtevio.today.R;
import au.com.valtevio.today.UserSession;
import au.com.valtevio.today.activity.SelfActivity;
import au.com.valtevio.today.activity.message.MyMessagesActivity;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** J56: my "Me" page (SelfActivity, as the main screen's avatar opens it; SelfFragment in the life section): my account, level, entries. */
public class J56MePageTest extends LifeJobTest {

    /**
     * The intent carries no extras, so what the page shows depends only on the session state each
     * test sets up before calling this.
     */
    private SelfActivity me() {
        return Robolectric.buildActivity(SelfActivity.class, new Intent(app, SelfActivity.class)).setup().get();
    }

    @Test
    public void myPageShowsMyAccountAndEntries() {
        login();
        SelfActivity me = me();
        settle(() -> shown(me).containsAll(Arrays.asList("小爱", "Lv.3", "浏览历史", "我的消息")));
        assertControlsShow(me);
        me.findViewById(R.id.my_message).performClick();
        // The click is checked through the intent it queues; MyMessagesActivity itself is never
        // built here.
        assertEquals(MyMessagesActivity.class.getName(), shadowOf(me).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theLifeSectionsMePageShowsMyAccount() {
        login();
        MainLifeActivity life = openLifeHome();
        tap(life, "我的");
        settle(() -> shown(life).containsAll(Arrays.asList("小爱", "Lv.3")));
    }

    @Test
    public void withoutALoginThePageAsksToLogIn() {
        SelfActivity me = me();
        // There is no wait here: the logged-out prompt must already be on screen when setup
        // returns.
        assertTrue(shown(me).containsAll(Arrays.asList("土澳居民", "点击登录")));
        assertControlsShow(me);
    }

    @Test
    public void anExpiredLoginIsClearedAndAskedAgain() {
        login();
        server.expireToken(UserSession.token);
        SelfActivity me = me();
        settle(() -> ShadowDialog.getLatestDialog() instanceof LoginConfirmDialog);
        assertEquals("", UserSession.token);
        assertEquals("", app.getSharedPreferences("user_login_info", 0).getString("login_token", ""));
    }
}
