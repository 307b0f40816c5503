/*
 * Robolectric tests of ProblemReportActivity. One test sends feedback with a screenshot: it clicks
 * add_image, takes the Intent the screen started for a result, writes a real PNG to the cache, and
 * returns it as an ImageBean list under "images". It then fills the text fields, publishes, and
 * waits for the thank-you toast and an emptied content field. The other tests check that
 * whitespace-only feedback is refused without starting anything, and that customer service starts
 * a chat activity.
 */
package au.com.valtevio.today.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.EditText;

import au.com.valtevio.today.AppTest;
import au.com.valtevio.today.R;
import au.com.valtevio.today.activity.report.ProblemReportActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;

import org.fireking.app.imagelib.entity.ImageBean;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** J67: feedback with a screenshot, and the customer-service chat from the feedback screen. */
public class J67FeedbackTest extends AppTest {

    /**
     * Each call builds a new screen through setup(), so every test starts from an empty form.
     */
    private ProblemReportActivity feedback() {
        return Robolectric.buildActivity(ProblemReportActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ProblemReportActivity.class)).setup().get();
    }

    @Test
    public void feedbackWithScreenshotIsUploadedAndSent() throws Exception {
        login();
        // The storage permissions are granted before the screen is built and before add_image is
        // clicked.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ProblemReportActivity screen = feedback();
        assertControlsShow(screen);
        screen.findViewById(R.id.add_image).performClick();
        // Only the Intent is kept. The receiveResult call below matches the result to the screen's
        // pending request by this same Intent.
        Intent picker = shadowOf(screen).getNextStartedActivityForResult().intent;
        File shot = new File(RuntimeEnvironment.getApplication().getCacheDir(), "shot.png");
        try (FileOutputStream out = new FileOutputStream(shot)) {
            // A 40x60 bitmap compressed as PNG gives a real, decodable file. The quality of 100
            // has no effect for PNG.
            Bitmap.createBitmap(40, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The result carries a one-element list whose ImageBean names "shot.png" and the path of
        // the file just written.
        shadowOf(screen).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("images",
                new ArrayList<>(Collections.singletonList(new ImageBean("shot.png", shot.getPath())))));

        ((EditText) screen.findViewById(R.id.report_content)).setText("列表加载很慢");
        ((EditText) screen.findViewById(R.id.contact_type)).setText("alice@mail.example");
        screen.findViewById(R.id.publish_btn).performClick();
        waitUntil(() -> "感谢您的反馈".equals(ShadowToast.getTextOfLatestToast()));
        // The content field is empty again after the toast, so the form resets once the feedback
        // is sent.
        assertEquals("", ((EditText) screen.findViewById(R.id.report_content)).getText().toString());
    }

    @Test
    public void emptyFeedbackIsRefused() {
        ProblemReportActivity screen = feedback();
        ((EditText) screen.findViewById(R.id.contact_type)).setText("alice@mail.example");
        ((EditText) screen.findViewById(R.id.report_content)).setText("   ");
        screen.findViewById(R.id.publish_btn).performClick();
        assertEquals("反馈内容不能为空！", ShadowToast.getTextOfLatestToast());
        // The refusal starts no activity at all.
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void customerServiceOpensAChatWithAnAgent() {
        login();
        ProblemReportActivity screen = feedback();
        screen.findViewById(R.id.custom_service).performClick();   // once: the agents ship with the app
        Intent[] chat = new Intent[1];
        // The one-element array lets the lambda store the Intent, since a lambda can only capture
        // effectively final locals. The wait ends once a started activity appears.
        waitUntil(() -> (chat[0] = shadowOf(screen).getNextStartedActivity()) != null);
        // The chat screen is recognised by the ending of its class name alone.
        assertTrue(chat[0].getComponent().getClassName().endsWith("ChatActivity"));
    }
}
