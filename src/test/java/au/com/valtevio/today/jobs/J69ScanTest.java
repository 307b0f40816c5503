/*
 * Robolectric tests, run with ShadowGifInfoHandle, of the code scanner opened from MainActivity's
 * scan_action. openScanner grants the camera permission, builds CaptureActivity from the Intent it
 * started, and reports a 640x480 preview surface. showFrame then feeds one synthetic NV21 frame
 * through the camera's preview callback. A known code finishes the scanner and shows a dialog
 * whose select button closes it. A blank frame leaves the scanner open, and an unknown code
 * finishes it and shows a refusal toast.
 */
package au.com.valtevio.today.jobs;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.view.SurfaceView;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import au.com.valtevio.today.AppTest;
import au.com.valtevio.today.MainActivity;
import au.com.valtevio.today.R;
import au.com.valtevio.today.ShadowGifInfoHandle;
import au.com.valtevio.today.views.CameraPreviewController;
import au.com.valtevio.today.views.scanner.CaptureActivity;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** J69: scan a code from the main screen's top bar; the camera's frame is decoded and the server checks the code. */
@Config(shadows = ShadowGifInfoHandle.class)
public class J69ScanTest extends AppTest {

    private CaptureActivity openScanner(MainActivity main) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        main.findViewById(R.id.scan_action).performClick();
        CaptureActivity scanner = Robolectric.buildActivity(CaptureActivity.class, started(CaptureActivity.class)).setup().get();
        SurfaceView preview = scanner.findViewById(R.id.capture_preview);
        // Reporting a surface change makes the preview surface appear ready, at the same 640x480
        // size as the frames fed in.
        shadowOf(preview).getFakeSurfaceHolder().emitSurfaceChanged(PixelFormat.RGBX_8888, 640, 480);
        assertControlsShow(scanner);
        return scanner;
    }

    /** Hands the camera one 640x480 NV21 preview frame (its default size), with text drawn as a QR code in it, or blank. */
    private static void showFrame(String text) throws Exception {
        // An NV21 frame has a full-size luminance plane of 640*480 bytes followed by half as many
        // interleaved chroma bytes, so 640*480*3/2 = 460800 bytes.
        byte[] frame = new byte[640 * 480 * 3 / 2];
        Arrays.fill(frame, (byte) 255);
        // Luminance is set to white and chroma to the neutral 128, giving a plain white,
        // colourless frame.
        Arrays.fill(frame, 640 * 480, frame.length, (byte) 128);
        if (text != null) {
            // The 300x300 code is drawn at offset x 170 and y 90, which centres it: (640-300)/2 =
            // 170 and (480-300)/2 = 90. Its dark modules become luminance 0.
            BitMatrix qr = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
            for (int y = 0; y < 300; y++) {
                for (int x = 0; x < 300; x++) {
                    if (qr.get(x, y)) frame[(y + 90) * 640 + x + 170] = 0;
                }
            }
        }
        // The camera is read by reflection from the controller's singleton, so its shadow can
        // deliver the frame.
        Camera camera = ReflectionHelpers.getField(CameraPreviewController.getInstance(), "camera");
        shadowOf(camera).invokePreviewCallback(frame);
        // Advances the main looper by one second, running any task due within that time before the
        // caller checks the scanner.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    @Test
    public void codeShownToTheCameraIsCheckedAndUnlocks() throws Exception {
        MainActivity main = startToMain();
        CaptureActivity scanner = openScanner(main);
        showFrame("##TODAY2023##");
        assertTrue(scanner.isFinishing());
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.select) != null);
        Dialog unlocked = ShadowDialog.getLatestDialog();
        assertTrue(unlocked.isShowing());
        unlocked.findViewById(R.id.select).performClick();
        assertFalse(unlocked.isShowing());
    }

    @Test
    public void frameWithoutCodeIsPassedOverAndUnknownCodeRefused() throws Exception {
        MainActivity main = startToMain();
        CaptureActivity scanner = openScanner(main);
        showFrame(null);
        // A frame with no code in it leaves the scanner running for the next frame.
        assertFalse(scanner.isFinishing());

        showFrame("NOSUCHCODE");
        assertTrue(scanner.isFinishing());
        waitUntil(() -> "口令无效或已过期".equals(ShadowToast.getTextOfLatestToast()));
    }
}
