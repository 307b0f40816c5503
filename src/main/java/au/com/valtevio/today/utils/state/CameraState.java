/*
 * Declares the camera events that CameraStateMachine and each of its states handle; the machine
 * implements it too, so callers send every event to the machine and it hands the call to whichever
 * state is current.
 */
package au.com.valtevio.today.utils.state;

import android.view.Surface;
import android.view.SurfaceHolder;

import au.com.valtevio.today.views.CameraPreviewController.FocusArea;

public interface CameraState {

    void startBorrow();

    void onSurfaceTouch(SurfaceHolder holder, float ratio);

    void onSurfaceAvailable(Surface surface, float density);

    void onStart();

    void onZoom(float ratio, int focusPointCount);

    void onPause();

    void onPathSelected(String path);

    void onFocus(float density, float density1, FocusArea focusArea);

    void onRecordState(boolean isValid, long curRecordTime);

    void onSurfaceDestroyed(SurfaceHolder surfaceHolder, float density);

    void onSwitchMode(SurfaceHolder holder, float ratio);

    void stop();
}
