/*
 * Turns x and y readings into 0, 90, 180 or 270 degrees using the dominant axis. For example, (5,
 * 1) gives 270. (3, 1) stays under the x threshold of 4 and falls back to 0.
 */
package au.com.valtevio.today.utils;

public class OrientationUtil {
    public static int getOrientationAngle(float x, float y) {
        if (Math.abs(x) > Math.abs(y)) {
            if (x > 4) {
                //phone layout transpose left.
                return 270;
            } else if (x < -4) {
                //phone layout transpose right.
                return 90;
            }
        } else {
            if (y > 7) {
                //phone layout surply portrait.
                return 0;
            } else if (y < -7) {
                //phone layout surply upset.
                return 180;
            }
        }
        //phone layout undetermined.
        return 0;
    }
}
