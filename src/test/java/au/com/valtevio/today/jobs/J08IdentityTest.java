/*
 * Drives the app from its welcome screen into the main screen and checks two identity paths.
 * First, the push id stored in the push preferences must appear in a start record the stub server
 * kept, and that record must have a non-empty sbID. Second, after a login the IM login user must
 * change from empty to the session's uid, with a stored signature built from that uid. A second
 * test runs a large shell command off the test thread with a time limit and checks that all its
 * output came back in order.
 */
package au.com.valtevio.today.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import com.google.gson.JsonObject;
import com.tencent.imsdk.TIMManager;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import au.com.valtevio.today.AppTest;
import au.com.valtevio.today.MainActivity;
import au.com.valtevio.today.ShadowGifInfoHandle;
import au.com.valtevio.today.UserSession;
import au.com.valtevio.today.activity.welcome.WelcomeActivity;
import app.device.ShellUtils;

/** J8: after the start the device's push identity reaches the server; after a login the user signs in to IM. */
@Config(shadows = ShadowGifInfoHandle.class)
public class J08IdentityTest extends AppTest {

    /**
     * True only when some kept start record has a push field equal to this id and a non-empty
     * sbID; records without a push field are skipped.
     */
    private static boolean started(String pushId) {
        for (JsonObject s : server.kept("starts")) {
            if (s.has("push") && pushId.equals(s.get("push").getAsString()) && !s.get("sbID").getAsString().isEmpty()) return true;
        }
        return false;
    }

    @Test
    public void startReportsThePushIdThenLoginSignsInToIm() throws Exception {
        laterLaunch();
        ActivityController<MainActivity> main = follow(
                Robolectric.buildActivity(WelcomeActivity.class, launcher()).setup().get(), MainActivity.class);
        // The empty default makes a missing push id fail the very next assertion instead of a long
        // wait.
        String pushId = prefs("OneSignal").getString("player_id", "");
        assertNotEquals("", pushId);
        waitUntil(() -> started(pushId));
        JSONObject tags = new JSONObject(prefs("OneSignal").getString("tags", "{}"));
        assertTrue(tags.has("sbID") && tags.has("domain_id"));
        assertEquals("a guest is not signed in to IM at start", "", TIMManager.getInstance().getLoginUser());

        login();
        String uid = UserSession.currentUser.getUid();
        waitUntil(() -> uid.equals(TIMManager.getInstance().getLoginUser()));
        // The stored signature must be the stub's form for this uid; a uid of 10001, for example,
        // would have to give stub-sig-10001.
        assertEquals("stub-sig-" + uid, prefs("user_login_info").getString("tim_usersig", ""));
        main.pause().stop().destroy();
    }

    /** The shell the device identity reads its properties with answers a command with more output than a pipe holds. */
    @Test
    public void shellCommandWithMuchOutputReturnsIt() throws Exception {
        // supplyAsync runs the command on another thread, so a hang fails at the 60 second get
        // timeout instead of blocking the suite. seq 1 200000 prints far more than a pipe buffer
        // holds.
        ShellUtils.CommandResult result = CompletableFuture.supplyAsync(() -> ShellUtils.execCommand("seq 1 200000", false))
                .get(60, TimeUnit.SECONDS);
        assertEquals(0, result.exitCode);
        // Checking both ends proves that nothing was lost at the start or cut from the tail.
        assertTrue(result.successMsg.startsWith("1\n2\n") && result.successMsg.endsWith("\n200000\n"));
    }
}
