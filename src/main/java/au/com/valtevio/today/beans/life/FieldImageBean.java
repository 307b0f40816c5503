/*
 * Size of an image prepared for upload, in pixels.
 */
package au.com.valtevio.today.beans.life;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class FieldImageBean {
    private int width;
    private int height;
}
