/*
 * The same review record as CodeReview, but placed on methods and constructors; it is kept in
 * class files and is not visible through reflection.
 */
package security.audit;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target({ElementType.METHOD, ElementType.CONSTRUCTOR})
public @interface MethodReview {

  String lastDate();

  String fComment();

  SecurityCheckType[] vComment();
  
  int author();
  
  int reviewer();
  
  int level() default 1;
}
