/*
 * Handles camera events in the machine's borrow-video state, mirroring BorrowPictureState but with
 * the value 2. Only borrow start, surface touch and mode switch act, and each ends by returning
 * the machine to its preview state; zoom is only logged and the other events do nothing.
 */
package au.com.valtevio.today.utils.state;

import android.view.Surface;
import android.view.SurfaceHolder;

import au.com.valtevio.today.utils.DebugLog;
import au.com.valtevio.today.views.CameraPreviewController;
import au.com.valtevio.today.views.CameraPreviewController.FocusArea;

public class BorrowVideoState implements CameraState {
    private CameraStateMachine machine;
    private final String tag = "BorrowVideoState";

    public BorrowVideoState(CameraStateMachine machine) {
        this.machine = machine;
    }

    @Override
    public void startBorrow() {
        // Value 2 here, against 1 in BorrowPictureState.
        machine.getCameraView().setBorrowMode(2);
        machine.setCurrentState(machine.getPreviewState());
    }

    @Override
    public void onSurfaceTouch(SurfaceHolder holder, float ratio) {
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
        // Unlike the picture state, no surface is applied to the preview controller before the
        // mode switch, so the holder and ratio are not passed on here.
        machine.getCameraView().switchMode(2);
        machine.setCurrentState(machine.getPreviewState());
    }

    @Override
    public void stop() {

    }
}
