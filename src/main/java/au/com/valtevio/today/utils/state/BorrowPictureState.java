/*
 * Handles camera events while the machine is in its borrow-picture state, and ignores most of
 * them. Every event that does act ends by setting the machine back to its preview state, so this
 * state lasts for one touch, one borrow start or one mode switch. Zoom is only logged.
 */
package au.com.valtevio.today.utils.state;

import android.view.Surface;
import android.view.SurfaceHolder;

import au.com.valtevio.today.utils.DebugLog;
import au.com.valtevio.today.views.CameraPreviewController;
import au.com.valtevio.today.views.CameraPreviewController.FocusArea;

public class BorrowPictureState implements CameraState {
    private CameraStateMachine machine;
    private final String tag = "BorrowPictureState";

    public BorrowPictureState(CameraStateMachine machine) {
        this.machine = machine;
    }

    @Override
    public void startBorrow() {
        // Passes 1 to the camera view; BorrowVideoState passes 2 at the same point, and that value
        // is the only difference between their borrow starts.
        machine.getCameraView().setBorrowMode(1);
        machine.setCurrentState(machine.getPreviewState());
    }

    @Override
    public void onSurfaceTouch(SurfaceHolder holder, float ratio) {
        // Hands the touched holder and value to the shared preview controller before leaving this
        // state.
        CameraPreviewController.getInstance().applySurface(holder, ratio);
        machine.setCurrentState(machine.getPreviewState());
    }

    @Override
    public void onSurfaceAvailable(Surface surface, float density) {

    }

    @Override
    public void onStart() {

    }

    @Override
    public void onZoom(float ratio, int focusPointCount) {
        DebugLog.logMessage(tag, "zoom");
    }

    @Override
    public void onPause() {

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

    }

    @Override
    public void onSwitchMode(SurfaceHolder holder, float ratio) {
        // Applies the surface before the view's mode is switched, so the controller already holds
        // this holder when switchMode(1) runs; BorrowVideoState skips this step.
        CameraPreviewController.getInstance().applySurface(holder, ratio);
        machine.getCameraView().switchMode(1);
        machine.setCurrentState(machine.getPreviewState());
    }

    @Override
    public void stop() {

    }
}
