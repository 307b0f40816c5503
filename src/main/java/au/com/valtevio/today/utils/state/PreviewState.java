/*
 * The camera machine's resting state: the preview runs. Starting a borrow hands over to the
 * borrow-picture or borrow-video state by the camera view's mode; touches and mode switches
 * re-apply the preview surface; pause and stop release the camera for other apps.
 */
package au.com.valtevio.today.utils.state;

import android.view.Surface;
import android.view.SurfaceHolder;

import au.com.valtevio.today.utils.DebugLog;
import au.com.valtevio.today.views.CameraPreviewController;
import au.com.valtevio.today.views.CameraPreviewController.FocusArea;
import au.com.valtevio.today.views.CameraView;

public class PreviewState implements CameraState {
    private final CameraStateMachine machine;
    private final String tag = "PreviewState";

    public PreviewState(CameraStateMachine machine) {
        this.machine = machine;
    }

    @Override
    public void startBorrow() {
        // Video mode picks the borrow-video state; any other mode picks borrow-picture.
        CameraState next = machine.getCameraView().getMode() == CameraView.MODE_VIDEO
                ? machine.getBorrowVideoState() : machine.getBorrowPictureState();
        // The machine is pointed at the new state before that state's startBorrow runs, so the
        // borrow proceeds from there rather than here.
        machine.setCurrentState(next);
        next.startBorrow();
    }

    @Override
    public void onSurfaceTouch(SurfaceHolder holder, float ratio) {
        // A touch re-applies the preview surface with the given ratio.
        CameraPreviewController.getInstance().applySurface(holder, ratio);
    }

    /**
     * While previewing, the callbacks for an available surface, start, path, focus and record
     * state do nothing.
     */
    @Override
    public void onSurfaceAvailable(Surface surface, float density) {
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onZoom(float ratio, int focusPointCount) {
        // Zoom is only logged; the camera is not changed here.
        DebugLog.logMessage(tag, "zoom " + ratio);
    }

    @Override
    public void onPause() {
        // Pausing calls stopPreview, whereas stop calls release.
        CameraPreviewController.getInstance().stopPreview();
    }

    @Override
    public void onPathSelected(String path) {
    }

    @Override
    public void onFocus(float density, float density1, FocusArea focusArea) {
    }

    @Override
    public void onRecordState(boolean isValid, long curRecordTime) {
    }

    @Override
    public void onSurfaceDestroyed(SurfaceHolder surfaceHolder, float density) {
        // With the surface gone, the preview is stopped.
        CameraPreviewController.getInstance().stopPreview();
    }

    @Override
    public void onSwitchMode(SurfaceHolder holder, float ratio) {
        CameraView view = machine.getCameraView();
        // Video mode switches to picture and any other mode to video. The surface is then applied
        // again for the new mode.
        view.switchMode(view.getMode() == CameraView.MODE_VIDEO ? CameraView.MODE_PICTURE : CameraView.MODE_VIDEO);
        CameraPreviewController.getInstance().applySurface(holder, ratio);
    }

    @Override
    public void stop() {
        CameraPreviewController.getInstance().release();
    }
}
