/*
 * Marker for listeners of permission request outcomes.
 */
package permission.declare;

public interface PermissionListener {
}
