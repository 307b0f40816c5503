/*
 * Tests the business certification screen. The document photo arrives through the image picker's
 * activity result, the ABN and email through their fields, and publish sends all three to the fake
 * server's "attests" collection. After a successful send a confirmation dialog stays up, and only
 * its OK button finishes the screen. Without a document the screen refuses with a toast and stays
 * open.
 */
package au.com.valtevio.today.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import au.com.valtevio.today.AppTest;
import au.com.valtevio.today.R;
import au.com.valtevio.today.ShadowGifInfoHandle;
import au.com.valtevio.today.activity.CertificationActivity;

import com.google.gson.JsonObject;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;

import org.fireking.app.imagelib.entity.ImageBean;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** J44: apply for business certification with an ABN, an email and a document photo (the screen nothing in the app opens). */
@Config(shadows = ShadowGifInfoHandle.class)
public class J44CertificationTest extends AppTest {

    /**
     * A base64-encoded PNG that is written to the cache directory and handed back as the picked
     * document.
     */
    private static final String PNG = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAQAAAC1HAwCAAAAC0lEQVR42mNkYAAAAAYAAjCB0C8AAAAASUVORK5CYII=";
    private final Context app = RuntimeEnvironment.getApplication();

    private CertificationActivity open() {
        login();
        return Robolectric.buildActivity(CertificationActivity.class, new Intent(app, CertificationActivity.class)).setup().get();
    }

    @Test
    public void applicationWithDocumentReachesTheServer() throws Exception {
        CertificationActivity screen = open();
        assertControlsShow(screen);
        // Storage permissions are granted first, so tapping add_image goes straight to the picker.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        screen.findViewById(R.id.add_image).performClick();
        // The picker intent the screen started for a result; the result must be delivered against
        // this same intent to reach the screen.
        Intent picker = shadowOf(screen).getNextStartedActivityForResult().intent;
        File document = new File(app.getCacheDir(), "abn.png");
        Files.write(document.toPath(), Base64.getDecoder().decode(PNG));
        ArrayList<ImageBean> picked = new ArrayList<>();
        // The picked file is described by name and path; the list is returned in the "images"
        // extra below.
        picked.add(new ImageBean("abn.png", document.getPath()));
        shadowOf(screen).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("images", picked));
        ((EditText) screen.findViewById(R.id.abn_edit)).setText("51 824 753 556");
        ((EditText) screen.findViewById(R.id.email_edit)).setText("alice@mail.example");
        // Counted before publishing so the test checks for exactly one new application.
        int before = server.kept("attests").size();
        screen.findViewById(R.id.publish_btn).performClick();
        // The dialog with an ok_go button marks the end of the send; the server's record is
        // checked only after it appears.
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.ok_go) != null);

        JsonObject kept = server.kept("attests").get(0);
        assertEquals(before + 1, server.kept("attests").size());
        // The ABN typed as "51 824 753 556" is expected on the server without its spaces, as
        // "51824753556".
        assertEquals("51824753556", kept.get("abn").getAsString());
        assertEquals("alice@mail.example", kept.get("email").getAsString());
        // The photo field must carry something; an empty value would mean the picked image was not
        // sent.
        assertFalse(kept.get("photo").getAsString().isEmpty());
        // the confirmation stays up over the screen until its OK is tapped
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(screen.isFinishing());
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_go).performClick();
        // Runs the work posted by the OK click, so isFinishing reflects what the click did.
        ShadowLooper.idleMainLooper();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void applicationWithoutDocumentIsRefused() {
        CertificationActivity screen = open();
        ((EditText) screen.findViewById(R.id.abn_edit)).setText("51824753556");
        ((EditText) screen.findViewById(R.id.email_edit)).setText("alice@mail.example");
        screen.findViewById(R.id.publish_btn).performClick();
        assertEquals("请上传公司资质证明图片！", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
    }
}
