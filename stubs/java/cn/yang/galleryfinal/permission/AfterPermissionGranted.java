// Stand-in for the GalleryFinal fork (cn.yang): marks the method to run again once the permissions of the given request are granted
// (not the real library).
package cn.yang.galleryfinal.permission;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface AfterPermissionGranted {
    int value();
}
