/*
 * The camera preview surface of the recorder. Its mode says what the shutter does (1 takes a
 * picture, 2 records video); the borrow mode lights the scene with the camera's torch for that
 * kind of shot. The preview starts as soon as the surface exists.
 */
package au.com.valtevio.today.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

public class CameraView extends SurfaceView implements SurfaceHolder.Callback {
    public static final int MODE_PICTURE = 1;
    public static final int MODE_VIDEO = 2;
    private int mode = MODE_PICTURE;
    private int borrowMode;

    public CameraView(Context context) {
        this(context, null);
    }

    public CameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getHolder().addCallback(this);
    }

    public int getMode() {
        return mode;
    }

    public void switchMode(int mode) {
        this.mode = mode;
        // A borrowed light belongs to one kind of shot and goes off when the mode changes.
        if (borrowMode != 0 && borrowMode != mode) setBorrowMode(0);
    }

    /** 0 turns the light off; 1 or 2 turns it on for pictures or video. */
    public void setBorrowMode(int borrowMode) {
        this.borrowMode = borrowMode;
        CameraPreviewController.getInstance().setTorch(borrowMode != 0);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        CameraPreviewController.getInstance().applySurface(holder, 1f);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        CameraPreviewController.getInstance().applySurface(holder, (float) width / Math.max(1, height));
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        CameraPreviewController.getInstance().stopPreview();
    }
}
