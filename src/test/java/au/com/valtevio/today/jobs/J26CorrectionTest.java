/*
 * Covers the report screen. Opened for an article it sends a correction, and with section
 * comment_sms it becomes a comment report with a different title. Helper open waits for the four
 * reasons to arrive from the server before any test picks one. One test checks the stored report
 * fields and the thank-you screen that follows; the other checks that a missing reason, and blank
 * text with the fourth reason, each raise a toast and store nothing.
 */
package au.com.valtevio.today.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import au.com.valtevio.today.AppTest;
import au.com.valtevio.today.R;
import au.com.valtevio.today.activity.news.CorrectionActivity;
import au.com.valtevio.today.activity.report.ReportSuccessActivity;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** J26: report an error in an article or a comment; the report reaches the server, then the thank-you screen. */
public class J26CorrectionTest extends AppTest {

    private final Context app = RuntimeEnvironment.getApplication();

    /** Opens the report screen as an article (section null) or a comment's menu (comment_sms) does, with its reasons loaded. */
    private CorrectionActivity open(String id, String section) {
        Intent intent = new Intent(app, CorrectionActivity.class).putExtra("_id", id);
        if (section != null) intent.putExtra("section", section);
        CorrectionActivity screen = Robolectric.buildActivity(CorrectionActivity.class, intent).setup().get();
        RadioGroup reasons = screen.findViewById(R.id.radio_group);
        // The reason buttons are added only after loading, so clicking earlier would find no child
        // to press.
        waitUntil(() -> reasons.getChildCount() == 4);
        return screen;
    }

    @Test
    public void articleCorrectionIsKeptAndThanked() {
        login();
        CorrectionActivity screen = open("20001", null);
        assertEquals("报错", ((TextView) screen.findViewById(R.id.head_title)).getText().toString());
        assertControlsShow(screen);
        ((RadioGroup) screen.findViewById(R.id.radio_group)).getChildAt(1).performClick();
        ((EditText) screen.findViewById(R.id.report_body)).setText("时间 写错了");
        screen.findViewById(R.id.publish_btn).performClick();
        // The thank-you screen is started after the send, so waiting for a started activity means
        // the report has reached the server.
        waitUntil(() -> shadowOf(screen).peekNextStartedActivity() != null);

        JsonObject kept = server.kept("reports").get(0);
        assertEquals("20001", kept.get("nid").getAsString());
        // The title is the label of the second reason; the body is stored with its space removed,
        // so "时间 写错了" becomes "时间写错了"; uid is the account that login() signs in.
        assertEquals("内容不实", kept.get("title").getAsString());
        assertEquals("时间写错了", kept.get("body").getAsString());
        assertEquals("10001", kept.get("uid").getAsString());
        // peekNextStartedActivity left the intent in place, so this call still returns it.
        Intent next = shadowOf(screen).getNextStartedActivity();
        ReportSuccessActivity thanks = Robolectric.buildActivity(ReportSuccessActivity.class, next).setup().get();
        assertEquals("纠错", ((TextView) thanks.findViewById(R.id.head_title)).getText().toString());
        assertControlsShow(thanks);
    }

    @Test
    public void reportWithoutReasonOrWithoutTextForOtherIsRefused() {
        login();
        CorrectionActivity screen = open("50002", "comment_sms");
        assertEquals("举报", ((TextView) screen.findViewById(R.id.head_title)).getText().toString());
        int before = server.kept("reports").size();
        screen.findViewById(R.id.publish_btn).performClick();
        // Pressing send with no reason chosen raises the empty-title toast.
        assertEquals("举报标题不能为空！", ShadowToast.getTextOfLatestToast());
        ((RadioGroup) screen.findViewById(R.id.radio_group)).getChildAt(3).performClick();
        ((EditText) screen.findViewById(R.id.report_body)).setText("   ");
        screen.findViewById(R.id.publish_btn).performClick();
        // The fourth reason requires text, and three spaces count as empty.
        assertEquals("举报内容不能为空！", ShadowToast.getTextOfLatestToast());
        // Neither refusal starts a screen or stores a report.
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertEquals(before, server.kept("reports").size());
    }
}
