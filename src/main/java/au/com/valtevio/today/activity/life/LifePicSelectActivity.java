/*
 * Checks camera and storage permissions and, once b_2.e reports them held, hands a fixed
 * configuration and a callback to c_2.j with the value 10. Otherwise it asks through b_2.h with
 * request code 1001. The permission result handler calls openCamera again when both returned
 * entries are granted, so the check runs a second time on that path. The F and b0 callbacks have
 * empty bodies.
 */
package au.com.valtevio.today.activity.life;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.annotation.NonNull;

import au.com.valtevio.today.R;
import au.com.valtevio.today.activity.MonitorActivity;

import cn.yang.galleryfinal.c_2;
import cn.yang.galleryfinal.permission.a_2;
import cn.yang.galleryfinal.permission.b_2;

import java.util.List;

public class LifePicSelectActivity extends MonitorActivity implements b_2.c_2 {
    private c_2.b_2 resultCallback;

    /**
     * Every flag is fixed at construction, so each c_2.j call gets the same settings object.
     */
    cn.yang.galleryfinal.b_2 galleryConfig = new cn.yang.galleryfinal.b_2.b_3()
            .x(true)
            .w(true)
            .C(true)
            .D(false)
            .t(true)
            .v(true)
            .q();

    @a_2(2001)
    private void openCamera() {
        // Only a true result from b_2.e goes on to c_2.j; any other result leads to a b_2.h
        // request with the tips string from permissions_tips_ca.
        if (b_2.e(this, Manifest.permission.CAMERA, Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE)) {
            c_2.j(10, galleryConfig, resultCallback);
        } else {
            b_2.h(this, getString(R.string.permissions_tips_ca), 1001, Manifest.permission.CAMERA,
                    Manifest.permission.READ_EXTERNAL_STORAGE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        new StringBuilder().append(grantResults[0]).append("");
        // Index 0 and index 1 must both be granted; a single denial means openCamera is not
        // entered again and nothing more happens.
        if (grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
            openCamera();
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void F(List<String> perms) {

    }

    @Override
    public void b0(List<String> perms) {

    }
}
