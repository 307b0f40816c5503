package au.com.valtevio.today.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.widget.EditText;

import java.util.concurrent.TimeUnit;

import au.com.valtevio.today.AppTest;
import au.com.valtevio.today.MainActivity;
import au.com.valtevio.today.R;
import au.com.valtevio.today.ShadowGifInfoHandle;
import au.com.valtevio.today.views.CameraPreviewController;
import au.com.valtevio.today.views.scanner.CaptureActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** J69: scan a code from the main screen's top bar; the server checks it and the main screen shows it unlocked. */
@Config(shadows = ShadowGifInfoHandle.class)
public class J69ScanTest extends AppTest {

    private CaptureActivity openScanner(MainActivity main) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        main.findViewById(R.id.scan_action).performClick();
        return Robolectric.buildActivity(CaptureActivity.class, started(CaptureActivity.class)).setup().get();
    }

    @Test
    public void codeHeldToTheCameraIsCheckedAndUnlocks() {
        MainActivity main = startToMain();
        CaptureActivity scanner = openScanner(main);
        CameraPreviewController.getInstance().showCode("##TODAY2023##");
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(scanner.isFinishing());
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.select) != null);
        Dialog unlocked = ShadowDialog.getLatestDialog();
        assertTrue(unlocked.isShowing());
        unlocked.findViewById(R.id.select).performClick();
        assertFalse(unlocked.isShowing());
    }

    @Test
    public void typedCodeMustBeGivenAndKnown() {
        MainActivity main = startToMain();
        CaptureActivity scanner = openScanner(main);
        scanner.findViewById(R.id.capture_confirm).performClick();
        assertEquals("请输入二维码编号", ShadowToast.getTextOfLatestToast());
        assertFalse(scanner.isFinishing());

        ((EditText) scanner.findViewById(R.id.capture_input)).setText("NOSUCHCODE");
        scanner.findViewById(R.id.capture_confirm).performClick();
        assertTrue(scanner.isFinishing());
        waitUntil(() -> "口令无效或已过期".equals(ShadowToast.getTextOfLatestToast()));
    }
}
