package permission.declare;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 标记一个方法需要的运行时权限
 */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.CLASS)
public @interface PermissionRequirement {
    /**
     * 权限种类
     */
    String[] value();

    /**
     * 要修饰的方法实现的最大sdk version
     */
    int maxSdkVersion() default 0;
}
