/*
 * Routes every camera event to whichever CameraState is current, in the state pattern. It builds
 * one preview, one borrow-picture and one borrow-video state, all sharing this machine, and starts
 * in preview. A state changes the route by calling setCurrentState, so the next event goes to the
 * state it chose; the borrow states use this to return to preview after acting. The camera view
 * and context are kept here, so states reach them through the machine.
 */
package au.com.valtevio.today.utils.state;

import android.content.Context;
import android.view.Surface;
import android.view.SurfaceHolder;

import au.com.valtevio.today.views.CameraPreviewController.FocusArea;
import au.com.valtevio.today.views.CameraPreviewController.PreviewHandler;
import au.com.valtevio.today.views.CameraView;

public class CameraStateMachine implements CameraState {
    private Context context;
    private CameraState previewState; //预览状态
    private CameraState borrowPictureState; //引光拍照状态
    private CameraState borrowVideoState;  //引光录像状态
    private CameraState currentState; //当前状态
    private CameraView cameraView; //绑定的cameraView

    public CameraStateMachine(Context context, CameraView cameraView, PreviewHandler previewHandler) {
        this.context = context;
        //初始化
        previewState = new PreviewState(this);
        // The states are built before cameraView is stored; this works because the borrow states
        // read it through getCameraView only when an event arrives, not in their constructors.
        borrowPictureState = new BorrowPictureState(this);
        borrowVideoState = new BorrowVideoState(this);
        currentState = previewState;
        this.cameraView = cameraView;
    }

    @Override
    public void startBorrow() {
        currentState.startBorrow();
    }

    @Override
    public void onSurfaceTouch(SurfaceHolder holder, float ratio) {
        currentState.onSurfaceTouch(holder, ratio);
    }

    @Override
    public void onSurfaceAvailable(Surface surface, float density) {
        currentState.onSurfaceAvailable(surface, density);
    }

    @Override
    public void onStart() {
        currentState.onStart();
    }

    @Override
    public void onZoom(float ratio, int focusPointCount) {
        currentState.onZoom(ratio, focusPointCount);
    }

    @Override
    public void onPause() {
        currentState.onPause();
    }

    @Override
    public void onPathSelected(String path) {
        currentState.onPathSelected(path);
    }

    @Override
    public void onFocus(float density, float density1, FocusArea focusArea) {
        currentState.onFocus(density, density1, focusArea);
    }

    @Override
    public void onRecordState(boolean isValid, long curRecordTime) {
        currentState.onRecordState(isValid, curRecordTime);
    }

    @Override
    public void onSurfaceDestroyed(SurfaceHolder surfaceHolder, float density) {
        currentState.onSurfaceDestroyed(surfaceHolder, density);
    }

    @Override
    public void onSwitchMode(SurfaceHolder holder, float ratio) {
        currentState.onSwitchMode(holder, ratio);
    }

    /**
     * Package-private getters let states in this package pick a target state without exposing them
     * to outside callers.
     */
    CameraState getBorrowPictureState() {
        return borrowPictureState;
    }

    CameraState getBorrowVideoState() {
        return borrowVideoState;
    }

    public Context getContext() {
        return context;
    }

    CameraState getPreviewState() {
        return previewState;
    }

    public CameraState getCurrentState() {
        return currentState;
    }

    public CameraView getCameraView() {
        return cameraView;
    }

    /**
     * Takes any CameraState; every later event goes to it until it is replaced.
     */
    public void setCurrentState(CameraState currentState) {
        this.currentState = currentState;
    }

    @Override
    public void stop() {
        currentState.stop();
    }
}
