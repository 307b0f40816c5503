/*
 * Tests binding and changing the email from UserEditActivity. This class's own next() polls for
 * the next started activity and checks its class. bind() walks the bind screen and the "mail sent"
 * screen, checking each one closes. After the flow, pausing and resuming the profile screen must
 * show the new address.
 */
package au.com.valtevio.today.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import au.com.valtevio.today.AppTest;
import au.com.valtevio.today.R;
import au.com.valtevio.today.activity.UserEditActivity;
import au.com.valtevio.today.activity.user.BindEmailActivity;
import au.com.valtevio.today.activity.user.ChangeEmailActivity;
import au.com.valtevio.today.activity.user.EmailSendActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** J52: bind or change my email (UserEditActivity -> BindEmailActivity -> EmailSendActivity; ChangeEmailActivity). */
public class J52BindEmailTest extends AppTest {

    /**
     * Waits until the shadow reports a started activity and checks that it is `expected`. The
     * one-element array lets the lambda hand the polled intent out. Each call takes one started
     * intent off the shadow, so the first non-null one is the one kept.
     */
    private static Intent next(Activity from, Class<?> expected) {
        Intent[] next = new Intent[1];
        waitUntil(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        assertEquals(expected.getName(), next[0].getComponent().getClassName());
        return next[0];
    }

    /** Types the address on the bind screen, sends it and leaves the "mail sent" screen with its button. */
    private static void bind(Intent toBind, String email) {
        BindEmailActivity bind = Robolectric.buildActivity(BindEmailActivity.class, toBind).setup().get();
        assertControlsShow(bind);
        ((EditText) bind.findViewById(R.id.et_email)).setText(email);
        bind.findViewById(R.id.to_next).performClick();
        EmailSendActivity sent = Robolectric.buildActivity(EmailSendActivity.class, next(bind, EmailSendActivity.class)).setup().get();
        assertControlsShow(sent);
        // The bind screen must close once the "mail sent" screen opens.
        assertTrue(bind.isFinishing());
        sent.findViewById(R.id.to_next).performClick();
        // The button on the "mail sent" screen must close that screen.
        assertTrue(sent.isFinishing());
    }

    @Test
    public void boundEmailIsShownOnMyProfile() {
        register("400001921");
        ActivityController<UserEditActivity> edit = Robolectric.buildActivity(UserEditActivity.class).setup();
        TextView email = edit.get().findViewById(R.id.tv_email);
        // With no email bound, the profile shows the "not yet bound, tap to bind" label, and a tap
        // opens the bind screen.
        assertEquals("尚未绑定邮箱,点击绑定", email.getText().toString());
        email.performClick();
        bind(next(edit.get(), BindEmailActivity.class), "ann1921@mail.example");
        // The new address must show up after pausing and resuming the profile.
        edit.pause().resume();
        waitUntil(() -> email.getText().toString().equals("ann1921@mail.example"));
    }

    @Test
    public void boundEmailIsChanged() {
        login();
        ActivityController<UserEditActivity> edit = Robolectric.buildActivity(UserEditActivity.class).setup();
        edit.get().findViewById(R.id.tv_email).performClick();
        // With an email already bound, the same tap opens the change screen instead of the bind
        // screen.
        Intent toChange = next(edit.get(), ChangeEmailActivity.class);
        ChangeEmailActivity change = Robolectric.buildActivity(ChangeEmailActivity.class, toChange).setup().get();
        assertControlsShow(change);
        // The change screen opens showing the address currently bound.
        assertEquals("你的绑定邮箱：alice@mail.example", ((TextView) change.findViewById(R.id.tv_mailtips)).getText().toString());
        change.findViewById(R.id.to_next).performClick();
        bind(next(change, BindEmailActivity.class), "alice.new@mail.example");
        // The change screen must close as well once the new address is sent.
        assertTrue(change.isFinishing());
        edit.pause().resume();
        TextView email = edit.get().findViewById(R.id.tv_email);
        waitUntil(() -> email.getText().toString().equals("alice.new@mail.example"));
    }

    @Test
    public void malformedEmailCannotBeSent() {
        login();
        BindEmailActivity bind = Robolectric.buildActivity(BindEmailActivity.class).setup().get();
        ((EditText) bind.findViewById(R.id.et_email)).setText("alice@mail");
        // "alice@mail" has no dot after the @ part and leaves the button disabled. Adding
        // ".example" enables it.
        assertFalse(bind.findViewById(R.id.to_next).isEnabled());
        ((EditText) bind.findViewById(R.id.et_email)).setText("alice@mail.example");
        assertTrue(bind.findViewById(R.id.to_next).isEnabled());
    }
}
