/*
 * The camera screen. Opened plainly it scans: it decodes the camera's preview frames with ZXing
 * until one holds a QR code, posts its text as a ScanEvent for the main screen to submit, and
 * closes. Opened by MediaPickerLauncher with a "destnationPath" it captures instead: the shutter
 * saves a picture there and hands it to MediaPickerLauncher's capture callback.
 */
package au.com.valtevio.today.views.scanner;

import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import au.com.valtevio.today.R;
import au.com.valtevio.today.activity.SwipeActivity;
import au.com.valtevio.today.beans.life.Photo;
import au.com.valtevio.today.event.ScanEvent;
import au.com.valtevio.today.utils.MediaPickerLauncher;
import au.com.valtevio.today.views.CameraPreviewController;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.greenrobot.eventbus.EventBus;

import java.io.File;

/**
 * Scan mode and capture mode share one camera controller; `done` stops a scan from being reported
 * twice and stops onResume from restarting frame decoding once a result has been taken.
 */
public class CaptureActivity extends SwipeActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {
    /**
     * A shared controller from getInstance: onPause releases it, and the surface callbacks below
     * hand it the preview surface.
     */
    private final CameraPreviewController camera = CameraPreviewController.getInstance();
    private SurfaceView preview;
    private String destinationPath;
    /**
     * Set by onCode and by a successful capture; once true, onResume no longer installs the
     * preview callback.
     */
    private boolean done;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_capture);
        // The extra is read under the key "destnationPath" exactly; null means scan mode.
        destinationPath = getIntent().getStringExtra("destnationPath");
        preview = findViewById(R.id.capture_preview);
        // From here on, the surface callbacks feed the preview surface to the controller and stop
        // the preview when the surface goes away.
        preview.getHolder().addCallback(this);
        findViewById(R.id.backBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Capture mode: retitle the screen, hide the scanning frame and show the shutter, whose
        // tap runs capture().
        if (destinationPath != null) {
            ((TextView) findViewById(R.id.head_title)).setText("拍照");
            ((TextView) findViewById(R.id.capture_hint)).setText("对准要拍的内容，点击拍照");
            findViewById(R.id.capture_frame).setVisibility(View.GONE);
            View shutter = findViewById(R.id.capture_shutter);
            shutter.setVisibility(View.VISIBLE);
            shutter.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    capture();
                }
            });
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered again on every resume because onPause releases the camera; capture mode never
        // decodes frames.
        if (destinationPath == null && !done) {
            camera.setPreviewCallback(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        camera.release();
    }

    /** Reads a preview frame (NV21: its luminance plane first) for a QR code; a frame without one is passed over. */
    @Override
    public void onPreviewFrame(byte[] data, Camera cam) {
        // The preview size is read for every frame, and the luminance source covers the whole
        // frame with no crop, so a 1280x720 preview decodes the full 1280x720 plane.
        Camera.Size size = cam.getParameters().getPreviewSize();
        try {
            // A frame with no readable code throws ReaderException, which is swallowed so the next
            // frame simply tries again.
            onCode(new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new PlanarYUVLuminanceSource(
                    data, size.width, size.height, 0, 0, size.width, size.height, false)))).getText());
        } catch (ReaderException ignored) {
        }
    }

    private void onCode(String code) {
        // Frames can keep arriving between the first decode and finish(), so only the first code
        // is posted.
        if (done) return;
        done = true;
        EventBus.getDefault().post(new ScanEvent(code));
        finish();
    }

    private void capture() {
        // destinationPath may name a file or a directory; a directory gets a timestamped name such
        // as IMG_<millis>.jpg inside it.
        File file = new File(destinationPath);
        if (file.isDirectory()) {
            file = new File(file, "IMG_" + System.currentTimeMillis() + ".jpg");
        }
        // Creates any missing parent directories; a bare file name has no parent and skips this.
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        camera.takePicture(file, preview, new CameraPreviewController.PreviewHandler() {
            @Override
            public void onPictureTaken(File saved) {
                // A null file means the picture failed: a toast shows and the screen stays open so
                // the user can press the shutter again.
                if (saved == null) {
                    Toast.makeText(CaptureActivity.this, "拍照失败", Toast.LENGTH_SHORT).show();
                    return;
                }
                Photo photo = new Photo();
                photo.setPath(saved.getPath());
                photo.setMimetype("image");
                // The callback is a static on MediaPickerLauncher; when it is null the photo goes
                // nowhere, but the screen still closes.
                if (MediaPickerLauncher.captureCallback != null) {
                    MediaPickerLauncher.captureCallback.onPhotoSelected(photo);
                }
                done = true;
                finish();
            }
        });
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Aspect ratio 1 is only a placeholder until surfaceChanged reports the real size.
        camera.applySurface(holder, 1f);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // Width over height, with the height floored at 1 against division by zero; a 1080x1920
        // surface gives 0.5625.
        camera.applySurface(holder, (float) width / Math.max(1, height));
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Only the preview stops here; the camera itself is released in onPause.
        camera.stopPreview();
    }
}
