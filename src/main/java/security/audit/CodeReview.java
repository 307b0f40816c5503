/*
 * Type-level review record kept in class files: a date, a comment, the checks covered, two numeric
 * IDs, and a level.
 */
package security.audit;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target({ElementType.TYPE})
public @interface CodeReview {

  String lastDate();

  String fComment();

  SecurityCheckType[] vComment();
  
  int author();
  
  int reviewer();
  
  // Level defaults to 1, matching CheckLevel.LEVEL_1.
  int level() default 1;
}
