/*
 * Asks for the camera permission as soon as it is created and closes itself once the answer
 * arrives. Before closing it sends a broadcast that listeners elsewhere receive.
 */
package au.com.valtevio.today.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;

/**
 * 在拍照权限请求中转station
 * <p>
 * 权限结果搜集以后使用广播发射，外侧的负责接收广播
 */
public class RequestCameraPermissionActivity extends Activity {

    /**
     * Request code used to recognise this activity's own answer in onRequestPermissionsResult.
     */
    private static final int REQUEST_CAMERA_PERMISSION = 12321;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA_PERMISSION);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // The same action_request_camera_permission_denied broadcast is sent whatever grantResults
        // holds, and the grant outcome is not put into the intent.
        if (requestCode == REQUEST_CAMERA_PERMISSION) {
            Intent intent = new Intent("action_request_camera_permission_denied");
            sendBroadcast(intent);
            finish();
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
