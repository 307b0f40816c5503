package au.com.valtevio.today.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import au.com.valtevio.today.AppTest;
import au.com.valtevio.today.LoginConfirmDialog;
import au.com.valtevio.today.R;
import au.com.valtevio.today.ShadowGifInfoHandle;
import au.com.valtevio.today.activity.life.LifePublishActivity;
import au.com.valtevio.today.activity.life.LifePublishIndexActivity;
import au.com.valtevio.today.activity.life.PublishCompletedActivity;
import au.com.valtevio.today.activity.life.PublishFlutterActivity;
import au.com.valtevio.today.activity.life.PublishVerificationActivity;
import au.com.valtevio.today.utils.ClickThrottleUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

/** J40: pick a category in the publishing hub, fill its form, publish, see the result page. */
@Config(shadows = ShadowGifInfoHandle.class)
public class J40PublishListingTest extends AppTest {

    /** Taps the view showing text among the descendants of group. */
    static boolean tap(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
                if (v.hasOnClickListeners()) return v.performClick();
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) if (tap(((ViewGroup) view).getChildAt(i), text)) return true;
        }
        return false;
    }

    /** Types value into the form row labelled label (required rows add a red "*"). */
    static void fill(ViewGroup form, String label, String value) {
        for (int i = 0; i < form.getChildCount(); i++) {
            TextView name = form.getChildAt(i).findViewById(R.id.tv_label);
            if (name != null && label.equals(name.getText().toString().replace("*", ""))) {
                ((EditText) form.getChildAt(i).findViewById(R.id.et_value)).setText(value);
                return;
            }
        }
        throw new AssertionError("no row " + label);
    }

    /** Opens the hub as the main screen's post button does and taps a category in it. */
    static LifePublishIndexActivity tapInHub(String category) {
        Context app = RuntimeEnvironment.getApplication();
        LifePublishIndexActivity hub = Robolectric.buildActivity(LifePublishIndexActivity.class,
                new Intent(app, LifePublishIndexActivity.class)).setup().get();
        // The hub ignores a tap within 0.9 s of the last one; the test clock restarts each test, the throttle's static not.
        ReflectionHelpers.setStaticField(ClickThrottleUtil.class, "lastClickTime", 0L);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(true, tap(hub.findViewById(R.id.container1), category));
        return hub;
    }

    /** Opens the hub and picks the second-hand market (logged in). */
    static LifePublishActivity openMarketForm() {
        LifePublishIndexActivity hub = tapInHub("二手");
        Intent open = shadowOf(hub).getNextStartedActivity();
        assertEquals(171, open.getIntExtra("tid", 0));
        LifePublishActivity form = Robolectric.buildActivity(LifePublishActivity.class, open).setup().get();
        ViewGroup rows = form.findViewById(R.id.ll_publish);
        waitUntil(() -> rows.getChildCount() > 3);
        return form;
    }

    /** Publishes a second-hand listing with this title through the hub and its form; returns the result page's intent. */
    static Intent publish(String title) {
        LifePublishActivity form = openMarketForm();
        ViewGroup rows = form.findViewById(R.id.ll_publish);
        fill(rows, "标题", title);
        fill(rows, "价格", "40");
        fill(rows, "联系人", "Alice");
        fill(rows, "手机", "400000001");
        form.findViewById(R.id.btn_publish).performClick();
        waitUntil(form::isFinishing);
        return shadowOf(form).getNextStartedActivity();
    }

    @Test
    public void filledFormIsPublishedAndTheResultPageOpens() {
        login();
        Intent done = publish("Second-hand desk, good condition");
        assertEquals(PublishCompletedActivity.class.getName(), done.getComponent().getClassName());
        assertEquals("Second-hand desk, good condition", done.getStringExtra("title"));
        PublishCompletedActivity result = Robolectric.buildActivity(PublishCompletedActivity.class, done).setup().get();
        result.findViewById(R.id.view_post_btn).performClick();
        assertEquals(done.getStringExtra("_id"), shadowOf(result).getNextStartedActivity().getStringExtra("_id"));
    }

    @Test
    public void formWithoutTitleIsRefused() {
        login();
        LifePublishActivity form = openMarketForm();
        ViewGroup rows = form.findViewById(R.id.ll_publish);
        fill(rows, "价格", "40");
        Intent before = shadowOf(form).peekNextStartedActivity();
        form.findViewById(R.id.btn_publish).performClick();
        Dialog tips = ShadowDialog.getLatestDialog();
        assertEquals("标题必填!", ((TextView) tips.findViewById(R.id.confirm_title)).getText().toString());
        assertFalse(form.isFinishing());
        assertSame(before, shadowOf(form).peekNextStartedActivity());
    }

    @Test
    public void loggedOutUserIsAskedToLogInFirst() {
        LifePublishIndexActivity hub = tapInHub("二手");
        assertTrue(ShadowDialog.getLatestDialog() instanceof LoginConfirmDialog);
        assertNull(shadowOf(hub).getNextStartedActivity());
    }

    @Test
    public void jobPostOpensTheFlutterFormWithTheServersCount() {
        login("400000002", "bob12345");   // bob has posted three jobs
        LifePublishIndexActivity hub = tapInHub("招聘");
        Intent[] open = new Intent[1];
        waitUntil(() -> (open[0] = shadowOf(hub).getNextStartedActivity()) != null);
        assertEquals(PublishFlutterActivity.class.getName(), open[0].getComponent().getClassName());
        PublishFlutterActivity form = Robolectric.buildActivity(PublishFlutterActivity.class, open[0]).setup().get();
        assertEquals("recruitment_publish_page", form.getUrl());
        assertEquals(3, ((Map) form.getPageParams().get("postSituationData")).get("nums"));
    }

    @Test
    public void posterWhoseListingsWaitIsSentToVerifyBySms() {
        login("400000005", "erin1234");   // erin's listings wait for an SMS check (topic_automate 1)
        Intent next = publish("Moving boxes");
        assertEquals(PublishVerificationActivity.class.getName(), next.getComponent().getClassName());
        PublishVerificationActivity verify = Robolectric.buildActivity(PublishVerificationActivity.class, next).setup().get();
        verify.findViewById(R.id.btn_toverify).performClick();
        Intent sms;
        do sms = shadowOf(verify).getNextStartedActivity(); while (!Intent.ACTION_SENDTO.equals(sms.getAction()));   // after my posts, the SMS app
        assertEquals("smsto:+61491570110", sms.getDataString());
        assertEquals("ftyz", sms.getStringExtra("sms_body"));
    }
}
