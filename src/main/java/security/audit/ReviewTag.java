/*
 * Marker annotation recorded in class files but not readable at runtime.
 */
package security.audit;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.CLASS)
public @interface ReviewTag {

}
