/*
 * Runs the report flow end to end under Robolectric. Each test logs in and opens a market
 * listing's Flutter detail page. It then calls the native bridge over a MethodChannel the way the
 * page's report entry does, and builds the report form from the intent that call starts. The tests
 * pick a reason, type a body and tap publish, then check the toast and the fake server's "reports"
 * collection. A checked reason with text adds one report. A missing reason adds nothing, both on a
 * fresh form and on one cleared by an earlier successful report.
 */
package au.com.valtevio.today.jobs;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import au.com.valtevio.today.AppTest;
import au.com.valtevio.today.R;
import au.com.valtevio.today.ShadowGifInfoHandle;
import au.com.valtevio.today.activity.PolicemanActivity;
import au.com.valtevio.today.activity.life.FlutterLifeDetailActivity;
import au.com.valtevio.today.activity.life.LifeReportActivity;

import com.google.gson.JsonObject;
import com.idlefish.flutterboost.FlutterBoost;

import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** J43: report a listing (bridge id 1 from its Flutter page opens the native form) or its poster (Flutter life_report). */
@Config(shadows = ShadowGifInfoHandle.class)
public class J43ReportTest extends AppTest {

    /**
     * Application context used only to address the intents built below.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    /** Logs in, opens a second-hand listing's Flutter page and taps its report entry (bridge method 1); the report form. */
    private PolicemanActivity openReportForm() {
        login();
        // The life app is started and taken through pause, stop and destroy before the detail page
        // is built, so the detail page is the activity that starts the report form.
        LifeJobTest.startLifeApp().pause().stop().destroy();
        // The extras (tid 171, _id "40009", life_type "market") describe the same listing as the
        // params map below, so page and bridge call agree.
        FlutterLifeDetailActivity page = Robolectric.buildActivity(FlutterLifeDetailActivity.class, new Intent(app, FlutterLifeDetailActivity.class)
                .putExtra("tid", 171).putExtra("_id", "40009").putExtra("life_type", "market")).setup().get();
        // Params as the Flutter page would send them: "_id" and "classify" repeat the intent's _id
        // and tid as strings.
        Map<String, Object> listing = new HashMap<>();
        listing.put("_id", "40009");
        listing.put("classify", "171");
        listing.put("uid", "10002");
        listing.put("title", "宜家书桌，自提");
        Map<String, Object> args = new HashMap<>();
        args.put("methodId", 1);
        args.put("params", listing);
        // Sends "flutterCallNative" on the "FlutterNativeBridge" channel of the FlutterBoost
        // engine with methodId 1, the bridge id for opening the native report form.
        new MethodChannel(FlutterBoost.instance().getEngine().getDartExecutor(), "FlutterNativeBridge").invokeMethod("flutterCallNative", args);
        // One-slot array because the lambda cannot assign a local; waitUntil polls until the page
        // has started an activity and keeps that intent.
        Intent[] open = new Intent[1];
        waitUntil(() -> (open[0] = shadowOf(page).getNextStartedActivity()) != null);
        // The form is built from the exact intent the bridge handler started, so it gets whatever
        // extras that handler put on it.
        return Robolectric.buildActivity(PolicemanActivity.class, open[0]).setup().get();
    }

    @Test
    public void reportWithReasonAndTextIsSent() {
        PolicemanActivity form = openReportForm();
        assertControlsShow(form);
        RadioGroup reasons = form.findViewById(R.id.radio_group);
        assertEquals("虚假信息", ((RadioButton) reasons.getChildAt(1)).getText().toString());   // the market section's reasons
        ((RadioButton) reasons.getChildAt(1)).setChecked(true);
        ((EditText) form.findViewById(R.id.report_body)).setText("Photos are of another desk");
        // Counted before the tap so the test checks for exactly one new report, whatever the
        // collection held already.
        int before = server.kept("reports").size();
        form.findViewById(R.id.publish_btn).performClick();
        // The send is asynchronous, so the success toast is awaited before the form and the server
        // are checked.
        waitUntil(() -> "举报成功，我们会尽快处理".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", ((EditText) form.findViewById(R.id.report_body)).getText().toString());
        JsonObject kept = server.kept("reports").get(0);
        assertEquals(before + 1, server.kept("reports").size());
        assertEquals("40009", kept.get("nid").getAsString());
        assertEquals("虚假信息", kept.get("title").getAsString());
        // The server is expected to keep the body with its spaces gone: "Photos are of another
        // desk" is stored as "Photosareofanotherdesk".
        assertEquals("Photosareofanotherdesk", kept.get("body").getAsString());

        // reporting the poster: a listing's tips row opens the Flutter report page with the poster's uid
        Intent user = new Intent(app, LifeReportActivity.class).putExtra("uid", "10002");
        // The poster report is a Flutter page; getUrl gives its route and getPageParams the values
        // handed to it.
        LifeReportActivity report = Robolectric.buildActivity(LifeReportActivity.class, user).setup().get();
        assertEquals("life_report", report.getUrl());
        assertEquals("10002", report.getPageParams().get("uid"));
    }

    @Test
    public void reportWithoutReasonIsRefused() {
        PolicemanActivity form = openReportForm();
        ((EditText) form.findViewById(R.id.report_body)).setText("Spam");
        int before = server.kept("reports").size();
        form.findViewById(R.id.publish_btn).performClick();
        // Read straight after the click with no wait: the missing reason is caught before any
        // request, so the count below must be unchanged.
        assertEquals("举报标题不能为空！", ShadowToast.getTextOfLatestToast());
        assertEquals(before, server.kept("reports").size());
    }

    @Test
    public void aSecondReportAsksForItsReasonAgain() {
        PolicemanActivity form = openReportForm();
        ((RadioButton) ((RadioGroup) form.findViewById(R.id.radio_group)).getChildAt(1)).setChecked(true);
        ((EditText) form.findViewById(R.id.report_body)).setText("Photos are of another desk");
        form.findViewById(R.id.publish_btn).performClick();
        waitUntil(() -> "举报成功，我们会尽快处理".equals(ShadowToast.getTextOfLatestToast()));   // the form is cleared for another report
        // Counted only after the first report has gone through, so the check below covers the
        // second publish alone.
        int before = server.kept("reports").size();
        ((EditText) form.findViewById(R.id.report_body)).setText("Seller does not answer");
        form.findViewById(R.id.publish_btn).performClick();   // no reason checked this time
        // The reason selection is cleared with the body after a successful report, so this publish
        // fails the empty-title check.
        assertEquals("举报标题不能为空！", ShadowToast.getTextOfLatestToast());
        assertEquals(before, server.kept("reports").size());
    }
}
