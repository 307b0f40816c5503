/*
 * Checks camera and storage permissions and, once EasyPermissions.hasPermissions reports them held, hands a fixed
 * configuration and a callback to GalleryFinal.openGalleryMuti with the value 10. Otherwise it asks through EasyPermissions.requestPermissions with
 * request code 1001. The permission result handler calls openCamera again when both returned
 * entries are granted, so the check runs a second time on that path. The onPermissionsDenied and onPermissionsGranted callbacks have
 * empty bodies.
 */
package au.com.valtevio.today.activity.life;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.annotation.NonNull;

import au.com.valtevio.today.R;
import au.com.valtevio.today.activity.MonitorActivity;

import cn.yang.galleryfinal.GalleryFinal;
import cn.yang.galleryfinal.permission.AfterPermissionGranted;
import cn.yang.galleryfinal.permission.EasyPermissions;

import java.util.List;

public class LifePicSelectActivity extends MonitorActivity implements EasyPermissions.PermissionCallbacks {
    private GalleryFinal.OnHanlderResultCallback resultCallback;

    /**
     * Every flag is fixed at construction, so each openGalleryMuti call gets the same settings object.
     */
    cn.yang.galleryfinal.FunctionConfig galleryConfig = new cn.yang.galleryfinal.FunctionConfig.Builder()
            .setEnableEdit(true)
            .setEnableCrop(true)
            .setEnablePreview(true)
            .setForceCrop(false)
            .setCropSquare(true)
            .setEnableCamera(true)
            .build();

    @AfterPermissionGranted(2001)
    private void openCamera() {
        // Only a true result from hasPermissions goes on to openGalleryMuti; any other result leads to a requestPermissions
        // request with the tips string from permissions_tips_ca.
        if (EasyPermissions.hasPermissions(this, Manifest.permission.CAMERA, Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE)) {
            GalleryFinal.openGalleryMuti(10, galleryConfig, resultCallback);
        } else {
            EasyPermissions.requestPermissions(this, getString(R.string.permissions_tips_ca), 1001, Manifest.permission.CAMERA,
                    Manifest.permission.READ_EXTERNAL_STORAGE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        openCamera();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (grantResults.length > 0) {
            new StringBuilder().append(grantResults[0]).append("");
        }
        // Index 0 and index 1 must both be granted; a single denial means openCamera is not
        // entered again and nothing more happens.
        if (requestCode == 1001 && grantResults.length >= 2
                && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
            openCamera();
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onPermissionsDenied(List<String> perms) {

    }

    @Override
    public void onPermissionsGranted(List<String> perms) {

    }
}
