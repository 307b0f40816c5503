/*
 * Drives WelcomeActivity under Robolectric through the two launch paths that first_pref decides.
 * With nothing stored, the terms dialog must be accepted, which sets clauee_check and queues
 * GuideNzlActivity; the guide's immediate button stores display_guide 5 and queues MainActivity.
 * With both values already stored, the welcome screen shows no dialog and goes straight to
 * MainActivity. Each screen is started from the intent the previous one queued (follow), and
 * waitUntil pumps the main looper while background requests finish.
 */
package au.com.valtevio.today.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;

import androidx.fragment.app.Fragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import au.com.valtevio.today.AppTest;
import au.com.valtevio.today.ShadowGifInfoHandle;
import au.com.valtevio.today.MainActivity;
import au.com.valtevio.today.MediaTodayApp;
import au.com.valtevio.today.R;
import au.com.valtevio.today.activity.welcome.GuideNzlActivity;
import au.com.valtevio.today.activity.welcome.WelcomeActivity;
import au.com.valtevio.today.fragment.news.NewsTabFragment;

/** J1: first launch: accept the terms, see the guide, land on the news home. */
@Config(shadows = ShadowGifInfoHandle.class)
public class J01StartTest extends AppTest {

    @Test
    public void firstLaunchAcceptsTermsThenGuideThenNewsHome() {
        freshStart();
        // Clearing the settings MainActivity keeps in statics between tests lets the later wait
        // prove that this launch fetched them again.
        MainActivity.bottomConfigArray = null;
        MainActivity.promoConfig = null;
        ActivityController<WelcomeActivity> welcome = Robolectric.buildActivity(WelcomeActivity.class, launcher()).setup();
        // the terms, whatever the clock: within the eye-care hours the night-mode prompt may show over them
        Dialog terms = ShadowDialog.getShownDialogs().stream().filter(d -> d.findViewById(R.id.tv_clause_conent) != null).findFirst().get();
        assertTrue(terms.isShowing());
        assertControlsShow(terms.getWindow().getDecorView());
        // peekNextStartedActivity leaves the queue untouched, so the guide intent queued after the
        // click is still there for follow to read.
        assertNull("nothing opens before the terms are accepted", shadowOf(welcome.get()).peekNextStartedActivity());

        terms.findViewById(R.id.select).performClick();
        assertTrue(prefs("first_pref").getBoolean("clauee_check", false));
        // follow checks the class of the intent the welcome screen queued and builds it, so a
        // launch that skipped the guide fails here.
        ActivityController<GuideNzlActivity> guide = follow(welcome.get(), GuideNzlActivity.class);
        // the start reported the device to the server and kept its feature switches
        waitUntil(() -> prefs("check_port").getString("check_port", "").contains("news_opt"));
        waitUntil(() -> MainActivity.bottomConfigArray != null && MainActivity.promoConfig != null);

        assertControlsShow(guide.get());
        guide.get().findViewById(R.id.tv_immediate).performClick();
        assertEquals(5, prefs("first_pref").getInt("display_guide", 0));
        ActivityController<MainActivity> main = follow(guide.get(), MainActivity.class);
        // The app's static reference must be the instance just built, not one left from an earlier
        // test.
        assertSame(main.get(), MediaTodayApp.mainActivity);
        // the news home: its news tab is the page shown
        waitUntil(() -> {
            for (Fragment f : main.get().getSupportFragmentManager().getFragments()) {
                if (f instanceof NewsTabFragment && f.isVisible()) return true;
            }
            return false;
        });
        assertControlsShow(main.get());
        // Ending the activity here keeps it from lingering into the next test.
        main.pause().stop().destroy();
    }

    @Test
    public void laterLaunchSkipsTermsAndGuide() {
        freshStart();
        // These are the two values the first test's clicks store; writing them directly gives a
        // later launch without going through the terms or the guide.
        prefs("first_pref").edit().putBoolean("clauee_check", true).putInt("display_guide", 5).commit();
        ActivityController<WelcomeActivity> welcome = Robolectric.buildActivity(WelcomeActivity.class, launcher()).setup();
        // Robolectric resets shown dialogs per test, so any dialog from this launch makes this
        // non-null.
        assertNull(ShadowDialog.getLatestDialog());
        follow(welcome.get(), MainActivity.class).pause().stop().destroy();
    }
}
