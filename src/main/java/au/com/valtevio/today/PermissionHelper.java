/*
 * Runs the location and camera permission flows for MainActivity. Each request method calls
 * straight into the activity when PermissionUtils.hasSelfPermissions returns true for its permission set. Otherwise it asks the
 * system, tagging the request with its own code. The system's answer is dispatched through
 * handlePermissionResult, which uses that code to pick the location or the camera follow-up.
 */
package au.com.valtevio.today;

import android.Manifest;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

/**
 * Requests the location and camera permissions for MainActivity and dispatches the results.
 */
final class PermissionHelper {

    /**
     * The two request codes must stay distinct, because handlePermissionResult tells the two flows
     * apart only by this value.
     */
    private static final int REQUEST_LOCATION = 0;
    private static final int REQUEST_CAMERA = 1;

    private static final String[] LOCATION_PERMISSIONS = new String[]{Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION};
    private static final String[] CAMERA_PERMISSIONS = new String[]{Manifest.permission.CAMERA};

    private PermissionHelper() {
    }

    /**
     * Request the location permissions.
     */
    static void requestLocationPermission(@NonNull MainActivity activity) {
        // Check if the location permissions are already available.
        String[] permissions = LOCATION_PERMISSIONS;
        if (PermissionUtils.hasSelfPermissions(activity, permissions)) {
            // Location permission has been granted.
            activity.requestLocation();
        } else {
            // Request the location permission.
            ActivityCompat.requestPermissions(activity, permissions, REQUEST_LOCATION);
        }
    }

    static void handlePermissionResult(@NonNull MainActivity activity, int requestCode, int[] grantResults) {
        // Request codes other than these two fall through the switch and are ignored.
        switch (requestCode) {
            case REQUEST_LOCATION:
                // Check for permission granted before doing location-related task
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    activity.requestLocation();
                }
                break;
            case REQUEST_CAMERA:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    activity.openScanner();
                } else if (!PermissionUtils.shouldShowRequestPermissionRationale(activity, CAMERA_PERMISSIONS)) {
                    activity.openCamera();
                }
                break;
        }
    }

    /**
     * Same shape as requestLocationPermission, but it ends in openScanner and uses REQUEST_CAMERA,
     * which handlePermissionResult routes back to the camera branch.
     */
    static void requestCameraPermission(@NonNull MainActivity activity) {
        // Check if the Camera permission has been granted
        String[] permissions = CAMERA_PERMISSIONS;
        if (PermissionUtils.hasSelfPermissions(activity, permissions)) {
            // Permission is already available
            activity.openScanner();
        } else {
            // Permission has not been granted yet. Request it directly.
            ActivityCompat.requestPermissions(activity, permissions, REQUEST_CAMERA);
        }
    }
}
