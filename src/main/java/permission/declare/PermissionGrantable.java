/*
 * Adds a no-argument onPermissionGranted callback to PermissionListener.
 */
package permission.declare;

public interface PermissionGrantable extends PermissionListener {
    void onPermissionGranted();
}
